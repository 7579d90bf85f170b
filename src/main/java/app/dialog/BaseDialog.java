/*
 * Base for the app's dialogs that have neutral, OK and cancel buttons in their own layout. show()
 * finds those buttons by id and routes their clicks through onClick to three overridable hooks. By
 * default OK dismisses the dialog and cancel cancels it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import org.ixvavel.android.R;

public class BaseDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Kept so that a visibility chosen before show(), while the button does not yet exist, is
     * applied once show() finds the button.
     */
    private boolean neutralVisible = true;
    private Button neutralButton;
    private Button okButton;
    private Button cancelButton;

    public BaseDialog(Context context) {
        super(context);
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    @Override
    public void onClick(View view) {

        int buttonId = view.getId();

        // Views with other ids do nothing here, so subclasses can attach this listener to more
        // views and handle them in their own override.
        switch (buttonId) {
            case R.id.button_neutral:
                onNeutralClicked();
                break;
            case R.id.button_ok:
                onOkClicked();
                break;
            case R.id.button_cancel:
                onCancelClicked();
                break;
        }

    }

    public Button getNeutralButton() {
        return neutralButton;
    }

    public Button getOkButton() {
        return okButton;
    }

    public BaseDialog hideNeutralButton() {
        return setNeutralVisible(false);
    }

    protected void onCancelClicked() {
        cancel();
    }

    @Override
    public void show() {
        super.show();

        // Lookups come after super.show(), because the layout set with setView is in place once
        // the dialog is shown. A layout without a given button leaves that field null.
        neutralButton = ((Button) findViewById(R.id.button_neutral));
        if (neutralButton != null) {
            neutralButton.setOnClickListener(this);
            setNeutralVisible(neutralVisible);
        }

        okButton = ((Button) findViewById(R.id.button_ok));
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        cancelButton = ((Button) findViewById(R.id.button_cancel));
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
    }

    protected void onNeutralClicked() {

    }

    protected void onOkClicked() {
        dismiss();
    }

    /**
     * Returns this so that calls can be chained, for example hideNeutralButton() right after
     * construction.
     */
    public BaseDialog setNeutralVisible(boolean value) {
        neutralVisible = value;
        if (getNeutralButton() == null)
            return this;

        getNeutralButton().setVisibility(value ? View.VISIBLE : View.GONE);
        return this;
    }
}
