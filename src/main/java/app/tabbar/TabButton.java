package app.tabbar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.ThemeHelper;
import app.model.MenuItemList;
import app.model.MenuTab;
import app.ui.MainTabs;

import org.ixvavel.android.R;

/**
 * One tab button of the main tab bar (or of the "more tabs" screen): icon and title of its tab,
 * with the active icon while the tab is shown.
 */
public class TabButton implements View.OnClickListener {

    /**
     * Receives the tab of a clicked button.
     */
    public interface Listener {

        void onTabSelected(MenuTab tab);
    }

    private final View view;
    private final Listener listener;
    private MenuItemList items;
    private MenuTab menuTab;
    private boolean active;

    public TabButton(View view, MenuItemList items, MenuTab menuTab, Listener listener) {
        this.view = view;
        this.items = items;
        this.menuTab = menuTab;
        this.listener = listener;
        view.setOnClickListener(this);
        refresh();
    }

    public MenuTab getMenuTab() {
        return menuTab;
    }

    public void bind() {
        bind(items, menuTab);
    }

    /**
     * Shows the given tab on this button, e.g. the tab chosen inside a group.
     */
    public void bind(MenuItemList items, MenuTab tab) {
        this.items = items;
        this.menuTab = tab;
        refresh();
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    public void refresh() {
        MainTabs.TabInfo info = MainTabs.createTabInfo(view.getContext(), menuTab);
        if (info == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setSelected(active);

        TextView title = view.findViewById(R.id.main_tab_button_title);
        if (title != null) {
            title.setText(info.getTitle());
        }
        ImageView icon = view.findViewById(R.id.main_tab_button_icon);
        if (icon != null) {
            icon.setImageResource(ThemeHelper.getAttrResourceId(view.getContext(),
                    active ? info.getActiveIconRes() : info.getIconRes()));
        }
        view.setContentDescription(info.getTitle());
    }

    @Override
    public void onClick(View v) {
        listener.onTabSelected(menuTab);
    }
}
