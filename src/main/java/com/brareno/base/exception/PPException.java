package com.brareno.base.exception;

/**
 * Failure of an SDK task (see PPTask).
 */
public class PPException extends Exception {

    private static final long serialVersionUID = 1L;

    public PPException(Throwable cause) {
        super(cause);
    }
}
