package app.prefs;

/** Names one per-task view preference slot (e.g. one checklist or timeline) and its default states. */
public class PrefKey {
    private final String key;
    private final boolean defaultState;
    private final boolean reorderDefault;

    public PrefKey(String key, boolean defaultState, boolean reorderDefault) {
        this.key = key;
        this.defaultState = defaultState;
        this.reorderDefault = reorderDefault;
    }

    public String getKey() {
        return key;
    }

    /** Value used while no state is stored for this key. */
    public boolean getDefaultState() {
        return defaultState;
    }

    /** Whether reordering starts enabled while nothing is stored. */
    public boolean getReorderDefault() {
        return reorderDefault;
    }
}
