/*
 * Static argument guards that throw IllegalArgumentException, with a message built from the given
 * name, when a check fails. Otherwise they return the argument, so a call can sit inside an
 * assignment or a return.
 */
package app.util;

/** Argument checks that throw IllegalArgumentException with the argument's name. */
public final class Args {

    private Args() {
    }

    public static void check(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T notNull(T argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        }
        return argument;
    }

    public static <T extends CharSequence> T notBlank(T argument, String name) {
        // The null check runs first, so a null gets the "may not be null" message rather than a
        // NullPointerException from toString.
        notNull(argument, name);
        // trim drops leading and trailing characters up to the space, so "  \t" counts as blank
        // while "a " passes.
        if (argument.toString().trim().isEmpty()) {
            throw new IllegalArgumentException(name + " may not be blank");
        }
        return argument;
    }

    public static int notNegative(int n, String name) {
        if (n < 0) {
            throw new IllegalArgumentException(name + " may not be negative");
        }
        return n;
    }

    /** A limit must be positive. */
    public static int checkLimit(int n, String name) {
        // Unlike notNegative, zero fails here too: notNegative(0, name) returns 0, but
        // checkLimit(0, name) throws.
        if (n <= 0) {
            throw new IllegalArgumentException(name + " may not be negative or zero");
        }
        return n;
    }

    public static String checkString(String value, String name) {
        return notNull(value, name);
    }

    public static int checkInt(int value, String name) {
        return notNegative(value, name);
    }
}
