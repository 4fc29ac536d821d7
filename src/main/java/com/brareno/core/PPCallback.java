package com.brareno.core;

/**
 * Answer given to the game as JSON text.
 */
public interface PPCallback {

	void onError(String json);

	void onSuccess(String json);
}
