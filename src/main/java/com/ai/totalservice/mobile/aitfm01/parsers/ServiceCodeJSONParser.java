/*
 * Parses a {"List":[...]} feed into ServiceCode objects, where some keys are required and others
 * fall back to defaults.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCodeJSONParser {

	/**
	 * A missing Category or Description in any entry, or bad content, returns null for the whole
	 * feed.
	 */
	public static List<ServiceCode> parseFeed(String content) {
		try {
			JSONObject jobject = new JSONObject(content);
			JSONArray jsitems = jobject.getJSONArray("List");

			List<ServiceCode> items = new ArrayList<ServiceCode>();

			for (int i = 0; i < jsitems.length(); i++) {
				JSONObject jsonWorkCode = jsitems.getJSONObject(i);

				ServiceCode item = new ServiceCode();

				item.setCategory(jsonWorkCode.getString("Category"));
				item.setDescription(jsonWorkCode.getString("Description"));

				// Type and EstTime are optional: when one is missing or unreadable, that entry
				// gets 0 or "0" and parsing goes on.
				try {
				item.setType(jsonWorkCode.getLong("Type"));
				} catch (Exception e) {
					item.setType(0L);
				}
				
				try {
				item.setEstTime(jsonWorkCode.getString("EstTime"));
				} catch (Exception e) {
					item.setEstTime("0");
				}
				
				items.add(item);

			}

			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
