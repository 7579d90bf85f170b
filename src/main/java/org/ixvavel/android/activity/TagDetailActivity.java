package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Intent;

import app.fragments.TagDetailFragment;
import app.model.TagRecord;
import app.tabs.TypedModelDetailActivity;

/**
 * Screen that edits one tag in a TagDetailFragment.
 */
public class TagDetailActivity extends TypedModelDetailActivity<TagDetailFragment, TagRecord> {

    /**
     * Opens the editor; the result (request code 14) carries "model" and "model_action_result".
     */
    public static void start(Activity activity, TagRecord model) {
        Intent i = new Intent(activity, TagDetailActivity.class);
        i.putExtra("model", model);
        activity.startActivityForResult(i, 14);
    }

    @Override
    protected TagDetailFragment createDetailFragment(TagRecord model) {
        return TagDetailFragment.newInstance(model);
    }
}
