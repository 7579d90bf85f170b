/*
 * Reads Parcelable model objects handed to screens, either from an Activity's launching Intent
 * extras or from a Fragment's arguments Bundle. The fragment readers for the goal model, the
 * scenario goal list, the task record and the template first look in the arguments. When nothing
 * is there, they fall back to the matching activity reader on the host activity, so a fragment
 * works whether the caller put the object in its arguments or in the activity Intent. Scenario
 * details and the task list come from fragment arguments only. Every reader returns null when its
 * key is absent.
 */
package app.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.catalog.StoreDetailsView;
import app.model.Goal;
import app.model.GoalList2;
import app.model.TagRecord;
import app.model.TaskList3;
import app.model.Template;

public class ModelArguments {

    public static Goal getModelFromActivity(final Activity activity) {
        Goal model = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Uses the same "model" key as getTaskFromActivity; the two differ only in the
            // declared return type.
            model = intent.getParcelableExtra("model");
        }
        return model;
    }

    public static Goal getModelFromFragment(Fragment fragment) {
        Goal model = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            model = args.getParcelable("model");
        }
        if (model == null) {
            // This fallback needs the fragment to be attached: getActivity() returns null
            // otherwise, and calling getIntent() on it would throw.
            model = ModelArguments.getModelFromActivity(fragment.getActivity());
        }
        return model;
    }

    public static GoalList2 getScenarioGoalListFromActivity(final Activity activity) {
        GoalList2 models = null;
        Intent intent = activity.getIntent();
        if(intent != null){
            models = intent.getParcelableExtra("scenario_goal_list");
        }
        return models;
    }

    public static GoalList2 getScenarioGoalListFromFragment(Fragment fragment) {
        GoalList2 models = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            models = args.getParcelable("scenario_goal_list");
        }
        if (models == null) {
            models = ModelArguments.getScenarioGoalListFromActivity(fragment.getActivity());
        }
        return models;
    }

    public static StoreDetailsView getScenarioDetails(Fragment fragment) {
        StoreDetailsView details = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            // No activity fallback here, unlike the goal, goal-list, task and template readers.
            details = args.getParcelable("scenario_details");
        }
        return details;
    }

    public static TagRecord getTaskFromActivity(final Activity activity) {
        TagRecord model = null;
        Intent intent = activity.getIntent();
        if(intent != null) {
            model = intent.getParcelableExtra("model");
        }
        return model;
    }

    public static TagRecord getTaskFromFragment(Fragment fragment) {
        TagRecord model = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            model = args.getParcelable("model");
        }
        if (model == null) {
            model = ModelArguments.getTaskFromActivity(fragment.getActivity());
        }
        return model;
    }

    public static TaskList3 getTaskListFromFragment(Fragment fragment) {
        TaskList3 models = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            // Arguments only; an absent "task_list" key returns null without checking the activity
            // Intent.
            models = args.getParcelable("task_list");
        }
        return models;
    }

    public static Template getTemplateFromActivity(final Activity activity) {
        Template model = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            model = intent.getParcelableExtra("template");
        }
        return model;
    }

    public static Template getTemplateFromFragment(Fragment fragment) {
        Template model = null;
        Bundle args = fragment.getArguments();
        if (args != null) {
            model = args.getParcelable("template");
        }
        if (model == null) {
            model = ModelArguments.getTemplateFromActivity(fragment.getActivity());
        }
        return model;
    }
}
