/*
 * Receives a finished request's error (null on success) and its response, which is null when
 * loading module info failed.
 */
package cydebex.api;

public interface ResponseCallback {
    public void onComplete(ApiError error, ApiResponse response);
}
