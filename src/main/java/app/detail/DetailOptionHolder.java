/*
 * Base for the rows of a detail screen. Each holder is bound to a view, a model and an optional
 * listener. refresh calls updateView only when the summaryKey plus the header flag differs from
 * the last drawn key, which makes repeated refresh calls cheap. Subclasses change the model and
 * then call notifyUpdated, which redraws and informs the listener. notifyShown and notifyChanged
 * only forward to the listener. Clicks on the root go to onContentClick unless a subclass
 * overrides onClick.
 */
package app.detail;

import android.content.Intent;
import android.view.View;

import app.manager.DataManager;
import app.tabs.BaseActivity;
import app.todo.model.TimedItem;
import app.viewholder.ViewHolder;

public abstract class DetailOptionHolder<M extends TimedItem> extends ViewHolder implements View.OnClickListener {
    private final BaseActivity host;
    private final M model;
    private final DetailOptionListener listener;
    /**
     * This is the key of the last drawn state. Null means the next refresh always draws.
     */
    private String lastSummary = null;

    public interface DetailOptionListener {
        void onOptionUpdated(DetailOptionHolder holder);
        boolean shouldShowHeader();

        void onOptionChanged(DetailOptionHolder holder);

        void onOptionShown(DetailOptionHolder holder);
    }

    public DetailOptionHolder(BaseActivity host, M model, View summary, DetailOptionListener listener) {
        super(summary);

        this.host = host;
        this.model = model;
        this.listener = listener;

        // Clicks on the root view come to onClick. Subclasses register their inner views through
        // setClickListeners.
        summary.setOnClickListener(this);
    }

    protected void notifyChanged() {
        if (listener == null) {
            return;
        }

        listener.onOptionChanged(this);
    }

    protected void notifyShown() {
        if (listener == null) {
            return;
        }

        listener.onOptionShown(this);
    }

    protected String summaryKey() {
        return null;
    }

    /**
     * Views missing from the layout are skipped without error.
     */
    protected void setClickListeners(int... resIds) {
        for (int resId : resIds) {
            View view = findView(resId);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public final void refresh() {
        refresh(false);
    }

    // updates the view only when the summary key has changed, unless forced
    public final void refresh(boolean force) {
        if (force) {
            lastSummary = null;
        }

        // The header flag is appended so that toggling the header forces a redraw. For example, a
        // key "k" with the header shown becomes "kT". A second refresh with the same key and flag
        // does nothing. A null key becomes "nullT" or "nullF".
        String currentSummary = summaryKey();
        currentSummary += isHeaderVisible() ? "T": "F";

        if (currentSummary != null && lastSummary != null && currentSummary.equals(lastSummary)) {
            return;
        }

        lastSummary = currentSummary;

        updateView();
    }

    protected abstract void updateView();

    protected void notifyUpdated() {
        // The view is refreshed before the listener hears of the update, so the listener sees the
        // row already redrawn.
        refresh();
        if (listener == null) {
            return;
        }

        listener.onOptionUpdated(this);
    }

    @Override
    public void onClick(View view) {
        // Only a click on the root view counts as a content click.
        if (view.getId() == getView().getId()) {
            onContentClick();
        }
    }

    protected void onContentClick() {
        // override in derived class if needed
    }

    public BaseActivity getActivity() {
        return host;
    }

    public DataManager getRepository() {
        // The data manager is the host activity's settings object.
        return getActivity().getSettings();
    }

    public M getModel() {
        return model;
    }

    public boolean isHeaderVisible() {
        if (listener != null) {
            return listener.shouldShowHeader();
        }

        // Without a listener, the header is treated as visible.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
