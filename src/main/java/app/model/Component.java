/*
 * An in-app purchase component: a content item holding an SKU code, a type, unlimited and
 * supported flags, and in-memory slots for a billing Purchase and its SkuDetails. The constructor
 * sets placeholder SKU, title and body values, which are overwritten when the component is read
 * from a parcel. The purchase and details fields are carried on the object but their persistence
 * overrides read and write nothing.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

import app.data.records.EnumColumn;
import app.data.fields.BaseField;
import app.data.fields.BooleanField;
import app.data.fields.FieldNode;
import app.data.fields.StringField;
import app.todo.model.ContentItem;

public class Component extends ContentItem {
    public static final Creator<Component> CREATOR = new Creator<Component>() {
        public Component createFromParcel(Parcel in) {
            return new Component(in);
        }

        public Component[] newArray(int size) {
            return new Component[size];
        }
    };

    public Component() {
        super("component", new FieldNode[]{
                new StringField("skuCode"),
                new ComponentTypeField("componentType"),
                new BooleanField("isUnlimited"),
                new BooleanField("isSupported"),
                new PurchaseField("purchase"),
                new DetailsField("details"),
        });
        // A fresh component starts with SKU "error", title "Unknown" and an empty body until real
        // values arrive.
        getSkuCode().setValue("error");
        getContent().getTitle().setValue("Unknown");
        getContent().getBody().setValue("");
    }

    protected Component(Parcel in) {
        this();
        readParcel(in);
    }

    public ComponentTypeField getComponentType() {
        return (ComponentTypeField) findChild("componentType");
    }

    @Override
    public Component clone() {
        try {
            return (Component) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isSupported() {
        return getIsSupportedField().isFalse();
    }

    public boolean isPresent() {
        return true;
    }

    public boolean isUnlimited() {
        return getIsUnlimitedField().isTrue();
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public DetailsField getDetails() {
        return (DetailsField) findChild("details");
    }

    public BooleanField getIsSupportedField() {
        return (BooleanField) findChild("isSupported");
    }

    public BooleanField getIsUnlimitedField() {
        return (BooleanField) findChild("isUnlimited");
    }

    public PurchaseField getPurchase() {
        return (PurchaseField) findChild("purchase");
    }

    public StringField getSkuCode() {
        return (StringField) findChild("skuCode");
    }


    /**
     * Holds the billing library's SkuDetails object; its string, JSON, parcel, cursor and
     * content-values overrides all have empty bodies, so the value lives only on the object it was
     * set on.
     */
    public static class DetailsField extends BaseField<SkuDetails> {
        public DetailsField(String key) {
            super(key);
        }

        @Override
        public void setValueFromString(String dbString) {

        }

        @Override
        protected void parseJsonValue(JSONObject json, String key) {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public void readFromParcel(Parcel in) {

        }

        @Override
        public void readCursorColumn(Cursor cursor, int position) {

        }

        @Override
        public void writeToContentValues(ContentValues values) {

        }
    }

    /**
     * Holds the billing library's Purchase object in the same way as DetailsField: each override
     * has an empty body, so nothing about it is parsed, parcelled or stored.
     */
    public static class PurchaseField extends BaseField<Purchase> {
        public PurchaseField(String key) {
            super(key);
        }

        @Override
        public void setValueFromString(String dbString) {

        }

        @Override
        protected void parseJsonValue(JSONObject json, String key) {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        @Override
        public void readFromParcel(Parcel in) {

        }

        @Override
        public void readCursorColumn(Cursor cursor, int position) {

        }

        @Override
        public void writeToContentValues(ContentValues values) {

        }
    }

    /**
     * Integer column whose allowed values are 0, 100 and 200, with 0 as the default.
     */
    public static class ComponentTypeField extends EnumColumn {
        public static final int[] VALUES = new int[]{
                0,
                100,
                200,
        };

        public ComponentTypeField(String name) {
            super(name);
        }

        @Override
        public Integer getDefaultValue() {
            return 0;
        }

        @Override
        public int[] getAllowedValues() {
            return VALUES;
        }

        /**
         * True only when the stored value equals 100.
         */
        public boolean isHundred() {
            return getValue() == 100;
        }
    }
}
