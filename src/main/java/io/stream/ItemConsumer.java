package io.stream;

import org.apache.http.HttpMessage;

import java.io.IOException;

/**
 * Consumes a single item.
 *
 * @param <T> the type of item to consume
 */
public interface ItemConsumer<T extends HttpMessage> {

    /**
     * Processes an item.
     *
     * @param item the item to process
     * @throws IOException if an I/O error occurs during processing
     */
    void accept(T item) throws IOException;
}
