/*
 * A ModelList of Setting records, built from a database cursor or restored from a parcel; it has
 * no public empty constructor. The createItem and newArray2 overrides give the base list fresh
 * Setting objects and Setting arrays.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.model3.ModelList;

/**
 * setting list
 */
public class SettingList extends ModelList<Setting> {


    public static final Parcelable.Creator<SettingList> CREATOR = new Parcelable.Creator<SettingList>() {
        @Override
        public SettingList createFromParcel(Parcel source) {
            return new SettingList(source);
        }

        @Override
        public SettingList[] newArray(int size) {
            return new SettingList[size];
        }
    };

    public SettingList(Cursor cursor) {
        super(cursor);
    }

    private SettingList(Parcel in) {
        super(in);
    }

    @Override
    protected Setting createItem() {
        return new Setting();
    }

    @Override
    protected Setting[] newArray2(int size) {
        return new Setting[size];
    }
}
