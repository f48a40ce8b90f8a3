/*
 * Turns a JSON configuration string into a TFMControl by reading named keys and passing each value
 * to the matching setter. One static method does all the work. It creates the TFMControl before
 * parsing, so the caller receives an object even when the text cannot be parsed. The keys are read
 * in two ways. In the leading block, the first missing key abandons the rest of the block and
 * writes one log entry. In the long tail, each key has its own try/catch and a fixed fallback, so
 * one absent key affects only its own setting. The Context is used only to hand log entries to
 * LogManager.
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import android.content.Context;

import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.model.TFMControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder for parseFeed: it has no fields, so nothing is shared between calls and
 * concurrent parses do not affect each other.
 */
public class TFMControlJSONParser {
	/**
	 * Builds and returns a new TFMControl on every call and never returns null; the returned
	 * object is the same instance created before parsing. If the text is not a JSON object, the
	 * object comes back with only the values the TFMControl constructor gives it, since none of
	 * the fallbacks below run. Only JSONException is caught, so any other exception thrown by a
	 * setter or by LogManager reaches the caller.
	 */
	public static TFMControl parseFeed(String content, Context context){
        
        //Get the TFMControlData from Json
        JSONObject tfmcontrolData;
        
        //Create a TFMControl object
        TFMControl newTFMControl = new TFMControl();
 
        // Every read below is wrapped in its own catch or in the block's shared catch. The outer
        // catch is therefore reached only when building the JSONObject fails.
        try{
            //Create an JSONObject from the JSON string
            tfmcontrolData = new JSONObject(content);

            // These reads run in order and share one catch, so the first missing key ends the
            // whole block. Example: if StartOfWeek is absent, UpdatePhone and ShowAcctRemarks are
            // set, while PurgeLocalSyncTickets through HideMileage (AutoSyncInterval included)
            // keep their constructor values. Execution then resumes at CustomTicketReport, so the
            // tail is still filled in.
            try{
            //Start our assignments
            newTFMControl.setUpdatePhone(tfmcontrolData.getString("UpdatePhone"));
            // Several JSON keys differ from the setter names: ShowAccountRemarks here, and later
            // VersionNumber, AllowTicketPrinting, DefaultNewTicketChargeable, DisplayJob,
            // IsUserLevelConfig, AllowTechTicketDeletion and EnableDialTimeEntry. When renaming,
            // the key string is what must match the sender, not the setter.
            newTFMControl.setShowAcctRemarks(tfmcontrolData.getString("ShowAccountRemarks"));
            newTFMControl.setStartOfWeek(tfmcontrolData.getString("StartOfWeek"));
            newTFMControl.setPurgeLocalSyncTickets(tfmcontrolData.getString("PurgeLocalSyncTickets"));
            newTFMControl.setHistoryRefreshChunk(tfmcontrolData.getString("HistoryRefreshChunk"));
            newTFMControl.setHistoryPullMonthly(tfmcontrolData.getString("HistoryPullMonthly")); 
            newTFMControl.setUpdateServerTimes(tfmcontrolData.getString("UpdateServerTimes"));
            newTFMControl.setUseServiceCodes(tfmcontrolData.getString("UseServiceCodes"));
            newTFMControl.setAddNewTickets(tfmcontrolData.getString("AddNewTickets"));
            newTFMControl.setUseInventory(tfmcontrolData.getString("UseInventory"));
            newTFMControl.setHistoryPullAll(tfmcontrolData.getString("HistoryPullAll"));
            newTFMControl.setRemoveTech(tfmcontrolData.getString("RemoveTech"));
            newTFMControl.setUseGPSTracking(tfmcontrolData.getString("UseGPSTracking"));
            newTFMControl.setUseAddressMapping(tfmcontrolData.getString("UseAddressMapping"));
            newTFMControl.setAllowContactCalling(tfmcontrolData.getString("AllowContactCalling"));
            newTFMControl.setAllowSupportEmailing(tfmcontrolData.getString("AllowSupportEmailing"));
            newTFMControl.setAllowTicketEmailing(tfmcontrolData.getString("AllowTicketEmailing"));
            newTFMControl.setUseScheduleDateForComp(tfmcontrolData.getString("UseScheduleDateForComp"));
            newTFMControl.setOneTimeHistoryPullList(tfmcontrolData.getString("OneTimeHistoryPullList"));
            newTFMControl.setAdminUnlockCode(tfmcontrolData.getString("AdminUnlockCode"));
            // Unlike RefreshAccounts and the other refresh keys in the tail, which fall back to
            // "Daily", a missing RefreshInventory ends this block instead of defaulting.
            newTFMControl.setRefreshInventory(tfmcontrolData.getString("RefreshInventory"));
            // The value stored through setWebServiceVersion comes from the key VersionNumber.
            newTFMControl.setWebServiceVersion(tfmcontrolData.getString("VersionNumber"));
            newTFMControl.setEnableAutoSync(tfmcontrolData.getString("EnableAutoSync"));
            // AutoSyncInterval has its own nested try, so a missing interval does not end the
            // block and the keys after it are still read. It runs only if every earlier key in the
            // block was present; otherwise the shared catch has already been taken.
            try{
                newTFMControl.setAutoSyncInterval(tfmcontrolData.getString("AutoSyncInterval"));
            }
            catch(JSONException e){
                // This failure goes only to the stack trace, not to LogManager, so it leaves no
                // entry in the app's own log.
                e.printStackTrace();
                // The fallback is the text "20", matching the string form used by the rest of this
                // block.
                newTFMControl.setAutoSyncInterval("20");
            }
            // The key AllowTicketPrinting feeds setPrintTicket.
            newTFMControl.setPrintTicket(tfmcontrolData.getString("AllowTicketPrinting"));                       
            newTFMControl.setUseWarehouseList(tfmcontrolData.getString("UseWarehouseList"));
            // The whole WarehouseList value is stored as one string; no splitting or validation
            // happens here.
            newTFMControl.setWarehouseList(tfmcontrolData.getString("WarehouseList"));
            newTFMControl.setTrackInventoryQuantity(tfmcontrolData.getString("TrackInventoryQuantity"));
            newTFMControl.setUseTechComments(tfmcontrolData.getString("UseTechComments"));
            newTFMControl.setHideRecommendations(tfmcontrolData.getString("HideRecommendations"));
            newTFMControl.setUseDowntime(tfmcontrolData.getString("UseDowntime"));
            newTFMControl.setHideMileage(tfmcontrolData.getString("HideMileage"));
            
            }
            catch(JSONException e)
            {
        	
            	// At most one entry is written per parse for this block, and it carries only the
            	// first missing key's message. Later keys in the block are never reached, so their
            	// absence is never reported.
            	LogManager.insertLog("TFMControlJSONParser:parseFeed", e.getMessage() + ": there may be incorrect TFM config settings.", context);
            }
        	// From here on, each key is independent: a missing or wrongly typed value sets a fixed
        	// fallback and parsing moves on. Apart from DisplaySalesSource, nothing is logged.
        	// Keep one try per key, since merging them would bring back the skip-the-rest
        	// behaviour of the block above.
        	try{
                // An absent key yields an empty string rather than leaving the field at its
                // constructor value.
                newTFMControl.setCustomTicketReport(tfmcontrolData.getString("CustomTicketReport"));         
	        }
	        catch(JSONException e)
	        {    
	        	newTFMControl.setCustomTicketReport("");
	        }
	        try{
                // getBoolean accepts a JSON boolean or the strings "true"/"false" in any letter
                // case; anything else throws, just as a missing key does. Example: "TRUE" gives
                // true, while 1 or "yes" falls back to false.
                newTFMControl.setAutoCreateQuotes(tfmcontrolData.getBoolean("AutoCreateQuotes"));
                
	        }
	        catch(JSONException e)
	        {    
	        	newTFMControl.setAutoCreateQuotes(false); 
	        }
	        try{
                newTFMControl.setRequireLaborHours(tfmcontrolData.getBoolean("RequireLaborHours"));
                
	        }
	        catch(JSONException e)
	        {    
	        	newTFMControl.setRequireLaborHours(false);
	        }
	        try{
                newTFMControl.setUseOvertime(tfmcontrolData.getBoolean("UseOvertime"));
                
	        }
	        catch(JSONException e)
	        {    
	        	newTFMControl.setUseOvertime(false);
	        }
	        try{
                newTFMControl.setAllowImageCapture(tfmcontrolData.getBoolean("AllowImageCapture"));
                
	        }
	        catch(JSONException e)
	        {    
	        	newTFMControl.setAllowImageCapture(false);
	        }
            try{
                // The refresh settings from here through RefreshAudits are strings that are stored
                // unchanged. Each one falls back to the text "Daily" when absent.
                newTFMControl.setRefreshAccounts(tfmcontrolData.getString("RefreshAccounts"));
            }
            catch (JSONException e){
            	newTFMControl.setRefreshAccounts("Daily");
            }
            try{
                newTFMControl.setRefreshUnits(tfmcontrolData.getString("RefreshUnits"));
                
			}
			catch (JSONException e){
				newTFMControl.setRefreshUnits("Daily");
			}
            try{
                newTFMControl.setRefreshServiceCodes(tfmcontrolData.getString("RefreshServiceCodes"));
                
			}
			catch (JSONException e){
				newTFMControl.setRefreshServiceCodes("Daily");
			}
            try{
                newTFMControl.setRefreshCompanyInfo(tfmcontrolData.getString("RefreshCompanyInfo"));
                
			}
			catch (JSONException e){
				newTFMControl.setRefreshCompanyInfo("Daily");
			}
            try{
                newTFMControl.setRefreshHistory(tfmcontrolData.getString("RefreshHistory"));
                
			}
			catch (JSONException e){
				newTFMControl.setRefreshHistory("Daily");
			}
            try{
                newTFMControl.setRefreshAudits(tfmcontrolData.getString("RefreshAudits"));
                
			}
			catch (JSONException e){
				newTFMControl.setRefreshAudits("Daily");
			}
            try{
                // UseAudits is a boolean flag read independently of the RefreshAudits string just
                // above. Either one can be present without the other.
                newTFMControl.setUseAudits(tfmcontrolData.getBoolean("UseAudits"));
                
			}
			catch (JSONException e){
				newTFMControl.setUseAudits(false);
			}
            
            try{
                // getInt coerces its input: a JSON number is truncated toward zero and a numeric
                // string is parsed. For example, 3.7 and "3" both give 3. A non-numeric value or a
                // missing key gives 0.
                newTFMControl.setTicketAllowance(tfmcontrolData.getInt("TicketAllowance"));                
			}
			catch (JSONException e){
				newTFMControl.setTicketAllowance(0);
			}
            
            try{
                newTFMControl.setRestrictTickets(tfmcontrolData.getBoolean("RestrictTickets"));                
			}
			catch (JSONException e){
				newTFMControl.setRestrictTickets(false);
			}
            
            try{
                newTFMControl.setEditRestrictedTickets(tfmcontrolData.getBoolean("EditRestrictedTickets"));                
			}
			catch (JSONException e){
				newTFMControl.setEditRestrictedTickets(false);
			}
            
            try{
                newTFMControl.setEnforceNoTicketEditing(tfmcontrolData.getBoolean("EnforceNoTicketEditing"));                
			}
			catch (JSONException e){
				newTFMControl.setEnforceNoTicketEditing(false);
			}
            
            try{
                newTFMControl.setShowMainPage(tfmcontrolData.getBoolean("ShowMainPage"));                
			}
			catch (JSONException e){
				newTFMControl.setShowMainPage(false);
			}
           
            try{
                // An absent DefaultHomePage gives the literal "Tickets" rather than an empty
                // string.
                newTFMControl.setDefaultHomePage(tfmcontrolData.getString("DefaultHomePage"));                
			}
			catch (JSONException e){
				newTFMControl.setDefaultHomePage("Tickets");
			}  
            
            try{
                newTFMControl.setUseTechSignature(tfmcontrolData.getBoolean("UseTechSignature"));                
			}
			catch (JSONException e){
				newTFMControl.setUseTechSignature(false);
			} 
            try{
                newTFMControl.setDelayHistoryLoad(tfmcontrolData.getBoolean("DelayHistoryLoad"));                
			}
			catch (JSONException e){
				newTFMControl.setDelayHistoryLoad(false);
			}  
            
            try{
                newTFMControl.setCreateFollowUpTickets(tfmcontrolData.getBoolean("CreateFollowUpTickets"));                
			}
			catch (JSONException e){
				newTFMControl.setCreateFollowUpTickets(false);
            }
            try{
                newTFMControl.setLockTimeStamps(tfmcontrolData.getBoolean("LockTimeStamps"));                
			}
			catch (JSONException e){
				newTFMControl.setLockTimeStamps(false);
            }
            try{
                newTFMControl.setUseBreakTime(tfmcontrolData.getBoolean("UseBreakTime"));                
			}
			catch (JSONException e){
				newTFMControl.setUseBreakTime(false);
            }
            try{
                // BreakTimeLabel is read separately from UseBreakTime, so the label can be empty
                // while break time is enabled.
                newTFMControl.setBreakTimeLabel(tfmcontrolData.getString("BreakTimeLabel"));                
			}
			catch (JSONException e){
				newTFMControl.setBreakTimeLabel("");
            }
            try
            {
                // An absent NewTicketCategory gives the literal text "None", not null or an empty
                // string.
                newTFMControl.setNewTicketCategory(tfmcontrolData.getString("NewTicketCategory"));                
            }
            catch(JSONException e)
            {
                newTFMControl.setNewTicketCategory("None");
            }
            try
            {
                newTFMControl.setShowSyncTickets(tfmcontrolData.getBoolean("ShowSyncTickets"));                
            }
            catch(JSONException e)
            {
            	newTFMControl.setShowSyncTickets(false);
            }
            try
            {
            	newTFMControl.setAllowTicketReplication(tfmcontrolData.getBoolean("AllowTicketReplication"));                
            }
            catch(JSONException e)
            {
            	newTFMControl.setAllowTicketReplication(false);
            }
            try
            {
            	newTFMControl.setInvoiceInField(tfmcontrolData.getBoolean("InvoiceInField"));                
            }
            catch(JSONException e)
            {
            	newTFMControl.setInvoiceInField(false);
            }
            try
            {
            	newTFMControl.setEditSOW(tfmcontrolData.getBoolean("EditSOW"));                
            }
            catch(JSONException e)
            {
            	newTFMControl.setEditSOW(false);
            }
            try
            {
            	newTFMControl.setShowUnitDetail(tfmcontrolData.getBoolean("ShowUnitDetail"));                
            }
            catch(JSONException e)
            {
            	newTFMControl.setShowUnitDetail(false);
            }
            try
            {
            	newTFMControl.setUseZoneExp(tfmcontrolData.getBoolean("UseZoneExp"));                
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseZoneExp(false);
            }
            
            try
            {
            	newTFMControl.setUseTollExp(tfmcontrolData.getBoolean("UseTollExp"));                
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseTollExp(false);
            }
            
            try
            {
            	newTFMControl.setUseOtherExp(tfmcontrolData.getBoolean("UseOtherExp"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseOtherExp(false);
            }
            
            try
            {
            	newTFMControl.setShowEstTime(tfmcontrolData.getBoolean("ShowEstTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setShowEstTime(false);
            }
            
            try
            {
            	newTFMControl.setUseTicketCaller(tfmcontrolData.getBoolean("UseTicketCaller"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseTicketCaller(false);
            }
            
            try
            {
            	// When the key is absent, a fixed literal address is stored in place of a server
            	// value.
            	newTFMControl.setSupportEmail(tfmcontrolData.getString("SupportEmail"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setSupportEmail("support@vendor.example");
            }
            
            try
            {
            	newTFMControl.setOverrideSchedDate(tfmcontrolData.getBoolean("OverrideSchedDate"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setOverrideSchedDate(false);
            }
            
            try
            {
            	// The key DefaultNewTicketChargeable feeds setNewTicketsAreChargeable.
            	newTFMControl.setNewTicketsAreChargeable(tfmcontrolData.getBoolean("DefaultNewTicketChargeable"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setNewTicketsAreChargeable(false);
            }
            
            try
            {
            	newTFMControl.setShowNewTicketWarning(tfmcontrolData.getBoolean("ShowNewTicketWarning"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setShowNewTicketWarning(false);
            }

            try
            {
            	newTFMControl.setAllowEditAcctRemarks(tfmcontrolData.getBoolean("AllowEditAcctRemarks"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setAllowEditAcctRemarks(false);
            }

            try
            {
            	newTFMControl.setUseTimeStampRounding(tfmcontrolData.getBoolean("UseTimeStampRounding"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseTimeStampRounding(false);
            }

            try
            {
            	// The value is read as an int, but the fallback is written as the long literal
            	// 15L. Both widen to the setter's parameter type. Example: "30" or 30 gives 30;
            	// absent gives 15.
            	newTFMControl.setRoundTimeStampsTo(tfmcontrolData.getInt("RoundTimeStampsTo"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRoundTimeStampsTo(15L);
            }
            
            try
            {
            	newTFMControl.setDisplayChargeable(tfmcontrolData.getBoolean("DisplayChargeable"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setDisplayChargeable(false);
            }
            
            try
            {
            	newTFMControl.setRequirePartsUsed(tfmcontrolData.getBoolean("RequirePartsUsed"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequirePartsUsed(false);
            }
            try
            {
            	newTFMControl.setDisplayPartsUsedWarning(tfmcontrolData.getBoolean("DisplayPartsUsedWarning"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setDisplayPartsUsedWarning(false);
            }
            
            try
            {
            	newTFMControl.setRequireInventoryUsed(tfmcontrolData.getBoolean("RequireInventoryUsed"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequireInventoryUsed(false);
            }
            
            try
            {
            	newTFMControl.setDisplayInventoryUsedWarning(tfmcontrolData.getBoolean("DisplayInventoryUsedWarning"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setDisplayInventoryUsedWarning(false);
            }
            
            try
            {
            	// The three required-time flags for enroute, on-site and complete are read
            	// separately, so any combination of them can be enabled.
            	newTFMControl.setRequireEnrouteTime(tfmcontrolData.getBoolean("RequireEnrouteTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequireEnrouteTime(false);
            }
            try
            {
            	newTFMControl.setRequireOnSiteTime(tfmcontrolData.getBoolean("RequireOnSiteTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequireOnSiteTime(false);
            }
            try
            {
            	newTFMControl.setRequireCompleteTime(tfmcontrolData.getBoolean("RequireCompleteTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequireCompleteTime(false);
            }
            
            try
            {
            	newTFMControl.setRequireResolution(tfmcontrolData.getBoolean("RequireResolution"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequireResolution(false);
            }
            
            try
            {
            	newTFMControl.setRequireCustomerSignature(tfmcontrolData.getBoolean("RequireCustomerSignature"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequireCustomerSignature(false);
            }

            try
            {
            	newTFMControl.setRequireTechnicianSignature(tfmcontrolData.getBoolean("RequireTechnicianSignature"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setRequireTechnicianSignature(false);
            }
            
            try
            {
            	// The six flags from UseNTTime to UseDTTravTime are independent booleans, and each
            	// falls back to false on its own.
            	newTFMControl.setUseNTTime(tfmcontrolData.getBoolean("UseNTTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseNTTime(false);
            }
            try
            {
            	newTFMControl.setUseDTTime(tfmcontrolData.getBoolean("UseDTTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseDTTime(false);
            }
            try
            {
            	newTFMControl.setUseRegTravTime(tfmcontrolData.getBoolean("UseRegTravTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseRegTravTime(false);
            }
            try
            {
            	newTFMControl.setUseOTTravTime(tfmcontrolData.getBoolean("UseOTTravTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseOTTravTime(false);
            }
            try
            {
            	newTFMControl.setUseNTTravTime(tfmcontrolData.getBoolean("UseNTTravTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseNTTravTime(false);
            }
            try
            {
            	newTFMControl.setUseDTTravTime(tfmcontrolData.getBoolean("UseDTTravTime"));
            }
            catch(JSONException e)
            {
            	newTFMControl.setUseDTTravTime(false);
            }
            try{
                // The setter names with a lowercase "display" are used as they stand. The JSON
                // keys are capitalized, so the key and setter spellings differ here.
                newTFMControl.setdisplayHistoryRecommend(tfmcontrolData.getBoolean("DisplayHistoryRecommend"));                
            }
            catch (JSONException e){
                newTFMControl.setdisplayHistoryRecommend(false);
            }
            try{
                newTFMControl.setdisplayHistoryTechComment(tfmcontrolData.getBoolean("DisplayHistoryTechComment"));                
            }
            catch (JSONException e){
                newTFMControl.setdisplayHistoryTechComment(false);
            }
            try{
                // This flag falls back to true, unlike most flags here, so an absent key leaves
                // ticket deletion allowed. The key read is AllowTechTicketDeletion.
                newTFMControl.setAllowTicketDeletion(tfmcontrolData.getBoolean("AllowTechTicketDeletion"));                
            }
            catch (JSONException e){
                newTFMControl.setAllowTicketDeletion(true);
            }
            
            try{
                // The ten DisplayTicketCustom flags are read one by one. A missing or malformed
                // value in one hides only that field and does not affect the others.
                newTFMControl.setDisplayTicketCustom1(tfmcontrolData.getBoolean("DisplayTicketCustom1"));                
            }
            catch (JSONException e){
                newTFMControl.setDisplayTicketCustom1(false);
            }
            try{
                newTFMControl.setDisplayTicketCustom2(tfmcontrolData.getBoolean("DisplayTicketCustom2"));                
            }
            catch (JSONException e){
                newTFMControl.setDisplayTicketCustom2(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom3(tfmcontrolData.getBoolean("DisplayTicketCustom3"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom3(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom4(tfmcontrolData.getBoolean("DisplayTicketCustom4"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom4(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom5(tfmcontrolData.getBoolean("DisplayTicketCustom5"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom5(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom6(tfmcontrolData.getBoolean("DisplayTicketCustom6"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom6(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom7(tfmcontrolData.getBoolean("DisplayTicketCustom7"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom7(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom8(tfmcontrolData.getBoolean("DisplayTicketCustom8"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom8(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom9(tfmcontrolData.getBoolean("DisplayTicketCustom9"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom9(false);
            }
            try{
            	newTFMControl.setDisplayTicketCustom10(tfmcontrolData.getBoolean("DisplayTicketCustom10"));                
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCustom10(false);
            }
            
            try{
                newTFMControl.setEnableCallCodes(tfmcontrolData.getBoolean("EnableCallCodes"));
            }
            catch (JSONException e){
                newTFMControl.setEnableCallCodes(false);
            }
            
            try{
                newTFMControl.setDisplayTicketLevel(tfmcontrolData.getBoolean("DisplayTicketLevel"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketLevel(false);
            }
            
            try{
                newTFMControl.setDisplayWageCategory(tfmcontrolData.getBoolean("DisplayWageCategory"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayWageCategory(false);
            }
            
            try{
                // An absent DefaultWageCategory gives the literal "None", matching the
                // NewTicketCategory fallback.
                newTFMControl.setDefaultWageCategory(tfmcontrolData.getString("DefaultWageCategory"));
            }
            catch (JSONException e){
            	newTFMControl.setDefaultWageCategory("None");
            }
            
            try{
                // This flag falls back to true when absent, unlike the form-printing and
                // form-emailing flags below, which fall back to false.
                newTFMControl.setIncludeAllFormsByDefault(tfmcontrolData.getBoolean("IncludeAllFormsByDefault"));
            }
            catch (JSONException e){
            	newTFMControl.setIncludeAllFormsByDefault(true);
            }
            
            try{
                newTFMControl.setEnableStrictGPSTracking(tfmcontrolData.getBoolean("EnableStrictGPSTracking"));
            }
            catch (JSONException e){
            	newTFMControl.setEnableStrictGPSTracking(false);
            }
            
            try{
                // DefaultTicketLevel is coerced like the other integers and falls back to 1 rather
                // than 0.
                newTFMControl.setDefaultTicketLevel(tfmcontrolData.getInt("DefaultTicketLevel"));
            } 
            catch (JSONException e){
            	newTFMControl.setDefaultTicketLevel(1);
            }             
            try{
                // The five DisplayTicketTFMCustom flags are separate from the ten
                // DisplayTicketCustom flags above and are read under their own keys.
                newTFMControl.setDisplayTicketTFMCustom1(tfmcontrolData.getBoolean("DisplayTicketTFMCustom1"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketTFMCustom1(false);
            }
            try{
                newTFMControl.setDisplayTicketTFMCustom2(tfmcontrolData.getBoolean("DisplayTicketTFMCustom2"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketTFMCustom2(false);
            }
            try{
                newTFMControl.setDisplayTicketTFMCustom3(tfmcontrolData.getBoolean("DisplayTicketTFMCustom3"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketTFMCustom3(false);
            }
            try{
                newTFMControl.setDisplayTicketTFMCustom4(tfmcontrolData.getBoolean("DisplayTicketTFMCustom4"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketTFMCustom4(false);
            }
            try{
                newTFMControl.setDisplayTicketTFMCustom5(tfmcontrolData.getBoolean("DisplayTicketTFMCustom5"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketTFMCustom5(false);
            }
            try{
            	newTFMControl.setIncludeFormsWithTicket(tfmcontrolData.getBoolean("IncludeFormsWithTicket"));
            }
            catch (JSONException e){
            	newTFMControl.setIncludeFormsWithTicket(false);
            }

			try{
            	newTFMControl.setEnablePrintForms(tfmcontrolData.getBoolean("EnablePrintForms"));
            }
            catch (JSONException e){
            	newTFMControl.setEnablePrintForms(false);
            }
            
            try{
            	newTFMControl.setEnableEmailForms(tfmcontrolData.getBoolean("EnableEmailForms"));
            }
            catch (JSONException e){
            	newTFMControl.setEnableEmailForms(false);
            }
            
            try{
            	newTFMControl.setDisplayDispatchAlerts(tfmcontrolData.getBoolean("DisplayDispatchAlerts"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayDispatchAlerts(false);
            }
            
            try{
            	newTFMControl.setDefaultWorkCompleted(tfmcontrolData.getBoolean("DefaultWorkCompleted"));
            }
            catch (JSONException e){
            	newTFMControl.setDefaultWorkCompleted(false);
            }
            
            try{
            	newTFMControl.setUpdateRegTravHoursFromTimeStamps(tfmcontrolData.getBoolean("UpdateRegTravHoursFromTimeStamps"));
            }
            catch (JSONException e){
            	newTFMControl.setUpdateRegTravHoursFromTimeStamps(false);
            }
            
            try{
            	newTFMControl.setDisplayTicketCategory(tfmcontrolData.getBoolean("DisplayTicketCategory"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayTicketCategory(false);
            }
            
            try{
            	newTFMControl.setEnableAddTextToCodes(tfmcontrolData.getBoolean("EnableAddTextToCodes"));
            }
            catch (JSONException e){
            	newTFMControl.setEnableAddTextToCodes(false);
            }
            
            try{
            	// The key read is DisplayJob (singular), and it feeds setDisplayJobs.
            	newTFMControl.setDisplayJobs(tfmcontrolData.getBoolean("DisplayJob"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobs(false);
            }
            
            try{
            	// This is the only key in the tail whose failure is logged. It writes an upgrade
            	// notice through insertLogNoUserMsg before falling back to false. The same catch
            	// handles a missing key and a non-boolean value, so either one triggers the
            	// notice, and it repeats on every parse where that happens.
            	newTFMControl.setDisplaySalesSource(tfmcontrolData.getBoolean("DisplaySalesSource"));
            }
            catch (JSONException e){
            	LogManager.insertLogNoUserMsg("MWS Upgrade Available", "An important MWS (Mobile Web Service) update is available. Please contact Example Vendor", context);
            	newTFMControl.setDisplaySalesSource(false);
            }
            
            try{
            	newTFMControl.setEnableNewTicketNotification(tfmcontrolData.getBoolean("EnableNewTicketNotification"));
            }
            catch (JSONException e){
            	newTFMControl.setEnableNewTicketNotification(false);
            }
            
            try{
            	newTFMControl.setEnableAutoResolve(tfmcontrolData.getBoolean("EnableAutoResolve"));
            }
            catch (JSONException e){
            	newTFMControl.setEnableAutoResolve(false);
            }
            
            try{
            	// An absent DefaultSalesSource gives an empty string, independent of the
            	// DisplaySalesSource flag above.
            	newTFMControl.setDefaultSalesSource(tfmcontrolData.getString("DefaultSalesSource"));
            }
            catch (JSONException e){
            	newTFMControl.setDefaultSalesSource("");
            }
            
            try{
            	// The key IsUserLevelConfig feeds setUserLevelConfig.
            	newTFMControl.setUserLevelConfig(tfmcontrolData.getBoolean("IsUserLevelConfig"));
            }
            catch (JSONException e){
            	newTFMControl.setUserLevelConfig(false);
            }
            
            try{
            	newTFMControl.setDisplayJobTechAlert(tfmcontrolData.getBoolean("DisplayJobTechAlert"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobTechAlert(false);
            }
            
            try{
            	// The five DisplayJobTFMCustom flags and EnableEditJobTFMCustom are independent.
            	// Editing can be enabled while every display flag is false.
            	newTFMControl.setDisplayJobTFMCustom1(tfmcontrolData.getBoolean("DisplayJobTFMCustom1"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobTFMCustom1(false);
            }

            try{
            	newTFMControl.setDisplayJobTFMCustom2(tfmcontrolData.getBoolean("DisplayJobTFMCustom2"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobTFMCustom2(false);
            }
            
            try{
            	newTFMControl.setDisplayJobTFMCustom3(tfmcontrolData.getBoolean("DisplayJobTFMCustom3"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobTFMCustom3(false);
            }
            
            try{
            	newTFMControl.setDisplayJobTFMCustom4(tfmcontrolData.getBoolean("DisplayJobTFMCustom4"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobTFMCustom4(false);
            }
            
            try{
            	newTFMControl.setDisplayJobTFMCustom5(tfmcontrolData.getBoolean("DisplayJobTFMCustom5"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobTFMCustom5(false);
            }
            
            try{
            	newTFMControl.setEnableEditJobTFMCustom(tfmcontrolData.getBoolean("EnableEditJobTFMCustom"));
            }
            catch (JSONException e){
            	newTFMControl.setEnableEditJobTFMCustom(false);
            }

            try{
            	newTFMControl.setDisplayOnCreditHold(tfmcontrolData.getBoolean("DisplayOnCreditHold"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayOnCreditHold(false);
            }
            
            try{
            	// GPSTrackingInterval falls back to the integer 20. This is the same number as the
            	// AutoSyncInterval fallback, but stored as an int rather than as text.
            	newTFMControl.setGpsTrackingInterval(tfmcontrolData.getInt("GPSTrackingInterval"));
            }
            catch (JSONException e){
            	newTFMControl.setGpsTrackingInterval(20);
            }
            
            try{
            	newTFMControl.setDisplayJobComments(tfmcontrolData.getBoolean("DisplayJobComments"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayJobComments(false);
            }
            
            try{
                // Together with AllowTechTicketDeletion and IncludeAllFormsByDefault, this is one
                // of the three tail keys whose fallback is true.
                newTFMControl.setRestrictTimeStampsToRealTime(tfmcontrolData.getBoolean("RestrictTimeStampsToRealTime"));
            }
            catch (JSONException e){
            	newTFMControl.setRestrictTimeStampsToRealTime(true); //Defaulting this to true unless TFM sends otherwise
            }
            
            try{
                // The five DisplayAccountCustom flags follow the same per-key pattern as the
                // ticket and job custom flags, each falling back to false.
                newTFMControl.setDisplayAccountCustom1(tfmcontrolData.getBoolean("DisplayAccountCustom1"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayAccountCustom1(false);
            }
            
            try{
                newTFMControl.setDisplayAccountCustom2(tfmcontrolData.getBoolean("DisplayAccountCustom2"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayAccountCustom2(false);
            }
            
            try{
                newTFMControl.setDisplayAccountCustom3(tfmcontrolData.getBoolean("DisplayAccountCustom3"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayAccountCustom3(false);
            }
            
            try{
                newTFMControl.setDisplayAccountCustom4(tfmcontrolData.getBoolean("DisplayAccountCustom4"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayAccountCustom4(false);
            }
            
            try{
                newTFMControl.setDisplayAccountCustom5(tfmcontrolData.getBoolean("DisplayAccountCustom5"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayAccountCustom5(false);
            }
            
            try{
                newTFMControl.setDisplayCompletedTickets(tfmcontrolData.getBoolean("DisplayCompletedTickets"));
            }
            catch (JSONException e){
            	newTFMControl.setDisplayCompletedTickets(false);
            }
            
            try{
                newTFMControl.setRestrictEditingUntilLastCompleted(tfmcontrolData.getBoolean("RestrictEditingUntilLastCompleted"));
            }
            catch (JSONException e){
            	newTFMControl.setRestrictEditingUntilLastCompleted(false);
            }
            
            try{
                // The key EnableDialTimeEntry feeds setEnablebleDialTimeEntry, whose name is
                // spelled that way.
                newTFMControl.setEnablebleDialTimeEntry(tfmcontrolData.getBoolean("EnableDialTimeEntry"));
            }
            catch (JSONException e){
            	newTFMControl.setEnablebleDialTimeEntry(false);
            }
            
 
        }
        catch(JSONException e)
        {
        	LogManager.insertLog("TFMControlJSONParser:parseFeed", e.getMessage(), context);
        }
        
        //Return the control        
        return newTFMControl;
    }
        
}
