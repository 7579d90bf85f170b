/*
 * Base fragment that ties a screen to the activity's DataManager and moves model notifications
 * onto the UI thread. While resumed it is registered as a listener with getController(), and load
 * and verify pass the models to the overridable onModelsNotified and onModelsPosted on the UI
 * thread. Subclasses supply a BundleSaver through createSaver; it is rebuilt in onCreate from
 * saved state or arguments and written out in onSaveInstanceState, and attachSaver sets the
 * arguments from a saver. onActivityCreated calls the onPostCreate hook, then applies the font
 * size to the root layout.
 */
package app.taskui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.helpers.FontSizer;
import app.log.Logger2;
import app.manager.DataManager;
import app.model3.Model;
import app.tabs.BaseActivity;
import app.tabs.FragmentHostActivity;

import presenter.IntHolder;
import presenter.ModelOperations;

import pro.ProVersionManager;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public abstract class BaseFragment2 extends Fragment
        implements ModelOperations
{
    private boolean ready;
    private BundleSaver saver;

    /**
     * Returns true as soon as one argument is null; with no arguments at all it returns false.
     */
    public static boolean anyNull(Object... objs) {
        for (Object o : objs) {
            if(o==null){
                return true;
            }
        }
        return false;
    }


    public BaseActivity getAppActivity() {
        // Logs and returns null when getActivity() is not a BaseActivity, including when it is null.
        if (!(getActivity() instanceof BaseActivity)) {
            Logger2.d();
            return null;
        }

        return  (BaseActivity) getActivity();
    }

    protected BundleSaver createSaver(Bundle data) {
        return null;
    }

    public BundleSaver getSaver() {

        // Built lazily from getArguments(). It stays null while getArguments() is null or createSaver returns null, so
        // later calls try again.
        if (saver == null && getArguments() != null) {
            saver = createSaver(getArguments());
        }

        return saver;
    }



    public DataManager getController() {
        // Requires getActivity() to be a BaseActivity, because getAppActivity returns null otherwise.
        return getAppActivity().getSettings();
    }

    /**
     * Falls back to a fresh ProVersionManager built from getContext() when the host is not a
     * BaseActivity, so callers never get null here.
     */
    public ProVersionManager getStore(){
        if(getAppActivity()==null){
            Logger2.d();
            return new ProVersionManager(getContext());
        } else {

            return getAppActivity().getAdManager();
        }
    }

    /**
     * Returns an empty string for an index at or past the end, e.g. index 3 of a three-item array.
     */
    public String getStringArrayItem(int array, int index){
        String[] sa = getResources().getStringArray(array);
        if(index>=sa.length) {
            return "";
        }

        return sa[index];
    }

    public String getScreenName() {
        return null;
    }

    public void refreshOptionsMenu() {
        if(isAdded() && getActivity() instanceof FragmentHostActivity) {
            ((FragmentHostActivity)getActivity()).setActiveFragment(this);
            ((FragmentHostActivity)getActivity()).invalidateOptionsMenu();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean shouldHandleBack() {
        return false;
    }

    /**
     * The cast to T is unchecked, so a wrong type only fails at the caller's assignment; returns
     * null while the fragment has no view.
     */
    public final <T extends View> T findView(int id) {
        if(getView()==null) {
            return null;
        }

        return  (T) getView().findViewById(id);
    }

    protected void onPostCreate(Bundle b){

    }

    @Override
    public final void load(final Model[] models, final IntHolder count){
        // The handler runs through getActivity().runOnUiThread only when getActivity() is non-null and isVisible() is true.
        // Otherwise the notification is dropped.
        if(getActivity()!=null && isVisible()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onModelsNotified(models, count);
                    } catch (Exception e){
                        MainApp.reportException();
                    }
                }
            });
        }
    }

    protected void onModelsNotified(Model[] models, IntHolder count){

    }

    @Override
    public final void verify(final Model[] models, final IntHolder count){
        if(getActivity()!=null && isVisible()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onModelsPosted(models, count);
                    } catch (Exception e){
                        MainApp.reportException();
                    }
                }
            });
        }
    }

    protected void onModelsPosted(Model[] models, IntHolder count){

    }

    /**
     * Replaces the arguments with the saver's bundle, so onCreate, or getSaver while no saver is
     * cached, builds the saver from it; a null saver leaves the arguments unchanged.
     */
    public void attachSaver(BundleSaver saver){
        if(saver==null) {
            return;
        }

        setArguments(saver.toBundle());

    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setVisibilityOf(final int visibility, final int... ids) {


        for (int id: ids) {
            View view = findView(id);

            if(view==null) {
                continue;
            }

            view.setVisibility(visibility);
        }
    }

    @Override
    public void onActivityCreated(Bundle p1) {
        super.onActivityCreated(p1);
        onPostCreate(p1);
        // Font sizing applies only when the layout contains a view with id fragment_root_layout
        // and an activity is attached.
        View r = findView(R.id.fragment_root_layout);
        if(r!=null){
            if(getActivity()!=null) {
                FontSizer.applyFontSize(getActivity(), r);
            }
        }
    }

    @Override
    public void onCreate(Bundle p1) {
        // A non-null p1 takes precedence over getArguments() as the source for the saver.
        if (p1 != null) {
            saver = createSaver(p1);
        } else if(getArguments()!=null) {
            saver = createSaver(getArguments());
        }

        super.onCreate(p1);
    }

    @Override
    public void onPause() {
        // Pairs with addListener in onResume so notifications stop while paused; getController()
        // needs a BaseActivity host here.
        getController().removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getController().addListener(this);
        if(getActivity() instanceof FragmentHostActivity){
            ((FragmentHostActivity)getActivity()).setActiveFragment(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle b) {

        // getSaver() may still build the saver from the arguments here; writing it into b lets
        // onCreate rebuild it from p1 after recreation.
        if (getSaver() != null) {
            getSaver().writeTo(b);
        }
        super.onSaveInstanceState(b);
    }

    public static abstract class BundleSaver {

        public BundleSaver() {
        }

        public BundleSaver(Bundle in) {
        }

        /**
         * Serializes through writeTo into a fresh Bundle, the form attachSaver stores as the
         * fragment's arguments.
         */
        public Bundle toBundle() {
            Bundle b = new Bundle();

            writeTo(b);

            return b;
        }

        public abstract void writeTo(Bundle out);
    }
}
