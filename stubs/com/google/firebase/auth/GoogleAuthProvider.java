// Stand-in for the Google auth provider: wraps a Google id token in a credential.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // accessToken is ignored here, unlike Firebase.
        return new AuthCredential(idToken);
    }
}
