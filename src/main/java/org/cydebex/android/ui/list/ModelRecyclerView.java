/*
 * Extends RecyclerView with a callback for paged loading. Every constructor calls init, which
 * registers a scroll listener, and each scroll event checks whether the adapter's last position is
 * the last visible row of a LinearLayoutManager. The check runs on every scroll callback, so the
 * listener can be called many times while the last row stays in view.
 */
package org.cydebex.android.ui.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that tells a listener when its last row scrolls into view (for paged loading).
 */
public class ModelRecyclerView extends RecyclerView {

    /**
     * Called when the row at the last adapter position becomes visible.
     */
    public interface OnScrollToLastPositionListener {

        void onScrollToLastPosition(ModelRecyclerView view, int position);
    }

    private OnScrollToLastPositionListener onScrollToLastPositionListener;

    public ModelRecyclerView(Context context) {
        super(context);
        init();
    }

    public ModelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModelRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                notifyIfLastVisible();
            }
        });
    }

    public void setOnScrollToLastPositionListener(OnScrollToLastPositionListener listener) {
        this.onScrollToLastPositionListener = listener;
    }

    /**
     * Nothing happens without a listener, an adapter or a LinearLayoutManager (subclasses such as
     * GridLayoutManager pass the instanceof test); an empty adapter gives last = -1 and is
     * skipped, and with 20 rows the listener gets position 19.
     */
    private void notifyIfLastVisible() {
        if (onScrollToLastPositionListener == null || getAdapter() == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = getAdapter().getItemCount() - 1;
        if (last >= 0 && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == last) {
            onScrollToLastPositionListener.onScrollToLastPosition(this, last);
        }
    }
}
