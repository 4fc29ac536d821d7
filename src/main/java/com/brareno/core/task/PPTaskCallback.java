package com.brareno.core.task;

/**
 * Handed to a PPTask when it is made; a task needs nothing more from it.
 */
public class PPTaskCallback {
}
