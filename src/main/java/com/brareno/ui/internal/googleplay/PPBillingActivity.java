/*
 * Runs one Google Play purchase inside a short-lived activity whose only view is a centred
 * spinner. onCreate reads the intent extras into a BillingData and connects a BillingClient. After
 * setup, the flow looks up the old subscription token (hasSubsItem) only when PRICE_RATIO is not
 * 99, then runs checkUnconsumed, then callPayload, which fetches payload fields from the server.
 * getBillingSku then queries product details and launches the billing flow. Play reports the
 * result to onPurchasesUpdated, which sends matching purchases to verifyPurchaseToServer, reports
 * the outcome through JSONManager and finishes the activity; most failure paths end the connection
 * and report through callDelegateAndFinish or JSONManager.invokeOnPurchaseFail.
 */
package com.brareno.ui.internal.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallback;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPRequest2;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.internal.googleplay.vo.BillingData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PPBillingActivity extends PPBaseActivity implements PurchasesUpdatedListener {

	private final String TAG = "pplus_gg_payment";
	/**
	 * Built only in setGooglePlayBilling when extras and a PPImpl exist; the later callbacks call
	 * endConnection on it and rely on that build having happened.
	 */
	private BillingClient billingClient;
	/**
	 * Shared state passed between the asynchronous callbacks: the ids read from the extras, the
	 * fields returned by the server payload call, and the old subscription token.
	 */
	private BillingData billingData;
	private ProgressBar mProgressBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PPLog.d(TAG, "onCreate");

		// Created before the validity check, so the later methods always find a BillingData to
		// read and write.
		billingData = new BillingData();

		if (!Utility.checkValidInstance_activity(this)) {
			finish();
			return;
		}

		// Starts empty; setGooglePlayBilling adds the store product id and getBillingSku reads
		// element 0 as the product to query.
		List<String> itemList = new ArrayList<>();
		// The spinner is set up before billing starts, so it is visible while the asynchronous
		// steps run.
		setWidget();
		setGooglePlayBilling(this, itemList);
	}

	/**
	 * 결제 연결 설정 한다.
	 * @param act activity
	 * @param itemList new google 결제용 변환된 아이템
	 */
	public void setGooglePlayBilling(final Activity act, final List itemList) {

		final Bundle extras = getIntent().getExtras();
		final PPImpl ppImpl = (PPImpl) PPImpl.getInstanceIfValid();

		
		// Continuation used after checkUnconsumed: onError ends the connection and finishes
		// without reporting a failure itself, and onSuccess moves on to the server payload step.
		final PPCallback callback = new PPCallback() {
			@Override
			public void onError(String message) {
				billingClient.endConnection();
				PPBillingActivity.this.finish();
			}
			@Override
			public void onSuccess(String message) {
				callPayload(act, itemList);
			}
		};

		// 데이터 초기화 작업
		billingData.setUserTid(extras != null ? extras.getString("USER_TID") : null);
		// Without extras or a valid PPImpl the activity just finishes, and no purchase failure is
		// reported.
		if(extras != null && ppImpl != null) {

			billingData.setUserPayload(extras.getString("USER_PAYLOAD"));
			billingData.setStoreInAppId(extras.getString("INAPP_ID"));
			// The default of 99 is treated everywhere below as a plain purchase; any other value
			// triggers the old-subscription lookup and is later passed as the subscription
			// replacement mode.
			billingData.setPriceRatio(extras.getInt("PRICE_RATIO",99));
			billingData.setOldInAppId(extras.getString("OLD_INAPPID"));

			// The id is added before it is validated; a null or empty id is caught just below and
			// finishes the activity.
			itemList.add(billingData.getStoreInAppId());
			// This tid is sent to the server in callPayload; it is separate from the transaction
			// id used at registration.
			billingData.setTid(ppImpl.generateTransactionID());
			if (billingData.getStoreInAppId() == null || billingData.getStoreInAppId().length() == 0) {
				PPLog.d(TAG, "[initExtraAndBilling] storeInAppId is invalid");
				finish();
				return;
			}
			PPLog.d(TAG, "[initExtraAndBilling] storeInAppId:" + billingData.getStoreInAppId());

			//Billing 연결설정
			billingClient = BillingClient.newBuilder(act).setListener(this).enablePendingPurchases().build();
			billingClient.startConnection(new BillingClientStateListener() {

				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					// 중복호출인 경우 return
					if (billingData.getUserTid() == null) {
						// userTid is cleared on the first successful entry, so a repeated
						// onBillingSetupFinished, for example after a reconnect, arrives with null
						// and only sends a log event and finishes. A launch with no USER_TID extra
						// takes the same path on its first call.
						PPLog.e("Already done transaction or userTid is null");
						// The finally block finishes the activity whether or not the log send
						// fails; the return inside catch does not skip it.
						try {
							JSONObject elkObject = new JSONObject();
							elkObject.put("error_app", PPCore.getInstance().getConfig().appId);
							elkObject.put("member_id", PPCore.getInstance().getLoginMember().getMemberId());
							elkObject.put("error_time", System.currentTimeMillis());
							elkObject.put("input_usertid",billingData.getUserTid());
							elkObject.put("os_ver", Build.VERSION.RELEASE);
							elkObject.put("device_model", Build.MODEL);

							PPCore.getInstance().executeElk_CustomSend("Billing",elkObject+"");
						}catch (Exception e){
							PPLog.e("Billing ExecuteElkd(Duplicated show) is failed");
							return;

						}finally {
							finish();
						}
						return;
					}
					// Clearing the value here makes this listener start the purchase at most once.
					billingData.setUserTid(null); //중복호출 방지
					// A non-OK setup code is mapped by createMarketException; for example, 3
					// becomes API_ERR_PAY_GOOGLE_NOT_SUPPORTED.
					if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
						PPLog.e(TAG, "startSetup error : " + billingResult.getResponseCode());
						billingClient.endConnection();
						callDelegateAndFinish(createMarketException(billingResult.getResponseCode()), false);
					} else { //BillingClient Setup 완료
						// An upgrade or downgrade needs the token of the subscription being
						// replaced; if hasSubsItem finds none, the flow fails with code 4, item
						// unavailable.
						if (99 != billingData.getPriceRatio()) {
							hasSubsItem(new PPCallback() {
								@Override
								public void onError(String message) {
									billingClient.endConnection();
									callDelegateAndFinish(createMarketException(4), false);
									finish();
								}

								@Override
								public void onSuccess(String message) {
									checkUnconsumed(callback);
								}
							},billingData.getOldInAppId());
						} else {
							checkUnconsumed(callback);
						}

					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					// Only logs here; the flow neither retries the connection nor finishes the
					// activity at this point.
					PPLog.e("The BillingClient is fail. Try to restart the connection on the next request to Google Play by calling the startConnection() method.");
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * 결제 전처리 로직을 수행한다.
	 * @param act activity
	 * @param itemList new google 결제용 변환된 아이템
	 */
	public void callPayload(final Activity act, final List itemList) {

		// The server response supplies the developer payload used to build the receipt, the payId
		// used at registration, and the use type that getBillingSku uses to choose SUBS or INAPP.
		PPCore.getInstance().getGoogleIAPRequestInfoV3(billingData.getStoreInAppId(), billingData.getTid(), billingData.getUserPayload(), new ApiCallbackAdapter<GoogleIAPRequest2>() {
			@Override
			public void onError(Throwable error) {
				super.onError(error);

				PPLog.e(TAG, "pp payload error : " + error.toString());
				// The purchase time is passed as 0 because no Play purchase exists yet at this
				// stage.
				JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), 0, error);
				billingClient.endConnection();
				finish();
			}

			@Override
			public void onSuccess(GoogleIAPRequest2 result) {
				super.onSuccess(result);
				billingData.setDeveloperPayload(result.getDeveloperPayload());
				billingData.setObfuscatedAccountId(result.getObfuscatedAccountId());
				billingData.setPayid(result.getPayId());
				billingData.setItemType(result.getUseType());
				// Product details are queried only after these fields are stored, because
				// getBillingSku reads the item type from billingData.
				getBillingSku(act, itemList);

			}
		});
		
	}

	/**
	 * 기존 구독 아이템을 찾아 구매 토큰을 가져온다.
	 * @param oldInappId 업/다운그레이드시 필요한 값
	 * @param callback 콜백함수
	 */
	public void hasSubsItem(final PPCallback callback,final String oldInappId) {
		// Each owned subscription is matched on its first SKU only; the first match stores its
		// token and succeeds, while an empty list or no match calls onError.
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
		billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
				if(purchaseList.isEmpty()) {
					PPLog.e("There is no subscribe Item");
					callback.onError("");
					return;
				}
				for (Purchase purchase : purchaseList) {
					if (purchase.getSkus().get(0).equals(oldInappId)) {
						billingData.setOldPurchaseToken(purchase.getPurchaseToken());
						PPLog.d(purchase.getOrderId() + " in user_inventory., purchase Token:" + billingData.getOldPurchaseToken());
						callback.onSuccess("");
						return;
					}
				}
				callback.onError("");
			}
		});
	}

	/**
	 * 미처리된 영수증이 있는지 확인한다.
	 * @param callback 콜백함수
	 */
	public void checkUnconsumed(final PPCallback callback) {
		// Queries only subscriptions. If one for the requested product is still returned, the flow
		// stops with API_ERR_PAY_NEED_VERIFY, and the shared callback's onError then ends the
		// connection.
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
		billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
				if (purchaseList.isEmpty()) {
					PPLog.e("Unconsumed item is none.");
					callback.onSuccess("");
					return;
				}
				
				for (Purchase purchase : purchaseList) {
					if (purchase.getSkus().get(0).equals(billingData.getStoreInAppId())) {
						PPLog.d("Equal google purchase order id:" + purchase.getOrderId() + ", purchase Token:" + purchase.getPurchaseToken());
						callDelegateAndFinish(new MarketFailException(ErrorCode.API_ERR_PAY_NEED_VERIFY), false);
						callback.onError("");
						return;
					} else {
						PPLog.d("Diff google purchase order id:" + purchase.getOrderId() + ", purchase Token:" + purchase.getPurchaseToken());
					}
				}
				callback.onSuccess("");
			}
		});
	}
	
	public void getBillingSku(final Activity act, List itemlist) {

		// A server use type of "SUBSCRIPTION" selects SUBS; any other value, including null,
		// selects INAPP.
		String itemType = "SUBSCRIPTION".equals(billingData.getItemType()) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

		// Only the first entry of the list is queried, which is the store id added in
		// setGooglePlayBilling.
		QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
				.setProductId(itemlist.get(0).toString())
				.setProductType(itemType)
				.build();

		List<QueryProductDetailsParams.Product> list = new ArrayList<QueryProductDetailsParams.Product>();
		list.add(product);

		QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
				.setProductList(list)
				.build();

		billingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
			@Override
			public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
				PPLog.e("Query SkuDetail is done");
				if (billingResult == null) {
					PPLog.e("BillingResult is null");
					billingClient.endConnection();
					callDelegateAndFinish(createMarketException(3), false);
				}
				// A billing flow is launched for each returned product; since only one product is
				// requested, this normally means a single launch.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK 
					&& productDetailsList != null && productDetailsList.size() != 0) {

						for (ProductDetails productDetails : productDetailsList) {
							PPLog.e("skuName : " + productDetails.getName() + " description : " + productDetails.getDescription());
							BillingFlowParams.ProductDetailsParams productDetailsParams =
							BillingFlowParams.ProductDetailsParams.newBuilder()
							.setProductDetails(productDetails)
							.build();

							List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
							productDetailsParamsList.add(productDetailsParams);

							BillingFlowParams billingFlowParams;
							// With 99, a plain flow is built. Otherwise, the flow carries the
							// token found by hasSubsItem, the price ratio as the replacement mode,
							// and the account id returned by the server.
							if (99 == billingData.getPriceRatio()) {
								billingFlowParams =
								BillingFlowParams.newBuilder()
								.setProductDetailsParamsList(productDetailsParamsList)
								.build();
							} else {
								BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams =
								BillingFlowParams.SubscriptionUpdateParams.newBuilder()
										.setOldPurchaseToken(billingData.getOldPurchaseToken())
										.setSubscriptionReplacementMode(billingData.getPriceRatio())
										.build();

								billingFlowParams =
								BillingFlowParams.newBuilder()
										.setProductDetailsParamsList(productDetailsParamsList)
										.setObfuscatedAccountId(billingData.getObfuscatedAccountId())
										.setSubscriptionUpdateParams(subscriptionUpdateParams)
										.build();

							}

							// The launch result is only logged; the purchase outcome arrives later
							// in onPurchasesUpdated, the listener registered on the builder.
							BillingResult launchResult = billingClient.launchBillingFlow(act,billingFlowParams);
							PPLog.e("ResponseCode : " + launchResult.getResponseCode());
						}
					} else {
						// Reached when the code is not OK or no details came back; this is
						// reported as code 4, item unavailable.
						PPLog.e("there is no SkuDetail about this item");
						billingClient.endConnection();
						callDelegateAndFinish(createMarketException(4), false);
				}
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		int responseCode = billingResult.getResponseCode();

		if (responseCode == BillingClient.BillingResponseCode.OK) {
			try {
				PPLog.e("PPBillingActivity onPurchaseUpdated!!");

				// For ratio 4, a deferred-subscription event with empty fields is reported and
				// server verification is skipped.
				if (billingData.getPriceRatio() == 4) { //업/다운그레이드 시 예약 구독
					JSONManager.invokeOnPurchase("", "", "DEFERRED_SUBSCRIPTION_TYPE", "", null, "", "", 0, "", "", "", false);

					billingClient.endConnection();
					finish();
					return;
				}

				// Only a purchase whose first SKU equals the requested id is verified; any other
				// purchase is only logged.
				for (Purchase purchase : purchases) {

					PPLog.e("Purchase receipt : " + purchase.toString());
					if(purchase.getSkus().get(0).equals(billingData.getStoreInAppId())) {
						handlePurchase(purchase);

					} else {
						PPLog.e("onPurchasesUpdated Different product_id, request_id: " + billingData.getStoreInAppId() + " receipt_id: " + purchase.getSkus());
					}
				}
			} catch (Exception e) {
				// An exception thrown anywhere in the loop, including while setting up
				// verification, is reported as a purchase failure with time 0.
				PPLog.e("onPurchasesUpdated try/catch exception");
				e.printStackTrace();
				JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), 0, e);
				billingClient.endConnection();
				finish();
			}
			
			return;

		} else if ( responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			PPLog.e("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
			billingClient.endConnection();
			// -1005 is the internal code that createMarketException maps to
			// API_ERR_PAY_USER_CANCEL.
			callDelegateAndFinish(createMarketException(-1005), false);
			return;
		} else {
			PPLog.e("onPurchasesUpdated() got unknown resultCode: " + responseCode);
			billingClient.endConnection();
			// Other codes are passed through unchanged; for example, 7 becomes ALREADY_OWNED, and
			// an unlisted code becomes API_ERR_PAY_GOOGLE_UNKNOWN.
			callDelegateAndFinish(createMarketException(responseCode), false);
			return;
		}
		
	}
	/**
	 * verify 한다.
	 * @param purchase 구매 정보
	 */
	private void handlePurchase(Purchase purchase){
		PPLog.e("Got a verified purchase: " + purchase);
		verifyPurchaseToServer(purchase);
	}
	/**
	 * verify 한다.
	 * @param purchase 구매 정보
	 */
	private void verifyPurchaseToServer(final Purchase purchase) {

		// The receipt combines the purchase JSON, its signature and the server developer payload;
		// an empty result marks a conversion failure.
		String receipt = Utility.convertToGoogleOrder(purchase.getOriginalJson(), purchase.getSignature(), billingData.getDeveloperPayload());

		if (receipt.length() == 0) {
			PPLog.e(TAG, "convertToGoogleOrder error.");
			JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), purchase.getPurchaseTime(), new MarketFailException(ErrorCode.API_ERR_UNKNOWN));

			billingClient.endConnection();
			finish();

			return;
		}

		// The registration transaction id is the current time in milliseconds, not the tid
		// generated in setGooglePlayBilling.
		String transactionId = Long.toString(System.currentTimeMillis());
		PPCore.getInstance().registerProductOfGooglePlayMarketV4_NEW(transactionId, receipt, billingData.getPayid(), new ApiCallbackAdapter<List<GoogleIAPResult>>() {
			@Override
			public void onError(Throwable error) {
				super.onError(error);
				PPLog.d(TAG, "pp registerMarketV3 error : " + error.toString());
				JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), purchase.getPurchaseTime(), error);

				billingClient.endConnection();
				finish();
			}

			@Override
			public void onSuccess(List<GoogleIAPResult> result) {
				super.onSuccess(result);
				// For each result: an item already effected is only logged, a successful result
				// caches its token, reports success and acknowledges subscriptions, and anything
				// else reports API_ERR_PAY_VERIFY. The connection is ended once, after the loop.
				for(GoogleIAPResult item : result) {
					if(item.getIsEffected()) {
						PPLog.d(TAG, "pp registerMarketV3 result: already item effectuate! product_id:" + item.getProductId());
					} else if(item.getResult()) {
						// The Google token is stored under the payId in PPBillingUtil's shared map
						// before the success is reported.
						PPBillingUtil.purchaseTokenMap.put(item.getPayId(), item.getGooglePurchaseToken());

						JSONManager.invokeOnPurchase(
								item.getProductId(),
								item.getOrderId(),
								item.getProductType(),
								item.getPayId(),
								null,
								item.getUserPayload(),
								item.getPurchaseToken(),
								item.getTime(),
								item.getSubs_auto_renewing_yn(),
								item.getSubs_start_datetime(),
								item.getSubs_expire_datetime(),
								false
						);
						
						//구독 상품은 acknowledgePurchase 호출
						if("subs".equals(item.getProductType())){
							PPBillingUtil.acknowledgePurchase(item.getGooglePurchaseToken(), item.getPayId());
						}
					} else {
						PPLog.d(TAG, "pp registerMarketV3 result error");

						JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(),purchase.getPurchaseTime(), new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
					}
				}
				billingClient.endConnection();
				finish();
			}
		});
	}

	/**
	 * 결제를 위한 프로젝트바를 초기화한다.
	 */
	private void setWidget() {

		// The layout is built in code as a frame that holds a centred, wrap-content spinner.
		FrameLayout frameLayout = new FrameLayout(this);
		mProgressBar = new ProgressBar(this);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		frameLayout.addView(mProgressBar,lp);
		setContentView(frameLayout);
	}

	/**
	 * 결제 중 발생한 오류 처리하고 예외를 생성한다.
	 * @param google_billing_code google billing api 결과값
	 */
	private MarketFailException createMarketException(int google_billing_code) {

		// -1005 and -1004 are codes produced inside this class; any code not listed falls through
		// to API_ERR_PAY_GOOGLE_UNKNOWN.
		switch(google_billing_code) {
			case -1005:	return new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL); //구글 결제창 취소
			case -1004: return new MarketFailException(ErrorCode.API_ERR_USING_NONCONSUMABLE);
			case 1: return new MarketFailException(ErrorCode.API_ERR_USING_NONCONSUMABLE); //RESULT_USER_CANCELED
			case 3: return new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED); //RESUT_BILLING_UNAVAILABLE
			case 4: return new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE); // 구글 상품 아이템 구매 자체가 불가능한 상태
			case 5: return new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_DEVELOPER); //RESULT_DEVELOPER_ERROR
			case 6: return new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ERROR); //RESULT_ERROR
			case 7: return new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED); // RESULT_ITEM_ALREADY_OWNED
			case 8: return new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED); //RESULT_ITEM_NOT_OWNED
			case 9: return new MarketFailException(ErrorCode.API_ERR_DUPLICATED_ASYNCPROCESS); //duplicated purchase detection about purchase
			default: return new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN); // 알려지지 않은 오류
		}
	}

	/**
	 * 생성된 예외를 delegate 처리하고 finish한다.
	 *
	 * @param e              예외
	 * @param is_show_dialog 다이얼로그를 보여줄지 결정하는 값
	 */
	private void callDelegateAndFinish(final MarketFailException e, boolean is_show_dialog) {
		// Every call in this file passes false, so in practice only the else branch runs: report
		// the failure with time 0 and finish.
		if (is_show_dialog) {
			// Cancel and duplicate-process errors skip the dialog and report the failure
			// immediately.
			if (e.resultCode.equals(ErrorCode.API_ERR_PAY_USER_CANCEL.code)) {
				JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), 0, e);
				finish();

			} else if(e.resultCode.equals(ErrorCode.API_ERR_DUPLICATED_ASYNCPROCESS.code)) {
				JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), 0, e);
				finish();

			} else {
				// The message is chosen by result code; the unsupported case and the general case
				// format the code into the text.
				String errmsg = "";
				if (e.resultCode.equals(ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED.code)) {
					errmsg = getString(R.string.pp_googleplay_iab_unsupported, e.resultCode);

				} else if (e.resultCode.equals(ErrorCode.API_ERR_PAY_NEED_VERIFY.code)) {
					errmsg = getString(R.string.pp_googleplay_iab_not_effectuate);

				} else if(e.resultCode.equals(ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED.code)){
					errmsg = getString(R.string.pp_googleplay_iab_already_owned_subs_item);

				}else {
					errmsg = getString(R.string.pp_googleplay_iab_errcode, e.resultCode);
				}

				// The failure is reported only when the user confirms the dialog; if the dialog
				// cannot be shown, API_ERR_SHOW_DIAG_FAIL is reported instead and the activity
				// finishes.
				try	{
					showDiag(errmsg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), 0, e);
							finish();
						}
					});
				} catch(Exception ex) {
					ex.printStackTrace();
					PPLog.e("showDiag ERROR!!!");
					JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), 0, new MarketFailException(ErrorCode.API_ERR_SHOW_DIAG_FAIL));
					finish();
				}
			}
		} else {
			JSONManager.invokeOnPurchaseFail(billingData.getStoreInAppId(), 0, e);
			finish();
		}
		return;
	}
	
	/**
	 * 확인 버튼 포함된 팝업창을 보여준다.
	 * @param msg 메세지
	 * @param listener listener 버튼 액션
	 */
	private void showDiag(String msg, DialogInterface.OnClickListener listener) {
		// The dialog is not cancelable, so the confirm button is the only way to dismiss it, and
		// the listener, which reports and finishes, always runs.
		new AlertDialog.Builder(this).setMessage(msg).setTitle(R.string.pp_alert).setCancelable(false)
		.setPositiveButton(R.string.pp_confirm, listener).show();
	}

}
