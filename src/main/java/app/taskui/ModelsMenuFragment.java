/*
 * Model list fragment with an options menu. It enables the menu and marks itself ready before the
 * superclass onCreate runs. Each time the menu is built, it is filled from the subclass's menu
 * resource followed by the main menu.
 */
package app.taskui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import app.fragments.ModelState;
import app.list2.ModelListAdapter;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public abstract class ModelsMenuFragment<A extends ModelListAdapter>
        extends BaseModelsFragment<A> {

    protected abstract int getMenuRes();

    @Override
    public ModelState getSaver() {
        return (ModelState) super.getSaver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setReady(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first keeps items from being added twice when the menu is created again.
        menu.clear();
        // sort menu
        inflater.inflate(getMenuRes(), menu);
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
