package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.Model;

/**
 * Row holder of a {@link ModelRecyclerAdapter}; the model is null for rows that carry none.
 */
public abstract class ModelViewHolder extends RecyclerView.ViewHolder {

    public ModelViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bindModel(Model model, int pos);
}
