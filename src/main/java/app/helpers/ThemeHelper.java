/*
 * Maps the theme name stored in AppSettings to style resources and reads or mixes colors from the
 * active theme. applyTheme and applyDialogTheme pass the style chosen by styleForTheme or
 * dialogStyleForTheme to Activity.setTheme, which takes effect only for views inflated afterwards.
 * blendWithBackground resolves the theme's background attribute through getAttrResourceId and
 * mixes it into a color with blendColors.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import org.ixvavel.android.R;

public class ThemeHelper {

    public static void applyTheme(Activity activity) {
        activity.setTheme(getThemeStyle(activity));
    }

    public static void applyDialogTheme(Activity activity) {
        activity.setTheme(getDialogThemeStyle(activity));
    }

    public static int blendWithBackground(Context context, int color, float bleed){
        // The attribute has to resolve to a color resource, since the id goes straight to
        // ContextCompat.getColor.
        int background = getAttrResourceId(context, R.attr.ixvavelColorBackgroundFilling);
        return blendColors(ContextCompat.getColor(context, background), color, bleed);
    }

    public static int blendColors(int color1, int color2, float bleed){
        // bleed weights color1 and 1 - bleed weights color2: white over black with bleed 0.25
        // gives 255 * 0.25 = 63.75, truncated to 63 per channel; alpha of both inputs is dropped
        // because Color.rgb returns an opaque color.
        float antibleed = 1 - bleed;
        int r = (int) ((Color.red(color1) * bleed) + (Color.red(color2) * antibleed));
        int g = (int) ((Color.green(color1) * bleed) + (Color.green(color2) * antibleed));
        int b = (int) ((Color.blue(color1) * bleed) + (Color.blue(color2) * antibleed));

        return Color.rgb(r, g, b);
    }

    public static int resolveThemeAttribute(Context context, int themeAttr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(themeAttr, typedValue, true);
        // resolveAttribute follows references (resolveRefs is true), and data holds the final
        // value, a packed color for color attributes.
        return typedValue.data;
    }

    public static int getThemeStyle(Context context) {
        return styleForTheme(AppSettings.getTheme(context));
    }

    public static int getDialogThemeStyle(Context context) {
        return dialogStyleForTheme(AppSettings.getTheme(context));
    }


    public static int getThemeResourceId(Context context, int attr) {
        return getAttrResourceId(context, attr);
    }

    public static int getAttrResourceId(Context context, int attr){
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attr});
        // When the theme gives no resource for attr, the attr id itself comes back as the
        // fallback.
        int resourceId = ta.getResourceId(0, attr);
        // The value is read before recycle, which hands the TypedArray back for reuse.
        ta.recycle();

        return resourceId;
    }

    public static int styleForTheme(String theme) {
        // Any name other than "dark" or "lilac" gets the LightVegan style; a null name throws
        // NullPointerException from the switch.
        switch(theme) {
            case "dark":
                return R.style.Theme_Ixvavel_DarkGrey;
            case "lilac":
                return R.style.Theme_Ixvavel_LightLilac;
            default:
                return R.style.Theme_Ixvavel_LightVegan;
        }
    }

    public static int dialogStyleForTheme(String theme) {
        // Same name mapping as styleForTheme but to the translucent dialog styles, so the two
        // switches need the same cases.
        switch(theme) {
            case "dark":
                return R.style.Theme_Ixvavel_DarkGrey_Dialog_Translucent;
            case "lilac":
                return R.style.Theme_Ixvavel_LightLilac_Dialog_Translucent;
            default:
                return R.style.Theme_Ixvavel_LightVegan_Dialog_Translucent;
        }
    }
}
