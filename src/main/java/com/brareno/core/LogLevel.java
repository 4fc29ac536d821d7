package com.brareno.core;

/**
 * SDK log levels, from the most to the least verbose.
 */
public enum LogLevel {
	DEBUG, INFO, WARN, ERROR
}
