package com.brareno.core.model;

/**
 * App config the server answers ({"check":{"signatures":[...]}}), parsed with PPGsonManager.
 */
public class AppConfig {

    private Check check;

    public Check getCheck() {
        return check;
    }

    public static class Check {
        /** Signing certificate digests the app may carry (see Util.getAppSignature for the form). */
        private String[] signatures;

        public String[] getSignatures() {
            return signatures;
        }
    }
}
