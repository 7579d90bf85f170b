/*
 * Imports a template either from a typed URL or from a file picked on the device. A URL click
 * starts TemplateDownloadTask, which downloads the body on a background thread and parses it
 * through the template cache. It returns a result object that showImportResult turns into a toast
 * and, on success, a listener call. The device button dismisses and hands off to a system file
 * picker whose result returns to the activity. Cancelling the dialog during a download cancels the
 * task.
 */
package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.helpers.AppPackages;
import app.manager.DataManager;
import app.manager.TemplateManager;
import app.model.Template;
import app.tabs.BaseActivity;

import jsonnode.JsonImporter;

import org.ixvavel.android.R;

public class TemplateImportDialog extends BaseDialog  implements TemplateManager.ProgressListener {

  public interface ImportListener {
    void onTemplateImported(final Template template);
  }

  private final BaseActivity activity;
  private final DataManager templateStore;
  private final View contentView;
  private final EditText urlEdit;
  private final ProgressBar progressBar;

  private final ImportListener importListener;

  public TemplateImportDialog(BaseActivity baseActivity, DataManager templateStore, ImportListener importListener) {
    super(baseActivity);
    this.activity = baseActivity;
    this.templateStore = templateStore;
    this.importListener = importListener;

    contentView = getLayoutInflater().inflate(R.layout.dialog_template_import, null);
    setView(contentView);

    urlEdit = (EditText) contentView.findViewById(R.id.import_from_url_edit);
    progressBar = (ProgressBar) contentView.findViewById(R.id.progress);

    // register buttons event listeners
    contentView.findViewById(R.id.import_from_url_button).setOnClickListener(this);
    // Both buttons share this dialog as their click listener. onClick routes them by id and passes
    // other ids to the base class.
    contentView.findViewById(R.id.import_from_device_button).setOnClickListener(this);
  }

  private void importFromUrl() {
    String url = urlEdit.getText().toString();
    // An empty field does nothing and leaves the dialog open.
    if (TextUtils.isEmpty(url)) return;
    TemplateDownloadTask templateDownloadTask = new TemplateDownloadTask(activity);
    templateDownloadTask.execute(url);
    // Registered after execute, the cancel listener stops the running task, with true allowing the
    // worker thread to be interrupted.
    setOnCancelListener(new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        templateDownloadTask.cancel(true);
      }
    });
  }

  private class TemplateDownloadTask extends AsyncTask<String, Integer, Object> {
    private final Integer codeOne = Integer.valueOf(1);
    private final Integer codeTwo = Integer.valueOf(2);
    private final Context context;

    public TemplateDownloadTask(final Context context) {
      this.context = context;
    }

    @Override
    protected Object doInBackground(String... sUrl) {
      InputStream input = null;
      HttpURLConnection connection = null;
      JsonImporter template;
      StringBuilder json = new StringBuilder();
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      try {
        URL url = new URL(sUrl[0]);
        connection = (HttpURLConnection) url.openConnection();
        connection.connect();

        // expect HTTP 200 OK
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
          if (AppPackages.isDemoEdition())
            return "Server returned HTTP " + connection.getResponseCode()
              + " " + connection.getResponseMessage();
          return codeOne;
        }

        // might be -1: server did not report the length
        int fileLength = connection.getContentLength();

        // download the file
        input = connection.getInputStream();

        byte data[] = new byte[4096];
        long total = 0;
        int count;
        // Reads in chunks of 4096 bytes, checking for cancellation before each chunk is counted.
        while ((count = input.read(data)) != -1) {
          // allow canceling
          if (isCancelled()) {
            input.close();
            if (AppPackages.isDemoEdition())
              return "Template downloading is cancelled";
            return null;
          }
          total += count;

          // publishing the progress....
          if (fileLength > 0) // only if total length is known
            publishProgress((int) (total * 100 / fileLength));
          buffer.write(data, 0, count);
          // stop after 10 MB
          if (total > 10485760L) {
            if (AppPackages.isDemoEdition())
              return "File is long";
            return codeTwo;
          }
        }
        json.append(new String(buffer.toByteArray(), "UTF-8"));
      } catch (Exception e) {
        e.printStackTrace();
        return codeOne;
      } finally {
        // Runs on every exit path, including the early returns, so the stream is closed and the
        // connection released.
        try {
          if (input != null)
            input.close();
        } catch (IOException ignored) {
        }

        if (connection != null)
          connection.disconnect();
      }

      // WARNING: no writing to VIEW or UI elements after this function!

      template = templateStore.getTemplateCache().importFromString(json.toString());
      return template;
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
      super.onProgressUpdate(progress);
      progressBar.setMax(100);
      progressBar.setProgress(progress[0]);
    }


    @Override
    protected void onPostExecute(Object result) {
      super.onPostExecute(result);
      showImportResult(result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressBar.setVisibility(View.VISIBLE);
    }
  }  /* class TemplateDownloadTask */


  private void showImportResult(Object result) {
    // The dialog closes before the outcome is shown, so the toasts use the activity as their
    // context.
    dismiss();
    JsonImporter template = null;

    if (result instanceof JsonImporter) {
      template = (JsonImporter) result;
    }

    if (template == null) {
      // handle failure
      String errorMessage = getContext().getString(R.string.template_import_failure);
      // A String result replaces the generic failure message. Integer codes and null both fall
      // back to the generic message.
      if (result instanceof String) {
        errorMessage = (String) result;
      }
      Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
    } else {
      // handle success
      Toast.makeText(activity, R.string.template_import_success, Toast.LENGTH_LONG).show();
      if (importListener != null) {
        importListener.onTemplateImported(template.getProject());
      }
    }
  }


  /**
   * Closes first so the picker is not covered. The chosen file comes back to the activity's result
   * handling with request code 101, not to this dialog. If no picker is available, that is only
   * logged.
   */
  private void importFromDevice() {
    dismiss();
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("application/octet-stream");
    // open file choosing app window
    try {
      activity.startActivityForResult(intent, 101);
    } catch (ActivityNotFoundException ex) {
      Log.e("TemplateImportDialog", "No activity can handle picking a file. Showing alternatives.");
    }
  }

  @Override
  public void onProgress(final int max, final int progress) {
    // Ignored once the dialog is hidden. Otherwise the update is posted so the bar changes on its
    // UI thread.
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
      // CHECKSTYLE IGNORE EmptyBlock FOR NEXT 7 LINES
    }
  }

  // ################ ONCLICK ##################

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.import_from_url_button:
        importFromUrl();
        break;
      case R.id.import_from_device_button:
        importFromDevice();
        break;
      default:
        super.onClick(view);
    }
  }
}
