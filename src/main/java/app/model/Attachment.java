/*
 * Stores one file attached to another model: a timed item grouped as "attach" whose children are a
 * "model" reference and a "file" record, with a type-selecting record as its identity. Every
 * constructor first runs the no-argument one so both children exist, then fills them from a
 * database cursor, a parcel or JSON. assignFrom turns an existing attachment into a new, unsaved
 * copy of its type and file.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.model2.AttachmentRecord;
import app.model2.TaskRef;
import app.model2.TypeSelector;
import app.todo.model.TimedItem;
import app.model3.Model;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;

public class Attachment extends TimedItem {

	/**
	 * Column names for the record id and the referenced model's type and id, built from the same
	 * group and child names the constructor uses.
	 */
	public static final String ATTACH_ID = FieldGroup.joinNames("attach", "id");
	public static final String MODEL_TYPE = FieldGroup.joinNames("model", "type");
	public static final String MODEL_ID = FieldGroup.joinNames("model", "id");

	/**
	 * The child names "model" and "file" must match the names looked up in getModel and getFile,
	 * or those casts receive the wrong node.
	 */
	public Attachment() {
		super("attach", new FieldNode[]{
				new TaskRef("model"),
				new AttachmentRecord("file")
		});
	}

	public Attachment(Cursor cursor) {
		this();
		readCursor(cursor);
	}

	protected Attachment(Parcel in) {
		this();
		readParcel(in);
	}

	public Attachment(JSONObject o) {
		this();
		readJson(o);
	}

	@Override
	protected IdentifiedGroup createRecord(String fieldName) {
		// Makes the record a TypeSelector, which is what lets getRecord narrow its return type
		// without a failing cast.
		return new TypeSelector(fieldName);
	}

	@Override
	public FieldNode copy() {
		return clone();
	}

	public AttachmentRecord getFile() {
		return (AttachmentRecord) findChild("file");
	}

	@Override
	public TypeSelector getRecord() {
		return (TypeSelector) super.getRecord();
	}

	public TaskRef getModel() {
		return (TaskRef) findChild("model");
	}

	public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel in) {
			return new Attachment(in);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};

	@Override
	public Attachment clone() {
		try {
			// On failure this prints the trace and returns null, so copy also yields null.
			return (Attachment) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Attachment assignFrom(Attachment att) {
		// A fresh temporary id keeps the copy distinct from the source; only type and file are
		// copied, and the model reference is left as it was.
		getRecord().getIdField().setValue(Model.nextTempId());
		getRecord().getType().copyValueFrom(att.getRecord().getType());
		getFile().copyValuesFrom(att.getFile());
		return this;
	}
}
