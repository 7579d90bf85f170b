/*
 * Base class for one quick-bar button that edits a field of the list entry cached in the host's
 * list callbacks. The constructor finds the button view under the host root view and registers the
 * item as its click listener. refresh sets visibility in three steps, isApplicable, a flag match
 * against the callbacks' quick-bar flags, then isVisibleFor, and only after all three pass does it
 * call updateValue. onClick checks isApplicable again before calling onItemClicked, and subclasses
 * supply those two hooks.
 */
package app.quickbar;

import android.content.Context;
import android.view.View;

import app.callbacks.ListCallbacks;
import app.host.QuickBarHost;
import app.manager.DataManager;
import app.quickbar2.BaseQuickBarItem;
import app.todo.model.ContentItem;

import org.ixvavel.android.MainApp;

public abstract class QuickBarItem
        implements View.OnClickListener {

    private final QuickBarHost host;
    /**
     * Bit mask for this item, tested against the host's current flags by matchesFlag.
     */
    private final int flag;
    private final View view;

    protected QuickBarItem(final QuickBarHost host, final int flag, final int viewId) {
        this.host = host;
        this.flag = flag;
        // find view
        this.view = host.getRootView().findViewById(viewId);

        // When the view is missing, the problem is reported and no listener is set; view stays
        // null, and refresh checks for that.
        if (null == this.view) {
            MainApp.reportProblem();
            return;
        }

        this.view.setOnClickListener(this);
    }

    public boolean matchesFlag(int flag) {
        // Returns true when the two masks share any bit. For example, flags 36 (32 | 4) match an
        // item with flag 4 but not one with flag 8.
        return ((flag & getFlag()) > 0);
    }

    protected boolean isApplicable() {
        ListCallbacks callbacks = getHost().getListCallbacks();

        if (null == callbacks) {
            MainApp.reportProblem();
            return false;
        }

        BaseQuickBarItem entry = callbacks.getQuickBarItem();

        if (null == entry) {
            MainApp.reportProblem();
            return false;
        }

        // An entry of another type is not reported; it only makes the item inapplicable.
        if (!(entry.getCached() instanceof ContentItem)) {
            return false;
        }

        return true;
    }

    public Context getContext() {
        return getHost().getContext();
    }

    protected abstract void updateValue(final ContentItem item);

    protected abstract void onItemClicked(final ContentItem item);

    public int getFlag() {
        return this.flag;
    }

    public View getView() {
        return this.view;
    }

    @Override
    public final void onClick(View view) {
        if (!isApplicable()) {
            return;
        }
        // The cached entry is read again at click time, so the handler acts on the entry that is
        // current now, not on the one shown at the last refresh.
        final ContentItem item = getHost().getListCallbacks().getQuickBarItem().getCached();
        this.onItemClicked(item);
    }

    public DataManager getSettings() {
        return getHost().getHostActivity().getSettings();
    }

    public QuickBarHost getHost() {
        return this.host;
    }

    public void refresh() {
        final View view = getView();
        if (null == view) {
            MainApp.reportProblem();
            return;
        }

        if (!isApplicable()) {
            view.setVisibility(View.GONE);
            return;
        }

        ListCallbacks callbacks = getHost().getListCallbacks();
        final ContentItem item = callbacks.getQuickBarItem().getCached();

        if (matchesFlag(callbacks.getQuickBarFlags()) && isVisibleFor(item)) {
            view.setVisibility(View.VISIBLE);
            updateValue(item);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected boolean isVisibleFor(ContentItem item) {
        return true;
    }
}
