/*
 * Records how far a repeat has run: an optional date named last and an integer count that starts
 * at zero.
 */
package app.model2;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;

public class RepeatState extends FieldGroup {

    public RepeatState(String attrName) {
        super(attrName, new FieldNode[]{
                new OptionalDate("last"),
                new IntegerField("count", 0),
        });
    }
}
