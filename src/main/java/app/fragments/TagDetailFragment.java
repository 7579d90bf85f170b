/*
 * Edits a tag's color inside a text detail screen, with TextDetailFragment supplying the editable
 * model, title view and delete confirmation. The tag arrives as a parcelable argument from
 * newInstance and comes back through loadModelFromArgs. Tapping the color row opens a
 * ColorChooserDialog preselected with the current color. onColorPicked stores the result on the
 * editable model and repaints both the color swatch and the content background.
 */
package app.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import app.helpers.AppSettings;
import app.model.TagRecord;
import app.taskui.BaseFragment2;
import app.taskui.TextDetailFragment;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;
import org.ixvavel.android.views.detail.TextDetailViewNew;

public class TagDetailFragment
        extends TextDetailFragment<TagRecord>
        implements View.OnClickListener {

    private ImageView colorSummary;
    private View contentLayout3;

    /**
     * The tag is stored under "model", the same key loadModelFromArgs reads back.
     */
    public static TagDetailFragment newInstance(TagRecord tag) {
        TagDetailFragment fragment = new TagDetailFragment();
        Bundle data = new Bundle();
        data.putParcelable("model", tag);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_detail, container, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Found before initViews so that updateColorPreview can paint the background on first
        // display.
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

    private void updateColorPreview() {
        // Nothing is painted while either view is missing or the tag has no color.
        if (BaseFragment2.anyNull(contentLayout3, colorSummary))
            return;
        TagRecord tag = getEditableModel();
        Integer color = tag.getColor().getValue();
        if (color == null)
            return;

        // mutate keeps the tint from reaching other users of the same drawable state.
        colorSummary.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // change background
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setColor(color);
        bgShape.setAlpha(AppSettings.getTaskBackgroundAlpha(getContext()));
        contentLayout3.setBackground(bgShape);
    }

    public void showColorPicker() {
        if (getActivity() == null)
            return;
        // The dialog is shown through the parent fragment manager; a picked color comes back to
        // this class through onColorPicked.
        new ColorChooserDialog.Builder(getActivity(), R.string.color_chooser_title)
                .doneButton(R.string.choose)
                .cancelButton(R.string.cancel)
                .customButton(R.string.color_chooser_custom_button)
                .presetsButton(R.string.color_chooser_presets_button)
                .backButton(R.string.back)
                .dynamicButtonColor(false)
                .preselect(getEditableModel().getColor().getValue())
                .show(getParentFragmentManager());
    }

    public void onColorPicked(int color) {
        TagRecord tag = getEditableModel();
        // Writes the color to the editable model and repaints right away, so the preview matches
        // the choice.
        tag.getColor().setValue(color);
        updateColorPreview();
    }

    @Override
    protected TagRecord loadModelFromArgs() {
        TagRecord tag = null;

        if (getArguments() != null) {
            tag = getArguments().getParcelable("model");
            if (tag != null)
                return tag;
        }

        // With no arguments or no stored tag, the problem is reported and an empty TagRecord is
        // returned so the screen still has a model.
        tag = new TagRecord();
        MainApp.reportError("Tag can`t be null");
        return tag;
    }

    @Override
    protected int getDeleteMessageRes() {
        return R.string.tag_delete_confirmation;
    }

    @Override
    protected void onTitleAttached(TextDetailViewNew tdv) {
        tdv.setHint(R.string.tag_detail_title_hint);
    }
}
