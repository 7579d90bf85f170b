/*
 * Adds an attachment field to content items and a way to look up their attachments. Each subclass
 * supplies an AttachmentQuery, which reads attachments through the data manager's attachment
 * cache. showAttachmentsIfAny uses it to open the image viewer for this item when at least one
 * type 1 attachment exists.
 */
package app.todo.model;

import java.util.List;

import app.manager.DataManager;

import org.ixvavel.android.activity.ImageViewActivity;

import app.manager.ImageManager;
import app.tabs.BaseActivity;
import app.model2.DateField;
import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.model.Attachment;
import app.model.TaskList;

/**
 * Item, that can have attachments
 */
public abstract class AttachableItem extends ContentItem {
    /**
     * The "attachs" date field goes after the subclass's nodes, before ContentItem adds its own
     * fields, and getAttachments finds it by that name.
     */
    public AttachableItem(String attrBaseName, FieldNode[] nodes) {
        super(attrBaseName,
                FieldGroup.concat(nodes, new FieldNode[]{
                        new DateField("attachs")
                }));
    }

    protected DateField getAttachments() {
        return (DateField) findChild("attachs");
    }

    /**
     * get query for attachments to
     * this item
     *
     * @return query implementation
     */
    public abstract AttachmentQuery getAttachmentQuery();

    public abstract int getAttachmentLimit();


    /**
     * open image viewer, if there is an attachment of type 1
     */
    public void showAttachmentsIfAny(BaseActivity activity) {
        AttachmentQuery query = getAttachmentQuery();
        DataManager dataMgr = activity.getSettings();

        List<Attachment> attaches = query.queryAttachmentsFor(dataMgr)
                .filterByType(1);
        // Nothing opens when the filtered list is empty; the viewer gets this item, not the list.
        if(attaches.size() > 0) {
            ImageViewActivity.start(activity, this);
        }
    }

    /**
     * queries for attachments associated with this item
     */
    public abstract class AttachmentQuery {
        public abstract TaskList queryAttachments(ImageManager cache);

        public TaskList queryAttachmentsFor(DataManager dataMgr) {
            return queryAttachments(dataMgr.getAttachCache());
        }

        /**
         * Returns the first type 1 attachment in query order, or null when there is none.
         */
        public Attachment firstAttachment(DataManager dataMgr) {
            List<Attachment> list = queryAttachmentsFor(dataMgr)
                    .filterByType(1);
            if(list.size() > 0) {
                return list.get(0);
            }
            return null;
        }

        /**
         * As an inner class, the query clears the attachment field of the item that created it.
         */
        public void clearAttachments() {
            getAttachments().clearValue();
        }
    }
}
