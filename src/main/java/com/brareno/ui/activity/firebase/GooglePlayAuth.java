/*
 * Runs a Google Play Games sign-in, turns it into a Firebase session, and hands the Firebase ID
 * token to PPImpl for the server login. onCreate reads the SNS_ACTION extra and calls signIn.
 * signIn chains three Play Games steps: sign-in, getCurrentPlayerId and requestServerSideAccess.
 * The resulting server auth code becomes a PlayGamesAuthProvider credential.
 * firebaseAuthWithGoogle either signs in with it (action "signin") or links it to the current
 * Firebase user (any other action). A resulting user then passes through updateUI, getJwtToken and
 * login, and the outcome goes to the LOGIN callback from CallbackManager before the activity
 * finishes.
 */
package com.brareno.ui.activity.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.brareno.core.PPCallback;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.PPAppUtil;
import com.brareno.ui.PPImpl;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves a single sign-in attempt: it starts the flow itself in onCreate and calls finish() once a
 * result has been handed to the caller.
 */
public class GooglePlayAuth extends Activity{

    private static final String TAG = "GoogleActivity";
    private static final int RC_SIGN_IN = 9001;
    /**
     * Shared FirebaseAuth instance, assigned in onCreate and read by every later step, so signIn
     * must not run before onCreate has set it.
     */
    private FirebaseAuth mAuth;
    /**
     * Value of the SNS_ACTION extra. "link" triggers the apple.com check in signIn. Any value
     * other than "signin", including null, takes the link branch in firebaseAuthWithGoogle. The
     * value is also forwarded unchanged to the server login.
     */
    private String action;
    /**
     * Stays empty until a result is delivered, at which point it is filled from
     * CallbackManager.getAndRemove.
     */
    private PPCallback callback;
    /**
     * One sign-in client serves both the Play Games sign-in and the later server-side access
     * request.
     */
    private GamesSignInClient mGoogleGamePlaySignInClient;
    private PlayersClient mPlayersClient;
    boolean judge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the instance check fails, the activity returns before any client is created and only
        // calls finish(); invokeError is not reached on this path.
        if (!Utility.checkValidInstance_activity(this)) {
            PPLog.e("pplus_login", "GoogleAuth core instance is null....");
            finish();
            return;
        }
        mGoogleGamePlaySignInClient = PlayGames.getGamesSignInClient(this);
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        // If the extra is missing, action stays null, and firebaseAuthWithGoogle then treats the
        // request as a link.
        action = getIntent().getStringExtra("SNS_ACTION");

        // Starts the asynchronous chain at once; each later step is started from the completion
        // listener of the one before it.
        signIn();
    }

    /**
     * Turns the one-time server auth code into a Firebase credential. playerId is used only in the
     * conflict lookup after a failed link.
     */
    private void firebaseAuthWithGoogle(String serverAuthcode, String playerId) {

        AuthCredential credential = PlayGamesAuthProvider.getCredential(serverAuthcode);
        if ("signin".equals(action)) {
            // On success, the user is read back from mAuth rather than from the task result, so
            // updateUI gets whichever user FirebaseAuth now holds.
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(GooglePlayAuth.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {

                            if (task == null) {
                                PPLog.e("signInWithCredential complete task is null");
                                FirebaseUtil.sendElkFirebaseError(String.valueOf(600), task.getException().getMessage(),"GooglePlayAuth_firebaseAuthWithGooglePlay_signin_task_isnull");
                                String errorMessage = JSONManager.composeDelegateMsg(600, Util.<String, Object>newMap());
                                invokeError(errorMessage);
                            }

                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d(TAG, "signInWithCredential:success");
                                FirebaseUser user = mAuth.getCurrentUser();
                                updateUI(user);
                            } else {
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                FirebaseUtil.sendElkFirebaseError("", task.getException().getMessage(),"GooglePlayAuth_firebaseAuthWithGooglePlay_signin_task_notsuccess");
                                // The task's exception becomes the delegate error message, with no
                                // extra data map attached.
                                String errorMessage = JSONManager.composeDelegateMsg(task.getException(), null);
                                invokeError(errorMessage);
                            }
                        }
                    });
        } else {
            // The link branch needs a Firebase user who is already signed in, because
            // getCurrentUser() is dereferenced directly.
            mAuth.getCurrentUser().linkWithCredential(credential)
                    .addOnCompleteListener(GooglePlayAuth.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {

                            if (task == null) {
                                PPLog.e("linkWithCredential complete task is null");
                                String errorMessage = JSONManager.composeDelegateMsg(600, Util.<String, Object>newMap());
                                invokeError(errorMessage);
                            }

                            if (task.isSuccessful()) {
                                // Link success, update UI with the linked user's information
                                Log.d(TAG, "linkWithCredential:success");
                                // Here the linked user comes from the task result, unlike the
                                // sign-in branch, which reads mAuth.
                                FirebaseUser user = task.getResult().getUser();
                                updateUI(user);
                            } else {
                                // The failure is reported once with an empty code before the
                                // exception type is examined. A FirebaseAuthException is reported
                                // a second time below with its own error code.
                                FirebaseUtil.sendElkFirebaseError("", task.getException().getMessage(),"GooglePlayAuth_firebaseAuthWithGooglePlay_link_task_notsuccess");
                                PPLog.e("LINK FAIL FIRST STEP");
                                if (task.getException() instanceof FirebaseAuthException) {
                                    FirebaseAuthException e = (FirebaseAuthException) task.getException();
                                    PPLog.e("e.getErrorcode " + e.getErrorCode());
                                    PPLog.e("FirebaseErrorCode " + FirebaseErrorCode.ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL);
                                    PPLog.e("FirebaseErrorCode " + FirebaseErrorCode.ERROR_CREDENTIAL_ALREADY_IN_USE);
                                    FirebaseUtil.sendElkFirebaseError(e.getErrorCode(), task.getException().getMessage(),"GooglePlayAuth_firebaseAuthWithGooglePlay_link_task_notsuccess");
                                    // Provider already linked: retry the server login with the current user
                                    if(e.getErrorCode().equals(FirebaseErrorCode.ERROR_PROVIDER_ALREADY_LINKED.toString())) {
                                        // Handles this code as success: the flow continues to the
                                        // token and server-login steps with the user who is
                                        // already signed in.
                                        Log.e(TAG, "signInWithCredential:success but neon link server call is fail so we try to retry neon server call");
                                        FirebaseUtil.sendElkFirebaseError(e.getErrorCode(), task.getException().getMessage(),"GooglePlayAuth_firebaseAuthWithGoogle_link_task_notsuccess_retry_neon_servercall");
                                        // A failed link task has no result user, so the current
                                        // user is read from mAuth instead.
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        updateUI(user);
                                    } else if (e.getErrorCode().equals(FirebaseErrorCode.ERROR_CREDENTIAL_ALREADY_IN_USE.toString())) {
                                        // The credential already belongs to another Firebase
                                        // account. The server is asked which accounts conflict for
                                        // this playerId under the "PLAYGAME" type, and the answer
                                        // is folded into the error instead of being resolved here.
                                        PPImpl.getInstanceIfValid().conflictwithcheckFirebase("PLAYGAME", playerId
                                                , new PPCallback() {
                                                    @Override
                                                    public void onError(final String error) {
                                                        PPLog.e("CONFLICT CHECK FAIL FIREBASE : " + error);

                                                        // If the conflict lookup fails, the error is built
                                                        // with a null conflict list.
                                                        String errorMessage = JSONManager.makeErrorMessageFirebaseEx(task, e, null);
                                                        invokeError(errorMessage);
                                                    }

                                                    @Override
                                                    public void onSuccess(final String result) {
                                                        PPLog.e("CONFLICT CHECK SUCCESS FIREBASE : " + result);
                                                        List<String> conflict_list = new ArrayList<String>();
                                                        JSONArray rdata = null;

                                                        // Expects a body shaped like
                                                        // {"value":{"conflict_list":[...]}}. Any parse
                                                        // failure leaves rdata null, so the error is still
                                                        // delivered, just without the list.
                                                        try {
                                                            JSONObject object = new JSONObject(result);
                                                            JSONObject values = object.getJSONObject("value");
                                                            rdata = values.getJSONArray("conflict_list");

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        String errorMessage = JSONManager.makeErrorMessageFirebaseEx(task, e, rdata);
                                                        invokeError(errorMessage);
                                                    }
                                                });
                                    } else {
                                        PPLog.e("Another firebase exception");

                                        // Any other Firebase auth code is passed to the caller as
                                        // a plain Firebase error with no conflict data.
                                        String errorMessage = JSONManager.makeErrorMessageFirebaseEx(task, e, null);
                                        invokeError(errorMessage);
                                    }
                                } else {
                                    // For exceptions that are not FirebaseAuthException, the
                                    // already-linked case is recognised by exact message text and
                                    // handled like ERROR_PROVIDER_ALREADY_LINKED.
                                    if ("User has already been linked to the given provider.".equals(task.getException().getMessage())) {
                                        Log.e(TAG, "signInWithCredential:success but neon link server call is fail so we try to retry neon server call");
                                        FirebaseUtil.sendElkFirebaseError("", task.getException().getMessage(),"GooglePlayAuth_firebaseAuthWithGoogle_link_task_notsuccess_retry_neon_servercall");
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        updateUI(user);
                                    } else {
                                        PPLog.e("Another reason link fail!!!");
                                        Map<String, Object> data = Util.newMap();
                                        // The raw exception message is attached as result_msg next
                                        // to the error composed from the exception.
                                        data.put("result_msg", task.getException().getMessage());

                                        String errorMessage = JSONManager.composeDelegateMsg(task.getException(), data);
                                        invokeError(errorMessage);
                                    }
                                }
                                Log.w(TAG, "linkWithCredential:failure", task.getException());
                            }
                        }
                    });
        }

    }

    /**
     * Public entry point for the Play Games step. A "link" request is first screened against the
     * current user's providers and, if refused, returns an error before Play Games is contacted.
     */
    public void signIn() {
        // Linking is refused when the account already uses the Apple provider
        if("link".equals(action)) {
            PPLog.e(mAuth.getCurrentUser().getProviderId());
            boolean linkingToAppleCheck = false;
            // Scans every provider entry of the current user; a single apple.com entry is enough
            // to set the flag.
            for (UserInfo info : mAuth.getCurrentUser().getProviderData()) {
                if("apple.com".equals(info.getProviderId()))
                    linkingToAppleCheck = true;
            }

            if (linkingToAppleCheck) {
                PPLog.e("LINKING TO APPLE IS NOT PROVIDED");
                // The error is composed from a null argument, so no exception details or extra
                // data reach the caller.
                String errorMessage = JSONManager.composeDelegateMsg(null);
                invokeError(errorMessage);
                return;
            }

        }

        mGoogleGamePlaySignInClient.signIn().addOnCompleteListener(task -> {
            // Success needs both a completed task and an authenticated result. A sign-in that
            // completes without authentication falls to the else branch, where getException() may
            // be null.
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                PPLog.i("Play Game Login Success");

                // The players client is created only after authentication. The player ID it
                // returns is carried through to firebaseAuthWithGoogle for a possible conflict
                // check.
                mPlayersClient = PlayGames.getPlayersClient(this);
                mPlayersClient.getCurrentPlayerId().addOnCompleteListener(task1 -> {

                    if (task1.isSuccessful()) {
                        requestServerSideAccessProcess(task1.getResult());
                    } else {
                        Exception ex = task1.getException();
                        // A failed task may carry no exception. With an exception, the reported
                        // code is ERROR_NO_SIGNED_IN_USER; without one, it is 600 with the text
                        // UNKNOWN_EXCEPTION. Both paths end in invokeError.
                        if(null != ex) {
                            FirebaseUtil.sendElkFirebaseError(FirebaseErrorCode.ERROR_NO_SIGNED_IN_USER.toString(), ex.getMessage(), "GooglePlayAuth_getCurrentPlayerId_task_notsuccess");
                            String errorMessage = JSONManager.composeDelegateMsg(ex, null);
                            invokeError(errorMessage);
                        } else {
                            FirebaseUtil.sendElkFirebaseError(String.valueOf(600), "UNKNOWN_EXCEPTION","GooglePlayAuth_getCurrentPlayerId_task_notsuccess");
                            String errorMessage = JSONManager.composeDelegateMsg(600, null);
                            invokeError(errorMessage);
                        }

                    }
                });
            } else {
                Exception ex = task.getException();
                // Uses the same two-way split as the player-ID failure: the exception message when
                // there is one, otherwise code 600 with UNKNOWN_EXCEPTION.
                if(null != ex) {
                    FirebaseUtil.sendElkFirebaseError(FirebaseErrorCode.ERROR_NO_SIGNED_IN_USER.toString(), ex.getMessage(), "GooglePlayAuth_signIn_task_notsuccess");
                    String errorMessage = JSONManager.composeDelegateMsg(ex, null);
                    invokeError(errorMessage);
                } else {
                    FirebaseUtil.sendElkFirebaseError(String.valueOf(600), "UNKNOWN_EXCEPTION","GooglePlayAuth_signIn_task_notsuccess");
                    String errorMessage = JSONManager.composeDelegateMsg(600, null);
                    invokeError(errorMessage);
                }
            }
        });
    }

    private void requestServerSideAccessProcess(String playerId) {

        // Requests a server auth code for the web client ID read from the default_web_client_id
        // string resource. Passing false means no refresh token is forced.
        mGoogleGamePlaySignInClient.requestServerSideAccess(PPAppUtil.getString(this, "default_web_client_id"), false).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // The auth code, together with the player ID from the previous step, moves on to
                // the Firebase credential exchange.
                firebaseAuthWithGoogle(task.getResult(), playerId);
            } else {
                Exception ex = task.getException();
                if(null != ex) {
                    FirebaseUtil.sendElkFirebaseError(FirebaseErrorCode.ERROR_NO_SIGNED_IN_USER.toString(), ex.getMessage(), "GooglePlayAuth_requestServerSideAccess_task_notsuccess");
                    String errorMessage = JSONManager.composeDelegateMsg(ex, null);
                    invokeError(errorMessage);
                } else {
                    FirebaseUtil.sendElkFirebaseError(String.valueOf(600), "UNKNOWN_EXCEPTION", "GooglePlayAuth_requestServerSideAccess_task_notsuccess");
                    String errorMessage = JSONManager.composeDelegateMsg(600, null);
                    invokeError(errorMessage);
                }

            }
        });
    }


    /**
     * Continues the login rather than drawing anything. A non-null user goes on to fetch an ID
     * token. A null user becomes an ERROR_USER_NOT_FOUND error whose data holds result_code,
     * result_msg and a null conflict_list.
     */
    private void updateUI(FirebaseUser user) {
        PPLog.e("user info");
        if (user != null) {
            PPLog.e("=GoogleUserInfo=");
            PPLog.e("DisplayName : " + user.getDisplayName());
            PPLog.e("ProviderId : " + user.getProviderId());
            PPLog.e("Email : " + user.getEmail());
            PPLog.e("Uid : " + user.getUid());
            getJwtToken(user);
        } else {
            PPLog.e("userInfo is null");
            FirebaseUtil.sendElkFirebaseError(FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString(), "Current user is null", "GooglePlayAuth_updateUI");
            Map<String, Object> data = Util.newMap();
            data.put("result_code", FirebaseErrorCode.getErrorCode("ERROR_USER_NOT_FOUND"));
            data.put("result_msg", FirebaseErrorCode.ERROR_USER_NOT_FOUND.toString());
            data.put("conflict_list",null);
            String errorMessage = JSONManager.composeDelegateMsg(600, data);
            invokeError(errorMessage);
        }
    }

    private void getJwtToken(FirebaseUser user) {
        // Passing true forces Firebase to mint a fresh ID token instead of returning a cached one.
        user.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String jwtToken = task.getResult().getToken();
                            PPLog.e("Firebaseauth", "gettoken success");
                            // The ID token and the original action go to the server login; from
                            // here on, only the server's answer decides the outcome.
                            login(jwtToken, action);

                        } else {
                            PPLog.e("Firebaseauth", "gettoken fail");
                            FirebaseUtil.sendElkFirebaseError("", "get JWTToken is fail", "GooglePlayAuth_getJwtToken_task_notsuccess");
                            String errorMessage = JSONManager.composeDelegateMsg(task.getException(), null);
                            invokeError(errorMessage);
                        }
                    }
                });
    }

    private void login(String jwtToken, String action) {
        // Sends the current Firebase UID and ID token to PPImpl under the "FIREBASE" type. A
        // success passes the result string unchanged to the LOGIN callback and finishes. A server
        // error goes through invokeError.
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
        }, "FIREBASE", mAuth.getCurrentUser().getUid(), jwtToken, action);
    }

    private void invokeError(final String error) {
        // A null error is replaced with a composed code-600 message, so the caller still gets a
        // message string.
        String result = error == null ? JSONManager.composeDelegateMsg(600, null) : error;

        // The callback is fetched only now, at delivery time; the same getAndRemove call is used
        // on the success path.
        callback = CallbackManager.getAndRemove(CallbackManager.LOGIN);
        callback.onError(result);
        finish();
    }
}
