package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for the play-services token service's error when play services are missing; the
 * stand-in never raises it, GoogleAccountCredential only names it.
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
