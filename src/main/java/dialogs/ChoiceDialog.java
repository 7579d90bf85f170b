/*
 * Builds a dialog from values gathered by a chained builder: ChoiceDialogBuilder stores title,
 * content, item texts, positive text and listeners, and build() hands the builder to the
 * constructor, which reads those fields once to fill the dialog. The dialog keeps the builder, and
 * its click handlers read the listeners and the item list from it when a click happens. So a
 * listener set on the builder after build() is still the one that gets called.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.dialog.BaseDialog;

/**
 * Dialog with a title, a message or a list of items, and a positive button, set up through
 * {@link ChoiceDialogBuilder}. Picking an item or the button closes it.
 */
public class ChoiceDialog extends BaseDialog {

    private final ChoiceDialogBuilder builder;

    /**
     * Each part is added only when its builder field is non-null, so a builder without items shows
     * no list and one without positive text shows no button.
     */
    protected ChoiceDialog(ChoiceDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;

        if (builder.title != null)
            setTitle(builder.title);
        if (builder.content != null)
            setMessage(builder.content);

        if (builder.items != null) {
            ListView listView = new ListView(builder.context);
            // The adapter gets the builder's own list with the platform one-line row layout, so
            // the text handed to the item listener for a position is the same text shown in that
            // row.
            listView.setAdapter(new ArrayAdapter<>(builder.context,
                    android.R.layout.simple_list_item_1, builder.items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // dismiss is called before the listener runs, so a click closes the dialog
                    // even when no item listener was set.
                    dismiss();
                    if (ChoiceDialog.this.builder.itemClickListener != null)
                        ChoiceDialog.this.builder.itemClickListener.onItemClick(
                                ChoiceDialog.this, view, position, ChoiceDialog.this.builder.items.get(position));
                }
            });
            setView(listView);
        }

        if (builder.positiveText != null) {
            // Only the positive button is wired here; its handler passes the dialog as both
            // listener arguments and does nothing when no listener was set.
            setButton(BUTTON_POSITIVE, builder.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ChoiceDialog.this.builder.positiveListener != null)
                        ChoiceDialog.this.builder.positiveListener.onButtonClick(ChoiceDialog.this, ChoiceDialog.this);
                }
            });
        }
    }

    /**
     * Runs when an item of the list is clicked.
     */
    public interface ItemClickListener {
        void onItemClick(ChoiceDialog dialog, View item, int position, CharSequence text);
    }

    /**
     * Runs when the positive button is clicked; both arguments are the clicked dialog.
     */
    public interface ButtonClickListener {
        void onButtonClick(ChoiceDialog dialog, BaseDialog baseDialog);
    }

    /**
     * Collects the texts, items and listeners of a {@link ChoiceDialog}.
     */
    public static class ChoiceDialogBuilder {

        /**
         * The activity given to the constructor is the dialog's context and also resolves the
         * string resources in contentRes and positiveText.
         */
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private List<CharSequence> items;
        private CharSequence positiveText;
        private ItemClickListener itemClickListener;
        private ButtonClickListener positiveListener;

        public ChoiceDialogBuilder(Activity activity) {
            this.context = activity;
        }

        public ChoiceDialogBuilder title(String title) {
            this.title = title;
            return this;
        }

        public ChoiceDialogBuilder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * content and contentRes write the same field, so whichever is called last decides the
         * message.
         */
        public ChoiceDialogBuilder contentRes(int contentRes) {
            this.content = context.getText(contentRes);
            return this;
        }

        /**
         * Each item is shown through its toString().
         */
        public ChoiceDialogBuilder items(Collection<?> items) {
            // The texts are copied into a new list when items is called, so later changes to the
            // passed collection don't reach the dialog; a null collection or a null element throws
            // NullPointerException here.
            List<CharSequence> list = new ArrayList<>(items.size());
            for (Object item : items)
                list.add(item.toString());
            this.items = list;
            return this;
        }

        public ChoiceDialogBuilder itemsCallback(ItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public ChoiceDialogBuilder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public ChoiceDialogBuilder onPositive(ButtonClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public ChoiceDialog build() {
            return new ChoiceDialog(this);
        }
    }
}
