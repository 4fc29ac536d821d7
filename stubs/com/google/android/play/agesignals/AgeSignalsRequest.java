// Stand-in for Google Play Age Signals' AgeSignalsRequest (no Play Store here): a request that carries nothing.
package com.google.android.play.agesignals;

public class AgeSignalsRequest {

    private AgeSignalsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public AgeSignalsRequest build() {
            return new AgeSignalsRequest();
        }
    }
}
