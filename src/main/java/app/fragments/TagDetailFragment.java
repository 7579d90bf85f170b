package app.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.colorpicker.ColorPickerDialog;
import app.helpers.AppSettings;
import app.model.TagRecord;
import app.taskui.CoreFragment;
import app.taskui.TextDetailFragment;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.views.detail.TextDetailViewNew;

/**
 * Detail screen for one tag. Picking a color tints the summary icon and the whole content
 * background with it.
 */
public class TagDetailFragment
        extends TextDetailFragment<TagRecord>
        implements View.OnClickListener {

    private ImageView colorSummary;
    private View contentLayout3;

    /**
     * The tag is stored under "model", the same key createDefaultModel reads back.
     */
    public static TagDetailFragment newInstance(TagRecord tag) {
        TagDetailFragment fragment = new TagDetailFragment();
        Bundle data = new Bundle();
        data.putParcelable("model", tag);
        fragment.k2(data);
        return fragment;
    }

    @Override
    public View g1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_detail, container, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must be found before initViews, because updateColorPreview returns early while
        // contentLayout3 is null.
        contentLayout3 = findView(R.id.detail_content_layout);
        initViews();
    }

    private void initViews() {
        colorSummary = (ImageView) findView(R.id.detail_option_color_summary);

        View colorLayout = findView(R.id.detail_option_color_layout);
        if (colorLayout != null) colorLayout.setOnClickListener(this);
        updateColorPreview();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.detail_option_color_layout)
            showColorPicker();
    }

    /**
     * Does nothing until both views exist, or while the tag has no color.
     */
    private void updateColorPreview() {
        if (CoreFragment.anyNull(contentLayout3, colorSummary))
            return;
        TagRecord tag = getModel();
        Integer color = tag.getColor().getValue();
        if (color == null)
            return;

        // mutate() keeps the tint on this drawable instance, so other views using the same
        // resource keep their own color.
        colorSummary.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // change background
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setColor(color);
        // The background alpha follows the same setting used for task backgrounds.
        bgShape.setAlpha(AppSettings.getTaskBackgroundAlpha(b0()));
        contentLayout3.setBackground(bgShape);
    }

    public void showColorPicker() {
        if (U() == null)
            return;
        new ColorPickerDialog.ColorPickerBuilder(U(), R.string.color_chooser_title)
                .chooseButton(R.string.choose)
                .cancelButton(R.string.cancel)
                .customButton(R.string.color_chooser_custom_button)
                .presetsButton(R.string.color_chooser_presets_button)
                .backButton(R.string.back)
                .coloredButtons(false)
                .preselect(getModel().getColor().getValue())
                .show(j0());
    }

    /**
     * Only changes the in-memory tag and repaints. Nothing is persisted here.
     */
    public void onColorPicked(int color) {
        TagRecord tag = getModel();
        tag.getColor().setValue(color);
        updateColorPreview();
    }

    /**
     * Falls back to a new empty tag, and reports an error, when no tag arrived under "model", so
     * the screen still opens.
     */
    @Override
    protected TagRecord createDefaultModel() {
        TagRecord tag = null;

        if (Z() != null) {
            tag = Z().getParcelable("model");
            if (tag != null)
                return tag;
        }

        tag = new TagRecord();
        MainApp.reportError("Tag can`t be null");
        return tag;
    }

    @Override
    protected int getDeleteConfirmationRes() {
        return R.string.tag_delete_confirmation;
    }

    @Override
    protected void onTitleAttached(TextDetailViewNew tdv) {
        tdv.setHint(R.string.tag_detail_title_hint);
    }
}
