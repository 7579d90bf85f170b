// A small stand-in for the Material Dialogs library (com.afollestad:material-dialogs 0.9.6.0): only the members this app calls.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A dialog with an optional title, content, item list or custom view and up to three buttons,
 * set up through {@link Builder}.
 */
public class MaterialDialog extends AlertDialog {

    protected final Builder builder;

    /**
     * The dialog here is an AlertDialog using its stock layout, while the library's MaterialDialog
     * draws its own layout on a plain Dialog, so AlertDialog members reached through this stub do
     * not exist on the library class.
     */
    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;

        if (builder.title != null)
            setTitle(builder.title);
        if (builder.content != null)
            setMessage(builder.content);

        // Items win over a custom view here, and content is shown alongside either one, whereas
        // the library's Builder throws IllegalStateException when customView is combined with
        // content or items.
        if (builder.items != null) {
            ListView listView = new ListView(builder.context);
            listView.setAdapter(new ArrayAdapter<>(builder.context,
                    android.R.layout.simple_list_item_1, builder.items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemSelected(view, position);
                }
            });
            setView(listView);
        } else if (builder.customView != null) {
            View view = builder.customView;
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(view);
                view = scrollView;
            }
            setView(view);
        }

        // The click listeners are replaced in onCreate, so autoDismiss decides about dismissing.
        if (builder.positiveText != null)
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        if (builder.neutralText != null)
            setButton(BUTTON_NEUTRAL, builder.neutralText, (DialogInterface.OnClickListener) null);
        if (builder.negativeText != null)
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindButton(BUTTON_POSITIVE, DialogAction.POSITIVE);
        bindButton(BUTTON_NEUTRAL, DialogAction.NEUTRAL);
        bindButton(BUTTON_NEGATIVE, DialogAction.NEGATIVE);
    }

    private void bindButton(int which, final DialogAction action) {
        Button button = getButton(which);
        if (button == null)
            return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked(action);
            }
        });
    }

    private void onActionClicked(DialogAction action) {
        SingleButtonCallback callback;
        switch (action) {
            case POSITIVE:
                callback = builder.onPositiveCallback;
                break;
            case NEUTRAL:
                callback = builder.onNeutralCallback;
                break;
            default:
                callback = builder.onNegativeCallback;
                break;
        }
        if (callback != null)
            callback.onClick(this, action);
        if (builder.autoDismiss)
            dismiss();
    }

    private void onItemSelected(View itemView, int position) {
        if (builder.autoDismiss)
            dismiss();
        if (builder.listCallback != null)
            builder.listCallback.onSelection(this, itemView, position, builder.items.get(position));
    }

    /**
     * Runs when one of the dialog's buttons is clicked.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    /**
     * Runs when an item of the dialog's list is clicked.
     */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    /**
     * Collects the dialog's texts, items and callbacks; {@link #build()} creates the dialog.
     */
    public static class Builder {

        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected List<CharSequence> items;
        protected View customView;
        protected boolean wrapInScrollView;
        protected CharSequence positiveText;
        protected CharSequence neutralText;
        protected CharSequence negativeText;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNeutralCallback;
        protected SingleButtonCallback onNegativeCallback;
        protected ListCallback listCallback;
        protected boolean autoDismiss = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Each item is shown through its toString().
         */
        public Builder items(@NonNull Collection collection) {
            List<CharSequence> list = new ArrayList<>(collection.size());
            for (Object item : collection)
                list.add(item.toString());
            this.items = list;
            return this;
        }

        public Builder items(@NonNull CharSequence... items) {
            List<CharSequence> list = new ArrayList<>(items.length);
            for (CharSequence item : items)
                list.add(item);
            this.items = list;
            return this;
        }

        public Builder itemsCallback(@NonNull ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(@StringRes int positiveRes) {
            this.positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder neutralText(@StringRes int neutralRes) {
            this.neutralText = context.getText(neutralRes);
            return this;
        }

        public Builder negativeText(@StringRes int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNeutral(@NonNull SingleButtonCallback callback) {
            this.onNeutralCallback = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        /**
         * With false, neither the buttons nor the items close the dialog; the callbacks have to.
         */
        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
