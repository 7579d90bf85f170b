/*
 * Base for editing dialogs that work on a copy of a model. It receives the original under "model"
 * in the arguments and keeps an untouched clone plus an editable clone. All three are written to
 * and restored from saved state as parcelables. syncModel is a hook that runs before the owner is
 * told to save and before state is saved. Both therefore see the latest edits, and owners read the
 * result through getEditableModel.
 */
package ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model3.Model;

import org.ixvavel.android.MainApp;

public abstract class ModelFragment<M extends Model> extends ToolbarFragment {
    private M initialModel;
    private M originalModel;
    private M editableModel;

    @Override
    protected void notifyOwnerDone() {
        // The model is synced first, so the owner's onSaveRequested reads up-to-date edits.
        syncModel();
        super.notifyOwnerDone();
    }

    public void syncModel() {
    }

    public M getEditableModel() {
        return editableModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On re-creation, all three copies come from saved state. Otherwise only the original is
        // taken from the arguments.
        if (savedInstanceState != null) {
            initialModel = savedInstanceState.getParcelable("initial_model");
            originalModel = savedInstanceState.getParcelable("original_model");
            editableModel = savedInstanceState.getParcelable("editable_model");
        } else if (getArguments() != null) {
            originalModel = getArguments().getParcelable("model");
        }

        // Without an original, the error is reported and no copies are made.
        if (originalModel == null) {
            MainApp.reportError("Model must be passed in parameters");
            return;
        }

        // After a restore, the editable copy already exists and no cloning happens. If cloning
        // fails, the two copies stay null.
        if (editableModel == null) {
            try {
                initialModel = (M) originalModel.clone();
                editableModel = (M) originalModel.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Edits are pushed into the editable model before it is written out.
        syncModel();

        outState.putParcelable("initial_model", initialModel);
        outState.putParcelable("original_model", originalModel);
        outState.putParcelable("editable_model", editableModel);
        super.onSaveInstanceState(outState);
    }
}
