package org.ixvavel.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.assets.DataImporter;
import app.assets.Scenario;

import org.ixvavel.android.MainApp;

/**
 * Replaces the current data with a demo scenario from the assets (extras scenario_name and
 * scenario_lang_dir), then restarts the app's data.
 */
public class AssetsDataImportService extends IntentService {

    public AssetsDataImportService() {
        super("AssetsDataImportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String name = intent.getStringExtra("scenario_name");
        String langDir = intent.getStringExtra("scenario_lang_dir");
        if (name == null || langDir == null) {
            Log.e("AssetsDataImportService", "Scenario not given");
            return;
        }
        Log.d("AssetsDataImportService", "Import scenario " + langDir + "/" + name);

        // The current data is dropped before the scenario is loaded.
        MainApp.from(this).getDataManager().deleteDatabase();

        new DataImporter(getApplicationContext(), "data", new Scenario(langDir, name, "")).importAll();

        MainApp.restart();
        MainApp.from(this).getDataManager().getRemindCache().reinstallRemindsSafe();
        MainApp.updateWidgets(this);
    }
}
