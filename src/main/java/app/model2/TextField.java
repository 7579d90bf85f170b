/*
 * Record type that takes only an attribute name and adds no fields.
 */
package app.model2;

import app.data.records.BaseRecord;

public class TextField extends BaseRecord {

    public TextField(String attrName) {
        super(attrName);
    }

}
