package presenter;

/** Callback run after a subscription scenario has been linked in the background. */
public abstract class BatchCallback extends Callback {
}
