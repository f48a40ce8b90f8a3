/*
 * Converts between JSON of the form {"List":[{"TicketID":n},...]} and lists of MiniTicket that
 * carry only their ticket ID.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniTicketJSONParser {

	/**
	 * Any malformed content or any entry without a numeric TicketID makes the whole result null
	 * and not a partial list; an empty array gives an empty list.
	 */
	public static List<MiniTicket> parseFeed(String content) {
		try {
			JSONObject jobject = new JSONObject(content);
			JSONArray jsitems = jobject.getJSONArray("List");

			List<MiniTicket> items = new ArrayList<MiniTicket>();

			for (int i = 0; i < jsitems.length(); i++) {
				JSONObject jsonTicket = jsitems.getJSONObject(i);

				MiniTicket item = new MiniTicket();

				item.setTicketID(jsonTicket.getLong("TicketID"));

				items.add(item);
			}

			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The list must not be null. If a single put fails, that entry stays in the array as an empty
	 * object, and entries keep the list's order.
	 */
	public static JSONObject convertMiniTicketsToJson(List<MiniTicket> list) {
		JSONArray ticketList = new JSONArray();

		for (MiniTicket i : list) {
			JSONObject jsonTicket = new JSONObject();
			try {
				jsonTicket.put("TicketID", i.getTicketID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ticketList.put(jsonTicket);
		}

		JSONObject jsonList = new JSONObject();
		try {
			jsonList.put("List", ticketList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonList;
	}
}
