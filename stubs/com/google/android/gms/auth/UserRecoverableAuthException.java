package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for the play-services token service's error that the user can mend, e.g. by granting
 * a scope (see GoogleAuthUtil).
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
