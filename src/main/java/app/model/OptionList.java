/*
 * Keeps a list of labeled selections and converts it, in order, to a dialog list. Each item's text
 * is its condition's description and its option id is 0.
 */
package app.model;

import android.content.Context;

import java.util.ArrayList;

public class OptionList extends ArrayList<LabeledSelection> {

    /**
     * Passes 0 as the option id and keeps the selection alongside the text.
     */
    public static class DisplayItem extends DialogOption {
        private final LabeledSelection task;
        public DisplayItem(LabeledSelection task, String text) {
            super(0, text);
            this.task = task;
        }
    }
    public static class DisplayList extends OptionList2 {

        public void addItem(LabeledSelection task, String group) {
            super.add(new DisplayItem(task, group));
        }
    }

    public DisplayList toDisplayList(Context context) {
        DisplayList displayList = new DisplayList();

        for (LabeledSelection selection: this) {
            displayList.addItem(selection, selection.getTask().getDescription(context));
        }
        return displayList;
    }

}
