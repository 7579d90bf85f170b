package app.util;

/** Builds hash codes field by field: hash = hash * 37 + field hash. */
public final class Hash {

    private static final int OFFSET = 37;

    private Hash() {
    }

    public static int seed(int hash, int value) {
        return hash * OFFSET + value;
    }

    public static int appendBoolean(int hash, boolean value) {
        return seed(hash, value ? 1 : 0);
    }

    public static int append(int hash, Object value) {
        return seed(hash, value != null ? value.hashCode() : 0);
    }
}
