/*
 * Field group that holds a note's title and body as string fields, added after any children a
 * subclass passes in. Getters find these fields by key, and setters write through them.
 */
package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.StringField;

public class NoteContent extends FieldGroup {

    public NoteContent(String attrName) {
        this(attrName, null);
    }

    /**
     * Subclasses use this constructor to put their own fields before title and body; the public
     * constructor passes null for none.
     */
    protected NoteContent(String attrName, FieldNode[] children) {
        super(attrName, FieldGroup.concat(children, new FieldNode[]{
                new StringField("title"),
                new StringField("body"),
        }));
    }

    public StringField getBody() {
        return (StringField) findChild("body");
    }

    public StringField getTitle() {
        return (StringField) findChild("title");
    }

    /**
     * Copies only the title and body values from the other note; any extra subclass fields are
     * left as they are.
     */
    public void copyFrom(NoteContent noteContent) {
        getTitle().copyValueFrom(noteContent.getTitle());
        getBody().copyValueFrom(noteContent.getBody());
    }

    public void setBody(String body) {
        getBody().setValue(body);
    }

    public void setTitle(String title) {
        getTitle().setValue(title);
    }
}
