package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import app.fragments.GoalDetailFragment;
import app.model.Goal;
import app.tabs.TypedModelDetailActivity;

/**
 * Screen that edits one goal in a GoalDetailFragment.
 */
public class GoalDetailActivity extends TypedModelDetailActivity<GoalDetailFragment, Goal>
        implements ColorChooserDialog.ColorCallback {

    /**
     * Opens the editor; the result (request code 14) carries "model" and "model_action_result".
     */
    public static void start(Activity activity, Goal model) {
        Intent i = new Intent(activity, GoalDetailActivity.class);
        i.putExtra("model", model);
        activity.startActivityForResult(i, 14);
    }

    /**
     * Same as start; used for models created from the quick bar or the FAB.
     */
    public static void open(Activity activity, Goal model) {
        start(activity, model);
    }

    @Override
    protected GoalDetailFragment createDetailFragment(Goal model) {
        return GoalDetailFragment.newInstance(model);
    }

    /**
     * The colour picked in the fragment's colour chooser goes to the edited goal.
     */
    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor) {
        if (getDetailFragment() != null) {
            getDetailFragment().setColor(selectedColor);
        }
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {
    }
}
