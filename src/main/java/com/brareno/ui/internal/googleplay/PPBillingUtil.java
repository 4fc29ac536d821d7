/*
 * Each public call opens its own BillingClient and closes it when its work ends.
 * acknowledgePurchase connects and acknowledges a single token. A retry connects, gathers the held
 * in-app and subscription purchases into one list, then verifyNext sends them to the server one at
 * a time, starting the next only from the previous reply. Once the list is empty the connection is
 * closed and end reports either to the delegate (no callback) or to the callback with the verified
 * purchases. purchaseTokenMap is shared static state, filled with payId to token for each item the
 * server accepts.
 */
package com.brareno.ui.internal.googleplay;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Google Play 결제 보조. 서버가 검증한 구매 토큰을 보관하고, 구독을 acknowledge 하고,
 * 미완료 결제(Google에 남아 있는 구매)를 서버에 다시 검증한다.
 */
public class PPBillingUtil {

	/**
	 * Tag used by every log line in this class.
	 */
	private static final String TAG = "pplus_gg_payment";

	/** payId -> 서버가 검증한 Google 구매 토큰. */
	public static final Map<String, String> purchaseTokenMap = new ConcurrentHashMap<String, String>();

	/**
	 * 구매를 acknowledge 한다 (구독 상품).
	 * @param purchaseToken Google 구매 토큰
	 * @param payId 결제 id (로그용)
	 */
	public static void acknowledgePurchase(final String purchaseToken, final String payId) {
		// A new client per call; it is closed both when setup fails and after the acknowledge
		// reply.
		final BillingClient billingClient = newBillingClient();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					PPLog.e(TAG, "acknowledgePurchase setup error : " + billingResult.getResponseCode() + ", pay_id:" + payId);
					billingClient.endConnection();
					return;
				}
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
				// The reply's code is only logged; the caller gets no result.
				billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult result) {
						PPLog.d(TAG, "acknowledgePurchase result : " + result.getResponseCode() + ", pay_id:" + payId);
						billingClient.endConnection();
					}
				});
			}

			@Override
			public void onBillingServiceDisconnected() {
				// A lost connection is only logged here, with no reconnect.
				PPLog.e(TAG, "acknowledgePurchase disconnected, pay_id:" + payId);
			}
		});
	}

	/**
	 * 미완료 결제를 재처리하고 PPDelegate.onRetryUnfinishedPurchaseEnd로 끝낸다.
	 * (onRetryUnfinishedPurchaseStart는 Utility.checkUnfinishedTransaction이 부른다.)
	 */
	public static void retryUnfinishedTransaction() {
		// A null callback is what makes end report to the delegate instead.
		retryUnfinishedTransaction(null);
	}

	/**
	 * 미완료 결제를 재처리하고 callback에 검증된 결제 목록(JSON 배열)을 넘긴다.
	 * @param callback 콜백함수
	 */
	public static void retryUnfinishedTransaction(final PPCallback callback) {
		final BillingClient billingClient = newBillingClient();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// A failed setup still ends the retry with an empty list, so the callback gets
				// "[]" or the delegate gets its end call.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					PPLog.e(TAG, "retry setup error : " + billingResult.getResponseCode());
					billingClient.endConnection();
					end(new ArrayList<Map<String, Object>>(), callback);
					return;
				}
				queryHeld(billingClient, callback);
			}

			@Override
			public void onBillingServiceDisconnected() {
				PPLog.e(TAG, "retry disconnected");
			}
		});
	}

	/**
	 * Google에 남아 있는 인앱, 구독 구매를 모아 차례로 검증한다.
	 */
	private static void queryHeld(final BillingClient billingClient, final PPCallback callback) {
		// One list shared by both queries; the subscription query starts only inside the in-app
		// reply, so in-app purchases come first. With 2 in-app and 1 subscription purchase the
		// logged count is 3.
		final List<Purchase> heldList = new ArrayList<Purchase>();
		billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> inappList) {
				heldList.addAll(inappList);
				billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> subsList) {
						heldList.addAll(subsList);
						PPLog.d(TAG, "retry held purchase count : " + heldList.size());
						// The verified list starts empty and is filled as verifyNext goes.
						verifyNext(billingClient, heldList, new ArrayList<Map<String, Object>>(), callback);
					}
				});
			}
		});
	}

	/**
	 * 남은 구매 하나를 서버에 검증한다. 모두 끝나면 연결을 닫고 재처리를 끝낸다.
	 */
	private static void verifyNext(final BillingClient billingClient, final List<Purchase> heldList, final List<Map<String, Object>> verifiedList, final PPCallback callback) {
		// End of the recursion; with nothing held it is reached on the first call and reports an
		// empty list.
		if (heldList.isEmpty()) {
			billingClient.endConnection();
			end(verifiedList, callback);
			return;
		}

		// Taking the head shrinks the list by one per call, so each purchase is sent once.
		final Purchase purchase = heldList.remove(0);
		// 남아 있는 구매에는 payId가 없다: 서버가 서명된 영수증(상품, 구매 토큰)으로 주문을 찾는다.
		String receipt = Utility.convertToGoogleOrder(purchase.getOriginalJson(), purchase.getSignature());
		String transactionId = Long.toString(System.currentTimeMillis());
		// The next purchase is sent only from this reply, so at most one request is in flight.
		PPCore.getInstance().registerProductOfGooglePlayMarketV4_NEW(transactionId, receipt, "", new ApiCallbackAdapter<List<GoogleIAPResult>>() {
			@Override
			public void onError(Throwable error) {
				super.onError(error);
				PPLog.d(TAG, "retry registerMarketV3 error : " + error.toString() + ", order id:" + purchase.getOrderId());
				// A server error skips this purchase: it is not in the verified list and Unity is
				// not told.
				verifyNext(billingClient, heldList, verifiedList, callback);
			}

			@Override
			public void onSuccess(List<GoogleIAPResult> result) {
				super.onSuccess(result);
				// One receipt can return several results; each is handled on its own.
				for (GoogleIAPResult item : result) {
					// Items the server has already applied are skipped: no Unity message and not
					// in the list.
					if (item.getIsEffected()) {
						PPLog.d(TAG, "retry registerMarketV3 result: already item effectuate! product_id:" + item.getProductId());
					} else if (item.getResult()) {
						// The token is stored by payId before Unity hears of the purchase.
						purchaseTokenMap.put(item.getPayId(), item.getGooglePurchaseToken());
						// Sent with no developer payload and isRetry false.
						JSONManager.invokeOnPurchase(item.getProductId(), item.getOrderId(), item.getProductType(), item.getPayId(), null,
								item.getUserPayload(), item.getPurchaseToken(), item.getTime(), item.getSubs_auto_renewing_yn(),
								item.getSubs_start_datetime(), item.getSubs_expire_datetime(), false);
						if ("subs".equals(item.getProductType())) {
							// Only subscription products are acknowledged here.
							acknowledgePurchase(item.getGooglePurchaseToken(), item.getPayId());
						}
						verifiedList.add(JSONManager.retriedPurchase(item.getProductId(), item.getOrderId(), item.getProductType(), item.getPayId(),
								item.getUserPayload(), item.getPurchaseToken(), item.getTime(), item.getSubs_auto_renewing_yn(),
								item.getSubs_start_datetime(), item.getSubs_expire_datetime()));
					} else {
						PPLog.d(TAG, "retry registerMarketV3 result error, order id:" + purchase.getOrderId());
					}
				}
				// Moves on after every result of this receipt has been handled.
				verifyNext(billingClient, heldList, verifiedList, callback);
			}
		});
	}

	private static void end(List<Map<String, Object>> verifiedList, PPCallback callback) {
		// Null callback reports to the delegate; otherwise the callback gets the list as a JSON
		// array.
		if (callback == null) {
			Utility.callDelegateOnRetryUnfinishedPurchaseEnd();
		} else {
			JSONManager.invokeOnRetryPurchase(verifiedList, callback);
		}
	}

	private static BillingClient newBillingClient() {
		// This listener only logs; the retry reads purchases through queryPurchasesAsync, not
		// through updates.
		return BillingClient.newBuilder(PPCore.getInstance().getCtx()).setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				// 여기서는 결제창을 띄우지 않는다.
				PPLog.d(TAG, "onPurchasesUpdated : " + billingResult.getResponseCode());
			}
		}).enablePendingPurchases().build();
	}
}
