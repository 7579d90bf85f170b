/*
 * Shows a template on a detail screen that holds both an editable content layout and a read-only
 * one. readOnly is private and only set where it is declared, so the read-only layout is the one
 * shown here. The title and body bindings also fill plain read-only text views. onPostCreate
 * builds an option list of version, author and file-name holders, with the author taken from the
 * template cache's importer. The list is refreshed on create, on resume and whenever an option
 * reports an update.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.detail.AuthorOptionHolder;
import app.detail.DetailOptionHolder;
import app.detail.DetailOptionList;
import app.detail.FileNameOption;
import app.detail.VersionOption;
import app.model.Template;
import app.tabs.BaseActivity;
import app.taskui.TextDetailFragment;

import jsonnode.JsonImporter;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.views.detail.TextDetailViewNew;

public class TemplateDetailFragment extends TextDetailFragment<Template> implements DetailOptionHolder.DetailOptionListener {

    private DetailOptionList optionList;

    private boolean readOnly = true;

    private TextView titleReadonly;

    private TextView bodyReadonly;

    /**
     * Stores the template under the "model" key, which loadModelFromArgs reads back.
     */
    public static TemplateDetailFragment newInstance(Template model) {
        TemplateDetailFragment fragment = new TemplateDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_detail, container, false);
    }

    @Override
    protected int getDeleteMessageRes() {
        return R.string.template_delete_confirmation;
    }

    @Override
    protected void onTitleAttached(TextDetailViewNew titleView) {
        titleView.setHint(R.string.template_detail_title_hint);
    }

    @Override
    protected void bindTitle() {
        // The read-only view is looked up first, so the field is already set when the base binding
        // runs.
        titleReadonly = (TextView) findView(R.id.detail_title_readonly);
        super.bindTitle();
    }

    @Override
    protected void bindDescription() {
        bodyReadonly = (TextView) findView(R.id.detail_body_readonly);
        super.bindDescription();
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        View contentLayout = findView(R.id.detail_content_layout);
        View contentReadonly = findView(R.id.detail_content_readonly_layout);

        // If either layout is missing, a stack trace is logged and visibility is left unchanged.
        if (contentLayout == null || contentReadonly == null) {
            MainApp.logStackTrace();
            return;
        }

        // Exactly one of the two layouts is visible at a time.
        if (isReadOnly()) {
            contentLayout.setVisibility(View.GONE);
            contentReadonly.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            contentReadonly.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on optionList having been built in onPostCreate.
        optionList.refreshAll();
    }

    @Override
    protected void updateTimestamps() {
        super.updateTimestamps();

        View optionTimeLayout = findView(R.id.detail_option_timed_layout);
        if (optionTimeLayout == null) {
            MainApp.logStackTrace();
            return;
        }

        // The timed row is hidden in read-only mode.
        optionTimeLayout.setVisibility(isReadOnly() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDescriptionBound() {
        if (bodyReadonly != null) {
            String descr = getEditableModel().getContent()
                    .getBody()
                    .getValue();
            // A null or empty body hides the read-only view instead of showing a blank block.
            if (TextUtils.isEmpty(descr)) {
                bodyReadonly.setVisibility(View.GONE);
            } else {
                bodyReadonly.setVisibility(View.VISIBLE);
                bodyReadonly.setText(descr);
            }
        }
        super.onDescriptionBound();
    }

    @Override
    protected void onTitleBound() {
        if (titleReadonly != null) {
            titleReadonly.setText(getEditableModel()
                    .getContent()
                    .getTitle().getValue());
        }
        super.onTitleBound();
    }

    @Override
    protected Template loadModelFromArgs() {
        Template model;
        // A missing argument or a missing model falls back to an empty Template and logs an error.
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
            if (model != null) {
                return model;
            }
        }
        model = new Template();
        MainApp.logError("Template can`t be null");
        return model;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        BaseActivity activity = (BaseActivity) getActivity();
        // The importer's project feeds the author option; the other options read the template
        // itself.
        JsonImporter importer = getController().getTemplateCache().getResource(getEditableModel());
        optionList = new DetailOptionList();

        optionList.add(new VersionOption(
                activity,
                getEditableModel(),
                findView(R.id.detail_option_version_layout),
                this
        ));

        optionList.add(new AuthorOptionHolder(
                activity,
                importer.getProject(),
                findView(R.id.detail_option_author_layout),
                this
        ));

        optionList.add(new FileNameOption(
                activity,
                getEditableModel(),
                findView(R.id.detail_option_file_name_layout),
                this
        ));

        optionList.refreshAll();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void onOptionUpdated(DetailOptionHolder option) {
        // Unlike the goal screen, an update here only redraws the options; it does not save.
        optionList.refreshAll();
    }

    @Override
    public void onOptionShown(DetailOptionHolder option) {
    }

    @Override
    public void onOptionChanged(DetailOptionHolder option) {

    }
}
