package com.brareno.ui.billing.onestore;

import com.brareno.core.PPCallback;
import com.brareno.ui.internal.Utility;

/**
 * ONE store 미완료 결제 재처리.
 */
public class OnestoreUtil {

	/**
	 * 보관된 미완료 결제를 검증하고 PPDelegate.onRetryUnfinishedPurchaseEnd로 끝낸다.
	 */
	public static void retryUnfinishedTransaction() {
		Utility.onestoreRetryUnfinishedTransaction(null);
	}

	/**
	 * 보관된 미완료 결제를 검증하고 callback에 목록(JSON 배열)을 넘긴다.
	 * @param callback 콜백함수
	 */
	public static void retryUnfinishedTransaction(PPCallback callback) {
		Utility.onestoreRetryUnfinishedTransaction(callback);
	}
}
