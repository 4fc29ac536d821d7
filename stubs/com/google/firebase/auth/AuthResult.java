// Stand-in for Firebase Auth's AuthResult (no real sign-in service here): the user a sign-in or link ended with.
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
