/*
 * Reads and writes per-task display preferences, stored as booleans in a Task's extended data, and
 * keeps the DataManager used to store that task again. Most flags are stored under a fixed name
 * plus the PrefKey's key, so each PrefKey gets its own value. The checklist-expanded flag and the
 * two cost flags use the name alone. The setters change only the task's extended data; refresh
 * then passes the whole task to the repository's task cache through createRow.
 */
package app.model;

import app.manager.DataManager;
import app.prefs.PrefKey;

public class TaskPrefs {

    private final DataManager repository;
    private final Task profile;

    public TaskPrefs(DataManager repository, Task task) {
        this.repository = repository;
        this.profile = task;
    }

    /**
     * Static, so it can be read straight from a Task without building a TaskPrefs; an unset flag
     * reads as false.
     */
    public static boolean isChecklistExpanded(Task profile) {
        return profile.getExtended().getBoolean("chs_exp", false);
    }

    public DataManager getRepository() {
        return repository;
    }

    public Task getProfile() {
        return profile;
    }


    public boolean isChecklistCompleted(PrefKey prefKey) {
        // An unset flag reads as true here, while the other timeline flags take their fallback
        // from the PrefKey or from the caller.
        return getProfile().getExtended().getBooleanFor("chs_competed", prefKey.getKey(), true);
    }

    public boolean isTimelineDeleteEnabled(PrefKey prefKey) {
        return getProfile().getExtended().getBooleanFor("chs_tl_delete", prefKey.getKey(), prefKey.getDefaultState());
    }

    /**
     * show timeline money
     */
    public boolean isTimelineMoneyEnabled(PrefKey prefKey, boolean groupVisible) {
        // The caller's groupVisible is the fallback, so an unset flag follows that argument.
        return getProfile().getExtended().getBooleanFor("chs_tl_money", prefKey.getKey(), groupVisible);
    }

    /**
     * show timeline time
     */
    public boolean isTimelineTimeEnabled(PrefKey prefKey, boolean groupVisible) {
        return getProfile().getExtended().getBooleanFor("chs_tl_time", prefKey.getKey(), groupVisible);
    }

    public boolean isTimelineReorderEnabled(PrefKey prefKey) {
        return getProfile().getExtended().getBooleanFor("chs_tl_reorder", prefKey.getKey(), prefKey.getReorderDefault());
    }

    public boolean isTimelinesExpEnabled(PrefKey prefKey) {
        return getProfile().getExtended().getBooleanFor("chs_tls_exp", prefKey.getKey(), prefKey.getDefaultState());
    }

    public boolean isCostNdMyEnabled() {
        // While no cst_nd_my value is stored, a task whose need has a money value reports true.
        // Once a value is stored it wins: after setCostNdMyEnabled(false), this returns false even
        // with money set.
        if (!hasCostNdMy() &&
                getProfile().getNeed().getMoney().hasValue()) {
            return true;
        }
        return getProfile().getExtended().getBoolean("cst_nd_my", false);
    }

    public boolean isCostNdTmEnabled() {
        // Same rule as the money flag, applied to the time part of need under cst_nd_tm.
        if (!getProfile().getExtended().contains("cst_nd_tm") &&
                getProfile().getNeed().getTime().hasValue()) {
            return true;
        }
        return getProfile().getExtended().getBoolean("cst_nd_tm", false);
    }

    public boolean hasCostNdMy() {
        return getProfile().getExtended().contains("cst_nd_my");
    }


    // ------------ SAVE ------------

    public void refresh() {
        // Writes nothing itself beyond handing the current task, with any extended changes made by
        // the setters, to the task cache.
        getRepository().getTaskCache().createRow(getProfile());
    }

    public void setChecklistExpanded(boolean enabled) {
        getProfile().getExtended().putBoolean("chs_exp", enabled);
    }

    public void setChecklistCompleted(PrefKey prefKey, boolean completed) {
        getProfile().getExtended().putBooleanFor("chs_competed", prefKey.getKey(), completed);
    }

    public void setTimelineDeleteEnabled(PrefKey prefKey, boolean enabled) {
        getProfile().getExtended().putBooleanFor("chs_tl_delete", prefKey.getKey(), enabled);
    }

    public void setTimelineMoneyEnabled(PrefKey prefKey, boolean enabled) {
        getProfile().getExtended().putBooleanFor("chs_tl_money", prefKey.getKey(), enabled);
    }

    public void setTimelineTimeEnabled(PrefKey prefKey, boolean enabled) {
        getProfile().getExtended().putBooleanFor("chs_tl_time", prefKey.getKey(), enabled);
    }

    public void setTimelineReorderEnabled(PrefKey prefKey, boolean enabled) {
        getProfile().getExtended().putBooleanFor("chs_tl_reorder", prefKey.getKey(), enabled);
    }

    public void setTimelinesExpEnabled(PrefKey prefKey, boolean enabled) {
        getProfile().getExtended().putBooleanFor("chs_tls_exp", prefKey.getKey(), enabled);
    }

    public void setCostNdMyEnabled(boolean enabled) {
        getProfile().getExtended().putBoolean("cst_nd_my", enabled);
    }

    public void setCostNdTmEnabled(boolean enabled) {
        getProfile().getExtended().putBoolean("cst_nd_tm", enabled);
    }
}
