/*
 * A row around an AutoCompleteTextView used as a fixed dropdown of DialogOption entries. The
 * adapter is built on the same option list the view holder keeps. Its filter returns that whole
 * list for any typed text, so the popup offers every option. The shown text is the only record of
 * the selection: selectPosition writes an option's text, and getSelectedIndex looks the option up
 * by that text. Picks from the popup, whether by item click or by item selection, reach an
 * ItemSelectedListener through onItemChosen.
 */
package app.ui.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

import app.model.DialogOption;
import app.model.OptionList2;
import app.viewholder.ViewHolder;

import org.ixvavel.android.R;

public class DropdownView extends ViewHolder {

    private AutoCompleteTextView textView;

    private OptionList2 items;
    private DropdownAdapter adapter;

    /**
     * Both selection paths call onItemChosen, so the listener is told about a pick whichever way
     * it arrives.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DialogOption item = adapter.getItem(position);
            onItemChosen(item, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DialogOption item = adapter.getItem(position);
            onItemChosen(item, position);
        }
    };

    // listener
    private ItemSelectedListener listener;

    public DropdownView(View itemView, int viewId, OptionList2 items) {
        super(itemView);
        this.setup(viewId, items);
    }

    /**
     * The adapter is constructed on this same items list, which setItems later fills in place.
     */
    private void setup(int viewId, OptionList2 items) {
        this.items = items;

        // setup autocomplete text views
        this.textView = findView(viewId);
        this.adapter = new DropdownAdapter(getContext(), R.layout.dropdown_menu_popup_item, this.items);
        this.textView.setAdapter(this.adapter);
        this.textView.setOnItemSelectedListener(this.itemSelectedListener);
        this.textView.setOnItemClickListener(this.itemClickListener);
        this.textView.clearFocus();
    }

    /**
     * A null value becomes -1. If the option currently shown already has this value and the value
     * is not 0, nothing changes. Otherwise the first option with a matching id is shown, and an
     * unmatched value leaves the text as it is. Example: with ids 0, 5 and 9 and the 5-option
     * shown, selectValue(5) returns at once, while selectValue(9) shows index 2.
     */
    public void selectValue(Integer value) {
        if (this.textView == null) {
            return;
        }

        // clear icon select
        if (value == null) {
            value = -1;
        }

        // select hold icon
        DialogOption selected = this.adapter.getItem(this.getSelectedIndex());
        if (value != 0 && selected != null && selected.getId() == value) {
            return;
        }

        // select icon position
        for (int i = 0; i < this.items.size(); i++) {
            DialogOption item = this.items.get(i);
            if (item.getId() == value) {
                this.selectPosition(i);
                break;
            }
        }
    }

    /**
     * Returns the first option whose text equals the shown text exactly, so with duplicate texts
     * the earlier one wins. Returns -1 when the view is missing or when the text matches no
     * option, for example after free typing.
     */
    public int getSelectedIndex() {
        if (this.textView == null) {
            return -1;
        }

        // find position by text
        String selectedText = this.textView.getText().toString();
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getText().equals(selectedText)) {
                return i;
            }
        }

        // string is not found in items
        return -1;
    }

    /**
     * Only the option is passed on to the listener, not its position. Subclasses can override this
     * method to react differently.
     */
    protected void onItemChosen(DialogOption item, int position) {
        if (this.listener != null) {
            this.listener.onItemSelected2(item);
        }
    }

    /**
     * The new options are handed to the existing list through setOptions, not set as a new list,
     * so the adapter, which holds that same list, shows them after the notify.
     */
    public void setItems(OptionList2 allItems) {
        DialogOption[] array = allItems.toArray(new DialogOption[0]);
        this.items.setOptions(array);
        this.adapter.notifyDataSetChanged();
    }

    public DropdownView withListener(ItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * An out-of-range position gets null from the adapter and clears the text. getSelectedIndex
     * then returns -1, unless some option has empty text.
     */
    public void selectPosition(int position) {
        if (this.textView == null) {
            return;
        }

        // set icon at position
        DialogOption item = this.adapter.getItem(position);
        if (item == null) {
            this.textView.setText("");
        } else {
            this.textView.setText(item.getText());
        }

        // do not show dropdown selector
        this.textView.clearFocus();
    }

    // region Interfaces

    public interface ItemSelectedListener {

        void onItemSelected2(DialogOption item);
    }

    // endregion Interfaces

    // region DropdownAdapter

    public static class DropdownAdapter extends ArrayAdapter<DialogOption> {

        private List<DialogOption> items;
        private DropdownFilter filter;

        public DropdownAdapter(Context context, int layoutId, List<DialogOption> items) {
            super(context, layoutId, items);
            this.items = items;
        }

        @Override
        public DialogOption getItem(int position) {
            // Bounds-checked, so -1 or any other out-of-range position gives null instead of
            // throwing. selectValue and selectPosition both rely on this.
            return position >= 0 && position < this.getCount()
                    ? super.getItem(position)
                    : null;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // set text of selected item
            View view = super.getDropDownView(position, convertView, parent);
            // Popup rows show the option's drop-down text instead of the text the base adapter
            // drew.
            DialogOption item = this.getItem(position);
            if (view instanceof TextView && item != null) {
                ((TextView) view).setText(item.getDropDownText());
            }
            return view;
        }

        /**
         * Created on first use and reused after that.
         */
        @Override
        public Filter getFilter() {
            if (this.filter == null) {
                this.filter = new DropdownFilter();
            }
            return this.filter;
        }

        // region DropdownFilter

        private class DropdownFilter extends Filter {

            /**
             * Ignores the constraint and returns every item, so typing never narrows the popup.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        }

        // endregion DropdownFilter
    }

    // endregion DropdownAdapter
}
