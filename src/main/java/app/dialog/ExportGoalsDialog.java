/*
 * Lets the user name a new template and fills it from a set of goals in the background, showing
 * progress while it runs. The title field starts from defaultTitle. onOkClicked hides the buttons,
 * builds the Template and hands it, with the goals, to the template cache, passing this dialog as
 * the progress listener. onProgress forwards the cache's counts to the progress bar. The success
 * callback dismisses the dialog, shows a toast and passes the template to the listener.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.clock.HumanClockDay;
import app.format.DateText;
import app.manager.DataManager;
import app.manager.TemplateManager;
import app.model.Goal;
import app.model.Template;
import app.tabs.BaseActivity;

import org.ixvavel.android.R;

import presenter.ExportCallback;

public class ExportGoalsDialog extends BaseDialog implements TemplateManager.ProgressListener {

  public interface ExportListener {
    void onTemplateExported(final Template template);
  }

  private final DataManager templateStore;
  private final Goal[] goals;
  private final View contentView;
  private final EditText titleEdit;
  private final ExportListener exportListener;
  private final ProgressBar progressBar;


  public ExportGoalsDialog(BaseActivity baseActivity, DataManager templateStore, Goal[] goals,
                           ExportListener exportListener) {
    super(baseActivity);
    this.templateStore = templateStore;
    this.goals = goals;
    this.exportListener = exportListener;

    this.contentView = getLayoutInflater().inflate(R.layout.dialog_export_goals_to_template, null);
    setView(contentView);

    this.progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
    this.titleEdit = (EditText) contentView.findViewById(R.id.template_title);
    this.titleEdit.setText(defaultTitle());
  }

  /**
   * One goal gives that goal's title followed by today's formatted date. Any other goal count uses
   * the templates string resource followed by the date instead.
   */
  private String defaultTitle() {
    String today = DateText.formatDateWithTimeStyle(getContext(), HumanClockDay.today(true), 0);
    return new StringBuilder()
      .append(goals.length == 1 ? goals[0].getTitle() : getContext().getString(R.string.templates))
      .append(" ").append(today).toString();
  }

  @Override
  public void onProgress(final int max, final int progress) {
    // Updates are dropped once the dialog is no longer shown. Otherwise they are posted to the
    // bar, so setMax and setProgress run on its UI thread whichever thread reports.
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

    String templateTitle = titleEdit.getText().toString().trim();
    // A blank or whitespace-only title falls back to the same default as the initial text.
    if (TextUtils.isEmpty(templateTitle)) {
      templateTitle = defaultTitle();
    }

    final Template template = new Template();
    template.getContent().getTitle().setValue(templateTitle);
    templateStore.getTemplateCache()
      .applyToTasksAsync(template, goals, new ExportCallback() {
        @Override
        public void onSuccess() {
          dismiss();
          Toast.makeText(getContext(), R.string.template_export_success, Toast.LENGTH_LONG).show();
          if (exportListener != null) {
            exportListener.onTemplateExported(template);
          }
        }
      },
        this);
  }
}
