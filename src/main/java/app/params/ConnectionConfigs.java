package app.params;

/**
 * Builds connection limits from the header count and line length parameters.
 */
@Deprecated
public final class ConnectionConfigs {

    public static org.apache.http.config.MessageConstraints create(final Parameters params) {
        // Each limit is -1 when its parameter is not set.
        return org.apache.http.config.MessageConstraints.custom()
                .setMaxHeaderCount(params.getInt("http.connection.max-header-count", -1))
                .setMaxLineLength(params.getInt("http.connection.max-line-length", -1)).build();
    }

}
