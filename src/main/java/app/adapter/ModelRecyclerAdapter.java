/*
 * Keeps models in insertion order and, while progress is shown, adds one extra row after them that
 * has no model. View types are small integers handed out the first time each row key is seen.
 * Holder creation maps a type back to its key, and binding wires row clicks to the selection
 * listener.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model3.Model;

/**
 * RecyclerView adapter over a list of models with an optional trailing "loading" row. A row's
 * view type is its model key, or "loading" for the progress row.
 */
public abstract class ModelRecyclerAdapter extends RecyclerView.Adapter<ModelViewHolder>
        implements ModelAdapter {

    private final List<Model> items = new ArrayList<>();
    /**
     * The position of a key in this list is the integer view type that RecyclerView sees. Entries
     * are only appended, so an index keeps meaning the same key once it is handed out.
     */
    private final List<String> viewTypes = new ArrayList<>();
    private boolean progressShown;
    private SelectionListener selectionListener;

    /**
     * @return the holder for the view type, or null for a type this adapter doesn't know
     */
    public abstract ModelViewHolder onCreateHolder(ViewGroup parent, String viewType);

    @Override
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void addAll(Model[] models) {
        Collections.addAll(items, models);
    }

    @Override
    public void clear() {
        items.clear();
    }

    public void showProgress() {
        progressShown = true;
    }

    public void hideProgress() {
        progressShown = false;
    }

    public Model getItem(int position) {
        // A position at or past the model count is the progress row and gives null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size() + (progressShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        Model model = getItem(position);
        String type = model == null ? "loading" : model.getKey2();
        // For example, keys "task", "task" and then the loading row give types 0, 0 and 1, because
        // a key takes the next free index only the first time it is seen.
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The int was handed out by getItemViewType, so it indexes back to the key it stands for.
        return onCreateHolder(parent, viewTypes.get(viewType));
    }

    @Override
    public void onBindViewHolder(ModelViewHolder holder, int position) {
        final Model model = getItem(position);
        holder.bindModel(model, position);
        // A row with no model clears any click listener left over from a recycled holder.
        if (model == null) {
            holder.itemView.setOnClickListener(null);
            return;
        }
        // The listener is read at click time, so a listener set later also applies to rows already
        // bound.
        holder.itemView.setOnClickListener(v -> {
            if (selectionListener != null) {
                selectionListener.onItemClick(model);
            }
        });
    }
}
