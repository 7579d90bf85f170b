/*
 * Holds the Check entries of one checklist and keeps their order with an integer weight per entry,
 * higher weights first. Weight-changing operations (insertAfter, swap) sort a copy by weight,
 * rebuild the array and renumber weights downward in steps of 10 before handing it back through
 * setItems. Multi-line titles are turned into one Check per line through splitIntoItems and
 * addLines, and every entry can be pointed at one task with applyTask.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;
import org.ixvavel.android.MainApp;

import app.data.fields.IntegerField;
import app.model2.TaskRef;
import app.todo.model.ItemList;

public class CheckList extends ItemList<Check> {
    public static final Creator<CheckList> CREATOR = new Creator<CheckList>() {
        public CheckList createFromParcel(Parcel in) {
            return new CheckList(in);
        }

        public CheckList[] newArray(int size) {
            return new CheckList[size];
        }
    };

    /**
     * Puts entries without a done date before entries with one; two entries in the same state
     * compare equal so a later key decides.
     */
    public static Comparator<Check> doneComparator = new Comparator<Check>() {
        public int compare(Check item1, Check item2) {
            boolean isEnabled1 = item1.getDone().isSet();
            boolean isEnabled2 = item2.getDone().isSet();

            if (isEnabled1 && isEnabled2)
                return 0;
            if (!isEnabled1 && !isEnabled2)
                return 0;

            return isEnabled1 ? 1 : -1;
        }
    };

    public static Comparator<Check> orderComparator = new Comparator<Check>() {
        public int compare(Check item1, Check item2) {
            // Sorts by descending weight: arguments are swapped in compareValues, and a null
            // weight counts as 0, e.g. weights 20, null, 10 give 20, 10, null.
            Integer value1 = item1.getWeight().getValue(); // higher first
            Integer value2 = item2.getWeight().getValue();

            if (value1 == null) {
                value1 = 0;
            }
            if (value2 == null) {
                value2 = 0;
            }

            return IntegerField.compareValues(value2, value1);
        }
    };

    /**
     * The list's sort order: open entries first, then by descending weight.
     */
    public static Comparator<Check> defaultComparator = new Comparator<Check>() {
        public int compare(Check item1, Check item2) {
            int cmp;
            cmp = doneComparator.compare(item1, item2);
            if (cmp != 0)
                return cmp;

            cmp = orderComparator.compare(item1, item2);
            if (cmp != 0)
                return cmp;

            return 0;
        }
    };

    public CheckList() {
    }

    public CheckList(Cursor cursor) {
        super(cursor);
    }

    protected CheckList(Parcel in) {
        super(in);
    }

    public CheckList(JSONObject json) {
        super(json);
    }

    /**
     * Returns one new Check per line of the trimmed title, each a copy of item2Load with its own
     * temporary id. For example "milk\neggs\n" trims to "milk\neggs" and gives two Checks titled
     * "milk" and "eggs"; a null or blank title gives an empty array.
     */
    public static Check[] splitIntoItems(Check item2Load) {
        CheckList list = new CheckList();
        String checkItemsString = item2Load.getTitle();
        if (checkItemsString == null)
            checkItemsString = "";
        else
            checkItemsString = checkItemsString.trim();

        if (TextUtils.isEmpty(checkItemsString))
            return new Check[0];

        String[] checkItemsArray = TextUtils.split(checkItemsString, "\n");
        if (checkItemsArray.length == 0)
            checkItemsArray = new String[]{""};

        list.add(new Check(item2Load, checkItemsArray[0]));

        {
            for (int i = 1; i < checkItemsArray.length; i++)
                list.add(new Check(item2Load, checkItemsArray[i]));
        }

        return list.getItemsArray();
    }

    @Override
    public Comparator<Check> getComparator() {
        return defaultComparator;
    }

    public void appendItem(Check buffer) {
        // Works on a weight-sorted copy; the appended entry goes last and no weights are
        // reassigned, so its existing weight stays as it is.
        Check[] sortedArray = Arrays.copyOf(getItems(), getItems().length);
        Arrays.sort(sortedArray, orderComparator);

        Check[] resultArray = new Check[sortedArray.length + 1];
        System.arraycopy(sortedArray, 0, resultArray, 0, sortedArray.length);
        resultArray[sortedArray.length] = buffer;

        setItems(resultArray);
    }

    public void applyTask(Task task) {
        TaskRef taskRef;
        for (Check check : this) {
            taskRef = check.getModel();
            // Every entry gets the same reference, type 200 and the task's id, overwriting
            // whatever it held.
            taskRef.getType().setValue(200);
            taskRef.getId().setValue(task.getId());
        }
    }

    /**
     * Adds one Check per title line. The first line is added only when no entry with the same id
     * is in the list yet; lines after it are always added as new entries. For "a\nb" with the id
     * already present, only "b" is added.
     */
    public void addLines(Check check) {
        String checkItemsString = check.getTitle();
        if (checkItemsString == null)
            checkItemsString = "";

        String[] checkItemsArray = TextUtils.split(checkItemsString, "\n");
        // Guards the split result so index 0 below always exists.
        if (checkItemsArray.length == 0)
            checkItemsArray = new String[]{""};

        Check item = find(check.getId());
        if (item == null)
            add(new Check(check, checkItemsArray[0]));

        for (int i = 1; i < checkItemsArray.length; i++)
            add(new Check(check, checkItemsArray[i]));
    }

    public void toggleDone(Long checkId) {
        // An unknown id is reported and otherwise ignored.
        Check item = find(checkId);
        if (item == null) {
            MainApp.reportProblem();
            return;
        }
        // Flips the done state: a set date is disabled, an unset one enabled.
        item.getDone().setEnabled(!item.getDone().isSet());
    }

    @Override
    protected Check createItem() {
        return new Check();
    }

    @Override
    protected Check parseItem(JSONObject json) {
        return new Check(json);
    }

    @Override
    protected Check[] newArray2(int size) {
        return new Check[size];
    }

    /* Сортированный массив f[i].weight стоит начиная с большего к меньшему ... 20 10
     1. Найти в массиве объект после которого хотим вставить
     2. Создаем новый массив размера + 1
     3. начиная с первого элемента присваиваем
     4. у i == следующему после найденного ставим нужный
     5. веса назначаются заново с шагом 10
    */
    public void insertAfter(Check anchor, Check buffer) {
        int insertAfterIndex;

        // Anchors are matched by identity (==) in the weight-sorted copy; if the anchor is not
        // found, the new entry goes at the end.
        Check[] cloneArray = Arrays.copyOf(getItems(), getItems().length);
        Arrays.sort(cloneArray, orderComparator);

        insertAfterIndex = cloneArray.length; //end
        for (int i = 0; i < cloneArray.length; i++) {
            if (cloneArray[i] == anchor) {
                insertAfterIndex = i + 1;
                break;
            }
        }

        Check[] resultArray = new Check[cloneArray.length + 1];

        // Weights restart from the new length times 10. With three entries and the anchor at index
        // 0, insertAfterIndex is 1 and the four results get 40, 30, 20, 10, the new entry holding
        // 30.
        int defaultWeight = resultArray.length * 10;
        int j = 0;
        for (int i = 0; i < resultArray.length; i++) {
            if (i == insertAfterIndex) {
                resultArray[i] = buffer;
            } else {
                resultArray[i] = cloneArray[j];
                j++;
            }

            resultArray[i].getWeight().setValue(defaultWeight);

            defaultWeight -= 10;
        }
        setItems(resultArray);

    }

    /*
    Поменять местами пункты
    1. N = array.length
    2. weight = N*10
    3. присваиваем веса по порядку с шагом 10, два пункта меняем местами
    */
    public void swap(Check item0, Check item1) {
        Check[] cloneArray = Arrays.copyOf(getItems(), getItems().length);
        Arrays.sort(cloneArray, orderComparator);

        // Renumbers all entries from length times 10 down in steps of 10 while exchanging the two
        // positions; with A, B, C sorted and swap(A, C) the result is C 30, B 20, A 10. Entries
        // matched by identity only.
        int defaultWeight = cloneArray.length * 10;
        for (int i = 0; i < cloneArray.length; i++) {
            if (cloneArray[i] == item0)
                cloneArray[i] = item1;
            else if (cloneArray[i] == item1)
                cloneArray[i] = item0;

            cloneArray[i].getWeight().setValue(defaultWeight);

            defaultWeight -= 10;
        }

        setItems(cloneArray);
    }
}
