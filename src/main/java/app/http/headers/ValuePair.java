package app.http.headers;

import app.http.elements.SecondElement;

/**
 * Kept only as a pair of a FirstElement and a SecondElement.
 */
@Deprecated
public class ValuePair {

    protected final FirstElement first;
    protected final SecondElement second;

    /**
     * Both parts are stored as given; null is not rejected here.
     */
    public ValuePair(FirstElement a, SecondElement b) {
        this.first = a;
        this.second = b;
    }

    public final FirstElement getFirst() {
        return this.first;
    }

    public final SecondElement getSecond() {
        return this.second;
    }
}
