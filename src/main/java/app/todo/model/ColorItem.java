/*
 * Adds a color picker and a default flag to attachable items; both fields are appended after the
 * subclass's own nodes and read back by name through findChild.
 */
package app.todo.model;

import app.model2.MaterialColorPicker;

import app.data.fields.BooleanField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;

public abstract class ColorItem extends AttachableItem {
    public ColorItem(String attName, FieldNode[] nodes) {
        super(attName, FieldGroup.concat(nodes,
                new FieldNode[] {
                        new MaterialColorPicker("color"),
                        new BooleanField("isDefault", true),
                }));
    }

    /**
     * marks the default item of a list
     * @return field
     */
    public BooleanField getIsDefault() {
        return (BooleanField) findChild("isDefault");
    }

    public MaterialColorPicker getColor() {
        return (MaterialColorPicker) findChild("color");
    }
}
