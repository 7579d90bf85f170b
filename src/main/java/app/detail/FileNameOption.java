/*
 * Shows a template's file name as one row of a detail screen and hides the row while the name is
 * empty; the row is registered for clicks in the constructor.
 */
package app.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.model.Template;
import app.tabs.BaseActivity;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class FileNameOption extends DetailOptionHolder<Template> {

  public FileNameOption(BaseActivity base, Template model, View view,
                        DetailOptionListener listener) {
    super(base, model, view, listener);
    setClickListeners(R.id.detail_option_file_name_layout);
  }

  @Override
  protected void updateView() {
    View layout = findView(R.id.detail_option_file_name_layout);
    TextView summary = findView(R.id.detail_option_file_name_summary);
    TextView header = findView(R.id.detail_option_file_name_header);
    // If any of the three views is missing, MainApp.l() is called and the row is left untouched.
    if (layout == null || summary == null || header == null){
      MainApp.l();
      return;
    }

    String text = getModel().getFileName().getText();
    // TextUtils.isEmpty is true for null as well as "", so either one hides the whole row.
    if (TextUtils.isEmpty(text)){
      layout.setVisibility(View.GONE);
    } else {
      layout.setVisibility(View.VISIBLE);
      // When isHeaderVisible() holds, the header text is folded into the summary, e.g. "<header>:
      // report.txt", and the separate header view is hidden so the label is not shown twice.
      if (isHeaderVisible()) {
        text = getString2(R.string.template_detail_option_file_name_header)
          + ": " + text;
        header.setVisibility(View.GONE);
      } else {
        header.setVisibility(View.VISIBLE);
      }
      summary.setText(text);
    }
  }

  @Override
  protected String summaryKey() {
    // The key is the toString of the file name field, not the text shown.
    return getModel().getFileName().toString();
  }
}
