package app.model2;

import app.data.fields.FieldNode;

public class AttachmentList extends ScenarioGroup<TextKey> {

    public AttachmentList(String name) {
        this(name, null);
    }

    protected AttachmentList(String name, FieldNode[] v) {
        super(name, v);
    }

    /**
     * Every reference in this group is created as a StateField.
     */
    @Override protected ScenarioRefField<TextKey> newScenarioRef(String name) {
        return new StateField(name);
    }

}
