/*
 * Holds one service ticket as a Serializable bean: scalar fields for the job, account, unit,
 * times, expenses and custom values, plus four child lists for inventory, locations, pictures and
 * checklist results. Most members are plain accessors. Several getters return "" or "0" in place
 * of null, so callers never see null from them. The text methods build display strings straight
 * from the fields: toString gives a three-line summary, getHeader builds a header once and caches
 * it in sbHeader, and the two toStringVerbose overloads build a list-row summary. Those overloads
 * cut the scope of work to a length set by screen orientation and can add distance text.
 */
package com.ai.totalservice.mobile.aitfm01.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialized form is tied to serialVersionUID, declared further down. Removing fields or changing
 * their types alters what older stored instances can be read back into.
 */
@SuppressWarnings("serial")
public class Ticket implements Serializable {
	/**
	 * Local identifier that getHeader prints via getId(). toString and both toStringVerbose
	 * overloads print ts_id instead, so the two numbers can differ on screen.
	 */
	private long id;
	/**
	 * Ticket number shown after "Ticket #" in toString and toStringVerbose.
	 */
	private long ts_id;
	private String workOrder;
	/**
	 * Free-text schedule value. getScheduleDate expects it to contain a space, and toStringVerbose
	 * prints it only when it is non-null and non-empty.
	 */
	private String jType;
	private String eDate;
	private String eDateOrig;
	private String city;
	private String name;
	private long mechId;
	private String mechName;
	/**
	 * Shown by toStringVerbose cut to SCOPE_PORTRAIT_LENGTH or SCOPE_LANDSCAPE_LENGTH characters,
	 * always followed by "...".
	 */
	private String scopeOfWork;
	private String dDate;
	private String phone;
	private String caller;
	/**
	 * May contain line breaks. toStringVerbose strips CR and LF before showing it.
	 */
	private String address;
	private String unit;
	private String unitCat;
	private String unitType;
	private String unitSerial;
	private String unitDescr;
	private String unitGroup;
	private String unitManufacturer;
	private String unitBuilding;
	private String unitState;
	private String zip;
	private long jobNum;
	private String resolution;
	private String recommendation;
	private String partsUsed;
	private long eDate2;
	/**
	 * Printed as the "Hrs:" value in toStringVerbose, where null shows as "0".
	 */
	private String totalHours;
	/**
	 * Read through getOvertime, which turns null into "0".
	 */
	private String overtime;
	private String enrouteTime;
	private String onSiteTime;
	private String completedTime;
	private String completedDate;
	private long workComplete;
	private long syncComplete;
	private String syncDate;
	private String state;
	/**
	 * Appended to the header by getHeader when debug is false.
	 */
	private String acctContact;
	private long acctRol;
	private String travelHours;
	private String travelMiles;
	private String acctRemarks;
	private String category;
	private long readyToSync;
	/**
	 * Its null state picks the header layout in getHeader. getHeader reads the field directly,
	 * because getAccountId hides null behind "".
	 */
	private String accountId;
	private String accountTag;
	private String startingMileage;
	private String endingMileage;
	/**
	 * Raw signature bytes. The getter hands back this same array, so writing into the returned
	 * array changes the ticket's stored signature.
	 */
	private byte[] signature;
	private String signatureText;
	private String priority;
	private String isEdited;
	private String laborHours;
	private String otherExpense;
	private String zoneExpense;
	private String tollExpense;
	private String mileageExpense;
	private String breakStart;
	private String breakEnd;
	private String downtime;
	private String estTime;
	private String comments;
	private String custom01;
	private String custom02;
	private String custom03;
	private String custom04;
	private String custom05;
	private long custom06;
	private long custom07;
	private long custom08;
	private long custom09;
	private long custom10;
	private String contractType;
	/**
	 * Boolean exposed through the isHistorical / setHistorical pair rather than a get-prefixed
	 * getter.
	 */
	private boolean isHistorical;
	private String salesSource;
	
	private String tfmCustom1;
	private String tfmCustom2;
	private String tfmCustom3;
	private long tfmCustom4;
	private long tfmCustom5;
	
	private long onMaintenance;
	private long accountHasDispatchAlert;
	private long accountDispatchAlertID;
	private String dispatchAlertType;
	private String dispatchAlertCommments;
	
	private long jobTypeID;
	private long wageCategoryID;
	private int jobPhase;
	private int level;
	
	private long natureIsExistingJob;
	private String createdDate;
	private String resolveSource;
	
	private long onCreditHold;
	private long branchID;
	private long chargeable;
	private String callerPhone;
	private String doubleTime;
	private String ntTime;
	private String regTrav;
	private String overtimeTrav;
	private String ntTrav;
	private String doubleTimeTrav;
	private String timeToDestination;

	private String accountCustom1;
	private String accountCustom2;
	private String accountCustom3;
	private String accountCustom4;
	private String accountCustom5;
	
	private String jobTechAlert;
	private String jobComments;
	private String jobTFMCustom1;
	private String jobTFMCustom2;
	private String jobTFMCustom3;
	private long jobTFMCustom4;
	private long jobTFMCustom5;
	
	private String reg;
	
	/**
	 * Stored as float, so coordinates keep roughly seven significant digits.
	 */
	private float longitude;
	private float lattitude;
	/**
	 * Display text used by the three-argument toStringVerbose. When null, that method prints a
	 * placeholder instead of a distance line.
	 */
	private String distanceFrom;
	private double distanceFromNumber; // numeric distance, used for sorting

	private String emailAddress;
	
	private long lid;
	private long lType;
	private long lelev;	

	/**
	 * Child lists start empty so the add methods work straight after construction. The set methods
	 * replace these references outright.
	 */
	private List<InventoryItem> inventory = new ArrayList<InventoryItem>();	
	private List<TFMLocation> locations = new ArrayList<TFMLocation>();	

	private List<TicketPic> pictures = new ArrayList<TicketPic>();
	private List<TicketAuditResult> checklists = new ArrayList<TicketAuditResult>();
	
	/**
	 * Zero until set. The value is kept through serialization like the other instance fields.
	 */
	private long createdLocal = 0;
	private long eSyncDate;
	private byte[] techSignature;
							
	private long unitChanged;
	
	/**
	 * Filled on the first getHeader call and never rebuilt after that. Later field changes or a
	 * different debug argument have no effect until this is set back to null.
	 */
	public StringBuilder sbHeader = null; // cached header text of the ticket
	
	public static final String SOURCE_PREFIX = "TFM-A";
	/**
	 * Maximum scope-of-work characters kept in landscape rows before "..." is added.
	 */
	private static final int SCOPE_LANDSCAPE_LENGTH = 65;
	/**
	 * Maximum scope-of-work characters kept in portrait rows before "..." is added.
	 */
	private static final int SCOPE_PORTRAIT_LENGTH = 30;	
	
	/**
	 * Fixed version number for Java serialization. Instances written with a different value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;	

	/**
	 * Builds three lines: the ticket number, the name, then the unit description with its serial
	 * in parentheses. String concatenation prints null fields as the word "null", so a ticket
	 * without a unit ends in "null(null)".
	 */
	public String toString() {		
		String str = "Ticket #" + String.valueOf(ts_id) + "\n"
		+ this.name + "\n"
		+ this.unitDescr + "(" + this.unitSerial + ")\n";		
		return str;		
	}
	
	//------------------------------------------------------------------------
	/**
	 * Header of a ticket: id, account id and tag, followed by the caller
	 * (when debug is set) or the account contact. Built once and cached.
	 */	
	public String getHeader( boolean debug ) {
		// The cache check means only the first call's debug flag counts. Calling getHeader(true)
		// and then getHeader(false) returns the caller line both times.
		if ( sbHeader == null ) {
			sbHeader = new StringBuilder();
			// With an account the result reads like "#12: A100 / TAG", with no newline after it,
			// so the caller or contact text follows on the same line. A null accountTag field
			// prints as "null" here.
			if ( this.accountId != null ) {
				sbHeader.append("#" + String.valueOf(this.getId()) + ": ");
				sbHeader.append(this.accountId + " / ");
				sbHeader.append(this.accountTag);
			} else {
				// Without an account the id ends with a newline, so the caller or contact text
				// starts on the second line, still indented by three spaces.
				sbHeader.append( "#" + String.valueOf(this.getId()) + "\n" );
			}
			// Debug mode shows the caller and normal mode shows the account contact. Either one is
			// left out when its field is null, leaving only the id part.
			if ( debug ) {
				if ( this.caller != null ) {
					sbHeader.append( "   Caller: " + this.caller );
				}			
			} else {
				if ( this.acctContact != null ) {
					sbHeader.append( "   Contact: " + this.acctContact );
				}				
			}
		}		
		// Builds a new String from the cached builder on every call. The builder itself is kept
		// for later calls.
		return sbHeader.toString();
	}
	
	/**
	 * Builds a multi-line list row. The order is: ticket number, account tag with the flattened
	 * address and city, schedule, estimate and hours, unit or unit group, then the cut scope text.
	 * Any exception is printed and the text built so far is returned, so output can be partial.
	 */
	public String toStringVerbose( boolean isLandscape, boolean showEstimatedTime ) {
		String str = "";
		
		try {
			// Orientation picks the cut length: 30 characters in portrait, 65 in landscape.
			int SCOPE_LENGTH = SCOPE_PORTRAIT_LENGTH;
			if ( isLandscape ) { 
				SCOPE_LENGTH = SCOPE_LANDSCAPE_LENGTH;
			}
			// Hours default to "0" when totalHours is null.
			String hrs = "0"; 
			str = "Ticket #" + String.valueOf(this.ts_id) + "\n";
			String desc = "";
			
			// A 100-character scope in portrait becomes its first 30 characters plus "...", 33 in
			// all. A 20-character scope is kept whole and still gets "...". A null scope leaves
			// desc empty, so only a newline is added at the end.
			if ( this.scopeOfWork != null ) {
				if ( this.scopeOfWork.length() > SCOPE_LENGTH) {
					desc = this.scopeOfWork.substring(0, SCOPE_LENGTH) + "...";
				} else {
					desc = this.scopeOfWork.substring(0, this.scopeOfWork.length()) + "...";	
				}
			}
						
			// address on a single line
			String accountTag = "";
			if ( this.address != null ) {
				// The regex removes each CR and LF without putting a space in its place. An
				// address "12 Main St" + newline + "Suite 4" becomes "12 Main StSuite 4". This
				// local variable shadows the accountTag field, which is reached as
				// this.accountTag.
				accountTag = this.address.replaceAll("(\\r|\\n)", "");
			}
			// The address is shown only when the account tag field is non-null. Landscape puts the
			// tag and address on one line separated by two spaces; portrait splits them across two
			// lines. Both forms end in ", " to lead into the city.
			if ( this.accountTag != null ) {
				if ( isLandscape ) {
					str += this.accountTag + "  " + accountTag + ", ";
				} else {
					str += this.accountTag + "\n" + accountTag + ", ";
				}
			}
			
			// The city closes the address line. When city is null, the trailing ", " stays and no
			// newline is written, so the schedule or hours continue on that same line.
			if ( this.city != null ) { str += this.city + "\n"; }
			
			// In landscape the schedule is followed by two spaces so the hours share its line. In
			// portrait it gets its own line.
			if ( ( this.eDate != null ) && ( ! this.eDate.equals("") ) ) { 
				if ( isLandscape ) {
					str += this.eDate + "  ";
				} else {
					str += this.eDate + "\n";
				}
			}
			
			if ( this.totalHours != null ) { hrs = this.totalHours; }

			// With estimates on, the line reads like "Est: 2 / Hrs: 1.5", and a null estTime is
			// printed as 0. With estimates off, only "Hrs: 1.5" is written.
			if ( showEstimatedTime ) {
				if ( this.estTime != null ) {
					str += "Est: " + this.estTime + " / Hrs: " + hrs + "\n";
				} else {
					str += "Est: 0 / Hrs: " + hrs + "\n";
				}
			} else {
				
				str += "Hrs: " + hrs + "\n";
			}
			
			// if there is no unit (or it is blank), show the unit group
			if ( ( this.unit != null ) && ( ! this.unit.equalsIgnoreCase("") ) ) {
				str += this.unit + ": " + this.unitDescr + "\n";
			} else if ( ( this.unitGroup != null ) && ( ! this.unitGroup.equalsIgnoreCase("") ) ) {
				str += "Unit Group: " + this.unitGroup + "\n";
			}
			// The cut scope text is always the last line.
			str += desc + "\n";
		} catch (Exception e ) {
			e.printStackTrace();
		}
		return str;		
	}
	
	/**
	 * Same layout as the two-argument overload, plus an optional distance line placed just before
	 * the scope text. desc is declared outside the first try so the second try can still append
	 * it.
	 */
	public String toStringVerbose( boolean isLandscape, boolean showEstimatedTime, boolean showDistance ) {
		String str = "";
		String desc = "";		
		
		try {
			int SCOPE_LENGTH = SCOPE_PORTRAIT_LENGTH;
			if ( isLandscape ) { 
				SCOPE_LENGTH = SCOPE_LANDSCAPE_LENGTH;
			}
			String hrs = "0"; 
			str = "Ticket #" + String.valueOf(this.ts_id) + "\n";
	
			if ( this.scopeOfWork != null ) {
				if ( this.scopeOfWork.length() > SCOPE_LENGTH) {
					desc = this.scopeOfWork.substring(0, SCOPE_LENGTH) + "...";
				} else {
					desc = this.scopeOfWork.substring(0, this.scopeOfWork.length()) + "...";	
				}
			}
						
			// address on a single line
			String accountTag = "";
			if ( this.address != null ) {
				accountTag = this.address.replaceAll("(\\r|\\n)", "");
			}
			if ( this.accountTag != null ) {
				if ( isLandscape ) {
					str += this.accountTag + "  " + accountTag + ", ";
				} else {
					str += this.accountTag + "\n" + accountTag + ", ";
				}
			}
			
			if ( this.city != null ) { str += this.city + "\n"; }
			
			if ( ( this.eDate != null ) && ( ! this.eDate.equals("") ) ) { 
				if ( isLandscape ) {
					str += this.eDate + "  ";
				} else {
					str += this.eDate + "\n";
				}
			}
			
			if ( this.totalHours != null ) { hrs = this.totalHours; }

			if ( showEstimatedTime ) {
				if ( this.estTime != null ) {
					str += "Est: " + this.estTime + " / Hrs: " + hrs + "\n";
				} else {
					str += "Est: 0 / Hrs: " + hrs + "\n";
				}
			} else {
				
				str += "Hrs: " + hrs + "\n";
			}
			
			// if there is no unit (or it is blank), show the unit group
			if ( ( this.unit != null ) && ( ! this.unit.equalsIgnoreCase("") ) ) {
				str += this.unit + ": " + this.unitDescr + "\n";
			} else if ( ( this.unitGroup != null ) && ( ! this.unitGroup.equalsIgnoreCase("") ) ) {
				str += "Unit Group: " + this.unitGroup + "\n";
			}
			
		} catch (Exception e ) {
			e.printStackTrace();
			// If building the main part fails, the method returns at once, so neither the distance
			// line nor the scope text is added.
			return str;
		}

		try {
			// When distance is wanted, a null distanceFrom prints the "not available" placeholder.
			// Otherwise it prints "<distanceFrom> (<timeToDestination>)", and a null travel time
			// appears as "null" inside the parentheses.
			if ( showDistance ) {
				if ( this.getDistanceFrom() == null ) {
					str += "<distance calc not available>\n";
				} else {
					str += this.getDistanceFrom() + " (" + this.getTimeToDestination() + ")\n";					
				}
			}		
			// The scope text follows the distance line here, where the two-argument overload puts
			// it right after the unit line.
			str += desc + "\n";		
		} catch (Exception e ) {
			e.printStackTrace();
		}
		
		return str;		
	}	
	
	/**
	 * @return the part of eDate before the first space
	 */
	public String getScheduleDate() {
		String str = "";
		if ( ! this.eDate.equals("") ) {
			str = this.eDate.substring(0, this.eDate.indexOf(" "));
		}
		return str;
	}
	
	/**
	 * Local id, the one getHeader prints after "#".
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public long getTs_id() {
		return ts_id;
	}
	public void setTs_id(long ts_id) {
		this.ts_id = ts_id;
	}	
	
	public String getWorkOrder() {
		return workOrder;
	}
	public void setWorkOrder(String workOrder) {
		this.workOrder = workOrder;
	}	
	
	public String getjType() {
		return jType;
	}
	public void setjType(String jType) {
		this.jType = jType;
	}	
	
	public String geteDate() {
		return eDate;
	}	
	public void seteDate(String eDate) {
		this.eDate = eDate;
	}	
	
	public String geteDateOrig() {
		return eDateOrig;
	}	
	public void seteDateOrig(String eDateOrig) {
		this.eDateOrig = eDateOrig;
	}
		
	public String getCity() {
		return city;
	}	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getName() {		
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}	
	
	public long geteDate2() {
		return eDate2;
	}
	public void seteDate2(long eDate2) {
		this.eDate2 = eDate2;
	}	
	
	public long getMechId() {
		return mechId;
	}
	public void setMechId(long mechId) {
		this.mechId = mechId;
	}

	public String getMechName() {
		return mechName;
	}
	public void setMechName(String mechName) {
		this.mechName = mechName;
	}	

	public String getScopeOfWork() {
		return scopeOfWork;
	}
	public void setScopeOfWork(String scopeOfWork) {
		this.scopeOfWork = scopeOfWork;
	}	
	
	public String getdDate() {
		return dDate;
	}	
	public void setdDate(String dDate) {
		this.dDate = dDate;
	}

	public String getCaller() {
		return caller;
	}	
	public void setCaller(String caller) {
		this.caller = caller;
	}	
	
	public String getUnit() {
		return unit;
	}	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getUnitCat() {
		return unitCat;
	}	
	public void setUnitCat(String unitCat) {
		this.unitCat = unitCat;
	}	
	
	public String getUnitType() {
		return unitType;
	}	
	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}	
	
	public String getUnitSerial() {
		return unitSerial;
	}	
	public void setUnitSerial(String unitSerial) {
		this.unitSerial = unitSerial;
	}	
	
	public String getUnitDescr() {
		return unitDescr;
	}	
	public void setUnitDescr(String unitDescr) {
		this.unitDescr = unitDescr;
	}	

	public long getJobNum() {
		return jobNum;
	}	
	public void setJobNum(long jobNum) {
		this.jobNum = jobNum;
	}	
	
	/**
	 * Returns "" for null so callers can concatenate or call string methods without a check. The
	 * field itself stays null until a value is set.
	 */
	public String getResolution() {
		if ( resolution == null ) {
			return "";
		}
		return resolution;
	}	
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}	 
	
	/**
	 * Same null-to-empty rule as getResolution.
	 */
	public String getRecommendation() {
		if ( recommendation == null ) { 
			return "";
		}
		return recommendation;
	}	
	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}	
	
	/**
	 * Same null-to-empty rule as getResolution.
	 */
	public String getPartsUsed() {
		if ( partsUsed == null ) { 
			return "";
		}
		return partsUsed;
	}	
	public void setPartsUsed(String partsUsed) {
		this.partsUsed = partsUsed;
	}	
	
	public String getTotalHours() {
		return totalHours;
	}	
	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}	
	
	/**
	 * Returns "" while no en-route time has been stored.
	 */
	public String getEnrouteTime() {
		if ( enrouteTime == null ) {
			return "";
		} 
		return enrouteTime;		
	}	
	public void setEnrouteTime(String enrouteTime) {
		this.enrouteTime = enrouteTime;
	}	
	
	/**
	 * Returns "" while no on-site time has been stored.
	 */
	public String getOnSiteTime() {
		if ( onSiteTime == null ) {
			return "";
		}
		return onSiteTime;
	}	
	public void setOnSiteTime(String onSiteTime) {
		this.onSiteTime = onSiteTime;
	}	
	
	/**
	 * Written as a non-null check first, with the same effect as the other getters: null comes
	 * back as "".
	 */
	public String getCompletedTime() {
		if ( completedTime != null ) {
			return completedTime;
		}
		return "";
	}	
	public void setCompletedTime(String completedTime) {
		this.completedTime = completedTime;
	}	
	
	/**
	 * Returns "" while no completion date has been stored.
	 */
	public String getCompletedDate() {
		if ( completedDate == null ) {
			return "";		
		}
		return completedDate;
	}	
	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}
	
	public long getWorkComplete() {
		return workComplete;
	}
	public void setWorkComplete(long workComplete) {
		this.workComplete = workComplete;
	}
	
	public long getSyncComplete() {
		return syncComplete;
	}	
	public void setSyncComplete(long syncComplete) {
		this.syncComplete = syncComplete;
	}	
	
	public String getSyncDate() {
		return syncDate;
	}	
	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}
	
	public String getAddress() {
		return address;
	}	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;		
	}
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	public byte[] getSignature() {
		return signature;
	}
	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
	
	public String getCategory() {
		return category;
	}
	public void setCategory(String string) {
		this.category = string;
	}
	
	public String getAcctContact() {
		return acctContact;
	}
	public void setAcctContact(String acctContact) {
		this.acctContact = acctContact;		
	}
	
	public String getTravelHours() {
		return travelHours;
	}
	public void setTravelHours(String string) {
		this.travelHours = string;
	}
	
	public String getTravelMiles() {
		return travelMiles;
	}
	public void setTravelMiles(String string) {
		this.travelMiles = string;
	}
	
	public String getAcctRemarks() {
		return acctRemarks;
	}
	public void setAcctRemarks(String acctRemarks) {
		this.acctRemarks = acctRemarks;
	}

	public long getReadyToSync() {
		return readyToSync;
	}
	public void setReadyToSync(long readyToSync) {
		this.readyToSync = readyToSync;
	}
	
	/**
	 * Returns "" while no labor hours have been stored.
	 */
	public String getLaborHours() {
		if ( laborHours == null ) {
			return "";
		}
		return laborHours;
	}
	public void setLaborHours(String laborHours) {
		this.laborHours = laborHours;
	}
	
	/**
	 * Returns "" for null, which is why getHeader tests the field instead of this getter to choose
	 * its layout.
	 */
	public String getAccountId() {
		if ( accountId == null ) {
			return "";
		}
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	/**
	 * Defaults to the text "0" rather than "", unlike most other null-safe getters here.
	 */
	public String getStartingMileage() {
		if ( startingMileage == null ) {
			return "0";
		}
		return startingMileage;
	}
	public void setStartingMileage(String startingMileage) {
		this.startingMileage = startingMileage;
	}
	
	/**
	 * Defaults to the text "0", matching getStartingMileage.
	 */
	public String getEndingMileage() {
		if ( endingMileage == null ) {
			return "0";
		}
		return endingMileage;
	}
	public void setEndingMileage(String endingMileage) {
		this.endingMileage = endingMileage;
	}
	
	/**
	 * The "" default applies only through this getter. toStringVerbose reads the field directly
	 * and leaves out the address when it is null.
	 */
	public String getAccountTag() {
		if ( accountTag == null ) {
			return "";
		}
		return accountTag;
	}
	public void setAccountTag(String accountTag) {
		this.accountTag = accountTag;		
	}
	
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	
	public String getIsEdited() {
		return isEdited;
	}
	public void setIsEdited(String isEdited) {
		this.isEdited = isEdited;
	}
				
	/**
	 * Returns the live list, so changes made through it show up in the ticket and in any later
	 * addInventory calls.
	 */
	public List<InventoryItem> getInventory() {
		return inventory;
	}
	/**
	 * Replaces the list reference. Later addInventory calls append to the passed list, and a null
	 * argument makes addInventory throw NullPointerException.
	 */
	public void setInventory(List<InventoryItem> inventory) {
		this.inventory = inventory;
	}
	public void addInventory (InventoryItem i) {
		this.inventory.add(i);
		
	}
	
	public List<TFMLocation> getLocations() {
		return locations;
	}
	/**
	 * Replaces the list reference. A null argument makes addLocation throw NullPointerException.
	 */
	public void setLocations(List<TFMLocation> locations) {
		this.locations = locations;
	}
	public void addLocation (TFMLocation l) {
		this.locations.add(l);		
	}
	
	public List<TicketPic> getPictures() {
		return pictures;
	}
	/**
	 * Replaces the list reference. A null argument makes addPicture throw NullPointerException.
	 */
	public void setPictures(List<TicketPic> pictures) {
		this.pictures = pictures;
	}
	public void addPicture (TicketPic p) {
		this.pictures.add(p);		
	}
	
	public List<TicketAuditResult> getChecklists() {
		return checklists;
	}
	/**
	 * Replaces the list reference. A null argument makes addCheckList throw NullPointerException.
	 */
	public void setChecklists(List<TicketAuditResult> checklists) {
		this.checklists = checklists;
	}
	public void addCheckList (TicketAuditResult cl) {
		this.checklists.add(cl);
	}	
	
	public String getUnitGroup() {
		return unitGroup;
	}
	public void setUnitGroup(String unitGroup) {
		this.unitGroup = unitGroup;
	}

	public String getOtherExpense() {
		return otherExpense;
	}
	public void setOtherExpense(String otherExpense) {
		this.otherExpense = otherExpense;
	}
	
	public String getTollExpense() {
		return tollExpense;
	}
	public void setTollExpense(String tollExpense) {
		this.tollExpense= tollExpense;
	}	
	
	public long getUnitChanged() {		
		return unitChanged;
	}
	public void setUnitChanged(long unitChanged) {
		this.unitChanged = unitChanged;
	}
	
	public String getDowntime() {
		return downtime;
	}
	public void setDowntime(String downtime) {
		this.downtime = downtime;
	}

	public String getEstTime() {
		return estTime;
	}
	public void setEstTime(String estTime) {
		this.estTime = estTime;
	}
		
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCustom01() {
		return custom01;
	}
	public void setCustom01(String custom01) {
		this.custom01 = custom01;
	}

	public String getCustom02() {
		return custom02;
	}
	public void setCustom02(String custom02) {
		this.custom02 = custom02;
	}

	public String getCustom03() {
		return custom03;
	}
	public void setCustom03(String custom03) {
		this.custom03 = custom03;
	}

	public String getCustom04() {
		return custom04;
	}
	public void setCustom04(String custom04) {
		this.custom04 = custom04;
	}

	public String getCustom05() {
		return custom05;
	}
	public void setCustom05(String custom05) {
		this.custom05 = custom05;
	}	

	public long getCustom06() {
		return custom06;
	}
	public void setCustom06(long custom06) {
		this.custom06 = custom06;
	}
	
	public long getCustom07() {
		return custom07;
	}
	public void setCustom07(long custom07) {
		this.custom07 = custom07;
	}

	public long getCustom08() {
		return custom08;
	}
	public void setCustom08(long custom08) {
		this.custom08 = custom08;
	}

	public long getCustom09() {
		return custom09;
	}
	public void setCustom09(long custom09) {
		this.custom09 = custom09;
	}

	public long getCustom10() {
		return custom10;
	}
	public void setCustom10(long custom10) {
		this.custom10 = custom10;
	}

	public String getSignatureText() {
		return signatureText;
	}
	public void setSignatureText(String signatureText) {
		this.signatureText = signatureText;
	}
		
	/**
	 * Backed by the customerName field declared just below. A field's position in the class body
	 * has no effect on its use.
	 */
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	private String customerName;
	
	public String getContractType() {
		return contractType;
	}
	public void setContractType(String contractType) {
		this.contractType = contractType;
	}
	
	public String getUnitManufacturer() {
		return unitManufacturer;
	}
	public void setUnitManufacturer(String unitManufacturer) {
		this.unitManufacturer = unitManufacturer;
	}

	public String getUnitBuilding() {
		return unitBuilding;
	}
	public void setUnitBuilding(String unitBuilding) {
		this.unitBuilding = unitBuilding;
	}
	
	public String getUnitState() {
		return unitState;
	}
	public void setUnitState(String unitState) {
		this.unitState = unitState;
	}

	public boolean isHistorical() {
		return isHistorical;
	}
	public void setHistorical(boolean isHistorical) {
		this.isHistorical = isHistorical;
	}

	public long getCreatedLocal() {
		return createdLocal;
	}
	public void setCreatedLocal(long createdLocal) {
		this.createdLocal = createdLocal;
	}
	
	/**
	 * Returns the text "0" when no overtime is stored, matching the mileage getters.
	 */
	public String getOvertime() {
		if ( overtime == null ) {
			return "0";
		}
		return overtime;
	}
	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}
	
	/**
	 * Returns the stored array itself, as getSignature does, so writing into it changes the
	 * ticket.
	 */
	public byte[] getTechSignature() {
		return techSignature;
	}
	public void setTechSignature(byte[] techSignature) {
		this.techSignature = techSignature;
	}
		
	public String getZoneExpense() {
		return zoneExpense;
	}
	public void setZoneExpense(String zoneExpense) {
		this.zoneExpense = zoneExpense;
	}
	
	public String getBreakStart() {
		return breakStart;
	}
	public void setBreakStart(String breakStart) {
		this.breakStart = breakStart;
	}

	public String getBreakEnd() {
		return breakEnd;
	}
	public void setBreakEnd(String breakEnd) {
		this.breakEnd = breakEnd;
	}

	public String getCallerPhone() {
		return callerPhone;
	}
	public void setCallerPhone(String callerPhone) {
		this.callerPhone = callerPhone;
	}
	
	public long getChargeable() {
		return chargeable;
	}
	public void setChargeable(long chargeable) {
		this.chargeable = chargeable;
	}
	
	public long getAcctRol() {
		return acctRol;
	}
	public void setAcctRol(long acctRol) {
		this.acctRol = acctRol;
	}
		
	public long getBranchID() {
		return branchID;
	}
	public void setBranchID(long branchID) {
		this.branchID = branchID;
	}
	
	public String getDoubleTime() {
		return doubleTime;
	}
	public void setDoubleTime(String doubleTime) {
		this.doubleTime = doubleTime;
	}
	
	public String getNtTime() {
		return ntTime;
	}
	public void setNtTime(String ntTime) {
		this.ntTime = ntTime;
	}
		
	public String getRegTrav() {
		return regTrav;
	}
	public void setRegTrav(String regTrav) {
		this.regTrav = regTrav;
	}
	
	public String getOvertimeTrav() {
		return overtimeTrav;
	}
	public void setOvertimeTrav(String overtimeTrav) {
		this.overtimeTrav = overtimeTrav;
	}
	
	public String getNtTrav() {
		return ntTrav;
	}
	public void setNtTrav(String ntTrav) {
		this.ntTrav = ntTrav;
	}
	
	public String getDoubleTimeTrav() {
		return doubleTimeTrav;
	}
	public void setDoubleTimeTrav(String doubleTimeTrav) {
		this.doubleTimeTrav = doubleTimeTrav;
	}

	public long getLid() {
		return lid;
	}
	public void setLid(long lid) {
		this.lid = lid;
	}
	
	public long getlType() {
		return lType;
	}
	public void setlType(long lType) {
		this.lType = lType;
	}
	
	public long getLelev() {
		return lelev;
	}
	public void setLelev(long lelev) {
		this.lelev = lelev;
	}	
	
	public long getESyncDate() {
		return eSyncDate;
	}
	public void setESyncDate(long eSyncDate) {
		this.eSyncDate = eSyncDate;
	}
	
	public String getTfmCustom1() {
		return tfmCustom1;
	}
	public void setTfmCustom1(String tfmCustom1) {
		this.tfmCustom1 = tfmCustom1;
	}
	
	public String getTfmCustom2() {
		return tfmCustom2;
	}
	public void setTfmCustom2(String tfmCustom2) {
		this.tfmCustom2 = tfmCustom2;
	}

	public String getTfmCustom3() {
		return tfmCustom3;
	}
	public void setTfmCustom3(String tfmCustom3) {
		this.tfmCustom3 = tfmCustom3;
	}

	public long getTfmCustom4() {
		return tfmCustom4;
	}
	public void setTfmCustom4(long tfmCustom4) {
		this.tfmCustom4 = tfmCustom4;
	}

	public long getTfmCustom5() {
		return tfmCustom5;
	}
	public void setTfmCustom5(long tfmCustom5) {
		this.tfmCustom5 = tfmCustom5;
	}
		
	public long getOnMaintenance() {
		return onMaintenance;
	}
	public void setOnMaintenance(long onMaintenance) {
		this.onMaintenance = onMaintenance;
	}

	public long getAccountHasDispatchAlert() {
		return accountHasDispatchAlert;
	}
	public void setAccountHasDispatchAlert(long accountHasDispatchAlert) {
		this.accountHasDispatchAlert = accountHasDispatchAlert;
	}

	public long getAccountDispatchAlertID() {
		return accountDispatchAlertID;
	}
	public void setAccountDispatchAlertID(long accountDispatchAlertID) {
		this.accountDispatchAlertID = accountDispatchAlertID;
	}

	public String getDispatchAlertType() {
		return dispatchAlertType;
	}
	public void setDispatchAlertType(String dispatchAlertType) {
		this.dispatchAlertType = dispatchAlertType;
	}

	public String getDispatchAlertCommments() {
		return dispatchAlertCommments;
	}
	public void setDispatchAlertCommments(String dispatchAlertCommments) {
		this.dispatchAlertCommments = dispatchAlertCommments;
	}
		
	public String getSalesSource() {
		return salesSource;
	}
	public void setSalesSource(String salesSource) {
		this.salesSource = salesSource;
	}

	public long getJobTypeID() {
		return jobTypeID;
	}
	public void setJobTypeID(long jobTypeID) {
		this.jobTypeID = jobTypeID;
	}	
		
	public String getMileageExpense() {
		return mileageExpense;
	}
	public void setMileageExpense(String string) {
		this.mileageExpense = string;
	}	
	
	public long getWageCategoryID() {
		return wageCategoryID;
	}
	public void setWageCategoryID(long wageCategoryID) {
		this.wageCategoryID = wageCategoryID;
	}
		
	public int getJobPhase() {
		return jobPhase;
	}
	public void setJobPhase(int jobPhase) {
		this.jobPhase = jobPhase;
	}

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	public long getNatureIsExistingJob() {
		return natureIsExistingJob;
	}
	public void setNatureIsExistingJob(long natureIsExistingJob) {
		this.natureIsExistingJob = natureIsExistingJob;
	}
	
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	
	public String getResolveSource() {
		return resolveSource;
	}
	public void setResolveSource(String resolveSource) {
		this.resolveSource = resolveSource;
	}
	
	public long getOnCreditHold() {
		return onCreditHold;
	}
	public void setOnCreditHold(long onCreditHold) {
		this.onCreditHold = onCreditHold;
	}

	public String getAccountCustom1() {
		return accountCustom1;
	}
	public void setAccountCustom1(String accountCustom1) {
		this.accountCustom1 = accountCustom1;
	}

	public String getAccountCustom2() {
		return accountCustom2;
	}
	public void setAccountCustom2(String accountCustom2) {
		this.accountCustom2 = accountCustom2;
	}

	public String getAccountCustom3() {
		return accountCustom3;
	}
	public void setAccountCustom3(String accountCustom3) {
		this.accountCustom3 = accountCustom3;
	}

	public String getAccountCustom4() {
		return accountCustom4;
	}
	public void setAccountCustom4(String accountCustom4) {
		this.accountCustom4 = accountCustom4;
	}

	public String getAccountCustom5() {
		return accountCustom5;
	}
	public void setAccountCustom5(String accountCustom5) {
		this.accountCustom5 = accountCustom5;
	}

	public String getJobTechAlert() {
		return jobTechAlert;
	}
	public void setJobTechAlert(String jobTechAlert) {
		this.jobTechAlert = jobTechAlert;
	}

	public String getJobComments() {
		return jobComments;
	}
	public void setJobComments(String jobComments) {
		this.jobComments = jobComments;
	}

	public String getJobTFMCustom1() {
		return jobTFMCustom1;
	}
	public void setJobTFMCustom1(String jobTFMCustom1) {
		this.jobTFMCustom1 = jobTFMCustom1;
	}

	public String getJobTFMCustom2() {
		return jobTFMCustom2;
	}
	public void setJobTFMCustom2(String jobTFMCustom2) {
		this.jobTFMCustom2 = jobTFMCustom2;
	}

	public String getJobTFMCustom3() {
		return jobTFMCustom3;
	}
	public void setJobTFMCustom3(String jobTFMCustom3) {
		this.jobTFMCustom3 = jobTFMCustom3;
	}

	public long getJobTFMCustom4() {
		return jobTFMCustom4;
	}
	public void setJobTFMCustom4(long jobTFMCustom4) {
		this.jobTFMCustom4 = jobTFMCustom4;
	}

	public long getJobTFMCustom5() {
		return jobTFMCustom5;
	}
	public void setJobTFMCustom5(long jobTFMCustom5) {
		this.jobTFMCustom5 = jobTFMCustom5;
	}
	
	public String getReg() {
		return reg;
	}
	public void setReg(String reg) {
		this.reg = reg;
	}

	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	
	public float getLattitude() {
		return lattitude;
	}
	/**
	 * The parameter is spelled latitude, but it is stored in the field named lattitude.
	 */
	public void setLattitude(float latitude) {
		this.lattitude = latitude;
	}
	
	/**
	 * A null result is the signal the three-argument toStringVerbose uses to print its "not
	 * available" placeholder.
	 */
	public String getDistanceFrom() {
		return distanceFrom;
	}
	public void setDistanceFrom(String distanceFrom) {
		this.distanceFrom = distanceFrom;
	}
	
	/**
	 * Printed in parentheses after the distance by the three-argument toStringVerbose. It is only
	 * read there when distanceFrom is non-null.
	 */
	public String getTimeToDestination() {
		return timeToDestination;
	}
	public void setTimeToDestination(String timeToDestination) {
		this.timeToDestination = timeToDestination;
	}
	
	/**
	 * Numeric twin of distanceFrom. Nothing in this class keeps the two in step, so each must be
	 * set on its own.
	 */
	public double getDistanceFromNumber() {
		return distanceFromNumber;
	}
	public void setDistanceFromNumber(double distanceFromNumber) {
		this.distanceFromNumber = distanceFromNumber;
	}

	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
