package app.taskui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import app.fragments.ModelState;
import app.list2.ModelListAdapter;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

/**
 * Models fragment whose options menu is the subclass menu followed by the main menu.
 */
public abstract class ModelsMenuFragment<A extends ModelListAdapter>
        extends BaseModelsFragment<A> {

    protected abstract int getMenuRes();

    @Override
    public ModelState getState() {
        // The cast assumes the saved state is a ModelState.
        return (ModelState) super.getState();
    }

    @Override
    public void c1(Bundle savedInstanceState) {
        m2(true);
        setReady(true);
        super.c1(savedInstanceState);
    }

    @Override
    public void f1(final Menu menu, final MenuInflater inflater) {
        // Cleared first so that repeated inflation never duplicates items.
        menu.clear();
        // sort menu
        inflater.inflate(getMenuRes(), menu);
        inflater.inflate(R.menu.main, menu);
        super.f1(menu, inflater);
    }
}
