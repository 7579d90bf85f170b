/*
 * Integer field used as a bit mask, where an empty field counts as mask 0.
 */
package app.data.fields;

@SuppressWarnings("unused")
public class FlagsField extends IntegerField {
    public FlagsField(String key) {
        super(key);
    }

    public void addFlag(int flag) {
        // Returns early when all bits are already set, so the hash is not invalidated for nothing.
        if (getValue() != null && (getValue() & flag) == flag) return;
        Integer mask = getValue();
        if (mask == null) mask = 0;
        mask |= flag;
        setValue(mask);
    }

    /**
     * True if any bit of flag is set: mask 5 with flag 6 gives 4, so true.
     */
    public boolean hasFlag(int flag) {
        Integer mask = getValue();
        if (mask == null) return false;
        mask &= flag;
        return (mask > 0);
    }

    @Override
    public boolean hasValue() {
        // A zero mask counts as having no value.
        return !isNull() && getValue() > 0;
    }
}
