/*
 * Its display name is the email before '@', unlike the real profile name.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Stand-in for a signed-in account of the sign-in service: the one local account.
 */
public final class GoogleSignInAccount {

    private final String email;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, Set<Scope> grantedScopes) {
        this.email = email;
        this.grantedScopes = grantedScopes;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email.substring(0, email.indexOf('@'));
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
