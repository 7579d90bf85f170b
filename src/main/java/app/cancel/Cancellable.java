package app.cancel;

/**
 * Interface representing an operation that can be cancelled.
 */
public interface Cancellable {

    /**
     * Attempt to cancel the operation.
     *
     * @return {@code true} if the cancellation was successful, {@code false} otherwise.
     */
    boolean cancel();
}
