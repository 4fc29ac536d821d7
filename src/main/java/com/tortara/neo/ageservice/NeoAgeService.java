package com.tortara.neo.ageservice;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

import org.json.JSONObject;

/**
 * Google Play Age Signals API를 사용하는 Unity 통합 서비스
 */
public class NeoAgeService {

    /**
     * This state is static, so one manager and one test-mode setting are shared by every caller in
     * the process.
     */
    private static final String TAG = "NeoAgeService";
    private static AgeSignalsManager ageSignalsManager;
    private static FakeAgeSignalsManager fakeManager;
    private static boolean isTestMode = false;

    // 상수 정의
    private static final int INVALID_AGE = -1;
    private static final int VERIFIED_ADULT_MIN_AGE = 18;

    // 사용자 상태 상수
    private static final int USER_STATUS_VERIFIED = 0;              // 검증된 성인
    /**
     * These values are compared directly with AgeSignalsResult.userStatus() and passed to the
     * test-mode builder, so they must equal the library's integer status values.
     */
    private static final int USER_STATUS_SUPERVISED = 1;            // 감독 계정
    private static final int USER_STATUS_SUPERVISED_APPROVAL_PENDING = 2; // 승인 대기
    private static final int USER_STATUS_SUPERVISED_APPROVAL_DENIED = 3;  // 승인 거부
    private static final int USER_STATUS_UNKNOWN = 4;               // 알 수 없음
    private static final int USER_STATUS_DECLARED = 5;              // 자기 신고

    // 검증 상태 문자열 상수
    private static final String VERIFICATION_STATUS_VERIFIED = "verified";
    /**
     * These strings are sent as the "status" field of the result JSON, so renaming one changes
     * what the receiver sees.
     */
    private static final String VERIFICATION_STATUS_SUPERVISED = "supervised";
    private static final String VERIFICATION_STATUS_SUPERVISED_APPROVAL_PENDING = "supervisedApprovalPending";
    private static final String VERIFICATION_STATUS_SUPERVISED_APPROVAL_DENIED = "supervisedApprovalDenied";
    private static final String VERIFICATION_STATUS_DECLARED = "declared";
    private static final String VERIFICATION_STATUS_UNKNOWN = "unknown";

    /**
     * 내부 데이터 전달용 클래스
     */
    private static class AgeRangeData {
        /**
         * Both bounds are -1 when no range is known. The verified upper bound is
         * Integer.MAX_VALUE.
         */
        final int lowerBound;
        final int upperBound;
        final boolean isDeclined;
        final String verificationStatus;

        AgeRangeData(int lowerBound, int upperBound, boolean isDeclined, String verificationStatus) {
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
            this.isDeclined = isDeclined;
            this.verificationStatus = verificationStatus;
        }
    }

    /**
     * Age Signals API 사용 가능 여부 확인
     */
    public static boolean isAvailable() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            // Without a current activity there is no application context to build the manager
            // from.
            if (activity == null) {
                return false;
            }

            // isAvailable only creates and caches the manager; it sends no request. A true result
            // means a manager exists, not that checkAgeSignals will succeed. getManager reuses the
            // same cached instance.
            if (ageSignalsManager == null) {
                ageSignalsManager = AgeSignalsManagerFactory.create(
                    activity.getApplicationContext()
                );
            }

            return true;
        } catch (Exception e) {
            Log.e(TAG, "Age Signals API unavailable: " + e.getMessage());
            return false;
        }
    }

    /**
     * Age Range 데이터 요청
     *
     * @param callback 결과를 받을 콜백 (JSON 문자열 반환)
     */
    public static void requestAgeRange(final IAgeRangeCallback callback) {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            // Error codes are sent as strings. "-100" marks failures that did not come from
            // AgeSignalsException, "-1" marks a null status, and library error codes are
            // stringified to match.
            sendErrorToCallback("Activity unavailable", "-100", callback);
            return;
        }

        // The request is built and started on the UI thread. Task listeners added without an
        // executor also run on the main thread, so the callback receives its JSON there, not on
        // the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AgeSignalsManager manager = getManager(activity);

                    AgeSignalsRequest request = AgeSignalsRequest.builder().build();

                    manager.checkAgeSignals(request)
                        .addOnSuccessListener(new OnSuccessListener<AgeSignalsResult>() {
                            @Override
                            public void onSuccess(AgeSignalsResult result) {
                                handleAgeSignalsResult(result, callback);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof AgeSignalsException) {
                                    AgeSignalsException ageSignalsException = (AgeSignalsException) e;
                                    Log.e(TAG, String.format("AgeSignalsException - code: %d, message: %s",
                                        ageSignalsException.getErrorCode(),
                                        ageSignalsException.getMessage()));

                                    // The library's numeric error code is forwarded as the "code"
                                    // string, so the receiver can tell Play-side failures apart
                                    // from "-100".
                                    sendErrorToCallback(
                                        ageSignalsException.getMessage(),
                                        String.valueOf(ageSignalsException.getErrorCode()),
                                        callback
                                    );
                                } else {
                                    Log.e(TAG, "Failed to get age signals: " + e.getMessage());
                                    sendErrorToCallback(e.getMessage(), "-100", callback);
                                }
                            }
                        });

                } catch (Exception e) {
                    // This catches failures while getting the manager or starting the request.
                    // Task failures arrive through the failure listener instead, so each request
                    // yields one callback.
                    Log.e(TAG, "Error requesting age signals: " + e.getMessage());
                    sendErrorToCallback(e.getMessage(), "-100", callback);
                }
            }
        });
    }

    /**
     * AgeSignalsManager 인스턴스 획득
     */
    private static AgeSignalsManager getManager(Activity activity) {
        // The fake is used only when both the flag and the instance are set. disableTestMode
        // clears both, and isAvailable ignores test mode entirely.
        if (isTestMode && fakeManager != null) {
            Log.d(TAG, "Using FakeAgeSignalsManager for testing");
            return fakeManager;
        }

        if (ageSignalsManager == null) {
            ageSignalsManager = AgeSignalsManagerFactory.create(
                activity.getApplicationContext()
            );
        }
        return ageSignalsManager;
    }

    /**
     * AgeSignalsResult 처리 및 콜백 전송
     */
    private static void handleAgeSignalsResult(AgeSignalsResult result, IAgeRangeCallback callback) {
        try {
            // Every field is a nullable wrapper. Only status is required here; the bounds are
            // checked per status, and installId and the approval date may be null.
            Integer status = result.userStatus();
            Integer ageLower = result.ageLower();
            Integer ageUpper = result.ageUpper();
            String installId = result.installId();
            Date mostRecentApprovalDate = result.mostRecentApprovalDate();

            Log.d(TAG, String.format("Age Signals result - status: %s, lower: %s, upper: %s, installId: %s, approvalDate: %s",
                status, ageLower, ageUpper, installId, mostRecentApprovalDate));

            // status가 null인지 체크
            if (status == null) {
                sendErrorToCallback("status is null", "-1", callback);
                return;
            }

            // UserStatus를 AgeRange 데이터로 변환
            AgeRangeData data = convertToAgeRange(status, ageLower, ageUpper);

            // 결과 전송
            sendResultToCallback(
                data.lowerBound,
                data.upperBound,
                data.isDeclined,
                data.verificationStatus,
                installId,
                mostRecentApprovalDate,
                callback
            );

        } catch (Exception e) {
            Log.e(TAG, "Error processing age signals result: " + e.getMessage());
            sendErrorToCallback(e.getMessage(), "-100", callback);
        }
    }

    /**
     * UserStatus를 연령대 데이터로 변환
     * 각 케이스별로 처리 로직을 분리
     */
    private static AgeRangeData convertToAgeRange(Integer status, Integer lower, Integer upper) {
        // Switching on the Integer unboxes it, so the null check in handleAgeSignalsResult must
        // come first. Any value other than 0, 1, 2, 3 or 5 falls through to the unknown result.
        switch (status) {
            case USER_STATUS_VERIFIED:
                return handleVerifiedAdult();

            case USER_STATUS_SUPERVISED:
                return handleSupervised(lower, upper);

            case USER_STATUS_SUPERVISED_APPROVAL_PENDING:
                return handleSupervisedApprovalPending(lower, upper);

            case USER_STATUS_SUPERVISED_APPROVAL_DENIED:
                return handleSupervisedApprovalDenied(lower, upper);

            case USER_STATUS_DECLARED:
                return handleDeclaredAge(lower, upper);

            case USER_STATUS_UNKNOWN:
            default:
                return handleUnknownStatus();
        }
    }

    /**
     * VERIFIED: 검증된 성인 (18세 이상)
     * - 연령대: 18 ~ Integer.MAX_VALUE
     * - 거부되지 않음
     */
    private static AgeRangeData handleVerifiedAdult() {
        // Integer.MAX_VALUE (2147483647) marks an open upper bound. A verified user is sent as
        // {"lowerBound":18,"upperBound":2147483647,"status":"verified"}.
        return new AgeRangeData(
            VERIFIED_ADULT_MIN_AGE,      // lowerBound: 18
            Integer.MAX_VALUE,            // upperBound: 무제한
            false,                        // isDeclined: 거부 안 됨
            VERIFICATION_STATUS_VERIFIED  // 상태: "verified"
        );
    }

    /**
     * SUPERVISED: 감독 계정
     * - 연령대: Play가 제공하는 실제 범위 사용
     * - 거부되지 않음
     * - lower/upper가 null인 경우 UNKNOWN으로 처리
     */
    private static AgeRangeData handleSupervised(Integer lower, Integer upper) {
        // lower/upper가 모두 유효한지 확인
        if (lower == null || upper == null) {
            // A supervised result without both bounds is reported as "unknown" with -1/-1 rather
            // than "supervised", and isDeclined stays false.
            return createDeclinedRange(VERIFICATION_STATUS_UNKNOWN, false);
        }

        return new AgeRangeData(
            lower,                                   // Play가 제공하는 하한선
            upper,                                   // Play가 제공하는 상한선
            false,                                   // isDeclined: 거부 안 됨
            VERIFICATION_STATUS_SUPERVISED           // 상태: "supervised"
        );
    }

    /**
     * SUPERVISED_APPROVAL_PENDING: 감독 계정 - 승인 대기 중
     * - 연령대: Play가 제공하는 실제 범위 사용
     * - 거부되지 않음
     * - lower/upper가 null이면 예외가 발생하여 호출부에서 에러로 처리됨
     */
    private static AgeRangeData handleSupervisedApprovalPending(Integer lower, Integer upper) {
        return new AgeRangeData(
            lower,                                           // Play가 제공하는 하한선
            upper,                                           // Play가 제공하는 상한선
            false,                                           // isDeclined: 거부 안 됨
            VERIFICATION_STATUS_SUPERVISED_APPROVAL_PENDING  // 상태: "supervisedApprovalPending"
        );
    }

    /**
     * SUPERVISED_APPROVAL_DENIED: 감독 계정 - 승인 거부됨
     * - 연령대: Play가 제공하는 실제 범위 사용
     * - 거부되지 않음
     * - lower/upper가 null이면 예외가 발생하여 호출부에서 에러로 처리됨
     */
    private static AgeRangeData handleSupervisedApprovalDenied(Integer lower, Integer upper) {
        return new AgeRangeData(
            lower,                                           // Play가 제공하는 하한선
            upper,                                           // Play가 제공하는 상한선
            false,                                           // isDeclined: 거부 안 됨
            VERIFICATION_STATUS_SUPERVISED_APPROVAL_DENIED   // 상태: "supervisedApprovalDenied"
        );
    }

    /**
     * DECLARED: 자기 신고 계정
     * - 연령대: 사용자가 선언한 범위 사용
     * - 거부되지 않음
     * - lower/upper가 null인 경우 UNKNOWN으로 처리
     */
    private static AgeRangeData handleDeclaredAge(Integer lower, Integer upper) {
        // lower/upper가 모두 유효한지 확인
        if (lower == null || upper == null) {
            return createDeclinedRange(VERIFICATION_STATUS_UNKNOWN, false);
        }

        return new AgeRangeData(
            lower,                              // 사용자가 선언한 하한선
            upper,                              // 사용자가 선언한 상한선
            false,                              // isDeclined: 거부 안 됨
            VERIFICATION_STATUS_DECLARED        // 상태: "declared"
        );
    }

    /**
     * UNKNOWN 및 그 외 상태: 알 수 없음
     * - 연령 범위: -1 ~ -1
     * - 거부되지 않음
     */
    private static AgeRangeData handleUnknownStatus() {
        return createDeclinedRange(VERIFICATION_STATUS_UNKNOWN, false);
    }

    /**
     * 무효 연령대 범위 생성 (헬퍼 메서드)
     * - lower와 upper를 -1로 설정
     *
     * @param verificationStatus 설정할 verification status
     * @param isDeclined 거부 여부
     */
    private static AgeRangeData createDeclinedRange(String verificationStatus, boolean isDeclined) {
        // The -1 bounds come only from the unknown paths, so a receiver should check status or a
        // -1 bound before treating the pair as an age range.
        return new AgeRangeData(
            INVALID_AGE,           // lowerBound: -1
            INVALID_AGE,           // upperBound: -1
            isDeclined,            // isDeclined: 파라미터로 받음
            verificationStatus     // status: 파라미터로 받음
        );
    }

    /**
     * 성공 결과를 콜백으로 전송
     */
    private static void sendResultToCallback(
        int lowerBound,
        int upperBound,
        boolean isDeclined,
        String status,
        String installId,
        Date mostRecentApprovalDate,
        IAgeRangeCallback callback
    ) {
        try {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put("lowerBound", lowerBound);
            result.put("upperBound", upperBound);
            result.put("isDeclined", isDeclined);
            result.put("status", status);

            // installId 추가 (null이면 JSONObject.NULL 사용)
            if (installId != null) {
                result.put("installId", installId);
            } else {
                // JSONObject.NULL keeps the key present with a JSON null. Putting a plain null
                // would remove the key instead, so the field would be missing.
                result.put("installId", JSONObject.NULL);
            }

            // mostRecentApprovalDate 추가 (null이면 JSONObject.NULL 사용)
            // Date를 밀리초 타임스탬프로 변환하여 전송
            if (mostRecentApprovalDate != null) {
                // The date is sent as milliseconds since the Unix epoch, as a JSON number.
                result.put("mostRecentApprovalDate", mostRecentApprovalDate.getTime());
            } else {
                result.put("mostRecentApprovalDate", JSONObject.NULL);
            }

            // 콜백 메서드로 전송
            String jsonString = result.toString();
            Log.d(TAG, "Sending result to callback: " + jsonString);
            // An exception thrown by onResult is caught below and only logged, so the callback is
            // never invoked a second time with an error.
            callback.onResult(jsonString);

        } catch (Exception e) {
            Log.e(TAG, "Error sending result to callback: " + e.getMessage());
        }
    }

    /**
     * 에러를 콜백으로 전송
     */
    private static void sendErrorToCallback(
        String errorMessage,
        String errorCode,
        IAgeRangeCallback callback
    ) {
        try {
            JSONObject result = new JSONObject();
            result.put("success", false);
            // errorMessage can be null when an exception has no message. In that case put removes
            // the "error" key, and the JSON carries only success and code.
            result.put("error", errorMessage);
            result.put("code", errorCode);

            // 콜백 메서드로 전송
            String jsonString = result.toString();
            Log.d(TAG, "Sending error to callback: " + jsonString);
            callback.onResult(jsonString);

        } catch (Exception e) {
            Log.e(TAG, "Error sending error to callback: " + e.getMessage());
        }
    }

    // ============ 테스트 모드 메서드 ============

    /**
     * 테스트 모드: VERIFIED 상태로 설정 (18세 이상)
     */
    public static void setTestModeVerified() {
        // Only the status is set for verified; the bounds reported come from handleVerifiedAdult,
        // not from the fake.
        setTestMode(
            AgeSignalsResult.builder()
                .setUserStatus(USER_STATUS_VERIFIED)
                .build(),
            "VERIFIED (18세 이상)"
        );
    }

    /**
     * 테스트 모드: SUPERVISED 상태로 설정
     * @param lower 설정할 하한선
     * @param upper 설정할 상한선
     */
    public static void setTestModeSupervised(int lower, int upper) {
        // The bounds go to the fake exactly as given. No check is made here that lower is at most
        // upper.
        setTestMode(
            AgeSignalsResult.builder()
                .setUserStatus(USER_STATUS_SUPERVISED)
                .setAgeLower(lower)
                .setAgeUpper(upper)
                .build(),
            String.format("SUPERVISED (%d-%d)", lower, upper)
        );
    }

    /**
     * 테스트 모드: SUPERVISED_APPROVAL_PENDING 상태로 설정
     * @param lower 설정할 하한선
     * @param upper 설정할 상한선
     */
    public static void setTestModeApprovalPending(int lower, int upper) {
        setTestMode(
            AgeSignalsResult.builder()
                .setUserStatus(USER_STATUS_SUPERVISED_APPROVAL_PENDING)
                .setAgeLower(lower)
                .setAgeUpper(upper)
                .build(),
            String.format("SUPERVISED_APPROVAL_PENDING (%d-%d)", lower, upper)
        );
    }

    /**
     * 테스트 모드: SUPERVISED_APPROVAL_DENIED 상태로 설정
     * @param lower 설정할 하한선
     * @param upper 설정할 상한선
     */
    public static void setTestModeApprovalDenied(int lower, int upper) {
        setTestMode(
            AgeSignalsResult.builder()
                .setUserStatus(USER_STATUS_SUPERVISED_APPROVAL_DENIED)
                .setAgeLower(lower)
                .setAgeUpper(upper)
                .build(),
            String.format("SUPERVISED_APPROVAL_DENIED (%d-%d)", lower, upper)
        );
    }

    /**
     * 테스트 모드: DECLARED 상태로 설정
     * @param lower 설정할 하한선
     * @param upper 설정할 상한선
     */
    public static void setTestModeDeclared(int lower, int upper) {
        setTestMode(
            AgeSignalsResult.builder()
                .setUserStatus(USER_STATUS_DECLARED)
                .setAgeLower(lower)
                .setAgeUpper(upper)
                .build(),
            String.format("DECLARED (%d-%d)", lower, upper)
        );
    }

    /**
     * 테스트 모드: UNKNOWN 상태로 설정
     */
    public static void setTestModeUnknown() {
        // Unknown carries no bounds, so the result is reported as -1/-1 with status "unknown".
        setTestMode(
            AgeSignalsResult.builder()
                .setUserStatus(USER_STATUS_UNKNOWN)
                .build(),
            "UNKNOWN"
        );
    }

    /**
     * 테스트 모드 설정 (내부 공통 메서드)
     */
    private static void setTestMode(AgeSignalsResult result, String modeName) {
        try {
            // A new fake is created on every call, so any previously configured result is
            // discarded. isTestMode is set only after the fake has its result.
            fakeManager = new FakeAgeSignalsManager();
            fakeManager.setNextAgeSignalsResult(result);
            isTestMode = true;
            Log.d(TAG, "Test mode enabled: " + modeName);
        } catch (Exception e) {
            Log.e(TAG, "Error setting test mode " + modeName + ": " + e.getMessage());
        }
    }

    /**
     * 테스트 모드 비활성화
     */
    public static void disableTestMode() {
        // Clearing fakeManager lets the next setTestMode call start from a fresh instance. Real
        // requests go back to the cached manager.
        isTestMode = false;
        fakeManager = null;
        Log.d(TAG, "Test mode disabled");
    }

    /**
     * 현재 테스트 모드 상태 확인
     */
    public static boolean isTestModeEnabled() {
        return isTestMode;
    }
}
