/*
 * Lists the tasks of one tag, with grouping turned off. ArchiveLoader fills the list from
 * createTagList for the id of the fragment's tag record and then sets that id as the active tag on
 * each listed task's resolved tags. The id is read once, when createLoader runs.
 */
package app.list;

import app.fragments.TagTasksFragment;
import loader.TaskListLoader;
import app.manager.TaskManager2;
import app.model.TagRecord;
import app.model.Task;
import app.model.TaskList3;

public class TaskListArchive extends DataListAdapter {

    public TaskListArchive(TagTasksFragment fragment) {
        super(fragment);
        // Rows are shown as one flat list, without grouping.
        setGroupingEnabled(false);

    }

    @Override
    protected TaskListLoader createLoader(final TaskManager2 in_database) {
        return new ArchiveLoader(in_database, getRepository().getRecord().getId());
    }

    static class ArchiveLoader extends TaskListLoader {

        /**
         * Fixed at construction, so a loader that already exists keeps the id it was given even if
         * the fragment's tag record changes.
         */
        private final Long categoryId;

        public ArchiveLoader(final TaskManager2 in_database, final Long in_category_id) {
            super(in_database);
            categoryId = in_category_id;
        }

        @Override
        protected TaskList3 create() {
            final TaskList3 out_tasks = getSettings().createTagList(categoryId);

            for(final Task t : out_tasks) {
                // Each listed task gets categoryId as its active tag.
                t.getAttachmentQuery().resolveTagsFor(getContext()).setActiveTag(categoryId);
            }
            return out_tasks;
        }
    }

    /**
     * The cast relies on the fragment being the TagTasksFragment handed to the constructor.
     */
    public TagRecord getRepository() {
        return ((TagTasksFragment) getFragment()).getTagRecord();
    }
}
