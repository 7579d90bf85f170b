/*
 * Reads the subscriptions table as Subscription models and returns every row at once in a
 * SubscriptionList.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Subscription;
import app.model.SubscriptionList;

public class SubscriptionDao extends ModelDao<Subscription> {

    public SubscriptionDao(DataManager dbh) {
        super(dbh, "subscriptions", Subscription.subscriptionId);
    }

    @Override
    protected Subscription fromCursor(Cursor cursor) {
        return new Subscription(cursor);
    }

    public SubscriptionList findAll() {
        // No filter and no ORDER BY are applied, so every subscription comes back in the order
        // SQLite gives, and onChanged runs after the list is built.
        String sql = "SELECT * FROM " + getTable();

        Cursor c = rawQuery(sql);
        SubscriptionList list = new SubscriptionList(c);

        onChanged();

        return list;
    }
}
