/*
 * Turns a JSON object holding a "List" array into TicketHistory records, one per array element, in
 * array order. Core ticket fields are mandatory: if any is missing, the whole call returns null
 * and drops tickets already built. Detail fields are read inside one broad try block, so the first
 * missing detail stops that ticket's remaining details, but the ticket is still added. When
 * loadinv is true, each ticket's nested "Inventory" object is passed to
 * InventoryItemJSONParser.parseTicketFeed.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketHistoryJSONParser {

	/**
	 * Returns null on malformed content, a missing "List" or a missing core field; otherwise
	 * returns a list, which is empty when the array is empty.
	 */
	public static List<TicketHistory> parseFeed(String content,boolean loadinv){
		try{

			JSONObject objmain=new JSONObject(content);
			JSONArray array=objmain.getJSONArray("List");
			List<TicketHistory> ticketHistory=new ArrayList();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				TicketHistory historyTicket=new TicketHistory();


				// From here to UnitGroup, each getString or getInt throws JSONException on a
				// missing key, which escapes the loop and makes the method return null.
				historyTicket.setTs_id(obj.getInt("TicketID"));
				historyTicket.setScopeOfWork(obj.getString("ScopeOfWork"));
				historyTicket.setAccountId(obj.getString("AccountID"));
				// Name joins account ID and tag with a slash, e.g. AccountID "A100" and AccountTag
				// "North" give "A100/North".
				historyTicket.setName(obj.getString("AccountID")+"/"+obj.getString("AccountTag"));
				historyTicket.setUnit(obj.getString("UnitID"));
				historyTicket.setUnitDescr(obj.getString("UnitDescr"));
				historyTicket.setUnitSerial(obj.getString("UnitSerial"));
				historyTicket.seteDate(obj.getString("ScheduledDate"));
				historyTicket.setCompletedDate(obj.getString("CompletedDate"));
				historyTicket.setResolution(obj.getString("Resolution"));
				historyTicket.setTotalHours(obj.getString("TotalHours"));
				historyTicket.setCategory(obj.getString("Category"));
				historyTicket.setMechName(obj.getString("TechName"));
				historyTicket.setAccountTag(obj.getString("AccountTag"));
                historyTicket.setUnitGroup(obj.getString("UnitGroup"));
				try{
                // A missing or non-numeric TechID is printed and skipped, leaving the mechanic ID
                // unset while parsing continues.
                historyTicket.setMechId(obj.getLong("TechID"));
				}catch(Exception e){
					e.printStackTrace();
				}
				// Optional fields: a missing one skips the rest of this ticket's details
				try {
                    historyTicket.setEnrouteTime(obj.getString("TimeEnRoute"));
                    historyTicket.setOnSiteTime(obj.getString("TimeOnSite"));
                    historyTicket.setCompletedTime(obj.getString("TimeCompleted"));
                    historyTicket.setComments(obj.getString("Comments"));

	                historyTicket.setAddress(obj.getString("AccountAddress"));
					historyTicket.setCity(obj.getString("AccountCity"));
					historyTicket.setState(obj.getString("AccountState"));
					historyTicket.setZip(obj.getString("AccountZip"));
					historyTicket.setCustom01(obj.getString("Custom01"));
					historyTicket.setCustom02(obj.getString("Custom02"));
					historyTicket.setCustom03(obj.getString("Custom03"));
					historyTicket.setCustom04(obj.getString("Custom04"));
					historyTicket.setCustom05(obj.getString("Custom05"));
					// Custom06 to Custom10 are read as longs, so a non-numeric value ends this
					// ticket's detail parsing here.
					historyTicket.setCustom06(obj.getLong("Custom06"));
					historyTicket.setCustom07(obj.getLong("Custom07"));
					historyTicket.setCustom08(obj.getLong("Custom08"));
					historyTicket.setCustom09(obj.getLong("Custom09"));
					historyTicket.setCustom10(obj.getLong("Custom10"));
				historyTicket.setCustomerName(obj.getString("CustomerName"));
				historyTicket.setContractType(obj.getString("ContractType"));
				historyTicket.setPartsUsed(obj.getString("PartsUsed"));
				try {
					// A missing work order falls back to the ticket ID as text, e.g. TicketID 5123
					// gives "5123"; this relies on setTs_id having run above.
					historyTicket.setWorkOrder(obj.getString("WorkOrder"));
				}catch(Exception e){
					historyTicket.setWorkOrder(String.valueOf(historyTicket.getTs_id()));
				}
				historyTicket.setRecommendation(obj.getString("Recommendations"));
				historyTicket.setUnitManufacturer(obj.getString("UnitManuf"));
				historyTicket.setUnitType(obj.getString("UnitType"));
				historyTicket.setUnitCat(obj.getString("UnitCat"));
				historyTicket.setUnitBuilding(obj.getString("UnitBuilding"));
				historyTicket.setUnitState(obj.getString("UnitState"));
                

				//TFM Custom fields
				try{
					historyTicket.setTfmCustom1(obj.getString( "TFMCustom1"));
				}catch(JSONException e){
					historyTicket.setTfmCustom1("");
				}
				try{
					historyTicket.setTfmCustom2(obj.getString("TFMCustom2"));
				}catch(JSONException e){
					historyTicket.setTfmCustom2("");
				}
				try{
					historyTicket.setTfmCustom3(obj.getString("TFMCustom3"));
				}catch(JSONException e){
					historyTicket.setTfmCustom3("");
				}
				try{
					// TFM boolean fields are stored as 1 or 0; a missing key counts as 0.
					if(obj.getBoolean("TFMCustom4")){
						historyTicket.setTfmCustom4(1);
					}else{
						historyTicket.setTfmCustom4(0);
					}
				}catch(JSONException e){
					historyTicket.setTfmCustom4(0);
				}
				try{
					if(obj.getBoolean("TFMCustom5")){
						historyTicket.setTfmCustom5(1);
					}else{
						historyTicket.setTfmCustom5(0);
					}
				}catch(JSONException e){
					historyTicket.setTfmCustom5(0);
				}
				try {
                    // Travel hours and downtime are read here in their own try block, so a missing
                    // Downtime key does not block the labour block below.
                    historyTicket.setTravelHours(obj.getString("TravelHours"));
                    historyTicket.setDowntime(obj.getString("Downtime"));
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					// TotalHours and TravelHours are read a second time here with the same keys;
					// RegHours fills both the labour-hours and regular-hours fields.
					historyTicket.setTotalHours(obj.getString("TotalHours"));
					historyTicket.setLaborHours(obj.getString("RegHours"));
					historyTicket.setReg(obj.getString("RegHours"));
					historyTicket.setOvertime(obj.getString("Overtime"));
					historyTicket.setNtTime(obj.getString("NTTime"));
					historyTicket.setDoubleTime(obj.getString("DoubleTime"));
					historyTicket.setTravelHours(obj.getString("TravelHours"));
					historyTicket.setRegTrav(obj.getString("RegTrav"));
					historyTicket.setOvertimeTrav(obj.getString("OTTrav"));
					historyTicket.setNtTrav(obj.getString("NTTrav"));
					historyTicket.setDoubleTimeTrav(obj.getString("DTTrav"));
					historyTicket.setBreakStart(obj.getString("BreakStart"));
					historyTicket.setBreakEnd(obj.getString("BreakEnd"));
				}catch(Exception e){
					e.printStackTrace();
				}

				// The inventory is parsed only when the caller asks for it; any failure leaves the
				// ticket's inventory unset without affecting the ticket.
				if(loadinv){
					try{
						JSONObject object=obj.getJSONObject("Inventory");
						historyTicket.setInventory(InventoryItemJSONParser.parseTicketFeed(object));
					}catch(Exception e){

					}

				}
				}catch(Exception e){

				}
				// Added whether or not the detail block completed, so a ticket with missing
				// details still appears, carrying only the fields set before the failure.
				ticketHistory.add(historyTicket);
			}
			return ticketHistory;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
