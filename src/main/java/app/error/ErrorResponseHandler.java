package app.error;

import app.callback.ResponseHandler;

import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;

/**
 * Base for response handlers whose error payload is a GoogleJsonErrorContainer.
 */
abstract public class ErrorResponseHandler<T> implements ResponseHandler<T, GoogleJsonErrorContainer> {
}
