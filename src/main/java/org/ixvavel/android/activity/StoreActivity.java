package org.ixvavel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.b.ToolbarBaseActivity;
import org.ixvavel.android.i.RedeemPromoCodeDialog;
import org.ixvavel.android.j.StoreFragment;
import org.ixvavel.android.m.p1.StoreProduct;

/*
    Activity for displaying In App Store
 */
public class StoreActivity extends ToolbarBaseActivity {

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
        Intent i = new Intent(context, StoreActivity.class);
        i.putExtra("component_list_type", type);
        context.startActivity(i);
    }

    public static void startForSku(Context context, String sku) {
        Intent i = new Intent(context, StoreActivity.class);
        i.putExtra("component_sku", sku);
        context.startActivity(i);
    }

    /**
     * Does nothing without an action bar. A non-null sku takes precedence over listType; an sku
     * missing from the catalog goes to MainApp.handleError and keeps the previous title.
     */
    private void updateTitle() {

        if (getSupportActionBar() == null)
            return;

        if ( sku != null) {
            StoreProduct p = getApp().getProductCatalog().findBySku(sku);
            if (p == null) {
                MainApp.handleError();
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

    public void showStore() {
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
                .add(R.id.fragment_container, StoreFragment.newInstance(listType, sku), "fragment_store")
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
            (new RedeemPromoCodeDialog(StoreActivity.this)).show();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(listTypeKey, listType);
        outState.putString(skuKey, sku);
        super.onSaveInstanceState(outState);
    }

}
