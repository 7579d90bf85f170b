/*
 * A repeat condition whose fields are a goal link and a text deadline.
 */
package app.model;

import app.data.fields.FieldNode;
import app.data.fields.IdentifiedGroup;
import app.model2.TextField;

//===================================================================
public class GoalDeadline extends RepeatCondition {

    //===================================================================
    public GoalDeadline() {

        super(new FieldNode[]{

                new IdentifiedGroup("goal"),

                new TextField("deadline")
        });
    }
}
