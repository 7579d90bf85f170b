/*
 * Default widget palette: themeFor returns it for any string other than "lilac" or "dark". Each
 * method gives a color or drawable resource id, not a color value. Apart from its background it
 * matches LilacTheme, and muted and subtitle text share one grey resource.
 */
package widget;

import org.ixvavel.android.R;

public class VeganTheme implements Theme {
    @Override
    public int getBackgroundColor() {
        return R.color.material_vegan_700;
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
