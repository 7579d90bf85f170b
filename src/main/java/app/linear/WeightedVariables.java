/*
 * Holds the coefficients of one solver row in three parallel arrays indexed by slot: variable id,
 * coefficient, and the slot of the next entry, with -1 ending the chain. Lookups walk the chain
 * from mRoot and stop after currentSize steps, so each access is linear in the row size.
 * setVariable and addVariable find the sorted position and pick a slot through the mTail and
 * filledOnce bookkeeping. Each new entry raises the variable's usageCount and links it to the
 * owner row; removals lower the count and drop the link when asked. addRow builds on these to
 * substitute another row's expression for one variable.
 */
package app.linear;

import java.util.Arrays;

// Row coefficients kept in parallel arrays, linked in ascending variable id order.
public class WeightedVariables implements ArrayRow.RowVariables {

    /**
     * addVariable treats any magnitude below this threshold as zero, both for the amount being
     * added and for a resulting sum.
     */
    private static float EPSILON = 0.001F;
    protected final VariablePool pool;
    private final ArrayRow owner;
    int currentSize = 0;
    /**
     * Current array length; it doubles whenever an insertion finds no free slot.
     */
    private int CAPACITY = 8;
    private SolverVariable candidate = null;
    private int[] keys = new int[CAPACITY];
    private int[] nextKeys = new int[CAPACITY];
    private float[] values = new float[CAPACITY];
    /**
     * mRoot is the slot of the lowest id, or -1 when empty. mTail is the last slot handed out
     * while the arrays fill in order; once filledOnce is set it instead marks the most recently
     * freed slot, which the next insertion tries first.
     */
    private int mRoot = -1;
    private int mTail = -1;
    private boolean filledOnce = false;

    WeightedVariables(
            ArrayRow owner,
            VariablePool pool
    ) {
        this.owner = owner;
        this.pool = pool;
    }

    /**
     * Walks from the head, so index is a position in ascending id order, not an array slot; an
     * index at or beyond the size yields 0.
     */
    @Override
    public float valueAt(int index) {
        int current = mRoot;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            if (counter == index) {
                return values[current];
            }
            current = nextKeys[current];
        }
        return 0;
    }

    /**
     * Substitutes row's definition for row.variable: its coefficient c here is removed, and c
     * times each of row's coefficients is added. With x at 2 here and row holding y at 3 and z at
     * -1, this row gains y at 6 and z at -2, and 2 is returned. If x is absent, c is 0 and the
     * epsilon test skips every product.
     */
    @Override
    public float addRow(ArrayRow row, boolean removeFromDefinition) {
        float value = valueOf(row.variable);
        removeVariable(row.variable, removeFromDefinition);
        ArrayRow.RowVariables variables = row.variables;
        int nextTerm = variables.getSize();
        for (int i = 0; i < nextTerm; i++) {
            SolverVariable v = variables.variableAt(i);
            float amount = variables.valueOf(v);
            addVariable(v, amount * value, removeFromDefinition);
        }
        return value;
    }

    /**
     * Unlinks the matching entry, marks its slot free with key -1, and returns its coefficient, or
     * 0 when absent. Once the arrays have filled, the freed slot becomes mTail so the next
     * insertion reuses it.
     */
    @Override
    public final float removeVariable(SolverVariable variable, boolean removeFromDefinition) {
        if (candidate == variable) {
            candidate = null;
        }
        int current = mRoot;
        if (current == -1) {
            return 0;
        }
        int previousSlot = -1;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            if (keys[current] == variable.id) {
                if (current == mRoot) {
                    mRoot = nextKeys[current];
                } else {
                    nextKeys[previousSlot] = nextKeys[current];
                }
                if (removeFromDefinition) {
                    variable.removeFromRow(owner);
                }
                variable.usageCount--;
                currentSize--;
                keys[current] = -1;
                if (filledOnce) {
                    mTail = current;
                }
                return values[current];
            }
            previousSlot = current;
            current = nextKeys[current];
        }
        return 0;
    }

    /**
     * Detaches each listed variable from the owner row, then resets head, tail, fill flag and
     * size; the arrays keep their old contents until insertions write over them.
     */
    @Override
    public final void clear() {
        int current = mRoot;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            SolverVariable variable = pool.indexedVariables[keys[current]];
            if (variable != null) {
                variable.removeFromRow(owner);
            }
            current = nextKeys[current];
        }
        mRoot = -1;
        mTail = -1;
        filledOnce = false;
        currentSize = 0;
    }

    /**
     * A coefficient of exactly 0 removes the variable. An existing id has its value replaced with
     * no change to usage counts; any other id becomes a new entry in sorted position.
     */
    @Override
    public final void setVariable(SolverVariable variable, float value) {

        if (value == 0) {
            removeVariable(variable, true);
            return;
        }

        if (mRoot == -1) {
            mRoot = 0;
            values[0] = value;
            keys[0] = variable.id;
            nextKeys[0] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            currentSize++;
            if (!filledOnce) {
                mTail++;
                if (mTail >= keys.length) {
                    filledOnce = true;
                    mTail = keys.length - 1;
                }
            }
            return;
        }

        // Find Slot
        int current = mRoot;
        int previousSlot = -1;
        // previousSlot ends as the last node with a smaller id, which in a sorted chain is the
        // insertion predecessor; -1 means the new id goes before the head.
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            if (keys[current] == variable.id) {
                values[current] = value;
                return;
            }
            if (keys[current] < variable.id) {
                previousSlot = current;
            }
            current = nextKeys[current];
        }

        // The slot is the next unused index while the arrays fill in order. After they fill, it is
        // the freed mTail slot if that holds -1, else the first -1 key when entries are fewer than
        // slots. With 8 slots taken, slot reaches 8, the arrays grow to 16, and mTail becomes 7,
        // so the increment below sets it to 8.
        int slot = mTail + 1;
        if (filledOnce) {
            if (keys[mTail] == -1) {
                slot = mTail;
            } else {
                slot = keys.length;
            }
        }
        if (slot >= keys.length && currentSize < keys.length) {
            for (int ii = 0; ii < keys.length; ii++) {
                if (keys[ii] == -1) {
                    slot = ii;
                    break;
                }
            }
        }
        if (slot >= keys.length) {
            slot = keys.length;
            CAPACITY *= 2;
            filledOnce = false;
            mTail = slot - 1;
            values = Arrays.copyOf(values, CAPACITY);
            keys = Arrays.copyOf(keys, CAPACITY);
            nextKeys = Arrays.copyOf(nextKeys, CAPACITY);
        }

        // Set the new slot
        keys[slot] = variable.id;
        values[slot] = value;

        if (previousSlot != -1) {
            nextKeys[slot] = nextKeys[previousSlot];
            nextKeys[previousSlot] = slot;
        } else {
            nextKeys[slot] = mRoot;
            mRoot = slot;
        }

        variable.usageCount++;
        variable.addToRow(owner);
        currentSize++;
        if (!filledOnce) {
            mTail++;
        }
        if (currentSize >= keys.length) {
            filledOnce = true;
        }
        if (mTail >= keys.length) {
            filledOnce = true;
            mTail = keys.length - 1;
        }
    }

    @Override
    public final float valueOf(SolverVariable variable) {
        int current = mRoot;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            if (keys[current] == variable.id) {
                return values[current];
            }
            current = nextKeys[current];
        }
        return 0;
    }

    @Override
    public int getSize() {
        return currentSize;
    }

    @Override
    public boolean containsVariable(SolverVariable variable) {
        int current = mRoot;
        if (current == -1) {
            return false;
        }
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            if (keys[current] == variable.id) {
                return true;
            }
            current = nextKeys[current];
        }
        return false;
    }

    @Override
    public SolverVariable variableAt(int index) {
        int current = mRoot;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            if (counter == index) {
                return pool.indexedVariables[keys[current]];
            }
            current = nextKeys[current];
        }
        return null;
    }

    /**
     * Scales the coefficients in place along the chain; ids and links stay as they are.
     */
    @Override
    public void divideAll(float value) {
        int current = mRoot;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            values[current] /= value;
            current = nextKeys[current];
        }
    }

    /**
     * Amounts smaller in magnitude than EPSILON are dropped without touching the row.
     */
    @Override
    public void addVariable(SolverVariable variable, float value, boolean removeFromDefinition) {

        if (value > -EPSILON && value < EPSILON) {
            return;
        }

        if (mRoot == -1) {
            mRoot = 0;
            values[0] = value;
            keys[0] = variable.id;
            nextKeys[0] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            currentSize++;
            if (!filledOnce) {
                mTail++;
                if (mTail >= keys.length) {
                    filledOnce = true;
                    mTail = keys.length - 1;
                }
            }
            return;
        }

        // Find Slot
        int current = mRoot;
        int previousSlot = -1;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            if (keys[current] == variable.id) {   // Found the element in our list
                // Adding to an existing entry sums the values. A sum within EPSILON of zero snaps
                // to 0 and the entry is unlinked: 0.5 plus -0.4995 leaves 0.0005, so it is
                // removed.
                float newValue = values[current] + value;
                if (newValue > -EPSILON && newValue < EPSILON) {
                    newValue = 0;
                }
                values[current] = newValue;
                if (newValue == 0) {
                    if (current == mRoot) {
                        mRoot = nextKeys[current];
                    } else {
                        nextKeys[previousSlot] = nextKeys[current];
                    }
                    if (removeFromDefinition) {
                        variable.removeFromRow(owner);
                    }
                    if (filledOnce) {
                        mTail = current;
                    }
                    variable.usageCount--;
                    currentSize--;
                }
                return;
            }
            if (keys[current] < variable.id) {
                previousSlot = current;
            }
            current = nextKeys[current];
        }

        int slot = mTail + 1;
        if (filledOnce) {
            if (keys[mTail] == -1) {
                slot = mTail;
            } else {
                slot = keys.length;
            }
        }
        if (slot >= keys.length && currentSize < keys.length) {
            for (int ii = 0; ii < keys.length; ii++) {
                if (keys[ii] == -1) {
                    slot = ii;
                    break;
                }
            }
        }
        if (slot >= keys.length) {
            slot = keys.length;
            CAPACITY *= 2;
            filledOnce = false;
            mTail = slot - 1;
            values = Arrays.copyOf(values, CAPACITY);
            keys = Arrays.copyOf(keys, CAPACITY);
            nextKeys = Arrays.copyOf(nextKeys, CAPACITY);
        }

        // Set the new slot
        keys[slot] = variable.id;
        values[slot] = value;

        if (previousSlot != -1) {
            nextKeys[slot] = nextKeys[previousSlot];
            nextKeys[previousSlot] = slot;
        } else {
            nextKeys[slot] = mRoot;
            mRoot = slot;
        }

        variable.usageCount++;
        variable.addToRow(owner);
        currentSize++;
        if (!filledOnce) {
            mTail++;
        }
        if (mTail >= keys.length) {
            filledOnce = true;
            mTail = keys.length - 1;
        }
    }

    @Override
    public void negateAll() {
        int current = mRoot;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            values[current] *= -1;
            current = nextKeys[current];
        }
    }

    /**
     * Lists each entry in id order as " -> value : variable".
     */
    @Override
    public String toString() {
        String str = "";
        int current = mRoot;
        for (int counter = 0; current != -1 && counter < currentSize; counter++) {
            str += " -> ";
            str += values[current] + " : ";
            str += this.pool.indexedVariables[keys[current]];
            current = nextKeys[current];
        }
        return str;
    }
}
