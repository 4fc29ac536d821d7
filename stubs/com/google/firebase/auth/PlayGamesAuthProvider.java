// Stand-in for Firebase Auth's PlayGamesAuthProvider (no real sign-in service here): a credential for the player that
// the Play Games stand-in's server auth code was made for.
package com.google.firebase.auth;

public class PlayGamesAuthProvider {

    public static final String PROVIDER_ID = "playgames.google.com";

    private PlayGamesAuthProvider() {
    }

    public static AuthCredential getCredential(String serverAuthCode) {
        return AuthCredential.fromToken(PROVIDER_ID, serverAuthCode);
    }
}
