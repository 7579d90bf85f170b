package conditions;

/**
 * Whether a {@link RepeatConditionPresenter} opens its list for editing (EDIT) or only shows it
 * (PREVIEW).
 */
public enum PresenterMode {
    EDIT,
    PREVIEW
}
