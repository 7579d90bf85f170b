package http.protocol;

import app.params.Parameters;
import app.util.Args;

import http.core.HttpRequest;
import http.core.HttpRequestInterceptor;

/**
 * Sets User-Agent only when the request has none; the "http.useragent" request parameter wins over
 * the constructor value.
 */
public class RequestUserAgent implements HttpRequestInterceptor {
    @Override
    public void process(
            final HttpRequest request,
            final HttpContext context) {
        Args.notNull(request, "HTTP request");
        if (!request.containsHeader("User-Agent")) {
            String useragent = null;
            Parameters params = request.getParams();
            if (params != null) {
                useragent = (String) params.get("http.useragent");
            }
            if (useragent == null) {
                useragent = this.userAgent;
            }
            // When neither source gives a value, no header is added.
            if (useragent != null) {
                request.setHeader("User-Agent", useragent);
            }
        }

    }

    private final String userAgent;

    /**
     * Default constructor.
     *
     */
    public RequestUserAgent() {
        // With no fallback value, only the request parameter can supply the header.
        this(null);
    }

    /**
     * Constructor with explicit User-Agent value.
     *
     * @param userAgent the value for the {@code User-Agent} header, used when the
     *                  request parameters give none. May be {@code null}.
     *
     */
    public RequestUserAgent(final String userAgent) {
        super();
        this.userAgent = userAgent;
    }

}
