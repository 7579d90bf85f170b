/*
 * Describes a failed API call, either by HTTP status code and message or by the exception that
 * ended it. Errors built from an exception carry code -1 and an empty message.
 */
package cydebex.api;

public class ApiError {
    private final int code;
    private final String message;
    private final Exception exception;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
        this.exception = null;
    }

    public ApiError(Exception e) {
        this.exception = e;
        code = -1;
        message = "";
    }

    @Override
    public String toString() {
        return "CydebexError{" +
                "mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mException=" + exception +
                '}';
    }
}
