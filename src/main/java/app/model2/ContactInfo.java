/*
 * Holds a homepage and an email string as note content, and each getter finds its child by the key
 * given in the constructor.
 */
package app.model2;

import app.data.fields.FieldNode;
import app.data.fields.StringField;

public class ContactInfo extends NoteContent {

    public ContactInfo(String key) {
        super(key, new FieldNode[]{new StringField("homepage"), new StringField("email")});
    }

    public StringField getHomepage(){
        return (StringField) findChild("homepage");
    }

    public StringField getEmail(){
        return (StringField) findChild("email");
    }
}
