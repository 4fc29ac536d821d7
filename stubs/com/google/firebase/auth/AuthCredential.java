// Stand-in for Firebase Auth's AuthCredential (no real sign-in service here): a provider and the account on it.
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String accountId;

    AuthCredential(String provider, String accountId) {
        this.provider = provider;
        this.accountId = accountId;
    }

    /** The stand-ins' tokens and auth codes start with the account id, then a '.' and a nonce. */
    static AuthCredential fromToken(String provider, String token) {
        int dot = token.indexOf('.');
        return new AuthCredential(provider, dot < 0 ? token : token.substring(0, dot));
    }

    public String getProvider() {
        return provider;
    }

    String getAccountId() {
        return accountId;
    }

    String key() {
        return provider + "|" + accountId;
    }
}
