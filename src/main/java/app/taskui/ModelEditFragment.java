/*
 * Base for screens that edit one model: it keeps an original to compare against and an editable
 * clone that the views change. onCreate takes both from saved state, or loads the original from
 * the "model" argument and clones it. saveModel checks that saving is allowed, that something
 * changed and that no save is running. It then sends the prepared model to the DataManager and
 * replaces the original with a snapshot. When the save finishes, onSaveFinished makes the saved
 * model the editable one and calls onModelApplied. The delete menu item confirms in a dialog,
 * deletes the original and finishes the activity with a deleted result.
 */
package app.taskui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.helpers.AppSettings;
import app.detail.DetailOptionList;
import app.model.Task;
import app.model3.Model;
import app.todo.model.TimedItem;

import presenter.DoneCallback;

import java.util.Calendar;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public abstract class ModelEditFragment<M extends Model> extends BaseFragment2 {

    private M originalModel;
    private M editableModel;
    private DetailOptionList helper;
    private M initialModel;
    private boolean saving=false;

    public boolean shouldShowHeader() {

        // The header shows only when the editor view mode equals "minimal"; any other value, or
        // null, hides it.
        return "minimal".equals(AppSettings.getEditorViewMode(getContext()));

    }

    public boolean isSaveAllowed(){
        return true;
    }

    protected void confirmDelete(){
        if(getContext()==null) {
            return;
        }

        new MaterialDialog.Builder(getContext())
                .content(getDeleteMessageRes())
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {

                        M task = getOriginalModel();

                        getController().deleteWithCallback(task, new DoneCallback() {
                            @Override
                            public void onDone() {
                                closeActivity();
                            }
                        });

                    }
                })
                .build()
                .show();
    }

    private void onSaveFinished(Model model, DoneCallback cb){
        // The saved instance stays editable and the original keeps the copy taken when the save
        // started, so edits made during the save are still compared against saved state. The copy
        // takes over the id and timestamps that the save wrote.
        if (originalModel != null && originalModel != model) {
            originalModel.getRecord().copyValuesFrom(model.getRecord());
            if (originalModel instanceof TimedItem && model instanceof TimedItem) {
                ((TimedItem) originalModel).getTimed().copyValuesFrom(((TimedItem) model).getTimed());
            }
        }
        // Cleared before onModelApplied and cb run, so either of them can start another save
        // without being refused by isSaving.
        saving=false;
        editableModel = (M) model;
        onModelApplied(editableModel);
        if(cb!=null){
            cb.onDone();
        }
    }

    private void closeActivity() {
        Activity host = getActivity();

        if(host==null) {
            return;
        }

        // Tells the list that opened the editor that the model is gone (action 2, deleted).
        host.setResult(Activity.RESULT_OK, new Intent().putExtra("model", getOriginalModel()).putExtra("model_action_result", 2));
        host.finish();
    }

    /**
     * Hook applied before a model is compared, saved or written to state; the default returns it
     * unchanged.
     */
    public M prepareModel(M model){
        return model;
    }

    public M getEditableModel() {
        return editableModel;
    }

    public M getPreparedModel() {
        return prepareModel(getEditableModel());
    }

    public DetailOptionList getHelper() {
        if(helper==null) {
            helper = new DetailOptionList();
        }


        return helper;
    }

    protected abstract int getDeleteMessageRes();

    public M getOriginalModel() {
        return originalModel;
    }

    /**
     * Expects editableModel to be set. Example: a new model with empty content gives false even
     * though it was never saved; an existing model gives true only when its prepared form no
     * longer equals the original.
     */
    public boolean hasUnsavedChanges() {

        M original =  getOriginalModel();
        final M edited = prepareModel(getEditableModel());


        // A new special-type task equal to its original counts as unchanged before the emptiness
        // test, so it is not saved only because it starts with content.
        if(edited instanceof Task && ((Task) edited).getTaskType().isSpecialType() && edited.isNew() && edited.equals(original)){
            return false;
        }

        if(edited.isNew()) {
            // a new model without content has nothing to save
            if(edited.isEmpty()) {
                return false;
            }
        }  else if(edited.equals(original)) {
            return false;
        }

        return true;
    }

    public boolean isSaving() {
        return saving;
    }

    @Override
    public void onCreate(Bundle p1) {
        super.onCreate(p1);

        setHasOptionsMenu(true);


        // Saved state wins over arguments, so edits in progress survive recreation instead of
        // being reloaded from the "model" argument.
        if (p1 != null) {
            initialModel = p1.getParcelable("initial_model");
            originalModel = p1.getParcelable("original_model");
            editableModel = p1.getParcelable("editable_model");

        } else if(getArguments()!=null) {
            originalModel = loadModelFromArgs();
        }

        // Without an original the error is reported and no clones are made, so the editable model
        // stays null.
        if(originalModel==null) {
            MainApp.reportError("Model must be passed in parameters");
            return;
        }

        if(editableModel==null) {

            try {
                // Two separate clones: initialModel records the state the editor opened with, and
                // editableModel is the one the views change.
                initialModel = (M) originalModel.clone();
                editableModel = (M) originalModel.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }


        }
    }

    public void onBeforeSave(){

    }

    protected M loadModelFromArgs() {
        if(getArguments()==null) {
            return null;
        }

        return (M) getArguments().getParcelable("model");
    }

    protected void onModelApplied(M model){

    }

    protected void autoSave() {
        save();
    }

    public void onSavingChanged(boolean saving) {


    }

    public void onEditingChanged(boolean editing) {

    }

    public void save() {
        saveModel(null);
    }

    public boolean saveModel(final DoneCallback callback) {

        // Checks run in order: subclass veto, no changes, save already running; each returns false
        // so the caller knows nothing was sent.
        if(!isSaveAllowed()) {
            return false;
        }

        if(!hasUnsavedChanges()) {
            return false;
        }

        if(isSaving()) {
            return false;
        }

        // Set before the asynchronous save, so a second call, for example from autoSave, returns
        // false until onSaveFinished clears it.
        saving = true;


        M model = getEditableModel();

        model = prepareModel(model);

        // Stamps the update time on the model being saved, so the snapshot taken below carries it
        // too.
        if(model instanceof TimedItem){
            ((TimedItem)model).getTimed().getUpdated().setCalendar(Calendar.getInstance());
        }

        // The original is replaced before the save completes with a copy of what is being saved.
        M snapshot = model;
        try {
            snapshot = (M) model.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // From here hasUnsavedChanges compares against what is being saved. If cloning failed, the
        // original is the same instance as the model and onSaveFinished skips copying values back.
        originalModel = snapshot;
        final M savingModel = model;

        getController().saveWithCallback(model, new DoneCallback() {
            @Override
            public void onDone() {
                ModelEditFragment.this.onSaveFinished(savingModel, callback);
            }

        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem p1)
    {
        if(p1.getItemId()==R.id.menu_delete){
            confirmDelete();
            return true;
        }

        return super.onOptionsItemSelected(p1);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {


        // A new model has nothing stored to delete, so the delete item is hidden for it.
        if(getOriginalModel()!=null && getOriginalModel().isNew()){
            MenuItem del = menu.findItem(R.id.menu_delete);
            if(del!=null)
            del.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle b) {
        // The prepared form is what gets stored, so after recreation the editable model already
        // has prepareModel applied.
        editableModel = prepareModel(editableModel);


        b.putParcelable("initial_model", initialModel);
        b.putParcelable("original_model", originalModel);
        b.putParcelable("editable_model", editableModel);
        super.onSaveInstanceState(b);
    }



}
