package com.brareno.ui.internal;

import com.google.gson.JsonObject;
import com.brareno.base.PPBase;
import com.brareno.base.manager.PPDataCacheManager;
import com.brareno.base.manager.PPGsonManager;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AppConfig;
import com.brareno.core.model.ErrorCode;

import java.util.List;

public class AppSecurityValidator {

    private static AppSecurityValidator instance;
    private boolean signaturePassed = false;

    public static AppSecurityValidator getInstance() {
        if (instance == null) {
            instance = new AppSecurityValidator();
        }
        return instance;
    }

    private AppSecurityValidator() {
    }

    public void checkAppSignatureValidity() {
        // 이미 성공한경우 중단한다.
        if (signaturePassed)
            return;

        // PPCore Get App Config 로 최신 서명 매핑 정보를 받아온다.
        PPCore ppCore = PPCore.getInstance();
        ppCore.getAppSignatures(new ApiCallbackAdapter<JsonObject>() {

            @Override
            public void onError(Throwable e) {

                PPLog.e("checkAppSignatureValidity fail: " + e.getMessage(), e);

                try {
                    if (e instanceof RequestFailException) {
                        // 서버에서 콜을 받지 못한 경우 이다.
                        // 이때는 이전에 등록된 서명 정보로 다시 서명검사를 한다.

                        PPLog.d("checkAppSignatureValidity RequestFailException Retry");

                        String appConfigStrCache = PPDataCacheManager.getString("app_config", "");

                        // 이전 서명정보가 전혀 없는 경우
                        if (appConfigStrCache.isEmpty()) {
                            PPLog.d("checkAppSignatureValidity RequestFailException Retry Fail: No Cached Signature");
                            return;
                        }

                        // 이전에 등록된 서명 정보가 있으므로 이것을 기반으로 서명검사를 한다.
                        AppConfig cachedAppConfig = PPGsonManager.getInstance().fromJson(appConfigStrCache, AppConfig.class);

                        if (isInvalidAppSignature(cachedAppConfig)) {      // 서명검사 fail
                            // 서명검사에 실패하면 예외를 발생한다.
                            JSONManager.invokeInvalidAppSignature(new ApiFailException(ErrorCode.API_ERR_AUTH_APP_SIGNATURE_INVALID));
                            return;
                        }

                        PPLog.d("checkAppSignatureValidity Retry Passed Success");

                        // 서명검사에 성공하면 성공했다고 표시만 해놓고 다시 검사 하지 않는다
                        signaturePassed = true;

                    } else {
                        // 서명 검사가 실패하는 경우 예외를 발생한다.
                        JSONManager.invokeInvalidAppSignature(e);
                    }

                } catch (Exception e2) {
                    PPLog.e("checkAppSignatureValidity retry fail : " + e.toString());
                    // 서명 검사가 실패하는 경우 예외를 발생한다.
                    JSONManager.invokeInvalidAppSignature(e2);
                }
            }

            @Override
            public void onSuccess(JsonObject response) {
                PPLog.d("get app config: " + response.toString());
                try {
                    // 리턴된 config 정보를 이용해서 서명검사를 한다.
                    AppConfig appConfig = PPGsonManager.getInstance().fromJson(response, AppConfig.class);

                    if (isInvalidAppSignature(appConfig)) {
                        // 서명검사에 실패하면 예외를 발생한다.
                        JSONManager.invokeInvalidAppSignature(new ApiFailException(ErrorCode.API_ERR_AUTH_APP_SIGNATURE_INVALID));
                    } else {
                        // 서명검사에 성공하면 온라인에서 받은 최신 App Config 를 캐싱하고
                        // 성공했다고 표시만 해놓고 다시 검사 하지 않는다
                        PPDataCacheManager.putString("app_config", response.toString());
                        PPLog.d("checkAppSignatureValidity latest Passed Success");
                        signaturePassed = true;
                    }
                } catch (Exception e) {
                    PPLog.e("checkAppSignatureValidity fail : " + e.getMessage(), e);
                    // 서명 검사가 실패하는 경우 예외를 발생한다.
                    JSONManager.invokeInvalidAppSignature(e);
                }
            }
        });
    }

    /**
     * 입력받은 최신 서명정보를 일치하는지 검사하여, 불일치할 경우에만 true 를 리턴하는 메쏘드다.
     */
    private boolean isInvalidAppSignature(AppConfig appConfig) {

        AppConfig.Check checkInfo = appConfig.getCheck();

        // 서명검사 정보가 없으면 검사하지 않고 넘어간다.
        if (checkInfo == null)
            return false;

        String[] latestSignatures = checkInfo.getSignatures();
        if (latestSignatures == null || latestSignatures.length == 0)
            return false;

        boolean res = true;

        // 현재 환경에서 등록된 앱 서명을 가져온다.
        List<String> currsignatures = Util.getAppSignature(PPBase.getAppContext());

        // 앱인증 정보에서 현재환경 서명이 있는지 확인
        for (String string : latestSignatures) {
            if (currsignatures.contains(string)) {
                res = false;
                break;
            }
        }
        return res;
    }
}
