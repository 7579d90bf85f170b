/*
 * Builds and keeps the row list for a RecyclerView, maps each row class to a numeric view type,
 * and recomputes the rows with DiffUtil on refresh. The constructor calls loadItems, which gets
 * fresh rows from the subclass's fillItems and gives each distinct Section runtime class a type
 * number. It also stamps each row with its position and the current list view mode key.
 * onCreateViewHolder turns a type number back into a class name for createItemViewHolder, and
 * onBindViewHolder hands each row to onBindItem and then to ItemViewHolder.bindItem. refresh2
 * copies the current rows, reloads them, dispatches the diff and then notifies the
 * OnChangeListener.
 */
package app.list2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppSettings;
import app.helpers.FontSizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.manager.DataManager;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.activity.MainActivity;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Current rows in display order; loadItems refills this same list in place, so the reference
     * returned by getItems stays valid across refreshes.
     */
    private final List<Section> items;
    /**
     * Maps a Section runtime class name to its view type number, counting up from 1; entries are
     * never removed, so a class keeps its number across every refresh and old and new rows of one
     * class share a type.
     */
    private final HashMap<String, Integer> typeIds;
    private final BaseModelsFragment fragment;
    /**
     * Created on the first refresh2 and reused by later ones.
     */
    private ItemDiffCallback diffCallback;
    private OnChangeListener changeListener;

    /**
     * Because loadItems runs here, fillItems is first called before any subclass constructor body
     * has run, so subclass fields set in those constructors are still unset at that point.
     */
    public BaseListAdapter(BaseModelsFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.typeIds = new HashMap<>();
        loadItems();
    }

    public boolean isSelectable() {
        return false;
    }

    protected abstract void fillItems(List<Section> result);

    /**
     * Example: fillItems yields rows of classes A, B, A with an empty map; A gets type 1, B gets
     * type 2, and the rows get positions 0, 1 and 2.
     */
    private void loadItems() {
        List<Section> items = new ArrayList<>();
        fillItems(items);

        int position = 0;
        // Read once per load, so every row of one load carries the same key; since Section.equals
        // compares keys, changing the view mode makes every row count as changed on the next diff.
        String key = AppSettings.getListViewMode(getContext());
        String typeName;
        Integer typeId;
        for (Section item : items) {
            typeName = item.getClass().getName();
            typeId = this.typeIds.get(typeName);
            if (typeId == null) {
                // size() + 1 stays unique because entries are only ever added.
                typeId = this.typeIds.size() + 1;
                this.typeIds.put(typeName, typeId);
            }
            item.setTypeId(typeId);
            item.setPosition(position);
            item.setKey(key);
            position++;
        }

        // The existing list is refilled rather than replaced, which is why refresh2 must copy it
        // before calling loadItems.
        this.items.clear();
        this.items.addAll(items);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, String typeName);

    /**
     * Reverse lookup by scanning the map; returns null for a number that no class was given.
     */
    protected String getTypeName(int typeId) {
        for (String typeName : typeIds.keySet()) {
            if (typeIds.get(typeName) == typeId) {
                return typeName;
            }
        }
        return null;
    }

    /**
     * The default answer is null rather than false, so callers have to handle the boxed null.
     */
    public Boolean canDrag(RecyclerView.ViewHolder viewHolder) {
        return null;
    }

    public boolean canMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    public void onDrawLeftSwipe(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {

    }

    public void onDrawRightSwipe(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {
    }

    public boolean isSwipeable(RecyclerView.ViewHolder viewHolder) {
        return false;
    }

    public boolean isDraggable(RecyclerView.ViewHolder viewHolder) {
        return false;
    }

    /**
     * Without a fragment there is no selection mode to ask about, so the answer is false.
     */
    public boolean isSelectionActive() {
        if (getFragment() == null)
            return false;
        return getFragment().isSelectionMode();
    }

    public void onBindItem(RecyclerView.ViewHolder holder, Section item, int position) {
    }

    public OnChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The copy must be taken before loadItems, because loadItems overwrites items in place and the
     * old rows would otherwise be lost to the diff.
     */
    public void refresh2() {

        List<Section> oldItems = new ArrayList<>(items);
        loadItems();

        if (diffCallback == null) {
            diffCallback = new ItemDiffCallback();
        }

        diffCallback.setLists(oldItems, items);
        // Passing true asks DiffUtil to detect moved rows, so reordered rows are reported as moves
        // rather than as removal plus insertion.
        DiffUtil.calculateDiff(diffCallback, true).dispatchUpdatesTo(this);

        // The listener runs only after the updates have been dispatched to this adapter.
        if (getChangeListener() != null) {
            getChangeListener().onChanged();
        }
    }

    /**
     * Paints one swipe action: a solid colour over the whole row and an icon on the side the swipe
     * uncovers.
     */
    public static class SwipeActionDecoration {

        private final GradientDrawable background;
        private final Drawable icon;

        public SwipeActionDecoration(Context context, int backgroundRes, int iconRes) {
            this.background = new GradientDrawable();
            this.background.setColor(context.getResources().getColor(backgroundRes));
            this.icon = ContextCompat.getDrawable(context, iconRes);
        }

        /**
         * Example: a row with top 0, bottom 120 and left 0, and a 24×24 icon: iconDelta is 48, so
         * the icon spans 48 to 72 vertically; with dX > 0, delta is 12, so the icon spans 12 to 36
         * horizontally.
         */
        public void drawAction(Canvas c, RecyclerView.ViewHolder viewHolder, float dX) {

            View itemView = viewHolder.itemView;
            int left = itemView.getLeft();
            int top = itemView.getTop();
            int bottom = itemView.getBottom();
            int right = itemView.getRight();

            // draw background
            background.setBounds(left, top, right, bottom);
            background.draw(c);

            // draw icon
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();

            int iconDelta = (bottom - top - intrinsicHeight) / 2;

            int iconTop = top + iconDelta;
            int iconBottom = iconTop + intrinsicHeight;

            int delta = intrinsicWidth / 2;
            int iconLeft, iconRight;

            // A positive dX means the row moves right and uncovers its left edge, so the icon is
            // inset half its width from the left; otherwise it is inset the same amount from the
            // right edge.
            if (dX > 0) {
                iconLeft = left + delta;
                iconRight = left + intrinsicWidth + delta;
            } else {
                iconRight = right - delta;
                iconLeft = right - intrinsicWidth - delta;
            }
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            icon.draw(c);
        }
    }

    /**
     * Base class for one row; typeId and position are set only by the enclosing adapter's
     * loadItems through the private setters.
     */
    public static abstract class Section {

        private int typeId;
        private String key;
        private int position = 0;

        /**
         * Null-safe id comparison: two nulls are equal, and one null against a value is unequal.
         */
        public static boolean equalIds(Long id1, Long id2) {
            if (id1 != null)
                return id1.equals(id2);
            else
                return (id2 == null);
        }

        private void setPosition(int position) {
            this.position = position;
        }

        private void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Identity of the row, used by ItemDiffCallback.areItemsTheSame and by the default
         * hasSameContent.
         */
        public abstract Long getStableId();

        // Comparing only content without position
        protected boolean hasSameContent(Section o) {
            // compare ids where both are null is equal
            return equalIds(getStableId(), o.getStableId());
        }

        /**
         * Two rows are equal only with the same runtime class, type number, key and content;
         * position is not compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Section)) return false;
            if (!getClass().getName().equals(obj.getClass().getName())) return false;

            Section item = (Section) obj;

            if (getTypeId() != item.getTypeId()) return false;
            if (!getKey().equals(item.getKey())) return false;
            if (!hasSameContent(item)) return false;

            return true;
        }

        public int getTypeId() {
            return typeId;
        }
    }

    /**
     * Feeds DiffUtil with copies of the old and new rows: rows are matched by type number and
     * stable id, and their contents are compared with Section.equals.
     */
    public static class ItemDiffCallback extends DiffUtil.Callback {

        private final List<Section> oldItems = new ArrayList<>();
        private final List<Section> newItems = new ArrayList<>();

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // While MainActivity.isBlocked() is true, every matched row is reported as changed, so
            // all of them are rebound.
            if (MainActivity.isBlocked()) {
                return false;
            }

            Section oldItem = oldItems.get(oldItemPosition);
            Section newItem = newItems.get(newItemPosition);

            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // The type check runs before the id check, so rows of different classes with equal
            // stable ids are never matched.
            Section oldItem = oldItems.get(oldItemPosition);
            Section newItem = newItems.get(newItemPosition);

            if (oldItem == null || newItem == null)
                MainApp.logError();

            Long oldItemOnlineId = oldItem.getStableId();
            Long newItemOnlineId = newItem.getStableId();

            if (oldItemOnlineId == null || newItemOnlineId == null)
                MainApp.logError();

            // Check type
            if (oldItem.getTypeId() != newItem.getTypeId())
                return false;

            // Check stable id
            if (!oldItem.getStableId().equals(newItem.getStableId()))
                return false;

            return true;
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }


        /**
         * Both lists are copied into the callback's own lists, so later changes to the adapter's
         * items do not alter a diff that uses this callback.
         */
        void setLists(List<Section> oldItems, List<Section> newItems) {

            this.oldItems.clear();
            this.oldItems.addAll(oldItems);

            this.newItems.clear();
            this.newItems.addAll(newItems);
        }
    }

    /**
     * Called at the end of refresh2.
     */
    public interface OnChangeListener {
        void onChanged();
    }

    public void onSelectionModeChanged(boolean isSelectionMode) {

    }

    public void onSelectionToggled(boolean selected, RecyclerView.ViewHolder viewHolder) {
        // override me please
    }

    public boolean onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        return false;
    }

    public void onItemClicked(RecyclerView.ViewHolder viewHolder) {
        // override me please
    }

    public void onItemLongClicked(RecyclerView.ViewHolder lambda) {

    }

    public Context getContext() {
        return context;
    }

    public BaseModelsFragment getFragment() {
        return fragment;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public List<Section> getItems() {
        return items;
    }

    public Section getItem(int position) {
        return items.get(position);
    }

    public DataManager getDataSource() {
        return fragment.getDataSource();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type is the number that loadItems gave the row's class.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getTypeId();
    }

    /**
     * The onBindItem hook runs first; rows whose holder is an ItemViewHolder are then bound
     * through bindItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section item = items.get(position);
        onBindItem(holder, item, position);

        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindItem(item, position);
        }
    }

    /**
     * Returns null when the type number has no class name; each created holder's view gets the app
     * font size applied.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String typeName = getTypeName(viewType);
        if (typeName == null) {
            return null;
        }

        RecyclerView.ViewHolder holder = createItemViewHolder(parent, typeName);
        FontSizer.applyFontSize(getContext(), holder.itemView);
        return holder;
    }

    /**
     * Holder that binds one Section subtype; rootView is the descendant with id row_root, or null
     * if the layout has none.
     */
    public abstract static class ItemViewHolder<VI extends Section>
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ModelListAdapter owner;
        private final View rootView;

        public ItemViewHolder(ModelListAdapter owner, View root) {
            super(root);
            this.owner = owner;
            this.rootView = root.findViewById(R.id.row_root);
        }

        protected void bindItem(VI item, int position) {
            bindData(item, position);
        }

        public ModelListAdapter getOwner() {
            return owner;
        }

        public Context getContext() {
            return owner.getContext();
        }

        public View getRootView() {
            return rootView;
        }

        public abstract void bindData(VI item, int position);

        /**
         * A null view is ignored; this holder becomes the listener, so clicks go through onClick.
         */
        protected void setItemClickListener(View view) {
            if (view == null)
                return;
            view.setOnClickListener(this);
        }

        /**
         * Clicks arriving while the holder has no adapter position, for example during a removal
         * animation, are dropped; the rest go to onItemClick, which does nothing by default.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(v, position);
            }
        }

        protected void onItemClick(View v, int position) {
        }
    }
}
