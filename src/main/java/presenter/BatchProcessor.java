package presenter;

import app.model3.Model;

public abstract class BatchProcessor {

    private final Model[] models;
    private final Callback callback;

    public BatchProcessor(Model[] models, Callback callback) {
        this.models = models;
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Processes models in array order on the calling thread, which is the background thread when
     * run from DataLoadTask.
     */
    protected void processAll() {
        for (Model m : models) {
            process(m);
        }
    }

    protected abstract void process(Model m);
}
