package net.ralmero.verify;

import app.util.Args;

final class TypedValue2 {
	
	private final String value;
	private final int type;

	/**
	 * Creates new instance of TypedValue2.
	 *
	 * @param value value
	 * @param type value type
	 */
	TypedValue2(final String value, final int type) {
		// Both arguments pass through the Args checks before being stored. Neither field changes
		// afterwards.
		this.value = Args.checkString(value, "Value");
		this.type = Args.checkInt(type, "Type");
	}

	public int getType() {
		return this.type;
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		// Only the value is printed. Two instances with different types can look the same here.
		return value;
	}

}
