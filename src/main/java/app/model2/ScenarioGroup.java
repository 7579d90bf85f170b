/*
 * Identified group whose children get one more field, sgid, added after those passed in.
 * Subclasses choose the concrete scenario reference type by implementing newScenarioRef.
 */
package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;

public abstract class ScenarioGroup<T extends ScenarioId> extends IdentifiedGroup {

    public ScenarioGroup(String attrName, FieldNode[] children) {
        super(attrName, children, true);
    }

    @Override
    protected FieldNode[] prepareChildren(FieldNode[] children) {

        return FieldGroup.concat(children, new FieldNode[]{
                newScenarioRef("sgid"),
        });
    }

    public ScenarioRefField<T> getScenarioGroup() {
        // Finds the added sgid reference by its key.
        return (ScenarioRefField<T>) findChild("sgid");
    }

    protected abstract ScenarioRefField<T> newScenarioRef(String attrName);
}
