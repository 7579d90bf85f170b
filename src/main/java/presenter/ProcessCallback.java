package presenter;

/** Callback run after a template has been applied or reordered in the background. */
public abstract class ProcessCallback extends Callback {
}
