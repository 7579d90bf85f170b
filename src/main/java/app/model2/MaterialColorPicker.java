package app.model2;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.ixvavel.android.R;

import app.data.fields.IntegerField;

public class MaterialColorPicker extends IntegerField {

    /**
     * The palette and recent picks are static, so they are shared by all callers. They are loaded
     * on the first call.
     */
    private static int[] colors;
    private static List<Integer> recentColors;


    public MaterialColorPicker(String attrName) {
        super(attrName);
    }

    /**
     * Select one random color that was not picked recently.
     *
     * @return a color from the material palette, or {@link Color#BLACK} if none was picked
     */
    public static Integer pickColor(Context c) {

        if (colors == null) {
            colors = c.getResources().getIntArray(R.array.material_colors);
        }

        if (recentColors == null) {
            recentColors = new ArrayList<>();
        }

        int color = Color.BLACK;

        Random rand = new Random();
        int length = colors.length;

        // Tries at most 100 draws per palette entry and returns BLACK if none succeeds.
        for (int i = 0, n = length * 100; i < n; i++) {

            // The recent list is cleared once it holds about two thirds of the palette. Example:
            // with 12 colors it clears at 8.
            if (recentColors.size() >= length - length / 3) {
                recentColors.clear();
            }

            int x = rand.nextInt(length);

            // skip the first color while no color has been picked recently
            if (recentColors.size() == 0 && x == 0) {
                continue;
            }

            if (x < length) {

                boolean inArray = false;

                // A draw already in the recent list is rejected, so repeats are avoided until the
                // list is cleared.
                for (int d : recentColors) {
                    if (x == d) {
                        inArray = true;
                        break;
                    }
                }

                if (!inArray) {
                    recentColors.add(x);
                    color = colors[x];
                    break;
                }
            }
        }

        return color;
    }
}
