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
     * True when any argument is null. An empty argument list gives false.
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
        // Logs and returns null when U() is not a BaseActivity, including when it is null.
        if (!(U() instanceof BaseActivity)) {
            Logger2.d();
            return null;
        }

        return  (BaseActivity) U();
    }

    protected BundleSaver createSaver(Bundle data) {
        return null;
    }

    public BundleSaver getSaver() {

        // Built lazily from Z(). It stays null while Z() is null or createSaver returns null, so
        // later calls try again.
        if (saver == null && Z() != null) {
            saver = createSaver(Z());
        }

        return saver;
    }



    public DataManager getController() {
        // Requires U() to be a BaseActivity, because getAppActivity returns null otherwise.
        return getAppActivity().getDataManager();
    }

    public ProVersionManager getStore(){
        if(getAppActivity()==null){
            Logger2.d();
            return new ProVersionManager(b0());
        } else {

            return getAppActivity().getProVersionManager();
        }
    }

    public String getStringArrayItem(int array, int index){
        String[] sa = w0().getStringArray(array);
        // An index at or past the array length gives an empty string.
        if(index>=sa.length) {
            return "";
        }

        return sa[index];
    }

    public String getScreenName() {
        return null;
    }

    public void refreshOptionsMenu() {
        if(K0() && U() instanceof FragmentHostActivity) {
            ((FragmentHostActivity)U()).setActiveFragment(this);
            ((FragmentHostActivity)U()).invalidateOptionsMenu();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean shouldHandleBack() {
        return false;
    }

    public final <T extends View> T findView(int id) {
        if(F0()==null) {
            return null;
        }

        // Unchecked cast: a view of another type only fails where the caller uses it as T.
        return  (T) F0().findViewById(id);
    }

    protected void onPostCreate(Bundle b){

    }

    @Override
    public final void load(final Model[] models, final IntHolder count){
        // The handler runs through U().runOnUiThread only when U() is non-null and U0() is true.
        // Otherwise the notification is dropped.
        if(U()!=null && U0()) {
            U().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onModelsNotified(models, count);
                    } catch (Exception e){
                        // Handler exceptions are reported here and not rethrown.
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
        if(U()!=null && U0()) {
            U().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onModelsPosted(models, count);
                    } catch (Exception e){

                    }
                }
            });
        }
    }

    protected void onModelsPosted(Model[] models, IntHolder count){

    }

    public void attachSaver(BundleSaver saver){
        if(saver==null) {
            return;
        }

        // The saver's state is written into a fresh Bundle, which is passed to k2. A null saver
        // does nothing.
        k2(saver.toBundle());

    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setVisibilityOf(final int visibility, final int... ids) {


        for (int id: ids) {
            View view = findView(id);

            // Ids with no matching view are skipped.
            if(view==null) {
                continue;
            }

            view.setVisibility(visibility);
        }
    }

    @Override
    public void W0(Bundle p1) {
        super.W0(p1);
        // onPostCreate runs after super.W0 and before the root layout's font size is applied.
        onPostCreate(p1);
        View r = findView(R.id.fragment_root_layout);
        if(r!=null){
            if(U()!=null) {
                FontSizer.applyFontSize(U(), r);
            }
        }
    }

    @Override
    public void c1(Bundle p1) {
        // A non-null p1 takes precedence over Z() as the source for the saver.
        if (p1 != null) {
            saver = createSaver(p1);
        } else if(Z()!=null) {
            saver = createSaver(Z());
        }

        super.c1(p1);
    }

    @Override
    public void s1() {
        // Removes the listener added in x1, before super.s1 runs.
        getController().removeListener(this);
        super.s1();
    }

    @Override
    public void x1() {
        super.x1();
        getController().addListener(this);
        if(U() instanceof FragmentHostActivity){
            ((FragmentHostActivity)U()).setActiveFragment(this);
        }
    }

    @Override
    public void y1(Bundle b) {

        // Saver state is written into b before super.y1 runs.
        if (getSaver() != null) {
            getSaver().writeTo(b);
        }
        super.y1(b);
    }

    /**
     * Subclasses write their state in writeTo, and toBundle wraps it in a new Bundle. The Bundle
     * constructor ignores its argument.
     */
    public static abstract class BundleSaver {

        public BundleSaver() {
        }

        public BundleSaver(Bundle in) {
        }

        public Bundle toBundle() {
            Bundle b = new Bundle();

            writeTo(b);

            return b;
        }

        public abstract void writeTo(Bundle out);
    }
}
