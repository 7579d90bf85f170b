/*
 * Shows the alert dialogs that guide the user to a device's autostart settings. The warning dialog
 * and the config dialog each open the solution dialog from their positive button. The solution
 * dialog probes a fixed list of vendor configurations in order. The first one that yields a target
 * and instructions fills a layout with its title and steps, plus a button that opens that target.
 * Otherwise a "not detected" layout is shown with only a close button. The warning dialog's
 * checkbox writes its inverted state to AppSettings as soon as it is toggled.
 */
package blocked;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.autostart.vendor.AsusAutostartConfig;
import app.autostart.vendor.HtcAutostartConfig;
import app.autostart.vendor.HuaweiAutostartConfig;
import app.autostart.vendor.LenovoAutostartConfig;
import app.autostart.vendor.LetvAutostartConfig;
import app.autostart.vendor.OneplusAutostartConfig;
import app.autostart.vendor.OppoAutostartConfig;
import app.autostart.vendor.SmartisanAutostartConfig;
import autostart.PresetAutostartConfig;
import app.autostart.vendor.VivoAutostartConfig;
import app.autostart.vendor.XiaomiAutostartConfig;
import app.autostart.vendor.YulongAutostartConfig;
import app.autostart.vendor.ZteAutostartConfig;
import app.helpers.AppSettings;
import autostart.ActivityTarget;
import autostart.BlockingSolution;
import autostart.InstructionSet;

import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.R;

public class BlockedDialogs {

    /**
     * Builds a new list of 13 configurations on each call. Order matters, because
     * showSolutionDialog takes the first entry whose findTarget returns non-null, so earlier
     * entries win when several match a device.
     */
    public static List<BlockingSolution> getSolutions() {
        List<BlockingSolution> solutions = new ArrayList<>();
        solutions.add(new AsusAutostartConfig());
        solutions.add(new HuaweiAutostartConfig());
        solutions.add(new LetvAutostartConfig());
        solutions.add(new OppoAutostartConfig());
        solutions.add(new PresetAutostartConfig());
        solutions.add(new VivoAutostartConfig());
        solutions.add(new XiaomiAutostartConfig());
        solutions.add(new YulongAutostartConfig());
        solutions.add(new OneplusAutostartConfig());
        solutions.add(new HtcAutostartConfig());
        solutions.add(new SmartisanAutostartConfig());
        solutions.add(new ZteAutostartConfig());
        solutions.add(new LenovoAutostartConfig());
        return solutions;
    }

    public static void showConfigDialog(final Context context){

        View view = View.inflate(context, R.layout.dialog_blocked_config, null);

        new AlertDialog.Builder(context)
                .setTitle(R.string.blocked_config_title)
                .setView(view)
                .setPositiveButton(R.string.blocked_warning_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button continues to the solution dialog; the negative
                        // button has a null listener and just dismisses.
                        showSolutionDialog(context);
                    }
                })
                .setNegativeButton(R.string.blocked_warning_negative, null)
                .show();
    }

    public static void showSolutionDialog(final Context context){
        List<BlockingSolution> solutions = getSolutions();
        AlertDialog.Builder builder;
        ActivityTarget target = null;
        // Stops at the first non-null target. If no configuration matches, target is still null
        // after the loop, because the last findTarget result was null.
        for (BlockingSolution solution : solutions) {
            target = solution.findTarget(context);
            if(target != null){ break; }
        }
        InstructionSet instructions = null;
        if(target != null){
            instructions = target.getInstructions();
        }
        // Instructions are null either when no target was found or when the target has none; both
        // cases show the not-detected layout with a close button only.
        if(instructions == null){
            View view = View.inflate(context, R.layout.dialog_blocked_solution_not_detected, null);
            builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.blocked_solution_title)
                    .setView(view)
                    .setNegativeButton(R.string.close, null);
        } else {
            View view = View.inflate(context, R.layout.dialog_blocked_solution_detected, null);
            String title = context.getString(instructions.getTitleRes());
            TextView tSolutionTitle = (TextView) view.findViewById(R.id.blocked_app_title);
            tSolutionTitle.setText(title);
            TextView tSteps = (TextView) view.findViewById(R.id.blocked_app_steps);
            // Steps are shown one per line in a single TextView.
            String steps = TextUtils.join("\n", instructions.getSteps(context));

            String todoPhrase = context.getString(R.string.app_name);
            // Replaces every "{ixvavel}" placeholder in the steps with the app_name string. For
            // example, a step "Enable {ixvavel}" shows the app's name in place of the placeholder.
            tSteps.setText(steps.replace("{ixvavel}", todoPhrase));
            // target is reassigned in the loop, so it cannot be captured by the anonymous
            // listener; this final copy is captured instead.
            final ActivityTarget openTarget = target;
            builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.blocked_solution_title)
                    .setView(view)
                    .setPositiveButton(
                            context.getString(R.string.blocked_solution_detected_open_button, title),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    openTarget.open(context);
                                }
                            });
         }
         // Both branches assign builder, so a dialog is always shown. The detected branch adds no
         // negative button, only the open button.
         builder.show();
    }

    public static void showWarningDialog(final Context context){
        final View view = View.inflate(context, R.layout.dialog_blocked_warning, null);
        // The listener is attached only if the layout contains the checkbox; without it the dialog
        // still shows.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.dont_show_againg);
        if(checkBox != null){
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The stored flag is inverted: checking the box stores false, and unchecking
                    // it stores true again.
                    AppSettings.setForegroundChecked(context, !isChecked);
                }
            });
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.blocked_warning_title)
                .setView(view)
                .setPositiveButton(R.string.blocked_warning_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showSolutionDialog(context);
                    }
                })
                .setNegativeButton(R.string.blocked_warning_negative, null)
                .show();
    }
}
