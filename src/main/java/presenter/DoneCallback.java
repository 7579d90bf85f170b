package presenter;

/** Callback for an editor that is told through onDone when its save or delete has finished. */
public abstract class DoneCallback extends Callback {

    public abstract void onDone();

    @Override
    public void run() {
        onDone();
    }
}
