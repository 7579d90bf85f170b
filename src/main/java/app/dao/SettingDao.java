/*
 * Reads the settings table as Setting models and returns every row at once in a SettingList.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Setting;
import app.model.SettingList;

public class SettingDao extends ModelDao<Setting> {

    public SettingDao(DataManager dbh) {
        super(dbh, "settings", Setting.settingId);
    }

    @Override
    protected Setting fromCursor(Cursor c) {
        return new Setting(c);
    }

    public SettingList findAll() {

        // No filter and no ORDER BY, so all settings come back in the order SQLite gives;
        // onChanged runs once the list is built.
        String sql = "SELECT c.* FROM " + getTable() + " c";

        Cursor c = rawQuery(sql);
        SettingList list = new SettingList(c);

        onChanged();

        return list;
    }
}
