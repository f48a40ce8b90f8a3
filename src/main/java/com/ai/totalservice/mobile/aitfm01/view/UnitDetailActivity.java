/*
 * Shows the units tied to one service ticket as plain text in a single TextView. setupActivity()
 * takes the ticket and tab from the launching intent, or falls back to the values onPause() saved
 * in default shared preferences. It then calls updateUnit(), which builds one block per unit with
 * compileUnitInfo() and appends each unit's custom info rows from getUnitDetails(). Every step
 * catches its own exceptions and logs them with LogManager, so failures leave text missing rather
 * than stopping the activity.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;

import java.util.List;

public class UnitDetailActivity extends Activity {

	/**
	 * Source of the unit group or unit shown; it is also handed back to TicketDetailActivity when
	 * the home button is pressed.
	 */
	private Ticket ticket;
	/**
	 * Set in onRestart() and cleared in onResume(), so setupActivity() reruns only when coming
	 * back from the stopped state; on a first launch onCreate() has already run it.
	 */
	private boolean isActivityRestarting;
	/**
	 * Not read here except to persist it and pass it back to TicketDetailActivity; -1 means the
	 * intent carried no tab.
	 */
	private int chosenTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_detail);
		TFM3App.setLastActivity(this);;
		setupActivity();
	}
	
	@Override
	protected void onDestroy() {
		TFM3App.getDB().close();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	
		// store the ticket id and chosen tab so setupActivity() can restore them when the intent has none
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			// A null ticket makes getTs_id() throw, which is caught and logged, and then the tab
			// below is not stored either.
			editor.putLong("UNIT_DETAIL_TICKET_ID", this.ticket.getTs_id());
			editor.commit();		
			editor.putInt("UNIT_DETAIL_CHOSEN_TAB", this.chosenTab);
			editor.commit();
		}catch(Exception ex){
			LogManager.insertLog("onPause(UnitDetailActivity)",ex.getMessage(),this);
		}		
	}
	
	@Override
	protected void onRestart() {
		// Flag is set before super.onRestart() so it is already true when onResume() runs next.
		isActivityRestarting = true;
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		if (isActivityRestarting) {
			setupActivity();
			isActivityRestarting = false;
		}
		super.onResume();
	}
	
	
	private void setupActivity() {
		try {
			Intent intent = getIntent();
			this.ticket = (Ticket) intent.getSerializableExtra("Ticket");
			// -1 is the sentinel that triggers the preference fallback below.
			this.chosenTab = intent.getIntExtra("tab", -1);
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
					
			if (this.ticket == null) {
				// With nothing saved, the lookup is made with id 0.
				this.ticket = TSFunction.getTicketByID(preferences.getLong("UNIT_DETAIL_TICKET_ID", 0), this);
			}
			if (this.chosenTab == -1) {
				// Falls back to tab 0 when no tab was ever saved.
				this.chosenTab = preferences.getInt("UNIT_DETAIL_CHOSEN_TAB", 0);
			}
			
			TextView unitDetails = (TextView) findViewById(R.id.unitDetails);
			updateUnit(unitDetails);
			
		}catch(Exception ex){
			LogManager.insertLog("setupActivity(UnitDetailActivity)",ex.getMessage(),this);
		}
	}
	
	// fills the TextView with the ticket's unit group or single unit
	public void updateUnit(TextView unitDetails) {
		try {
			
			StringBuilder details = new StringBuilder();
			
			// A non-empty unit group takes precedence over a single unit. For group "A" with two
			// units, the text is "Unit Group: A\n" followed by two unit blocks, each ending in a
			// blank line.
			if (ticket.getUnitGroup().length() != 0 ) {
				details.append("Unit Group: " + ticket.getUnitGroup() + "\n");
				// Units are matched by both the ticket's account id and its group name.
				List <Unit> unitGroup = TFM3App.getDB().getUnitsByGroup(this.ticket.getAccountId(), this.ticket.getUnitGroup());
				if (unitGroup.size() > 0) {
					for (Unit u: unitGroup) {
						details.append(compileUnitInfo(u) + "\n\n");
					}
				}
			} else if (ticket.getUnit() != null && ticket.getUnit().length() > 0) {
				// getUnit() returns null if the lookup throws, and compileUnitInfo() then logs and
				// returns "", so only a newline is shown.
				Unit unit = getUnit(ticket.getUnit());
				details.append(compileUnitInfo(unit) + "\n");
			} 
			
			// If an exception occurs earlier, this line is skipped and the TextView keeps its
			// previous text.
			unitDetails.setText(details.toString());
			
		}catch(Exception ex){
			LogManager.insertLog("updateUnit(UnitDetailActivity)",ex.getMessage(),this);
		}
	}
	
	public String compileUnitInfo (Unit unit) {
		
		// Stays empty if any step below throws, so a partly built block is discarded rather than
		// shown.
		String unitInfo = "";
		try {
			
			StringBuilder details = new StringBuilder();
			
			// The leading newline separates this block from the previous unit's block.
			details.append("\n");
			
			// Each field is added only when non-null and non-empty; every field after the unit id
			// starts with its own newline.
			if (unit.getUnitID() != null && unit.getUnitID().length() > 0) {
				details.append("Unit: " + unit.getUnitID());
			}
			if (unit.getDescription() != null && unit.getDescription().length() > 0) {
				details.append("\nDescription: " + unit.getDescription());
			}
			if (unit.getSerial() != null && unit.getSerial().length() > 0) {
				details.append("\nSerial: " + unit.getSerial());
			}
			if (unit.getCategory() != null && unit.getCategory().length() > 0) {
				details.append("\nCategory: " + unit.getCategory());
			}
			if (unit.getType() != null && unit.getType().length() > 0) {
				details.append("\nType: " + unit.getType());
			}
			if (unit.getManufacturer() != null && unit.getManufacturer().length() > 0) {
				details.append("\nManufacturer: " + unit.getManufacturer());
			}
			if (unit.getBuilding() != null && unit.getBuilding().length() > 0) {
				details.append("\nBuilding: " + unit.getBuilding());
			}
			if (unit.getUnitState() != null && unit.getUnitState().length() > 0) {
				details.append("\nState: " + unit.getUnitState());
			}
			if (unit.getInstallDate() != null && unit.getInstallDate().length() > 0) {
				// Date fields are passed through TSFunction.parseTimeOutOfDate() before display.
				details.append("\nInstall Date: " + TSFunction.parseTimeOutOfDate(unit.getInstallDate()));
			}
			if (unit.getInstalledBy() != null && unit.getInstalledBy().length() > 0) {
				details.append("\nInstalled By: " + unit.getInstalledBy());
			}
			if (unit.getServiceSince() != null && unit.getServiceSince().length() > 0) {
				details.append("\nIn Service Since: " + TSFunction.parseTimeOutOfDate(unit.getServiceSince()));
			}
			if (unit.getServiceLast() != null && unit.getServiceLast().length() > 0) {
				details.append("\nLast Serviced: " + TSFunction.parseTimeOutOfDate(unit.getServiceLast()));
			}
			if (unit.getRemarks() != null && unit.getRemarks().length() > 0) {
				details.append("\nRemarks: " + unit.getRemarks());
			}
			
			// Custom info is looked up again from the unit's string id rather than from the Unit
			// object passed in.
			details.append(getUnitDetails(unit.getUnitID()));
			
			unitInfo = details.toString();
			
		} catch (Exception ex) {
			LogManager.insertLog("compileUnitInfo(UnitDetailActivity)",ex.getMessage(),this);
		}
		
		return unitInfo;
	}
	
	public String getUnitDetails (String unitID) {
		
		StringBuilder unitDetailsText = new StringBuilder();
		try {
			// The unit is reloaded so its database id can be used to fetch detail rows; if the
			// load fails, an empty string is returned.
			Unit unit = TFM3App.getDB().getUnit(unitID);
			List<UnitDetail> details = TFM3App.getDB().getUnitDetails(unit.getId());
			// For details Color=Red and Size=L, the result is "\nCustom Info: \n    Color: Red\n\n
			// Size: L\n".
			if (details.size() > 0) {
				unitDetailsText.append("\n");
				unitDetailsText.append("Custom Info: ");
				for (UnitDetail detail: details) {
					unitDetailsText.append("\n");
					unitDetailsText.append("    " + detail.getDescription() + ": " + detail.getValue());
					unitDetailsText.append("\n");
				}
			}
			
		} catch (Exception ex) {
			LogManager.insertLog("getUnitDetails(UnitDetailActivity)",ex.getMessage(),this);
		}
	
		return unitDetailsText.toString();
	}
	
	public Unit getUnit (String unitID) {
		// Returns null when the database lookup throws.
		Unit unit = null;
		try {
			unit = TFM3App.getDB().getUnit(unitID);
		}catch (Exception ex) {
			LogManager.insertLog("getUnit(UnitDetailActivity)",ex.getMessage(),this);
		}
		return unit;
	}
	
	// sets up the action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.unit_detail, menu);
		// Enabling the home button makes the android.R.id.home case below reachable.
		getActionBar().setHomeButtonEnabled(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_sync:
			// go to sync activity
			TSFunction.openSyncActivity(this, false);
			return true;

		case R.id.action_settings:
			// go to settings page
			startActivity(new Intent(this, GroupSettingsActivity.class));
			return true;

		case R.id.action_help:
			// go to help page
			startActivity(new Intent(this, HelpActivity.class));
			return true;

		case android.R.id.home:
			// Starts TicketDetailActivity with the same ticket and tab instead of finishing, so
			// the earlier tab choice is restored there.
			Intent unitDetail = new Intent(this, TicketDetailActivity.class);
			unitDetail.putExtra("Ticket", this.ticket);
			unitDetail.putExtra("tab", this.chosenTab);
			startActivity(unitDetail);
			return true;
			
		}
		// Items not handled above fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

}
