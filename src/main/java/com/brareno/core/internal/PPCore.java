/*
 * Holds one process-wide core, made by start, and sends every platform server call through
 * request. Each public call method builds an ordered parameter map and passes request a path and
 * the type of the expected value. request adds app_id and the current access token, posts the form
 * on a shared cached thread pool, parses the JsonResult envelope and posts onSuccess or onError to
 * a main-thread handler. Of the call methods, only loginByFirebaseAuth writes state: the access
 * token, member and area name it keeps are what later requests send and the getters return.
 */
package com.brareno.core.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.model.RegisterTokenResult;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.LoginMember;
import com.brareno.core.model.purchase.GoogleIAPRequest2;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.push.download.HttpClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK core: the application context, the settings, the login state and the calls to the platform server.
 * Every call is a form POST to config.serverUrl + path carrying app_id and access_token; the answer is a
 * JsonResult envelope whose value goes to the callback on the main thread.
 */
public class PPCore {

	public static final String PATH_PUSH_TOKEN_REGISTER = "/push/token/register";
	public static final String PATH_PUSH_OPEN_COUNT = "/push/open";
	public static final String PATH_LOG_SEND = "/log/send";
	public static final String PATH_APP_CONFIG = "/app/config";
	public static final String PATH_GOOGLE_IAP_REQUEST = "/iap/google/request";
	public static final String PATH_GOOGLE_IAP_REGISTER = "/iap/google/register";
	public static final String PATH_FINISH_PURCHASE = "/iap/finish";
	public static final String PATH_FIREBASE_LOGIN = "/auth/firebase/login";
	public static final String PATH_FIREBASE_CONFLICT = "/auth/firebase/conflict";

	/** PPDataCacheManager key under which the device uuid is shared (PPProvider answers it). */
	public static final String KEY_UUID_SHARE = "pp_uuid_share";

	/**
	 * volatile, so a core published by start on one thread is seen fully built by getInstance and
	 * isLoggable on other threads.
	 */
	private static volatile PPCore instance;

	/**
	 * Static, so it is shared by every core; a cached pool makes threads as needed, so requests
	 * run in parallel and can finish in any order.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Context ctx;
	private final PPConfig config;
	/**
	 * Bound to the main looper, so callback results arrive on the main thread whichever thread
	 * called request.
	 */
	private final Handler handler;
	private final String uuid;

	/**
	 * Written on the main thread when a login succeeds and read by request on any thread, hence
	 * volatile.
	 */
	private volatile String accessToken;
	private volatile LoginMember loginMember;
	private volatile String areaName;

	private PPCore(Context ctx, PPConfig config) {
		// Keeps the application context when there is one, so the core does not hold on to an
		// Activity.
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		this.config = config;
		this.handler = new Handler(Looper.getMainLooper());
		// Read once per core; registerFCM sends this value and start shares it.
		this.uuid = UuidManager.getUuid(this.ctx);
	}

	/**
	 * Makes the core (replacing an earlier one) and shares the device uuid.
	 */
	public static PPCore start(Context ctx, PPConfig config) {
		// The new core is published before the uuid is written, so getInstance already returns it
		// while that write runs.
		PPCore core = new PPCore(ctx, config);
		instance = core;
		// PPDataCacheManager needs PPBase to hold a context; without one this write is dropped and
		// an error is logged.
		PPDataCacheManager.putString(KEY_UUID_SHARE, core.uuid);
		PPLog.d("pplus", "PPCore started, server:" + config.serverUrl);
		return core;
	}

	/** null before start. */
	public static PPCore getInstance() {
		return instance;
	}

	/** Before start the threshold is ERROR. */
	public static boolean isLoggable(LogLevel level) {
		// Read into a local once, so a concurrent start cannot swap the core between the null
		// checks and the read.
		PPCore core = instance;
		LogLevel threshold = LogLevel.ERROR;
		if (core != null && core.config != null && core.config.logLevel != null) {
			threshold = core.config.logLevel;
		}
		// Ordinals run DEBUG 0, INFO 1, WARN 2, ERROR 3: with threshold INFO, WARN passes (2 >= 1)
		// and DEBUG does not (0 >= 1).
		return level.ordinal() >= threshold.ordinal();
	}

	public Context getCtx() {
		return ctx;
	}

	public Handler getHandler() {
		return handler;
	}

	public PPConfig getConfig() {
		return config;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** null until a login. */
	public LoginMember getLoginMember() {
		return loginMember;
	}

	public String getAreaName() {
		return areaName;
	}

	/********************************************************************************
	 * Server calls
	 ********************************************************************************/

	public void registerFCM(String token, ApiCallback<RegisterTokenResult> callback) {
		// LinkedHashMap keeps insertion order, so the form fields are posted in the order they are
		// put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", token);
		params.put("uuid", uuid);
		request(PATH_PUSH_TOKEN_REGISTER, params, RegisterTokenResult.class, callback);
	}

	public void sendPushOpenCount(ApiCallback<String> callback, String sendId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("send_id", sendId);
		request(PATH_PUSH_OPEN_COUNT, params, String.class, callback);
	}

	/** Fire and forget. */
	public void executeElk_CustomSend(String type, String json) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", type);
		params.put("json", json);
		// No caller callback here: a success is ignored and a failure only logs a warning.
		request(PATH_LOG_SEND, params, JsonElement.class, new ApiCallbackAdapter<JsonElement>() {
			@Override
			public void onError(Throwable e) {
				PPLog.w("pplus", "log send failed: " + e.getMessage());
			}
		});
	}

	public void getAppSignatures(ApiCallback<JsonObject> callback) {
		// No parameters of its own; the form carries only app_id and access_token.
		request(PATH_APP_CONFIG, new LinkedHashMap<String, String>(), JsonObject.class, callback);
	}

	public void finishPurchase(String payId, ApiCallback<Boolean> callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("pay_id", payId);
		request(PATH_FINISH_PURCHASE, params, Boolean.class, callback);
	}

	public void getGoogleIAPRequestInfoV3(String inAppId, String tid, String userPayload, ApiCallback<GoogleIAPRequest2> callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("inapp_id", inAppId);
		params.put("tid", tid);
		params.put("user_payload", userPayload);
		request(PATH_GOOGLE_IAP_REQUEST, params, GoogleIAPRequest2.class, callback);
	}

	public void registerProductOfGooglePlayMarketV4_NEW(String transactionId, String receipt, String payId, ApiCallback<List<GoogleIAPResult>> callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("transaction_id", transactionId);
		params.put("receipt", receipt);
		params.put("pay_id", payId);
		// A TypeToken keeps the List element type, which a Class cannot, so Gson builds
		// GoogleIAPResult objects for the elements.
		request(PATH_GOOGLE_IAP_REGISTER, params, new TypeToken<List<GoogleIAPResult>>() {}.getType(), callback);
	}

	/**
	 * Server login with a Firebase ID token. On success the access token, the member and the area name of the
	 * answer are kept here before the callback gets the value.
	 */
	public void loginByFirebaseAuth(String provider, String uid, String idToken, String action, final ApiCallback<JsonObject> callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("provider", provider);
		params.put("uid", uid);
		params.put("id_token", idToken);
		params.put("action", action);
		request(PATH_FIREBASE_LOGIN, params, JsonObject.class, new WrappedApiCallback<JsonObject, JsonObject>(callback) {
			@Override
			public void onSuccess(JsonObject value) {
				// The fields are written in this order; if access_token or member_id is absent,
				// get returns null and this throws before areaName is set or the value is passed
				// on.
				accessToken = value.get("access_token").getAsString();
				loginMember = new LoginMember(value.get("member_id").getAsLong());
				JsonElement area = value.get("area_name");
				// A missing or JSON-null area_name sets the area name to null rather than keeping
				// an earlier one.
				areaName = area == null || area.isJsonNull() ? null : area.getAsString();
				super.onSuccess(value);
			}
		});
	}

	/** value: {"conflict_list":[...]} */
	public void conflictWithCheckFirebase(String provider, String id, ApiCallback<JsonObject> callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("provider", provider);
		params.put("id", id);
		request(PATH_FIREBASE_CONFLICT, params, JsonObject.class, callback);
	}

	/**
	 * The one request path: a form POST off the main thread, the answer on the main thread.
	 * ApiFailException when result_code is not success, RequestFailException when the server can't be reached.
	 */
	public <T> void request(final String path, Map<String, String> params, final Type valueType, ApiCallback<T> cb) {
		// A null callback becomes an empty adapter, so the steps below need no null checks.
		final ApiCallback<T> callback = cb != null ? cb : new ApiCallbackAdapter<T>();
		final Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("app_id", String.valueOf(config.appId));
		// The token is read now, at call time, and is null before any login.
		form.put("access_token", accessToken);
		if (params != null) {
			// Caller params are put after the two common fields, so a param with the same key
			// replaces app_id or access_token.
			form.putAll(params);
		}
		// Plain concatenation: since every path begins with '/', serverUrl is expected without a
		// trailing slash.
		final String url = config.serverUrl + path;

		// Runs on the calling thread, before the work is queued.
		callback.onPrepare();
		PPLog.d("pplus_network", "request " + path);

		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				T value = null;
				try {
					// Blocks this pool thread for the whole post and read.
					String body = new HttpClient(new URL(url)).post(form);
					PPLog.printRemovedSecureLog(body);
					value = parse(body, valueType);
				} catch (IOException e) {
					error = new RequestFailException(e);
				} catch (Throwable e) {
					error = e;
				}
				final Throwable fError = error;
				final T fValue = value;
				// Exactly one of onError and onSuccess is posted per request; the final copies
				// carry the outcome across threads.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (fError != null) {
							PPLog.w("pplus_network", "request " + path + " failed: " + fError.getMessage());
							callback.onError(fError);
						} else {
							callback.onSuccess(fValue);
						}
					}
				});
			}
		});
	}

	/**
	 * Parses twice: the envelope first, with value left as a JsonElement, then only value into the
	 * wanted type, so one envelope type serves every call.
	 */
	private static <T> T parse(String body, Type valueType) {
		Gson gson = PPGsonManager.getInstance();
		JsonResult<JsonElement> result;
		try {
			result = gson.fromJson(body, new TypeToken<JsonResult<JsonElement>>() {}.getType());
		} catch (RuntimeException e) {
			PPLog.e("pplus_network", "invalid answer", e);
			result = null;
		}
		if (result == null) {
			throw new ApiFailException((JsonResult<?>) null);
		}
		// The raw body is set before the success check, so the result an ApiFailException carries
		// includes it.
		result.setRespBody(body);
		// Success means result_code equals "0" exactly; a missing code is a failure.
		if (!result.isSuccess()) {
			throw new ApiFailException(result);
		}
		// A missing value gives null, which onSuccess then receives.
		return gson.fromJson(result.getValue(), valueType);
	}
}
