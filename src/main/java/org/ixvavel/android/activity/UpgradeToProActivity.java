/*
 * Builds a vertical column of purchase buttons at runtime inside the fragment container. onCreate
 * asks getAdManager() to load product details, and the result callback posts showOffers to the UI
 * thread. showOffers adds one button per loaded product, followed by a restore button. A buy
 * button starts the purchase flow for its product id, and restore shows a toast with the number of
 * restored products.
 */
package org.ixvavel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import app.tabs.ToolbarActivity;

import pro.ProVersionManager;

import org.ixvavel.android.R;

/**
 * Offers the pro purchases (lifetime, monthly, yearly) and restoring earlier ones.
 */
public class UpgradeToProActivity extends ToolbarActivity {

    /**
     * Product ids in the order their buttons appear; showOffers looks each one up and skips it
     * when no details were loaded.
     */
    private static final String[] SKUS = {
            "premium_permanent", "monthly_subscription", "yearly_subscription"
    };

    private LinearLayout offers;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UpgradeToProActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        setTitle(R.string.upgrade_to_pro);

        offers = new LinearLayout(this);
        offers.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = findViewById(R.id.fragment_container);
        container.addView(offers, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The result code is not checked, so showOffers also runs after a failed load and then
        // shows only the restore button.
        getAdManager().loadSkuDetails(new ProVersionManager.ResultCallback() {
            @Override
            public void onResult(int resultCode, String debugMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOffers();
                    }
                });
            }
        });
    }

    /**
     * One button per product whose details were loaded, then the restore button.
     */
    private void showOffers() {
        // The callback can arrive after the screen was closed, and the views of a finishing
        // activity are left alone.
        if (isFinishing()) return;
        // Clearing first means that if showOffers runs again, the buttons are not added twice.
        offers.removeAllViews();
        // sku is final so that each click listener captures its own product id.
        for (final String sku : SKUS) {
            SkuDetails details = getAdManager().findSkuDetails(sku);
            if (details == null) continue;
            Button buy = new Button(this);
            // Product title on the first line of the button and price on the second.
            buy.setText(details.getTitle() + "\n" + details.getPrice());
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAdManager().launchPurchaseFlow(UpgradeToProActivity.this, sku);
                }
            });
            offers.addView(buy);
        }
        Button restore = new Button(this);
        restore.setText(R.string.upgrade_to_pro_restore);
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restorePurchases();
            }
        });
        offers.addView(restore);
    }

    private void restorePurchases() {
        getAdManager().restorePurchases(new ProVersionManager.SkusRestoredCallback() {
            @Override
            public void onSkusRestored(final List<String> skus) {
                // The callback's thread is not assumed, so the toast is posted to the UI thread;
                // its count is the size of the list passed back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UpgradeToProActivity.this,
                                getString(R.string.upgrade_to_pro_restored, skus.size()),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
