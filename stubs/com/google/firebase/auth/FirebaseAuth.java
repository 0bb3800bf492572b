// Stand-in for Firebase Auth: accepts the id token of the last Google account and keeps the current user.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firebase, which checks the credential with its server, this stub only compares the
     * token with the last Google account's.
     */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        String token = credential == null ? null : credential.getIdToken();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (token == null || account == null || !token.equals(account.getIdToken())) {
            return Tasks.forException(new Exception("Credential is not the id token of the signed-in Google account"));
        }
        FirebaseUser user = new FirebaseUser(account.getId());
        currentUser = user;
        return Tasks.forResult(user);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
