/*
 * Dark widget palette. Every method returns an Android resource id, color or drawable, which
 * callers such as the widget factories turn into color values with Resources.getColor. Muted and
 * subtitle text share one grey resource, and themeFor picks this class for the "dark" setting.
 */
package widget;

import org.ixvavel.android.R;

public class DarkTheme implements Theme {
    @Override
    public int getBackgroundColor() {
        return R.color.material_grey_950;
    }

    @Override
    public int getMutedColor() {
        return R.color.material_grey_400;
    }

    @Override
    public int getHighlightColor() {
        return R.color.material_blue_300;
    }

    @Override
    public int getAlertColor() {
        return R.color.material_red_200;
    }

    @Override
    public int getCardColor() {
        return R.color.material_grey_900;
    }

    @Override
    public int getTitleColor() {
        return R.color.material_grey_300;
    }

    @Override
    public int getCheckedIconRes() {
        return R.drawable.ic_checkbox_marked_outline_light_24dp;
    }

    @Override
    public int getUncheckedIconRes() {
        return R.drawable.ic_checkbox_blank_outline_light_24dp;
    }

    @Override
    public int getSubtitleColor() {
        return R.color.material_grey_400;
    }
}
