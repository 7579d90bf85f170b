/*
 * Writes raw traffic bytes to a logger as readable quoted lines. Each public log method wraps its
 * bytes in a ByteArrayInputStream and passes it to logStream with a direction marker, "<< " for
 * input and ">> " for output. logStream escapes the bytes and makes one log call per line.
 * isEnabled just forwards the logger's own state.
 */
package app.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.log.Logger2;
import app.util.Args;

public class WireLogger {

    private final Logger2 logger;
    private final String prefix;

    public WireLogger(final Logger2 logger) {
        this(logger, "");
    }

    public WireLogger(final Logger2 logger, final String prefix) {
        this.logger = logger;
        this.prefix = prefix;
    }

    /**
     * Example: with prefix "x", marker "<< " and the bytes O K CR LF, this logs x << "OK[\r][\n]";
     * with the default empty prefix the line starts with a space.
     */
    private void logStream(final String inOut, final InputStream inputStream) throws IOException {
        final StringBuilder buf = new StringBuilder();
        int ch;
        while ((ch = inputStream.read()) != -1) {
            if (ch == 13) {
                buf.append("[\\r]");
            } else if (ch == 10) {
                buf.append("[\\n]\"");
                buf.insert(0, "\"");
                buf.insert(0, inOut);
                logger.log(prefix + " " + buf.toString());
                buf.setLength(0);
            } else if ((ch < 32) || (ch > 127)) {
                buf.append("[0x");
                buf.append(Integer.toHexString(ch));
                buf.append("]");
            } else {
                buf.append((char) ch);
            }
        }
        // Bytes after the last LF still form a final line, and empty input logs nothing.
        if (buf.length() > 0) {
            buf.append('"');
            buf.insert(0, '"');
            buf.insert(0, inOut);
            logger.log(prefix + " " + buf.toString());
        }
    }

    public boolean isEnabled() {
        return logger.isEnabled();
    }

    public void logInputByte(final int b) throws IOException {
        // The cast keeps only the low 8 bits, so 266 logs as byte 10, a line break.
        logInput(new byte[]{(byte) b});
    }

    public void logInput(final byte[] b) throws IOException {
        Args.notNull(b, "Input");
        logStream("<< ", new ByteArrayInputStream(b));
    }

    public void logInputRange(final byte[] b, final int off, final int len) throws IOException {
        Args.notNull(b, "Input");
        // The stream reads at most len bytes starting at off and stops at the end of the array.
        logStream("<< ", new ByteArrayInputStream(b, off, len));
    }

    public void logOutputByte(final int b) throws IOException {
        logOutput(new byte[]{(byte) b});
    }

    public void logOutput(final byte[] b) throws IOException {
        Args.notNull(b, "Output");
        logStream(">> ", new ByteArrayInputStream(b));
    }

    public void logOutputRange(final byte[] b, final int off, final int len) throws IOException {
        Args.notNull(b, "Output");
        logStream(">> ", new ByteArrayInputStream(b, off, len));
    }
}
