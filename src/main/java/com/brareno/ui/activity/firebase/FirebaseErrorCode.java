package com.brareno.ui.activity.firebase;

/**
 * Firebase Auth error codes the login screens tell apart, each with the number sent to the game as
 * result_code.
 */
public enum FirebaseErrorCode {
    ERROR_USER_NOT_FOUND(601),
    ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL(602),
    ERROR_CREDENTIAL_ALREADY_IN_USE(603),
    ERROR_PROVIDER_ALREADY_LINKED(604),
    ERROR_NO_SIGNED_IN_USER(605);

    /** The number of any other Firebase error code. */
    public static final int UNKNOWN = 600;

    public final int code;

    FirebaseErrorCode(int code) {
        this.code = code;
    }

    /**
     * The number of the Firebase error code with the given name, UNKNOWN (600) for another name.
     */
    public static int getErrorCode(String name) {
        for (FirebaseErrorCode errorCode : values()) {
            if (errorCode.name().equals(name)) {
                return errorCode.code;
            }
        }
        return UNKNOWN;
    }
}
