/*
 * Hosts MenuListFragment in the shared fragment-container layout under the tab-customizing title,
 * and open starts the screen from any context.
 */
package org.ixvavel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.fragments.MenuListFragment;
import app.tabs.ToolbarActivity;

import org.ixvavel.android.R;

/**
 * Screen for ordering and removing the main tabs.
 */
public class UiTabListActivity extends ToolbarActivity {

    private static final String FRAGMENT_TAG = "fragment_menu_list";

    public static void open(Context context) {
        context.startActivity(new Intent(context, UiTabListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        setTitle(R.string.tabs_customize);
        // The fragment manager restores its fragments after recreation, such as a rotation, so the
        // fragment is added only when the tag is absent, which keeps a second copy from stacking
        // up.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MenuListFragment.newInstance(), FRAGMENT_TAG)
                    .commit();
        }
    }
}
