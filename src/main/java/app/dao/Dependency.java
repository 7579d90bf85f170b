/*
 * Holds a from and to pair of ids. The fields are stored crossed, and each getter reads the
 * opposite field, so getFromId returns the constructor's fromId.
 */
package app.dao;

public class Dependency {
    private final Long toId;
    private final Long fromId;

    public Dependency(Long fromId, Long toId) {
        this.toId = fromId;
        this.fromId = toId;
    }

    public Long getToId() {
        return fromId;
    }

    public Long getFromId() {
        return toId;
    }
}
