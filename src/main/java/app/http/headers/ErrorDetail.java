package app.http.headers;

import app.http.core.DetailPayload;
import app.http.core.HttpFault;

@Deprecated
public class ErrorDetail extends HttpFault {

    private final DetailPayload detail;

    /**
     * The payload is stored as given and returned unchanged by getDetail.
     */
    public ErrorDetail(String message, DetailPayload detail) {
        super(message);
        this.detail = detail;
    }

    public DetailPayload getDetail() {
        return this.detail;
    }
}
