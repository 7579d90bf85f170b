/*
 * Renders one list row for a model item: a colored marker, a background that reflects selection, a
 * title and an optional body, plus a debug dump when development settings allow. RowModel carries
 * the item with its color and selected flag, and RowStyle holds values read once from resources
 * and settings, including the list view mode that decides how many lines title and body get. bind
 * runs the steps in a fixed order; subclasses change behavior through the protected hooks for
 * title text, line limits and strike-through.
 */
package app.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.helpers.AppSettings;
import app.model3.Model;
import app.todo.model.ContentItem;

import org.ixvavel.android.R;
import org.ixvavel.android.views.detail.BigTextDetailView;

public abstract class RowViewHolder extends ViewHolder {

    private final TextView bodyView;
    private final RowStyle style;
    private final TextView titleView;
    private final View selectLayout;
    private final View rowRoot;
    private final View rowMarker;

    private TextView debugInfoView;

    public RowViewHolder(View itemView, RowStyle style) {
        super(itemView);
        this.style = style;

        rowRoot = findView(R.id.row_root);
        rowMarker = findView(R.id.row_marker);
        selectLayout = findView(R.id.row_select_layout);

        titleView = findView(R.id.model_title);

        bodyView = findView(R.id.model_body);

        // Both settings must be on; they are read once here, so a holder keeps its choice until it
        // is recreated.
        boolean showDebugInfo = AppSettings.isDebugTaskInfoEnabled(getContext())
                    && AppSettings.isDevelopmentMode(getContext());

        debugInfoView = showDebugInfo ? (TextView) findView(R.id.model_debug_info) : null;
    }

    /**
     * Shows the item's toString; with debug info off the view was never looked up and this returns
     * at once.
     */
    private void showDebugInfo(RowModel holderModel) {
        if(debugInfoView == null)
            return;

        debugInfoView.setText(holderModel.getItem().toString());
        debugInfoView.setVisibility(View.VISIBLE);
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public RowStyle getStyle() {
        return style;
    }

    protected String getTitleText(RowModel holderModel) {
        // Assumes the item is a ContentItem; bindTitle checks that before calling, and other
        // callers must too.
        return ((ContentItem)holderModel.getItem()).getContent().getTitle().getValue();
    }

    protected int getTitleMaxLines(RowModel holderModel) {
        // Maps the list view mode to a line limit: "large" gives 5, "normal" 2, anything else 1,
        // so this default never hides the title.
        switch (getStyle().getTimeFormat()) {
            case "large":
                return 5;
            case "normal":
                return 2;
            default:
                return 1;
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    protected boolean isStrikeThrough(RowModel holderModel) {
        return false;
    }

    /**
     * Override this method to bind your custom model data to view holder.
     * Call <b>super.bind(holderModel)</b> to use default implementation.
     */
    public void bind(RowModel holderModel) {
        bindMarker(holderModel);
        applyBackground(holderModel);
        bindTitle(holderModel);
        bindBody(holderModel);

        showDebugInfo(holderModel);
    }

    protected void applyBackground(RowModel holderModel) {
        if(selectLayout == null)
            return;

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        // A selected row uses the style's selected color fully opaque; any other row uses the
        // model color with the alpha from settings, 0 to 255.
        int alpha = 0xff;
        if(holderModel.isSelected()) {
            shape.setColor(getStyle().getSelectedColor());
        } else {
            shape.setColor(holderModel.getColor2());
            alpha = AppSettings.getTaskBackgroundAlpha(getContext());
        }

        shape.setAlpha(alpha);
        selectLayout.setBackground(shape);
    }

    protected void bindBody(RowModel holderModel) {
        if(bodyView == null)
            return;

        // Items that aren't ContentItem leave the body untouched, keeping whatever visibility and
        // text the view had.
        if(!(holderModel.getItem() instanceof ContentItem))
            return;

        int lines = getBodyMaxLines(holderModel);
        if(lines == 0) {
            bodyView.setVisibility(View.GONE);
            return;
        }

        String notes = ((ContentItem) holderModel.getItem()).getContent().getBody().getValue();
        if(TextUtils.isEmpty(notes)) {
            // notes are empty
            bodyView.setVisibility(View.GONE);
        } else {
            // display notes by preference
            bodyView.setMaxLines(lines);
            // The show-more button appears only when more than one line is allowed, e.g. "normal"
            // gives 3 and shows it, the default 1 hides it.
            if(bodyView instanceof BigTextDetailView)
                ((BigTextDetailView) bodyView).setShowMoreButton(lines > 1);

            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(notes);
        }
    }

    /**
     * Draw marker with prefered background color.
     */
    public void bindMarker(RowModel holderModel) {
        if(rowMarker == null)
            return;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(holderModel.getColor2());
        rowMarker.setBackground(gradientDrawable);
    }

    protected void bindTitle(RowModel holderModel) {
        if(titleView == null)
            return;

        if(!(holderModel.getItem() instanceof ContentItem))
            return;

        int lines = getTitleMaxLines(holderModel);
        if(lines == 0) {
            titleView.setVisibility(View.GONE);
            return;
        }

        titleView.setMaxLines(lines);

        String title = getTitleText(holderModel);
        if(isStrikeThrough(holderModel)) {
            // The title is HTML-escaped before it is wrapped in strike tags, so characters such as
            // < or & in it stay literal text instead of being parsed as markup.
            getTitleView().setText(
                    Html.fromHtml("<strike>" + TextUtils.htmlEncode(String.valueOf(getTitleText(holderModel))) + "</strike>"),
                    TextView.BufferType.SPANNABLE);
        } else {
            titleView.setText(title);
        }

        titleView.setVisibility(View.VISIBLE);
    }

    protected int getBodyMaxLines(RowModel holderModel) {
        // "minimal" returns 0, which makes bindBody hide the body entirely; "large" allows 7,
        // "normal" 3, other modes 1.
        switch (getStyle().getTimeFormat()) {
            case "minimal":
                return 0;
            case "large":
                return 7;
            case "normal":
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Values are read once per construction: row radius, selected-row color and the list view mode
     * from settings; later setting changes need a new RowStyle.
     */
    public static class RowStyle {

        private final Context context;
        private int selectedColor;
        private float radius;
        private String timeFormat;

        public RowStyle(Context context) {
            this.context = context;
            radius = context.getResources().getDimension(R.dimen.row_radius);
            selectedColor = context.getResources().getColor(R.color.list_bg_selected);
            timeFormat = AppSettings.getListViewMode(context);
        }

        public float getRadius() {
            return radius;
        }


        public int getSelectedColor() {
            return selectedColor;
        }

        public String getTimeFormat() {
            return timeFormat;
        }
    }

    /**
     * BO is the concrete subclass, so setColor and setSelected can return it for chained calls
     * through an unchecked cast; a new model starts unselected and white.
     */
    public static abstract class RowModel<M extends Model, BO extends RowModel> {
        private boolean selected = false;
        private int color = Color.WHITE;
        private final M item;

        public RowModel(M item) {
            this.item = item;
        }

        public int getColor2() {
            return color;
        }

        public M getItem() {
            return item;
        }

        public boolean isSelected() {
            return selected;
        }

        public BO setColor(int color) {
            this.color = color;
            return (BO) this;
        }

        public BO setSelected(boolean isSelected) {
            this.selected = isSelected;
            return (BO) this;
        }
    }



}
