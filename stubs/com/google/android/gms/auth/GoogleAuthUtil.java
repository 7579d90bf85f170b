package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.IOException;

/**
 * Stand-in for the play-services token service that GoogleAccountCredential asks for OAuth2
 * tokens: it gives a bearer token for the account signed in through the sign-in stand-in when
 * that sign-in granted every scope asked for ("oauth2:scope scope ..."), and refuses otherwise.
 */
public final class GoogleAuthUtil {

    private static final String OAUTH2 = "oauth2:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (null == account || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        if (!scope.startsWith(OAUTH2)) {
            throw new GoogleAuthException("Unknown scope: " + scope);
        }
        for (String asked : scope.substring(OAUTH2.length()).trim().split(" +")) {
            if (!account.getGrantedScopes().contains(new Scope(asked))) {
                throw new UserRecoverableAuthException("Scope not granted: " + asked, null);
            }
        }
        return "local-" + accountName;
    }

    /**
     * Tokens are made from the account when asked for and not kept, so there is nothing to drop.
     */
    public static void clearToken(Context context, String token) {
    }
}
