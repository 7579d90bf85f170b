/*
 * Reads the scenarios table as ShareLink models, found one at a time by escaped gid or returned a
 * page at a time as a ShareLinkList.
 */
package app.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;

import app.manager.DataManager;
import app.model.ShareLink;
import app.model.ShareLinkList;

public class ScenarioDao extends ModelDao<ShareLink> {

    public ScenarioDao(DataManager dbh) {
        super(dbh, "scenarios", ShareLink.STORAGE_KEY);
    }

    @Override
    protected ShareLink fromCursor(Cursor cursor) {
        return new ShareLink(cursor);
    }

    public ShareLink findByGid(String gid) {
        // sqlEscapeString wraps the gid in quotes and doubles any quote inside it, so the value is
        // read as one string literal.
        String sql = "SELECT * FROM scenarios" +
                " WHERE " +
                "scenario_gid= " + DatabaseUtils.sqlEscapeString(gid);

        return findFirstBySql(sql);
    }

    public ShareLinkList findPage(int pageNum, int pageSize) {

        // pageNum starts with 1

        // precaution for negative and 0 values
        pageNum = Math.max(1, pageNum);

        // Example: page 3 with size 20 gives rowFrom 40, so LIMIT 40,20 skips forty rows and
        // returns the next twenty; page 0 or below is treated as page 1.
        int rowFrom = (pageNum - 1) * pageSize;

        String sql = "SELECT * FROM scenarios" +
                " LIMIT " + rowFrom + "," + pageSize;

        Cursor cursor = rawQuery(sql);
        ShareLinkList list = new ShareLinkList(cursor);

        onChanged();

        return list;
    }
}
