/*
 * Base holder around one item view, giving subclasses its context, typed view lookup and string
 * resource helpers.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

public abstract class ViewHolder {

    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public Context getContext() {
        return this.itemView.getContext();
    }

    /**
     * Returns view of this holder.
     */
    public View getView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int id) {
        // An id of -1 yields null without searching; because of the unchecked cast, a wrong target
        // type fails with ClassCastException at the caller.
        if(id == -1)
            return null;
        return (T) itemView.findViewById(id);
    }

    public final String getFormattedString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public final String getString2(int resId) {
        return getContext().getString(resId);
    }

    public String getStringArrayItem(int resId, int index) {
        String[] tvd = getContext().getResources().getStringArray(resId);
        // An index past the end returns an empty string; a negative index still throws.
        if(index >= tvd.length)
            return "";
        return tvd[index];
    }

    public void setVisibility2(int visibility, View...views) {
        for(View view : views) {
            // Null entries are skipped, so results of findView can be passed in directly.
            if(view != null)
                view.setVisibility(visibility);
        }
    }
}
