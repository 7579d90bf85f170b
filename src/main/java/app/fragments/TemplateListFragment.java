/*
 * Lists templates with a sort menu and imports new ones. The floating button first checks storage
 * permission; once reading is allowed it opens the import dialog, which refreshes the list after
 * an import. A menu entry imports four template files bundled as assets through the template cache
 * and reports the outcome in one toast. TemplateState keeps the tab model with default sorting 8.
 */
package app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.dialog.TemplateImportDialog;
import app.helpers.AppPackages;
import app.list.TemplateListAdapter;
import app.manager.TemplateManager;
import app.model.MenuTab;
import app.model.Template;
import jsonnode.JsonImporter;
import quickbar.ListPresenter;
import app.tabs.BaseActivity;
import app.taskui.BaseFragment2;
import app.taskui.SortableMenuFragment;

import java.io.IOException;
import java.io.InputStream;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class TemplateListFragment
        extends SortableMenuFragment<TemplateListAdapter>
        implements ListPresenter
        {

    /**
     * The saver is built from the tab, and createSaver rebuilds it from the bundle after
     * recreation.
     */
    public static TemplateListFragment newInstance(MenuTab tab){
        TemplateListFragment fragment = new TemplateListFragment();
        fragment.attachSaver(new TemplateState(tab));
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tab_templates);
    }

    @Override
    protected
    int getMenuRes(){
        return R.menu.tab_templates;
    }

    @Override
    protected
    int getSortMenuRes(){
        return 44;
    }

    @Override
    public
    boolean handleFabClick() {
        // The FAB is always reported as handled. Instead of a new item, it starts the permission
        // check, which opens the import dialog once read access is granted.
        checkStoragePermission();
        return true;
    }

    @Override
    public
    View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_list, container, false);
    }

    @Override
    protected
    TemplateListAdapter createPresenter() {
        return new TemplateListAdapter(this);
    }

    /**
     * If permission is already granted, the dialog opens at once. Otherwise, when the platform
     * asks for a rationale, a dialog explains it and its OK button makes the request; in any other
     * case the request is made straight away. Does nothing while detached from an activity.
     */
    public void checkStoragePermission() {
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openTemplateDialog();
        }
        else {
            // Explain why the permission is needed before asking for it again
            if (ActivityCompat.shouldShowRequestPermissionRationale(ctx, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(ctx)
                        .setTitle(R.string.permission_external_storage)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestStoragePermission();
                                    }
                                }).show();
            }
            else {
                requestStoragePermission();
            }
        }
    }


    private void requestStoragePermission(){
        FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        // Requests read and write access together under request code 160.
        ActivityCompat.requestPermissions(ctx, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 160);
    }


    public void openTemplateDialog() {
        // The host is cast to BaseActivity, so a host of any other type fails the cast.
        TemplateImportDialog dlg = new TemplateImportDialog((BaseActivity) getActivity(), getController(),
                new TemplateImportDialog.ImportListener() {
                    @Override
                    public void onTemplateImported(Template template) {
                        // A finished import reloads the list.
                        onRefresh();
                    }
                });
        dlg.show();
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_template_test_import) {
            importTestTemplates();
        }

        // The base handler runs for every item, including the test import entry.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public
    void onPrepareOptionsMenu(Menu menu) {
        AppPackages.isDemoEdition();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reads each bundled file from templates/ and passes its text to the template cache. A missing
     * or unreadable asset is reported and skipped without marking the run as failed, but an import
     * that returns null does mark it. For example, if only the third file fails to parse, the
     * other three still go through importFromString and the toast reports failure.
     */
    private void importTestTemplates(){
        String[] templateFiles = new String[]{
                "test_absolute.json",
                "test_relative.json",
                "test_multi_goals.json",
                "example_web_site_ru-RU.json"
        };
        boolean error = false;
        TemplateManager templateManager = getController().getTemplateCache();
        for (String templateFile:templateFiles) {
            String templateData = readAsset(getActivity(), "templates/"+templateFile);
            if (templateData == null) {
                MainApp.reportError();
                continue;
            }
            JsonImporter loaded = templateManager.importFromString(templateData);
            if (loaded == null){
                error = true;
            }
        }
        Toast.makeText(getActivity(),
                error?R.string.template_import_failure:R.string.template_import_success,
                Toast.LENGTH_LONG).show();
        onRefresh();
    }

    /**
     * Returns the whole asset decoded as UTF-8, with the buffer sized from available(). Returns
     * null when opening or reading throws an IOException.
     */
    public static String readAsset(Context ctx, String assetFile){
        try {
            InputStream in = ctx.getAssets().open(assetFile);
            // Find out the size of the file
            int size = in.available();

            // Read the entire file to a byte array
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();

            // Convert the buffer into a string (to be returned later)
            return new String(buffer, "UTF-8");
        }
        catch (IOException e) {
            // unreadable asset: no data
        }
        return null;
    }

            /**
             * Restores TemplateState from the saved bundle after recreation.
             */
            @Override
            protected BaseFragment2.BundleSaver createSaver(Bundle savedInstanceState) {
                return new TemplateState(savedInstanceState);
            }

            /**
             * Tab state for the template list. It differs from SortableState only in its default
             * sorting, 8 instead of 2.
             */
            public static class TemplateState extends SortableState {

                public TemplateState(Bundle savedInstanceState) {
                    super(savedInstanceState);
                }

                public TemplateState(MenuTab tab) {
                    super(tab);
                }

                @Override
                protected int getDefaultSorting() {
                    return 8;
                }
            }

        }
