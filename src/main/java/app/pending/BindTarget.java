package app.pending;

/**
 * What PendingBinder applies once it is both bound and ready.
 */
public interface BindTarget {

    void apply();
}
