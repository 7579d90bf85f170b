package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import app.manager.ComponentManager;
import app.model.Component;
import app.model.ComponentList;
import app.model.Report;
import app.taskui.TextDetailFragment;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.views.detail.BigTextDetailView;
import org.ixvavel.android.views.detail.TextDetailViewNew;

/**
 * Detail screen for one Report. It adds itself as a purchase listener in x1 and removes itself in
 * s1, so the two calls must stay paired.
 */
public class ReportDetailFragment extends TextDetailFragment<Report> implements View.OnClickListener, ComponentManager.PurchaseListener {

    private NestedScrollView scrollView;

    private ComponentManager getModelSource(){
        return getController().getComponentManager();
    }

    private void onUnlimitedSuccess() {
        onReportsChanged();
    }

    private void onUnlimitedDone() {
        onReportsChanged();
    }

    /**
     * Moves onto the UI thread before onUnlimitedDone, so the thread the callback arrives on does
     * not matter. It is skipped when U() is null or finishing.
     */
    private void notifyCreateDone() {
        if (U() != null && !U().isFinishing()) {
            U().runOnUiThread(this::onUnlimitedDone);
        }
    }

    /**
     * Callback for checkReportSave. With the full version it notifies at once; otherwise it
     * notifies only after the "reports_create_unlimited" detail has been refreshed.
     */
    private void checkCreateLimit(boolean fullVersion, Component createReports) {
        if (U() == null || U().isFinishing()) {
            Log.i("ReportDetailFragment", "Activity is finishing already");
            return;
        }

        Runnable asyncRun = () -> notifyCreateDone();
        if (fullVersion) {
            asyncRun.run();
            return;
        }

        getModelSource().refreshDetailFor("reports_create_unlimited", asyncRun);
    }

    /**
     * The report is stored under "model", the key loadModelFromArgs reads back.
     */
    public static ReportDetailFragment newInstance(Report report) {
        ReportDetailFragment f = new ReportDetailFragment();
        Bundle data = new Bundle();
        data.putParcelable("model", report);
        f.k2(data);
        return f;
    }

    private void onReportsChanged() {
    }

    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        scrollView = (NestedScrollView) findView(R.id.scroll_view);
    }

    /**
     * Never returns null: a missing argument or report yields an empty Report plus an error log.
     */
    @Override
    protected Report loadModelFromArgs() {

        Report model = null;
        if (Z() != null)
            model = Z().getParcelable("model");

        if (model != null)
            return model;

        model = new Report();
        MainApp.logError("Report can`t be null");
        return model;
    }

    @Override
    public boolean isSaveAllowed() {
        return getStore().isReportAllowed(getEditableModel());
    }

    @Override
    protected int getDeleteMessageRes() {
        return R.string.report_delete_confirmation;
    }

    @Override
    public View g1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layoutId = R.layout.fragment_report_detail;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case org.ixvavel.android.R.id.component_all_button:
                getStore().showPurchaseScreen();
                break;
        }
    }

    @Override
    public void s1() {
        getModelSource().removePurchaseListener(this);
        super.s1();
    }

    @Override
    protected void onDescriptionAttached(BigTextDetailView view) {
        view.setHint(R.string.report_detail_body_hint);
    }

    @Override
    protected void onTitleAttached(TextDetailViewNew view) {
        view.setHint(R.string.report_detail_title_hint);
    }

    /**
     * The limit check runs and the listener is added every time x1 runs, after super.x1.
     */
    @Override
    public void x1() {
        super.x1();

        getModelSource().checkReportSave(getEditableModel(),this::checkCreateLimit);
        getModelSource().addPurchaseListener(this);
    }

    @Override
    public void onPurchases(ComponentList components) {
        if (U() == null || U().isFinishing()) {
            Log.i("ReportDetailFragment", "Activity is finishing already");
            return;
        }

        // Only the "reports_create_unlimited" component triggers a refresh; other purchases are
        // ignored.
        Component all = components.findByName("reports_create_unlimited");
        if (all != null) {
            U().runOnUiThread(this::onUnlimitedSuccess);
        }
    }
}
