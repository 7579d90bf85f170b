package app.model2;

import app.data.fields.StringField;
import app.manager.ScheduleRepository;

/**
 * Schedule entries stored as their serialized text, with the parsed list kept at hand.
 */
public class CachedStringField extends StringField {
    private ScheduleRepository.EntryList cachedEntries;

    public CachedStringField(String key) {
        super(key);
    }

    public void setCachedValue(ScheduleRepository.EntryList entries) {
        setValue(entries == null ? null : entries.serialize());
        cachedEntries = entries;
    }

    /**
     * Parsed again after the text was set another way; an unset value gives an empty list.
     */
    public ScheduleRepository.EntryList getEntries() {
        if (cachedEntries == null) {
            cachedEntries = isNull() ? new ScheduleRepository.EntryList()
                    : new ScheduleRepository.EntryList(getValue());
        }
        return cachedEntries;
    }

    @Override
    public void setValue(String value) {
        cachedEntries = null;
        super.setValue(value);
    }
}
