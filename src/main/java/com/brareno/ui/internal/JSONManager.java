package com.brareno.ui.internal;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuthException;
import com.brareno.core.PPCallback;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.activity.firebase.FirebaseErrorCode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that the game receives: error messages for PPCallbacks and the messages sent to
 * Unity through UnityMessageSender.
 *
 * An error message is {"result_code": code, "result_msg": text, ...the extra entries given}.
 */
public class JSONManager {

    /** Code of an error that has no code of its own. */
    public static final int UNKNOWN_ERROR_CODE = 600;
    /** Code of a sign-in the user cancelled. */
    public static final int USER_CANCEL_CODE = 500;

    public static final String EVENT_PURCHASE = "onPurchase";
    public static final String EVENT_PURCHASE_FAIL = "onPurchaseFail";
    public static final String EVENT_FORCE_CLOSE = "onForceClose";
    public static final String EVENT_INVALID_APP_SIGNATURE = "onInvalidAppSignature";

    private JSONManager() {
    }

    public static String composeDelegateMsg(Throwable e) {
        return composeDelegateMsg(e, null);
    }

    /**
     * Error message for e: a FirebaseAuthException gives its FirebaseErrorCode number and error
     * code name, an ApiFailException its result code and message, anything else (or null) 600. The
     * entries of data are added last and replace those of the same key.
     */
    public static String composeDelegateMsg(Throwable e, Map<String, Object> data) {
        JSONObject json = new JSONObject();
        if (e instanceof FirebaseAuthException) {
            String errorCode = ((FirebaseAuthException) e).getErrorCode();
            put(json, "result_code", FirebaseErrorCode.getErrorCode(errorCode));
            put(json, "result_msg", errorCode);
        } else if (e instanceof ApiFailException) {
            ApiFailException apiFail = (ApiFailException) e;
            put(json, "result_code", toCode(apiFail.resultCode));
            put(json, "result_msg", apiFail.resultMsg);
        } else {
            put(json, "result_code", UNKNOWN_ERROR_CODE);
            put(json, "result_msg", e == null ? "UNKNOWN_EXCEPTION" : e.toString());
        }
        putAll(json, data);
        return json.toString();
    }

    /**
     * Error message with the given code; the entries of data are added last and replace those of
     * the same key.
     */
    public static String composeDelegateMsg(int code, Map<String, Object> data) {
        JSONObject json = new JSONObject();
        put(json, "result_code", code);
        put(json, "result_msg", code == USER_CANCEL_CODE ? "USER_CANCELED" : "UNKNOWN_EXCEPTION");
        putAll(json, data);
        return json.toString();
    }

    /**
     * Error message for a failed Firebase link: the exception's code, its message and the server's
     * list of members holding the account (null when unknown).
     */
    public static String makeErrorMessageFirebaseEx(Task<?> task, FirebaseAuthException e, JSONArray conflictList) {
        Exception taskException = task != null ? task.getException() : null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("error_message", taskException != null ? taskException.getMessage() : e.getMessage());
        data.put("conflict_list", conflictList);
        return composeDelegateMsg(e, data);
    }

    /**
     * Tells Unity about a verified purchase.
     */
    public static void invokeOnPurchase(String productId, String orderId, String productType, String payId,
                                        String developerPayload, String userPayload, String purchaseToken,
                                        long purchaseTime, String subsAutoRenewingYn, String subsStartDatetime,
                                        String subsExpireDatetime, boolean isRetry) {
        JSONObject json = new JSONObject();
        put(json, "product_id", productId);
        put(json, "order_id", orderId);
        put(json, "product_type", productType);
        put(json, "pay_id", payId);
        put(json, "developer_payload", developerPayload);
        put(json, "user_payload", userPayload);
        put(json, "purchase_token", purchaseToken);
        put(json, "purchase_time", purchaseTime);
        put(json, "subs_auto_renewing_yn", subsAutoRenewingYn);
        put(json, "subs_start_datetime", subsStartDatetime);
        put(json, "subs_expire_datetime", subsExpireDatetime);
        put(json, "is_retry", isRetry);
        sendToUnity(EVENT_PURCHASE, json.toString());
    }

    /**
     * Tells Unity that a purchase failed: the error message of e with product_id and purchase_time.
     */
    public static void invokeOnPurchaseFail(String productId, long purchaseTime, Throwable e) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("product_id", productId);
        data.put("purchase_time", purchaseTime);
        sendToUnity(EVENT_PURCHASE_FAIL, composeDelegateMsg(e, data));
    }

    /**
     * Tells Unity that the SDK cannot go on (e.g. it was not started) and the game should close.
     */
    public static void invokeOnForceClose(String name, String code) {
        JSONObject json = new JSONObject();
        put(json, "result_code", toCode(code));
        put(json, "result_msg", name);
        sendToUnity(EVENT_FORCE_CLOSE, json.toString());
    }

    /**
     * Tells Unity that the app signature check failed.
     */
    public static void invokeInvalidAppSignature(Throwable e) {
        sendToUnity(EVENT_INVALID_APP_SIGNATURE, composeDelegateMsg(e));
    }

    /**
     * Answers callback with the retried purchases as a JSON array (empty for null).
     */
    public static void invokeOnRetryPurchase(List<?> purchases, PPCallback callback) {
        JSONArray array = new JSONArray(purchases == null ? Collections.emptyList() : purchases);
        callback.onSuccess(array.toString());
    }

    /** One entry of the retried purchases' list: the keys invokeOnPurchase sends, for either store. */
    public static Map<String, Object> retriedPurchase(String productId, String orderId, String productType, String payId,
                                                      String userPayload, String purchaseToken, long purchaseTime,
                                                      String subsAutoRenewingYn, String subsStartDatetime,
                                                      String subsExpireDatetime) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("product_id", productId);
        map.put("order_id", orderId);
        map.put("product_type", productType);
        map.put("pay_id", payId);
        map.put("user_payload", userPayload);
        map.put("purchase_token", purchaseToken);
        map.put("purchase_time", purchaseTime);
        map.put("subs_auto_renewing_yn", subsAutoRenewingYn);
        map.put("subs_start_datetime", subsStartDatetime);
        map.put("subs_expire_datetime", subsExpireDatetime);
        return map;
    }

    private static void sendToUnity(String event, String body) {
        PPLog.d("pplus_unity", event + " : " + body);
        UnityMessageSender.UnityMessageToMain(event, body);
    }

    /** A numeric code as a number, any other as it is. */
    private static Object toCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return code;
        }
    }

    private static void putAll(JSONObject json, Map<String, Object> data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            put(json, entry.getKey(), entry.getValue());
        }
    }

    /** Puts value, keeping the key with a JSON null when value is null. */
    private static void put(JSONObject json, String key, Object value) {
        try {
            if (value == null) {
                json.put(key, JSONObject.NULL);
            } else {
                Object wrapped = JSONObject.wrap(value);
                json.put(key, wrapped != null ? wrapped : String.valueOf(value));
            }
        } catch (JSONException e) {
            PPLog.e("JSONManager put fail : " + key, e);
        }
    }
}
