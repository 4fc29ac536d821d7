// Stand-in for Firebase Auth's FacebookAuthProvider (no real sign-in service here): a credential for the Facebook
// account that the Facebook stand-in's access token belongs to.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return AuthCredential.fromToken(PROVIDER_ID, accessToken);
    }
}
