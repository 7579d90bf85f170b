/*
 * Immutable scenario identifier made of a scenario id, a version number and a list of sub ids.
 * parse splits the text form into these parts, subclasses are built from the parsed data, and
 * getId joins the parts back into the same form.
 */
package app.model2;

import android.text.TextUtils;

import java.util.Arrays;

public abstract class ScenarioId {

    protected static class ScenarioIdData {
        public final String scenarioGId;
        public final int version;
        public final String[] subGIds;

        public ScenarioIdData(String scenarioGId, int version, String[] subGIds) {
            this.scenarioGId = scenarioGId;
            this.version = version;
            this.subGIds = subGIds;
        }
    }

    /**
     * Expects id:version followed by optional sub ids separated by dashes; for example abc:2-x-y
     * gives id abc, version 2 and sub ids x and y. Null input, or a head without exactly one
     * colon, returns null. A version that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static ScenarioIdData parse(String s) {

        if (s == null) {
            return null;
        }

        final String[] parts = TextUtils.split(s, "-");

        final String[] mainParts = TextUtils.split(parts[0], ":");
        if (mainParts.length != 2) {
            return null;
        }

        final String scenarioGId = mainParts[0];
        final int version = Integer.parseInt(mainParts[1]);

        // Every piece after the first becomes a sub id, in order; with no dash the array is empty.
        final String[] subGids = new String[parts.length - 1];
        for (int i = 1, m = parts.length; i < m; i++) {
            subGids[i - 1] = parts[i];
        }

        return new ScenarioIdData(scenarioGId, version, subGids);
    }

    /**
     * Returns null for a null id instead of calling getId, which lets callers write out a missing
     * reference directly.
     */
    public static String idOf(ScenarioId sr) {
        if (sr == null) {
            return null;
        }

        return sr.getId();
    }

    private final String scenarioGId;
    private final int version;
    private final String[] subGIds;

    protected ScenarioId(String scenarioGId, int version, String[] subGIds) {
        this.scenarioGId = scenarioGId;
        this.version = version;
        this.subGIds = subGIds;
    }

    protected ScenarioId(ScenarioIdData sid) {
        this(sid.scenarioGId, sid.version, sid.subGIds);
    }

    public String[] getSubGIds() {
        return subGIds;
    }

    /**
     * The first sub id, which names the item within its scenario; null when there is none.
     */
    public String getFirstValue() {
        return subGIds.length > 0 ? subGIds[0] : null;
    }

    /**
     * Rebuilds the text form that parse reads. Sub ids are added only when there is at least one,
     * so id abc with version 2 and no sub ids gives abc:2.
     */
    public String getId() {
        String s = scenarioGId + ":"
                + version;

        if (subGIds.length > 0) {
            s += "-" + TextUtils.join("-", subGIds);
        }

        return s;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "{" +
                "scenarioGId='" + scenarioGId + '\'' +
                ", version=" + version +
                ", subGIds=" + Arrays.toString(subGIds) +
                '}';
    }
}
