/*
 * Holds a model's repeat conditions, gives them 1-based serial numbers, and joins their
 * descriptions into one block of text, one condition per line.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import app.model3.ModelList;

public class RepeatConditionList extends ModelList<RepeatCondition> {

	public RepeatConditionList() {
	}

	public RepeatConditionList(Cursor cursor) {
		super(cursor);
	}

	public RepeatConditionList(Parcel in) {
		super(in);
	}

	public void numberItems() {
		for (int i = 0; i < size(); i++) {
			// Serials follow the current list order, so renumber after reordering, adding or
			// removing conditions.
			get2(i).getSerial().setValue(i + 1);
		}
	}

	@Override
	public RepeatConditionList clone() {
		try {
			// Returns null after printing the trace if cloning fails.
			return (RepeatConditionList) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected RepeatCondition createItem() {
		return new RepeatCondition();
	}

	@Override
	protected RepeatCondition[] newArray2(int size) {
		return new RepeatCondition[size];
	}

	/**
	 * Each condition is described without its own serial and prefixed here when withSerial is set,
	 * so numberItems should run first for the numbers to match the order.
	 */
	public String buildDescriptions(Context context, boolean withSerial) {
		ArrayList<String> arr = new ArrayList<>();
		for (RepeatCondition rc : this) {
			String desc = rc.getDescription(context);
			if (withSerial) {
				desc = String.valueOf(rc.getSerial().getValue()) + ". " + desc;
			}
			arr.add(desc);
		}
		return TextUtils.join("\n", arr);
	}

	public static final Parcelable.Creator<RepeatConditionList> CREATOR = new Parcelable.Creator<RepeatConditionList>() {
		@Override
		public RepeatConditionList createFromParcel(Parcel in) {
			return new RepeatConditionList(in);
		}

		@Override
		public RepeatConditionList[] newArray(int size) {
			return new RepeatConditionList[size];
		}
	};
}
