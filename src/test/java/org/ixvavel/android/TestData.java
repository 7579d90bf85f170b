/*
 * Test helpers that reach the app's DataManager, find an item by title, and save or delete models.
 * The save and delete helpers pass a callback that sets a flag, then block until it is set.
 * Blocking polls with the main looper idled, so work posted to it can run.
 */
package org.ixvavel.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.manager.DataManager;
import app.model3.Model;
import app.todo.model.ContentItem;
import presenter.Callback;

/**
 * Saves through DataManager's background batch and waits until its callback has run.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * Every test shares the app instance's data manager, so items saved in one call are seen by
     * later lookups.
     */
    public static DataManager dataManager() {
        return MainApp.getInstance().getDataManager();
    }

    /** The item of the list with this title, or null. */
    public static <M extends ContentItem> M titled(Iterable<M> items, String title) {
        // The first match wins when titles repeat.
        for (M item : items) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    public static void save(Model... models) {
        // A one-element array holds the flag, since the anonymous callback can only capture an
        // effectively final variable.
        final boolean[] done = {false};
        dataManager().saveAllWithCallback(models, new Callback() {
            @Override
            public void run() {
                done[0] = true;
            }
        }, null);
        waitFor(done);
    }

    public static void delete(Model... models) {
        final boolean[] done = {false};
        dataManager().deleteAllWithOptions(models, new Callback() {
            @Override
            public void run() {
                done[0] = true;
            }
        }, null);
        waitFor(done);
    }

    private static void waitFor(boolean[] done) {
        // Waits at most 20 seconds, idling the main looper and sleeping 5 ms each pass; fails with
        // the message if the callback never ran.
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure, so callers need no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        assertTrue("background save finished", done[0]);
    }
}
