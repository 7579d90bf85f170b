package io.stream;

import java.io.IOException;

/**
 * Sink for bytes, strings and chunks. Data may stay buffered until flush is called.
 */
public interface ByteWriter {

    /**
     * Returns the same stream handle type as ByteReader.openStream.
     */
    org.apache.http.io.HttpTransportMetrics openStream();

    /**
     * Writes bytes to the output stream.
     *
     * @param buffer the data to write
     * @param offset the start position in the buffer
     * @param length the number of bytes to write
     * @throws IOException on write error
     */
    void writeBytes(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Writes a string to the output stream.
     *
     * @param text the string to write
     * @throws IOException on write error
     */
    void writeString(String text) throws IOException;

    /**
     * Writes the given chunk to the stream.
     *
     * @param chunk the chunk to write
     * @throws IOException on write error
     */
    void writeFrom(org.apache.http.util.CharArrayBuffer chunk) throws IOException;

    /**
     * Writes a single byte to the stream.
     *
     * @param value the byte value to write
     * @throws IOException on write error
     */
    void writeByte(int value) throws IOException;

    /**
     * Flushes any buffered data.
     *
     * @throws IOException on write error
     */
    void flush() throws IOException;
}
