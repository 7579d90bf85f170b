/*
 * Shows a thank-you message, replacing the layout's text with the pro version string when level is
 * 1. Any other level keeps the layout text, and OK only defers to the base handling.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.ixvavel.android.R;

/**
 * Thank-you dialog; level 1 shows the pro version text.
 */
public class ThankYouDialog extends BaseDialog {


  public ThankYouDialog(Context baseActivity, int level) {
    super(baseActivity);

    View contentView = getLayoutInflater().inflate(R.layout.dialog_thankyou, null);
    TextView text = (TextView) contentView.findViewById(R.id.text);
    if (text != null && level == 1) {
      text.setText(R.string.this_version_is_pro);
    }
    setView(contentView);
  }


  @Override
  protected void onOkClicked() {
    super.onOkClicked();
  }
}
