/*
 * Dialog with one radio button per sorting option, each tied to a bit flag by its index in
 * sortingValues and sortingViewIds. The constructor shows only the buttons whose flag is in the
 * visibility mask, and checks the one equal to the given value. OK reports the flag of the checked
 * button.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class SortingDialog extends BaseDialog {

    public interface SortingListener {
        void onSortingSelected(SortingDialog dialog, int viewType);
    }

    private final SortingListener listener;
    private final int selectedValue;
    private final int visibilityMask;

    private final static int[] sortingValues = new int[]{2, 4, 8, 32};

    private final static int[] sortingViewIds = new int[]{
            R.id.sorting_by_default,
            R.id.sorting_by_created,
            R.id.sorting_by_title,
            R.id.sorting_by_manual};

    public SortingDialog(Context context, int visibility, Integer value, SortingListener listener) {
        super(context);

        this.visibilityMask = visibility;
        this.selectedValue = value;
        this.listener = listener;

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sorting, null);

        setView(view);

        for (int i = 0; i < sortingValues.length; i++) {
            int id = sortingValues[i];
            RadioButton button = ((RadioButton) view.findViewById(sortingViewIds[i]));
            if (button == null) {
                MainApp.reportError();
                continue;
            }
            // Example: a mask of 6 shows the buttons for 2 and 4 and hides those for 8 and 32.
            button.setVisibility((id & visibility) > 0 ? View.VISIBLE : View.GONE);
            button.setChecked(id == value);
        }
    }

    @Override
    protected void onOkClicked() {
        super.onOkClicked();
        // Stays 0 when no button is checked, and the listener then receives that 0.
        int value = 0;

        for (int i = 0; i < sortingValues.length; i++) {
            int id = sortingValues[i];
            RadioButton button = ((RadioButton) findViewById(sortingViewIds[i]));
            if (button != null && button.isChecked()) {
                value = id;
                break;
            }
        }

        if (getListener() != null) {
            getListener().onSortingSelected(this, value);
        }
    }

    public SortingListener getListener() {
        return listener;
    }
}
