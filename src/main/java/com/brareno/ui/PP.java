package com.brareno.ui;

import com.brareno.core.PPCallback;

/**
 * The SDK's entry points used by its login screens.
 */
public interface PP {

    /**
     * Logs in to the platform server with a Firebase ID token. The callback gets the server's JSON
     * on success, an error JSON otherwise.
     */
    void loginByFirebaseAuthNeon(PPCallback callback, String provider, String uid, String idToken, String action);

    /**
     * Asks the server which members hold the given provider id. The callback gets
     * {"value":{"conflict_list":[...]}} on success, an error JSON otherwise.
     */
    void conflictwithcheckFirebase(String provider, String id, PPCallback callback);
}
