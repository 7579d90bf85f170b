/*
 * Preference screen that loads its preferences from the XML resource named by the "xmlName"
 * argument, or the main settings XML without one, and sets the action bar title from that name.
 * Nested preference screens are opened through SettingsActivity.openScreen, and the fragment
 * registers itself with a SettingsActivity host when attached.
 */
package app.taskui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import app.tabs.FragmentHostActivity;
import app.util.ResourceLookup;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.SettingsActivity;

public abstract class SettingsFragment extends PreferenceFragment {
    private PreferenceScreen screen;
    private String xmlName;

    /**
     * Titles exist only for "settings_interface" and "settings_reminders"; any other name, or no
     * name, gets the generic settings title.
     */
    protected int getTitleRes() {
        if(xmlName==null){
            return R.string.settings;
        }

        switch (xmlName){
            case "settings_interface":
                return R.string.settings_screen_interface;
            case "settings_reminders":
                return R.string.settings_screen_reminders;
        }

        return R.string.settings;
    }

    public void onResultHandled(int requestCode, int resultCode, Intent data) {
    }

    /**
     * screen is looked up in onResume, so before the first resume this does nothing; a null
     * preference is ignored as well.
     */
    protected void removePreferenceSafe(Preference pref) {

        if(screen==null){
            return;
        }

        if(pref==null) {
            return;
        }

        screen.removePreference(pref);

    }

    protected void showToast(int stringId) {
        showToastMessage(getString(stringId));
    }

    protected void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SettingsActivity) {
            ((SettingsActivity)activity).attachSettingsFragment(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int xmlId;
        if (getArguments()!=null && getArguments().containsKey("xmlName")) {
            // String.valueOf accepts any stored type; the id is then looked up by that name among
            // xml resources.
            xmlName = String.valueOf(getArguments().get("xmlName"));
            xmlId = ResourceLookup.getResourceId(getActivity(), ResourceLookup.ResourceType.xml, xmlName);
        } else {
            xmlId = R.xml.settings;
        }

        addPreferencesFromResource(xmlId);

        int titleId = getTitleRes();

        // Failures such as a host that is not a FragmentHostActivity or has no action bar are
        // swallowed, leaving the title unchanged.
        try {
            ((FragmentHostActivity) getActivity()).getSupportActionBar().setTitle(titleId);
        } catch (Exception e){
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen root, Preference pref) {
        super.onPreferenceTreeClick(root, pref);
        if (pref instanceof PreferenceScreen) {
            Activity activity = getActivity();
            ((SettingsActivity) activity).openScreen(pref.getKey());
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up on each resume; it is null when the loaded XML has no preference keyed
        // settings_root.
        screen = (PreferenceScreen) findPreference("settings_root");
    }


}
