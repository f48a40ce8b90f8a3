package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.TicketCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketCategoryJSONParser {
	/**
	 * Expects {"List":[...]}, with entries holding Type. Returns null if the content is malformed
	 * or any entry lacks Type.
	 */
	public static List<TicketCategory> parseFeed(String content){
		try{

			JSONObject objmain=new JSONObject(content);
			JSONArray array=objmain.getJSONArray("List");
			List<TicketCategory> categories=new ArrayList<TicketCategory>();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				TicketCategory category=new TicketCategory();
				category.setType(obj.getString("Type"));
				categories.add(category);
			}
			return categories;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
