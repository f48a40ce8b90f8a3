/*
 * Maps each element of a JSON response's top-level "List" array onto an AuditDetail, reading all
 * of its fields with strict org.json getters. None of the fields is optional. Any absent key, or
 * any value that cannot be converted to the requested type, raises a JSONException. The method
 * then prints the trace and returns null instead of the details parsed so far.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditDetailJSONParser {
	/**
	 * The result keeps the array's order. Callers must handle a null return, which is distinct
	 * from the empty list produced for an empty array.
	 */
	public static List<AuditDetail> parseFeed(String content) {

		try {
			JSONObject jObj = new JSONObject(content);
			JSONArray jDetails = jObj.getJSONArray("List");

			List<AuditDetail> details = new ArrayList<>();
			for (int i = 0; i < jDetails.length(); i++) {
				JSONObject obj = jDetails.getJSONObject(i);

				AuditDetail detail = new AuditDetail();
				detail.setDetailID(obj.getLong("AuditDetailID"));
				detail.setAuditID(obj.getLong("AuditID"));
				detail.setUnitOfMeasureID(obj.getLong("UnitOfMeasureID"));
				detail.setDetailDescr(obj.getString("AuditDetailDescription"));
				detail.setDetailSort(obj.getInt("AuditDetailSort"));
				detail.setUseComments(obj.getBoolean("UseComments"));
				detail.setDefault(obj.getBoolean("IsDefault"));
				detail.setIndividualDetail(obj.getBoolean("IndividualDetail"));
				detail.setNonValue(obj.getBoolean("IsNonValue"));
				detail.setFlagPositive(obj.getBoolean("FlagPositive"));
				detail.setFlagNegative(obj.getBoolean("FlagNegative"));
				detail.setPicIsDrawing(obj.getBoolean("PicIsDrawing"));
				// InternalValue, MinValue and MaxValue are kept as doubles, while the default
				// result value and the custom data list stay as the raw strings from the payload.
				detail.setInternalValue(obj.getDouble("InternalValue"));
				detail.setDefaultValue(obj.getString("ResultDefaultValue"));
				detail.setDisplayLabel(obj.getBoolean("DisplayLabel"));
				detail.setMinValue(obj.getDouble("MinValue"));
				detail.setMaxValue(obj.getDouble("MaxValue"));
				detail.setModifiedOn(obj.getString("ModifiedOn"));
				detail.setInactive(obj.getBoolean("Inactive"));
				detail.setDeleted(obj.getBoolean("Deleted"));
				detail.setMeasureCode(obj.getString("MeasureCode"));
				detail.setMeasureLabel(obj.getString("MeasureLabel"));
				detail.setNumeric(obj.getBoolean("IsNumeric"));
				detail.setBoolean(obj.getBoolean("IsBoolean"));
				detail.setPic(obj.getBoolean("IsPic"));
				detail.setList(obj.getBoolean("IsDataList"));
				detail.setListType(obj.getInt("DataListType"));
				detail.setCustomList(obj.getString("CustomDataList"));

				details.add(detail);
			}

			return details;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
