// Stand-in for the game platform's server (no real server here): an HTTP server on 127.0.0.1 that answers PPCore's
// form-POST calls with JsonResult envelopes computed from in-memory data.
package com.brareno.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.model.ErrorCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What it answers (paths are PPCore.PATH_*; every call carries app_id and, once logged in, access_token):
 * - push token register: records the token, value {"subscription": topics}.
 * - push open count: records send_id, value the send id.
 * - log send: records type and json.
 * - app config: value {"check":{"signatures": SIGNATURES}}, or the error appConfigError when it is set. A signature
 *   is the lower-case hex SHA-256 of one signing certificate (the form Util.getAppSignature gives). As a licence
 *   server would, it always refuses: its list is fixed and holds no signature of a build made here.
 * - firebase login: the ID token must be a JWT whose "sub" is the uid; a member is made on the uid's first login
 *   and keeps the token's firebase.identities (playgames.google.com as PLAYGAME, facebook.com as FB, apple.com as
 *   APPLE); value {"member_id","access_token","area_name","is_new"}. The access token is
 *   "<random>|<member id>|<app id>|<country>".
 * - conflict check (provider, id): value {"conflict_list":[{"member_id","providers"}]} for the member holding it,
 *   an empty list when nobody does.
 * - Google IAP request (needs a login): a pay id and developer payload per request; use_type "SUBSCRIPTION" for
 *   the products in subscriptionProducts.
 * - Google IAP register: receipt {"orders":[{signedData, signature, developerPayload}]}. An order passes when its
 *   signature is the Base64 SHA-256 of signedData, its product is the one requested and its developerPayload (when
 *   sent) is the payload issued for the pay id; without a pay id the member's latest open request for the product
 *   is used. A purchase token registered before comes back with is_effected true (and result false).
 * - finish purchase: records the pay id, value true.
 */
public class PlatformServer {

	/** Topics the server lists for a registered device. */
	public final List<String> topics = new CopyOnWriteArrayList<>();
	/** check.signatures of the app config: the app's registered signature, which no build here is signed with. */
	private static final List<String> SIGNATURES = List.of("724ab51d7d6c966b71f1977a058fa9f7c24db799c51d4f1535998f564f2d2d73");
	/** When set, the app config call answers this error instead. */
	public volatile ErrorCode appConfigError;
	/** Product ids sold as subscriptions. */
	public final Set<String> subscriptionProducts = ConcurrentHashMap.newKeySet();
	/** Country put into access tokens. */
	public volatile String country = "KR";
	/** Area name given with every login. */
	private static final String AREA_NAME = "Seoul";

	private final HttpServer server;
	private final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();

	private final Map<String, Member> membersByUid = new HashMap<>();
	private final Map<String, Member> membersByToken = new HashMap<>();
	private final Map<String, IapRequest> requests = new LinkedHashMap<>();
	private final Set<String> registeredPurchaseTokens = ConcurrentHashMap.newKeySet();
	private long nextMemberId = 1;
	private long nextPayId = 1;

	private static class Member {
		long id;
		final Map<String, String> identities = new LinkedHashMap<>();
	}

	private static class IapRequest {
		String payId;
		String inappId;
		String userPayload;
		String payload;
		long memberId;
		boolean open = true;
	}

	private PlatformServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public static PlatformServer start() {
		try {
			PlatformServer s = new PlatformServer();
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The form parameters of each call made to path, oldest first (the path is under key "path"). */
	public List<Map<String, String>> calls(String path) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> call : calls) {
			if (path.equals(call.get("path"))) {
				list.add(call);
			}
		}
		return list;
	}

	/** Send ids of the push open counts received. */
	public List<String> openCounts() {
		List<String> list = new ArrayList<>();
		for (Map<String, String> call : calls(PPCore.PATH_PUSH_OPEN_COUNT)) {
			list.add(call.get("send_id"));
		}
		return list;
	}

	/** Log sends received (keys type and json). */
	public List<Map<String, String>> logSends() {
		return calls(PPCore.PATH_LOG_SEND);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String path = exchange.getRequestURI().getPath();
		params.put("path", path);
		calls.add(params);

		JsonObject envelope;
		try {
			JsonElement value = answer(path, params);
			if (value == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			envelope = new JsonObject();
			envelope.addProperty("result_code", JsonResult.SUCCESS_CODE);
			envelope.addProperty("result_msg", "success");
			envelope.add("value", value);
		} catch (Failure | RuntimeException e) {
			ErrorCode code = e instanceof Failure ? ((Failure) e).code : ErrorCode.API_ERR_UNKNOWN;
			envelope = new JsonObject();
			envelope.addProperty("result_code", code.code);
			envelope.addProperty("result_msg", code.name());
			envelope.add("error_params", new JsonObject());
			envelope.addProperty("error_host", "127.0.0.1");
			envelope.addProperty("error_timestamp", String.valueOf(System.currentTimeMillis()));
			envelope.addProperty("error_message", e.getMessage());
			envelope.addProperty("error_message_detail", path);
		}
		byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static class Failure extends Exception {
		final ErrorCode code;

		Failure(ErrorCode code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The value for a path, null for a path the server does not serve. */
	private synchronized JsonElement answer(String path, Map<String, String> p) throws Failure {
		switch (path) {
			case PPCore.PATH_PUSH_TOKEN_REGISTER: {
				require(p, "token");
				JsonObject value = new JsonObject();
				value.add("subscription", toArray(topics));
				return value;
			}
			case PPCore.PATH_PUSH_OPEN_COUNT:
				return new JsonPrimitive(require(p, "send_id"));
			case PPCore.PATH_LOG_SEND:
				require(p, "type");
				return new JsonPrimitive(true);
			case PPCore.PATH_APP_CONFIG: {
				if (appConfigError != null) {
					throw new Failure(appConfigError, "app config refused");
				}
				JsonObject check = new JsonObject();
				check.add("signatures", toArray(SIGNATURES));
				JsonObject value = new JsonObject();
				value.add("check", check);
				return value;
			}
			case PPCore.PATH_FIREBASE_LOGIN:
				return login(p);
			case PPCore.PATH_FIREBASE_CONFLICT:
				return conflict(require(p, "provider"), require(p, "id"));
			case PPCore.PATH_GOOGLE_IAP_REQUEST:
				return iapRequest(p);
			case PPCore.PATH_GOOGLE_IAP_REGISTER:
				return iapRegister(p);
			case PPCore.PATH_FINISH_PURCHASE:
				require(p, "pay_id");
				IapRequest r = requests.get(p.get("pay_id"));
				if (r != null) {
					r.open = false;
				}
				return new JsonPrimitive(true);
			default:
				return null;
		}
	}

	private JsonElement login(Map<String, String> p) throws Failure {
		String uid = require(p, "uid");
		JsonObject claims = decodeJwt(require(p, "id_token"));
		if (claims == null || !uid.equals(optString(claims, "sub"))) {
			throw new Failure(ErrorCode.API_ERR_AUTH_MEMBER, "id token does not belong to the uid");
		}
		Member member = membersByUid.get(uid);
		boolean isNew = member == null;
		if (isNew) {
			member = new Member();
			member.id = nextMemberId++;
			membersByUid.put(uid, member);
		}
		member.identities.put(require(p, "provider"), uid);
		if (claims.has("firebase") && claims.getAsJsonObject("firebase").has("identities")) {
			JsonObject identities = claims.getAsJsonObject("firebase").getAsJsonObject("identities");
			for (String firebaseProvider : identities.keySet()) {
				JsonArray ids = identities.getAsJsonArray(firebaseProvider);
				if (ids.size() > 0) {
					member.identities.put(providerName(firebaseProvider), ids.get(0).getAsString());
				}
			}
		}
		String accessToken = UUID.randomUUID().toString().replace("-", "") + "|" + member.id + "|"
				+ p.get("app_id") + "|" + country;
		membersByToken.put(accessToken, member);

		JsonObject value = new JsonObject();
		value.addProperty("member_id", member.id);
		value.addProperty("access_token", accessToken);
		value.addProperty("area_name", AREA_NAME);
		value.addProperty("is_new", isNew);
		return value;
	}

	private static String providerName(String firebaseProvider) {
		switch (firebaseProvider) {
			case "playgames.google.com":
				return "PLAYGAME";
			case "facebook.com":
				return "FB";
			case "apple.com":
				return "APPLE";
			default:
				return firebaseProvider;
		}
	}

	private JsonElement conflict(String provider, String id) {
		JsonArray list = new JsonArray();
		for (Member m : membersByUid.values()) {
			if (id.equals(m.identities.get(provider))) {
				JsonObject entry = new JsonObject();
				entry.addProperty("member_id", m.id);
				entry.add("providers", toArray(m.identities.keySet()));
				list.add(entry);
			}
		}
		JsonObject value = new JsonObject();
		value.add("conflict_list", list);
		return value;
	}

	private Member loggedIn(Map<String, String> p) throws Failure {
		Member m = p.get("access_token") == null ? null : membersByToken.get(p.get("access_token"));
		if (m == null) {
			throw new Failure(ErrorCode.API_ERR_AUTH_ACCESS_TOKEN, "no valid access token");
		}
		return m;
	}

	private JsonElement iapRequest(Map<String, String> p) throws Failure {
		Member m = loggedIn(p);
		IapRequest r = new IapRequest();
		r.payId = "P" + (nextPayId++);
		r.inappId = require(p, "inapp_id");
		r.userPayload = p.get("user_payload");
		r.payload = UUID.randomUUID().toString();
		r.memberId = m.id;
		requests.put(r.payId, r);

		JsonObject value = new JsonObject();
		value.addProperty("pay_id", r.payId);
		value.addProperty("developer_payload", r.payload);
		value.addProperty("obfuscated_account_id", UUID.nameUUIDFromBytes(String.valueOf(m.id).getBytes(StandardCharsets.UTF_8)).toString());
		value.addProperty("use_type", subscriptionProducts.contains(r.inappId) ? "SUBSCRIPTION" : "ITEM");
		return value;
	}

	private JsonElement iapRegister(Map<String, String> p) throws Failure {
		Member m = loggedIn(p);
		JsonArray orders;
		try {
			orders = JsonParser.parseString(require(p, "receipt")).getAsJsonObject().getAsJsonArray("orders");
		} catch (RuntimeException e) {
			throw new Failure(ErrorCode.API_ERR_PAY_VERIFY, "receipt is not an order list");
		}
		String payId = p.get("pay_id") == null || p.get("pay_id").isEmpty() ? null : p.get("pay_id");
		JsonArray results = new JsonArray();
		for (JsonElement o : orders) {
			JsonObject order = o.getAsJsonObject();
			String signedData = optString(order, "signedData");
			JsonObject purchase;
			try {
				purchase = JsonParser.parseString(signedData).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Failure(ErrorCode.API_ERR_PAY_VERIFY, "signedData is not a purchase");
			}
			String productId = optString(purchase, "productId");
			String purchaseToken = optString(purchase, "purchaseToken");

			IapRequest r = payId != null ? requests.get(payId) : latestOpenRequest(m.id, productId);
			String payload = optString(order, "developerPayload");
			boolean verified = r != null && r.memberId == m.id && purchaseToken != null
					&& sha256Base64(signedData).equals(optString(order, "signature"))
					&& r.inappId.equals(productId)
					&& (payload == null || payload.equals(r.payload));
			boolean effected = verified && !registeredPurchaseTokens.add(purchaseToken);
			if (verified) {
				r.open = false;
			}
			boolean subs = subscriptionProducts.contains(productId);

			JsonObject item = new JsonObject();
			item.addProperty("result", verified && !effected);
			item.addProperty("is_effected", effected);
			item.addProperty("pay_id", r == null ? payId : r.payId);
			item.addProperty("product_id", productId);
			item.addProperty("order_id", optString(purchase, "orderId"));
			item.addProperty("product_type", subs ? "subs" : "inapp");
			item.addProperty("user_payload", r == null ? null : r.userPayload);
			item.addProperty("purchase_token", purchaseToken);
			item.addProperty("google_purchase_token", purchaseToken);
			long time = purchase.has("purchaseTime") ? purchase.get("purchaseTime").getAsLong() : 0;
			item.addProperty("time", time);
			item.addProperty("subs_auto_renewing_yn", subs ? "Y" : "");
			item.addProperty("subs_start_datetime", subs ? String.valueOf(time) : "");
			item.addProperty("subs_expire_datetime", subs ? String.valueOf(time + 30L * 24 * 60 * 60 * 1000) : "");
			results.add(item);
		}
		return results;
	}

	private IapRequest latestOpenRequest(long memberId, String productId) {
		IapRequest found = null;
		for (IapRequest r : requests.values()) {
			if (r.open && r.memberId == memberId && r.inappId.equals(productId)) {
				found = r;
			}
		}
		return found;
	}

	private static String require(Map<String, String> p, String key) throws Failure {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Failure(ErrorCode.API_ERR_UNKNOWN, "missing parameter " + key);
		}
		return v;
	}

	private static String optString(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonArray toArray(Iterable<String> values) {
		JsonArray array = new JsonArray();
		for (String v : values) {
			array.add(v);
		}
		return array;
	}

	/** The payload of a JWT (base64url parts), null when the text is no JWT. */
	private static JsonObject decodeJwt(String token) {
		String[] parts = token.split("\\.");
		if (parts.length < 2) {
			return null;
		}
		try {
			String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String sha256Base64(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}
}
