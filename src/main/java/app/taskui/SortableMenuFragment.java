/*
 * Adds sorting to the menu fragment. The sorting menu item opens a SortingDialog built from the
 * subclass's sort menu resource and the saved sorting. This fragment receives the choice, stores
 * it in the state, saves a snapshot row in the UI tab cache, then reloads the list and updates the
 * UI.
 */
package app.taskui;

import android.view.MenuItem;

import app.dialog.SortingDialog;
import app.fragments.SortableState;
import app.list2.ModelListAdapter;

import org.ixvavel.android.R;

public abstract class SortableMenuFragment<A extends ModelListAdapter>
        extends ModelsMenuFragment<A>
        implements SortingDialog.SortingListener{

    protected abstract int getSortMenuRes();

    @Override
    public SortableState getSaver() {
        return (SortableState) super.getSaver();
    }

    public void showSortDialog() {
        final SortingDialog sd = new SortingDialog(getActivity(), getSortMenuRes(), getSaver().getSorting(), this);
        sd.show();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem docked) {
        final int id = docked.getItemId();
        switch (id) {
            case R.id.menu_sorting:
                showSortDialog();
                return true;

            default:
                return super.onOptionsItemSelected(docked);
        }
    }

    @Override
    public void onSortingSelected(SortingDialog dialog, int newSort) {
        // store it
        SortableState state = getSaver();
        state.setSorting(newSort);
        // The snapshot row is taken after the new sorting is set, so the stored state includes it.
        getController().getUiTabCache().createRow(state.getSnapshot());

        // update UI
        reloadList();
        updateUi();
    }

}
