package com.brareno.core.exception;

/**
 * The platform server could not be reached or gave no answer (an IOException under it).
 */
public class RequestFailException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RequestFailException(Throwable cause) {
		super("PP request failed: " + cause, cause);
	}
}
