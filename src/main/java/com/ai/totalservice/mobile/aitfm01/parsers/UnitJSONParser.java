/*
 * Maps JSON "List" arrays to Unit records and to UnitDetail rows. parseFeed and parseDetailFeed
 * take raw text, while parseUnitDetail takes an already-built JSONObject with the same detail
 * layout. Each method returns null when the JSON is malformed or a mandatory key is missing,
 * dropping any rows already read.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitJSONParser {
	public static List<Unit> parseFeed(String content){
		try{

			JSONObject objmain=new JSONObject(content);
			JSONArray array=objmain.getJSONArray("List");
			List<Unit> units=new ArrayList();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				Unit unit=new Unit();
				// These identity and description keys are mandatory; one missing key fails the
				// whole call and returns null.
				unit.setId(obj.getLong("ID"));
				unit.setUnitID(obj.getString("Unit"));
				unit.setUnitState(obj.getString("State"));
				unit.setAccountID(obj.getLong("AccountID"));
				unit.setCategory(obj.getString("Category"));
				unit.setType(obj.getString("Type"));
				unit.setBuilding(obj.getString("Building"));
				unit.setManufacturer(obj.getString("Manufacturer"));
				unit.setDescription(obj.getString("Description"));
                unit.setSerial(obj.getString("Serial"));
				unit.setGroup(obj.getString("Group"));

				// Preset to empty strings so that optional fields not reached by the block below
				// hold "" rather than nothing.
				unit.setRemarks("");
				unit.setInstallDate("");
				unit.setInstalledBy("");
				unit.setServiceSince("");
				unit.setServiceLast("");
				// Read in order inside one try: if InstallDate is missing, Remarks keeps its value
				// and InstallDate through ServiceLast stay "".
				try {
					unit.setRemarks(obj.getString("Remarks"));
					unit.setInstallDate(obj.getString("InstallDate"));
					unit.setInstalledBy(obj.getString("InstalledBy"));
					unit.setServiceSince(obj.getString("ServiceSince"));
					unit.setServiceLast(obj.getString("ServiceLast"));
				}catch(Exception e){

				}

				units.add(unit);
			}
			return units;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same row mapping as parseDetailFeed, for a caller that already holds the parsed object;
	 * every key is mandatory.
	 */
	public static List<UnitDetail> parseUnitDetail(JSONObject content){
		try{

			JSONArray array=content.getJSONArray("List");
			List<UnitDetail> units=new ArrayList();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				UnitDetail unit=new UnitDetail();
				unit.setTsId(obj.getLong("TS_ID"));
				unit.setUnitID(obj.getLong("UnitID"));
				unit.setDescription(obj.getString("Description"));
				unit.setSort(obj.getInt("LineSort"));
				unit.setValue(obj.getString("DataValue"));
				units.add(unit);
			}
			return units;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses text and then maps each row's unit ID, description, sort order and value; any missing
	 * key returns null.
	 */
	public static List<UnitDetail> parseDetailFeed(String content){
		try{

			JSONObject objmain=new JSONObject(content);
			JSONArray array=objmain.getJSONArray("List");
			List<UnitDetail> details=new ArrayList ();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				UnitDetail detail=new UnitDetail();
				detail.setTsId(obj.getLong("TS_ID"));
				detail.setUnitID(obj.getLong("UnitID"));
				detail.setDescription(obj.getString("Description"));
                detail.setSort(obj.getInt("LineSort"));
				detail.setValue(obj.getString("DataValue"));

				details.add(detail);
			}
			return details;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
