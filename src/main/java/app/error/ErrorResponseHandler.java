/*
 * Abstract base for batch callbacks typed on a response and Google's JSON error container.
 */
package app.error;

import com.google.api.client.googleapis.batch.BatchCallback;

import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;

abstract public class ErrorResponseHandler<T> implements BatchCallback<T, GoogleJsonErrorContainer> {
}
