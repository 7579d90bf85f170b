/*
 * Quick-bar button (flag 2) for the goal's color. A click opens a Material Dialogs color chooser
 * on the host activity, preselected with the goal's current color, and the view step tints the
 * indicator icon with that color.
 */
package app.quickbar;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import app.host.QuickBarHost;
import app.model.Goal;

import org.ixvavel.android.R;

public class GoalColorItem
        extends GoalQuickBarItem {

    public GoalColorItem(QuickBarHost host) {
        super(host, 2, R.id.quick_bar_goal_color_button);
    }

    @Override
    protected void onGoalClicked(final Goal goal) {
        final ColorChooserDialog.Builder cpb
                = new ColorChooserDialog.Builder(getContext(), R.string.color_chooser_title);
        // dynamicButtonColor(false) keeps the dialog's buttons in their themed color instead of
        // taking on the selected color.
        cpb.doneButton(R.string.choose)
                .cancelButton(R.string.cancel)
                .customButton(R.string.color_chooser_custom_button)
                .presetsButton(R.string.color_chooser_presets_button)
                .backButton(R.string.back)
                .dynamicButtonColor(false)
                .preselect(goal.getColor().getValue())
                .show(getHost().getHostActivity());
    }

    @Override
    protected void updateGoalView(final Goal goal) {
        // set color palette view color
        final Integer goalColor = goal.getColor().getValue();
        final ImageView view = (ImageView) getView().findViewById(R.id.quick_bar_goal_color_value);
        final Drawable drawable = view.getDrawable();
        // mutate() gives this ImageView its own drawable state, so the SRC_ATOP filter tints only
        // this icon and not other views that share the same drawable resource.
        drawable.mutate().setColorFilter(goalColor, PorterDuff.Mode.SRC_ATOP);
    }

}
