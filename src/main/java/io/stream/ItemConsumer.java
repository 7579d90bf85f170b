package io.stream;

import f8.p_2;

import java.io.IOException;

/**
 * Consumes a single item.
 *
 * @param <T> the type of item to consume
 */
public interface ItemConsumer<T extends p_2> {

    /**
     * Processes an item.
     *
     * @param item the item to process
     * @throws IOException if an I/O error occurs during processing
     */
    void accept(T item) throws IOException;
}
