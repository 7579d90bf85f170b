package io.stream;

import java.io.IOException;

/**
 * Source of bytes, read one at a time, into an array range, or into a chunk.
 */
public interface ByteReader {

    org.apache.http.io.HttpTransportMetrics openStream();

    int readInto(org.apache.http.util.CharArrayBuffer target) throws IOException;

    int readByte() throws IOException;

    @Deprecated
    boolean readFlag(int timeout) throws IOException;

    /**
     * @param buffer the byte array to store input
     * @param offset the start position in the buffer
     * @param length the maximum number of bytes to read
     * @throws IOException if an I/O error occurs
     */
    int readBytes(byte[] buffer, int offset, int length) throws IOException;
}
