/*
 * A plain bean holding one billing flow's values, one getter and setter per field, with nothing
 * checked or derived: each setter stores exactly what it is given and each getter returns it.
 * Rules such as clearing userTid after use are kept by whoever calls the setters, not here.
 */
package com.brareno.ui.internal.googleplay.vo;

/**
 * PPBillingActivity 한 건의 결제 정보.
 * Intent로 받은 요청 값과 서버가 발급한 결제 값을 담는다.
 */
public class BillingData {

	/** Intent USER_TID. 설정 처리 후 null이 된다 (중복호출 방지). */
	private String userTid;
	private String userPayload;
	private String storeInAppId;
	/** 99 = 일반 결제, 그 외 = 구독 교체 모드. */
	private int priceRatio;
	/**
	 * Like every String field here, this stays null until its setter is called, because the class
	 * gives no defaults.
	 */
	private String oldInAppId;
	private String tid;
	private String developerPayload;
	private String obfuscatedAccountId;
	private String payid;
	/** 서버의 use type ("SUBSCRIPTION" = 구독). */
	private String itemType;
	private String oldPurchaseToken;

	public String getUserTid() {
		return userTid;
	}

	public void setUserTid(String userTid) {
		this.userTid = userTid;
	}

	public String getUserPayload() {
		return userPayload;
	}

	public void setUserPayload(String userPayload) {
		this.userPayload = userPayload;
	}

	public String getStoreInAppId() {
		return storeInAppId;
	}

	public void setStoreInAppId(String storeInAppId) {
		this.storeInAppId = storeInAppId;
	}

	/**
	 * priceRatio has no initializer, so it reads 0 until set. Since 0 is not 99, a flow that never
	 * sets it counts as the subscription-replace mode under the field's own rule.
	 */
	public int getPriceRatio() {
		return priceRatio;
	}

	public void setPriceRatio(int priceRatio) {
		this.priceRatio = priceRatio;
	}

	public String getOldInAppId() {
		return oldInAppId;
	}

	public void setOldInAppId(String oldInAppId) {
		this.oldInAppId = oldInAppId;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public String getObfuscatedAccountId() {
		return obfuscatedAccountId;
	}

	public void setObfuscatedAccountId(String obfuscatedAccountId) {
		this.obfuscatedAccountId = obfuscatedAccountId;
	}

	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getOldPurchaseToken() {
		return oldPurchaseToken;
	}

	public void setOldPurchaseToken(String oldPurchaseToken) {
		this.oldPurchaseToken = oldPurchaseToken;
	}
}
