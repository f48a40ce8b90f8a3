/*
 * Lets a technician create a service ticket for an account, either from scratch or as a follow-up
 * to an existing ticket. onCreate restores the account, unit or unit group, scope of work and
 * schedule from the intent or from default SharedPreferences, and onPause writes them back, so the
 * form survives leaving and returning. Saving first checks that the device is online and that the
 * account and scope are filled in. It then takes one of two routes: the ticket is posted as JSON
 * to the server and stored locally under the returned number, or a next ticket number is fetched
 * and the ticket is built and stored locally. Date and time picks arrive as local broadcasts,
 * which are only received between onResume and onPause.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMResponseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class NewTicketActivity extends Activity {

	/**
	 * Currently selected account; null until one is chosen or restored, and requiredFieldsAreValid
	 * refuses to save while it is null.
	 */
	Account acct;
	/**
	 * Currently selected unit, or a Unit with isGroupOnly() true that carries only a group name;
	 * onPause persists whichever of the two it is.
	 */
	Unit unit;
	/**
	 * Source ticket when this screen is making a follow-up; a non-null value switches both save
	 * routes to createFollowUpTicket, which edits this object in place.
	 */
	private Ticket ticket;
	/**
	 * Ticket built by beginCreateServerTicket before the server call; saveLocalServerTicket later
	 * reads it to store the ticket under the number the server returned.
	 */
	private Ticket prepTicket;
	private MasterSyncController syncCtrl;
	/**
	 * Starts true so ordinary pauses show no warning; back, sync, settings, help and home set it
	 * false, and nothing in this class sets it back to true.
	 */
	public boolean skipTicketWarnings = true;
	private String userName;
	private long userID;

	public static final String TAG = "NewTicketActivity";

	public static final String SCHEDULE_TIME = "schedule_time";
	public static final String SCHEDULE_DATE = "schedule_date";
	public static final String ACCOUNT_ID = "account_id";
	public static final String UNIT_ID = "unit_id";
	public static final String UNIT_GROUP = "unit_group";
	public static final String TICKET_ID = "follow_up_ticket_id";
	public static final String SCOPE_OF_WORK = "scope_of_work";
	/**
	 * Caller text put on every new ticket; the trailing space is part of the stored value.
	 */
	public static final String NEW_TICKET_CALLER_DEFAULT = "Contract ";

	private Context context;

	private CalendarView cal;
	/**
	 * Date chosen in the calendar dialog but not yet applied; "Set Date" copies it into the
	 * schedule date view.
	 */
	private String schedDate;
	/**
	 * Last dialog made by dateDialogBox, kept so the calendar listener can retitle it with the
	 * chosen date.
	 */
	private AlertDialog dateDialog;
	/**
	 * MM/dd/yyyy in the default locale, used both to parse the shown date for the calendar and to
	 * format the calendar's selection.
	 */
	SimpleDateFormat dfDate;

	private BroadcastReceiver localBroadcastReceiver;
	private ProgressDialog progressDialog;

	/**
	 * Per-activity Volley queue used only by requestNextTicketNumber; the server-create route uses
	 * the application-wide queue instead.
	 */
	RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_ticket);
		context = this;
		// Clears the ticket list's saved scroll position, so the list starts fresh after a ticket
		// is created here.
		TFM3App.clearTicketListScrollIndex();

		// Everything below runs inside one try block, so an exception at any step skips the
		// remaining setup, including creation of the request queue.
		try {
			TFM3App.setLastActivity(this);

			Intent intent = getIntent();
			localBroadcastReceiver = new LocalBroadcastReceiver();
			syncCtrl = new MasterSyncController(context);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			userName = prefs.getString("USER_NAME", "");
			userID = prefs.getLong("USER_ID", 0);
			long defaultAccountID = prefs.getLong(ACCOUNT_ID, 0);
			long defaultUnitID = prefs.getLong(UNIT_ID, 0);
			long defaultTicketID = prefs.getLong(TICKET_ID, 0);
			String defaultUnitGroup = prefs.getString(UNIT_GROUP, null);
			String defaultScope = prefs.getString(SCOPE_OF_WORK, "");

			Button btnUnit = (Button) this.findViewById(R.id.buttonGetAccounts);

			// A ticket passed in the intent wins; otherwise a follow-up ticket id left in
			// preferences by onPause reloads the ticket from the database.
			ticket = (Ticket) intent.getSerializableExtra("Ticket");
			if (ticket == null) {
				if (defaultTicketID != 0) {
					loadTicket(defaultTicketID);
				}
			}
			// Follow-up mode: the account is found by the ticket's account id string, and the unit
			// either by name within that account or, when the ticket has a unit group, as a
			// group-only Unit; the unit button is left as the layout defines it.
			if (ticket != null) {
				// load previous account, unit and scope of work
				String accountTag = ticket.getAccountId();
				acct = loadAccountByAcctID(accountTag);
				updateAccount(false);
				String ugroup = ticket.getUnitGroup();
				if (ugroup.equals("")) {
					unit = loadUnitByAcctAndName(acct.getId(), ticket.getUnit());
					updateUnit(false);
				} else {
					unit = new Unit();
					unit.setGroupOnly(true);
					unit.setGroup(ticket.getUnitGroup());
					updateUnit(false);
				}
				// Prefixes the scope with the source ticket number and its original scope,
				// replacing any scope saved in preferences.
				defaultScope = "Follow up on Ticket #" + ticket.getTs_id()
						+ " " + ticket.getScopeOfWork();
			} else {
				// New-ticket mode: an account handed in by the intent clears any remembered unit,
				// while an account restored from preferences keeps the remembered unit.
				acct = (Account) intent.getSerializableExtra("Account");
				if (acct != null) {
					updateAccount(true);
				} else {
					if (defaultAccountID != 0) {
						acct = loadAccount(defaultAccountID);
						if (acct.getId() != 0) {
							updateAccount(false);
						}
					}
				}
				// The unit id and unit group are applied in order, so a non-empty saved group
				// replaces a unit loaded by id; setUnit clears the other key, which keeps both
				// from normally being saved at once.
				if (defaultUnitID != 0) {
					unit = loadUnit(defaultUnitID);
					if (unit.getId() != 0) {
						updateUnit(false);
					}
				}
				if (defaultUnitGroup != null) {
					if (!defaultUnitGroup.equals("")) {
						unit = new Unit();
						unit.setGroupOnly(true);
						unit.setGroup(defaultUnitGroup);
						updateUnit(false);
					}
				}
				btnUnit.setVisibility(View.VISIBLE);
			}

			EditText et = (EditText) this.findViewById(R.id.scope);
			et.setText(defaultScope);

			TextView labelScope = (TextView) this.findViewById(R.id.label_scope);
			// Tapping the scope label focuses the scope field, puts the cursor after the last
			// character and opens the soft keyboard.
			labelScope.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText et = (EditText) findViewById(R.id.scope);
					et.requestFocus();
					int pos = et.getText().length();
					et.setSelection(pos, pos);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(et, 0);
				}
			});

			TextView tvScheduleTime = (TextView) this.findViewById(R.id.schedule_time);
			String defaultSchedTime = prefs.getString(SCHEDULE_TIME, "");
			tvScheduleTime.setText(defaultSchedTime);

			TextView tvScheduleDate = (TextView) this.findViewById(R.id.schedule_date);
			String defaultSchedDate = prefs.getString(SCHEDULE_DATE, "");
			tvScheduleDate.setText(defaultSchedDate);

			// An empty saved date or time is replaced with today's date or the current time
			// rounded to 15 minutes.
			if (defaultSchedDate.length() == 0) {
				String currdate = TSFunction.getCurrentDate(this);
				tvScheduleDate.setText(currdate);
			}
			if (defaultSchedTime.length() == 0) {
				// get the current time
				String currTime = TSFunction.getCurrentTime(this);
				String rndTime = TSFunction.roundTimeStamp(currTime, 15,
						context);
				tvScheduleTime.setText(rndTime);
			}

			// Compares the saved schedule with the current time rounded to 15 minutes; a schedule
			// that is already in the past is reset to now, and when the saved text does not parse
			// the fields are left as set above.
			Date currentTimeStamp = TFMDate.roundTimeStampToMinute(
					TFMDate.formatDateTimeWithSeconds(TFMDate
							.getCurrentDateTime()), 15);
			String dateTimeStr = defaultSchedDate + " " + defaultSchedTime;
			Date schedDateTime = TFMDate.parseDate(dateTimeStr);

			if (schedDateTime != null) {
				if (schedDateTime.before(currentTimeStamp)) {
					String currdate = TSFunction.getCurrentDate(this);
					tvScheduleDate.setText(currdate);
					String currTime = TSFunction.getCurrentTime(this);
					String rndTime = TSFunction.roundTimeStamp(currTime, 15,
							context);
					tvScheduleTime.setText(rndTime);
				}
			}

			// hide soft keyboard when user clicks on linear layout 
			LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutNewTicket);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View view = getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			});

			// date formatting for date picker
			dfDate = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			// queue for returning next ticket number
			queue = Volley.newRequestQueue(this);
			queue.start();

		} catch (Exception ex) {
			// Any failure in setup is only logged, so the screen may still open partly filled in.
			LogManager.insertLog("onCreate(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Stops the activity's queue if onCreate got far enough to create it, then closes the shared
	 * database handle from TFM3App and frees memory.
	 */
	@Override
	protected void onDestroy() {
		if (queue != null) {
			queue.stop();
		}
		// close database
		TFM3App.getDB().close();
		TSFunction.freeMemory();
		super.onDestroy();
	}

	/**
	 * Returns a fresh, empty Account if the lookup throws; onCreate checks getId() against 0
	 * before showing the result.
	 */
	private Account loadAccount(long id) {
		Account a = new Account();
		try {
			a = TFM3App.getDB().getAccountByID(id);
		} catch (Exception ex) {
			LogManager.insertLog("loadAccount(NewTicketActivity)", ex.getMessage(), this);
		}
		return a;
	}

	/**
	 * Looks an account up by its account id string, as stored on a ticket; falls back to an empty
	 * Account when the lookup throws.
	 */
	private Account loadAccountByAcctID(String acctid) {
		Account a = new Account();
		try {
			a = TFM3App.getDB().getAccountByAccountID(acctid);
		} catch (Exception ex) {
			LogManager.insertLog("loadAccountByAcctID(NewTicketActivity)", ex.getMessage(), this);
		}
		return a;
	}

	/**
	 * Looks a unit up by numeric id and falls back to an empty Unit on exceptions.
	 */
	private Unit loadUnit(long id) {
		Unit u = new Unit();
		try {
			u = TFM3App.getDB().getUnit(id);
		} catch (Exception ex) {
			LogManager.insertLog("loadUnit(NewTicketActivity)", ex.getMessage(), this);
		}
		return u;
	}

	/**
	 * Finds a unit by account id and unit name, as a follow-up ticket stores only the unit's name.
	 */
	private Unit loadUnitByAcctAndName(long acctid, String unitname) {
		Unit u = new Unit();
		try {
			u = TFM3App.getDB().getUnitByAcctAndName(acctid, unitname);
		} catch (Exception ex) {
			LogManager.insertLog("loadUnitByAcctAndName(NewTicketActivity)", ex.getMessage(), this);
		}
		return u;
	}

	/**
	 * Sets the ticket field directly instead of returning a value; on failure the field keeps its
	 * previous value.
	 */
	private void loadTicket(long id) {
		try {
			ticket = TFM3App.getDB().getTicket(id);
		} catch (Exception ex) {
			LogManager.insertLog("loadTicket(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Unregisters the receiver registered in onResume, then saves the current form state so the
	 * next onCreate can rebuild it.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
			// remember the last account, unit and service request
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = prefs.edit();
			if (acct != null) {
				edit.putLong(ACCOUNT_ID, acct.getId());
				edit.commit();
			}
			if (ticket != null) {
				edit.putLong(TICKET_ID, ticket.getTs_id());
				edit.commit();
			}
			// A group-only unit saves its group name and a real unit saves its local id; the key
			// not written here keeps whatever setUnit or updateUnit last stored.
			if (unit != null) {
				if (unit.isGroupOnly()) {
					edit.putString(UNIT_GROUP, unit.getGroup());
					edit.commit();
				} else {
					edit.putLong(UNIT_ID, unit.getLocalId());
					edit.commit();
				}
			}

			// save contents of text view as current settings
			EditText et1 = (EditText) this.findViewById(R.id.scope);
			String defaultSOW = et1.getText().toString();
			edit.putString(SCOPE_OF_WORK, defaultSOW);
			edit.commit();

			TextView tvScheduleTime = (TextView) this.findViewById(R.id.schedule_time);
			String defaultSchedTime = tvScheduleTime.getText().toString();
			edit.putString(SCHEDULE_TIME, defaultSchedTime);
			edit.commit();

			TextView tvScheduleDate = (TextView) this.findViewById(R.id.schedule_date);
			String defaultSchedDate = tvScheduleDate.getText().toString();
			edit.putString(SCHEDULE_DATE, defaultSchedDate);
			edit.commit();

			// The warning is only shown when the preference enables it and the user left through
			// back or a navigation menu item.
			if (syncCtrl.tsPref.showNewTicketWarning && !skipTicketWarnings) {
				displayNewTicketWarning();
			}
		} catch (Exception ex) {
			LogManager.insertLog("onPause(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Listens only while the activity is in the foreground, for the time and date broadcasts that
	 * LocalBroadcastReceiver dispatches.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter iff = new IntentFilter();
		iff.addAction("DIALOG_ACTION_TIME");
		iff.addAction("DIALOG_ACTION_DATE");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				localBroadcastReceiver, iff);
	}

	@Override
	public void onBackPressed() {
		// Clearing the flag makes the following onPause show the ticket-not-created warning when
		// that preference is on.
		super.onBackPressed();
		// notified via onPause()
		skipTicketWarnings = false;
	}

	/**
	 * Tells the user that leaving did not create a ticket; the form values are kept by the
	 * preference writes in onPause.
	 */
	private void displayNewTicketWarning() {
		try {
			String title = "Ticket Was NOT Created!";
			String msg = "You did not create a new ticket!\n"
					+ "Your data will be saved.";
			TSFunction.displayInfoMsg(title, msg, this.context);
		} catch (Exception ex) {
			LogManager.insertLog("displayNewTicketWarning(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Shows the account as several lines: tag, then address with city, state and zip, then contact
	 * and phone, plus remarks only when the preference allows them and the account has some. It
	 * also copies the credit-hold flag onto a follow-up ticket and shows the status view only when
	 * that flag equals 1. With alsoClearUnit true the unit selection is reset too, because a unit
	 * from another account no longer applies. A null account throws, and the exception is only
	 * logged.
	 */
	public void updateAccount(boolean alsoClearUnit) {
		try {
			TextView tvAccount = (TextView) findViewById(R.id.account);
			String acctinfo = "";
			if (syncCtrl.tsPref.showAcctRemarks && acct.getRemarks() != null) {
				acctinfo = acct.getAccountTag() + "\n" + acct.getAddress()
						+ " " + acct.getCity() + ", " + acct.getState() + " "
						+ acct.getZipcode() + "\nContact: "
						+ acct.getContact() + "\nPhone: " + acct.getPhone()
						+ "\n" + acct.getRemarks();
			} else {
				acctinfo = acct.getAccountTag() + "\n" + acct.getAddress()
						+ " " + acct.getCity() + ", " + acct.getState() + " "
						+ acct.getZipcode() + "\nContact: "
						+ acct.getContact() + "\nPhone: " + acct.getPhone();
			}
			if (ticket != null) {
				ticket.setOnCreditHold(acct.getOnCreditHold());
			}

			tvAccount.setText(acctinfo);
			TextView accountStatus = (TextView) findViewById(R.id.account_status);
			if (acct.getOnCreditHold() == 1) {
				if (accountStatus != null)
					accountStatus.setVisibility(View.VISIBLE);
			} else {
				if (accountStatus != null)
					accountStatus.setVisibility(View.GONE);
			}
			if (alsoClearUnit) {
				updateUnit(true);
			}
		} catch (Exception ex) {
			LogManager.insertLog("updateAccount(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * With false, shows unit text built from the current unit and account. With true, replaces the
	 * unit with an empty Unit, writes 0 and "" to the unit id and group keys, and leaves the unit
	 * view blank.
	 */
	public void updateUnit(boolean alsoClearUnit) {
		try {
			TextView tvUnit = (TextView) findViewById(R.id.unitID);
			String uinfo = "";
			if (!alsoClearUnit) {
				uinfo = TSFunction.getUnitInfo(unit, acct, this);
			} else {
				unit = new Unit();

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putLong(UNIT_ID, 0);
				edit.commit();

				edit.putString(UNIT_GROUP, "");
				edit.commit();
			}
			tvUnit.setText(uinfo);
		} catch (Exception ex) {
			LogManager.insertLog("updateUnit(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Rounds the time to the preference's interval only when rounding is enabled and the text is
	 * not empty, so an empty value clears the view without rounding.
	 */
	public void updateScheduleTime(String time) {
		try {
			if (time.length() > 0 && syncCtrl.tsPref.useTimeStampRounding) {
				time = TSFunction.roundTimeStamp(time,
						syncCtrl.tsPref.roundTimeStampsTo, context);
			}
			TextView tvScheduleTime = (TextView) this.findViewById(R.id.schedule_time);
			tvScheduleTime.setText(time);
		} catch (Exception ex) {
			LogManager.insertLog("updateScheduleTime(NewTicketActivity)", ex.getMessage(), context);
		}
	}

	public void updateScheduleDate(String date) {
		try {
			TextView tvScheduleDate = (TextView) this.findViewById(R.id.schedule_date);
			tvScheduleDate.setText(date);
		} catch (Exception ex) {
			LogManager.insertLog("updateScheduleDate(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Puts today's date into the schedule date view when it is empty; a date that is already there
	 * is kept.
	 */
	public void checkScheduleDate() {
		try {
			TextView tvScheduleDate = (TextView) this.findViewById(R.id.schedule_date);
			String cDate = tvScheduleDate.getText().toString();

			if (cDate.length() == 0) {
				String currdate = TSFunction.getCurrentDate(this);
				updateScheduleDate(currdate);
			}
		} catch (Exception ex) {
			LogManager.insertLog("checkScheduleDate(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Opens the account list and tags the request with this screen as its source.
	 */
	public void getAccount(View view) {
		try {
			Intent intent = new Intent(getApplicationContext(),
					ListAccountsActivity.class);
			intent.putExtra("ACCOUNT_ACTIVITY_SOURCE",
					"NEW_TICKET_ACTIVITY");
			startActivity(intent);
		} catch (Exception ex) {
			LogManager.insertLog("getAccount(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Needs an account first. Builds a dialog listing that account's units and unit groups from a
	 * separately opened DataHelper, which is closed before the dialog shows. ArrayAdapter shows
	 * each Unit through its toString. An empty list only shows a toast, so the dialog never opens
	 * without entries.
	 */
	public void getUnit(View view) {
		try {
			if (acct == null) {
				TSFunction.showToast(
						"You need to select an account first.", this);
			} else {

				final Dialog dialog = new Dialog(this);

				dialog.setContentView(R.layout.unit_dialog);

				dialog.setTitle("Units for " + acct.getAccountTag());

				ListView lv = (ListView) dialog.findViewById(R.id.list);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
											int position, long id) {
						final Unit item = (Unit) parent.getItemAtPosition(position);
						// Picking an item hands it to setUnit and closes the dialog in one tap.
						setUnit(item);
						dialog.dismiss();
					}
				});

				List<Unit> list = new ArrayList<Unit>();

				// open database and get previous units
				DataHelper dh = new DataHelper(this);
				dh.open();
				list = dh.getUnitsByAccountWithGroups(acct.getId(), "unitid");
				dh.close();

				if (list.size() <= 0) {
					TSFunction.showToast(
							"No units available for this account.", this);
				} else {
					ArrayAdapter<Unit> adapter = new ArrayAdapter<Unit>(this,
							android.R.layout.simple_list_item_1, list);
					lv.setAdapter(adapter);
					dialog.show();
				}
			}
		} catch (Exception ex) {
			LogManager.insertLog("getUnit(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Null is ignored. Choosing a group clears the saved unit id, and choosing a unit clears the
	 * saved group, so onCreate cannot restore a stale value of the other kind.
	 */
	public void setUnit(Unit u) {
		if (u != null) {
			try {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = prefs.edit();

				if (u.isGroupOnly()) {
					edit.putLong(UNIT_ID, 0);
					edit.commit();
				} else {
					edit.putString(UNIT_GROUP, "");
					edit.commit();
				}
				unit = u;
				updateUnit(false);
			} catch (Exception ex) {
				LogManager.insertLog("setUnit(NewTicketActivity)", ex.getMessage(), this);
			}
		}
	}

	/**
	 * Resets the remembered account, unit, group, scope and follow-up ticket in preferences, and
	 * blanks the form and the selection fields. The schedule keys are not written here, but the
	 * next onPause stores the blanked views, and onCreate then fills empty values with the current
	 * date and time.
	 */
	public void clearAll() {
		try {
			// remove the last account and unit used
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(ACCOUNT_ID, 0);
			edit.commit();
			edit.putLong(UNIT_ID, 0);
			edit.commit();
			edit.putString(UNIT_GROUP, "");
			edit.commit();
			edit.putString(SCOPE_OF_WORK, "");
			edit.commit();

			edit.putLong(TICKET_ID, 0);
			edit.commit();
			ticket = null;

			EditText et = (EditText) this.findViewById(R.id.scope);
			et.setText("");
			TextView tvScheduleDate = (TextView) this.findViewById(R.id.schedule_date);
			tvScheduleDate.setText("");
			TextView tvScheduleTime = (TextView) this.findViewById(R.id.schedule_time);
			tvScheduleTime.setText("");
			TextView tvAccount = (TextView) findViewById(R.id.account);
			tvAccount.setText("");
			acct = null;
			TextView tvUnitID = (TextView) findViewById(R.id.unitID);
			tvUnitID.setText("");
			unit = null;
		} catch (Exception ex) {
			LogManager.insertLog("clearAll(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Keyboard hiding runs in its own try because getCurrentFocus can return null; that failure is
	 * only printed and does not stop the save.
	 */
	public void startSaveTicket() {
		try {
			View view = getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (!TSFunction.isOnline(this)) {
				TSFunction
						.showToast(
								"You must have an active internet connection to create a ticket.  Please try again later.",
								this);
			} else {
				if (requiredFieldsAreValid()) {
					// With a preference mwsVersion of at least 3.2 the server creates the ticket
					// and assigns its number; below that, the number is fetched first and the
					// ticket is built locally in completeSaveTicket.
					if (syncCtrl.tsPref.mwsVersion >= 3.2) {
						// create ticket at server now
						beginCreateServerTicket();
					} else {
						// request ticket number
						requestNextTicketNumber();
					}
				}
			}
		} catch (Exception ex) {
			LogManager.insertLog("startSaveTicket(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Checks the account, then a non-empty scope; only the first missing field gets a dialog, and
	 * any exception counts as invalid.
	 */
	private boolean requiredFieldsAreValid() {
		try {
			if (acct == null) {
				displayAccountIsRequired();
				return false;
			} else {
				EditText edtScope = (EditText) this.findViewById(R.id.scope);
				String scope = edtScope.getText().toString();
				if (scope.length() == 0) {
					displayScopeIsRequired();
					return false;
				}
			}
			return true;
		} catch (Exception ex) {
			LogManager.insertLog("requiredFieldsAreValid(NewTicketActivity)", ex.getMessage(), this);
		}
		return false;
	}

	/**
	 * Runs with the number from requestNextTicketNumber; 0 or a negative value shows a try-again
	 * toast and creates nothing.
	 */
	public void completeSaveTicket(long ticNum) {
		try {
			// ensure an actual ticket number was received
			if (ticNum > 0) {
				TextView tvScheduleDate = (TextView) this.findViewById(R.id.schedule_date);
				TextView tvScheduleTime = (TextView) this.findViewById(R.id.schedule_time);
				String date = tvScheduleDate.getText().toString();
				String time = tvScheduleTime.getText().toString();
				if (date.length() == 0) {
					date = TSFunction.getCurrentDate(this);
				}
				if (time.length() == 0) {
					time = TSFunction.getCurrentTime(this);
				}
				// dDate keeps the time as shown, such as 09:15 AM, and is used for the scheduled
				// date and eDate2; eDate gets seconds added for the stored date fields.
				String dDate = date + " " + time;
				// insert seconds between the minutes and the AM/PM marker
				String n_time = time.substring(0, 5);
				n_time += ":00";
				n_time += " " + time.substring(6);
				String eDate = date + " " + n_time;
				EditText edtScope = (EditText) this.findViewById(R.id.scope);
				String scope = edtScope.getText().toString();

				Ticket t;
				if (this.ticket != null) {
					// create a follow-up ticket
					t = createFollowUpTicket(ticNum, dDate, eDate, scope);
				} else {
					t = createNewTicket(ticNum, dDate, eDate, scope);
				}
				if (syncCtrl.tsPref.newTicketsAreChargeable) {
					t.setChargeable(1);
				}
				// set the user name if it's not filled in
				if (!TSFunction.userNameExists(this)) {
					TSFunction.updateUserName(this, t.getMechName());
				}

				// Overwrites the eDate2 value that the create methods set from dDate, so this
				// conversion of eDate is the one stored.
				t.seteDate2(TSFunction.convertScheduleDateToLong(eDate));

				long rec_id = TFM3App.getDB().addTicketWithNoInventory(t);
				// A record id of 0 is treated as a duplicate ticket number; on success the form is
				// cleared and the ticket list is brought to the front with everything above it
				// cleared.
				if (rec_id != 0) {
					this.clearAll();
					if (t.getChargeable() == 1) {
						String msg = "Chargeable Ticket #" + ticNum
								+ " created.";
						TSFunction.showToastLong(msg, this);
					} else {
						String msg = "Ticket #" + ticNum + " created.";
						TSFunction.showToastLong(msg, this);
					}
					// show the list of tickets
					Intent intent = new Intent(this, ListTicketsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					// display duplicate ticket error message
					String ttl = "Ticket Number " + ticNum
							+ " already exists.";
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
					alt_bld.setTitle(ttl);
					alt_bld.setMessage("This ticket number already exists.  Would you like to try and get the next ticket number?");
					// if 'yes' attempt to get another ticket number
					alt_bld.setNegativeButton(R.string.no, null);
					// Answering yes fetches a fresh number, and that request ends in this method
					// again.
					alt_bld.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									requestNextTicketNumber();
								}
							});
					alt_bld.show();
				}
			} else {
				TSFunction
						.showToast(
								"Could not create the new ticket at this time.  Please try again later.",
								this);
			}
		} catch (Exception ex) {
			LogManager.insertLog("completeSaveTicket(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Builds the same ticket as completeSaveTicket but with number 0, because the server assigns
	 * the real number; it also records the source as TFM-A plus the version from TSFunction.
	 * Returns null if any step throws.
	 */
	public Ticket createPrepTicketForServer() {

		Ticket t = null;
		try {
			TextView tvScheduleDate = (TextView) this.findViewById(R.id.schedule_date);
			TextView tvScheduleTime = (TextView) this.findViewById(R.id.schedule_time);
			String date = tvScheduleDate.getText().toString();
			String time = tvScheduleTime.getText().toString();
			if (date.length() == 0) {
				date = TSFunction.getCurrentDate(this);
			}
			if (time.length() == 0) {
				time = TSFunction.getCurrentTime(this);
			}
			String dDate = date + " " + time;
			// insert seconds between the minutes and the AM/PM marker
			String n_time = time.substring(0, 5);
			n_time += ":00";
			n_time += " " + time.substring(6);
			String eDate = date + " " + n_time;
			EditText edtScope = (EditText) this.findViewById(R.id.scope);
			String scope = edtScope.getText().toString();

			if (this.ticket != null) {
				// create a follow-up ticket
				t = createFollowUpTicket(0, dDate, eDate, scope);
			} else {
				t = createNewTicket(0, dDate, eDate, scope);
			}
			if (syncCtrl.tsPref.newTicketsAreChargeable) {
				t.setChargeable(1);
			}
			// set the user name if it's not filled in
			if (!TSFunction.userNameExists(this)) {
				TSFunction.updateUserName(this, t.getMechName());
			}

			t.seteDate2(TSFunction.convertScheduleDateToLong(eDate));
			String version = TSFunction.getMWSVersion(context);
			t.setResolveSource("TFM-A" + version);

		} catch (Exception ex) {
			LogManager.insertLog("completeSaveTicket(NewTicketActivity)", ex.getMessage(), this);
			return null;
		}
		return t;
	}

	/**
	 * Needs both a positive number and the prepared ticket; otherwise it only shows a try-again
	 * toast.
	 */
	public void saveLocalServerTicket(long ticNum) {
		if (ticNum > 0 && prepTicket != null) {
			this.prepTicket.setTs_id(ticNum);
			// A new ticket prepared with number 0 has work order "0", so it takes the server
			// number, for example 1234 becomes work order "1234"; a follow-up keeps its existing
			// work order.
			if (this.prepTicket.getWorkOrder().equals("0")) {
				this.prepTicket.setWorkOrder(String.valueOf(ticNum));
			}

			Log.i("TFM3", "Follow-up Ticket Job #"
					+ String.valueOf(prepTicket.getJobNum()));

			long rec_id = TFM3App.getDB().addTicketWithNoInventory(this.prepTicket);
			// A record id of 0 is treated as a duplicate; retrying repeats the same version check
			// as startSaveTicket, so the retry follows the same route.
			if (rec_id != 0) {
				this.clearAll();
				if (this.prepTicket.getChargeable() == 1) {
					String msg = "Chargeable Ticket #"
							+ String.valueOf(ticNum) + " created.";
					displayTicketCreationResult(ticNum, msg);
				} else {
					String msg = "Ticket #" + String.valueOf(ticNum)
							+ " created.";
					displayTicketCreationResult(ticNum, msg);
				}
			} else {
				// display duplicate ticket error message
				String ttl = "Ticket Number " + String.valueOf(ticNum)
						+ " already exists.";
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setTitle(ttl);
				alt_bld.setMessage("This ticket number already exists.  Would you like to try again with a new ticket number?");
				// if 'yes' attempt to get another ticket number
				alt_bld.setNegativeButton(R.string.no, null);
				alt_bld.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								if (syncCtrl.tsPref.mwsVersion >= 3.2) {
									// create ticket at server now
									beginCreateServerTicket();
								} else {
									// request ticket number
									requestNextTicketNumber();
								}
							}
						});
				alt_bld.show();
			}
		} else {
			TSFunction
					.showToast(
							"Could not create the new ticket at this time.  Please try again later.",
							this);
		}
	}

	/**
	 * Offers either the ticket list, with activities above it cleared, or staying on the cleared
	 * form to add another ticket; exceptions are ignored silently.
	 */
	private void displayTicketCreationResult(long ticNum, String message) {
		try {
			// prompt user for what to do next
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setTitle("Ticket #"
					+ String.valueOf(ticNum) + " Created");
			alt_bld.setMessage(message);
			alt_bld.setNegativeButton("Return to Ticket List",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(context,
									ListTicketsActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					});
			alt_bld.setPositiveButton("Add Another Ticket",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do nothing
						}
					});
			alt_bld.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Requires a non-null account, which callers ensure through requiredFieldsAreValid; a null
	 * account throws early and the outer catch returns a partly filled ticket. Each optional group
	 * of fields sits in its own try, so a failure there sets defaults for that group without
	 * losing the rest.
	 */
	public Ticket createNewTicket(long ticNum, String dDate, String eDate,
			String scope) {
		Ticket t = new Ticket();
		try {
			t.setCreatedLocal(1);
			t.setTs_id(ticNum);
			t.setWorkOrder(String.valueOf(ticNum));
			t.setjType("");
			t.seteDate(eDate);
			t.setCreatedDate(eDate);
			t.setCity(acct.getCity());
			// The ticket name is the account id, a space, then the account tag.
			t.setName(acct.getAccountId() + " " + acct.getAccountTag());
			t.setAccountId(acct.getAccountId());
			t.setlType(0);
			t.setLid(acct.getId());
			t.setOnCreditHold(acct.getOnCreditHold());
			try {
				t.setOnMaintenance(acct.getOnMaintenance());
			} catch (Exception ex) {
				t.setOnMaintenance(0);
			}
			try {
				t.setAccountHasDispatchAlert(acct.getHasDispatchAlert());
				if (t.getAccountHasDispatchAlert() == 1) {
					// copy the account's dispatch alert
					t.setAccountDispatchAlertID(acct.getDispatchAlertID());
					t.setDispatchAlertType(acct.getDispatchAlertType());
					t.setDispatchAlertCommments(acct.getDispatchAlertComments());
				} else {
					// clear fields for account dispatch alert
					t.setDispatchAlertType("");
					t.setDispatchAlertCommments("");
				}
			} catch (Exception ex) {
				t.setAccountDispatchAlertID(0);
				t.setAccountHasDispatchAlert(0);
				t.setDispatchAlertType("");
				t.setDispatchAlertCommments("");
			}
			try {
				t.setMechId(userID);
				t.setMechName(userName);
				t.setScopeOfWork(scope);
				t.setdDate(dDate);
				t.setCaller(NEW_TICKET_CALLER_DEFAULT);
				t.setPhone("");
				t.setCallerPhone("");
				t.setContractType("");
				t.setAcctRemarks(acct.getRemarks());
				// Set from dDate here; both save routes overwrite eDate2 afterwards from eDate.
				t.seteDate2(convertScheduleDateToInteger(dDate));

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (unit != null) {
					if (unit.isGroupOnly()) {
						t.setUnitGroup(unit.getGroup());
						t.setLelev(0);
						t.setUnit("");
						t.setUnitCat("");
						t.setUnitType("");
						t.setUnitSerial("");
						t.setUnitDescr("");
						t.setUnitBuilding("");
						t.setUnitManufacturer("");
						t.setUnitState("");
					} else if (unit.getUnitID() != null) {
						t.setLelev(unit.getId());
						t.setUnit(unit.getUnitID());
						t.setUnitCat(unit.getCategory());
						t.setUnitType(unit.getType());
						t.setUnitSerial(unit.getSerial());
						t.setUnitDescr(unit.getDescription());
						t.setUnitBuilding(unit.getBuilding());
						t.setUnitManufacturer(unit.getManufacturer());
						t.setUnitState(unit.getUnitState());
						t.setUnitGroup("");
					} else {
						t.setLelev(0);
						t.setUnit("");
						t.setUnitCat("");
						t.setUnitType("");
						t.setUnitSerial("");
						t.setUnitDescr("");
						t.setUnitGroup("");
						t.setUnitBuilding("");
						t.setUnitManufacturer("");
						t.setUnitState("");
					}
				} else {
					t.setLelev(0);
					t.setUnit("");
					t.setUnitCat("");
					t.setUnitType("");
					t.setUnitSerial("");
					t.setUnitDescr("");
					t.setUnitGroup("");
					t.setUnitBuilding("");
					t.setUnitManufacturer("");
					t.setUnitState("");
				}
			} catch (Exception ex) {
				t.setLelev(0);
				t.setUnit("");
				t.setUnitCat("");
				t.setUnitType("");
				t.setUnitSerial("");
				t.setUnitDescr("");
				t.setUnitGroup("");
				t.setUnitBuilding("");
				t.setUnitManufacturer("");
				t.setUnitState("");
			}

			t.setResolution("");
			t.setTotalHours("0");
			t.setRecommendation("");
			t.setPartsUsed("");
			try {
				t.setState(acct.getState());
				t.setAddress(acct.getAddress());
				t.setZip(acct.getZipcode());
				// Replaces the empty phone and caller phone set earlier with the account's phone;
				// if this block throws, the empty values remain.
				t.setPhone(acct.getPhone());
				t.setCallerPhone(acct.getPhone());
				t.setAcctContact(acct.getContact());
				t.setCustomerName(acct.getCustomerName());
				t.setAccountTag(acct.getAccountTag());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			t.setCategory("");
			t.setTravelHours("0");
			t.setTravelMiles("0");
			t.setLaborHours("0");
			t.setOvertime("0");
			t.setStartingMileage("0");
			t.setEndingMileage("0");
			t.setPriority("0");
			t.setDowntime("0");
			t.setOtherExpense("0");
			t.setTollExpense("0");
			t.setEstTime("0");
			t.setZoneExpense("0");
			t.setUnitChanged(0);
			t.setSignatureText("");
			t.setCustom01("");
			t.setCustom02("");
			t.setCustom03("");
			t.setCustom04("");
			t.setCustom05("");
			t.setCustom06(0);
			t.setCustom07(0);
			t.setCustom08(0);
			t.setCustom09(0);
			t.setCustom10(0);
			t.setComments("");
			t.setTfmCustom1("");
			t.setTfmCustom2("");
			t.setTfmCustom3("");
			t.setTfmCustom4(0);
			t.setTfmCustom5(0);
			t.setBreakStart("");
			t.setBreakEnd("");
			t.seteDateOrig(eDate);
			t.setJobNum(0);
			t.setJobTypeID(0);
			t.setPriority("0");
			try {
				// A dispatch nature of "1" from the controller marks the ticket as not an existing
				// job; any other value, or an exception, gives 1 and 0 respectively.
				if ("1".equals(syncCtrl.tsCtrl.getDispNature())) {
					t.setNatureIsExistingJob(0);
				} else {
					t.setNatureIsExistingJob(1);
				}
			} catch (Exception ex) {
				t.setNatureIsExistingJob(0);
			}
			// default sales source from prefs
			try {
				if (!syncCtrl.tsPref.defaultSalesSource.equalsIgnoreCase("")) {
					t.setSalesSource(syncCtrl.tsPref.defaultSalesSource);
				} else {
					t.setSalesSource("");
				}
			} catch (Exception ex) {
				t.setSalesSource("");
			}
			// default ticket category from prefs
			try {
				if (!syncCtrl.tsPref.newTicketCategory.equalsIgnoreCase("")) {
					t.setCategory(syncCtrl.tsPref.newTicketCategory);
				} else {
					t.setCategory("");
				}
			} catch (Exception ex) {
				t.setCategory("");
			}
			// default ticket level from prefs
			try {
				// A level of 0 or less in preferences falls back to level 1.
				if (syncCtrl.tsPref.defaultTicketLevel > 0) {
					t.setLevel(syncCtrl.tsPref.defaultTicketLevel);
				} else {
					t.setLevel(1);
				}
			} catch (Exception ex) {
				t.setLevel(1);
			}
			// default wage category from prefs
			try {
				// The preference holds a wage category name, which is turned into an id through
				// the database; an empty name leaves the ticket unassigned with id 0.
				if (syncCtrl.tsPref.defaultWageCategory.length() > 0) {
					long id = TFM3App.getDB().getWageCategoryID(
							syncCtrl.tsPref.defaultWageCategory);
					t.setWageCategoryID(id);
				} else {
					// unassigned
					t.setWageCategoryID(0);
				}
			} catch (Exception ex) {
				t.setWageCategoryID(0);
			}
		} catch (Exception ex) {
			LogManager.insertLog("createNewTicket(NewTicketActivity)", ex.getMessage(), this);
		}
		return t;
	}

	/**
	 * Reuses the source ticket object itself, keeping its account and other details while
	 * resetting number, dates, user, scope, unit, work fields and signature. Repeated calls
	 * therefore act on the already changed ticket until clearAll drops it after a successful save.
	 */
	public Ticket createFollowUpTicket(long ticNum, String dDate, String eDate,
			String scope) {
		Ticket t = this.ticket;
		try {
			t.setCreatedLocal(1);
			t.setTs_id(ticNum);
			t.seteDate(eDate);
			t.setCreatedDate(eDate);
			t.seteDate2(convertScheduleDateToInteger(dDate));
			t.setMechId(userID);
			t.setMechName(userName);
			t.setScopeOfWork(scope);
			t.setdDate(dDate);
			t.setUnitChanged(0);
			if (t.getContractType() == null)
				t.setContractType("");
			if (unit != null) {
				if (unit.isGroupOnly()) {
					t.setUnitGroup(unit.getGroup());
					t.setLelev(0);
					t.setUnit("");
					t.setUnitCat("");
					t.setUnitType("");
					t.setUnitSerial("");
					t.setUnitDescr("");
					t.setUnitBuilding("");
					t.setUnitManufacturer("");
					t.setUnitState("");
				} else if (unit.getUnitID() != null) {
					t.setLelev(unit.getId());
					t.setUnit(unit.getUnitID());
					t.setUnitCat(unit.getCategory());
					t.setUnitType(unit.getType());
					t.setUnitSerial(unit.getSerial());
					t.setUnitDescr(unit.getDescription());
					t.setUnitBuilding(unit.getBuilding());
					t.setUnitManufacturer(unit.getManufacturer());
					t.setUnitState(unit.getUnitState());
					t.setUnitGroup("");
				} else {
					t.setLelev(0);
					t.setUnit("");
					t.setUnitCat("");
					t.setUnitType("");
					t.setUnitSerial("");
					t.setUnitDescr("");
					t.setUnitGroup("");
					t.setUnitBuilding("");
					t.setUnitManufacturer("");
					t.setUnitState("");
				}
			} else {
				t.setLelev(0);
				t.setUnit("");
				t.setUnitCat("");
				t.setUnitType("");
				t.setUnitSerial("");
				t.setUnitDescr("");
				t.setUnitGroup("");
				t.setUnitBuilding("");
				t.setUnitManufacturer("");
				t.setUnitState("");
			}
			t.setResolution("");
			t.setTotalHours("0");
			t.setRecommendation("");
			t.setPartsUsed("");
			t.setSignatureText("");
			t.setSignature(null);
			t.setTravelHours("0");
			t.setTravelMiles("0");
			t.setLaborHours("0");
			t.setOvertime("0");
			t.setStartingMileage("0");
			t.setEndingMileage("0");
			t.setDowntime("0");
			t.setOtherExpense("0");
			t.setTollExpense("0");
			t.setZoneExpense("0");
			t.setComments("");
			t.setEnrouteTime("");
			t.setOnSiteTime("");
			t.setCompletedDate("");
			t.setCompletedTime("");
			// With mwsVersion 3.38 or higher, work-complete follows the preference; below that it
			// is always 1.
			if (syncCtrl.tsPref.mwsVersion >= 3.38) {
				if (syncCtrl.tsPref.defaultWorkCompleted) {
					t.setWorkComplete(1);
				} else {
					t.setWorkComplete(0);
				}
			} else {
				t.setWorkComplete(1);
			}
			t.setBreakEnd("");
			t.setBreakStart("");
			// default wage category from prefs
			if (syncCtrl.tsPref.defaultWageCategory.length() > 0) {
				long id = TFM3App.getDB().getWageCategoryID(
						syncCtrl.tsPref.defaultWageCategory);
				// Writes through the field, which is the same object as t, so the returned ticket
				// carries the wage category.
				this.ticket.setWageCategoryID(id);
			} else {
				// unassigned
				this.ticket.setWageCategoryID(0);
			}

		} catch (Exception ex) {
			LogManager.insertLog("createFollowUpTicket(NewTicketActivity)", ex.getMessage(), this);
		}
		return t;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_ticket, menu);
		// Enables the action bar home button handled as android.R.id.home; a missing action bar is
		// only logged.
		try {
			getActionBar().setHomeButtonEnabled(true);
		} catch (Exception ex) {
			LogManager.insertLog("onCreateOptionsMenu(NewTicketActivity)", ex.getMessage(), this);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Clear and save leave the warning flag alone, while each navigation item clears it so
			// the next onPause can warn that no ticket was created.
			case R.id.action_clearScreen:
				clearAll();
				return true;
			case R.id.action_save:
				startSaveTicket();
				return true;
			case R.id.action_sync:
				skipTicketWarnings = false;
				TSFunction.openSyncActivity(this, false);
				return true;
			case R.id.action_settings:
				skipTicketWarnings = false;
				Intent intent = new Intent(this, GroupSettingsActivity.class);
				startActivity(intent);
				return true;
			case R.id.action_help:
				skipTicketWarnings = false;
				Intent i = new Intent(this, HelpActivity.class);
				startActivity(i);
				return true;
			case android.R.id.home:
				skipTicketWarnings = false;
				Intent nextintent = new Intent(this, ListTicketsActivity.class);
				nextintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextintent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the shared time picker fragment with the current text and a new-ticket type tag; the
	 * receiver handles DIALOG_ACTION_TIME broadcasts through updateSchedTime.
	 */
	public void setScheduleTime(View view) {
		try {
			TextView tvScheduleTime = (TextView) this
					.findViewById(R.id.schedule_time);
			String scheduleTime = tvScheduleTime.getText().toString();
			TSFunction.TimePickerDialogFragment newFragment = TSFunction.TimePickerDialogFragment
					.newInstance("NewTicketActivity", scheduleTime,
							"TIMETYPE_NEW");
			newFragment.show(this.getFragmentManager(), "timePicker");
		} catch (Exception ex) {
			LogManager.insertLog("setScheduleTime(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	public void setScheduleDate(View view) {
		try {
			TextView tvScheduleDate = (TextView) this
					.findViewById(R.id.schedule_date);

			// The dialog is shown before the calendar is looked up, because an AlertDialog
			// installs its content view only when it is first shown.
			AlertDialog d = dateDialogBox();
			d.show();
			cal = (CalendarView) d.findViewById(R.id.calendarView);
			// An empty view starts the picker at today; otherwise the shown date is parsed, and a
			// parse failure leaves the calendar and the pending date unchanged.
			if (tvScheduleDate.getText().length() == 0) {
				String currDate = TSFunction.getCurrentDate(this);
				dateDialog.setTitle(currDate);
				schedDate = currDate;
			} else if (tvScheduleDate.getText().length() > 0) {
				// This local variable hides the field of the same name, which is why the field is
				// set through this.schedDate.
				String schedDate = tvScheduleDate.getText().toString();
				try {
					long date = dfDate.parse(schedDate).getTime();
					cal.setDate(date);
					dateDialog.setTitle(schedDate);
					this.schedDate = schedDate;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			cal.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

				@Override
				public void onSelectedDayChange(CalendarView view, int year, int month,
												int dayOfMonth) {

					// Builds the date from the callback's year, month and day arguments.
					String date = dfDate.format(new GregorianCalendar(year, month, dayOfMonth).getTime());
					dateDialog.setTitle(date);
					schedDate = date;
				}
			});
		} catch (Exception ex) {
			LogManager.insertLog("setScheduleDate(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Sends a GET through the activity's queue, because the two-listener StringRequest constructor
	 * uses GET. The body must be a plain number; anything else fails Long.parseLong and is only
	 * logged.
	 */
	private void requestNextTicketNumber() {
		String url = syncCtrl.getNextTicketNumberURL();

		StringRequest postRequest = new StringRequest(
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					long ticNum = Long.parseLong(response);
					completeSaveTicket(ticNum);
				} catch (Exception ex) {
					LogManager.insertLog("onResponse(NewTicketActivity)",
							ex.getMessage(), NewTicketActivity.this);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows and logs the Volley message when there is one, otherwise a generic
				// connection toast.
				if (error != null && error.getMessage() != null) {
					TSFunction.showToast(error.getMessage(), NewTicketActivity.this);
					LogManager.insertLog("onErrorResponse(NewTicketActivity)",
							error.getMessage(), NewTicketActivity.this);
				} else {
					TSFunction
							.showToast(
									"Could not connect to server. Please try again later.",
									NewTicketActivity.this);
				}
			}
		}
		);
		queue.add(postRequest);
	}

	/**
	 * Parses text such as 09:15 AM, prefixed by a MM/dd/yyyy date, with US symbols into epoch
	 * milliseconds; en_CA locales have the text reformatted by TSFunction first. If parsing fails,
	 * reqDate stays null, getTime throws, the outer catch logs it and 0 is returned.
	 */
	private long convertScheduleDateToInteger(String schedDate) {
		long sd = 0;
		// fix the schedule date for Canada only
		if (Locale.getDefault().toString().equalsIgnoreCase("en_CA")) {
			schedDate = TSFunction.fixTimeStampFormat(schedDate);
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aaa",
					Locale.US);
			Date reqDate = null;

			try {
				reqDate = sdf.parse(schedDate);
			} catch (ParseException e) {
				LogManager.insertLog("convertScheduleDateToInteger:Parse(NewTicketActivity)",
						e.getMessage(), this);
			}

			sd = reqDate.getTime();
		} catch (Exception ex) {
			LogManager.insertLog("convertScheduleDateToInteger(NewTicketActivity)",
					ex.getMessage(), this);
		}
		return sd;
	}

	/**
	 * Modal notice shown by requiredFieldsAreValid when no account is selected; OK just cancels
	 * it.
	 */
	private void displayAccountIsRequired() {
		try {
			// prompt user
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.account_required);
			adb.setMessage(R.string.account_required_message);
			adb.setCancelable(true);
			adb.setNeutralButton(R.string.dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			// show dialog
			adb.create().show();
		} catch (Exception ex) {
			LogManager.insertLog("displayAccountIsRequired(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Same notice pattern as for the account, shown when the scope text is empty.
	 */
	private void displayScopeIsRequired() {
		try {
			// prompt user
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.scope_required);
			adb.setMessage(R.string.scope_required_message);
			adb.setCancelable(true);
			adb.setNeutralButton(R.string.dialog_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			// show dialog
			adb.create().show();
		} catch (Exception ex) {
			LogManager.insertLog("displayScopeIsRequired(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Builds, without showing, the calendar dialog: Set Date applies the pending schedDate, Remove
	 * empties the date view and Cancel changes nothing. The dialog is kept in dateDialog so the
	 * calendar listener can retitle it.
	 */
	private AlertDialog dateDialogBox() {

		LayoutInflater li = getLayoutInflater();
		View v = li.inflate(R.layout.calendar_view, null);

		AlertDialog adb = new AlertDialog.Builder(this).setTitle("Date")
				.setView(v).setPositiveButton("Set Date", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateScheduleDate(schedDate);

					}
				}).setNeutralButton("Remove", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateScheduleDate("");

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();

		dateDialog = adb;

		return adb;

	}

	/**
	 * Handles DIALOG_ACTION_DATE. The month extra is zero-based, so 0 becomes month 1 before
	 * TSFunction formats it; missing extras default to 0.
	 */
	private void updateSchedDate(Intent intent) {
		try {
			int year = intent.getIntExtra("YEAR_INTENT", 0);
			int month = intent.getIntExtra("MONTH_INTENT", 0);
			int day = intent.getIntExtra("DAY_INTENT", 0);

			String y = Integer.toString(year);
			String m = TSFunction.formatMonth(month + 1, this);
			String d = TSFunction.formatDay(day, this);
			String date = m + "/" + d + "/" + y;

			this.updateScheduleDate(date);
		} catch (Exception ex) {
			LogManager.insertLog("updateSchedDate(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Handles DIALOG_ACTION_TIME, turning a 24-hour hour and a minute into hour, minute and AM/PM
	 * text, then passes it through updateScheduleTime so rounding preferences apply.
	 */
	private void updateSchedTime(Intent intent) {
		try {
			int hour = intent.getIntExtra("HOUR_OF_DAY_INTENT", 0);
			int min = intent.getIntExtra("MINUTE_INTENT", 0);

			String ap = TSFunction.getAMPM(hour, this);
			String h = TSFunction.getAMPMHour(hour, this);
			String m = TSFunction.getMinute(min, this);

			String time = h + ":" + m + " " + ap;

			this.updateScheduleTime(time);
		} catch (Exception ex) {
			LogManager.insertLog("updateSchedTime(NewTicketActivity)", ex.getMessage(), this);
		}
	}

	/**
	 * Sends each broadcast action to its date or time handler and ignores null intents, null
	 * actions and other actions.
	 */
	private class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction() != null) {
					if (intent.getAction().equals("DIALOG_ACTION_TIME")) {
						updateSchedTime(intent);
					} else if (intent.getAction().equals("DIALOG_ACTION_DATE")) {
						updateSchedDate(intent);
					}
				}
			}
		}
	}

	/**
	 * Closes the progress dialog first in every case; "Success" parses the result id as the ticket
	 * number and stores the prepared ticket, and any other result shows the server's message. An
	 * exception here, such as a non-numeric id, only closes the dialog again.
	 */
	private void finishCreateServerTicket(TFMResponse response) {
		try {
			closeProgressDialog();
			String result = response.getResult();
			if (result.equals("Success")) {
				// save this ticket locally
				long ticNum = Long.valueOf(response.getResultID());
				saveLocalServerTicket(ticNum);
			} else {
				String ttl = "Problem creating ticket";
				String msg = response.getMessage();
				TSFunction.displayOKMessage(this, ttl, msg);
			}
		} catch (Exception ex) {
			closeProgressDialog();
		}
	}

	/**
	 * Builds the prepared ticket into prepTicket before posting it, because the response handler
	 * needs that field to store the ticket under the returned number.
	 */
	private void beginCreateServerTicket() {
		try {
			showProgressDialog(
					"Creating Ticket in Total Service",
					"Creating a ticket in Total Service...please wait...");

			prepTicket = createPrepTicketForServer();
			JSONObject json = TicketJSONParser.convertTicketOnlyToJson(this.getBaseContext(), prepTicket);
			String url = syncCtrl.getTFMCreateTicketURL();

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.POST, url, json,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								TFMResponse result = TFMResponseJSONParser.parseFeed(response.toString());
								finishCreateServerTicket(result);
							} catch (Exception ex) {
								LogManager.insertLog("beginCreateServerTicket:onResponse(NewTicketActivity)",
										ex.getMessage(), NewTicketActivity.this);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					error.printStackTrace();
					TFMResponse result = new TFMResponse();
					result.setResult("Failure");
					// set error message
					String message = "";
					try {
						if (error != null) {
							if (error.getMessage() != null) {
								message = error.getMessage();
							}
							NetworkResponse response = error.networkResponse;
							if (response != null) {
								message += "Error syncing: Network Status Code: "
										+ response.statusCode;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (message.equals("")) {
						message = "Could not connect to server. Please try again later.";
					}
					result.setMessage(message);
					finishCreateServerTicket(result);
				}
			}) {
				// Sends the JSON body with an explicit JSON UTF-8 content type.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type",
							"application/json; charset=utf-8");
					return headers;
				}
			};
			// Uses the application-wide queue with a null tag, unlike requestNextTicketNumber.
			TFM3App.addToRequestQueue(jsObjRequest, null);
		} catch (Exception ex) {
			LogManager.insertLog("beginCreateServerTicket(NewTicketActivity)", ex.getMessage(), this);
			this.closeProgressDialog();
		}
	}

	public void closeProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Indeterminate dialog; only the latest one is kept, and closeProgressDialog dismisses that
	 * one.
	 */
	public void showProgressDialog(String title, String message) {
		progressDialog = ProgressDialog.show(this, title, message, true);
	}
}
