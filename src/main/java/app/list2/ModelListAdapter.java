/*
 * Base adapter for lists whose rows carry app models. It finds a model's row by comparing the
 * model key and the record id field, forwards refresh to refresh2, and can show attachments for
 * the model at a position. ModelListItem wraps one model and takes its stable id from the record
 * id. Two items are equal when the base comparison, the model key and the model hash code all
 * match.
 */
package app.list2;

import java.util.List;

import app.model3.Model;
import app.todo.model.AttachableItem;
import org.ixvavel.android.MainApp;
import org.ixvavel.android.fragments.base.BaseModelsFragment;

public abstract class ModelListAdapter extends BaseListAdapter {


    public ModelListAdapter(BaseModelsFragment fragment) {
        super(fragment);
    }

    /**
     * Vráti pozíciu položky s daným modelom alebo -1
     *
     * @param model hľadaný model
     * @return pozícia položky alebo -1
     */
    public int indexOfModel(Model model) {

        // položky sa porovnávajú podľa kľúča modelu a hodnoty záznamu
        int pos = -1;
        // pos counts every row, including rows that hold no model, so the result is the list
        // index; for example, in [header, A, B] a match on B returns 2.
        List<Section> items = getItems();
        for (Section item : items) {
            pos++;
            if ((item instanceof ModelListItem)) {
                Model itemModel = ((ModelListItem) item).getModel();
                if (itemModel.getKey2().equals(model.getKey2()) &&
                        itemModel.getRecord().getIdField().equals(model.getRecord().getIdField())) {
                    return pos;
                }
            }
        }

        return -1;
    }

    public void refresh() {
        refresh2();
    }

    /**
     * Ak model na danej pozícii podporuje prílohy, zobrazí ich
     * @param position pozícia položky
     */
    public void updateReminderAt(int position) {
        // Assumes the row at this position holds a model; only AttachableItem models show
        // attachments, aimed at the fragment's attachment target.
        Model m = ((ModelListItem) getItem(position)).getModel();
        if (m instanceof AttachableItem) {
            ((AttachableItem) m).showAttachmentsIfAny(getFragment().getAttachmentTarget());
        }
    }

    /**
     * Položka zoznamu, ktorá nesie model
     */
    public static abstract class ModelListItem<M extends Model> extends Section {

        private M model;

        /**
         * Konštruktor položky pre model
         */
        public ModelListItem(M model) {
            // A null model is logged, but it is still stored and construction goes on.
            if (model == null) {
                MainApp.logUnexpected();
            }
            this.model = model;
        }

        @Override
        public Long getStableId() {
            // The record id is also the key for selection lookups and, through getStateFor, for
            // expansion state.
            return this.model.getRecord().getId();
        }

        @Override
        public boolean equals(Object o) {

            if (!(o instanceof ModelListItem)) {
                return false;
            }

            // zhoda základnej položky
            if (!super.equals(o)) {
                return false;
            }

            ModelListItem item = (ModelListItem) o;

            if (!sameModelAs(item)) {
                return false;
            }

            return true;
        }

        protected boolean sameModelAs(ModelListItem item) {
            if (!getModel().getKey2().equals(item.getModel().getKey2())) {
                return false;
            }

            // The models count as the same when their keys and hash codes match; equals is never
            // called on the models themselves.
            if (getModel().hashCode() != item.getModel().hashCode()) {
                return false;
            }

            return true;
        }

        public M getModel() {
            return model;
        }

        public String getModelKey() {
            return model.getKey2();
        }
    }


}
