package io.stream;

import f8.p_2;

/**
 * Supplies a single item.
 *
 * @param <T> the type of item this supplier provides
 */
public interface ItemSupplier<T extends p_2> {

    /**
     * Returns the item.
     *
     * @return the item
     */
    T get();
}
