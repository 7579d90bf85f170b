package cydebex.auth;

import com.google.api.client.util.y_2;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import w5.ErrorHandler;
import w5.Request;
import w5.Response;
import w5.ResponseHandler;

/**
 * Replaces the error and response handlers of a request, delegates to the handlers the
 * request had before and notifies the credential whenever one of them handled the failure.
 */
class AuthRecoveryHandler implements ResponseHandler, ErrorHandler {

    /**
     * Logs failures of the credential callback so that they never change what the handlers return.
     */
    static final Logger LOGGER = Logger.getLogger(AuthRecoveryHandler.class.getName());
    /**
     * Object notified about handled server errors.
     */
    private final TextCapitalizer credential;
    /**
     * Error handler the request had before this one. *
     */
    private final ErrorHandler unsuccessfulHandler;
    /**
     * Response handler the request had before this one. *
     */
    private final ResponseHandler responseHandler;

    /**
     * @param credential {@link TextCapitalizer}
     * @param requestFactory {@link Request}
     */
    public AuthRecoveryHandler(TextCapitalizer credential,
                               Request requestFactory) {
        this.credential = y_2.d(credential);
        this.unsuccessfulHandler = requestFactory.getErrorHandler();
        this.responseHandler = requestFactory.getResponseHandler();
        requestFactory.setErrorHandler(this);
        requestFactory.setResponseHandler(this);
    }

    /**
     * Delegates to the previous error handler and notifies the credential if it handled the error.
     */
    @Override
    public boolean handleError(Request request,
                           boolean retrySupported) {
        boolean errorHandled = unsuccessfulHandler != null && unsuccessfulHandler.handleError(request, retrySupported);
        if (errorHandled) {
            try {
                credential.onServerError();
            } catch (IOException exception) {
                LOGGER.log(Level.WARNING, "exception thrown while calling server callback", exception);
            }
        }
        return errorHandled;
    }

    @Override
    public boolean handleResponse(Request request, Response response,
                           boolean retryRequest) {
        boolean handled = responseHandler != null && responseHandler.handleResponse(request, response, retryRequest);
        // Notify the credential only when a retry is requested and the server answered with a 5xx status code.
        if (handled && retryRequest && response.getStatusCode() / 100 == 5) {
            try {
                credential.onServerError();
            } catch (IOException exception) {
                LOGGER.log(Level.WARNING, "exception thrown while calling server callback", exception);
            }
        }
        return handled;
    }
}
