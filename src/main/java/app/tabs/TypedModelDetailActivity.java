package app.tabs;

import android.os.Bundle;

import app.taskui.TextDetailFragment;
import app.todo.model.ContentItem;

/**
 * Narrows the detail fragment to TextDetailFragment and the model to ContentItem.
 */
public abstract class TypedModelDetailActivity<F extends TextDetailFragment, M extends ContentItem> extends ModelDetailActivity<F, M> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
