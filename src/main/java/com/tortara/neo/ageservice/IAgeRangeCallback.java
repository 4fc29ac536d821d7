package com.tortara.neo.ageservice;

/**
 * NeoAgeService.requestAgeRange 결과를 받는 콜백 (Unity가 구현)
 */
public interface IAgeRangeCallback {

    /**
     * @param json 결과 JSON 문자열 (성공: success, lowerBound, upperBound, isDeclined, status, installId,
     *             mostRecentApprovalDate / 실패: success, error, code)
     */
    void onResult(String json);
}
