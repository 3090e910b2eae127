// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Play services auth).
// There are no Google Play services here: the sign-in screen its intent names does not exist, and
// its result always reads as failed (see GoogleSignIn.getSignedInAccountFromIntent).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }

    /** Nobody is ever signed in with Google here, so there is nothing to sign out. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
