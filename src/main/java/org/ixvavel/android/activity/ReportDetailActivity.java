package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;

import app.fragments.ReportDetailFragment;
import app.model.Report;
import app.tabs.TypedModelDetailActivity;

/**
 * Screen that edits one daily report in a ReportDetailFragment.
 */
public class ReportDetailActivity extends TypedModelDetailActivity<ReportDetailFragment, Report> {

    /**
     * Opens the editor; the result (request code 14) carries "model" and "model_action_result".
     */
    public static void start(Activity activity, Report model) {
        Intent i = new Intent(activity, ReportDetailActivity.class);
        i.putExtra("model", model);
        activity.startActivityForResult(i, 14);
    }

    /**
     * Same as start; used for models created from the quick bar or the FAB.
     */
    public static void open(Activity activity, Report model) {
        start(activity, model);
    }

    @Override
    protected ReportDetailFragment createDetailFragment(Report model) {
        return ReportDetailFragment.newInstance(model);
    }
}
