package presenter;

/** Work run on the main thread after a batch of models has been processed. */
public abstract class Callback {

    public abstract void run();

    /**
     * Called by DataLoadTask when its processor is done; runs the callback.
     */
    public void onComplete() {
        run();
    }
}
