/*
 * Runs a Facebook login, turns its access token into a Firebase credential, and then, depending on
 * the SNS_ACTION extra, either signs in with it or links it to the current Firebase user. onCreate
 * checks the core instance and the client token, initializes the Facebook SDK and calls
 * facebookSignIn, which registers a Facebook callback and starts the login; the result comes back
 * through onActivityResult into that callback. handleFacebookAccessToken then drives Firebase,
 * updateUI and getJwtToken fetch a fresh ID token, and login sends uid and token to
 * loginByFirebaseAuthNeon. Outcomes are delivered through the LOGIN callback from the brareno
 * CallbackManager in invokeError or login, after which the activity finishes.
 */
package com.brareno.ui.activity.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.UserInfo;
import com.brareno.core.PPCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.PPAppUtil;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAuth extends Activity {

    private static final String TAG = "FacebookLogin";
    /**
     * Read permissions requested from Facebook on each login attempt in facebookSignIn.
     */
    public static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email");

    private FirebaseAuth mAuth;

    /**
     * Facebook's callback manager, replaced on every facebookSignIn call; onActivityResult
     * forwards results to the latest one.
     */
    private CallbackManager mCallbackManager;
    private LoginManager loginInstance;
    private PPCallback callback;
    /**
     * Read from the app resource named facebook_client_token; a null value ends onCreate before
     * the SDK is touched.
     */
    private String mClientToken;
    /**
     * Value of the SNS_ACTION extra. "link" adds the Apple check in facebookSignIn and, like any
     * value other than "signin", selects linkWithCredential in handleFacebookAccessToken.
     */
    private String action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuth = FirebaseAuth.getInstance();

        // Both early exits finish the activity without starting a Facebook login and without
        // calling invokeError.
        if (!Utility.checkValidInstance_activity(this)) {
            PPLog.e("pplus_login", "FacebookAuth core instance is null....");
            finish();
            return;
        }
        mClientToken = PPAppUtil.getString(this, "facebook_client_token");
        if (mClientToken == null) {
            PPLog.e("pplus_login", "Facebook client token is null....");
            finish();
            return;
        }

        // The client token is handed to the SDK before sdkInitialize, which is given the core
        // context rather than this activity.
        FacebookSdk.setClientToken(mClientToken);
        FacebookSdk.sdkInitialize(PPCore.getInstance().getCtx());
        loginInstance = LoginManager.getInstance();

        action = getIntent().getStringExtra("SNS_ACTION");

        facebookSignIn();
    }

    private void facebookSignIn(){
        // In link mode a Firebase user must already be signed in. If any of its provider entries
        // is "apple.com", linking stops here with an error and no Facebook login is started.
        if("link".equals(action)){
            PPLog.e(mAuth.getCurrentUser().getProviderId());
            boolean applekey = false;
            for(UserInfo provideData : mAuth.getCurrentUser().getProviderData()){
                if("apple.com".equals(provideData.getProviderId())){
                    applekey = true;
                }
            }

            // Linking to a user that has an Apple provider is not supported on Android
            if(applekey == true){
                PPLog.e("LINKING TO APPLE IS NOT PROVIDED");
                FirebaseUtil.sendElkFirebaseError("", "Neon 1.8 NOT SUPPORT FACEBOOK TO APPLE LINK IN ANDROID", "FacebookAuth_facebookSignin_applefalg_true");
                invokeError(JSONManager.composeDelegateMsg(null));
                return;
            }
        }

        // Clear any previous Facebook session before logging in
        LoginManager.getInstance().logOut();
        // This is Facebook's CallbackManager, not the brareno one used for the LOGIN callback. A
        // new one is created on each attempt.
        mCallbackManager = CallbackManager.Factory.create();
        // Each outcome of the Facebook login is mapped to a result: success continues to Firebase,
        // cancel becomes a code 500 message, and an error becomes a message built from the
        // exception's cause.
        loginInstance.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                PPLog.e(TAG, "facebook:onSuccess:" + loginResult);
                PPLog.e("facebook getUserId : " + loginResult.getAccessToken().getUserId());
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                PPLog.e(TAG, "facebook:onCancel");
                String error_json_str = JSONManager.composeDelegateMsg(500, null);
                invokeError(error_json_str);
            }

            @Override
            public void onError(FacebookException error) {
                PPLog.e(TAG, "facebook:onError", error);
                String error_json_str = JSONManager.composeDelegateMsg(error.getCause(), null);
                invokeError(error_json_str);
            }
        });

        // Starts the Facebook login UI; its result returns to this activity in onActivityResult.
        loginInstance.logInWithReadPermissions(this, PERMISSIONS);
    }

    /**
     * Forwarding to mCallbackManager is what triggers the FacebookCallback registered in
     * facebookSignIn; without it the login result would never be handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result back to the Facebook SDK
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleFacebookAccessToken(final AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        PPLog.e( "handle Facebook Access Token" );

        // The Facebook access token string is exchanged for a Firebase credential used by both the
        // sign-in and link branches.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        // Only "signin" signs in; every other action, including "link", links the credential to
        // the current Firebase user.
        if("signin".equals(action)) {
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(FacebookAuth.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d(TAG, "signInWithCredential:success");
                                // The user is read back from mAuth after sign-in rather than from
                                // the task result.
                                FirebaseUser userInfo = mAuth.getCurrentUser();
                                updateUI(userInfo);
                            } else {
                                // Sign in failed, report the error
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                FirebaseUtil.sendElkFirebaseError("", task.getException().getMessage(),
                                        "FacebookAuth_handleFacebookAccessToken_signin_task_notsuccess");
                                String error_json_str = JSONManager.composeDelegateMsg(task.getException(), null);
                                invokeError(error_json_str);
                            }
                        }
                    });
        } else {
            mAuth.getCurrentUser().linkWithCredential(credential)
                    .addOnCompleteListener(FacebookAuth.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(final Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Link success, update UI with the linked user's information
                                Log.d(TAG, "linkWithCredential:success");
                                FirebaseUser user = task.getResult().getUser();
                                updateUI(user);
                            } else {
                                PPLog.e("LINK FAIL FIRST STEP");
                                FirebaseUtil.sendElkFirebaseError("", task.getException().getMessage(), "FacebookAuth_handleFacebookAccessToken_link_task_notsuccess");
                                // Link failures split two ways: a FirebaseAuthException is
                                // classified by error code, and any other exception by its
                                // message. The call above already reported the failure once
                                // without the error code; this branch reports it again with the
                                // code.
                                if (task.getException() instanceof FirebaseAuthException) {
                                    final FirebaseAuthException e = (FirebaseAuthException) task.getException();
                                    PPLog.e("e.getErrorcode " + e.getErrorCode());
                                    PPLog.e("FirebaseErrorCode " + FirebaseErrorCode.ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL);
                                    PPLog.e("FirebaseErrorCode " + FirebaseErrorCode.ERROR_CREDENTIAL_ALREADY_IN_USE);
                                    FirebaseUtil.sendElkFirebaseError(e.getErrorCode(), task.getException().getMessage(), "FacebookAuth_handleFacebookAccessToken_link_task_notsuccess");
                                    // ERROR_PROVIDER_ALREADY_LINKED means Firebase already holds
                                    // this link, so the flow continues with the current user as if
                                    // linking had succeeded, repeating the server login.
                                    if (e.getErrorCode().equals(FirebaseErrorCode.ERROR_PROVIDER_ALREADY_LINKED.toString())) {
                                        Log.e(TAG, "signInWithCredential:success but neon link server call is fail so we try to retry neon server call");
                                        FirebaseUtil.sendElkFirebaseError(e.getErrorCode(), task.getException().getMessage(), "FacebookAuth_firebaseAuthWithGoogle_link_task_notsuccess_retry_neon_servercall");
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        updateUI(user);
                                    }

                                    else if (e.getErrorCode().equals(FirebaseErrorCode.ERROR_CREDENTIAL_ALREADY_IN_USE.toString())) {
                                        // For ERROR_CREDENTIAL_ALREADY_IN_USE,
                                        // conflictwithcheckFirebase is queried with "FB" and the
                                        // Facebook user id. Both of its outcomes end in an error
                                        // built by makeErrorMessageFirebaseEx; only success can
                                        // add a conflict list.
                                        PPImpl.getInstanceIfValid().conflictwithcheckFirebase("FB", token.getUserId(), new PPCallback() {
                                            @SuppressWarnings("null")
                                            @Override
                                            public void onError(String json) {
                                                PPLog.e("CONFLICT CHECK FAIL FIREBASE : " + json);
                                                invokeError(JSONManager.makeErrorMessageFirebaseEx(task, e, null));
                                            }

                                            @SuppressWarnings("null")
                                            @Override
                                            public void onSuccess(String json) {
                                                PPLog.e("CONFLICT CHECK SUCCESS FIREBASE : " + json);
                                                // Stays null when the response lacks
                                                // value.conflict_list or fails to parse; the error
                                                // message is then built with a null list, the same
                                                // as on the failed-check path.
                                                JSONArray conflict_list = null;
                                                ArrayList<String> conflict_provider_list = new ArrayList<String>();
                                                try {
                                                    JSONObject jsonobject = new JSONObject(json);
                                                    conflict_list = jsonobject.getJSONObject("value").getJSONArray("conflict_list");
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                                invokeError(JSONManager.makeErrorMessageFirebaseEx(task, e, conflict_list));
                                            }

                                        });
                                    } else {
                                        // Any other Firebase error code is reported without a
                                        // conflict list.
                                        PPLog.e("Another firebase exception");
                                        invokeError(JSONManager.makeErrorMessageFirebaseEx(task, e, null));
                                    }

                                } else {
                                    // Without an error code, an exact match on this message text
                                    // is handled like ERROR_PROVIDER_ALREADY_LINKED and continues
                                    // with the current user.
                                    if ("User has already been linked to the given provider.".equals(task.getException().getMessage())) {
                                        Log.e(TAG, "signInWithCredential:success but neon link server call is fail so we try to retry neon server call");
                                        FirebaseUtil.sendElkFirebaseError("", task.getException().getMessage(), "FacebookAuth_firebaseAuthWithGoogle_link_task_notsuccess_retry_neon_servercall");
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        updateUI(user);
                                    } else {
                                        PPLog.e("Another reason link fail!!!");
                                        // The exception message is passed as result_msg alongside
                                        // the exception itself.
                                        Map<String, Object> param = Util.newMap();
                                        param.put("result_msg", task.getException().getMessage());
                                        String error_json_str = JSONManager.composeDelegateMsg(task.getException(), param);
                                        invokeError(error_json_str);
                                    }
                                }

                                // Logged at the end of every link failure, after the branch above
                                // has made its call.
                                Log.w(TAG, "linkWithCredential:failure", task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * A non-null user continues to the token step; null becomes a code 600 message carrying
     * ERROR_USER_NOT_FOUND as result_code and result_msg, with a null conflict_list.
     */
    private void updateUI(FirebaseUser userInfo) {
        PPLog.e("user info");
        if (userInfo != null) {
            PPLog.e("=FacebookUserInfo=");
            PPLog.e("DisplayName : " + userInfo.getDisplayName());
            PPLog.e("ProviderId : " + userInfo.getProviderId());
            PPLog.e("Email : " + userInfo.getEmail());
            PPLog.e("Uid : " + userInfo.getUid());
            getJwtToken(userInfo);
        } else {
            PPLog.e("userInfo is null");
            FirebaseUtil.sendElkFirebaseError(FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString(), "Current user is null", "FacebookAuth_updateUI");

            Map<String, Object> param = Util.newMap();
            param.put("result_code", FirebaseErrorCode.getErrorCode("ERROR_USER_NOT_FOUND"));
            param.put("result_msg", FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString());
            param.put("conflict_list", null);
            String error_json_str = JSONManager.composeDelegateMsg(600, param);
            invokeError(error_json_str);
        }
    }

    private void getJwtToken(final FirebaseUser userInfo) {
        // Passing true forces a refreshed ID token; on failure the task's exception is turned into
        // the message for invokeError.
        userInfo.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    String jwtToken = task.getResult().getToken();
                    PPLog.e( "Firebaseauth", "gettoken success");
                    login(jwtToken, action);
                } else {
                    PPLog.e( "Firebaseauth", "gettoken fail");
                    FirebaseUtil.sendElkFirebaseError("", "get JWTToken is fail", "FacebookAuth_getJwtToken_task_notsuccess");
                    String error_json_str = JSONManager.composeDelegateMsg(task.getException(), null);
                    invokeError(error_json_str);
                }
            }
        });
    }

    /**
     * The uid comes from mAuth.getCurrentUser(), not from the user given to updateUI; after a link
     * that is the same signed-in user. Server errors go straight to invokeError, and success hands
     * the server JSON to the LOGIN callback and finishes.
     */
    private void login(String jwtToken, String action) {
        PPImpl.getInstanceIfValid().loginByFirebaseAuthNeon(new PPCallback() {
            @Override
            public void onError(String json) {
                invokeError(json);
            }

            @Override
            public void onSuccess(String json) {
                // The brareno CallbackManager is named in full here because the simple name refers
                // to Facebook's class in this file.
                callback = com.brareno.ui.internal.CallbackManager.getAndRemove(com.brareno.ui.internal.CallbackManager.LOGIN);
                callback.onSuccess(json);
                finish();
            }
        }, "FIREBASE", mAuth.getCurrentUser().getUid(), jwtToken, action);
    }

    /**
     * A null errorString is replaced by the generic code 600 message before the LOGIN callback is
     * taken out of the brareno CallbackManager and called; the activity then finishes.
     */
    private void invokeError(String errorString) {
        String invokeString = null;
        if (errorString == null) {
            invokeString = JSONManager.composeDelegateMsg(600, null);
        } else {
            invokeString = errorString;
        }

        callback = com.brareno.ui.internal.CallbackManager.getAndRemove(com.brareno.ui.internal.CallbackManager.LOGIN);
        callback.onError(invokeString);
        finish();
    }
}
