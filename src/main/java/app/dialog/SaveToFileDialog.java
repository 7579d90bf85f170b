/*
 * Saves one template as a JSON file in the public Downloads directory, under a name the user can
 * edit. The name field starts from defaultFileName, which avoids files already there. onOkClicked
 * checks the directory and exports synchronously through the template cache. It then either
 * dismisses with the file path or restores the buttons and shows a failure toast. onProgress
 * mirrors the cache's progress counts onto the bar while the dialog is shown.
 */
package app.dialog;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.manager.DataManager;
import app.manager.TemplateManager;
import app.model.Template;
import app.tabs.BaseActivity;

import org.ixvavel.android.R;

public class SaveToFileDialog extends BaseDialog implements TemplateManager.ProgressListener {

  public interface SaveListener {
    void onFileSaved(File file);
  }

  private final DataManager templateStore;
  private final Template template;
  private final View contentView;
  private final ProgressBar progressBar;
  private final EditText titleEdit;
  private final SaveListener saveListener;

  public SaveToFileDialog(BaseActivity baseActivity, DataManager templateStore, Template template, SaveListener saveListener) {
    super(baseActivity);
    this.templateStore = templateStore;
    this.template = template;
    this.saveListener = saveListener;

    contentView = getLayoutInflater().inflate(R.layout.dialog_template_save_to_file, null);
    setView(contentView);

    progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
    titleEdit = (EditText) contentView.findViewById(R.id.template_title);
    titleEdit.setText(defaultFileName());
  }

  /**
   * Tries Ixvavel1, Ixvavel2 and so on up to Ixvavel9999, returning the first whose .json file is
   * absent. With Ixvavel1.json and Ixvavel2.json present it returns Ixvavel3. An unreadable
   * directory counts as empty, giving Ixvavel1. If every number is taken, the bare base name is
   * used.
   */
  private String defaultFileName() {
    String defaultFile = "Ixvavel";
    String[] files = downloadsDirectory().list();
    List<String> contents = files == null ? Collections.emptyList() : Arrays.asList(files);
    for (int idx = 1; idx < 10000; idx++) {
      String filename = defaultFile + idx;
      if (!contents.contains(filename + ".json"))
        return filename;
    }
    return defaultFile;
  }

  private File downloadsDirectory() {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
  }

  @Override
  public void onProgress(final int max, final int progress) {
    if (!isShowing())
      return;
    try {
      progressBar.post(new Runnable() {
        @Override
        public void run() {
          progressBar.setMax(max);
          progressBar.setProgress(progress);
        }
      });
    } catch (Exception ignore) {
      // CHECKSTYLE ACCEPT EmptyBlock FOR NEXT 7 LINES
    }
  }

  @Override
  protected void onOkClicked() {
    getCancelButton().setVisibility(View.GONE);
    getOkButton().setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);

    String title = titleEdit.getText().toString().trim();
    if (TextUtils.isEmpty(title)) {
      title = defaultFileName();
    }

    File file;

    File dir = downloadsDirectory();
    // A missing or unlistable directory aborts before export and shows the buttons again, so the
    // user can retry or cancel.
    if (!dir.exists() || dir.list() == null) {
      getCancelButton().setVisibility(View.VISIBLE);
      getOkButton().setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      Toast.makeText(getContext(), R.string.template_save_to_file_failure, Toast.LENGTH_LONG).show();
      return;
    }

    // The extension is added here, so a typed title of a.json becomes a.json.json. An existing
    // file of that name is passed to exportToFile as is.
    file = new File(downloadsDirectory() + File.separator + title + ".json");
    boolean success = this.templateStore.getTemplateCache().exportToFile(template, file);

    if (success) {
      dismiss();
      String message = getContext().getString(R.string.template_save_to_file_success,
        file.toString());
      Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
      if (saveListener != null) {
        saveListener.onFileSaved(file);
      }
    } else {
      // Failure restores the same state as the directory check, so the dialog stays usable.
      getCancelButton().setVisibility(View.VISIBLE);
      getOkButton().setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
      Toast.makeText(getContext(), R.string.template_save_to_file_failure, Toast.LENGTH_LONG).show();
    }
  }
}
