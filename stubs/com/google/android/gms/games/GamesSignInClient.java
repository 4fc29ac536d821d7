// Stand-in for Play Games Services' GamesSignInClient (no Play Games here): signs in this install's player and makes
// server auth codes for it ("<player id>.<nonce>", which the Firebase stand-in's PlayGamesAuthProvider reads).
package com.google.android.gms.games;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {

    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    /** This install has a player, so the sign-in succeeds. */
    public Task<AuthenticationResult> signIn() {
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (TextUtils.isEmpty(serverClientId)) {
            return Tasks.forException(new IllegalArgumentException("serverClientId is empty"));
        }
        return Tasks.forResult(PlayGames.playerId(context) + "." + UUID.randomUUID().toString().replace("-", ""));
    }
}
