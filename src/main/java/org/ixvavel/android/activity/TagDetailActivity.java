package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import app.fragments.TagDetailFragment;
import app.model.TagRecord;
import app.tabs.TypedModelDetailActivity;

/**
 * Screen that edits one tag in a TagDetailFragment.
 */
public class TagDetailActivity extends TypedModelDetailActivity<TagDetailFragment, TagRecord>
        implements ColorChooserDialog.ColorCallback {

    /**
     * Opens the editor; the result (request code 14) carries "model" and "model_action_result".
     */
    public static void start(Activity activity, TagRecord model) {
        Intent i = new Intent(activity, TagDetailActivity.class);
        i.putExtra("model", model);
        activity.startActivityForResult(i, 14);
    }

    @Override
    protected TagDetailFragment createDetailFragment(TagRecord model) {
        return TagDetailFragment.newInstance(model);
    }

    /**
     * The colour picked in the fragment's colour chooser goes to the edited tag.
     */
    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor) {
        if (getDetailFragment() != null) {
            getDetailFragment().onColorPicked(selectedColor);
        }
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {
    }
}
