/*
 * Reads rows of the uitabs table as MenuTab objects, lists every tab in display order, and writes
 * back a tab's settings column.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.MenuItemList;
import app.model.MenuTab;

public class UiTabDao extends ModelDao<MenuTab> {

	public UiTabDao(DataManager manager) {
		super(manager, "uitabs", MenuTab.idColumn);
	}

	@Override
	protected MenuTab fromCursor(Cursor c) {
		return new MenuTab(c);
	}

	public MenuItemList getAllTabs() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM uitabs");
		// Tabs are sorted by weight, highest first. Tabs with equal weight are sorted by id in
		// ascending order.
		sql.append(" ORDER BY weight DESC, " + MenuTab.idColumn);
		Cursor c = rawQuery(sql.toString());
		return new MenuItemList(c);
	}

	
	
	
	/**
	 * Only the settings column is named in the update, so no other column of the tab is written by
	 * this call.
	 */
	public void updateSettings(MenuTab o) {
		this.updateColumns(o, "settings");
	}
}
