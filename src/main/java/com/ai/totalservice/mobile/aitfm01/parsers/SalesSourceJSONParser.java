/*
 * Parses a {"List":[...]} feed into SalesSource objects with an ID, Description and Type text
 * each.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.SalesSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesSourceJSONParser {
	/**
	 * All three keys are required in every entry; one missing key or bad input returns null for
	 * the whole feed, and an empty array gives an empty list.
	 */
	public static List<SalesSource> parseFeed(String content) {
		try {
			JSONObject jobject = new JSONObject(content);
			JSONArray jsitems = jobject.getJSONArray("List");

			List<SalesSource> items = new ArrayList<SalesSource>();

			for (int i = 0; i < jsitems.length(); i++) {
				JSONObject jsonSalesSource = jsitems.getJSONObject(i);

				SalesSource item = new SalesSource();

				item.setId(jsonSalesSource.getString("ID"));
				item.setDescription(jsonSalesSource.getString("Description"));
				item.setType(jsonSalesSource.getString("Type"));

				items.add(item);
			}

			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
