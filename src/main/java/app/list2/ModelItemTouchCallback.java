/*
 * Bridges ItemTouchHelper gestures to a BaseListAdapter. Dragging is offered only to selectable
 * view holders, and the adapter checks and applies each move. The first move of a drag snapshots
 * the item list, so clearView can tell whether the order really changed. Swipe directions map onto
 * the adapter's click and long-click handlers, and swipe drawing goes to the adapter while this
 * class shifts the row itself.
 */
package app.list2;

import android.graphics.Canvas;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class ModelItemTouchCallback extends ItemTouchHelper.Callback {

    private final BaseListAdapter adapter;

    /**
     * Item list as it was before the current drag; it is null whenever no drag is in progress.
     */
    private List<BaseListAdapter.Section> savedOrder;

    public ModelItemTouchCallback(BaseListAdapter adapter) {

        super();
        this.adapter = adapter;
    }

    /**
     * Zistí, či možno položku presunúť na miesto cieľovej položky
     *
     * @param recyclerView zoznam
     * @param source       pôvodná položka
     * @param target       cieľová položka
     * @return true, ak je presun povolený
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        if (!adapter.canMove(source, target)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                     RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Only the first onMove of a gesture copies the list, so the snapshot holds the order from
        // before the drag.
        if (savedOrder == null) {
            savedOrder = new ArrayList<>();
            savedOrder.addAll(adapter.getItems());
        }

        return adapter.onItemMove(source, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int absDirection) {

        // 16 = START
        Log.d("ModelItemTouchHelper",
                "Item swiped. Direction=(" + absDirection + ")" + (absDirection == 16 ? "START" : "END"));

        // A START (16) swipe acts as a click; any other direction acts as a long click.
        if (absDirection == 16) {
            adapter.onItemClicked(viewHolder);
        } else {
            adapter.onItemLongClicked(viewHolder);
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        super.clearView(recyclerView, viewHolder);

        boolean changed = false;
        // The order counts as changed only when both lists have the same size and some index holds
        // a non-equal item; for example, [A,B,C] becoming [B,A,C] differs at index 0. The snapshot
        // is then cleared so the next drag starts fresh.
        if (savedOrder != null) {
            List<BaseListAdapter.Section> newOrder = adapter.getItems();
            if (savedOrder.size() == newOrder.size()) {
                for (int i = 0; i < savedOrder.size(); i++) {
                    if (!savedOrder.get(i).equals(newOrder.get(i))) {
                        changed = true;
                        break;
                    }
                }
            }
        }
        savedOrder = null;

        adapter.onSelectionModeChanged(changed);
        adapter.onSelectionToggled(changed, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Every other holder gets 0, so it can be neither dragged nor swiped.
        if (!(viewHolder instanceof SelectableModelAdapter.SelectableViewHolder)) {
            return 0;
        }


        // presun hore aj dole (UP | DOWN)
        int dragFlags = 3;
        int swipeFlags = 0;

        Boolean dismiss = adapter.canDrag(viewHolder);
        // A null from canDrag is treated as false.
        if (dismiss != null && dismiss) {
            // START | END
            swipeFlags = 48;
        } else {
            // Without canDrag, END (32) and START (16) are granted by separate checks; when both
            // pass, the result is 48, the same as the canDrag branch.
            if (adapter.isDraggable(viewHolder)) {
                // END
                swipeFlags = 32;
            }

            if (adapter.isSwipeable(viewHolder)) {
                // START
                swipeFlags |= 16;
            }
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is enabled only while both the selection and the selectable checks hold.
        return adapter.isSelectionActive() && adapter.isSelectable();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c,
                  RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder,
                  float dX,
                  float dY,
                  int actionState,
                  boolean isCurrentlyActive) {

        // Rows that have no adapter position are not drawn.
        if (viewHolder.getAdapterPosition() == -1) {
            return;
        }

        // 1 = swipe
        if (actionState == 1) {

            // notify the adapter to display new UI
            if (dX > 0) {
                // A positive dX (rightward) goes to onDrawLeftSwipe and any other value to
                // onDrawRightSwipe. During a swipe the translation is set directly instead of
                // calling super.
                adapter.onDrawLeftSwipe(c, viewHolder, dX);
            } else {
                adapter.onDrawRightSwipe(c, viewHolder, dX);
            }

            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

    }

}
