package app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import app.list.SuggestionAdapter;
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
 * Detail screen for one Report. It adds itself as a purchase listener in onResume and removes itself in
 * onPause, so the two calls must stay paired.
 */
public class ReportDetailFragment extends TextDetailFragment<Report> implements View.OnClickListener, ComponentManager.PurchaseListener {

    private NestedScrollView scrollView;

    private ComponentManager getModelSource(){
        return getController().getComponentCache();
    }

    private void onUnlimitedSuccess() {
        onReportsChanged();
    }

    private void onUnlimitedDone() {
        onReportsChanged();
    }

    /**
     * Moves onto the UI thread before onUnlimitedDone, so the thread the callback arrives on does
     * not matter. It is skipped when getActivity() is null or finishing.
     */
    private void notifyCreateDone() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(this::onUnlimitedDone);
        }
    }

    /**
     * Callback for checkReportSave. With the full version it notifies at once; otherwise it
     * notifies only after the "reports_create_unlimited" detail has been refreshed.
     */
    private void checkCreateLimit(boolean fullVersion, Component createReports) {
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i("ReportDetailFragment", "Activity is finishing already");
            return;
        }

        Runnable asyncRun = () -> notifyCreateDone();
        if (fullVersion) {
            asyncRun.run();
            return;
        }

        getModelSource().refreshSkuDetailsAndRun("reports_create_unlimited", asyncRun);
    }

    /**
     * The report is stored under "model", the key loadModelFromArgs reads back.
     */
    public static ReportDetailFragment newInstance(Report report) {
        ReportDetailFragment f = new ReportDetailFragment();
        Bundle data = new Bundle();
        data.putParcelable("model", report);
        f.setArguments(data);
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
        if (getArguments() != null)
            model = getArguments().getParcelable("model");

        if (model != null)
            return model;

        model = new Report();
        MainApp.logError("Report can`t be null");
        return model;
    }

    /**
     * The title picks the report action when the report is saved (ReportManager.createRow), so a
     * save per typed letter would create an action for each prefix; the report is saved on close.
     */
    @Override
    protected void autoSave() {
    }

    @Override
    public boolean isSaveAllowed() {
        return getStore().canAppendReport(getEditableModel());
    }

    @Override
    protected int getDeleteMessageRes() {
        return R.string.report_delete_confirmation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int layoutId = R.layout.fragment_report_detail;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case org.ixvavel.android.R.id.component_all_button:
                getStore().openProScreen();
                break;
        }
    }

    @Override
    public void onPause() {
        getModelSource().removePurchaseListener(this);
        super.onPause();
    }

    @Override
    protected void onDescriptionAttached(BigTextDetailView view) {
        view.setHint(R.string.report_detail_body_hint);
    }

    @Override
    protected void onTitleAttached(TextDetailViewNew view) {
        view.setHint(R.string.report_detail_title_hint);
        // names of earlier report actions are offered while typing
        SuggestionAdapter suggestions = new SuggestionAdapter(getController());
        view.setAdapter(suggestions);
        suggestions.setFilterEnabled(true);
    }

    /**
     * The limit check runs and the listener is added every time onResume runs, after super.onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        getModelSource().checkReportSave(getEditableModel(),this::checkCreateLimit);
        getModelSource().addPurchaseListener(this);
    }

    @Override
    public void onPurchases(ComponentList components) {
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i("ReportDetailFragment", "Activity is finishing already");
            return;
        }

        // Only the "reports_create_unlimited" component triggers a refresh; other purchases are
        // ignored.
        Component all = components.findByName("reports_create_unlimited");
        if (all != null) {
            getActivity().runOnUiThread(this::onUnlimitedSuccess);
        }
    }
}
