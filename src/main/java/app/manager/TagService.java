/*
 * Manages tag records over a TagDao: it creates new tags with a color, saves them with created and
 * updated timestamps, runs extended updates and deletes them. TagTable caches the tag list under
 * the "tags" key, and openTagTable applies the sort order from AppSettings on every call. newTag
 * opens that table to avoid colors that tags already use. Before a tag record is removed, delete
 * passes the tag to the tag-in-model cache's addTag.
 */
package app.manager;

import app.dao.Dependency;
import app.dao.TagDao;
import app.model.PlanList;
import app.model.TagRecord;
import app.helpers.AppSettings;
import app.model2.MaterialColorPicker;
import java.util.Calendar;
import org.ixvavel.android.MainApp;
import presenter.KeyedCache;
import presenter.ModelPresenter;
import app.log.Logger2;

public final class TagService extends ModelPresenter<TagRecord, TagDao> {

    private TagTable tagTable = new TagTable();

    public TagService(DataManager component) {
        super(component);
    }

    @Override
    protected TagDao createStore(DataManager component) {
        return new TagDao(component);
    }

    private TagRecord createTag() {
        TagRecord item = new TagRecord();
        int color = MaterialColorPicker.pickColor(getContext());
        item.getColor().setValue(color);
        return item;
    }

    // Tries up to 20 times to pick a color that no existing tag uses yet
    private TagRecord findUnusedTag() {
        // The table is opened once, and every attempt is checked against this same list.
        PlanList list = openTagTable();

        TagRecord item = createTag();
        boolean collision;
        for (int i = 0; i < 20; i++) {
            collision = false;
            // A color counts as used only when an existing tag has a color value set.
            for (TagRecord tag : list) {
                Integer tagColor = item.getColor().getValue();
                if (tag.getColor().hasValue()
                        && tag.getColor().equals(tagColor)) {
                    collision = true;
                    break;
                }
            }
            if (collision) {
                item = createTag();
            } else {
                return item;
            }
        }
        // If all 20 attempts collide, the last color picked is returned anyway.
        return item;
    }

    public TagRecord newTag() {
        return findUnusedTag();
    }

    private class TagTable extends KeyedCache<PlanList> {
        private final String [] tableNames = {
                "tags",
        };

        @Override
        protected String[] getKeys() {
            return tableNames;
        }

        @Override
        protected PlanList create() {
            return getStore().findAll();
        }
    }

    public PlanList openTagTable() {
        PlanList list = tagTable.get();
        // The sort setting is read and applied on every call, not only when the list is built.
        list.setSortOrder(AppSettings.getSortingTags(getContext()));
        return list;
    }

    @Override
    public Dependency createRow(TagRecord model) {
        // An id that is present but equal to 0 is reported as an error, yet saving still goes
        // ahead.
        if (model.getRecord().hasId()
                && model.getRecord().getIdValue() == 0) {
            MainApp.reportError();
        }
        Calendar now = Calendar.getInstance();
        if (model.isNew()) {
            model.getTimed().getCreated().setCalendar(now);
        } else {
            // An existing tag that is missing from the table is traced and not saved; null is
            // returned.
            TagRecord old = findTag(model.getId());
            if (old == null) {
                Logger2.trace();
                return null;
            }

            // An unchanged tag is not saved, so its updated time stays as it was.
            if (model.diff(old).isEmpty()) {
                return null;
            }
        }

        // New and changed tags both get this timestamp, so a new tag's created and updated times
        // are the same instant.
        model.getTimed().getUpdated().setCalendar(now);
        return getStore().save(model);
    }

    public void updateTag(TagRecord model) {
        // Unsaved tags are skipped; updateExtended runs only for tags that already have a stored
        // record.
        if (model.isNew()) {
            return;
        }

        getStore().updateExtended(model);
    }

    @Override
    public void delete(TagRecord row) {
        getComponent().getTagInModelCache().addTag(row);
        getStore().removeModel(row);
    }

    public TagRecord findTag(Long id) {
        return openTagTable().find(id);
    }
}
