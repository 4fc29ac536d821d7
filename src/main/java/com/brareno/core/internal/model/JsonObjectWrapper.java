package com.brareno.core.internal.model;

import com.google.gson.JsonObject;

/**
 * Holds a JSON object as it came (PPGsonManager fills it; null when the JSON was no object).
 */
public class JsonObjectWrapper {

	private JsonObject jsonObject;

	public void setJsonObject(JsonObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
