/*
 * Converts a JSON object's "List" array into PRWage ID/description pairs, one per element,
 * returning null on malformed input or any missing description.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.PRWage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WageCategoryJSONParser {
	public static List<PRWage> parseFeed(String content){
		try{

			JSONObject objmain=new JSONObject(content);
			JSONArray array=objmain.getJSONArray("List");
			List<PRWage> wageCategories=new ArrayList();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				PRWage wageCategory=new PRWage();
				try{
					// The ID is parsed from its text form; a missing or non-numeric value falls
					// back to 0, e.g. "7" gives 7 and "x7" gives 0.
					wageCategory.setTs_id(Long.parseLong(obj.getString("ID")));
				}catch(Exception e){
					wageCategory.setTs_id(0);
				}
				// A missing Description throws JSONException and discards the whole list.
				wageCategory.setDescription(obj.getString("Description"));
				wageCategories.add(wageCategory);
			}
			return wageCategories;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
