package app.callbacks;

import app.model3.Model;

/**
 * Receives the model a list made from quick bar input, or null when the list refused the input.
 */
public interface Callback {

    void onResult(Model result);
}
