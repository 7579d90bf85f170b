package autostart;

import android.content.Context;

/** Title and ordered steps (string resources) telling the user what to do on a vendor screen. */
public class InstructionSet {

    private final int titleRes;
    private final int[] stepRes;

    public InstructionSet(int titleRes, int[] stepRes) {
        this.titleRes = titleRes;
        this.stepRes = stepRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /** The step texts in order. */
    public String[] getSteps(Context context) {
        String[] steps = new String[stepRes.length];
        for (int i = 0; i < stepRes.length; i++) {
            steps[i] = context.getString(stepRes[i]);
        }
        return steps;
    }
}
