/*
 * Takes a promo code, typed in upper case, and opens the store's redeem page for it. onOkClicked
 * URL-encodes the text, appends it to the redeem address and starts an ACTION_VIEW intent, then
 * calls the base OK handling.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

import app.tabs.BaseActivity;

import org.ixvavel.android.R;

/**
 * Lets the user enter a promo code and opens the Play Store redeem page.
 */
public class RedeemCodeDialog extends BaseDialog {


  private final View contentView;

  public RedeemCodeDialog(BaseActivity baseActivity) {
    super(baseActivity);

    contentView = getLayoutInflater().inflate(R.layout.dialog_redeem_code, null);
    setView(contentView);
    EditText promoCode = (EditText) contentView.findViewById(R.id.promo_code);
    if (promoCode != null) {
      promoCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }
  }


  @Override
  protected void onOkClicked() {
    EditText promoCode = (EditText) contentView.findViewById(R.id.promo_code);
    // Any failure here, such as no app handling the intent, is only printed, and the base OK step
    // still runs.
    try {
      String url = "https://play.google.com/redeem?code="
        + URLEncoder.encode(promoCode.getText().toString(), "UTF-8");
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

    } catch (Exception e) {
      e.printStackTrace();
    }

    super.onOkClicked();
  }
}
