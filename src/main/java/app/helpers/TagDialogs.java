/*
 * Builds two tag dialogs for editing a set of tags: a multi-choice picker over every row of the
 * tag table, and a text prompt that adds one tag by title. Both read from
 * dataManager.getTagCache().openTagTable() and report only through TagsCallback.onTagsSelected,
 * passing the complete new list. The picker's neutral button dismisses it and opens the create
 * dialog with the same activity, manager, tags and callback, so the result comes from whichever
 * dialog is confirmed. Cancelling either dialog makes no callback.
 */
package app.helpers;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.manager.DataManager;
import app.model.PlanList;
import app.model.TagInModelList;
import app.model.TagRecord;
import app.model2.MaterialColorPicker;
import app.model3.ModelList;

import org.ixvavel.android.R;

public class TagDialogs  {

    /**
     * Receives the full tag list chosen in a dialog, called from a button click of that dialog.
     */
    public interface TagsCallback {
        void onTagsSelected(ArrayList<TagRecord> tags);
    }

    public static void showCreateTagDialog(final FragmentActivity activity, final DataManager dataManager, final TagInModelList tags, final TagsCallback callback) {
        // The table is opened once when the dialog is built and reused by the Add handler.
        final PlanList planList = dataManager.getTagCache().openTagTable();

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_tag_create_layout, null);
        final EditText nameInput = (EditText) view.findViewById(R.id.tag_title);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(R.string.add, (dialog, which) -> {

                    String title = nameInput.getText().toString().trim();
                    // An empty or whitespace-only title closes the dialog without a callback, so
                    // the caller's tags stay as they were.
                    if (TextUtils.isEmpty(title)) return;

                    // The result starts as the list resolveItems derives from the current tags and
                    // is then extended by at most one tag.
                    ArrayList<TagRecord> newTagList = planList.resolveItems(tags);

                    TagRecord tag = (TagRecord)planList.findByTitle(title);
                    if(tag != null) {
                        // A title that matches an existing record reuses it instead of making a
                        // second one, and adds it only when tags do not already hold it, so no
                        // duplicate enters the list.
                        if(tags.findByTag(tag) == null) newTagList.add(tag);
                    } else {
                        // A new tag gets the title and a color from MaterialColorPicker and is
                        // stored through createRow before joining the list, so the callback
                        // receives a stored record.
                        tag = new TagRecord();
                        tag.getContent().getTitle().setValue(title);
                        tag.getColor().setValue(MaterialColorPicker.pickColor(activity));
                        dataManager.getTagCache().createRow(tag);

                        newTagList.add(tag);
                    }

                    callback.onTagsSelected(newTagList);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        dialogBuilder.show();
    }

    /**
     * Shows dialog for seleting tags
     */
    public static void showTagSelectDialog(final FragmentActivity activity, final DataManager dataManager, final TagInModelList tags, final TagsCallback callback) {
        // The table is read once; each position in it indexes the three arrays below in step.
        final ModelList tagList = dataManager.getTagCache().openTagTable();

        int count = tagList.size();
        TagRecord[] allTags = new TagRecord[count];
        final CharSequence[] tagTitles = new CharSequence[count];
        final boolean[] tagBooleans = new boolean[count];
        for (int i = 0; i < count; i++) {
            TagRecord tag = (TagRecord) tagList.get2(i);
            allTags[i] = tag;
            tagTitles[i] = tag.getTitle();
            // A checkbox starts ticked when tags already contain that record.
            tagBooleans[i] = (tags.findByTag(tag)) != null;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setNeutralButton(R.string.action_tag_new, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The create dialog receives the original tags, not the ticks changed in
                        // this dialog, so those changes are dropped when switching.
                        showCreateTagDialog(activity, dataManager, tags, callback);
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        ArrayList<TagRecord> selectedTags = new ArrayList<>();
                        // Checked records are collected in table order, not click order; with
                        // nothing ticked an empty list is still delivered.
                        for (int i = 0; i < tagTitles.length; i++) {
                            if (tagBooleans[i]) selectedTags.add(allTags[i]);
                        }

                        callback.onTagsSelected(selectedTags);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMultiChoiceItems(tagTitles, tagBooleans, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Keeps tagBooleans in step with the checkboxes so the OK handler reads
                        // their final state.
                        tagBooleans[which] = isChecked;
                    }
                });

        dialog.show();
    }

}
