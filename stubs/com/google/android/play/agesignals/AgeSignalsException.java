// Stand-in for Google Play Age Signals' AgeSignalsException (no Play Store here): a failed check with its error code.
package com.google.android.play.agesignals;

public class AgeSignalsException extends Exception {

    private final int errorCode;

    public AgeSignalsException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
