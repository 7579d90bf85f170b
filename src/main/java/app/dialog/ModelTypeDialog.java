/*
 * Shows a list of model kinds and passes the tapped one to a listener. The constructor fills a
 * ComponentList2 according to the type filter, then attaches ModelTypeAdapter, which reads that
 * list by position through getModels for counting, binding and clicks. A click on a row's card
 * goes from the view holder to the adapter, which looks the entry up and calls onModelSelected to
 * dismiss and notify.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.FontSizer;
import app.model.Component2;
import app.model.ComponentList2;
import app.tabs.BaseActivity;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

public class ModelTypeDialog extends BaseDialog {

  public interface ModelTypeListener {
    void onModelSelected(Component2 model);
  }

  private final ModelTypeListener listener;
  private final ComponentList2 models;
  /**
   * Filter 0 gives all five entries, 2 gives only task, note and schedule, and 1 gives only goal
   * and list. Any other value leaves the list empty.
   */
  private final int typeFilter;
  private final RecyclerView modelList;
  private final View contentView;


  public ModelTypeDialog(BaseActivity baseActivity, int typeFilter, ModelTypeListener listener) {
    super(baseActivity);
    this.listener = listener;
    this.typeFilter = typeFilter;

    this.contentView = getLayoutInflater().inflate(R.layout.dialog_model_type_selector, null);
    setView(contentView);

    this.models = new ComponentList2();

    // Must run before the adapter is attached, so that getItemCount sees the filled list.
    populateModels();

    this.modelList = (RecyclerView) contentView.findViewById(R.id.model_list);
    this.modelList.setAdapter(new ModelTypeAdapter());
  }

  private String getStringRes(int res) {
    return contentView.getContext().getString(res);
  }

  private void populateModels() {
    // task, note and schedule entries for filters 0 and 2
    if (typeFilter == 0 || typeFilter == 2) {
      models.addComponent(200, 100, getStringRes(R.string.dialog_model_type_item_task), "");
      models.addComponent(200, 0, getStringRes(R.string.dialog_model_type_item_note), "");
      models.addComponent(200, 10000, getStringRes(R.string.dialog_model_type_item_schedule), "");
    }
    // goal and list entries for filters 0 and 1
    if (typeFilter == 0 || typeFilter == 1) {
      models.addComponent(100, 1000, getStringRes(R.string.dialog_model_type_item_goal), "");
      models.addComponent(100, 0, getStringRes(R.string.dialog_model_type_item_list), "");
    }
  }

  public ComponentList2 getModels() {
    return this.models;
  }

  private static class ModelTypeViewHolder extends RecyclerView.ViewHolder {
    private final ModelTypeAdapter adapter;
    private final TextView titleView;
    private final TextView bodyView;

    public ModelTypeViewHolder(final ModelTypeAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.titleView = (TextView) view.findViewById(R.id.title);
      this.bodyView = (TextView) view.findViewById(R.id.body);
      // The listener reads the position at click time rather than capturing it, because a recycled
      // holder is rebound to other rows.
      view.findViewById(R.id.card_layout).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          adapter.onItemClicked(getAdapterPosition());
        }
      });
    }

    public void bind(Component2 model) {
      this.titleView.setText(model.getTitle());
      this.bodyView.setText(model.getContent().getBody().getValue());
    }
  }

  private class ModelTypeAdapter extends RecyclerView.Adapter<ModelTypeViewHolder> {

    @Override
    public void onBindViewHolder(ModelTypeViewHolder viewHolder, int position) {
      Component2 model = getModels().get2(position);
      // A null entry is logged, and the row keeps whatever text the holder last showed.
      if (model == null) {
        MainApp.logError("Model type is null");
      } else {
        viewHolder.bind(model);
      }
    }

    public void onItemClicked(int adapterPosition) {
      // NO_POSITION arrives when the holder is detached or its position is pending layout. Such
      // clicks, and clicks on null entries, are ignored.
      if (adapterPosition == RecyclerView.NO_POSITION) {
        return;
      }
      Component2 m = getModels().get2(adapterPosition);
      if (m == null) {
        return;
      }
      onModelSelected(m);
    }

    @Override
    public ModelTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.row_model_type, viewGroup, false);
      ModelTypeViewHolder modelTypeViewHolder = new ModelTypeViewHolder(this, view);

      // The font size is applied to each newly inflated row, before any binding.
      FontSizer.applyFontSize(getContext(), view);
      return modelTypeViewHolder;
    }

    @Override
    public int getItemCount() {
      return getModels().size();
    }
  }

  /**
   * Dismisses first, then notifies. With a null listener the dialog just closes.
   */
  public void onModelSelected(Component2 model) {
    dismiss();
    if (listener != null) {
      listener.onModelSelected(model);
    }
  }
}
