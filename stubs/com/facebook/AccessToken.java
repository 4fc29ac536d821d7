// Stand-in for the Facebook SDK's AccessToken (no Facebook here): a token ("<user id>.<nonce>", which the Firebase
// stand-in's FacebookAuthProvider reads) and the user id it is for.
package com.facebook;

public class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
