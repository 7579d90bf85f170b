/*
 * Delivers a ProStatusListener's callback on the UI thread, reading the Pro status only at the
 * moment it runs.
 */
package pro;

class ProStatusRunnable implements Runnable {

    final ProStatusListener listener;

    ProStatusRunnable(ProStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onProStatus(listener.manager.getProStatus());
    }

}
