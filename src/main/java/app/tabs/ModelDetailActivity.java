package app.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.helpers.AppSettings;
import app.taskui.ModelEditFragment;
import app.taskui.TimestampsFragment;
import app.todo.model.ContentItem;
import app.todo.model.TimedItem;

import presenter.DoneCallback;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Handles display and editing of any model independent of its type.
 */
public abstract class ModelDetailActivity<F extends TimestampsFragment, M extends TimedItem>
        extends ToolbarActivity  {

    /**
     * The same tag is used to add and to find the fragment, so a fragment restored after
     * recreation is found again rather than added twice.
     */
    public final String fragmentTag= "fragment_model_detail";

    /**
     * Runs from the save callback and returns the model captured before saving started.
     */
    private void onBackConfirmed(final TimedItem model) {
        returnResult((M)model);
    }

    /**
     * Create a detail fragment that will be shown in this activity.
     */
    protected abstract F createDetailFragment(M model);

    /**
     * Return model to caller activity.
     */
    protected void returnResult(M model) {
        // Always reports action 1 (saved) with RESULT_OK and closes the screen; BaseActivity2
        // reads the "model" and "model_action_result" extras.
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("model", model);
        returnIntent.putExtra("model_action_result", 1);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    protected int getLayoutResId() {
        return R.layout.activity_model_detail;
    }

    /**
     * Null until the detail fragment exists. This returns the prepared model, while getDraftModel
     * returns the original.
     */
    public M getModel() {
        ModelEditFragment fragment = getDetailFragment();
        return fragment == null ? null : (M)fragment.getPreparedModel();
    }


    protected M readModelFromIntent(Intent intent) {
        return (M)intent.getParcelableExtra("model");
    }

    /**
     * Retrieve currently shown detail fragment. This can be null if not yet initialized.
     */
    protected F getDetailFragment() {
        if (getSupportFragmentManager() == null) return null;
        return (F) getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    protected int getMenuResId() {
        return R.menu.menu_model_detail;
    }

    public M getDraftModel() {
        ModelEditFragment fragment = getDetailFragment();
        return fragment == null ? null : (M)fragment.getOriginalModel();
    }

    protected boolean isHelpVisible() {
        return false;
    }

    protected boolean isSaveVisible() {
        return true;
    }

    protected boolean isSaveToFileVisible() {
        return false;
    }

    protected boolean isShareVisible() {
        return true;
    }

    /**
     * Called at the end of {@link #onCreate(Bundle)} after the
     * detail fragment for the item is created
     *
     * @param model the item passed to this activity
     */
    protected void onModelCreated(M model) {

    }

    /**
     * Return title resource for the initially loaded model, or a non-positive value for an empty title.
     */
    protected int getTitleResId(final M model) {
        return -1;
    }

    /**
     * Pass info about help mode visibility to the fragment.
     */
    protected void setHelpMode(boolean enabled) {
        ModelEditFragment editFragment = getDetailFragment();
        if (editFragment != null) {
            editFragment.onSavingChanged(enabled);
        }
    }

    /**
     * Pass info about editor mode to the fragment.
     */
    protected void setMinimalMode(boolean minimalMode) {
        ModelEditFragment editFragment = getDetailFragment();
        if (editFragment != null) {
            editFragment.onEditingChanged(minimalMode);
        }
    }

    /**
     * With no fragment, the screen closes without a result. If saving is already under way, the
     * editable model is returned at once. Otherwise saveModel either calls back later with the
     * result, or returns false and the screen closes without one.
     */
    @Override
    public void onBackPressed() {
        final ModelEditFragment fragment = getDetailFragment();
        if (fragment == null) {
            finish();
            return;
        }

        // Captured before saveModel, so the callback returns this same instance.
        final M original = (M)fragment.getEditableModel();
        if (fragment.isSaving()) {
            returnResult(original);
        } else if (!fragment.saveModel(new DoneCallback() {
            @Override
            public void onDone() {
                onBackConfirmed(original);
            }
        })) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        // After recreation the fragment is already present, so the intent is not read again and
        // nothing is added a second time.
        final F fragment = getDetailFragment();
        if (fragment == null) {
            M model = null;
            if (getIntent() != null) {
                model = readModelFromIntent(getIntent());
            }
            // Without a model the error is reported and the container stays empty; the activity
            // stays open.
            if (model == null) {
                MainApp.reportError("Model must be passed in parameters of Detail Activity");
                return;
            }

            /**
             * Prepare detail fragment
             */
            int titleResId = getTitleResId(model);
            // For example, the default -1 gives an empty title.
            if (titleResId > 0) setTitle(titleResId);
            else setTitle("");
            // onModelCreated runs only on this first-creation path, never after recreation.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, createDetailFragment(model), fragmentTag)
                    .commit();

            /**
             * Fire event that model was initialized and shown
             */
            onModelCreated(model);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Context context = getApplicationContext();
        switch (item.getItemId()) {
            case R.id.menu_help:
                // The setting is flipped, the menu is rebuilt for the new icon, and then the
                // fragment is told the new state.
                AppSettings.setHelpMode(context, !AppSettings.isHelpMode(context));
                invalidateOptionsMenu();
                setHelpMode(AppSettings.isHelpMode(context));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem miSave = menu.findItem(R.id.menu_save);
        if (miSave != null) {
            miSave.setVisible(isSaveVisible());
        }
        final MenuItem miHelp = menu.findItem(R.id.menu_help);
        if (miHelp != null) {
            miHelp.setVisible(isHelpVisible());
            miHelp.setIcon(AppSettings.isHelpMode(getApplicationContext()) ? R.drawable.ic_help_light_24dp : R.drawable.ic_help_outline_light_24dp);
        }
        final MenuItem miShare = menu.findItem(R.id.menu_share);
        if (miShare != null) {
            // Share is shown only when the draft is a ContentItem; a null draft hides it.
            miShare.setVisible(getDraftModel() instanceof ContentItem ? isShareVisible() : false);
        }
        final MenuItem miSaveToFile = menu.findItem(R.id.menu_save_to_file);
        if (miSaveToFile != null) {
            miSaveToFile.setVisible(isSaveToFileVisible());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        // Settings are read again on each resume because they can change while this screen is in
        // the background. Minimal mode is on only when the view mode equals "minimal", and a null
        // mode means off.
        setHelpMode(AppSettings.isHelpMode(context));
        setMinimalMode("minimal".equals(AppSettings.getEditorViewMode(context)));
    }

}
