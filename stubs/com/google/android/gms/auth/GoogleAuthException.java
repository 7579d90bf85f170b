package com.google.android.gms.auth;

/**
 * Stand-in for the play-services token service's error (see GoogleAuthUtil).
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
