// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Play services auth). Google
// sign-in needs Google Play services and Google's servers, neither of which exists here: every
// sign-in result is a failure with status 12500 (SIGN_IN_FAILED) and a message saying so.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final int SIGN_IN_FAILED = 12500;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED,
                "Google sign-in is not available: this build has no Google Play services. "
                        + "Use email and password.")));
    }
}
