/*
 * Manages in-app purchases and Pro entitlements on top of the billing library, and checks
 * free-tier limits against the app database. Each billing operation goes through connectAndRun,
 * which creates or reconnects the per-instance billingClient and then calls a
 * BillingReadyCallback. The query methods chain an in-app request and then a subscription request,
 * and hand their results to the listener classes of this package. Verified purchases, purchase
 * history, product details and the computed status live in static fields, so a result loaded
 * through one instance is visible to every other. Operations that finish through notifyResult or
 * the status and restore listeners end the connection, and purchase-flow results arrive in
 * onPurchasesUpdated.
 */
package pro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.clock.HumanClockDay;

import app.crypto.KeyCodec;

import app.model3.ModelList;

import app.dialog.ThankYouDialog;

import app.helpers.AppPackages;
import app.helpers.AppSettings;

import app.manager.DataManager;
import app.manager.TaskManager2;

import app.model.Report;
import app.model.Task;

import app.security.SignatureVerifier;

import app.tabs.BaseActivity;


import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.PremiumByComponentActivity;
import org.ixvavel.android.activity.UpgradeToProActivity;

/**
 * Class for DB session and billing tasks is pro-package.
 * <p>
 * DB session and billing connection.
 */
@SuppressWarnings("unused")
public class ProVersionManager implements PurchasesUpdatedListener {

    /**
     * Log tag, also imported statically by the listener classes of this package.
     */
    static final String TAG = "ProVersionManager";

    /**
     * computeProStatus returns STATUS_UNLIMITED_FEATURES for a purchased SKU in this list, unless
     * an earlier purchase in the scan already matched another group.
     */
    private static final String[] unlimitedFeatureSkus = new String[]{
            SKU.SKU_TASK_SCHEDULES_CREATE_UNLIMITED,
            SKU.SKU_REMINDERS_CREATE_UNLIMITED,
            SKU.SKU_CHECKS_CREATE_UNLIMITED,
            SKU.SKU_ATTACHMENTS_UNLIMITED,
            SKU.SKU_REPORTS_CREATE_UNLIMITED,
            SKU.SKU_CUSTOM_TABS_UNLIMITED
    };

    private static final String[] donationSkus = new String[]{
            SKU.SKU_DONATE_DEVELOPERS_001,
            SKU.SKU_DONATE_DEVELOPERS_002,
            SKU.SKU_DONATE_DEVELOPERS_003,
            SKU.SKU_DONATE_DEVELOPERS_004,
            SKU.SKU_DONATE_DEVELOPERS_005
    };

    /**
     * Static, so details loaded by any instance serve all of them; loadSkuDetails skips the
     * billing query while this holds at least one entry.
     */
    private static List<SkuDetails> skuDetails; // updated when in app products are loaded
    /**
     * Holds only purchases whose signature verified. Null means not loaded yet or cleared, and
     * loadProStatus treats that as the cue to query; an empty list counts as loaded.
     */
    private static List<Purchase> purchases;
    /**
     * Package-private because RestoreHistoryListener and RestorePurchasesListener read it
     * directly; like purchases, it holds only records that verified.
     */
    static List<PurchaseHistoryRecord> purchaseHistory;
    /**
     * Cached result of computeProStatus, recomputed after every update of purchases or history and
     * read by getProStatus and every entitlement check.
     */
    private static int proStatus = ProVersionManager.STATUS_NONE;
    /**
     * Per instance and null between connections: endBillingConnection and a service disconnect
     * reset it, and initBillingClient builds a new one on the next connectAndRun.
     */
    BillingClient billingClient;

    private final Context context;
    private DataManager database;

    /**
     * Computed once when the class loads and read by verifySignature for every purchase and
     * history record.
     */
    private final static String publicKey = loadPublicKey();

    @NonNull
    public Context getContext() {
        return context;
    }

    public ProVersionManager(Context context) {
        this.context = context;
    }

    @NonNull
    public DataManager getDatabase() {
        // A BaseActivity host supplies its own settings object; only without such a host is a
        // DataManager created, and it is then made once per instance and reused.
        BaseActivity host = getHost();
        if (host != null) return host.getSettings();

        if (database != null) return database;

        database = new DataManager(getContext());
        return database;
    }

    /**
     * Product ids sent to the billing service. The premium and subscription ids decide the status
     * in computeProStatus and are the ones loadSkuDetails requests.
     */
    public static class SKU {
        static final String SKU_TASK_SCHEDULES_CREATE_UNLIMITED = "task_of_schedules_create_unlimited";
        static final String SKU_REMINDERS_CREATE_UNLIMITED = "reminders_create_unlimited";
        static final String SKU_CHECKS_CREATE_UNLIMITED = "checks_create_unlimited";
        static final String SKU_ATTACHMENTS_UNLIMITED = "attachments_unlimited";
        static final String SKU_REPORTS_CREATE_UNLIMITED = "reports_create_unlimited";
        static final String SKU_CUSTOM_TABS_UNLIMITED = "custom_tabs_unlimited";
        private static final String SKU_DONATE_DEVELOPERS_001 = "donate_developers_001";
        private static final String SKU_DONATE_DEVELOPERS_002 = "donate_developers_002";
        private static final String SKU_DONATE_DEVELOPERS_003 = "donate_developers_003";
        private static final String SKU_DONATE_DEVELOPERS_004 = "donate_developers_004";
        private static final String SKU_DONATE_DEVELOPERS_005 = "donate_developers_005";
        static final String SKU_PREMIUM_PERMANENT = "premium_permanent"; //inapp
        static final String SKU_PREMIUM_PERMANENT_NO_DISCOUNT = "premium_permanent_no_discount"; //inapp
        static final String SKU_MONTHLY_SUBSCRIPTION = "monthly_subscription"; //subs
        static final String SKU_YEARLY_SUBSCRIPTION = "yearly_subscription"; //subs
    }

    /**
     * The status values are only compared for equality in this file, never by size, so their
     * numeric order carries no meaning here.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_YEARLY = 10;
    public static final int STATUS_LIFETIME = 100;
    public static final int STATUS_UNLIMITED_FEATURES = 1000;

    /**
     * Save purchase history.
     *
     * @param purchaseHistoryRecordList purchase history records
     */
    private void updatePurchaseHistory(List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        // The static list is cleared and refilled instead of replaced, so any code already holding
        // the list sees the new records.
        if (purchaseHistory == null) {
            purchaseHistory = new ArrayList<>();
        } else {
            purchaseHistory.clear();
        }

        for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
            // Records that fail verification are logged and dropped, so the stored history can be
            // shorter than the response.
            if (verifySignature(record.getOriginalJson(), record.getSignature())) {
                purchaseHistory.add(record);
            } else {
                Log.i(TAG, "Got a history purchase: " + record +
                        "; but signature is bad. Skipping...");
            }
        }

        // computeProStatus reads the cached purchases and the resource flag, not the history, so
        // this call only refreshes proStatus from purchases already stored.
        proStatus = computeProStatus();
    }

    /**
     * Save response with new purchases.
     *
     * @param purchases list of purchases
     */
    private void updatePurchases(List<Purchase> purchases) {

        // The parameter shadows the static field of the same name, which is why the field is
        // qualified with the class name throughout this method.
        if (ProVersionManager.purchases == null)
            ProVersionManager.purchases = new ArrayList<>();
        else
            ProVersionManager.purchases.clear();

        // Only verified purchases reach the cache; a purchase with a bad signature is skipped
        // entirely and can never be acknowledged or grant status.
        for (Purchase purchase : purchases) {
            if (verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                ProVersionManager.purchases.add(purchase);
            } else {
                Log.i(TAG, "Got a purchase: " + purchase +
                        "; but signature is bad. Skipping...");
            }
        }

        proStatus = computeProStatus();
        Log.d(TAG, "Update purchased. Pro status " + proStatus);
    }

    /**
     * Called by SubsDetailsListener with the merged in-app and subscription details; the old
     * entries are discarded, and data must not be null because addAll iterates it.
     */
    final void updateSkuDetails(List<SkuDetails> data) {
        if (skuDetails == null)
            skuDetails = new ArrayList<>();
        else
            skuDetails.clear();

        skuDetails.addAll(data);
        Log.i(TAG, "Update product details. Count=" + skuDetails.size());
    }

    private boolean verifySignature(String signedData, String signature) {

        // Throws instead of returning false while the decoded key still contains that marker text,
        // so every verification fails with an exception until a real key is built in.
        if (publicKey.contains("CONSTRUCT_YOUR"))
            throw new RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY");

        try {
            return SignatureVerifier.verify(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    public static void clearPurchases() {
        // Setting purchases back to null makes the next loadProStatus query the billing service
        // again; cached product details are kept.
        proStatus = 0;
        ProVersionManager.purchases = null;
        ProVersionManager.purchaseHistory = null;
        Log.i(TAG, "Clear purchased");
    }

    /**
     * Returns main status for currently owned purchase.
     * <p>
     * Returns STATUS_UNLIMITED_FEATURES, STATUS_LIFETIME, STATUS_YEARLY or STATUS_NONE.
     */
    private int computeProStatus() {
        // An empty or missing list returns STATUS_NONE before the resource flag is checked, so
        // that flag raises the status only when at least one purchase is cached.
        if (ProVersionManager.purchases == null || ProVersionManager.purchases.size() == 0) {
            return STATUS_NONE;
        }

        // Purchases are scanned in list order, and the first purchased SKU that belongs to any
        // group decides the result. For example, a purchased attachments_unlimited listed before a
        // purchased premium_permanent yields STATUS_UNLIMITED_FEATURES (1000) rather than
        // STATUS_LIFETIME (100).
        for (Purchase purchase : ProVersionManager.purchases) {
            // Pending and other non-purchased states are skipped, so they never grant status.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Log.d(TAG, "Not purchased. " + purchase);
                continue;
            }
            Log.d(TAG, "Purchased. " + purchase);
            for (String sku : purchase.getSkus()) {
                if (SKU.SKU_PREMIUM_PERMANENT.equals(sku)) {
                    return STATUS_LIFETIME;
                } else if (SKU.SKU_MONTHLY_SUBSCRIPTION.equals(sku)
                        || SKU.SKU_YEARLY_SUBSCRIPTION.equals(sku)) {
                    return STATUS_YEARLY;
                } else {
                    for (String s : unlimitedFeatureSkus) {
                        if (s.equals(sku)) {
                            return STATUS_UNLIMITED_FEATURES;
                        }
                    }
                }
            }
        }
        // Reached only when purchases exist but none matched a group; the non-empty resource flag
        // then gives STATUS_YEARLY.
        if (isFreeRussian()) {
            return STATUS_YEARLY;
        }
        return STATUS_NONE;
    }

    /**
     * Checks whether a specific purchase is owned in the purchased state.
     *
     * @param sku SKU of target purchase.
     * @return true if the purchase is found and purchased.
     */
    private boolean hasPurchase(String sku) {
        // Only the first cached purchase containing the SKU is checked, and its state alone
        // decides the answer.
        Purchase purchase = findPurchase(sku);
        if (purchase == null) return false;
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    public void loadSkuDetails(final ResultCallback callback) {
        // With cached details, the callback gets code 0 through notifyResult, which also ends any
        // open billing connection, and no query is made.
        if (skuDetails != null && skuDetails.size() > 0) {
            notifyResult(callback, 0, null);
            return;
        }
        List<String> inAppSkusList = new ArrayList<>();
        // Product skus
        inAppSkusList.add(SKU.SKU_PREMIUM_PERMANENT);
        inAppSkusList.add(SKU.SKU_PREMIUM_PERMANENT_NO_DISCOUNT);

        List<String> subsSkusList = new ArrayList<>();
        // Subscriptions skus
        subsSkusList.add(SKU.SKU_MONTHLY_SUBSCRIPTION);
        subsSkusList.add(SKU.SKU_YEARLY_SUBSCRIPTION);

        // ProductDetailsQuery connects and requests the in-app list; InAppDetailsListener then
        // requests the subscription list, and SubsDetailsListener stores both and calls back.
        connectAndRun(new ProductDetailsQuery(this, inAppSkusList, subsSkusList, callback));
    }

    /**
     * Restore lost purchases
     *
     * @param listener Return skus list
     */
    public void restorePurchases(final SkusRestoredCallback listener) {
        // Starts empty and is filled only by RestorePurchasesListener, so an empty history or a
        // failed query reports an empty list.
        List<String> restoredSkus = new ArrayList<>();

        queryPurchaseHistory(new RestoreHistoryListener(this, listener, restoredSkus));
    }

    /**
     * Check purchased subscription status
     *
     * @param listener Called after loading purchased subscriptions info. Return status
     */
    public void loadProStatus(final ProStatusCallback listener) {
        // A non-null cache, even an empty one, answers at once on the calling thread; otherwise
        // ProStatusListener answers later, possibly posted to the UI thread.
        if (ProVersionManager.purchases != null) {
            listener.onProStatus(getProStatus());
            return;
        }

        queryAllPurchases(new ProStatusListener(this, listener));
    }

    /**
     * Simple service interface for callback notification.
     */
    public interface ResultCallback {
        void onResult(int resultCode, String debugMessage);
    }

    /**
     * Interface for callback connection to the Billing system.
     */
    interface BillingReadyCallback {

        // Load finished
        void onConnected(int resultCode, String debugMessage);
    }

    final void notifyResult(final ResultCallback callback, final int resultCode, final String debugMessage) {

        // On an Activity the callback is posted to the UI thread, and for a finishing Activity it
        // is skipped. Otherwise it runs directly on the current thread.
        if (getContext() instanceof Activity) {
            if (!((Activity) getContext()).isFinishing()) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(resultCode, debugMessage);
                    }
                });
            }
        } else {
            callback.onResult(resultCode, debugMessage);
        }

        // Runs right after the post, so the connection can already be closed when the posted
        // callback runs; it is ended even when the callback was skipped.
        endBillingConnection();
    }

    /**
     * Interface for callback purchases.
     */
    interface PurchasesCallback {

        // Load finished
        void onPurchases(int responseCode, List<Purchase> list, String debugMessage);
    }

    /**
     * Load full purchases set.
     * <p>
     * Calling methods must to call {@link #endBillingConnection()} at the end.
     */
    private void queryAllPurchases(final PurchasesCallback listener) {

        connectAndRun(new BillingReadyCallback() {
            @Override
            public void onConnected(int resultCode, String debugMessage) {
                // A failed connection reaches the listener with a null list, the same shape
                // queryPurchases uses for a failed query.
                if (resultCode == BillingResponseCode.OK) {
                    queryPurchases(listener);
                } else {
                    listener.onPurchases(resultCode, null, debugMessage);
                }
            }
        });
    }

    /**
     * Load purchase history.
     * <p>
     * Calling methods must to call {@link #endBillingConnection()} at the end.
     */
    private void queryPurchaseHistory(final PurchaseHistoryCallback listener) {

        connectAndRun(new BillingReadyCallback() {
            @Override
            public void onConnected(int resultCode, String debugMessage) {
                // On failure the listener gets a null list and the connection-layer message; the
                // caller must still end the connection.
                if (resultCode == BillingResponseCode.OK) {
                    queryPurchaseHistoryRecords(listener);
                } else {
                    listener.onPurchaseHistory(resultCode, null, debugMessage);
                }
            }
        });
    }

    private void queryPurchaseHistoryRecords(final PurchaseHistoryCallback listener) {

        Log.i(TAG, "Billing query in-app purchases history.");
        // In-app history comes first and subscription history second. Only when both succeed are
        // the lists merged and stored; after any failure the previous static history stays
        // unchanged.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult responseCode, List<PurchaseHistoryRecord> purchases) {

                Log.i(TAG, "Response subs purchases history. ResponseCode=" + responseCode.getResponseCode()
                        + ", Purchases=" + purchases.size());

                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Billing query subs purchases history.");
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS,
                            new PurchaseHistoryResponseListener() {
                                @Override
                                public void onPurchaseHistoryResponse(BillingResult responseCode,
                                              List<PurchaseHistoryRecord> purchasesList) {

                                    Log.i(TAG, "Response subs purchases history. ResponseCode=" + responseCode.getResponseCode()
                                            + ", Purchases=" + purchasesList.size());

                                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // The subscription records are appended to the in-app
                                        // list, so the listener receives the merged list including
                                        // records that fail verification, while purchaseHistory
                                        // keeps only the verified ones.
                                        purchases.addAll(purchasesList);
                                        updatePurchaseHistory(purchases);
                                        listener.onPurchaseHistory(responseCode.getResponseCode(),
                                                purchases, null);
                                    } else {
                                        listener.onPurchaseHistory(
                                                responseCode.getResponseCode(), null, responseCode.getDebugMessage());
                                    }
                                }
                            });
                } else {
                    listener.onPurchaseHistory(responseCode.getResponseCode(), null, responseCode.getDebugMessage());
                }
            }
        });
    }

    /**
     * Package-private because RestoreHistoryListener calls it on the connection that
     * queryPurchaseHistory opened. It needs a connected billingClient, since it calls it without
     * connecting.
     */
    final void queryPurchases(final PurchasesCallback listener) {

        Log.i(TAG, "Billing query in-app purchases.");
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult responseCode, List<Purchase> purchases) {
                        Log.i(TAG, "Response in-app purchases. ResponseCode=" + responseCode.getResponseCode()
                                + ", Purchases=" + purchases.size());

                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The subscription query starts only after the in-app query succeeded,
                            // so any failure skips the update and leaves the cached purchases and
                            // status as they were.
                            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                                    new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult responseCode,
                                                      List<Purchase> purchasesList) {
                                            Log.i(TAG, "Response subs purchases. ResponseCode=" + responseCode.getResponseCode()
                                                    + ", Purchases=" + purchasesList.size());

                                            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // The listener gets the merged list including
                                                // purchases that failed verification; the static
                                                // cache gets only verified ones through
                                                // updatePurchases.
                                                purchases.addAll(purchasesList);
                                                updatePurchases(purchases);
                                                listener.onPurchases(BillingClient.BillingResponseCode.OK,
                                                        purchases, null);
                                            } else {
                                                listener.onPurchases(responseCode.getResponseCode(), null, responseCode.getDebugMessage());
                                            }
                                        }
                                    });
                        } else {
                            listener.onPurchases(responseCode.getResponseCode(), null, responseCode.getDebugMessage());
                        }
                    }
                });
    }


    /**
     * Initialize {@link #billingClient} if it is not initialized.
     */
    private void initBillingClient() {
        // Keeps an existing client, even one that is not connected; connectBilling handles its
        // state.
        if (billingClient != null) return;

        Log.d(TAG, "Creating Billing client.");

        // Registering this object as the listener routes purchase-flow results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    final void endBillingConnection() {
        // Calling it when no client exists does nothing, so several listeners in one chain can
        // each call it.
        if (billingClient == null) return;

        billingClient.endConnection();
        // Clearing the field makes the next connectAndRun build a new client, since an ended
        // client is not reused here.
        billingClient = null;
        Log.i(TAG, "Disconnect Billing client.");
    }

    /**
     * Create a billing client if it is absent then start the connection.
     * If connection already running then call completion handler immediately.
     *
     * @param completeHandler Run if connection complete.
     */
    private void connectAndRun(final BillingReadyCallback completeHandler) {

        try {
            connectBilling(completeHandler);
        } catch (Exception e) {
            // Any exception thrown while connecting, including the key check's RuntimeException,
            // reaches the handler as an ERROR code with the exception's message.
            completeHandler.onConnected(BillingClient.BillingResponseCode.ERROR, e.getMessage());
        }
    }

    /**
     * Create a billing client if it is absent then start the connection.
     * If connection already running then call completion handler immediately.
     *
     * @param completeHandler Run if connection complete.
     */
    private void connectBilling(final BillingReadyCallback completeHandler) {
        //Start billing client
        initBillingClient();

        // A CLOSED client is replaced by a new one before connecting, while a DISCONNECTED client
        // is reconnected as it is.
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED
                || billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {

            if (billingClient.getConnectionState() == BillingClient.ConnectionState.CLOSED) {
                billingClient = null;
                initBillingClient();
            }

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResponseCode) {
                    Log.d(TAG, "Setup finished. Response code: " + billingResponseCode.getResponseCode());
                    // The handler gets the setup code but a null message, even on failure.
                    completeHandler.onConnected(billingResponseCode.getResponseCode(), null);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.i(TAG, "Billing service disconnected.");
                    // Dropping the reference makes the next connectAndRun create a fresh client.
                    billingClient = null;
                }
            });

        } else {

            // Polls the state on the calling thread every 300 ms. The counter is tested before
            // decrementing, so it passes for 1000 down to 0 and trips at -1: about 1002 sleeps,
            // roughly 300 seconds, before SERVICE_TIMEOUT.
            if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
                //Start to run a simple timer
                int num = 1000;
                while (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        Log.w(TAG, e.toString());
                    }
                    if (num-- < 0) {
                        final String debugMessage = "Billing connection timeout";
                        Log.e(TAG, debugMessage);
                        completeHandler.onConnected(BillingClient.BillingResponseCode.SERVICE_TIMEOUT, debugMessage);
                        return;
                    }
                }
            } else if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
                // For any other state the method returns without calling the handler.
                return;
            }

            // Reached for a client already connected, or one that finished connecting during the
            // wait; the handler runs at once with OK.
            completeHandler.onConnected(BillingClient.BillingResponseCode.OK, null);
        }
    }

    /**
     * Return static code for current Pro status.
     *
     * @return Status code. STATUS_UNLIMITED_FEATURES, STATUS_LIFETIME, STATUS_YEARLY or STATUS_NONE.
     */
    public int getProStatus() {
        return proStatus;
    }

    public boolean hasUnlimitedPro() {
        return getProStatus() == STATUS_UNLIMITED_FEATURES;
    }

    public boolean hasAnyPro() {
        // The edition checks and the resource flag grant Pro whatever the purchases are;
        // STATUS_UNLIMITED_FEATURES is not counted here.
        return AppPackages.isStandardEdition()
                || AppPackages.isLiteEdition()
                || AppPackages.isDemoEdition()
                || isFreeRussian()
                || getProStatus() == STATUS_YEARLY
                || getProStatus() == STATUS_LIFETIME;
    }

    /**
     * Reads the cached purchase list directly, not proStatus, so the answer does not depend on
     * scan order in computeProStatus.
     */
    public boolean hasPremiumPermanent() {
        return hasPurchase(SKU.SKU_PREMIUM_PERMANENT);
    }

    public boolean hasMonthlySubscription() {
        return hasPurchase(SKU.SKU_MONTHLY_SUBSCRIPTION);
    }

    public boolean hasYearlySubscription() {
        return hasPurchase(SKU.SKU_YEARLY_SUBSCRIPTION);
    }

    public boolean hasUnlimitedAttachments() {
        // Any Pro grants every unlimited feature. Without it, the specific SKU counts only when
        // proStatus is STATUS_UNLIMITED_FEATURES; the five sibling checks below use the same rule.
        if (hasAnyPro()) return true;
        return hasUnlimitedPro() && hasPurchase(SKU.SKU_ATTACHMENTS_UNLIMITED);
    }

    public boolean hasUnlimitedChecks() {
        if (hasAnyPro()) return true;
        return hasUnlimitedPro() && hasPurchase(SKU.SKU_CHECKS_CREATE_UNLIMITED);
    }

    public boolean hasUnlimitedCustomTabs() {
        if (hasAnyPro()) return true;
        return hasUnlimitedPro() && hasPurchase(SKU.SKU_CUSTOM_TABS_UNLIMITED);
    }

    public boolean hasUnlimitedReminders() {
        if (hasAnyPro()) return true;
        return hasUnlimitedPro() && hasPurchase(SKU.SKU_REMINDERS_CREATE_UNLIMITED);
    }

    public boolean hasUnlimitedReports() {
        if (hasAnyPro()) return true;
        return hasUnlimitedPro() && hasPurchase(SKU.SKU_REPORTS_CREATE_UNLIMITED);
    }

    public boolean hasUnlimitedSchedules() {
        if (hasAnyPro()) return true;
        return hasUnlimitedPro() && hasPurchase(SKU.SKU_TASK_SCHEDULES_CREATE_UNLIMITED);
    }

    public boolean canAppendReport(Report report) {

        if (hasUnlimitedReports()) return true;

        // The report's day comes from its calc value, with today as the fallback once the app is
        // initialized.
        HumanClockDay day = report.getCalc().getValue();
        if (day == null) {
            MainApp.ensureInitialized();
            day = HumanClockDay.now();
        }

        //noinspection UnnecessaryLocalVariable
        int limit = 3;
        // Up to three reports per day are allowed: with 2 reports already on that day the check
        // passes, and with 3 it fails.
        if (getDatabase().getReportCache().findByDay(day).size() < limit) return true;

        Log.d(TAG, "Report can not be append in day. " + report.toString());
        return false;
    }

    public boolean canAppendAttachment() {

        if (hasUnlimitedAttachments()) return true;

        //noinspection UnnecessaryLocalVariable
        int limit = 3;
        // Counts every stored attachment, not a per-task count, so without unlimited access three
        // attachments in total is the cap.
        if ((int) getDatabase().getAttachCache().getStore().count() < limit) return true;

        Log.d(TAG, "Attachment can not be append.");
        return false;
    }

    public boolean canAppendCustomTab() {

        if (hasUnlimitedCustomTabs()) return true;

        //noinspection UnnecessaryLocalVariable
        int limit = 1;
        // With a limit of 1, a custom tab is allowed only while none exists.
        if (getDatabase().getUiTabCache().getCustomTabs().size() < limit) return true;

        Log.d(TAG, "Custom tab can not be append.");
        return false;
    }

    public boolean canAppendReminder(Task task) {

        if (hasUnlimitedReminders()) return true;

        ModelList reminders = task.getAttachmentQuery().resolveRemindsFor(getDatabase());

        //noinspection UnnecessaryLocalVariable
        int limit = 1;
        // A null reminder list counts as no reminders, so the task's first reminder is always
        // allowed.
        if (reminders == null || reminders.size() < limit) return true;

        Log.d(TAG, "Remind can not be append in task. " + task.toString());
        return false;
    }

    public boolean canSaveSchedule(Task task) {

        // A task that is no schedule never counts against the limit.
        if (!task.getTaskType().isRepeating()) return true;

        if (hasUnlimitedSchedules()) return true;

        TaskManager2 taskCache = getDatabase().getTaskCache();

        // For an existing task, a missing database copy or an unchanged type skips the limit, so
        // re-saving a schedule never counts twice. Only new repeating tasks and tasks whose type
        // changed reach the count.
        if (!task.isNew()) {
            Task dbTask = taskCache.getTaskById(task.getId());
            if (dbTask == null) {
                MainApp.ensureInitialized();
                return true;
            }
            if (dbTask.getTaskType().equals(task.getTaskType())) return true;
        }

        //noinspection UnnecessaryLocalVariable
        int limit = 1;
        // getTasks() returns all cached tasks, so with a limit of 1 the check passes only while
        // that list is empty.
        if (taskCache.getTasks().size() < limit) return true;

        Log.d(TAG, "Schedule can not be saved. " + task.toString());
        return false;
    }

    /**
     * Ads are for users without any Pro status, unless ads are off, and not again before the
     * cooldown after the last one is over.
     */
    public boolean isAdAvailable() {
        return !hasAnyPro() && !AppSettings.isAdsDisabled(getContext())
                && AppSettings.isAdsCooldownOver(getContext());
    }

    /**
     * Returns true if the Pro offer may be shown to a user without any Pro status.
     * <p>
     * The offer gets unlocked once the user has at least five tasks.
     */
    public boolean canShowProOffer() {
        if (!hasAnyPro() && !hasUnlimitedPro()) {
            // The unlock flag is never reset here: until it is true, each call rewrites it from
            // the current task count, and once true it stays. With 4 tasks it writes false and
            // returns false; after a fifth task it writes true, and the result then follows
            // isProOfferEnabled.
            if (!AppSettings.isProOfferUnlocked(getContext())) {
                AppSettings.setProOfferUnlocked(getContext(),
                        getDatabase().getTaskCache().getStore().count() >= 5L);
            }
            if (!AppSettings.isProOfferUnlocked(getContext())) {
                return false;
            }
            return AppSettings.isProOfferEnabled(getContext());
        }
        return false;
    }

    public SkuDetails findSkuDetails(String sku) {
        // Null until a details load has succeeded, so callers, launchPurchaseFlow among them, must
        // handle a missing entry.
        if (skuDetails == null) return null;

        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(sku)) return details;
        }
        return null;
    }

    public BaseActivity getHost() {

        // Null for any non-BaseActivity context, which makes getDatabase fall back to its own
        // DataManager.
        if (getContext() instanceof BaseActivity) {
            return (BaseActivity) getContext();
        }

        return null;
    }

    private void showThanksDialog() {

        // Without an Activity context no dialog is shown.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ThankYouDialog(getContext(), 0).show();
                }
            });
        }
    }

    public void openProScreen() {

        // Owners of the unlimited-feature status go to the per-component screen, everyone else to
        // the upgrade screen.
        if (hasUnlimitedPro()) {
            PremiumByComponentActivity.start(getContext());
        } else {
            UpgradeToProActivity.start(getContext());
        }
    }

    /**
     * Start purchases flow by SKU values.
     *
     * @param activity Context
     * @param skuValue SKU id for subs or inapp
     */
    public void launchPurchaseFlow(final Activity activity, final String skuValue) {

        // The product must already be in the cached details, so loadSkuDetails must have succeeded
        // first; otherwise this logs and returns without any callback.
        final SkuDetails skuDetails = findSkuDetails(skuValue);
        if (skuDetails == null) {
            Log.e(TAG, "Can`t initiate purchase flow. Product not found. Sku=" + skuValue);
            return;
        }


        final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).build();

        // Launch the billing flow
        connectAndRun(new BillingReadyCallback() {
            @Override
            public void onConnected(int resultCode, String debugMessage) {
                // A failed connection is not reported to the caller. When the flow does start, its
                // result arrives later in onPurchasesUpdated.
                if (resultCode == BillingClient.BillingResponseCode.OK) {
                    // The connection is not ended here, because onPurchasesUpdated later
                    // acknowledges purchases through this same billingClient.
                    billingClient.launchBillingFlow(activity, flowParams);
                }
            }
        });
    }

    public static boolean hasRussianFreeAccess(Context context) {

        // True whenever that string resource is non-empty; being static, it can be checked without
        // a manager instance.
        return !TextUtils.isEmpty(context.getString(R.string.upgrade_to_pro_free_russian));
    }

    /**
     * Returns true if this build grants Pro features for free, that is when the
     * upgrade_to_pro_free_russian resource is not empty.
     */
    public boolean isFreeRussian() {
        return hasRussianFreeAccess(getContext());
    }

    /**
     * Decode the validation key.
     */
    private static String loadPublicKey() {
        String encodedKey = "OSYtLSsDNWAjFxsxDwYILlVZUy0sJSoiLiMmN28wSDENLiQjKgtlIC48MS4MHitRLEcNBwMFFwA7Bl5EGxg8EApWJQA6P28zHRhvUjsFJTp3MykkWwMCLBM8JXoqByc4MBQxCh1rKlo3PwIrIQ8mGnssISEuKiQ4MxRWJlYKHhkSNi8QO2cUHSN4UyZRXj1EAB0kPUAdG1UFE3ovCQgNIC4PXjl3JVoJGilWJgkBNkQOABQDIB5VOQJgWl4vOjooWxdeEG8jIzQLAT9ZWyFUDzkjDRY2HQo/Qk0pWxI6ERgxDw9YAD4MEVslBRItMXgTFTw0NjsYEENDAQ4aJBcWJwMQOXlXIDkQPiYYUSkfBzYpAi0XQA0bJV9SBjMmFwkuPQlWAjdVX1dXBggERFwIJzV0TDUKPRR+EA4CBy0DOgE6FU9VKjwGUFoZDQtkKy0sJjUAOxBcExsDCiI4AQUSPkdLFhU0GCwUBggkJWEXOF8VJQRKMCJJFiUHGRZcFQNYR38oNDERJi8=";
        // Runs only from the publicKey initializer, so decoding happens once per class load.
        return KeyCodec.decode(encodedKey, "app.owner@mail.example");
    }

    private Purchase findPurchase(String sku) {
        // Returns the first cached purchase listing the SKU, whatever its state; hasPurchase
        // checks the state afterwards.
        if (purchases == null) return null;

        for (Purchase purchase : purchases) {
            for (String purchaseSku : purchase.getSkus()) {
                if (sku.equals(purchaseSku)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Interface for callback Pro status is depending on purchases.
     */
    public interface ProStatusCallback {

        // Load finished
        void onProStatus(int proStatus);
    }

    /**
     * Interface for callback restored SKUs.
     */
    public interface SkusRestoredCallback {

        // Load finished
        void onSkusRestored(List<String> skus);
    }

    /**
     * Interface for callback purchase history.
     */
    interface PurchaseHistoryCallback {

        // Load finished
        void onPurchaseHistory(int responseCode, List<PurchaseHistoryRecord> list, String debugMessage);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        int responseCode = billingResult.getResponseCode();
        // A successful update replaces the whole cached purchase list with the verified part of
        // this update and recomputes the status. Cancellation and other codes are only logged, so
        // the cache stays unchanged.
        if (responseCode == BillingResponseCode.OK && list != null) {

            updatePurchases(list);
            // The loop walks the static verified list, not the raw update, so purchases whose
            // signature failed are never acknowledged.
            for (Purchase purchase : ProVersionManager.purchases) {

                // A separate listener per purchase means each successful acknowledgement shows its
                // own thank-you dialog.
                AcknowledgePurchaseResponseListener ackListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult responseCode) {
                        if (responseCode.getResponseCode() == BillingResponseCode.OK) {
                            Log.d(TAG, "Purchase successfully confirmed");
                            showThanksDialog();
                        } else {
                            Log.w(TAG, "Purchase not confirmed. Result code=" + responseCode.getResponseCode());
                        }
                    }
                };

                // Only purchases not yet acknowledged are sent through acknowledgePurchase. The others
                // get no request and no dialog.
                if (!purchase.isAcknowledged()) {
                    Log.d(TAG, "Acknowledge the purchase if it hasn't already been acknowledged.");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    // Needs billingClient still set from the connection launchPurchaseFlow opened;
                    // after endBillingConnection it would be null.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackListener);
                }
            }

        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            // Handle any other error codes.
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }
}
