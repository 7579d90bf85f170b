/*
 * Shows a template's version as formatted text in a detail row; clicks on the row reach
 * onVersionClicked.
 */
package app.detail;

import android.view.View;
import android.widget.TextView;

import app.model.Template;
import app.tabs.BaseActivity;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class VersionOption extends DetailOptionHolder<Template> {
  public VersionOption(BaseActivity base, Template model, View view,
                       DetailOptionListener listener) {
    super(base, model, view, listener);
    setClickListeners(R.id.detail_option_version_layout);
  }

  @Override
  protected void updateView() {
    TextView summary = findView(R.id.detail_option_version_summary);
    TextView header = findView(R.id.detail_option_version_header);
    // If either view is missing, MainApp.l() is called and nothing is set.
    if (summary == null || header == null){
      MainApp.l();
      return;
    }

    String text = getModel().getVersion().formatVersion(getContext());
    // With isHeaderVisible() true the header label is put in front of the summary, as in
    // "<header>: <version>", and the separate header view is hidden.
    if (isHeaderVisible()) {
      text = getString2(R.string.template_detail_option_version_header)
        + ": " + text;
      header.setVisibility(View.GONE);
    } else {
      header.setVisibility(View.VISIBLE);
    }
    summary.setText(text);
  }

  public void onVersionClicked() {
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.detail_option_version_layout) {
      onVersionClicked();
    }
  }

  @Override
  protected String summaryKey() {
    // The key is the version's toString, not the formatted text shown.
    return getModel().getVersion().toString();
  }
}
