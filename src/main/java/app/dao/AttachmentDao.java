/*
 * Reads attachment rows from the attachs table and finds the attachments of a goal (model type
 * 100) or a task (model type 200) by the owner's record id.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Attachment;
import app.model.Goal;
import app.model.Task;
import app.model.TaskList;

public class AttachmentDao extends ModelDao<Attachment> {

    public AttachmentDao(DataManager dataManager) {
        super(dataManager, "attachs", Attachment.ATTACH_ID);
    }

    @Override
    protected Attachment fromCursor(final Cursor cursor) {
        return new Attachment(cursor);
    }

    /**
     * The goal's id is concatenated into the SQL, and the rows are wrapped in a TaskList.
     */
    public TaskList findByGoal(final Goal goal) {
        final String sql = "SELECT * FROM attachs WHERE "
                + Attachment.MODEL_TYPE + "=100   AND " + Attachment.MODEL_ID
                + "=" + goal.getRecord().getIdField().getValue();
        return new TaskList(rawQuery(sql));
    }

    public TaskList findByTask(final Task task) {
        final String sql = "SELECT * FROM attachs WHERE "
                + Attachment.MODEL_TYPE + "=200   AND " + Attachment.MODEL_ID
                + "=" + task.getRecord().getIdField().getValue();
        return new TaskList(rawQuery(sql));
    }

}
