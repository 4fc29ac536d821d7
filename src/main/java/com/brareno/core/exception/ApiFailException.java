/*
 * Unchecked exception that carries a failed API result: code, message, error parameters and the
 * server's host, timestamp, messages and raw body. It can be built from a JsonResult, from an
 * ErrorCode, or from raw values, and getMessage folds code, message and parameters into one line.
 */
package com.brareno.core.exception;

import com.brareno.core.internal.request.dto.JsonResult;
import com.brareno.core.model.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class ApiFailException extends RuntimeException {
	private static final long serialVersionUID = 816931930055703771L;

	public String resultCode;
	public String resultMsg;
	public final Map<String, Object> errorParams;

	public String errorHost;
	public String errorTimestamp;
	public String errorMessage;
	public String errorMessageDetail;

	public String respBody;

	public String API_ERR_UNKNOWN_CODE = "999";
	public String API_ERR_UNKNOWN_MSG = "API_ERR_UNKNOWN";


	/**
	 * A null result maps to ErrorCode.API_ERR_UNKNOWN with an empty parameter map. Otherwise every
	 * field is copied from the result, so errorParams is whatever the result holds, null included.
	 */
	public ApiFailException(JsonResult<?> data) {
		if (data == null) {
			resultCode = ErrorCode.API_ERR_UNKNOWN.code;
			resultMsg = ErrorCode.API_ERR_UNKNOWN.name();
			errorParams = new HashMap<String, Object>();
		} else {
			resultCode = data.getResultCode();
			resultMsg = data.getResultMsg();

			errorParams = data.getErrorParams();
			errorHost = data.getErrorHost();
			errorTimestamp = data.getErrorTimestamp();
			errorMessage = data.getErrorMessage();
			errorMessageDetail = data.getErrorMessageDetail();
			respBody = data.getRespBody();
		}
	}

	/**
	 * Only the code and the enum name are set. errorParams is null here, so getErrorParams callers
	 * must handle null, and host, timestamp and messages stay null.
	 */
	public ApiFailException(ErrorCode code) {
		resultCode = code.code;
		resultMsg = code.name();
		errorParams = null;
		respBody = null;
	}

	public ApiFailException(String errCode, String errMsg, Map<String, Object> errorParams, String respBody) {
		this.resultCode = errCode;
		this.resultMsg = errMsg;
		this.errorParams = errorParams;
		this.respBody = respBody;
	}

	@Override
	public String getMessage() {
		// A null parameter map prints as the word null instead of throwing. For example, code
		// "500", message "X" and no parameters give "PP Api
		// Failed.Code:500\tMsg:X\tErrorParams:null".
		return String.format("PP Api Failed.Code:%s\tMsg:%s\tErrorParams:%s",
				resultCode, resultMsg, errorParams==null?"null":errorParams.toString());
	}

	public Map<String, Object> getErrorParams() {
		return errorParams;
	}

	public String getErrorHost() {
		return errorHost;
	}

	public String getErrorTimestamp() {
		return errorTimestamp;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorMessageDetail() {
		return errorMessageDetail;
	}
}
