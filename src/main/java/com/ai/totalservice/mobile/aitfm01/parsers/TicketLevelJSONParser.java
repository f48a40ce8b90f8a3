/*
 * Converts a JSON object's "List" array into TicketLevel ID/label pairs, one per element,
 * returning null on malformed input or any missing label.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.TicketLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketLevelJSONParser {
	public static List<TicketLevel> parseFeed(String content){
		try{

			JSONObject objmain=new JSONObject(content);
			JSONArray array=objmain.getJSONArray("List");
			List<TicketLevel> levels=new ArrayList();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				TicketLevel level=new TicketLevel();
				try{
					// The ID is read as text and then parsed, so both "12" and 12 give 12; a
					// missing or non-numeric ID such as "A1" gives 0 instead of failing.
					level.setTs_id(Long.parseLong(obj.getString("ID")));
				}catch(Exception e){
					level.setTs_id(0);
				}
				// A missing Label throws JSONException and discards the whole list.
				level.setLabel(obj.getString("Label"));
				levels.add(level);
			}
			return levels;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
