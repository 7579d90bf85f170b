/*
 * Shows the app name and the installed version name in one centred text view, placed in the
 * fragment_container frame of the shared activity_model_detail layout.
 */
package org.ixvavel.android.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.tabs.ToolbarActivity;

import org.ixvavel.android.R;

/**
 * App name and version.
 */
public class AboutActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        setTitle(R.string.settings_about);

        // version stays empty if the package lookup fails, and the screen then shows the name with
        // an empty second line.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the own package is always installed
        }

        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + version);
        FrameLayout container = findViewById(R.id.fragment_container);
        // The text view fills the whole container, and with centre gravity the two lines sit in
        // the middle of the screen.
        container.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
