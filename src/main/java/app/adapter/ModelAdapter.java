package app.adapter;

import app.model3.Model;

/**
 * A list adapter over models that reports clicks on its rows.
 */
public interface ModelAdapter {

    /**
     * Receives clicks on the model rows of an adapter.
     */
    interface SelectionListener {

        void onItemClick(Model item);
    }

    void setSelectionListener(SelectionListener listener);

    void addAll(Model[] models);

    void clear();
}
