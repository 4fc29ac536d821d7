// Stand-in for Firebase Auth's FirebaseAuth (no real sign-in service here): an in-memory user registry. A provider
// account belongs to at most one user; linking an account that another user holds fails with
// ERROR_CREDENTIAL_ALREADY_IN_USE, linking a provider the user already has with ERROR_PROVIDER_ALREADY_LINKED.
package com.google.firebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final String PREFS = "stub_firebase_auth";

    /** "provider|account" -> the user holding that account. */
    private final Map<String, FirebaseUser> holders = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** An anonymous user already signed in is kept; otherwise a new anonymous user is made. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser();
        }
        currentUser.signInProvider = "anonymous";
        return Tasks.forResult(new AuthResult(currentUser));
    }

    /** Signs in the user holding the credential's account, made on the first sign-in with it. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = holders.get(credential.key());
        if (user == null) {
            user = new FirebaseUser();
            user.addProvider(credential);
            holders.put(credential.key(), user);
        }
        user.signInProvider = credential.getProvider();
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    /** The provider's web sign-in: the account used is the one made once on this install for that provider. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "account_" + provider.getProviderId();
        String account = prefs.getString(key, null);
        if (account == null) {
            account = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, account).apply();
        }
        return signInWithCredential(new AuthCredential(provider.getProviderId(), account));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        FirebaseUser holder = holders.get(credential.key());
        if (holder != null && holder != user) {
            return Tasks.forException(new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account."));
        }
        if (user.hasProvider(credential.getProvider())) {
            return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                    "User has already been linked to the given provider."));
        }
        user.addProvider(credential);
        holders.put(credential.key(), user);
        return Tasks.forResult(new AuthResult(user));
    }
}
