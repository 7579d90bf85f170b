package cb;

/**
 * How a {@link CheckListPresenter} treats its checks: VIEW only ticks them and stores each tick at
 * once; PREVIEW and EDIT change the task's checks in memory, to be saved with the task, and EDIT
 * opens the list for editing.
 */
public enum CheckListMode {
    VIEW,
    PREVIEW,
    EDIT
}
