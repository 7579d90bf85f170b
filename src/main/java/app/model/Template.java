/*
 * Describes a template as a content item with a global id, a file name, version info, an author
 * contact and a source string. It can be loaded from a cursor or a parcel, and templateId gives
 * the qualified name of its id. Each getter looks up the child of the same name created in the
 * constructor and casts it, so a renamed or retyped child needs its getter changed too.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.StringField;
import app.model2.ContactInfo;
import app.model2.VersionInfo;
import app.todo.model.ContentItem;

/**
 * template
 */
public class Template extends ContentItem {

    public static final String templateId  = FieldGroup.joinNames("template", "id");


    public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public Template() {
        super("template", new FieldNode[]{
                new StringField("globalId"),
                new StringField("fileName"),
                new VersionInfo("version"),
                new ContactInfo("author"),
                new StringField("source"),
        });
    }

    public Template(Cursor cursor) {
        this();
        readCursor(cursor);
    }

    protected Template(Parcel in) {
        this();
        readParcel(in);
    }

    public ContactInfo getAuthor() {
        return (ContactInfo) findChild("author");
    }

    public StringField getFileName() {
        return (StringField) findChild("fileName");
    }

    public StringField getGlobalId() {
        return (StringField) findChild("globalId");
    }

    public StringField getSource() {
        return (StringField) findChild("source");
    }

    public VersionInfo getVersion() {
        return (VersionInfo) findChild("version");
    }
}
