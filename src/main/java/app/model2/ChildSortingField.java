/*
 * Settings field that keeps one integer under the key child_sorting; reads take a default given by
 * the caller.
 */
package app.model2;

import app.data.fields.SettingsField;

public class ChildSortingField extends SettingsField {

    public ChildSortingField(String attrName) {
        super(attrName);
    }

    public int getChildSorting(int def) {
        return getInt("child_sorting", def);
    }

    public void setChildSorting(int w) {
        setInt("child_sorting", w);
    }
}
