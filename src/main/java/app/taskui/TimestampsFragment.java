/*
 * Edit-fragment base for timed items that fills in the creation and modification lines after the
 * superclass's post-create step. The timestamps block is shown only for items that already have an
 * id. An unset created or updated value falls back to HumanClockDay.today(true).
 */
package app.taskui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.clock.HumanClockDay;
import app.format.DateText;
import app.todo.model.TimedItem;

import org.ixvavel.android.R;

public abstract class TimestampsFragment<M extends TimedItem>
        extends ModelEditFragment<M> {

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateTimestamps();
    }

    protected void updateTimestamps() {
        final View root = getView();

        // find views
        final View viewTimestamps = root.findViewById(R.id.detail_timestamps);
        final TextView viewCreated = root.findViewById(R.id.detail_creation);
        final TextView viewModified = root.findViewById(R.id.detail_modification);

        // The original model is used and is cast to TimedItem.
        final TimedItem item = (TimedItem) getOriginalModel();

        // update
        if (null != viewTimestamps) {
            // An item with a null id hides the whole timestamps block.
            viewTimestamps.setVisibility(item.getId() == null ? View.GONE : View.VISIBLE);
        }
        // Each view is optional; a layout without it just skips that line.
        if (null != viewCreated) {
            Long val = item.getTimed().getCreated().getValue();
            if (val == null) {
                val = HumanClockDay.today(true).getEpochSecond();
            }
            viewCreated.setText(getString(R.string.detail_creation, DateText.formatMillisDate(getContext(), val, true, 0)));
        }
        if (null != viewModified) {
            Long val = item.getTimed().getUpdated().getValue();
            if (val == null) {
                val = HumanClockDay.today(true).getEpochSecond();
            }
            viewModified.setText(getString(R.string.detail_modification, DateText.formatMillisDate(getContext(), val, true, 0)));
        }
    }
}
