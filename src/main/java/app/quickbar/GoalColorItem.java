package app.quickbar;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.host.QuickBarHost;
import app.model.Goal;

import org.ixvavel.android.R;

public class GoalColorItem
        extends GoalQuickBarItem {

    public GoalColorItem(QuickBarHost host) {
        // Flag 2 selects this button among the host's quick bar flags.
        super(host, 2, R.id.quick_bar_goal_color_button);
    }

    @Override
    protected void onGoalClicked(final Goal goal) {
        final z1.b_2.g_2 cpb
                = new z1.b_2.g_2(getContext(), R.string.color_chooser_title);
        cpb.e(R.string.choose)
                .c(R.string.cancel)
                .d(R.string.color_chooser_custom_button)
                .h(R.string.color_chooser_presets_button)
                .a(R.string.back)
                .f(false)
                .g(goal.getColor().getValue())
                .i(getHost().getHostActivity());
    }

    @Override
    protected void updateGoalView(final Goal goal) {
        // set color palette view color
        final Integer goalColor = goal.getColor().getValue();
        final ImageView view = (ImageView) getView().findViewById(R.id.quick_bar_goal_color_value);
        final Drawable drawable = view.getDrawable();
        // mutate() keeps the tint on this drawable, so other views sharing the same drawable
        // resource are not recolored.
        drawable.mutate().setColorFilter(goalColor, PorterDuff.Mode.SRC_ATOP);
    }

}
