package app.params;

/**
 * Builds connection limits from the header count and line length parameters.
 */
@Deprecated
public final class ConnectionConfigs {

    public static p8.b_2 create(final Parameters params) {
        // Each limit is -1 when its parameter is not set.
        return p8.b_2.b()
                .b(params.getInt("http.connection.max-header-count", -1))
                .c(params.getInt("http.connection.max-line-length", -1)).a();
    }

}
