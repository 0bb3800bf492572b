// Stand-in for the Google Sign-In client: builds the picker intent and forgets the account on sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    /** The host (a test or run) answers this with a result Intent carrying GoogleSignIn.EXTRA_*. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetAccount();
        return Tasks.forResult(null);
    }

    /**
     * Only signs out here; the real call also revokes the app's access.
     */
    public Task<Void> revokeAccess() {
        return signOut();
    }
}
