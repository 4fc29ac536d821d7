// Stand-in for Google Play Age Signals' AgeSignalsManagerFactory (no Play Store here): its manager has no Play Store
// to ask, so every check fails with an AgeSignalsException.
package com.google.android.play.agesignals;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AgeSignalsManagerFactory {

    /** The error code of a check made where no Play Store is installed. */
    private static final int PLAY_STORE_NOT_FOUND = -2;

    private AgeSignalsManagerFactory() {
    }

    public static AgeSignalsManager create(Context context) {
        return new AgeSignalsManager() {
            @Override
            public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
                return Tasks.forException(new AgeSignalsException(PLAY_STORE_NOT_FOUND, "Play Store not found"));
            }
        };
    }
}
