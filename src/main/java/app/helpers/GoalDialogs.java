/*
 * Lets the user pick an existing goal or create one, and reports the goal through GoalCallback.
 * Both dialogs take the goal list from the data manager's goal cache. The chooser falls back to
 * the creation dialog when the list is empty or when the user taps the neutral button. Confirming
 * a title that matches an existing goal returns that goal instead of creating a second one, and an
 * empty title keeps the dialog open with an error.
 */
package app.helpers;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.manager.DataManager;
import app.manager.GoalManager;
import app.tabs.BaseActivity;
import app.model.Category;
import app.model.Goal;
import app.model.GoalList2;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class GoalDialogs {

    public interface GoalCallback {
        /**
         * on goal was selected
         * @param goal Selected goal
         */
        void onGoalSelected(Goal goal);
    }


    /**
     * show dialog for choose or create goal
     * @param activity Activity instance
     * @param callback call back on success completion
     */
    public static void showGoalChooser(BaseActivity activity, GoalCallback callback) {
        DataManager dataManager = MainApp.from(activity).getDataManager();

        GoalManager goalManager = dataManager.getGoalCache();

        GoalList2 goalList = goalManager.getGoals();

        // With no goals there is nothing to list, so the creation dialog opens directly.
        if(goalList.size() == 0) {
            showGoalCreateDialog(activity, callback);
            return;
        }

        // The two lists grow in step, so the position the dialog reports indexes the matching
        // goal.
        List<CharSequence> goalLabels = new ArrayList<>();
        List<Goal> goals = new ArrayList<>();


        goalManager.iterateGoals(new GoalList2.GoalFilter() {
            @Override
            public boolean accept(Category category, Goal goal) {
                // A goal under a category whose record has a positive id is labelled with that
                // category first. For example, goal "Report" in category "Work" shows as "Work /
                // Report"; other goals show the bare title.
                String title = goal.getTitle();
                if(category.getRecord().hasId() && category.getId() > 0) {
                    title = category.getTitle()+" / "+title;
                }
                goalLabels.add(title);
                goals.add(goal);

                return false;
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.goal_dialog_chooser_title)
                .setItems(goalLabels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Goal goal = goals.get(which);
                        callback.onGoalSelected(goal);
                    }
                })
                .setNeutralButton(R.string.goal_dialog_chooser_new_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showGoalCreateDialog(activity, callback);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * show dialog for goal creation
     * @param activity Activity instance
     * @param callback Callback
     */
    public static void showGoalCreateDialog(BaseActivity activity, GoalCallback callback) {
        DataManager dataManager = activity.getSettings();
        GoalManager goalManager = dataManager.getGoalCache();
        GoalList2 goalList = goalManager.getGoals();

        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_goal_create, null);

        // bind UI controls
        EditText txtTitle = dialogView.findViewById(R.id.goal_title);
        TextInputLayout txtTitleLayout = dialogView.findViewById(R.id.goal_title_layout);


        // warn when a goal with this title already exists
        txtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Flags the field with an error while its text matches an existing goal title, and
                // clears it as soon as it no longer does.
                Goal ccat = goalList.findByTitle(s.toString());
                if (ccat != null) {
                    txtTitleLayout.setError(activity.getString(R.string.goal_dialog_new_existing));
                    txtTitleLayout.setErrorEnabled(true);
                }else{
                    txtTitleLayout.setErrorEnabled(false);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.goal_dialog_chooser_new_button)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, null);
        // The positive button was given a null listener and is wired here, after show(), because
        // AlertDialog returns its buttons only once shown. Its built-in handling would otherwise
        // close the dialog even for an empty title.
        final AlertDialog dialog = builder.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = txtTitle.getText().toString();
                if(!TextUtils.isEmpty(title)) {

                    Goal c = goalList.findByTitle(title);
                    if (c != null) {
                        callback.onGoalSelected(c);
                        dialog.dismiss();
                        return;
                    }

                    // A new goal is created with only its title set and is stored with createRow
                    // before the caller receives it.
                    Goal c2 = goalManager.createNewGoal();
                    c2.getContent().getTitle().setValue(title);

                    goalManager.createRow(c2);

                    callback.onGoalSelected(c2);
                    dialog.dismiss();
                    return;
                }

                // Reached only for an empty title. The dialog is not dismissed, so the user can
                // correct the entry.
                txtTitleLayout.setError(activity.getString(R.string.goal_save_missing_title));
            }
        });
    }
}
