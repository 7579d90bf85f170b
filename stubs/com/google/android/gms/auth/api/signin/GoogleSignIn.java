package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the sign-in service: it signs in one local account, with the scopes that the
 * sign-in intent asked for, and remembers it until signOut.
 */
public final class GoogleSignIn {

    static final String LOCAL_ACCOUNT = "local@localhost";

    /** The context of the last client, where the sign-in is kept. */
    static Context context;

    private GoogleSignIn() {
    }

    static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("stub_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> scopes = store(context).getStringSet(GoogleSignInClient.EXTRA_SCOPES, null);
        if (null == scopes) {
            return null;
        }
        Set<Scope> granted = new HashSet<>();
        for (String scope : scopes) {
            granted.add(new Scope(scope));
        }
        return new GoogleSignInAccount(LOCAL_ACCOUNT, granted);
    }

    /**
     * Completes the sign-in that a GoogleSignInClient's intent started.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (null == data || !GoogleSignInClient.ACTION_SIGN_IN.equals(data.getAction())) {
            return Task.forException(new IllegalStateException("no sign-in result"));
        }
        Set<String> scopes = new HashSet<>();
        for (String scope : data.getStringArrayExtra(GoogleSignInClient.EXTRA_SCOPES)) {
            scopes.add(scope);
        }
        store(context).edit().putStringSet(GoogleSignInClient.EXTRA_SCOPES, scopes).apply();
        return Task.forResult(getLastSignedInAccount(context));
    }
}
