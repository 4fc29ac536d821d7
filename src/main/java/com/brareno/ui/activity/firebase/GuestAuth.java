/*
 * Signs the device in to Firebase anonymously and uses that session's ID token for the server
 * login through PPImpl, under the "GUEST" type. onCreate reads SNS_ACTION and starts
 * signInAnonymously. A signed-in user then passes through updateUI, getJwtToken and login. The
 * outcome is delivered to the LOGIN callback taken from CallbackManager, and the activity then
 * finishes. Unlike the Play Games flow, there is no instance check and no link branch.
 */
package com.brareno.ui.activity.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.brareno.core.PPCallback;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;

import java.util.Map;

public class GuestAuth extends Activity {

    private static final String TAG = "AnonymousAuth";
    private FirebaseAuth mAuth;
    private String action;
    private PPCallback callback;
    boolean judge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuth = FirebaseAuth.getInstance();
        // Here action does not choose a path; it is only forwarded to loginByFirebaseAuthNeon.
        action = getIntent().getStringExtra("SNS_ACTION");
        signInAnonymously();
    }

    private void signInAnonymously() {
        // Because the listener is registered with this activity, it is scoped to the activity's
        // lifecycle.
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInAnonymously:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);

                        } else {
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                            // The exception message is reported and also composed into the error
                            // sent to the caller.
                            FirebaseUtil.sendElkFirebaseError("", task.getException().getMessage(),"GuestAuth_signInAnonymously_task_notsuccess");
                            String errorMessage = JSONManager.composeDelegateMsg(task.getException(), null);
                            invokeError(errorMessage);

                        }
                    }
                });
    }

    /**
     * A non-null user goes on to fetch an ID token. A null user becomes an ERROR_USER_NOT_FOUND
     * error carrying result_code, result_msg and a null conflict_list.
     */
    private void updateUI(FirebaseUser user) {
        PPLog.e("user info");
        if (user != null) {
            PPLog.e("=GoogleUserInfo=");
            PPLog.e("DisplayName : " + user.getDisplayName());
            PPLog.e("ProviderId : " + user.getProviderId());
            PPLog.e("Email : " + user.getEmail());
            PPLog.e("Uid : " + user.getUid());
            // Get the JWT token here
            getJwtToken(user);
        } else {
            PPLog.e("userInfo is null");
            FirebaseUtil.sendElkFirebaseError(FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString(), "Current user is null", "GuestAuth_updateUI");
            Map<String, Object> data = Util.newMap();
            data.put("result_code", FirebaseErrorCode.getErrorCode("ERROR_USER_NOT_FOUND"));
            data.put("result_msg", FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString());
            data.put("conflict_list",null);
            String errorMessage = JSONManager.composeDelegateMsg(600, data);
            invokeError(errorMessage);
        }
    }


    private void getJwtToken(FirebaseUser user) {
        // Passing true forces a freshly minted ID token rather than a cached one.
        user.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String jwtToken = task.getResult().getToken();
                            PPLog.e("Firebaseauth", "gettoken success");
                            login(jwtToken, action);

                        } else {
                            PPLog.e("Firebaseauth", "gettoken fail");
                            FirebaseUtil.sendElkFirebaseError("", "get JWTToken is fail", "GuestAuth_getJwtToken_task_notsuccess");
                            String errorMessage = JSONManager.composeDelegateMsg(task.getException(), null);
                            invokeError(errorMessage);
                        }
                    }
                });
    }

    private void login(String jwtToken, String action) {
        // Sends the anonymous user's UID and ID token under the "GUEST" type. A success passes the
        // result unchanged to the LOGIN callback and finishes the activity.
        PPImpl.getInstanceIfValid().loginByFirebaseAuthNeon(new PPCallback() {
            @Override
            public void onError(final String error) {
                invokeError(error);
            }

            @Override
            public void onSuccess(final String result) {
                callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
                callback.onSuccess(result);
                finish();
            }
        }, "GUEST", mAuth.getCurrentUser().getUid(), jwtToken, action);
    }

    /**
     * Unlike the Play Games version, a null error is passed through as is, with no default message
     * substituted.
     */
    private void invokeError(final String error) {
        callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        callback.onError(error);
        finish();
    }
}
