/*
 * Runs an Apple sign-in through Firebase as a short-lived activity and hands the outcome to the
 * LOGIN callback held in CallbackManager. onCreate reads the SNS_ACTION extra and calls appleAuth.
 * Only "signin" starts the provider flow; any other value reports an error at once. On success the
 * Firebase user goes to updateUI, then getJwtToken fetches a fresh ID token, and login sends the
 * current user's uid and that token to loginByFirebaseAuthNeon. Every path ends in either the
 * success branch of login or invokeError, and both take the LOGIN callback out of CallbackManager,
 * call it and finish the activity.
 */
package com.brareno.ui.activity.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.brareno.core.PPCallback;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;

import java.util.Map;

public class AppleAuth extends Activity {
    String TAG = "FIREBASE APPLESIGNIN";

    /**
     * Set in onCreate; login reads the signed-in user's uid from it again rather than using the
     * user passed down the chain.
     */
    FirebaseAuth mAuth;
    private PPCallback callback;
    /**
     * Value of the SNS_ACTION intent extra. Null or any value other than "signin" takes the error
     * branch in appleAuth, and the value is passed on unchanged to the server login.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The provider id "apple.com" selects Apple as the OAuth provider; the builder is only
        // built into a provider when action is "signin".
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

        mAuth = FirebaseAuth.getInstance();

        action = getIntent().getStringExtra("SNS_ACTION");

        appleAuth(provider);
    }

    private void appleAuth(OAuthProvider.Builder provider){
        if("signin".equals(action)) {
            mAuth
                    .startActivityForSignInWithProvider(/* activity= */ this, provider.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    // Sign-in successful!
                                    Log.d(TAG, "activitySignIn:onSuccess:" + authResult.getUser());
                                    PPLog.e( "getProviderData : " + authResult.getUser().getProviderData().get(1).getUid());
                                    FirebaseUser firebaseUser = authResult.getUser();
                                    updateUI(firebaseUser);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.w(TAG, "addOnFailureListenr:onFailure", e);
                                    // A FirebaseAuthException with code ERROR_WEB_CONTEXT_CANCELED
                                    // is not sent to sendElkFirebaseError, but like every other
                                    // failure it still reaches the caller through invokeError.
                                    if (e instanceof FirebaseAuthException) {
                                        if(!((FirebaseAuthException) e).getErrorCode().equals("ERROR_WEB_CONTEXT_CANCELED")){
                                            FirebaseUtil.sendElkFirebaseError("", e.getMessage(), "AppleAuth_signin_startActivityForSignInWithProvider_addonFailureListener");
                                        }
                                    }
                                    String error_json_str = JSONManager.composeDelegateMsg(e, null);
                                    invokeError(error_json_str);
                                }
                            });
        } else {
            // Linking to Apple is not supported on Android
            FirebaseUtil.sendElkFirebaseError("", "NEON 1.8 NOT SUPPORT APPLEAUTH LINK IN ANDROID", "AppleAuth_link");
            // Passing null makes invokeError substitute the default code 600 message.
            invokeError(null);
        }
    }
    /**
     * A null user is turned into a code 600 message whose result_code and result_msg describe
     * ERROR_USER_NOT_FOUND, with a null conflict_list entry; a non-null user moves on to the token
     * step.
     */
    private void updateUI(FirebaseUser userInfo) {
        PPLog.e("user info");
        if (userInfo != null) {
            PPLog.e("=AppleUserInfo=");
            PPLog.e("DisplayName : " + userInfo.getDisplayName());
            PPLog.e("ProviderId : " + userInfo.getProviderId());
            PPLog.e("Email : " + userInfo.getEmail());
            PPLog.e("Uid : " + userInfo.getUid());
            getJwtToken(userInfo);
        } else {
            PPLog.e("userInfo is null");
            FirebaseUtil.sendElkFirebaseError(FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString(), "Current user is null", "AppleAuth_updateUI");

            Map<String, Object> param = Util.newMap();
            param.put("result_code", FirebaseErrorCode.getErrorCode("ERROR_USER_NOT_FOUND"));
            param.put("result_msg", FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString());
            param.put("conflict_list", null);
            String error_json_str= JSONManager.composeDelegateMsg(600, param);
            invokeError(error_json_str);
        }
    }

    private void getJwtToken(final FirebaseUser userInfo) {
        // Passing true asks Firebase to refresh the ID token instead of returning a cached one, so
        // the server receives a current token.
        userInfo.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    String jwtToken = task.getResult().getToken();
                    PPLog.e( "Firebaseauth", "gettoken success");
                    login(jwtToken, action);
                } else {
                    PPLog.e( "Firebaseauth", "gettoken fail");
                    FirebaseUtil.sendElkFirebaseError("", "get JWTToken is fail", "AppleAuth_getJwtToken_task_notsuccess");
                    String error_json_str = JSONManager.composeDelegateMsg(task.getException(), null);
                    invokeError(error_json_str);
                }
            }
        });
    }

    /**
     * The server outcome is forwarded as is: onError goes through invokeError, and onSuccess hands
     * the JSON to the LOGIN callback and closes the activity. The provider string sent is
     * "FIREBASE", not an Apple-specific value.
     */
    private void login(String jwtToken, String action) {
        PPImpl.getInstanceIfValid().loginByFirebaseAuthNeon(new PPCallback() {
            @Override
            public void onError(String json) {
                invokeError(json);
            }

            @Override
            public void onSuccess(String json) {
                callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
                callback.onSuccess(json);
                finish();
            }
        }, "FIREBASE", mAuth.getCurrentUser().getUid(), jwtToken, action);
    }

    /**
     * A null errorString becomes the generic code 600 message, and the activity finishes after the
     * callback runs.
     */
    private void invokeError(String errorString) {
        if (errorString == null) {
            errorString = JSONManager.composeDelegateMsg(600, null);
        }

        callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        callback.onError(errorString);
        finish();
    }
}
