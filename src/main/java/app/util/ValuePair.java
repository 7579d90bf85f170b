/*
 * Holds two public final values side by side and compares pairs field by field, treating two nulls
 * as equal.
 */
package app.util;

/** Two values kept together, as returned by a method that yields both. */
public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> ValuePair<A, B> create(A first, B second) {
        return new ValuePair<>(first, second);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof ValuePair)) {
            return false;
        }
        ValuePair<?, ?> p = (ValuePair<?, ?>) o;
        return Objects2.equal(first, p.first) && Objects2.equal(second, p.second);
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes with null as 0 stays consistent with equals. But (a, b) and (b, a)
        // hash alike, and (x, x) always hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "ValuePair{" + first + " " + second + "}";
    }
}
