/*
 * Holds the menu tabs, sorted by weight, and answers questions about their tree, where a tab
 * points to its parent by name. Tabs with no parent are the visible top row. Each parent remembers
 * its chosen child under the "selected" key in its own settings: setSelected writes it and
 * getSelected reads it back. findChildren and resolveRedirect walk the parent links. postProcess
 * records where the first menu tab lands.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.todo.model.ItemList;
import app.data.fields.IntegerField;
import org.ixvavel.android.MainApp;

public class MenuItemList extends ItemList<MenuTab> {

	public MenuItemList(Cursor cursor) {
		super(cursor);
	}

	private MenuItemList(Parcel parcel) {
		super(parcel);
	}

	public MenuItemList(List<MenuTab> copy) {
		super(copy);
	}

	/**
	 * The arguments to compareFields are swapped, so tabs run in the reverse of that method's
	 * order, heaviest first; equal weights compare as 0 and keep no further order.
	 */
	static Comparator<MenuTab> ORDER_COMPARATOR = (x1, x2) -> compareByOrder(x1, x2);

	private static int compareByOrder(MenuTab x1, MenuTab x2) {

		int cmp;

		cmp = IntegerField.compareFields(x2.getWeight(), x1.getWeight());
		if (cmp != 0) {
			return cmp;
		}

		return 0;
	}

	@Override
	public Comparator<MenuTab> getComparator() {
		return ORDER_COMPARATOR;
	}

	/**
	 * Builds the key from each tab's weight and update time in list order, joined with '|' inside
	 * a tab and with no separator between tabs. An empty list gives "", and the key changes
	 * whenever a weight or an update time changes.
	 */
	public String buildKey() {
		String key = "";
		for (MenuTab item : this) {
			key +=
					  String.valueOf(item.getWeight().toValueString())
					+ '|'
					+ item.getTimed().getUpdated().toValueString()
					;
		}
		return key;
	}

	@Override
	protected MenuTab createItem() {
		return new MenuTab();
	}

	@Override
	protected MenuTab[] newArray2(int size) {
		return new MenuTab[size];
	}

	public MenuTab findById(String id) {
		// A null or empty id matches nothing; otherwise the first tab whose name equals the id
		// wins.
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		for (MenuTab tab : this) {
			if (id.equals(tab.getUitabName().getValue())) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * The default is the first child from findChildren. If the stored id names no tab, for example
	 * after that tab was removed, the default is returned instead.
	 */
	public MenuTab getSelected(MenuTab raw) {
		MenuTab aux = findChildren(raw).get(0);
		String selectedId = raw.getSettings().getString("selected", aux.getUitabName().getValue());
		MenuTab menuTab = findById(selectedId);
		return (menuTab == null) ? aux : menuTab;
	}

	public List<MenuTab> findChildren(MenuTab tab) {
		List<MenuTab> list = new ArrayList<>();
		String id = tab.getUitabName().getValue();
		for (MenuTab i : this) {
			// A child is any tab whose parent name equals this tab's name, collected in list
			// order.
			if (i.hasParentName() && id.equals(i.getParentName().getValue())) {
				list.add(i);
			}
		}
		// no children: fall back to the menu tab
		if (list.size() == 0) {
			MainApp.reportUnexpected();
			list.add(findById("menu"));
		}

		return list;
	}

	/**
	 * Set by postProcess to the index of the first tab in the processed array for which isMenu is
	 * true; stays -1 if there is none.
	 */
	private int selectedIndex = -1;

	public int countActive() {
		int active = 0;
		for (MenuTab i : this) {
			if (i.getUitabType().isActive()) {
				active++;
			}
		}
		return active;
	}

	/**
	 * Follows the alternate parent when it has a value, otherwise the parent, and recurses until
	 * it reaches a tab with no parent. For example, with A under B and B under top-level C,
	 * resolveRedirect(A) returns C.
	 */
	public MenuTab resolveRedirect(MenuTab from) {
		if (!from.hasParentName()) {
			MainApp.reportUnexpected();
			return from;
		}
		MenuTab to = findById((from.getAltParentName().hasValue() ? from.getAltParentName() : from.getParentName()).getValue());
		return to.hasParentName() ? resolveRedirect(to) : to;
	}

	/**
	 * The index counts only top-level tabs, so it is a position within the visible row. For
	 * example, with [X top, Y child, Z top], Z gives 1. A null name or no match gives -1.
	 */
	public int indexOfVisible(String uitabName) {
		if (uitabName == null) {
			return -1;
		}
		int index = -1;
		for (MenuTab i : this) {
			if (i.hasParentName()) {
				continue;
			}
			index++;
			if (i.getUitabName().equals(uitabName)) {
				return index;
			}
		}
		return -1;
	}

	public int indexOf(MenuTab tab) {
		return indexOfVisible(tab.getUitabName().getValue());
	}

	public void setSelected(MenuTab tab, MenuTab selected) {
		tab.getSettings().putString("selected", selected.getUitabName().getValue());
	}

	@Override
	protected MenuTab[] postProcess(MenuTab[] allItems) {
		// The base processing runs first, so the index is taken from the final array.
		allItems = super.postProcess(allItems);
		for (int i = 0; i < allItems.length; i++) {
			if (allItems[i].isMenu()) {
				selectedIndex = i;
				break;
			}
		}
		return allItems;
	}

	public static final Parcelable.Creator<MenuItemList> CREATOR = new Parcelable.Creator<MenuItemList>() {
		@Override
		public MenuItemList createFromParcel(Parcel in) {
			return new MenuItemList(in);
		}

		@Override
		public MenuItemList[] newArray(int size) {
			return new MenuItemList[size];
		}
	};
}
