// Stand-in for Play Games Services' PlayersClient (no Play Games here): this install's player id.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    public Task<String> getCurrentPlayerId() {
        return Tasks.forResult(PlayGames.playerId(context));
    }
}
