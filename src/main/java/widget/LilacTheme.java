/*
 * Lilac widget palette of color and drawable resource ids, picked by themeFor for the "lilac"
 * setting. It returns the same resources as VeganTheme for every method except getBackgroundColor,
 * and muted and subtitle text share one grey. Callers resolve the color ids through
 * Resources.getColor.
 */
package widget;

import org.ixvavel.android.R;

public class LilacTheme implements Theme {
    @Override
    public int getBackgroundColor() {
        return R.color.material_lilac_350;
    }

    @Override
    public int getMutedColor() {
        return R.color.material_grey_700;
    }

    @Override
    public int getHighlightColor() {
        return R.color.material_blue_800;
    }

    @Override
    public int getAlertColor() {
        return R.color.material_red_300;
    }

    @Override
    public int getCardColor() {
        return R.color.material_grey_100;
    }

    @Override
    public int getTitleColor() {
        return R.color.material_grey_800;
    }

    @Override
    public int getCheckedIconRes() {
        return R.drawable.ic_checkbox_marked_outline_dark_24dp;
    }

    @Override
    public int getUncheckedIconRes() {
        return R.drawable.ic_checkbox_blank_outline_dark_24dp;
    }

    @Override
    public int getSubtitleColor() {
        return R.color.material_grey_700;
    }
}
