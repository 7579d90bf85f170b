// A small stand-in for the Material Dialogs library (com.afollestad:material-dialogs 0.9.6.0): only the members this app calls.
package com.afollestad.materialdialogs;

/**
 * The three buttons of a {@link MaterialDialog}.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
