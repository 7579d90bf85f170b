/*
 * Enum column whose allowed values are 0 and 1 with default 0; AttachmentRecord stores 1 for image
 * mime types, and isValueOne tests for it.
 */
package app.model2;

import app.data.records.EnumColumn;

public class TypeColumn extends EnumColumn {

    public static final int[] TYPE_VALUES = new int[] {
            0,
            1
    };

    public TypeColumn(String name) {
        super(name);
    }

    @Override public Integer getDefaultValue() {
        return 0;
    }

    @Override public int[] getAllowedValues() {
        return TYPE_VALUES;
    }

    public boolean isValueOne() {
        return getValue() == 1;
    }

}
