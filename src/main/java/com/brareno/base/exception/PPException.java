package com.brareno.base.exception;

/**
 * Failure of an SDK task (see PPTask).
 */
public class PPException extends Exception {

    private static final long serialVersionUID = 1L;

    public PPException(String message) {
        super(message);
    }

    public PPException(String message, Throwable cause) {
        super(message, cause);
    }

    public PPException(Throwable cause) {
        super(cause);
    }
}
