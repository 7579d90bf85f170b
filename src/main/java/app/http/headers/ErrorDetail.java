/*
 * An HTTP exception that carries, besides its message, the HttpResponse given at construction and
 * returns it unchanged from getDetail.
 */
package app.http.headers;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;

@Deprecated
public class ErrorDetail extends HttpException {

    private final HttpResponse detail;

    public ErrorDetail(String message, HttpResponse detail) {
        super(message);
        this.detail = detail;
    }

    public HttpResponse getDetail() {
        return this.detail;
    }
}
