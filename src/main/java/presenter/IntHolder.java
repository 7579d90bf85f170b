/*
 * Mutable int box, starting at 1 unless given, so callees can hand counts back.
 */
package presenter;

public class IntHolder {

    private int value = 1;

    public IntHolder() {
    }

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
