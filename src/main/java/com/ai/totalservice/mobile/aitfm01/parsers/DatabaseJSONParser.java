package com.ai.totalservice.mobile.aitfm01.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseJSONParser {
	/**
	 * Expects {"List":[...]} holding the database names as strings. Returns null if the content is
	 * malformed or has no "List".
	 */
	public static List<String> parseFeed(String content) {
		try {
			JSONObject jobject = new JSONObject(content);
			JSONArray jsitems = jobject.getJSONArray("List");

			List<String> items = new ArrayList<String>();

			for (int i = 0; i < jsitems.length(); i++) {
				items.add(jsitems.getString(i));
			}

			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
