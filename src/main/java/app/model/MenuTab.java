/*
 * Describes a navigation tab stored under the "uitab" table name, with seven fields: type, group
 * flag, name, parent name, alternate parent name, open state and settings. Accessors fetch fields
 * by the same names passed to the base constructor, so a renamed field must change in both places.
 * The cursor and parcel constructors call this() first so the fields exist before data is read
 * into them. The Goal, Task, Category and TagRecord constructors build custom tabs named
 * "<kind>:<id>". Each copies the source's title, sets weight 10000 and a type code, and stores the
 * source's id in settings.
 */
package app.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.data.fields.BooleanField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.SettingsField;
import app.data.fields.StringField;
import app.model2.RepeatState;
import app.model2.RepeatType;
import app.todo.model.ContentItem;

public class MenuTab extends ContentItem {

    public static final String idColumn = FieldGroup.joinNames("uitab", "id");

    public MenuTab() {
        super("uitab", new FieldNode[]{
                new RepeatType("uitabType"),
                new BooleanField("isGroup"),
                new StringField("uitabName"),

                new StringField("parentUitabName"),

                new StringField("altParentName"),

                new RepeatState("open"),
                new SettingsField("settings"),
        });
    }

    public MenuTab(Cursor cursor) {
        this();
        super.readCursor(cursor);
    }

    protected MenuTab(Parcel in) {
        this();

        super.readParcel(in);
    }

    /**
     * Names the tab from goal.getId(), but the settings entry uses the goal record's id.
     */
    public MenuTab(Goal goal) {
        this();
        //     <type>:<unique id>
        String name = "custom_goal" + ":" + goal.getId();
        this.getUitabName().setValue(name);
        this.getContent().getTitle().setValue(goal.getTitle());

        this.getWeight().setValue(10000);
        // "goals tab"
        this.getUitabType().setValue(2);

        this.getSettings().putLong("goal_id", goal.getRecord().getId());
    }

    public MenuTab(Task task) {
        this();

        // The record's id field is read once and used for the unique name. Settings store
        // task.getId() instead.
        Long id = task.getRecord().getIdField().getValue();

        //     <type>:<unique id>
        String name = "custom_task" + ":" + String.valueOf(id);
        this.getUitabName().setValue(name);
        this.getContent().getTitle().setValue(task.getTitle());

        this.getWeight().setValue(10000);
        // "tasks tab"
        this.getUitabType().setValue(3);

        this.getSettings().putLong("task_id", task.getId());
    }

    public MenuTab(Category category) {
        this();

        Long id = category.getRecord().getIdField().getValue();

        //     <type>:<unique id>
        String name = "custom_category" + ":" + id;
        this.getUitabName().setValue(name);
        this.getContent().getTitle().setValue(category.getTitle());

        this.getWeight().setValue(10000);
        // "category tasks tab"
        this.getUitabType().setValue(4);

        // Sets a flag next to category_id, unlike the other custom tabs, which store only an id.
        this.getSettings().putBoolean("by_category_id", true);
        this.getSettings().putLong("category_id", id);
    }

    public MenuTab(TagRecord tag) {
        this();

        //     <type>:<unique id>
        String name = "custom_tag" + ":" + tag.getRecord().getId();
        this.getUitabName().setValue(name);
        this.getContent().getTitle().setValue(tag.getTitle());

        this.getWeight().setValue(10000);
        // "tag tab"
        this.getUitabType().setValue(5);

        this.getSettings().putLong("tag_id", tag.getRecord().getId());
    }

    public static final Parcelable.Creator<MenuTab> CREATOR = new Parcelable.Creator<MenuTab>() {
        public MenuTab createFromParcel(Parcel in) {
            return new MenuTab(in);
        }
        public MenuTab[] newArray(int size) {
            return new MenuTab[size];
        }
    };

    public RepeatType getUitabType() {
        return (RepeatType) findChild("uitabType");
    }

    /**
     * Delegates to clone, so it returns null when cloning fails.
     */
    @Override
    public FieldNode copy() {
        return clone();
    }

    @Override
    public MenuTab clone() {
        // Returns null if super.clone throws, after printing the stack trace.
        try {
            return (MenuTab) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no parent.
     */
    public boolean hasParentName() {
        return !TextUtils.isEmpty(getParentName().getValue());
    }

    public boolean isGroup() {
        return getGroupFlag().isTrue();
    }

    /**
     * Only a tab named exactly "menu" qualifies. A null name gives false because equals is called
     * on the literal.
     */
    public boolean isMenu() {
        return "menu".equals(getUitabName().getValue());
    }

    public StringField getAltParentName() {
        return (StringField) findChild("altParentName");
    }

    public BooleanField getGroupFlag() {
        return (BooleanField) this.findChild("isGroup");
    }

    public StringField getUitabName() {
        return (StringField) this.findChild("uitabName");
    }

    public SettingsField getSettings() {
        return (SettingsField) this.findChild("settings");
    }

    public StringField getParentName() {
        return (StringField) this.findChild("parentUitabName");
    }

    /**
     * A view tab (type 1) is opened from its parent tab and returns to it.
     */
    public boolean hasNavigateUp() {
        return getUitabType().isModeOne();
    }

    /**
     * A sub-level tab is reached through its parent only.
     */
    public boolean isHidden() {
        return hasParentName();
    }
}
