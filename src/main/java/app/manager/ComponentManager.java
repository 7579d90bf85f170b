/*
 * Builds the catalogue of in-app products (unlimited options and donations) from parallel static
 * tables and keeps their billing details and purchases current through the Play Billing client.
 * Most public entry points go through runWhenQueried, which queries purchases once and then runs a
 * callback, and runWhenConnected, which creates and connects the client on demand or waits for a
 * connection already in progress. Purchase results arrive in onPurchasesResponse, which verifies
 * signatures, stores each purchase on its component, acknowledges it if needed and passes the
 * changed components to registered PurchaseListeners. State shared across calls is the connection
 * flags, lastQueryTime and the product lists. In a test environment no billing calls are made and
 * callbacks run at once.
 */
package app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.billing.AcknowledgeListener;
import app.billing.BillingStateListener;
import app.billing.ConsumeListener;
import app.billing.PurchasesListener;
import app.billing.PurchasesResponseListener;
import app.billing.SkuDetailsResponseListener;

import app.clock.HumanClockDay;
import app.dao.ComponentDao;
import app.dao.Dependency;
import app.helpers.AppPackages;
import app.model.Component;
import app.model.ComponentList;
import app.model.Report;

import app.crypto.KeyCodec;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import presenter.ModelPresenter;

import pro.ProVersionManager;

import app.security.SignatureVerifier;

import util.ArrayUtil;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Manages the in-app products (unlimited options and donations) and their purchases.
 */
public final class ComponentManager extends ModelPresenter<Component, ComponentDao>
        implements PurchasesResponseListener {

    /**
     * Tag for every Log call in this class.
     */
    private static final String LOG_TAG = "ComponentManager";

    /**
     * Last response code from billing setup; refreshDetailsOnConnect does nothing unless it is 0,
     * so this starting value blocks detail queries until a setup has succeeded.
     */
    private int billingResponseCode = -99;

    /** Is a connection to the billing service in progress? **/
    private boolean connecting=false;

    /** Set when purchases were queried; null means they are queried on the next request. **/
    private Long lastQueryTime = null;

    /** All registered listeners for recent purchases. */
    private final List<PurchaseListener> purchaseListeners = new ArrayList<>();

    /**
     * Billing client, created on the first connection.
     */
    private BillingClient billingClient;

    /**
     * Billing sku | product values
     */
    private static final String[] unlimitedSkus = {
            "task_of_schedules_create_unlimited",
            "reminders_create_unlimited",
            "checks_create_unlimited"
    };

    /**
     * Six unlimited skus: the three in unlimitedSkus, then three more; the constructor relies on
     * the merged order matching skuResIds and skuPrices.
     */
    private static final String[] allUnlimitedSkus = ArrayUtil.merge(new String[][] {
            unlimitedSkus,
            {
                    "attachments_unlimited",
                    "custom_tabs_unlimited",
                    "reports_create_unlimited"
            }
    });

    /** List of donation skus */
    private static final String[] donateSkus = {
            "donate_developers_001",
            "donate_developers_002",
            "donate_developers_003",
            "donate_developers_004",
            "donate_developers_005"
    };

    /** All of possible skus */
    private static final String[] allSkus = ArrayUtil.merge(new String[][] {
            allUnlimitedSkus,
            donateSkus
    });

    /** String array resources (title, description) for each sku */
    private static final int[] skuResIds = {
            R.array.sku_task_of_schedules_create_unlimited,
            R.array.sku_reminders_create_unlimited,
            R.array.sku_checks_create_unlimited,
            R.array.sku_attachments_unlimited,
            R.array.sku_custom_tabs_unlimited,
            R.array.sku_reports_create_unlimited,
            R.array.sku_donate_developers_001,
            R.array.sku_donate_developers_002,
            R.array.sku_donate_developers_003,
            R.array.sku_donate_developers_004,
            R.array.sku_donate_developers_005
    };

    /** Component type of each sku: 100 = unlimited option, 200 = donation */
    private static final int[] skuPrices = {
            100, 100, 100, 100, 100, 100,
            200, 200, 200, 200, 200
    };

    /** All products: unlimited options and donations */
    private final ComponentList products = new ComponentList();

    /** SKUs for our products: the unlimited options */
    private final ComponentList unlimitedProducts = new ComponentList();

    /** SKUs for our products: the donations */
    private final ComponentList donationProducts = new ComponentList();

    /**
     * Is the billing client connected?
     */
    private boolean billingReady;
    /**
     * Tokens already handed to consumeToken; created lazily on the first call and never cleared,
     * so each token is consumed at most once per manager.
     */
    private Set<String> pendingConsumeTokens;

    /**
     * Builds one Component per entry of allSkus and files it into products plus either
     * unlimitedProducts or donationProducts.
     */
    public ComponentManager(DataManager dataManager) {
        super(dataManager);
        final Resources res = getContext().getResources();
        final boolean testEnv = isTestEnvironment();
        // allSkus, skuPrices and skuResIds are parallel by index and must keep the same length
        // (11) and order; for example index 6 pairs donate_developers_001 with type 200 and its
        // own string array.
        for (int index = 0; index < allSkus.length; ++index) {
            final Component component = new Component();
            component.getSkuCode().setValue(allSkus[index]);
            component.getComponentType().setValue(skuPrices[index]);
            // Each string array resource needs at least two items: index 0 is the title, index 1
            // the body.
            final String[] values = res.getStringArray(skuResIds[index]);
            component.getContent().getTitle().setValue(values[0]);
            component.getContent().getBody().setValue(values[1]);
            products.add(component);
            switch (component.getComponentType().getValue()) {
                case 100:
                    // In a test environment every unlimited option starts as unlimited, so feature
                    // limits do not apply without a purchase.
                    if (testEnv) {
                        component.getIsUnlimitedField().setValue(true);
                    }
                    unlimitedProducts.add(component);
                    break;
                case 200:
                    donationProducts.add(component);
                    break;
                // Reached only if skuPrices holds a type other than 100 or 200; the component then
                // stays in products alone.
                default:
                    MainApp.logError();
                    break;
            }
        }
    }

    @Override
    protected ComponentDao createStore(DataManager dm) {
        return new ComponentDao(dm);
    }

    @Override
    public Dependency createRow(Component model) {
        return null;
    }

    @Override
    public void delete(Component component) { /* do nothing */ }

    /**
     * Refreshes titles and bodies from the newly attached context's resources, matching each
     * product back to its table index by sku.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // reload the localized texts of the products
        for (Component component : products) {
            for (int index = 0; index < allSkus.length; ++index) {
                if (allSkus[index].equals(component.getSkuCode().getValue())) {
                    final String[] values = context.getResources().getStringArray(skuResIds[index]);
                    component.getContent().getTitle().setValue(values[0]);
                    component.getContent().getBody().setValue(values[1]);
                }
            }
        }
    }

    public Component getComponent(String componentId) {
        return getProducts().findByName(componentId);
    }

    public ComponentList getDonationProducts() { return donationProducts; }

    public ComponentList getProducts() { return products; }

    public ComponentList getUnlimitedProducts() { return unlimitedProducts; }

    /**
     * Starts the purchase flow of the component, if its details are known.
     */
    public void launchPurchase(Activity activity, Component component) {
        // Purchases can only be launched once details have been fetched (see refreshDetailsList);
        // otherwise the call silently does nothing.
        final SkuDetails value = component.getDetails().getValue();
        if (value == null) return;
        // Forces the next runWhenQueried to query purchases again, so the outcome of this purchase
        // is picked up.
        resetQueryTime();
        runWhenConnected(() -> launchPurchaseFlow(component, activity));
    }

    /**
     * Checks whether the report can be saved and passes the result to the callback.
     */
    public void checkReportSave(Report report, ReportCallback callback) {
        Log.d(LOG_TAG, "Verify the ability to save a report");
        // May be null if the product is missing; it is passed through to the callback unchanged.
        Component component = products.findByName("reports_create_unlimited");
        // The callback runs only after purchases are known, because canSaveReport reads the
        // purchase state of reports_create_unlimited.
        runWhenQueried(() -> notifyReportSaveCheck(report, callback, component));
    }

    /**
     * Public key for the purchase signature verification.
     */
    private static final String publicKey = loadPublicKey();

    /**
     * True for the standard, lite and demo editions; in those editions billing is skipped and
     * limits are lifted.
     */
    public boolean isTestEnvironment() {
        AppPackages.isDemoEdition();
        return AppPackages.isStandardEdition()
                || AppPackages.isLiteEdition()
                || AppPackages.isDemoEdition();
    }

    /**
     * Notify and execute all purchases update listeners.
     *
     * @param purchases purchases and/or consumableProducts.
     */
    protected void notifyPurchaseListeners(ComponentList purchases) {
        Log.i(LOG_TAG, "Execute purchases update listeners. Count: " + purchaseListeners.size());
        // Listeners are called in registration order with the same list, which may be empty.
        for (PurchaseListener listener : purchaseListeners) {
            final Runnable action = () -> notifyListener(listener, purchases);
            // Fragment listeners are posted to their activity's UI thread; any other listener runs
            // synchronously on the calling thread, which may be a billing callback thread.
            if (listener instanceof Fragment) {
                final Fragment f = (Fragment) listener;
                // Fragment listeners are skipped when getActivity() is null or finishing; otherwise they run
                // through its runOnUiThread.
                if (null != f.getActivity() && !f.getActivity().isFinishing()) {
                    f.getActivity().runOnUiThread(action);
                }
            } else {
                action.run(); MainApp.logError();
            }
        }
    }

    /**
     * Called by the Billing Library when new purchases are available
     */
    @Override
    public void onPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        // Billing response code 0 means OK and 1 means the user cancelled; any other code, or a
        // null list, is only logged.
        final int resultCode = billingResult.getResponseCode();
        if ((resultCode != 0) || (list == null)) {
            // Handle any other error response codes.
            if (resultCode == 1) {
                Log.d(LOG_TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                Log.w(LOG_TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
            }
            return;
        }
        // Collects only components whose purchase passed signature verification and matched a
        // known sku.
        final ComponentList purchases = new ComponentList();
        for (Purchase purchase : list) {
            final Component component = findPurchasedComponent(purchase);
            if (component == null) continue;
            purchases.add(component);
            // Acknowledge the purchase if it hasn't already been acknowledged.
            final AcknowledgeListener listener = new AcknowledgeListener() {
                @Override
                public void onAcknowledgeResponse(BillingResult billingResult) {
                    // Runs for every acknowledge response, successful or not.
                    ProVersionManager.clearPurchases();
                    if (billingResult.getResponseCode() == 0) {
                        Log.d(LOG_TAG, "Purchase successfully confirmed");
                    } else {
                        Log.w(LOG_TAG, "Purchase not confirmed. Result code=" +
                                billingResult.getResponseCode());
                    }
                }
            };
            // Acknowledgement is sent only once per purchase; already acknowledged purchases are
            // just recorded.
            if (!purchase.isAcknowledged()) {
                Log.d(LOG_TAG, "Acknowledge the purchase if it hasn't already been acknowledged.");
                final AcknowledgePurchaseParams acknowledgeParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgeParams, listener);
            }
        }
        // Listeners are notified right away, without waiting for acknowledgement responses.
        notifyPurchaseListeners(purchases);
    }

    /**
     * Called when a purchase was consumed: clears the purchase of the matching components.
     *
     * @param billingResult the ResponseCode in this object should indicate whether
     *                      the consume call was a success or a failure
     * @param token         the Purchase Token of the consumed purchase
     */
    protected void onConsumeResponse(BillingResult billingResult, String token) {
        // Failed consumes leave every component untouched and notify no one.
        if (billingResult.getResponseCode() != 0) return;
        final ComponentList updated = new ComponentList();
        for (Component component : products) {
            final Purchase purchase = component.getPurchase().getValue();
            // A component is cleared only when its stored purchase carries exactly the consumed
            // token.
            if (purchase == null || !purchase.getPurchaseToken().equals(token)) {
                continue;
            }
            component.getPurchase().clearValue();
            updated.add(component);
        }
        notifyPurchaseListeners(updated);
    }

    /**
     * Queries the purchases if needed and then the missing details of the given skus
     * (of all products when the list is empty).
     *
     * @param skus skus to query
     */
    public void refreshDetails(List<String> skus) {

        // Chains the purchase query, the check that billing setup succeeded, and the detail query,
        // in that order.
        runWhenQueried(() -> refreshDetailsOnConnect(skus));
    }

    /**
     * A null or empty vararg yields an empty list, which refreshDetailsList treats as every
     * product.
     */
    public void queryDetails(String ... sku) {
        final List<String> skus = new ArrayList<>();
        if (sku != null) {
            skus.addAll(Arrays.asList(sku));
        }
        refreshDetails(skus);
    }

    /**
     * Queries only the three skus of unlimitedSkus, not the three extra unlimited ones.
     */
    public void queryUnlimitedDetails() {
        queryDetails(unlimitedSkus);
    }

    /**
     * Does run {@link #queryPurchases2(Runnable)} whenever queried again. Does not query immediately
     * in the current moment.
     */
    public void resetQueryTime() {
        this.lastQueryTime = null;
    }

    /**
     * An empty sku list means the details of all products are fetched, limited to those not yet
     * loaded.
     */
    public void refreshAllDetails(Runnable onResult) {
        refreshDetailsList(new ArrayList<>(), onResult);
    }

    public void refreshSkuDetails(String sku) {
        refreshSkuDetailsAndRun(sku, null);
    }

    public void refreshSkuDetailsAndRun(String sku, Runnable onResult) {
        final List<String> skus = new ArrayList<>();
        if (sku != null) {
            skus.add(sku);
        }
        refreshDetailsList(skus, onResult);
    }

    /**
     * Queries the purchases once, unless already done or in a test environment, then runs the callback.
     */
    public void runWhenQueried(Runnable onQueried) {
        // lastQueryTime is set before the asynchronous query finishes, so a second call meanwhile
        // runs its callback at once without waiting for purchases.
        if (lastQueryTime == null && !isTestEnvironment()) {
            lastQueryTime = System.currentTimeMillis();
            // If the connection or the query fails, onQueried is never run, and no new query is
            // made until resetQueryTime.
            runWhenConnected(() -> queryPurchases2(onQueried));
            return;
        }
        // Already queried or test environment: the callback runs synchronously on the caller's
        // thread.
        if (onQueried != null) {
            onQueried.run();
        }
    }

    /**
     * Catches any exception from one listener so it cannot stop the others or the billing
     * callback.
     */
    private static void notifyListener(PurchaseListener listener, ComponentList purchases) {
        try {
            listener.onPurchases(purchases);
        } catch (Exception e) { e.printStackTrace(); MainApp.logError();  }
    }

    private void refreshDetailsOnConnect(List<String> skus) {
        // Skips the detail query when the last billing setup did not end with code 0.
        if (billingResponseCode != 0) {
            return;
        }
        refreshDetailsList(skus, null);
    }

    /**
     * Stores each returned SkuDetails on the product with the same sku, then runs onResult whether
     * the query succeeded or not.
     */
    private void querySkuDetails(List<String> skus, SkuDetailsParams.Builder params, Runnable onResult) {
        Log.d(LOG_TAG, "Query products details: " + skus);
        final long start = System.currentTimeMillis();
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                final int resultCode = responseCode.getResponseCode();
                Log.i(LOG_TAG, "Querying products details elapsed time: " +
                        (System.currentTimeMillis() - start) + "ms");
                if (resultCode != 0 || skuDetailsList == null) {
                    Log.w(LOG_TAG, "queryProductDetails() got an error response code: " + resultCode);
                } else for (SkuDetails details : skuDetailsList) {
                    Log.d(LOG_TAG, "Got details. " + details);
                    // A sku returned by the store but absent from allSkus is reported and ignored.
                    Component product = products.findByName(details.getSku());
                    if (product == null) {
                        MainApp.logError();
                    } else {
                        product.getDetails().setValue(details);
                    }
                }
                if (onResult != null) {
                    onResult.run();
                }
            }
        };
        // Uses billingClient directly, so it must be reached only after runWhenConnected has
        // created the client.
        billingClient.querySkuDetailsAsync(params.build(), listener);
        // second query whose result is ignored
        billingClient.querySkuDetailsAsync(
                params.build(),
                (BillingResult billingResult1, List<SkuDetails> skuDetailsList) -> {
                    ignoreResponse(billingResult1, skuDetailsList);
                }
        );
    }

    /**
     * Test environments skip billing and report completion at once, so onResult always runs there.
     */
    public void refreshDetailsList(List<String> skus, Runnable onResult) {
        if (isTestEnvironment()) {
            if (onResult != null) {
                onResult.run();
            }
            return;
        }
        if (skus == null) {
            skus = new ArrayList<>();
        }
        final List<String> toQuery = new ArrayList<>();
        for (Component component : products) {
            String sku = component.getSkuCode().getValue();
            boolean found = false;
            // With a non-empty filter only listed skus are considered; with an empty one every
            // product is, e.g. [checks_create_unlimited] restricts the query to that sku alone.
            if (skus.size()>0) {
                for (String itm : skus) {
                    if (sku.equals(itm)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    continue;
                }
            }
            // Products whose details are already loaded are never queried again.
            if (component.getDetails().isNull()) {
                toQuery.add(sku);
            }
        }
        // Nothing missing, so onResult runs immediately; e.g. a filter naming a product whose
        // details are loaded ends here.
        if (toQuery.size() == 0) {
            if (onResult != null) {
                onResult.run();
            }
            return;
        }
        // skus to fetch
        SkuDetailsParams.Builder
                params = SkuDetailsParams.newBuilder()
                .setSkusList(toQuery)
                .setType("inapp");
        // Goes through runWhenQueried so purchases are known before details are requested.
        runWhenQueried(() -> querySkuDetails(toQuery, params, onResult));
    }

    /**
     * Existing reports and test environments are always allowed; a new report is allowed while its
     * day has fewer than 3 reports.
     */
    private boolean canSaveReport(Report report) {
        if (!report.isNew() || isTestEnvironment()) {
            return true;
        }
        // new report
        HumanClockDay calc = report.getCalc().getValue();
        // A report without a day is counted against today.
        if (calc == null) {
            MainApp.logError();
            calc = HumanClockDay.now();
        }
        Component component;
        int allowedPerDay;
        // Example: with 2 reports already on that day the new one is allowed; with 3 the unlimited
        // option decides.
        if (getComponent().getReportCache().findByDay(calc).size() < (allowedPerDay=3)) {
            return true; // can be appended - daily limit has not been reached
        }
        // If the product is not found the report is allowed.
        if ((component = getComponent("reports_create_unlimited")) != null) {
            if (!component.isPresent() && !component.isUnlimited()) {
                Log.d(LOG_TAG, "Report can not be append in day. " + report.toString());
                return false; // can not be appended - daily limit has been reached
            }
        }
        return true;
    }

    private void notifyReportSaveCheck(Report report, ReportCallback  callback,
                                            Component component) {
        boolean result = canSaveReport(report);
        Log.d(LOG_TAG, result ? "Report can be saved" : "Report can not be saved. Need to buy");
        if (callback != null) {
            callback.onResult(result, component);
        }
    }

    /**
     * Creates the client once and registers this manager as its listener, so later purchase
     * updates reach onPurchasesResponse.
     */
    private void createBillingClient() {
        if (billingClient != null) return;
        Log.d(LOG_TAG, "Creating Billing client.");
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(this)
                .enablePendingPurchases().build();
    }

    /**
     * Requires a connected client and loaded details; the result of the flow arrives later through
     * onPurchasesResponse.
     */
    private void launchPurchaseFlow(Component component, Activity activity) {
        SkuDetails skuDetails = component.getDetails().getValue();
        Log.d(LOG_TAG, "Launching in-app purchase flow.");
        final BillingFlowParams dp =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
        billingClient.launchBillingFlow(activity, dp);
    }

    /**
     * The connecting flag lets runWhenConnected hold back other callers until setup has answered.
     */
    private void startConnection(Runnable onConnected) {
        createBillingClient();
        this.connecting = true;
        // establish a connection to Google Play
        billingClient.startConnection(new BillingStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int resultCode = billingResult.getResponseCode();
                Log.d(LOG_TAG, "Setup finished. Response code: " + resultCode);
                billingResponseCode = resultCode;
                // onConnected runs only on success, and before connecting is cleared, so a
                // runWhenConnected call made from inside it is routed to the waiting thread.
                if (resultCode == 0) {
                    billingReady = true;
                    if (onConnected != null) onConnected.run();
                }
                connecting = false;
            }
            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, the next connectAndRun starts a new connection instead of
                // using the client.
                billingReady = false;
            }
        });
    }

    /**
     * An IOException from verification counts as an invalid signature, so the purchase is skipped.
     */
    private boolean isSignatureValid(String signedData, String signature) {
        if (publicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException(
                    "Please update your app's public key at: " + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        try {
            // Throws instead of verifying if the key contains the text checked above.
            return SignatureVerifier.verify(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Serialises connection attempts: with none in progress the work starts on the caller's
     * thread, otherwise a new thread waits for the current attempt first.
     */
    private void runWhenConnected(Runnable onConnected) {
        Runnable runnable = () -> connectAndRun(onConnected);
        if (!this.connecting) {
            runnable.run();
        } else {
            // wait for the running connection attempt in the background
            new Thread(() -> {
                waitThenRun(runnable);
            }).start();
        }
    }

    private static void ignoreResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {}

    /**
     * With the client already ready the callback runs at once; otherwise it runs only if the new
     * setup succeeds.
     */
    private void connectAndRun(Runnable callback) {
        if (billingReady) {
            callback.run();
        } else {
            startConnection(callback);
        }
    }

    /**
     * Polls every 100 ms and gives up after roughly 1000 polls (about 100 seconds), clearing
     * connecting so callers are not blocked for good.
     */
    private void waitThenRun(Runnable callback) {
        int safety = 1_000;
        while (connecting) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, e.toString());
            }
            if (safety-- < 0) {
                connecting = false;
                break;
            }
        }
        callback.run();
    }

    /**
     * Fetches the owned in-app purchases and feeds them through onPurchasesResponse as if they
     * were a purchase update.
     */
    private void queryPurchases2(Runnable onResult) {
        Log.d(LOG_TAG, "Querying inventory.");
        final long start = System.currentTimeMillis();
        billingClient.queryPurchasesAsync("inapp", new PurchasesListener() {
            @Override
            public void onPurchasesResponse(BillingResult responseCode, List<Purchase> result) {
                Log.i(LOG_TAG, "Querying purchases elapsed time: " +
                        (System.currentTimeMillis() - start) + "ms");
                // On an error the callback is dropped, so anything chained through runWhenQueried
                // does not run.
                if (responseCode.getResponseCode() != 0) {
                    Log.w(LOG_TAG, "queryPurchases() got an error response code: " +
                            responseCode.getResponseCode());
                    return;
                }
                Log.d(LOG_TAG, "Query inventory was successful.");
                // Listeners are notified before onResult runs, so callers see updated purchase
                // state.
                ComponentManager.this.onPurchasesResponse(responseCode, result);
                if (onResult != null) onResult.run();
            }
        }
        );
    }

    private void consumePurchase(ConsumeParams params, ConsumeListener listener) {
        billingClient.consumeAsync(params, listener);
    }

    /**
     * Returns the component that now holds the purchase, or null when the signature fails or the
     * sku is unknown.
     */
    private Component findPurchasedComponent(Purchase purchase) {
        // Should skip the bad purchase
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(LOG_TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return null;
        }
        Log.d(LOG_TAG, "Got a verified purchase: " + purchase);
        Component component;
        final List<?> skus = purchase.getSkus();
        // Only the first sku of a purchase is used to find its component.
        final String sku = (String) skus.get(0);
        if ((component = getProducts().findByName(sku)) != null) {
            component.getPurchase().setValue(purchase);
        } else {
            MainApp.logError("Component not found. Sku: " + sku);
        }
        return component;
    }

    /**
     * Runs once during class initialisation, since publicKey is a static final field set from it.
     */
    private static String loadPublicKey() {
        String all = KeyCodec.decode("OSYtLSsDNWAjFxsxDwYILlVZUy0sJSoiLiMmN28wSDENLiQjKgtlIC48MS4MHitRLEcNBwMFFwA7Bl5EGxg8EApWJQA6P28zHRhvUjsFJTp3MykkWwMCLBM8JXoqByc4MBQxCh1rKlo3PwIrIQ8mGnssISEuKiQ4MxRWJlYKHhkSNi8QO2cUHSN4UyZRXj1EAB0kPUAdG1UFE3ovCQgNIC4PXjl3JVoJGilWJgkBNkQOABQDIB5VOQJgWl4vOjooWxdeEG8jIzQLAT9ZWyFUDzkjDRY2HQo/Qk0pWxI6ERgxDw9YAD4MEVslBRItMXgTFTw0NjsYEENDAQ4aJBcWJwMQOXlXIDkQPiYYUSkfBzYpAi0XQA0bJV9SBjMmFwkuPQlWAjdVX1dXBggERFwIJzV0TDUKPRR+EA4CBy0DOgE6FU9VKjwGUFoZDQtkKy0sJjUAOxBcExsDCiI4AQUSPkdLFhU0GCwUBggkJWEXOF8VJQRKMCJJFiUHGRZcFQNYR38oNDERJi8=", "owner@mail.example");
        return all;
    }

    public void addPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListeners.add(purchaseListener);
    }

    public void removePurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListeners.remove(purchaseListener);
    }

    /**
     * Consumes the purchase with the given token, unless it is already scheduled.
     */
    public void consumeToken(String purchaseToken) {
        final String token = purchaseToken;
        // The set is created on the first call; later calls skip a token already in it.
        if (null == pendingConsumeTokens) {
            pendingConsumeTokens = new HashSet<>();
        } else if (pendingConsumeTokens.contains(token)) {
            Log.i(LOG_TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Mark the token as pending.
        pendingConsumeTokens.add(token);
        final ConsumeListener listener = new ConsumeListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // Passes the token captured here rather than the one returned, so the cleared
                // components match what was requested.
                ComponentManager.this.onConsumeResponse(billingResult, token);
            }
        };
        // Call the Google Play Billing Library to consume the token.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        // The consume request is sent only after a successful connection.
        runWhenConnected(
                () -> {
                    consumePurchase(consumeParams, listener);
                }
        );
    }

    /**
     * Receives whether a report may be saved together with the reports_create_unlimited product,
     * which may be null.
     */
    public interface ReportCallback {

        void onResult(boolean isSaveable, Component component);
    }

    /**
     * Registered through addPurchaseListener; a Fragment implementation is called on its UI
     * thread, any other synchronously.
     */
    public interface PurchaseListener {

        /**
         * Called with the components whose purchases have changed.
         */
        void onPurchases(ComponentList purchases);
    }
}
