/*
 * Scenario group over TextKey that creates its reference field as a StateField and can copy ids,
 * and where possible the scenario reference, from another group.
 */
package app.model2;

import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;

public class AttachmentList extends ScenarioGroup<TextKey> {

    public AttachmentList(String name) {
        this(name, null);
    }

    protected AttachmentList(String name, FieldNode[] v) {
        super(name, v);
    }

    @Override protected ScenarioRefField<TextKey> newScenarioRef(String name) {
        return new StateField(name);
    }

    /**
     * Takes the ids of source; from another link also its scenario reference.
     */
    public void assignFrom(IdentifiedGroup source) {
        copyIdsFrom(source);
        // Only another AttachmentList carries a matching scenario group to copy; any other source
        // contributes its ids alone.
        if (source instanceof AttachmentList) {
            getScenarioGroup().copyValueFrom(((AttachmentList) source).getScenarioGroup());
        }
    }
}
