/*
 * Acts as a watchdog for an async task: when it runs and the future has not finished, the future
 * is cancelled with interruption, the timeout is logged, and the optional timeoutAction runs. A
 * finished or cancelled future is left alone.
 */
package app.billing;

import app.logging.BillingLogger;

import java.util.concurrent.Future;

public final class TimeoutTask implements Runnable {

    public final Future future;
    public final Runnable timeoutAction;

    public TimeoutTask(Future future, Runnable timeoutAction) {
        this.future = future;
        this.timeoutAction = timeoutAction;
    }

    @Override
    public final void run() {
        Future future = this.future;
        Runnable timeoutAction = this.timeoutAction;

        if (future.isDone() || future.isCancelled()) {
            return;
        }
        future.cancel(true);
        BillingLogger.log("BillingClient", "Async task is taking too long, cancel it!");

        if (timeoutAction != null) {
            timeoutAction.run();
        }
    }

}
