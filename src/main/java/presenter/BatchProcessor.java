/*
 * Holds a fixed model array and an optional completion callback; processAll runs the subclass's
 * process hook on each model in array order, on the calling thread.
 */
package presenter;

import app.model3.Model;

public abstract class BatchProcessor<M extends Model> {

    private final M[] models;
    private final Callback callback;

    public BatchProcessor(M[] models, Callback callback) {
        this.models = models;
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    protected void processAll() {
        for (M m : models) {
            process(m);
        }
    }

    protected abstract void process(M m);
}
