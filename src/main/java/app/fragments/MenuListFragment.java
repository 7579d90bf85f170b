/*
 * Shows the menu as a list: the base model fragment is given a UiTabListAdapter built on this
 * fragment as its presenter, and the view is inflated from the menu list layout without being
 * attached to the parent.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ixvavel.android.R;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

import app.list.UiTabListAdapter;

public class MenuListFragment
        extends BaseModelsFragment<UiTabListAdapter> {

    public static MenuListFragment newInstance() {
        return new MenuListFragment();
    }

    @Override
    protected UiTabListAdapter createPresenter() {
        return new UiTabListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_list, parent, false);
    }
}
