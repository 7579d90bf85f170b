/*
 * Holds the option rows of a detail screen and fans calls out to each of them: refresh (normal or
 * forced), activity results, and save requests from toolbar fragments.
 */
package app.detail;

import android.content.Intent;

import ui.fragment.OwnerListener;
import ui.fragment.ToolbarFragment;

import java.util.ArrayList;

public class DetailOptionList extends ArrayList<DetailOptionHolder> implements OwnerListener {
    public DetailOptionList() {
        super();
    }

    public void refreshAll() {
        refreshAllForced(false);
    }

    public void refreshAllForced(boolean force) {
        for (DetailOptionHolder item : this) {
            item.refresh(force);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (DetailOptionHolder item : this) {
            item.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveRequested(ToolbarFragment state) {
        for (DetailOptionHolder holder: this) {
            // Only holders that implement OwnerListener, such as CreateScheduleOptionHolder,
            // receive the save request.
            if (holder instanceof OwnerListener) {
                ((OwnerListener)holder).onSaveRequested(state);
            }
        }
    }
}
