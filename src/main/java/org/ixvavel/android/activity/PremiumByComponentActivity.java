package org.ixvavel.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.SkuDetails;

import app.dialog.RedeemCodeDialog;
import app.fragments.PremiumStoreFragment;
import app.model.Component;
import app.tabs.ToolbarActivity;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * In-app store of components (unlimited options and donations), hosting PremiumStoreFragment.
 */
public class PremiumByComponentActivity extends ToolbarActivity {

    public final String fragmentTag = "fragment_store";

    /**
     * Saved-state keys; the list-type key differs from the intent extra name
     * "component_list_type", so saved state and intent are read with different keys.
     */
    private static String listTypeKey = "component_type_list";
    private static String skuKey = "component_sku";

    private int listType = 0;
    private String sku;

    /**
     * Expects 100 for the store list or 200 for the donate list; any other value leaves the
     * toolbar title unchanged.
     */
    public static void startForListType(Context context, int type) {
        Intent i = new Intent(context, PremiumByComponentActivity.class);
        i.putExtra("component_list_type", type);
        context.startActivity(i);
    }

    /**
     * Opens the store list.
     */
    public static void start(Context context) {
        startForListType(context, 100);
    }

    /**
     * Opens the store list from the premium entry of the settings.
     */
    public static void showPremium(Activity activity) {
        startForListType(activity, 100);
    }

    /**
     * Opens the store list from the components entry of the settings.
     */
    public static void showComponents(Activity activity) {
        startForListType(activity, 100);
    }

    /**
     * Opens the donation list.
     */
    public static void showDonate(Context context) {
        startForListType(context, 200);
    }

    /**
     * Does nothing without an action bar. A non-null sku takes precedence over listType; an sku
     * without loaded details is reported and keeps the previous title.
     */
    private void updateTitle() {

        if (getSupportActionBar() == null)
            return;

        if ( sku != null) {
            Component c = getSettings().getComponentCache().getComponent(sku);
            SkuDetails p = c == null ? null : c.getDetails().getValue();
            if (p == null) {
                MainApp.reportError();
                return;
            }
            getSupportActionBar().setTitle(p.getTitle());
        }
        else {
            // 100 is the store list, 200 the donate list
            switch (listType) {
                case 100:
                    getSupportActionBar().setTitle(R.string.activity_store);
                    break;
                case 200:
                    getSupportActionBar().setTitle(R.string.activity_donate);
                    break;
                default:return;
            }
        }
    }

    /**
     * The fragment switched from one component to the whole store list.
     */
    public void onListTypeChanged() {
        // The sku is cleared because updateTitle would otherwise keep showing the product title.
        this.sku = null;
        this.listType = 100;
        this.updateTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        // Saved state wins over the launching intent, so a recreated activity keeps the list set
        // by showStore. Missing extras give listType 0 and a null sku.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt(listTypeKey);
            sku = savedInstanceState.getString(skuKey);
        }
        else if (getIntent() != null) {
            listType = getIntent().getIntExtra("component_list_type", 0);
            sku = getIntent().getStringExtra("component_sku");
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .add(R.id.fragment_container, PremiumStoreFragment.newInstance(listType, sku), "fragment_store")
                .commit();

        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so repeated calls do not stack duplicate store menu items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_store, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_redeem_promo_code)
            (new RedeemCodeDialog(PremiumByComponentActivity.this)).show();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(listTypeKey, listType);
        outState.putString(skuKey, sku);
        super.onSaveInstanceState(outState);
    }

}
