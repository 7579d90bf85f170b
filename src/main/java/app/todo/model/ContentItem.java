/*
 * Adds a weight and a note content field to timed items and holds a case-insensitive title
 * comparator. A subclass's nodes come first, then weight and content, and TimedItem appends its
 * timestamps last. The two key constants join the content group name with its title and body child
 * names.
 */
package app.todo.model;

import java.util.Comparator;

import app.model2.NoteContent;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;

/**
 * base class for items with weight and content
 */
public abstract class ContentItem extends TimedItem {
    public static final String contentTitleKey  = FieldGroup.joinNames("content",
            "title");
    public static final String contentBodyKey  = FieldGroup.joinNames("content",
            "body");

    private static Comparator<ContentItem> titleComparator = new Comparator<ContentItem>() {
        @Override
        public int compare(ContentItem a, ContentItem b) {
            String titleA = a.getTitle();
            // Null titles compare as empty strings, so an untitled item sorts before any item with
            // a non-empty title instead of throwing.
            if(titleA == null) {
                titleA = "";
            }
            String titleB = b.getTitle();
            if(titleB == null) {
                titleB = "";
            }
            return titleA.compareToIgnoreCase(titleB);
        }
    };

    public ContentItem(String attName, FieldNode[] nodes) {
        super(attName,
                FieldGroup.concat(nodes, new FieldNode[]{
                        new IntegerField("weight"),
                        new NoteContent("content")
                }));
    }

    public NoteContent getContent() {
        return (NoteContent) findChild("content");
    }

    /**
     * weight of the item
     */
    public IntegerField getWeight() {
        return (IntegerField) findChild("weight");
    }

    public String getTitle() {
        return getContent().getTitle().getValue();
    }
}
