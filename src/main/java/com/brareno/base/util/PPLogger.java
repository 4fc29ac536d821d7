package com.brareno.base.util;

/**
 * Logger used across the SDK; PPLoggerManager is the implementation.
 */
public interface PPLogger {

    void d(String format, Object... args);

    void i(String format, Object... args);

    void e(String format, Throwable err);
}
