package io.stream;

import org.apache.http.HttpMessage;

/**
 * Supplies a single item.
 *
 * @param <T> the type of item this supplier provides
 */
public interface ItemSupplier<T extends HttpMessage> {

    /**
     * Returns the item.
     *
     * @return the item
     */
    T get();
}
