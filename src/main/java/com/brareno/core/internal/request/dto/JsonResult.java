package com.brareno.core.internal.request.dto;

import com.brareno.base.manager.PPGsonManager;

import java.util.Map;

/**
 * Envelope of every platform server answer:
 * {"result_code":..., "result_msg":..., "error_params":{...}, "error_host":..., "error_timestamp":...,
 *  "error_message":..., "error_message_detail":..., "value":...}.
 */
public class JsonResult<T> {

	/** result_code of a successful call. */
	public static final String SUCCESS_CODE = "0";

	private String resultCode;
	private String resultMsg;
	private Map<String, Object> errorParams;
	private String errorHost;
	private String errorTimestamp;
	private String errorMessage;
	private String errorMessageDetail;
	private T value;

	/** The raw body as received; set by the caller, not parsed. */
	@PPGsonManager.JsonExclude
	private String respBody;

	public boolean isSuccess() {
		return SUCCESS_CODE.equals(resultCode);
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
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

	public T getValue() {
		return value;
	}

	public String getRespBody() {
		return respBody;
	}

	public void setRespBody(String respBody) {
		this.respBody = respBody;
	}
}
