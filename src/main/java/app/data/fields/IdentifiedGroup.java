/*
 * Field group that appends a numeric "id" field and a string "gid" field after the caller's
 * children. It can start with an id from Model.nextTempId. Two such groups compare by these two
 * ids alone. prepareForInsert clears a negative id before a row is inserted.
 */
package app.data.fields;

import app.model3.Model;

import app.log.Logger2;

/**
 * Класс представляет собой основу модели с двумя полями: числовой и гуидным идентификатором.
 */
public class IdentifiedGroup extends FieldGroup {

    public IdentifiedGroup(String key) {
        this(key, null, false);
    }

    public IdentifiedGroup(String key, boolean withTempId) {
        this(key, null, withTempId);
    }

    public IdentifiedGroup(String key, FieldNode[] children, boolean withTempId) {
        // The ids go last, so the caller's children keep their indices; null children yields just
        // id and gid.
        super(key, FieldGroup.concat(children, new FieldNode[] {
                new LongField("id"),
                new StringField("gid")
        }));

        // A temporary id that is negative is cleared later by prepareForInsert.
        if (withTempId) {
            getIdField().setValue(Model.nextTempId());
        }
    }

    @Override
    public void resetValues() {
        Logger2.trace();
        super.resetValues();
    }

    public StringField getGidField() {
        return findChild("gid");
    }

    public LongField getIdField() {
        return findChild("id");
    }

    public Long getId() {
        return this.getIdField().getValue();
    }

    public String getGid() {
        return this.getGidField().getValue();
    }

    public Long getIdValue() {
        return this.getIdField().getValue();
    }

    public boolean isIdNull() {
        return this.getIdField().isNull();
    }

    public boolean hasId() {
        return this.getIdField().hasValue();
    }

    public void setId(Long id) {
        this.getIdField().setValue(id);
    }

    public void setIdFrom(LongField source) {
        this.getIdField().setValue((source.getValue()));
    }

    @Override
    public boolean equals(Object other) {
        Logger2.trace();
        // если передан идентификатор, то ищем совпадение
        if (other instanceof IdentifiedGroup) {
            IdentifiedGroup o = (IdentifiedGroup) other;
            // Other children are ignored, and both ids empty on both sides counts as equal.
            return this.getIdField().equals(o.getIdField()) && this.getGidField().equals(o.getGidField());
        }
        else if (other instanceof Long) {
            // A group with id 7 equals 7L, but Integer 7 falls through to the group comparison and
            // is false.
            return this.getIdField().equals((Long) other);
        }
        // в остальных случаях сравниваем как группу полей
        return super.equals(other);
    }

    public void copyIdsFrom(IdentifiedGroup source) {
        // Copies values into the existing fields, unlike copyValuesFrom, which replaces the field
        // objects.
        this.getIdField().copyValueFrom(source.getIdField());
        this.getGidField().copyValueFrom(source.getGidField());
    }

    /**
     * Drops a temporary (negative) id so that the database assigns the row id on insert.
     */
    public void prepareForInsert() {
        // For example, -3 is cleared, while 0, 12 and an empty id are kept.
        if (hasId() && getId() < 0) {
            getIdField().clearValue();
        }
    }
}
