/*
 * Wraps log entries as {"List":[{"Message":...},...]} for sending.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.TFMLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TFMLogJSONParser {

	/**
	 * Each Message is the entry's toString(), so changing TFMLog.toString changes what is sent;
	 * the list must not be null.
	 */
	public static JSONObject convertLogToJson(List<TFMLog> list) {
		JSONArray array = new JSONArray();

		for (TFMLog i : list) {
			JSONObject jsonLog = new JSONObject();
			try {
				jsonLog.put("Message", i.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(jsonLog);
		}

		JSONObject jsonList = new JSONObject();
		try {
			jsonList.put("List", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonList;
	}
}
