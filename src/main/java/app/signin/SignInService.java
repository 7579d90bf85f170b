/*
 * Sign-in service entry points that only Google Play services may call. Both signOut and
 * revokeAccess first check the binder caller's UID and throw SecurityException for any other
 * caller. signOut takes the saved options when an account is saved, and GoogleSignInOptions.w
 * otherwise, and builds a client from them. It then calls u() or v() on that client. revokeAccess
 * hands off to the AccessRevoker singleton.
 */
package app.signin;

import android.content.Context;
import android.os.Binder;

import app.common.UidVerifier;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInService extends SignInServiceBase {

    private final Context context;
    public SignInService(Context context) {
        this.context = context;
    }

    private final void enforcePlayServicesCaller() {
        if (!UidVerifier.isGooglePlayServicesUid(context, Binder.getCallingUid())) {
            // The calling UID is read again here only to build the error message.
            int callingUid = Binder.getCallingUid();
            String msg = (new StringBuilder(52)).append("Calling UID ")
                    .append(callingUid)
                    .append(" is not Google Play services.")
                    .toString();
            throw new SecurityException(msg);
        }
    }

    @Override
    public void signOut() {
        this.enforcePlayServicesCaller();
        SignInHelper helper = SignInHelper.getInstance(this.context);

        GoogleSignInAccount account = helper.getSavedAccount();
        GoogleSignInOptions options;

        if (account != null) {
            options = helper.getSavedOptions();
        } else {
            options = GoogleSignInOptions.w;
        }

        com.google.android.gms.auth.api.signin.b_2 client =
                com.google.android.gms.auth.api.signin.a_2.b(this.context, options);
        // The same saved-account null check that chose the options also picks between u() and v()
        // on the client.
        if (account != null) {
            client.u();
        } else {
            client.v();
        }

    }

    @Override
    public void revokeAccess() {
        this.enforcePlayServicesCaller();
        AccessRevoker revoker = AccessRevoker.getInstance(this.context);
        revoker.revoke();
    }
}
