package app.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ads.InitializationListener;
import ads.InitializationStatus;
import app.helpers.AppSettings;
import app.helpers.LocaleStore;
import app.helpers.ThemeHelper;
import app.manager.DataManager;
import app.model3.Model;
import app.taskui.BaseFragment2;
import app.taskui.ModelEditFragment;
import app.log.Logger2;
import presenter.IntHolder;
import presenter.ModelOperations;
import pro.ProVersionManager;

import org.ixvavel.android.MainApp;

/**
 * Base for all screens. While resumed it is registered with the data manager, and it refreshes the
 * pro status on every resume. Activity results go first to the optional listener and then to the
 * visible edit fragment.
 */
public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements
        ModelOperations,
        ProVersionManager.ProStatusCallback {

    private boolean adInitialized = false;
    private String adUnitId;
    private ProVersionManager adManager;
    private ActivityResultListener activityResultListener;
    private boolean adInitializing = false;


    private boolean initializeAds() {

        if (!getAdManager().isAdAvailable() || adInitializing)
            Log.i("BaseActivity", "Show ad missing. Is PRO version");
        else if (!adInitialized) {
            Log.i("BaseActivity", "MobileAds begin initialize");
            adInitializing = true;
            new InitializationListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    // Initialization has finished, so set the flag indicating that ads can be loaded.
                    Log.i("BaseActivity", "MobileAds is initialized");
                    adInitialized = true;
                    adInitializing = false;
                    initializeAds();
                }
            };
            return false;
        } else {
            return false;
        }

        return false;
    }

    public boolean showAdIfAvailable() {
        return showInterstitialAd();
    }

    public boolean showInterstitialAd() {

        if (!initializeAds())
            return false;

        AppSettings.markAdsShown(this);
        Log.i("BaseActivity", "InterstitialAd show");
        return true;
    }

    public DataManager getSettings() {
        return MainApp.get(this).getDataManager();
    }

    public ProVersionManager getAdManager() {
        return adManager;
    }

    /**
     * The listener sees every result. After that, only a ModelDetailActivity's detail fragment or
     * a TabbedActivity tab that is a ModelEditFragment gets the result; any other activity stops
     * after the listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener!=null) activityResultListener.onResult(requestCode, resultCode, data);
        ModelEditFragment fragment = null;
        if (this instanceof ModelDetailActivity) {
            fragment = ((ModelDetailActivity<?,?>)this).getDetailFragment();
            if (fragment==null) return;
        } else if (this instanceof TabbedActivity) {
            final BaseFragment2 f = ((TabbedActivity) this).getCurrentFragment();
            if (f instanceof ModelEditFragment) {
                fragment = (ModelEditFragment) f;
            } else return;
        } else return;
        fragment.getHelper().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, which may restore fragments, so they are
        // created with it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        // getAdManager() returns null until this runs, so nothing may call it before onCreate.
        adManager = new ProVersionManager(this);
        adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause to mirror onResume, so data callbacks reach this activity
        // only between onResume and onPause.
        getSettings().removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSettings().addListener(this);
        // Pro status is reloaded on every resume, so a change made on another screen is picked up
        // here.
        getAdManager().loadProStatus(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Locale wrapping has to happen here, before any resources are resolved through this
        // context.
        super.attachBaseContext(LocaleStore.wrap(base));
    }

    public void onDataRefreshed() {
    }

    @Override
    public final void verify(final Model[] models, final IntHolder result) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onModelsUpdatedOnUi(models, result);
                } catch (Exception e) {
                    Logger2.logException();
                }
            }
        });
    }

    @Override
    public final void load(final Model[] models, final IntHolder result) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onModelsLoadedHook(models, result);
                } catch (Exception e) {
                    Logger2.logException();
                }
            }
        });
    }

    /**
     * Runs on the UI thread; does nothing unless overridden.
     */
    protected void onModelsLoadedHook(Model[] models, IntHolder result) {
    }

    protected void onModelsUpdatedOnUi(Model[] models, IntHolder result) {
    }

    /**
     * All three overloads call onContentViewSet after the view exists, so subclasses can look up
     * views there.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentViewSet();
    }

    /**
     * Subclasses call super first, so setup runs from the base class downward.
     */
    protected void onContentViewSet() {
    }

    public void onModelDeleted(Model[] models) {
    }

    public void onModelSaved(Model[] models) {
    }

    @Override
    public void onProStatus(int status) {

    }

    /**
     * Receives every activity result before any fragment does.
     */
    public static interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
