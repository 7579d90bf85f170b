/*
 * Content item named scenario with link key, share gid and version fields. It can be built from a
 * cursor, a parcel or a store details view, or parsed from a URL string. parse accepts two hosts
 * and sets only one identifying field per result, returning null for anything it cannot read.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import app.catalog.StoreDetailsView;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.StringField;
import app.todo.model.ContentItem;

public class ShareLink extends ContentItem {

    public static final Creator<ShareLink> CREATOR = new Creator<ShareLink>() {
        public ShareLink createFromParcel(Parcel source) {
            return new ShareLink(source);
        }

        public ShareLink[] newArray(int size) {
            return new ShareLink[size];
        }
    };

    /**
     * Storage key joined from scenario and id.
     */
    public static final String STORAGE_KEY = FieldGroup.joinNames("scenario", "id");

    public ShareLink() {
        super("scenario", new FieldNode[]{
                new StringField("linkey"),
                new StringField("sharegid"),
                new IntegerField("version")
        });
    }

    public ShareLink(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected ShareLink(Parcel source) {
        this();
        readParcel(source);
    }

    /**
     * Copies the scenario gid, link key, share gid, title, description and version from the store
     * view.
     */
    public ShareLink(StoreDetailsView src) {
        this();
        getRecord().getGidField().setValue(src.getScenariogid().getValue());
        getLinkey().setValue(src.getLinkey().getValue());
        getShareGid().setValue(src.getSharegid().getValue());
        getContent().getTitle().setValue(src.getTitle().getValue());
        getContent().getBody().setValue(src.getDescription().getValue());
        getVersion().setValue(src.getVersion().getValue());
    }

    public static ShareLink parse(String src) {
        if (src == null)
            return null;

        // Trimmed so surrounding whitespace does not break URL parsing. Blank input returns null.
        src = src.trim();
        if (TextUtils.isEmpty(src))
            return null;

        URL url;
        try {
            url = new URL(src);

        } catch (MalformedURLException e) {
            return null;
        }

        ShareLink result = new ShareLink();
        String host = url.getHost();
        // The path begins with a slash, so the split keeps an empty first element: /abc gives ["",
        // "abc"]. That is why identifiers are read from index 1 onward.
        String[] items = TextUtils.split(url.getPath(), "/");
        if ("link.example".equals(host)) {
            if (items.length < 2)
                return null;

            if (TextUtils.isEmpty(items[1]))
                return null;

            // The first host needs only a non-empty first path segment, which becomes the share
            // gid.
            result.getShareGid().setValue(items[1]);
            return result;
        }

        if ("site.example".equals(host)) {
            // The second host needs a path like /store/gid_abcdefghijkl, where items[2] splits
            // into a prefix and a value.
            if (items.length < 3)
                return null;

            if (!"store".equals(items[1]))
                return null;

            items = TextUtils.split(items[2], "_");
            if (items.length < 2)
                return null;

            // The value must be exactly 12 characters. Parts after a second underscore are not
            // checked.
            if (items[1].length() != 12)
                return null;

            // A gid prefix fills the record gid and a key prefix fills the link key. Any other
            // prefix yields null.
            if ("gid".equals(items[0])) {
                result.getRecord().getGidField().setValue(items[1]);
                return result;
            }

            if ("key".equals(items[0])) {
                result.getLinkey().setValue(items[1]);
                return result;
            }

            return null;
        }

        return null;
    }

    @Override
    public FieldNode copy() {
        return clone();
    }

    public StringField getLinkey() {
        return (StringField) findChild("linkey");
    }

    public StringField getShareGid() {
        return (StringField) findChild("sharegid");
    }

    public IntegerField getVersion() {
        return (IntegerField) findChild("version");
    }

    @Override
    public ShareLink clone() {
        try {
            return (ShareLink) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
