package com.brareno.core.exception;

import com.brareno.core.model.ErrorCode;

/**
 * A store (market) purchase failure, carrying its ErrorCode.
 */
public class MarketFailException extends ApiFailException {
	private static final long serialVersionUID = 1L;

	public MarketFailException(ErrorCode code) {
		super(code);
	}
}
