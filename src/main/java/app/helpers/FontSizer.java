package app.helpers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.ixvavel.android.R;

/**
 * A helper class for applying custom font size to views.
 */
public class FontSizer {

    /**
     * Converts a size in pixels to density-independent pixels.
     * @param textSize Value in pixels
     * @param context Context providing the display metrics
     * @return Recalculated value in dp.
     */
    public static int toDp(float textSize, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides pixels by density/160. For example, 42 px at 420 dpi is 42 / 2.625 = 16 dp,
        // rounded to the nearest whole number.
        return Math.round(textSize / (metrics.densityDpi / 160f));
    }

    /**
     * Updates specified view's font size according to user's application settings.
     */
    public static void applyFontSize(Context context, View v) {
        Context appContext = context.getApplicationContext();

        try {
            // Recurses through view groups; only TextView leaves are resized.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyFontSize(appContext, child);
                }
            } else if (v instanceof TextView) {
                // get original size and convert it to Sp
                float size = Math.round(((TextView) v).getTextSize() / appContext.getResources().getDisplayMetrics().scaledDensity);

                // get offset for adjusted font size
                String textSize = AppSettings.getTextSize(context);
                List<String> keys = Arrays.asList(appContext.getResources().getStringArray(R.array.text_size_values));
                int index = keys.indexOf(textSize);
                // An unknown setting falls back to the first entry. Offsets are looked up by
                // position in text_size_values, so both arrays must share order and length.
                if(index == -1) index = 0; // first size as default

                int[] offsets = appContext.getResources().getIntArray(R.array.text_size_offset);
                int offset = offsets[index];

                // set adjusted size
                ((TextView) v).setTextSize(size + offset);
            }
        } catch (Exception e) {
            // On any failure the view keeps its current size.
            Log.e("Ixvavel App", "Error setting font size", e);
        }

    }
}
