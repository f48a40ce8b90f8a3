/*
 * Parses one response object with ID, Category, Message, Result and ResultID into a TFMResponse.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TFMResponseJSONParser {

	/**
	 * All five keys are required and ID must be an integer; any missing key or malformed content
	 * returns null rather than a partly filled response.
	 */
	public static TFMResponse parseFeed(String content) {
		try {
			JSONObject jobject = new JSONObject(content);

			TFMResponse item = new TFMResponse();

			item.setId(jobject.getInt("ID"));
			item.setCategory(jobject.getString("Category"));
			item.setMessage(jobject.getString("Message"));
			item.setResult(jobject.getString("Result"));
			item.setResultID(jobject.getString("ResultID"));

			return item;

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
