/*
 * Starts the SDK and serves the game's login calls. init sets up PPBase and PPCore with the
 * application context, then stores the singleton and runs the app signature check and FCM
 * registration. getInstanceIfValid hands out the singleton only while PPCore also exists. The two
 * PP calls forward to PPCore and turn its JsonObject results into strings for the game's
 * PPCallback, with errors shaped by JSONManager.composeDelegateMsg.
 */
package com.brareno.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brareno.base.PPBase;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.push.internal.PPFCMRegister;
import com.brareno.ui.internal.AppSecurityValidator;
import com.brareno.ui.internal.JSONManager;

import java.util.UUID;

/**
 * The SDK's start and its login calls.
 */
public class PPImpl implements PP {

    /**
     * volatile, so a thread calling getInstanceIfValid sees the instance that init stored on
     * another thread.
     */
    private static volatile PPImpl instance;

    private final PPDelegate delegate;

    private PPImpl(PPDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts the SDK: keeps the application context, starts PPCore (which shares the device uuid),
     * then runs the app signature check and the FCM registration.
     */
    public static void init(Activity activity, PPConfig config, PPDelegate delegate) {
        // The application context is what gets passed on, so nothing set up here keeps a reference
        // to the launching activity.
        Context ctx = activity.getApplicationContext();
        PPBase.initialize(ctx);
        PPCore.start(ctx, config);
        // A second init replaces the instance, and with it the delegate.
        instance = new PPImpl(delegate);
        PPLog.d("PPImpl init");

        AppSecurityValidator.getInstance().checkAppSignatureValidity();
        PPFCMRegister.startFCMRegister(ctx);
    }

    /**
     * The started SDK, or null before PPImpl.init.
     */
    public static PP getInstanceIfValid() {
        // Both must be set; a stored instance alone still gives null if PPCore.getInstance returns
        // null.
        if (instance == null || PPCore.getInstance() == null) {
            return null;
        }
        return instance;
    }

    public PPDelegate getDelegate() {
        return delegate;
    }

    /**
     * True when PPCore holds an access token and a login member.
     */
    public boolean isLogin() {
        PPCore core = PPCore.getInstance();
        // The null check short-circuits, so a missing core gives false before getAccessToken is
        // called.
        return core != null && !TextUtils.isEmpty(core.getAccessToken()) && core.getLoginMember() != null;
    }

    public String generateTransactionID() {
        // A fresh random UUID on each call, in the 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

    @Override
    public void loginByFirebaseAuthNeon(final PPCallback callback, String provider, String uid, String idToken, String action) {
        // Needs init first: PPCore.getInstance is used without a null check here.
        PPCore.getInstance().loginByFirebaseAuth(provider, uid, idToken, action, new ApiCallbackAdapter<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                PPLog.e("loginByFirebaseAuth fail : " + e.getMessage());
                // composeDelegateMsg gives a FirebaseAuthException a number from 601 to 605 (or
                // 600), and an ApiFailException its own result code.
                callback.onError(JSONManager.composeDelegateMsg(e));
            }

            @Override
            public void onSuccess(JsonObject value) {
                // The server's object is passed on unchanged, only serialized.
                callback.onSuccess(value.toString());
            }
        });
    }

    @Override
    public void conflictwithcheckFirebase(String provider, String id, final PPCallback callback) {
        PPCore.getInstance().conflictWithCheckFirebase(provider, id, new ApiCallbackAdapter<JsonObject>() {
            @Override
            public void onError(Throwable e) {
                PPLog.e("conflictWithCheckFirebase fail : " + e.getMessage());
                callback.onError(JSONManager.composeDelegateMsg(e));
            }

            @Override
            public void onSuccess(JsonObject value) {
                // Unlike login, the server's object is nested, so {"conflict_list":[...]} reaches
                // the game as {"value":{"conflict_list":[...]}}.
                JsonObject result = new JsonObject();
                result.add("value", value);
                callback.onSuccess(result.toString());
            }
        });
    }
}
