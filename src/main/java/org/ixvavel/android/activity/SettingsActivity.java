package org.ixvavel.android.activity;

import android.content.Intent;
import android.os.Bundle;

import app.fragments.BackupSettingsFragment;
import app.fragments.MainSettingsFragment;
import app.fragments.ReminderSettingsFragment;
import app.tabs.FragmentHostActivity;
import app.tabs.ToolbarActivity;
import app.taskui.BaseFragment2;
import app.taskui.SettingsFragment;

import org.ixvavel.android.R;

/**
 * Settings screens: the root list, and each nested screen opened on top of it with back
 * returning to the root.
 */
public class SettingsActivity extends ToolbarActivity implements FragmentHostActivity {

    private SettingsFragment settingsFragment;

    public static void open(android.content.Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getToolbar() == null) {
            setContentView(R.layout.activity_model_detail);
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MainSettingsFragment())
                    .commit();
        }
    }

    /**
     * A screen restored after a theme, text size or language change attaches inside
     * super.onCreate and sets its title there, so the toolbar is set up before it.
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (getToolbar() == null) {
            setContentView(R.layout.activity_model_detail);
        }
    }

    /**
     * Called by each settings fragment when it attaches; it then gets the activity results.
     */
    public void attachSettingsFragment(SettingsFragment fragment) {
        settingsFragment = fragment;
    }

    /**
     * Opens the nested screen of the preference with this key.
     */
    public void openScreen(String key) {
        SettingsFragment fragment;
        if ("settings_reminders".equals(key)) {
            fragment = new ReminderSettingsFragment();
        } else if (key != null && (key.startsWith("settings_backup") || key.startsWith("settings_data"))) {
            fragment = new BackupSettingsFragment();
        } else {
            fragment = new MainSettingsFragment();
        }
        Bundle args = new Bundle();
        args.putString("xmlName", key);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(key)
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (settingsFragment != null) {
            settingsFragment.onResultHandled(requestCode, resultCode, data);
        }
    }

    /**
     * Settings screens are not BaseFragment2s; their titles are set by the fragments themselves.
     */
    @Override
    public void setActiveFragment(BaseFragment2 fragment) {
    }
}
