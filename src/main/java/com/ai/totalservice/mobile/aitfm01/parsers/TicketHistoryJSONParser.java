package com.ai.totalservice.mobile.aitfm01.parsers;

import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketHistoryJSONParser {

	/**
	 * Parses the "List" array of ticket history. It returns null if the content is malformed or
	 * any ticket lacks a required field, so one bad ticket drops the whole list. Inventory is
	 * parsed only when loadinv is true.
	 */
	public static List<TicketHistory> parseFeed(String content,boolean loadinv){
		try{

			JSONObject objmain=new JSONObject(content);
			JSONArray array=objmain.getJSONArray("List");
			List<TicketHistory> ticketHistory=new ArrayList();
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				TicketHistory sub_task=new TicketHistory();


				// Fields through UnitGroup are required. A missing one throws to the outer catch.
				sub_task.setTs_id(obj.getInt("TicketID"));
				sub_task.setScopeOfWork(obj.getString("ScopeOfWork"));
				sub_task.setAccountId(obj.getString("AccountID"));
				// The display name joins two fields: AccountID "A100" and AccountTag "North" give
				// "A100/North".
				sub_task.setName(obj.getString("AccountID")+"/"+obj.getString("AccountTag"));
				sub_task.setUnit(obj.getString("UnitID"));
				sub_task.setUnitDescr(obj.getString("UnitDescr"));
				sub_task.setUnitSerial(obj.getString("UnitSerial"));
				sub_task.seteDate(obj.getString("ScheduledDate"));
				sub_task.setCompletedDate(obj.getString("CompletedDate"));
				sub_task.setResolution(obj.getString("Resolution"));
				sub_task.setTotalHours(obj.getString("TotalHours"));
				sub_task.setCategory(obj.getString("Category"));
				sub_task.setMechName(obj.getString("TechName"));
				sub_task.setAccountTag(obj.getString("AccountTag"));
                sub_task.setUnitGroup(obj.getString("UnitGroup"));
				try{
                // A missing or non-numeric TechID leaves the tech id unset, but the ticket is
                // still kept.
                sub_task.setMechId(obj.getLong("TechID"));
				}catch(Exception e){
					e.printStackTrace();
				}
				// Optional fields: a missing one skips the rest of this ticket's details
				try {
                    sub_task.setEnrouteTime(obj.getString("TimeEnRoute"));
                    sub_task.setOnSiteTime(obj.getString("TimeOnSite"));
                    sub_task.setCompletedTime(obj.getString("TimeCompleted"));
                    sub_task.setComments(obj.getString("Comments"));

	                sub_task.setAddress(obj.getString("AccountAddress"));
					sub_task.setCity(obj.getString("AccountCity"));
					sub_task.setState(obj.getString("AccountState"));
					sub_task.setZip(obj.getString("AccountZip"));
					sub_task.setCustom01(obj.getString("Custom01"));
					sub_task.setCustom02(obj.getString("Custom02"));
					sub_task.setCustom03(obj.getString("Custom03"));
					sub_task.setCustom04(obj.getString("Custom04"));
					sub_task.setCustom05(obj.getString("Custom05"));
					sub_task.setCustom06(obj.getLong("Custom06"));
					sub_task.setCustom07(obj.getLong("Custom07"));
					sub_task.setCustom08(obj.getLong("Custom08"));
					sub_task.setCustom09(obj.getLong("Custom09"));
					sub_task.setCustom10(obj.getLong("Custom10"));
				sub_task.setCustomerName(obj.getString("CustomerName"));
				sub_task.setContractType(obj.getString("ContractType"));
				sub_task.setPartsUsed(obj.getString("PartsUsed"));
				try {
					sub_task.setWorkOrder(obj.getString("WorkOrder"));
				}catch(Exception e){
					// Without a WorkOrder, the ticket id is used as text, so 5123 becomes "5123".
					sub_task.setWorkOrder(String.valueOf(sub_task.getTs_id()));
				}
				sub_task.setRecommendation(obj.getString("Recommendations"));
				sub_task.setUnitManufacturer(obj.getString("UnitManuf"));
				sub_task.setUnitType(obj.getString("UnitType"));
				sub_task.setUnitCat(obj.getString("UnitCat"));
				sub_task.setUnitBuilding(obj.getString("UnitBuilding"));
				sub_task.setUnitState(obj.getString("UnitState"));
                

				//TFM Custom fields
				try{
					sub_task.setTfmCustom1(obj.getString( "TFMCustom1"));
				}catch(JSONException e){
					sub_task.setTfmCustom1("");
				}
				try{
					sub_task.setTfmCustom2(obj.getString("TFMCustom2"));
				}catch(JSONException e){
					sub_task.setTfmCustom2("");
				}
				try{
					sub_task.setTfmCustom3(obj.getString("TFMCustom3"));
				}catch(JSONException e){
					sub_task.setTfmCustom3("");
				}
				try{
					// Boolean flags are stored as 1 or 0. Missing or non-boolean values give 0.
					if(obj.getBoolean("TFMCustom4")){
						sub_task.setTfmCustom4(1);
					}else{
						sub_task.setTfmCustom4(0);
					}
				}catch(JSONException e){
					sub_task.setTfmCustom4(0);
				}
				try{
					if(obj.getBoolean("TFMCustom5")){
						sub_task.setTfmCustom5(1);
					}else{
						sub_task.setTfmCustom5(0);
					}
				}catch(JSONException e){
					sub_task.setTfmCustom5(0);
				}
				// TravelHours is read here and again below. This value remains if the later block
				// fails before reaching it.
				try {
                    sub_task.setTravelHours(obj.getString("TravelHours"));
                    sub_task.setDowntime(obj.getString("Downtime"));
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					// This re-reads TotalHours, which was already set above. RegHours fills both
					// the labor hours and the regular-time value.
					sub_task.setTotalHours(obj.getString("TotalHours"));
					sub_task.setLaborHours(obj.getString("RegHours"));
					sub_task.setReg(obj.getString("RegHours"));
					sub_task.setOvertime(obj.getString("Overtime"));
					sub_task.setNtTime(obj.getString("NTTime"));
					sub_task.setDoubleTime(obj.getString("DoubleTime"));
					sub_task.setTravelHours(obj.getString("TravelHours"));
					sub_task.setRegTrav(obj.getString("RegTrav"));
					sub_task.setOvertimeTrav(obj.getString("OTTrav"));
					sub_task.setNtTrav(obj.getString("NTTrav"));
					sub_task.setDoubleTimeTrav(obj.getString("DTTrav"));
					sub_task.setBreakStart(obj.getString("BreakStart"));
					sub_task.setBreakEnd(obj.getString("BreakEnd"));
				}catch(Exception e){
					e.printStackTrace();
				}

				// Inventory failures are ignored and leave the ticket without inventory.
				if(loadinv){
					try{
						JSONObject object=obj.getJSONObject("Inventory");
						sub_task.setInventory(InventoryItemJSONParser.parseTicketFeed(object));
					}catch(Exception e){

					}

				}
				}catch(Exception e){

				}
				// The ticket is added even when the optional block stopped partway, so later
				// fields may be unset.
				ticketHistory.add(sub_task);
			}
			return ticketHistory;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
