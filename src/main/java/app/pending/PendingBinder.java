/*
 * Calls apply on the bound target once it is bound and markReady has been called, whichever
 * happens last. A later call to either method applies again, and bind replaces any earlier target.
 */
package app.pending;

@Deprecated
public class PendingBinder {
    private boolean ready;
    private BindTarget target;

    public void markReady() {
        ready = true;
        if (target != null) {
            target.apply();
        }
    }

    public void bind(BindTarget target) {
        this.target = target;
        if (ready) {
            target.apply();
        }
    }
}
