/*
 * Converts service tickets between the server's JSON and Ticket objects, in both directions. For
 * incoming data, parseFeed and parseFeedWithInventory read a {"List": [...]} document and pass
 * each element to convertJSON, keeping only tickets with a positive ID. For outgoing data,
 * convertTicketToJsonVer04 and convertTicketOnlyToJson both start with prepForSync2, which changes
 * the given Ticket in place: it fills nulls, adds travel hours into the hour fields and persists a
 * rounded ending mileage. Only convertTicketToJsonVer04 deducts the break and attaches inventory,
 * locations, checklists and pictures through the convert*ToJson helpers.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketAuditResult;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and keeps no state between calls, except the changes made to the
 * Ticket, TicketPic and database objects that are passed in.
 */
public class TicketJSONParser {

	/**
	 * Returns null if content is not valid JSON, has no "List" array, or any element of that array
	 * is not an object. One bad element therefore discards the whole feed. An empty array gives an
	 * empty list.
	 */
	public static List<Ticket> parseFeed(Context context, String content){
		try{
			JSONObject jObject = new JSONObject(content);
			// getJSONArray throws when "List" is missing or is not an array, so the catch below
			// returns null.
			JSONArray jArray = jObject.getJSONArray("List");
			List<Ticket> tickets = new ArrayList<Ticket>();
			for (int i = 0; i < jArray.length(); i++){
				Ticket ticket = convertJSON(context, jArray.getJSONObject(i));
				// convertJSON returns a partly filled ticket when a required field is missing.
				// This check drops tickets whose TicketID could not be read or is not positive.
				if (ticket.getTs_id() > 0)
					tickets.add(ticket);
			}
			return tickets;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like parseFeed, but also reads each element's "Inventory" object through
	 * InventoryItemJSONParser. It returns null when the outer document cannot be parsed and logs
	 * that failure.
	 */
	public static List<Ticket> parseFeedWithInventory(Context context, String content){
		try{
			JSONObject jObject = new JSONObject(content);
			JSONArray jArray = jObject.getJSONArray("List");
			List<Ticket> tickets = new ArrayList<Ticket>();
			for (int i = 0; i < jArray.length(); i++){
				JSONObject jObjectTemp = jArray.getJSONObject(i);
				Ticket ticket = convertJSON(context, jObjectTemp);
				// Inventory is parsed only for tickets that pass the positive-ID check, so
				// rejected elements cost no inventory parsing.
				if (ticket.getTs_id() > 0){
					try{
						// A missing or malformed "Inventory" is swallowed without logging. The
						// ticket is still added, with whatever inventory the new Ticket holds by
						// default.
						ticket.setInventory(InventoryItemJSONParser.parseTicketFeed(jObjectTemp.getJSONObject("Inventory")));
					}catch(Exception e){
					}
					tickets.add(ticket);
				}
			}
			return tickets;
		} catch (JSONException e) {
			e.printStackTrace();
			LogManager.insertLog("parseFeedWithInventory(TicketJSONParser)", e.getMessage(), context);
			return null;
		}
	}
	/**
	 * Fills fields in three stages with different failure rules. In the first stage, any missing
	 * or mistyped key ends parsing and returns the ticket with only the fields read so far. In the
	 * second stage (EstimatedTime through UnitState), the first failure skips the rest of that
	 * stage, logs it, and continues. In the last stage, each field has its own try and falls back
	 * to a default of 0, "" or, for Level, 1. The method never returns null.
	 */
	private static Ticket convertJSON(Context context, JSONObject objJson){
		Ticket ticket = new Ticket();
		try {
			// TicketID is read first, so a missing ID aborts at once and leaves the ID unset;
			// parseFeed filters such tickets out by their non-positive ID.
			ticket.setTs_id(objJson.getInt("TicketID"));
			ticket.setScopeOfWork(objJson.getString("ScopeOfWork"));
			ticket.setAccountId(objJson.getString("AccountID"));
			// The display name joins two fields, for example AccountID "A100" and AccountTag
			// "North" give "A100/North". convertTicketToJsonVer04 later sends this name back under
			// the "AccountTag" key.
			ticket.setName(objJson.getString("AccountID") + "/" + objJson.getString("AccountTag"));
			ticket.setAccountTag(objJson.getString("AccountTag"));
			ticket.setUnit(objJson.getString("UnitID"));
			ticket.setUnitDescr(objJson.getString("UnitDescr"));
			ticket.setUnitSerial(objJson.getString("UnitSerial"));
			ticket.seteDate(objJson.getString("ScheduledDate"));
			ticket.setdDate(objJson.getString("DispatchedDate"));
			// TechID is taken as text and parsed here, so a non-numeric or empty value becomes 0
			// instead of aborting the first stage.
			try{
				long mechId = Long.parseLong(objJson.getString("TechID"));
				ticket.setMechId(mechId);
			}catch(Exception e){
				ticket.setMechId(0);
			}
			ticket.setAddress(objJson.getString("AccountAddress"));
			ticket.setCity(objJson.getString("AccountCity"));
			ticket.setState(objJson.getString("AccountState"));
			ticket.setZip(objJson.getString("AccountZip"));
			ticket.setAcctContact(objJson.getString("ContactName"));
			ticket.setPhone(objJson.getString("ContactPhone"));
			ticket.setWorkOrder(objJson.getString("WorkOrder"));
			ticket.setAcctRemarks(objJson.getString("AccountRemarks"));
			ticket.setTotalHours(objJson.getString("TotalHours"));
			ticket.setLaborHours(objJson.getString("RegHours"));
			ticket.setTravelHours(objJson.getString("TravelHours"));
			ticket.setStartingMileage(objJson.getString("StartingMileage"));
			ticket.setEndingMileage(objJson.getString("EndingMileage"));
			ticket.setCategory(objJson.getString("Category"));
			ticket.setCaller(objJson.getString("Caller"));
			ticket.setjType(objJson.getString("JobType"));
			ticket.setMechName(objJson.getString("TechName"));
			// AccountTag is set a second time with the same value as above.
			ticket.setAccountTag(objJson.getString("AccountTag"));
			ticket.setPriority(objJson.getString("HighPriority"));
			// ScheduledDateSort is kept separately from ScheduledDate, which was stored through
			// seteDate above.
			ticket.seteDateOrig(objJson.getString("ScheduledDateSort"));
			ticket.setUnitGroup(objJson.getString("UnitGroup"));
			// From here on, a failure only logs. Fields later in this block keep their Ticket
			// defaults, for example a missing "Comments" leaves Downtime through UnitState unset.
			try{
				ticket.setEstTime(objJson.getString("EstimatedTime"));
				ticket.setComments(objJson.getString("Comments"));
				ticket.setDowntime(objJson.getString("Downtime"));
				ticket.setCustom01(objJson.getString("Custom01"));
				ticket.setCustom02(objJson.getString("Custom02"));
				ticket.setCustom03(objJson.getString("Custom03"));
				ticket.setCustom04(objJson.getString("Custom04"));
				ticket.setCustom05(objJson.getString("Custom05"));
				// Custom06 to Custom10 are read as numbers, so a non-numeric value here also stops
				// the rest of this block.
				ticket.setCustom06(objJson.getLong("Custom06"));
				ticket.setCustom07(objJson.getLong("Custom07"));
				ticket.setCustom08(objJson.getLong("Custom08"));
				ticket.setCustom09(objJson.getLong("Custom09"));
				ticket.setCustom10(objJson.getLong("Custom10"));
				ticket.setCustomerName(objJson.getString("CustomerName"));
				ticket.setContractType(objJson.getString("ContractType"));
				ticket.setCallerPhone(objJson.getString("CallerPhone"));
				ticket.setUnitManufacturer(objJson.getString("UnitManuf"));
				ticket.setUnitType(objJson.getString("UnitType"));
				ticket.setUnitCat(objJson.getString("UnitCat"));
				ticket.setUnitBuilding(objJson.getString("UnitBuilding"));
				ticket.setUnitState(objJson.getString("UnitState"));
			}catch(Exception e){
				e.printStackTrace();
				LogManager.insertLog("convertJSON(TicketJSONParser)", e.getMessage(), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.insertLog("convertJSON(TicketJSONParser)", e.getMessage(), context);
			return ticket;
		}
		// From here on, each key is read in its own try with a fixed fallback. One absent key
		// never affects the others, and the outer catch is reached only by errors outside these
		// inner blocks.
		try {
			try{
				ticket.setLid(objJson.getLong("LID"));
			}catch(Exception e){
				ticket.setLid(0);
			}
			try{
				ticket.setlType(objJson.getLong("LType"));
			}catch(Exception e){
				ticket.setlType(0);
			}
			try{
				ticket.setLelev(objJson.getLong("LElev"));
			}catch(Exception e){
				ticket.setLelev(0);
			}
			try{
				ticket.setBranchID(objJson.getLong("BranchID"));
			}catch(Exception e){
				ticket.setBranchID(0);
			}
			
			try{
				ticket.setSalesSource(objJson.getString("SalesSource"));
			}catch(Exception e){
				ticket.setSalesSource("");
			}
			try{
				// "JobType" is read twice. It is stored as text in jType above and as a number in
				// JobTypeID here, so a non-numeric job type ends up with JobTypeID 0.
				ticket.setJobTypeID(objJson.getLong("JobType"));
			}catch(Exception e){
				ticket.setJobTypeID(0);
			}
			// A missing Level defaults to 1, matching the rule in prepForSync2 that replaces a
			// Level of 0 with 1.
			try{
				ticket.setLevel(objJson.getInt("Level"));
			}catch(Exception e){
				ticket.setLevel(1);
			}
			// JSON booleans such as this one are stored on the Ticket as 1 or 0. A missing or
			// non-boolean value counts as 0, and the same mapping is used for every boolean key
			// below.
			try{
				boolean isExistingJob = objJson.getBoolean("NatureIsExistingJob");
				if (isExistingJob)
					ticket.setNatureIsExistingJob(1);
				else
					ticket.setNatureIsExistingJob(0);
			}catch(Exception e){
				ticket.setNatureIsExistingJob(0);
			}
			try{
				ticket.setJobNum(objJson.getLong("JobNumber"));
			}catch(Exception e){
				ticket.setJobNum(0);
			}
			try{
				ticket.setCreatedDate(objJson.getString("CreatedDate"));
			}catch(Exception e){
				ticket.setCreatedDate("");
			}
			try{
				ticket.setTfmCustom1(objJson.getString("TFMCustom1"));
			}catch(Exception e){
				ticket.setTfmCustom1("");
			}
			try{
				ticket.setTfmCustom2(objJson.getString("TFMCustom2"));
			}catch(Exception e){
				ticket.setTfmCustom2("");
			}
			try{
				ticket.setTfmCustom3(objJson.getString("TFMCustom3"));
			}catch(Exception e){
				ticket.setTfmCustom3("");
			}
			try{
				boolean isListIV = objJson.getBoolean("TFMCustom4");
				if (isListIV){
					ticket.setTfmCustom4(1);
				}	else {
					ticket.setTfmCustom4(0);
				}
			}catch(Exception e){
				ticket.setTfmCustom4(0);
			}
			try{
				boolean isListV = objJson.getBoolean("TFMCustom5");
				if (isListV){
					ticket.setTfmCustom5(1);
				}	else {
					ticket.setTfmCustom5(0);
				}
			}catch(Exception e){
				ticket.setTfmCustom5(0);
			}
			try{
				boolean isOnMaint = objJson.getBoolean("OnMaintenance");
				if (isOnMaint){
					ticket.setOnMaintenance(1);
				}	else {
					ticket.setOnMaintenance(0);
				}
			}catch(Exception e){
				ticket.setOnMaintenance(0);
			}
			try{
				boolean isAccDisp = objJson.getBoolean("AccountHasDispatchAlert");
				if (isAccDisp){
					ticket.setAccountHasDispatchAlert(1);
				}	else {
					ticket.setAccountHasDispatchAlert(0);
				}
			}catch(Exception e){
				ticket.setAccountHasDispatchAlert(0);
			}
			// The alert ID may arrive as text. It is parsed into a long, and anything non-numeric
			// becomes 0.
			try{
				ticket.setAccountDispatchAlertID(Long.parseLong(objJson.getString("AccountDispatchAlertID")));
			}catch(Exception e){
				ticket.setAccountDispatchAlertID(0);
			}
			try{
				ticket.setDispatchAlertType(objJson.getString("DispatchAlertType"));
			}catch(Exception e){
				ticket.setDispatchAlertType("");
			}
			try{
				ticket.setDispatchAlertCommments(objJson.getString("DispatchAlertCommments"));
			}catch(Exception e){
				ticket.setDispatchAlertCommments("");
			}
			try{
				boolean isCreditHold = objJson.getBoolean("OnCreditHold");
				if (isCreditHold){
					ticket.setOnCreditHold(1);
				}	else {
					ticket.setOnCreditHold(0);
				}
			}catch(Exception e){
				ticket.setOnCreditHold(0);
			}
			try{
				ticket.setAccountCustom1(objJson.getString("AcccountCustom1"));
			}catch(Exception e){
				ticket.setAccountCustom1("");
			}
			try{
				ticket.setAccountCustom2(objJson.getString("AcccountCustom2"));
			}catch(Exception e){
				ticket.setAccountCustom2("");
			}
			try{
				ticket.setAccountCustom3(objJson.getString("AcccountCustom3"));
			}catch(Exception e){
				ticket.setAccountCustom3("");
			}
			try{
				ticket.setAccountCustom4(objJson.getString("AcccountCustom4"));
			}catch(Exception e){
				ticket.setAccountCustom4("");
			}
			try{
				ticket.setAccountCustom5(objJson.getString("AcccountCustom5"));
			}catch(Exception e){
				ticket.setAccountCustom5("");
			}
			try{
				ticket.setJobTechAlert(objJson.getString("JobTechAlert"));
			}catch(Exception e){
				ticket.setJobTechAlert("");
			}
			try{
				ticket.setJobComments(objJson.getString("JobComments"));
			}catch(Exception e){
				ticket.setJobComments("");
			}
			try{
				ticket.setJobTFMCustom1(objJson.getString("JobTFMCustom1"));
			}catch(Exception e){
				ticket.setJobTFMCustom1("");
			}
			try{
				ticket.setJobTFMCustom2(objJson.getString("JobTFMCustom2"));
			}catch(Exception e){
				ticket.setJobTFMCustom2("");
			}
			try{
				ticket.setJobTFMCustom3(objJson.getString("JobTFMCustom3"));
			}catch(Exception e){
				ticket.setJobTFMCustom3("");
			}
			try{
				boolean isLJT4 = objJson.getBoolean("JobTFMCustom4");
				if (isLJT4){
					ticket.setJobTFMCustom4((long)1);
				}	else {
					ticket.setJobTFMCustom4((long)0);
				}
			}catch(Exception e){
				ticket.setJobTFMCustom4((long) 0);
			}
			try{
				boolean isLJT5 = objJson.getBoolean("JobTFMCustom5");
				if (isLJT5){
					ticket.setJobTFMCustom5((long)1);
				}	else {
					ticket.setJobTFMCustom5((long)0);
				}
			}catch(Exception e){
				ticket.setJobTFMCustom5(0);
			}
			// Coordinates are read as doubles and narrowed to float, so digits beyond float
			// precision are lost. A missing coordinate becomes 0.
			try{
				ticket.setLongitude((float)objJson.getDouble("Longitude"));
			}catch(Exception e){
				ticket.setLongitude(0);
			}
			try{
				ticket.setLattitude((float)objJson.getDouble("Lattitude"));
			}catch(Exception e){
				ticket.setLattitude(0);
			}
			try{
				ticket.setEmailAddress(objJson.getString("EmailAddress"));
			}catch(Exception e){
				ticket.setEmailAddress("");
			}
			// Chargeable is sent back as a long 1 or 0 by the serializers, so the boolean is
			// converted the same way here.
			try{
				if (objJson.getBoolean("Chargeable"))
					ticket.setChargeable((long)1);
				else
					ticket.setChargeable((long)0);
			}catch(Exception e){
				ticket.setChargeable(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.insertLog("convertJSON(TicketJSONParser)", e.getMessage(), context);
			return ticket;
		}
		return ticket;
	}
	/**
	 * Builds the full sync payload. The ticket is normalized by prepForSync2, the break is
	 * deducted from regular or overtime hours, and every ticket field is written along with the
	 * four supporting lists. The mws argument only controls the picture format; the break-time
	 * format is chosen from TSFunction.getMWSVersionFloat. A JSONException stops the remaining
	 * puts, and the partly built object is still returned.
	 */
	public static JSONObject convertTicketToJsonVer04(Context context, Ticket ticket, float mws, boolean includeSupportingData){
		// prepForSync2 must run first. It replaces null hour strings with "0" and adds RegTrav
		// into the labor hours, so the deduction below works on labor plus travel. For example,
		// labor "6" and RegTrav "1" become "7.0", and a 0.5 break then leaves "6.5".
		ticket = prepForSync2(context, ticket);
		String picString = "";
		String techSigString = "";
		// Signatures are encoded only when includeSupportingData is set. Otherwise both keys are sent as "".
		if (includeSupportingData){
			// Base64.DEFAULT inserts line breaks into long output, so the receiving side has to
			// accept wrapped Base64.
			if (ticket.getSignature() != null)
				picString = Base64.encodeToString(ticket.getSignature(), Base64.DEFAULT);
			if (ticket.getTechSignature() != null)
				techSigString = Base64.encodeToString(ticket.getTechSignature(), Base64.DEFAULT);
		}
		float breakValue = 0;
		float regHours;
		float overHours;
		// The break length comes from the break start and end strings, which prepForSync2 has
		// already turned from null into "". It is rounded before it is used both for the deduction
		// and for "BreakValue".
		breakValue = TSFunction.getTimeDifference(ticket.getBreakStart(), ticket.getBreakEnd());
		breakValue = TSFunction.roundFloatToFloat(breakValue);
		// The deduction goes to one field only. Regular hours take it if they are positive;
		// otherwise overtime does. A remainder is never carried over, so regular hours of 0.25
		// against a 0.5 break become 0 and overtime is left untouched.
		if (breakValue > 0){
			String oldStringHr = ticket.getLaborHours();
			// An empty string is treated as zero hours. This can happen when the hours were ""
			// rather than null, because prepForSync2 only replaces null and its travel addition
			// fails to parse "".
			if (oldStringHr.equals("")){
				regHours = 0;
			}else{
				regHours = Float.parseFloat(oldStringHr);
			}
			// Example: regular "8.0" with a 0.5 break becomes "7.5". Regular "0" with overtime
			// "2.0" leaves regular unchanged and sets overtime to "1.5".
			if (regHours > 0){
				//deduct from regular hours
				if (regHours >= breakValue)
					regHours = regHours - breakValue;
				else
					regHours = 0;
				
				ticket.setLaborHours(String.valueOf(regHours));
			}else{
				//if no regular hours try deducting from OT
				oldStringHr = ticket.getOvertime();
				if (oldStringHr.equals("")){
					overHours = 0;
				}else{
					overHours = Float.parseFloat(oldStringHr);
				}
				if (overHours	>	0)	{
					//deduct from overtime hours
					if (overHours >= breakValue)
						overHours = overHours - breakValue;
					else
						overHours = 0;
					
					ticket.setOvertime(String.valueOf(overHours));
				}
			}
		}
		// With org.json, putting a null value removes the key. Fields that prepForSync2 does not
		// fill, such as AccountState or UnitDescr, are therefore left out of the payload when they
		// are null.
		JSONObject retJSon = new JSONObject();
		try {
			retJSon.put("AccountAddress", ticket.getAddress());
			retJSon.put("AccountCity", ticket.getCity());
			retJSon.put("AccountID", ticket.getAccountId());
			retJSon.put("AccountState", ticket.getState());
			// The value sent as "AccountTag" is the combined name, for example "A100/North", not
			// the bare tag read in by convertJSON.
			retJSon.put("AccountTag", ticket.getName());
			retJSon.put("CustomerName", ticket.getCustomerName());
			retJSon.put("ContractType", ticket.getContractType());
			retJSon.put("AccountZip", ticket.getZip());
			retJSon.put("CompletedDate", ticket.getCompletedDate());
			retJSon.put("ContactName", ticket.getAcctContact());
			retJSon.put("ContactPhone", ticket.getPhone());
			retJSon.put("CallerPhone", ticket.getCallerPhone());
			retJSon.put("Caller", ticket.getCaller());
			retJSon.put("DispatchedDate", ticket.getdDate());
			retJSon.put("EndingMileage", ticket.getEndingMileage());
			retJSon.put("PartsUsed", ticket.getPartsUsed());
			retJSon.put("Recommendations", ticket.getRecommendation());
			retJSon.put("RegHours", ticket.getLaborHours());
			retJSon.put("Resolution", ticket.getResolution());
			retJSon.put("ScheduledDate", ticket.geteDate());
			retJSon.put("ScopeOfWork", ticket.getScopeOfWork());
			// These are the Base64 strings built above, or "" when includeSupportingData is false
			// or the ticket has no signature.
			retJSon.put("Signature", picString);
			retJSon.put("TechSignature", techSigString);
			retJSon.put("StartingMileage", ticket.getStartingMileage());
			retJSon.put("EndingMileage", ticket.getEndingMileage());
			retJSon.put("TechID", ticket.getMechId());
			retJSon.put("TicketID", ticket.getTs_id());
			retJSon.put("TimeCompleted", ticket.getCompletedTime());
			retJSon.put("TimeEnRoute", ticket.getEnrouteTime());
			retJSon.put("TimeOnSite", ticket.getOnSiteTime());
			retJSon.put("TotalHours", ticket.getTotalHours());
			retJSon.put("TravelHours", ticket.getTravelHours());
			retJSon.put("UnitBuilding", ticket.getUnitBuilding());
			retJSon.put("UnitCat", ticket.getUnitCat());
			retJSon.put("UnitDescr", ticket.getUnitDescr());
			retJSon.put("LElev", ticket.getLelev());
			retJSon.put("UnitID", ticket.getUnit());
			retJSon.put("UnitManuf", ticket.getUnitManufacturer());
			retJSon.put("UnitSerial", ticket.getUnitSerial());
			retJSon.put("UnitState", ticket.getUnitState());
			retJSon.put("UnitType", ticket.getUnitType());
			retJSon.put("UnitGroup", ticket.getUnitGroup());
			retJSon.put("WorkCompleted", ticket.getWorkComplete());
			retJSon.put("WorkOrder", ticket.getWorkOrder());
			retJSon.put("Comments", ticket.getComments());
			retJSon.put("Downtime", ticket.getDowntime());
			retJSon.put("Overtime", ticket.getOvertime());
			retJSon.put("SignatureText", ticket.getSignatureText());
			retJSon.put("TollExpense", ticket.getTollExpense());
			retJSon.put("OtherExpense", ticket.getOtherExpense());
			retJSon.put("ZoneExpense", ticket.getZoneExpense());
			retJSon.put("Custom01", ticket.getCustom01());
			retJSon.put("Custom02", ticket.getCustom02());
			retJSon.put("Custom03", ticket.getCustom03());
			retJSon.put("Custom04", ticket.getCustom04());
			retJSon.put("Custom05", ticket.getCustom05());
			retJSon.put("Custom06", ticket.getCustom06());
			retJSon.put("Custom07", ticket.getCustom07());
			retJSon.put("Custom08", ticket.getCustom08());
			retJSon.put("Custom09", ticket.getCustom09());
			retJSon.put("Custom10", ticket.getCustom10());
			// The break-time format depends on the stored service version, not on the mws
			// parameter, so the two can select different formats within one payload.
			float mwsVer = TSFunction.getMWSVersionFloat(context);
			// From version 3.57, break times are joined to a date, parsed by TFMDate and
			// reformatted by TFM3App.formatDateForTotalService. Older versions receive the raw
			// stored strings.
			if (mwsVer >= 3.57f){
				//use fixed format
				String oDate = ticket.getCompletedDate();
				// The completed date is normally set by prepForSync2, either from the ticket or
				// from the scheduled date. Today's date is used only when it is still null.
				if ((oDate != null)){
					String testDate = oDate + " " + ticket.getBreakStart();
					Date startDate = TFMDate.parseDate(testDate);
					retJSon.put("BreakStart", TFM3App.formatDateForTotalService(startDate));
					testDate = oDate + " " + ticket.getBreakEnd();
					Date endDate = TFMDate.parseDate(testDate);
					retJSon.put("BreakEnd", TFM3App.formatDateForTotalService(endDate));
				} else {
					String cDate = TFMDate.getCurrentDateString();
					String testDate = cDate + " " + ticket.getBreakStart();
					Date startDate = TFMDate.parseDate(testDate);
					retJSon.put("BreakStart", TFM3App.formatDateForTotalService(startDate));
					testDate = cDate + " " + ticket.getBreakEnd();
					Date endDate = TFMDate.parseDate(testDate);
					retJSon.put("BreakEnd", TFM3App.formatDateForTotalService(endDate));
				}
			} else {
				retJSon.put("BreakStart", ticket.getBreakStart());
				retJSon.put("BreakEnd", ticket.getBreakEnd());
			}
			// BreakValue carries the rounded break length that was already deducted from the hours
			// above.
			retJSon.put("BreakValue", String.valueOf(breakValue));
			retJSon.put("Chargeable", ticket.getChargeable());
			retJSon.put("AccountRolID", ticket.getAcctRol());
			retJSon.put("BranchID", ticket.getBranchID());
			retJSon.put("DoubleTime", ticket.getDoubleTime());
			retJSon.put("NTTime", ticket.getNtTime());
			retJSon.put("RegTrav", ticket.getRegTrav());
			retJSon.put("OTTrav", ticket.getOvertimeTrav());
			retJSon.put("NTTrav", ticket.getNtTrav());
			retJSon.put("DTTrav", ticket.getDoubleTimeTrav());
			retJSon.put("LID", ticket.getLid());
			retJSon.put("LType", ticket.getlType());
			retJSon.put("TFMCustom1", ticket.getTfmCustom1());
			retJSon.put("TFMCustom2", ticket.getTfmCustom2());
			retJSon.put("TFMCustom3", ticket.getTfmCustom3());
			retJSon.put("TFMCustom4", ticket.getTfmCustom4());
			retJSon.put("TFMCustom5", ticket.getTfmCustom5());
			retJSon.put("NatureIsExistingJob", ticket.getNatureIsExistingJob());
			retJSon.put("MileageExpense", ticket.getMileageExpense());
			retJSon.put("WageCategoryID", ticket.getWageCategoryID());
			retJSon.put("Level", ticket.getLevel());
			retJSon.put("JobNumber", ticket.getJobNum());
			retJSon.put("JobType", ticket.getJobTypeID());
			retJSon.put("JobPhase", ticket.getJobPhase());
			retJSon.put("CreatedDate", ticket.getCreatedDate());
			retJSon.put("DispatchedDate", ticket.getdDate());
			retJSon.put("EstimatedTime", ticket.getEstTime());
			retJSon.put("SalesSource", ticket.getSalesSource());
			retJSon.put("Category", ticket.getCategory());
			retJSon.put("HighPriority", ticket.getPriority());
			retJSon.put("ResolveSource", ticket.getResolveSource());
			// When includeSupportingData is false these four lists are sent as empty {"List": []} objects and
			// the ticket's lists are not read.
			retJSon.put("Inventory", convertInventoryToJson(ticket.getInventory(), includeSupportingData));
			retJSon.put("TFMLocations", convertTFMLocationToJson(ticket.getLocations(), includeSupportingData));
			retJSon.put("CheckLists", convertAuditResultsToJson(ticket.getChecklists(), includeSupportingData));
			retJSon.put("Pics", convertPicsToJson(ticket.getPictures(), mws, includeSupportingData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJSon;
	}
	/**
	 * Wraps items as {"List": [...]}. The list is read only when includeSupportingData is true, so
	 * it may be null otherwise but not then.
	 */
	public static JSONObject convertInventoryToJson(List<InventoryItem> list, boolean includeSupportingData){
		// Each of the four list helpers returns a {"List": [...]} object even when no items are
		// added, so the payload always has the key.
		JSONArray retJson = new JSONArray();
		if (includeSupportingData){
			// When includeSupportingData is true, a null list throws NullPointerException here,
			// which callers do not catch.
			for (InventoryItem item: list){
				JSONObject jSon = new JSONObject();
				try {
					jSon.put("ID", item.getItemId());
					jSon.put("Name", item.getName());
					jSon.put("Description", item.getDescription());
					jSon.put("Type", item.getType());
					jSon.put("Part", item.getPart());
					jSon.put("Aisle", item.getAisle());
					jSon.put("Shelf", item.getShelf());
					jSon.put("Bin", item.getBin());
					jSon.put("Quantity", item.getQuantity());
					jSon.put("Price", item.getPrice());
					// A null warehouse is sent as "" so the "WarehouseID" key is always present.
					// The keys above are left out when their getters return null.
					if (item.getWarehouse() != null)
						jSon.put("WarehouseID", item.getWarehouse());
					else
						jSon.put("WarehouseID", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				retJson.put(jSon);
			}
		}
		JSONObject jOutSon = new JSONObject();
		try {
			jOutSon.put("List", retJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jOutSon;
	}
	/**
	 * Same wrapping and includeSupportingData rule as the inventory list. Each entry uses the keys of
	 * convertLocToJson.
	 */
	public static JSONObject convertTFMLocationToJson(List<TFMLocation> list, boolean includeSupportingData){
		// Uses the same field keys as convertLocToJson, so list entries and single location
		// objects have the same shape.
		JSONArray retJson = new JSONArray();
		if (includeSupportingData){
			for (TFMLocation loc: list){
				JSONObject jSon = new JSONObject();
				try {
					jSon.put("TicketID", loc.getTicketID());
					jSon.put("UserID", loc.getUserID());
					jSon.put("ActionGroup", loc.getActionGroup());
					jSon.put("Action", loc.getAction());
					jSon.put("Latitude", loc.getLatitude());
					jSon.put("Longitude", loc.getLongitude());
					jSon.put("Altitude", loc.getAltitude());
					jSon.put("Accuracy", loc.getAccuracy());
					jSon.put("DateTime", loc.getDatetime());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				retJson.put(jSon);
			}
		}
		JSONObject jOutSon = new JSONObject();
		try {
			jOutSon.put("List", retJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jOutSon;
	}
	/**
	 * Same wrapping and includeSupportingData rule. A null result value or comment is sent as "".
	 */
	public static JSONObject convertAuditResultsToJson(List<TicketAuditResult> list, boolean includeSupportingData){
		// A null result value or comment becomes "" here, so the "ResultValue" and "ResultComment"
		// keys are always present; other keys with null values are left out.
		JSONArray retJson = new JSONArray();
		if (includeSupportingData){
			for (TicketAuditResult result: list){
				JSONObject jSon = new JSONObject();
				try {
					jSon.put("AuditDetailID", result.getDetailID());
					jSon.put("GroupID", result.getGroupID());
					jSon.put("CategoryID", result.getCategoryID());
					jSon.put("ParentCatID01", result.getParentCatID01());
					jSon.put("ParentCatID02", result.getParentCatID02());
					jSon.put("ParentCatID03", result.getParentCatID03());
					jSon.put("ParentCatID04", result.getParentCatID04());
					jSon.put("AuditID", result.getAuditID());
					jSon.put("GroupDescr", result.getGroupDescr());
					jSon.put("GroupCode", result.getGroupCode());
					jSon.put("CategoryDescr", result.getCategoryDescr());
					jSon.put("CategoryCode", result.getCategoryCode());
					jSon.put("ParentCatDescr01", result.getParentCatDescr01());
					jSon.put("ParentCatCode01", result.getParentCatCode01());
					jSon.put("ParentCatDescr02", result.getParentCatDescr02());
					jSon.put("ParentCatCode02", result.getParentCatCode02());
					jSon.put("ParentCatDescr03", result.getParentCatDescr03());
					jSon.put("ParentCatCode03", result.getParentCatCode03());
					jSon.put("ParentCatDescr04", result.getParentCatDescr04());
					jSon.put("ParentCatCode04", result.getParentCatCode04());
					jSon.put("AuditDescr", result.getAuditDescr());
					jSon.put("GroupSort", result.getGroupSort());
					jSon.put("CategorySort", result.getCategorySort());
					jSon.put("AuditSort", result.getAuditSort());
					jSon.put("DetailSort", result.getDetailSort());
					jSon.put("IndividualDetail", result.isIndividualDetail());
					jSon.put("AuditDetailDescr", result.getDetailDescr());
					jSon.put("UnitOfMeasureID", result.getUnitOfMeasureID());
					jSon.put("UnitOfMeasureCode", result.getUnitOfMeasureCode());
					jSon.put("DisplayLabel", result.displayLabel());
					jSon.put("UnitOfMeasureLabel", result.getUnitOfMeasureLabel());
					jSon.put("IsNumeric", result.isNumeric());
					jSon.put("IsBoolean", result.isBoolean());
					jSon.put("IsPic", result.isPic());
					jSon.put("IsList", result.isList());
					jSon.put("DataListType", result.getDataListType());
					jSon.put("CustomDataList", result.getCustomDataList());
					jSon.put("IsNonValue", result.isNonValue());
					jSon.put("FlagPositive", result.isFlagPositive());
					jSon.put("FlagNegative", result.isFlagNegative());
					jSon.put("InternalValue", result.getInternalValue());
					jSon.put("MinValue", result.getMinValue());
					jSon.put("MaxValue", result.getMaxValue());
					jSon.put("StartTime", result.getStartTime());
					jSon.put("EndTime", result.getEndTime());
					// Only the result value and the comment are guarded against null, because
					// these keys must always be present.
					if (result.getResult() != null)
						jSon.put("ResultValue", result.getResult());
					else
						jSon.put("ResultValue", "");
					if (result.getComments() != null)
						jSon.put("ResultComment", result.getComments());
					else
						jSon.put("ResultComment", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				retJson.put(jSon);
			}
		}
		JSONObject jOutSon = new JSONObject();
		try {
			jOutSon.put("List", retJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jOutSon;
	}
	/**
	 * Same wrapping and includeSupportingData rule. Each picture file is read and Base64-encoded
	 * here, so the cost grows with the number and size of pictures.
	 */
	public static JSONObject convertPicsToJson(List<TicketPic> list, float mws, boolean includeSupportingData){
		// Besides building JSON, this changes each TicketPic: it stores the encoded image with
		// setEncodedPic, and when mws is 3.56 or higher it replaces a null name or comment with
		// "".
		JSONArray retJson = new JSONArray();
		if (includeSupportingData){
			for (TicketPic pic: list){
				JSONObject jSon = new JSONObject();
				try{
					// decodeFile returns null when the file is missing or cannot be decoded. Such
					// a picture is sent with PicData "" instead of being skipped, so the number of
					// entries always matches the list.
					Bitmap tempbm = BitmapFactory.decodeFile(new File(pic.getPicPath()).getAbsolutePath());
					if (tempbm != null){
						byte[] b = TSFunction.convertBitmapToByteArray(tempbm);
						String picString = Base64.encodeToString(b, Base64.DEFAULT);
						// The encoded string is stored on the TicketPic and then read back for the
						// JSON. Callers that keep the list also keep every encoded image in
						// memory.
						pic.setEncodedPic(picString);
						jSon.put("PicData", pic.getEncodedPic());
					}else{
						jSon.put("PicData", "");
					}
					// Servers below 3.56 receive only PicData. From 3.56 on, PicName and
					// PicComments are always present, as "" when unset.
					if (mws >= 3.56f){
						//add name and comments
						if (pic.getPicName() == null)
							pic.setPicName("");
						jSon.put("PicName", pic.getPicName());
						
						if (pic.getPicComments() == null)
							pic.setPicComments("");
						jSon.put("PicComments", pic.getPicComments());
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				retJson.put(jSon);
			}
		}
		JSONObject jOutSon = new JSONObject();
		try {
			jOutSon.put("List", retJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jOutSon;
	};
	/**
	 * Serializes a single location with the same keys as the entries built by
	 * convertTFMLocationToJson. A JSONException leaves the object partly filled, and it is still
	 * returned.
	 */
	public static JSONObject convertLocToJson(TFMLocation location){
		JSONObject jSon = new JSONObject();
		try{
			jSon.put("TicketID", location.getTicketID());
			jSon.put("UserID", location.getUserID());
			jSon.put("ActionGroup", location.getActionGroup());
			jSon.put("Action", location.getAction());
			jSon.put("Latitude", location.getLatitude());
			jSon.put("Longitude", location.getLongitude());
			jSon.put("Altitude", location.getAltitude());
			jSon.put("Accuracy", location.getAccuracy());
			jSon.put("DateTime", location.getDatetime());
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jSon;
	}
	/**
	 * Changes the given ticket in place and returns the same object, so callers see the changes
	 * either way. The steps run in a fixed order: reformat timestamps for the en_CA locale, round
	 * and persist the ending mileage, replace nulls with "" or "0", then add travel hours into the
	 * four hour fields. Because the travel addition runs on every call, normalizing the same
	 * Ticket twice adds travel twice. An unexpected exception skips all later steps and is only
	 * logged.
	 */
	public static Ticket prepForSync2(Context context, Ticket ticket){
		try{
			// Locale.toString gives language_COUNTRY, for example "en_CA". The comparison ignores
			// case, and only that exact locale triggers TSFunction.fixTimeStampFormat.
			String thisLocale = Locale.getDefault().toString();
			if (thisLocale.equalsIgnoreCase("en_CA")){
				//en_ca - change time stamps
				if ((ticket.getdDate() != null) && (ticket.getdDate().length() > 1)){
					ticket.setdDate(TSFunction.fixTimeStampFormat(ticket.getdDate()));
				}
				if ((ticket.geteDate() != null) && (ticket.geteDate().length() > 1)){
					ticket.seteDate(TSFunction.fixTimeStampFormat(ticket.geteDate()));
				}
				if ((ticket.getEnrouteTime() != null) && (ticket.getEnrouteTime().length() > 1)){
					ticket.setEnrouteTime(TSFunction.fixTimeStampFormat(ticket.getEnrouteTime()));
				}
				if ((ticket.getOnSiteTime() != null) && (ticket.getOnSiteTime().length() > 1)){
					ticket.setOnSiteTime(TSFunction.fixTimeStampFormat(ticket.getOnSiteTime()));
				}
				if ((ticket.getCompletedTime() != null) && (ticket.getCompletedTime().length() > 1)){
					ticket.setCompletedTime(TSFunction.fixTimeStampFormat(ticket.getCompletedTime()));
				}
				if ((ticket.getBreakStart() != null) && (ticket.getBreakStart().length() > 1)){
					ticket.setBreakStart(TSFunction.fixTimeStampFormat(ticket.getBreakStart()));
				}
				if ((ticket.getBreakEnd() != null) && (ticket.getBreakEnd().length() > 1)){
					ticket.setBreakEnd(TSFunction.fixTimeStampFormat(ticket.getBreakEnd()));
				}
			}
			// A non-empty ending mileage is rounded with TSFunction.roundFloatToInt and written
			// both to the ticket and to the database through updateEndMileage. This method
			// therefore has a persistent side effect, not just a formatting one.
			String EndingMileage = ticket.getEndingMileage();
			if ((EndingMileage != null) && (EndingMileage.length() > 0)){
				try{
					// Float.valueOf throws NumberFormatException for non-numeric text such as
					// "abc". That case is caught here, and the mileage is left unchanged and not
					// saved.
					EndingMileage = String.valueOf(TSFunction.roundFloatToInt(context, Float.valueOf(EndingMileage)));
					ticket.setEndingMileage(EndingMileage);
					TFM3App.getDB().updateEndMileage(ticket.getTs_id(), EndingMileage);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
			// An empty starting mileage is sent as "0", but an empty ending mileage stays ""
			// because the null check below only replaces null.
			if ((ticket.getStartingMileage() == null) || (ticket.getStartingMileage().equalsIgnoreCase("")))
				ticket.setStartingMileage("0");
			if (ticket.getAccountId() == null){
				ticket.setAccountId("");
			}
			if (ticket.getAddress() == null){
				ticket.setAddress("");
			}
			if (ticket.getCity() == null){
				ticket.setCity("");
			}
			if (ticket.geteDate() == null){
				ticket.seteDate("");
			}
			if (ticket.getdDate() == null){
				ticket.setdDate("");
			}
			if (ticket.getScopeOfWork() == null){
				ticket.setScopeOfWork("");
			}
			// The caller falls back to the account contact. When both are null, both are set to
			// "".
			if (ticket.getCaller() == null){
				if (ticket.getAcctContact() == null){
					ticket.setCaller("");
					ticket.setAcctContact("");
				}else{
					ticket.setCaller(ticket.getAcctContact());
				}
			}
			if (ticket.getCallerPhone() == null){
				ticket.setCallerPhone("");
			}
			// A missing work order falls back to the ticket ID as text, for example ID 1234 gives
			// "1234".
			if (ticket.getWorkOrder() == null){
				ticket.setWorkOrder(String.valueOf(ticket.getTs_id()));
			}
			if (ticket.getEnrouteTime() == null){
				ticket.setEnrouteTime("");
			}
			if (ticket.getOnSiteTime() == null){
				ticket.setOnSiteTime("");
			}
			if (ticket.getCompletedTime() == null){
				ticket.setCompletedTime("");
			}
			// A missing or empty completed date is derived from the scheduled date through
			// TSFunction.formatTSDate. This runs after eDate has been reformatted for en_CA and
			// after a null eDate was replaced with "".
			if ((ticket.getCompletedDate() == null) || ticket.getCompletedDate().equals("")){
				ticket.setCompletedDate(TSFunction.formatTSDate(ticket.geteDate()));
			}
			// The literal text "null", which can come from the server, counts as missing here, and
			// the dispatched date is used instead.
			if ((ticket.getCreatedDate() == null) || ticket.getCreatedDate().equalsIgnoreCase("null")){
				ticket.setCreatedDate(ticket.getdDate());
			}
			if (ticket.getUnit() == null)
				ticket.setUnit("");
			if (ticket.getUnitGroup() == null)
				ticket.setUnitGroup("");
			if (ticket.getStartingMileage() == null)
				ticket.setStartingMileage("0");
			if (ticket.getEndingMileage() == null)
				ticket.setEndingMileage("0");
			if (ticket.getPartsUsed() == null)
				ticket.setPartsUsed("");
			if (ticket.getRecommendation() == null)
				ticket.setRecommendation("");
			if (ticket.getResolution() == null)
				ticket.setResolution("");
			if (ticket.getContractType() == null)
				ticket.setContractType("");
			if (ticket.getLaborHours() == null)
				ticket.setLaborHours("0");
			if (ticket.getTotalHours() == null)
				ticket.setTotalHours("0");
			if (ticket.getTravelHours() == null)
				ticket.setTravelHours("0");
			if (ticket.getComments() == null)
				ticket.setComments("");
			if (ticket.getDowntime() == null)
				ticket.setDowntime("0");
			if (ticket.getOvertime() == null)
				ticket.setOvertime("0");
			if (ticket.getSignatureText() == null)
				ticket.setSignatureText(""); 
			if (ticket.getTollExpense() == null)
				ticket.setTollExpense("0"); 
			if (ticket.getOtherExpense() == null)
				ticket.setOtherExpense("0"); 
			if (ticket.getZoneExpense() == null)
				ticket.setZoneExpense("0"); 
			if (ticket.getCustom01() == null)
				ticket.setCustom01("");
			if (ticket.getCustom02() == null)
				ticket.setCustom02("");
			if (ticket.getCustom03() == null)
				ticket.setCustom03("");
			if (ticket.getCustom04() == null)
				ticket.setCustom04("");
			if (ticket.getCustom05() == null)
				ticket.setCustom05("");
			if (ticket.getBreakStart() == null)
				ticket.setBreakStart("");
			if (ticket.getBreakEnd() == null)
				ticket.setBreakEnd("");
			if (ticket.getDoubleTime() == null)
				ticket.setDoubleTime("0");
			if (ticket.getNtTime() == null)
				ticket.setNtTime("0");
			if (ticket.getRegTrav() == null)
				ticket.setRegTrav("0");
			if (ticket.getOvertimeTrav() == null)
				ticket.setOvertimeTrav("0");
			if (ticket.getNtTrav() == null)
				ticket.setNtTrav("0");
			if (ticket.getDoubleTimeTrav() == null)
				ticket.setDoubleTimeTrav("0");			
			if (ticket.getTfmCustom1() == null)
				ticket.setTfmCustom1("");			
			if (ticket.getTfmCustom2() == null)
				ticket.setTfmCustom2("");	
			if (ticket.getTfmCustom3() == null)
				ticket.setTfmCustom3("");
			if (ticket.getMileageExpense() == null)
				ticket.setMileageExpense("0");
			// Level and JobPhase must be at least 1. A Level of 0 and a JobPhase of 0 or below are
			// raised to 1, while a negative Level is kept.
			if (ticket.getLevel() == 0)
				ticket.setLevel(1);
			if (ticket.getJobPhase() <= 0)
				ticket.setJobPhase(1);
			//add travel time to labor hours
			try{
				// Each hour field absorbs its matching travel field, for example labor "6" plus
				// RegTrav "1.5" gives "7.5". Each addition has its own try, so a non-numeric or
				// empty value leaves only that pair unchanged.
				String hours = ticket.getLaborHours();
				float dval = Float.parseFloat(hours);
				hours = ticket.getRegTrav();
				dval += Float.parseFloat(hours);
				ticket.setLaborHours(String.valueOf(dval));
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				String hours = ticket.getOvertime();
				float dval = Float.parseFloat(hours);
				hours = ticket.getOvertimeTrav();
				dval += Float.parseFloat(hours);
				ticket.setOvertime(String.valueOf(dval));
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				String hours = ticket.getNtTime();
				float dval = Float.parseFloat(hours);
				hours = ticket.getNtTrav();
				dval += Float.parseFloat(hours);
				ticket.setNtTime(String.valueOf(dval));	
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				String hours = ticket.getDoubleTime();
				float dval = Float.parseFloat(hours);
				hours = ticket.getDoubleTimeTrav();
				dval += Float.parseFloat(hours);
				ticket.setDoubleTime(String.valueOf(dval));	
			}catch(Exception e){
				e.printStackTrace();
			}
			// An empty source is replaced by "TFM-A" followed by the version returned by
			// TSFunction.getMWSVersion.
			try{
				if ((ticket.getResolveSource() == null) || (ticket.getResolveSource().equalsIgnoreCase(""))){
					//set default
					ticket.setResolveSource("TFM-A" + TSFunction.getMWSVersion(context));
				}
			}catch(Exception e){
				ticket.setResolveSource("");
			}
			
		} catch (Exception e) {
			// Any exception not caught by an inner block ends normalization at that step. It is
			// logged, and the partly normalized ticket is still returned.
			LogManager.insertLog("onCreate(HelpActivity)",
					e.getMessage(), context);
		}
		return ticket;
	}
	
	/**
	 * Builds the ticket fields without supporting data. It uses the same prepForSync2
	 * normalization, but deducts no break, sends both signatures as "", sends the raw break
	 * strings and sends BreakValue as "0.0", the result of String.valueOf(0f). It leaves out the
	 * inventory, location, checklist and picture lists and some keys that convertTicketToJsonVer04
	 * writes, such as JobPhase and MileageExpense.
	 */
	public static JSONObject convertTicketOnlyToJson(Context context, Ticket ticket){
		// Normalization still runs, so travel hours are added to the hour fields and the ending
		// mileage is persisted, even though no supporting data is sent.
		ticket = prepForSync2(context, ticket);
		JSONObject retJSon = new JSONObject();
		try {
			retJSon.put("AccountAddress", ticket.getAddress());
			retJSon.put("AccountCity", ticket.getCity());
			retJSon.put("AccountID", ticket.getAccountId());
			retJSon.put("AccountState", ticket.getState());
			retJSon.put("AccountTag", ticket.getName());
			retJSon.put("CustomerName", ticket.getCustomerName());
			retJSon.put("ContractType", ticket.getContractType());
			retJSon.put("AccountZip", ticket.getZip());
			retJSon.put("CompletedDate", ticket.getCompletedDate());
			retJSon.put("ContactName", ticket.getAcctContact());
			retJSon.put("ContactPhone", ticket.getPhone());
			retJSon.put("CallerPhone", ticket.getCallerPhone());
			retJSon.put("Caller", ticket.getCaller());
			retJSon.put("DispatchedDate", ticket.getdDate());
			retJSon.put("EndingMileage", ticket.getEndingMileage());
			retJSon.put("PartsUsed", ticket.getPartsUsed());
			retJSon.put("Recommendations", ticket.getRecommendation());
			retJSon.put("RegHours", ticket.getLaborHours());
			retJSon.put("Resolution", ticket.getResolution());
			retJSon.put("ScheduledDate", ticket.geteDate());
			retJSon.put("ScopeOfWork", ticket.getScopeOfWork());
			retJSon.put("Signature", "");
			retJSon.put("TechSignature", "");
			retJSon.put("StartingMileage", ticket.getStartingMileage());
			retJSon.put("TechID", ticket.getMechId());
			retJSon.put("TicketID", ticket.getTs_id());
			retJSon.put("TimeCompleted", ticket.getCompletedTime());
			retJSon.put("TimeEnRoute", ticket.getEnrouteTime());
			retJSon.put("TimeOnSite", ticket.getOnSiteTime());
			retJSon.put("TotalHours", ticket.getTotalHours());
			retJSon.put("TravelHours", ticket.getTravelHours());
			retJSon.put("UnitBuilding", ticket.getUnitBuilding());
			retJSon.put("UnitCat", ticket.getUnitCat());
			retJSon.put("UnitDescr", ticket.getUnitDescr());
			retJSon.put("LElev", ticket.getLelev());
			retJSon.put("UnitID", ticket.getUnit());
			retJSon.put("UnitManuf", ticket.getUnitManufacturer());
			retJSon.put("UnitSerial", ticket.getUnitSerial());
			retJSon.put("UnitState", ticket.getUnitState());
			retJSon.put("UnitType", ticket.getUnitType());
			retJSon.put("UnitGroup", ticket.getUnitGroup());
			retJSon.put("WorkCompleted", ticket.getWorkComplete());
			retJSon.put("WorkOrder", ticket.getWorkOrder());
			retJSon.put("Comments", ticket.getComments());
			retJSon.put("Downtime", ticket.getDowntime());
			retJSon.put("Overtime", ticket.getOvertime());
			retJSon.put("SignatureText", ticket.getSignatureText());
			retJSon.put("TollExpense", ticket.getTollExpense());
			retJSon.put("OtherExpense", ticket.getOtherExpense());
			retJSon.put("ZoneExpense", ticket.getZoneExpense());
			retJSon.put("Custom01", ticket.getCustom01());
			retJSon.put("Custom02", ticket.getCustom02());
			retJSon.put("Custom03", ticket.getCustom03());
			retJSon.put("Custom04", ticket.getCustom04());
			retJSon.put("Custom05", ticket.getCustom05());
			retJSon.put("Custom06", ticket.getCustom06());
			retJSon.put("Custom07", ticket.getCustom07());
			retJSon.put("Custom08", ticket.getCustom08());
			retJSon.put("Custom09", ticket.getCustom09());
			retJSon.put("Custom10", ticket.getCustom10());
			retJSon.put("BreakStart", ticket.getBreakStart());
			retJSon.put("BreakEnd", ticket.getBreakEnd());
			// No break is deducted on this path, so the hours are sent as normalized and
			// BreakValue is always "0.0".
			float breakValue = 0;
			retJSon.put("BreakValue", String.valueOf(breakValue));
			retJSon.put("Chargeable", ticket.getChargeable());
			retJSon.put("AccountRolID", ticket.getAcctRol());
			retJSon.put("BranchID", ticket.getBranchID());
			retJSon.put("DoubleTime", ticket.getDoubleTime());
			retJSon.put("NTTime", ticket.getNtTime());
			retJSon.put("RegTrav", ticket.getRegTrav());
			retJSon.put("OTTrav", ticket.getOvertimeTrav());
			retJSon.put("NTTrav", ticket.getNtTrav());
			retJSon.put("DTTrav", ticket.getDoubleTimeTrav());
			retJSon.put("LID", ticket.getLid());
			retJSon.put("LType", ticket.getlType());
			retJSon.put("CreatedDate", ticket.getCreatedDate());
			retJSon.put("EstimatedTime", ticket.getEstTime());
			retJSon.put("HighPriority", ticket.getPriority());
			// ContractType was already written above, so this put replaces it with the same value.
			retJSon.put("ContractType", ticket.getContractType());
			retJSon.put("Category", ticket.getCategory());
			retJSon.put("JobType", ticket.getJobTypeID());
			retJSon.put("ResolveSource",ticket.getResolveSource());
			retJSon.put("TFMCustom1", ticket.getTfmCustom1());
			retJSon.put("TFMCustom2", ticket.getTfmCustom2());
			retJSon.put("TFMCustom3", ticket.getTfmCustom3());
			retJSon.put("TFMCustom4", ticket.getTfmCustom4());
			retJSon.put("TFMCustom5", ticket.getTfmCustom5());
			retJSon.put("SalesSource", ticket.getSalesSource());
			retJSon.put("NatureIsExistingJob", ticket.getNatureIsExistingJob());
			retJSon.put("Level", ticket.getLevel());
			retJSon.put("JobNumber", ticket.getJobNum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJSon;	
	}
}
