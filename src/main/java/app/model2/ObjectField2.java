/*
 * A model field for Category values whose createModel supplies a new Category cast to the
 * requested type.
 */
package app.model2;

import app.data.fields.ModelField;
import app.model.Category;

public class ObjectField2 extends ModelField<Category> {

    public ObjectField2(String key) {
        super(key);
    }

    @Override
    protected <T extends Category> T createModel() {
        return (T) new Category();
    }
}
