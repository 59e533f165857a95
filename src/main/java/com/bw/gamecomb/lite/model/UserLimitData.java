package com.bw.gamecomb.lite.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saved spending per key (the device key, a carrier key): a JSON object of key -> saved text.
 */
public class UserLimitData {
	private JSONObject data;

	public UserLimitData(String json) {
		// Null or unparsable text gives an empty object, so callers never see a parse failure.
		try {
			data = new JSONObject(json);
		} catch (Exception e) {
			data = new JSONObject();
		}
	}

	public boolean isEmpty() {
		return data.length() == 0;
	}

	public String getData(String key) {
		Object value = data.opt(key);
		// A missing key reads as an empty string, never null.
		return value == null ? "" : value.toString();
	}

	public void setData(String key, String value) {
		try {
			data.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toJSONString() throws JSONException {
		return data.toString();
	}
}
