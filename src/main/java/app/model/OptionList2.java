/*
 * A mutable list of DialogOption entries with helpers to add options and to look one up by id. A
 * factory builds the options from string-array resources.
 */
package app.model;

import android.content.Context;

import java.util.ArrayList;

public class OptionList2 extends ArrayList<DialogOption> {


    public static OptionList2 createFromResources(Context context, int idValues, int idDescription) {

        String[] values = context.getResources().getStringArray(idValues);
        // If the description id is not positive, the value strings double as descriptions.
        // Otherwise the description array must be at least as long as the values array, or the
        // loop below throws.
        String[] descriptions = idDescription > 0 ?
                context.getResources().getStringArray(idDescription) :
                values;

        OptionList2 result = new OptionList2();

        for (int i = 0; i < values.length; i++) {
            // The array index becomes the option id, so values {"a","b"} give ids 0 and 1.
            result.addOption(i, values[i], descriptions[i]);
        }

        return result;
    }

    public void addOption(int id, String name) {
        addOption(id, name, name);
    }

    public void addOption(int id, String name, String description) {
        DialogOption item = new DialogOption(id, name, description);
        add(item);
    }

    public void addOptions(DialogOption[] options) {
        for (DialogOption option : options) {
            add(option);
        }
    }

    /**
     * get item with id
     */
    public DialogOption findById(int id) {

        // Scans in insertion order and returns the first match, so with duplicate ids the later
        // entries are never found. Returns null when no id matches.
        for (DialogOption item : this) {
            if (id == item.getId()) {
                return item;
            }
        }
        return null;
    }

    public void setOptions(DialogOption[] options) {
        clear();
        addOptions(options);
    }

}
