package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.BackgroundSyncService;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.OnSwipeTouchListener;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.controller.TicketArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.model.DistanceCalc;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketValidate;
import com.ai.totalservice.mobile.aitfm01.parsers.BasicXMLParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Provides/displays the users customized ticket list
 * and allows simple filtering, searching and selection
 * into a Ticket for viewing/editing.
 */
public class ListTicketsActivity extends Activity {
	
	private final static String TAG = "TistTicketsActivity";
	
	/**
	 * Each filter text is used three ways: as a spinner label, as the value saved under
	 * TICKET_LIST_FILTER, and as a switch case in ListTicketTask. Changing a string orphans the
	 * saved preferences that hold the old text.
	 */
	public static final String FILTER_SHOW_ALL = "Show All Tickets";
	public static final String FILTER_SHOW_READY_SYNC_ONLY = "Show Ready-To-Sync Tickets";
	public static final String FILTER_SHOW_HIGH_PRIORITY_ONLY = "Show High Priority Only";
	public static final String FILTER_SHOW_EDITED_ONLY = "Show Edited Tickets Only";
	public static final String FILTER_SHOW_UNEDITED_ONLY = "Show Unedited Tickets Only";
	public static final String FILTER_SHOW_NO_SCHEDULE_DATE = "Show Tickets with No Schedule Date";
	public static final String FILTER_SHOW_READY_SYNC_EDITED_ONLY = "Show Ready-To-Sync & Edited Tickets";
	
	public static final String FILTER_SHOW_COMPLETED_TODAY = "Show Tickets For Today with Completed Date";
	public static final String FILTER_SHOW_COMPLETED_WEEK = "Show Tickets For The Week with Completed Date";
	public static final String FILTER_SHOW_COMPLETED_MONTH = "Show Tickets For The Month with Completed Date";
	
	public static final String FILTER_SHOW_SYNCED_TODAY = "Show Synced Tickets For Today";
	public static final String FILTER_SHOW_SYNCED_WEEK = "Show Synced Tickets For The Week";
	public static final String FILTER_SHOW_SYNCED_MONTH = "Show Synced Tickets For The Month";
	public static final String FILTER_SHOW_SYNCED_MONTH_LAST = "Show Synced Tickets For Last Month";
	public static final String FILTER_SHOW_SYNCED_WEEK_LAST = "Show Synced Tickets For Last Week";
	
	public static final String FILTER_SHOW_SCHED_TODAY = "Show Scheduled Tickets For Today";
	public static final String FILTER_SHOW_SCHED_WEEK = "Show Scheduled Tickets For The Week";
	public static final String FILTER_SHOW_SCHED_MONTH = "Show Scheduled Tickets For The Month";
	
	public static final String FILTER_SHOW_MAINTENANCE_ONLY = "Show OnMaintenance Tickets Only";
	public static final String FILTER_SHOW_MAINT_SCHED_WEEK = "Show OnMaint.Scheduled Tickets For The Week";
	public static final String FILTER_SHOW_MAINT_SCHED_MONTH = "Show OnMaint.Scheduled Tickets For The Month";
	public static final String FILTER_SHOW_MAINT_SCHED_TODAY = "Show OnMaint.Scheduled Tickets For Today";
		
	public static final String SORT_ORDER_DISTANCE_FAR = "DISTANCE FAR";

	public static final String SORT_ORDER_DISTANCE_CLOSE = "DISTANCE CLOSE";

	private List<Ticket> list;

	private TicketArrayAdapter tickAdapter;
	
	private boolean isLoading = false;
	
	private ProgressBar pb;

	private boolean restrictTickets;

	private boolean editRestrictedTickets;

	private int ticketAllowance;

	private boolean requireLaborHours;
	
	private boolean enforceNoTicketEdits;

	private boolean createFUTickets;
	
	private MenuItem clearSearch;
	private boolean creatingMenu = false;
	
	private MenuItem searchText;
	
	MenuItem searchMenu;
	
	MenuItem routeMenu;

	private boolean isActivityRestarting;

	private int listIndex;

	private int listTop;

	private Ticket fUpTicket;

	private MasterSyncController sCtrl;
	
	private Context context;
	
	private Spinner spinFilter;
	
	/** listview for ticket list*/
	private ListView listView;
	
	/** default to show all tickets until use change (or reloaded) */
	private String spinFilterText = FILTER_SHOW_ALL;
	
	/** sort order set by long holding on items in list */
	private String sortOrder;
	
	/** saved search filter from user entry */
	private String searchFilter = "";
	
	/** week start saved in preferences */
	private String weekSt = "";
	
	private long curWeekStart;
	private long curWeekEnd;
	
	private long curMonthStart;
	private long curMonthEnd;
	
	private long curWeekLastStart;
	private long curWeekLastEnd;

	private long curMonthLastStart;
	private long curMonthLastEnd;
	
	private Button actionBtn;
	
	/**
	 * This is the index of the last row tapped or swiped. loadTicketDetail, actionOnItem and the
	 * resync dialog read it, so it must be set before they run.
	 */
	int position = 0;
	
	private Ticket syncTicket;
	
	private boolean useDistanceClose;
	
	private boolean useDistanceFar;
	
	private ListTicketTask listTask;
	
	private boolean listIsScrolling = false;

	private boolean scrollStopping = false;

	private static final String SYNC_REQUEST_TAG = "SPECIAL_SYNC";

	/**
	 * This is static, so the GPS service starts only once per process, not once per activity
	 * instance.
	 */
	private static boolean gpsBackgroundStarted;
	
	private boolean isLicensed = true;


	@Override
	protected void onResume() {
		// The flag is set only in onRestart, so setup runs again when the activity comes back from
		// stopped. Preferences, filters and the list are then reloaded. A plain resume after a
		// pause does not reload.
		if(isActivityRestarting) {
			setupActivity();
			isActivityRestarting = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			isActivityRestarting = true;
		}
		catch(Exception ex) {
			LogManager.insertLog("onRestart(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	@Override
	protected void onPause() {
		try {
			//save current filter & list scroll position
			SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = savedValues.edit();
			// Each commit writes synchronously. The next setupActivity reads these three keys to
			// restore the search and scroll position.
			editor.putString("LIST_TICKETS_SEARCH", searchFilter);
			editor.commit();
			//save list scroller position for return to list
			editor.putInt("LIST_TICKETS_LIST_TOP", listTop);
			editor.commit();
			editor.putInt("LIST_TICKETS_LIST_INDEX", listIndex);
			editor.commit();
		}
		catch(Exception ex) {
			LogManager.insertLog("onPause(ListTicketsActivity)", ex.getMessage(), this);
		}
		TSFunction.freeMemory();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
 		// This closes the app-wide DB when this activity is destroyed.
 		TFM3App.getDB().close();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_tickets);

		try {
			TFM3App.setupDeveloperMonitoring();
			context = this;
			TFM3App.setLastActivity(this);
			if(!BackgroundSyncService.isRunning) {
				//clear flags in case we lost power or otherwise the flag is marked
				TSFunction.setAutoSyncIsRunning(context, false);
			}
			
			sCtrl = new MasterSyncController(this);
			
			//check for TFM settings not setup or reset
			if(sCtrl.tsCtrl.baseWebService==null) {
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
				return;
			}
			
			//check for GPS background not running
			if(sCtrl.tsPref.useGPSTracking&&!gpsBackgroundStarted) {
				TSFunction.startGPSBackgroundService(context);
				gpsBackgroundStarted = true;
			}
			
			//setup activity
			setupActivity();
		}
		catch(Exception ex) {
			LogManager.insertLog("onCreate(ListTicketsActivity)", ex.getMessage(), context);
		}
	}
	
	private void setupActivity() {
		try {
			// isLoading makes the spinner listener ignore selections until setup is done. It is
			// cleared just before the first load below.
			isLoading = true;
			
			pb = (ProgressBar) findViewById(R.id.progressBarTickets);
			
			
			//check for db updated
			if(TSFunction.dbWasUpdated(this)) {
				//perform minor task for all existing tickets needed for new CompDate-SortDate on scheduled tab
				TSFunction.updateCompletedDateSortValues(this);
			}

			
			SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);
			
			String sort_Order = savedValues.getString("TICKET_LIST_SORT_ORDER", null);
			
			getDistanceSort();
			
			//get saved list view scroller position
			listTop = savedValues.getInt("LIST_TICKETS_LIST_TOP", 0);
			listIndex = savedValues.getInt("LIST_TICKETS_LIST_INDEX", 0);
			
			restrictTickets = savedValues.getBoolean("RESTRICT_TICKETS", false);
			editRestrictedTickets = savedValues.getBoolean("EDIT_RESTRICTED_TICKETS", false);
			ticketAllowance = savedValues.getInt("TICKET_ALLOWANCE", 0);
			requireLaborHours = savedValues.getBoolean("REQUIRE_LABOR_HOURS", true);
			enforceNoTicketEdits = savedValues.getBoolean("ENFORCE_NO_TICKET_EDITING", false);			
			createFUTickets = savedValues.getBoolean("CREATE_FOLLOW_UP_TICKETS", false);

			// This default is saved on first run, so later reads always find a sort order. The
			// string is passed unchanged to the DB list queries.
			if (sort_Order == null) {
				sort_Order = "priority DESC, edate2 ASC ";
				SharedPreferences.Editor editor = savedValues.edit();
				editor.putString("TICKET_LIST_SORT_ORDER", sort_Order);
				editor.commit();
			}
			sortOrder = sort_Order;

			//check for search filter saved
			searchFilter = savedValues.getString("LIST_TICKETS_SEARCH", "");
			//get tech current weekStart
			weekSt = savedValues.getString("STARTOFWEEK", null);
						
			//update current week/month date saved
			updateWeekDates();
			updateMonthDates();
			
			setupFilterSpinner();
	
			listView = (ListView) findViewById(R.id.list);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					//none
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch(scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
						//scroll stopped
						listIsScrolling = false;
						scrollStopping = false;
						break;
					}
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
						//list fling started
						listIsScrolling = true;
						scrollStopping = false;
						break;
					}
					default: {
						listIsScrolling = false;
						scrollStopping = false;
						break;
					}
					}
				}
				
			});
			
			
			registerForContextMenu(listView);
			
			TSFunction.resetTicketDetailChosenTab(this);

			//check full license
			requestTestUserLicense();
			
			//all setup now-stop load
			isLoading = false;
			
			//perform load of list
			handleIntent(getIntent());			
		}
		catch(Exception ex) {
			LogManager.insertLog("setupActivity(ListTicketsActivity)", ex.getMessage(), this);
		}
	}

	


	/**
	 * Updates the current Week for displaying Schedule
	 */
	private void updateWeekDates() {
		try {
			SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			String cur = TSFunction.getCurrentDate(this);
			
			Date dt = null;
			try {
				dt = formater.parse(cur);
		
			}
			catch(ParseException px) {
				LogManager.insertLog("updateWeekDates:ParseCurrentDate(TicketHoursFragment)", px.getMessage(), this);
			}
			
			// In the two branches below, both moves go back by the absolute day difference. For
			// example, a difference of 3 or of -3 moves three days back to the week start.
			int startRefDay = TSFunction.calcDayOfWeek(weekSt, this);
			
			Calendar cal = Calendar.getInstance();
			// If the current date failed to parse, dt is null and this throws. The catch below
			// then leaves the week bounds at their previous values, or 0 on first run.
			cal.setTime(dt);
			//check to adjust day of week if different from saved Prefs setting
			int day = cal.get(Calendar.DAY_OF_WEEK);
	          
			//adjust for user start of week setting
			day = TSFunction.getWeekDayDifference(day, startRefDay);
				
			//adjust to arrive at startOfWeek
			if(day < 0) {
				cal.add(Calendar.DAY_OF_WEEK, day);
			}
			else {
				cal.add(Calendar.DAY_OF_WEEK, -day);
			}			
			//set the formatter to returned comparison date of DateTime Format
			curWeekStart = TSFunction.convertDateTimeToLong(formater.format(cal.getTime())+" 12:00:00 AM");
			
			//get the end of week (6 days future)
			cal.add(Calendar.DAY_OF_WEEK, 6);
			//this is the end of the week
			curWeekEnd = TSFunction.convertDateTimeToLong(formater.format(cal.getTime())+" 11:59:00 PM");
			
			//get previous week boundaries
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curWeekStart);
			// The last-week bounds are the current ones moved back one week, seven days, on both
			// ends.
			cal.add(Calendar.WEEK_OF_YEAR, -1);
			curWeekLastStart = cal.getTimeInMillis();
			Log.i("TFM3", "Week Last Start:"+(new Date(curWeekLastStart).toString()));
			cal.setTimeInMillis(curWeekEnd);
			cal.add(Calendar.WEEK_OF_YEAR, -1);
			curWeekLastEnd = cal.getTimeInMillis();
			Log.i("TFM3", "Week Last End:"+(new Date(curWeekLastEnd).toString()));
		}
		catch(Exception ex) {
			LogManager.insertLog("updateWeekDates(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Updates current month for displaying Scheduled on month tab
	 */
	private void updateMonthDates() {
		String monthfirst = TSFunction.getFirstDayOfCurrentMonth();
		String monthlast = TSFunction.getLastDayOfCurrentMonth();
		// The month start is parsed with convertDateToLong and the end with convertDateTimeToLong,
		// matching the two helper strings.
		curMonthStart = TSFunction.convertDateToLong(monthfirst);
		curMonthEnd = TSFunction.convertDateTimeToLong(monthlast);
		
		//last month dates
		monthfirst = TSFunction.getFirstDayOfLastMonth();
		monthlast = TSFunction.getLastDayOfLastMonth();
		curMonthLastStart = TSFunction.convertDateToLong(monthfirst);
		curMonthLastEnd = TSFunction.convertDateTimeToLong(monthlast);
	}
	

	
	/**
	 * Handles building a list view of Tickets.
	 * @param intent - passed with search query
	 */
	private void handleIntent(Intent intent) {
		try {	
			listTask = new ListTicketTask();
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				String query = intent.getStringExtra(SearchManager.QUERY);
				// A search intent with no query extra throws at trim. The exception is caught, so
				// no load runs.
				searchFilter = query;
				//get rid of any spaces added
				searchFilter = searchFilter.trim();

			}
			checkFilterState();
			listTask.execute(searchFilter); // display the list with current search criteria
		}
		catch(Exception ex) {
			LogManager.insertLog("handleIntent(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * helper to handle enabling search related options on menu
	 */
	private void checkFilterState() {
		try {
			// The menu items exist only after onCreateOptionsMenu, so earlier calls do nothing.
			// onCreateOptionsMenu calls this again.
			if(clearSearch!=null) {
				// Restricted "Show All" ignores search, so all search items are hidden.
				if (restrictTickets && spinFilterText.equals(FILTER_SHOW_ALL)) {
					// no showing any searches
					clearSearch.setVisible(false);
					searchText.setTitle("");
					searchText.setVisible(false);
					searchMenu.setVisible(false);
				} else if (searchFilter.equals("")) {
					clearSearch.setVisible(false);
					searchText.setTitle("");
					searchText.setVisible(false);
				} else {
					clearSearch.setVisible(true);
					searchText.setTitle(searchFilter);
					searchText.setVisible(true);
					searchMenu.setVisible(true);
				}
				if (!creatingMenu) {
					invalidateOptionsMenu();
				}
			}
		}
		catch(Exception ex) {
			LogManager.insertLog("checkFilterState(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	

	/**
	 * Initializes the filter spinner to perform list tickets using
	 * the selected filter specified.
	 */
	private void setupFilterSpinner() {
		try {
			//do not show filters if are restricted or no sync list option available
			if (restrictTickets && !sCtrl.tsPref.showSyncTickets) {
				spinFilterText = FILTER_SHOW_ALL;
				getFilterSpinner().setVisibility(View.GONE);
				return;
			}
			
			List<String> list;
			if(restrictTickets) {
				list = getSpinnerItemsForRestricted();
			}
			else {
				list = getSpinnerItemsForUnRestricted();
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getFilterSpinner().setAdapter(adapter);
			
			//set default setting from previous setting
			SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);		
			// The saved text is kept even when this list lacks it. indexOf then gives -1, and the
			// load uses that saved text.
			spinFilterText = savedValues.getString("TICKET_LIST_FILTER", ListTicketsActivity.FILTER_SHOW_ALL);

			//if no previous preference - set default to Show All Tickets
			if(spinFilterText!=null) {
				getFilterSpinner().setSelection(list.indexOf(spinFilterText));
			}
			else {
				spinFilterText = ListTicketsActivity.FILTER_SHOW_ALL;
				SharedPreferences.Editor editor = savedValues.edit();
				editor.putString("TICKET_LIST_FILTER", spinFilterText);
				editor.commit();				
				getFilterSpinner().setSelection(list.indexOf(spinFilterText));
			}
		}
		catch(Exception ex) {
			LogManager.insertLog("setupFilterSpinner(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * For restricted users, only "Show All" and the synced ranges are offered. The order here is
	 * the spinner order.
	 */
	private List<String> getSpinnerItemsForRestricted() {
		List<String> list = new ArrayList<String>();
		list.add(FILTER_SHOW_ALL);
		if(sCtrl.tsPref.showSyncTickets) {
			list.add(FILTER_SHOW_SYNCED_WEEK_LAST);
			list.add(FILTER_SHOW_SYNCED_MONTH_LAST);
			list.add(FILTER_SHOW_SYNCED_TODAY);
			list.add(FILTER_SHOW_SYNCED_WEEK);
			list.add(FILTER_SHOW_SYNCED_MONTH);
		}
		return list;
	}
	
	
	private List<String> getSpinnerItemsForUnRestricted() {
		List<String> list = new ArrayList<String>();
		list.add(FILTER_SHOW_ALL);
		list.add(FILTER_SHOW_MAINTENANCE_ONLY);
		list.add(FILTER_SHOW_SCHED_TODAY);
		list.add(FILTER_SHOW_MAINT_SCHED_TODAY);
		list.add(FILTER_SHOW_SCHED_WEEK);
		list.add(FILTER_SHOW_MAINT_SCHED_WEEK);
		list.add(FILTER_SHOW_SCHED_MONTH);
		list.add(FILTER_SHOW_MAINT_SCHED_MONTH);
		list.add(FILTER_SHOW_HIGH_PRIORITY_ONLY);
		list.add(FILTER_SHOW_EDITED_ONLY);
		list.add(FILTER_SHOW_UNEDITED_ONLY);
		list.add(FILTER_SHOW_READY_SYNC_ONLY);
		list.add(FILTER_SHOW_READY_SYNC_EDITED_ONLY);
		list.add(FILTER_SHOW_NO_SCHEDULE_DATE);
		list.add(FILTER_SHOW_COMPLETED_TODAY);
		list.add(FILTER_SHOW_COMPLETED_WEEK);
		list.add(FILTER_SHOW_COMPLETED_MONTH);
		if(sCtrl.tsPref.showSyncTickets) {
			list.add(FILTER_SHOW_SYNCED_WEEK_LAST);
			list.add(FILTER_SHOW_SYNCED_MONTH_LAST);
			list.add(FILTER_SHOW_SYNCED_TODAY);
			list.add(FILTER_SHOW_SYNCED_WEEK);
			list.add(FILTER_SHOW_SYNCED_MONTH);
		}
		return list;
	}
	
	
	/**
	 * Accesses the filter spinner control by lazy instantiation
	 * @return
	 */
	private Spinner getFilterSpinner() {
		if(spinFilter==null) {
			spinFilter = (Spinner) findViewById(R.id.spinnerFilter);
			spinFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					String item = (String) parent.getItemAtPosition(pos);
					// Selections that arrive while a load or setup is running are ignored.
					// Otherwise a second task would start.
					if(item.length()>0&&!isLoading) {
						updateFilter(item);
						listTask = new ListTicketTask();
						listTask.execute(searchFilter); // display the list with current search criteria
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// none
					
				}
				
			});
		}
		return spinFilter;
	}
	
	
	public void updateFilter(String filter) {
		try {
			spinFilterText = filter;
			SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = savedValues.edit();
			editor.putString("TICKET_LIST_FILTER", filter);
			editor.commit();
		}
		catch(Exception ex) {
			LogManager.insertLog("updateFilter(ListTicketsActivity)", ex.getMessage(), this);
		}
	}	
	

	public void updateSortOrder(String sortOrder) {
		try {
			SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = savedValues.edit();
			editor.putString("TICKET_LIST_SORT_ORDER", sortOrder);
			editor.commit();
		}
		catch(Exception ex) {
			LogManager.insertLog("updateSortOrder(ListTicketsActivity)", ex.getMessage(), this);
		}
	}		

	public void getDistanceSort() {	
		SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);
		boolean usingDistance = savedValues.getBoolean("TICKET_LIST_SORT_DISTANCE", false);
		if (usingDistance) {
			String sortType = savedValues.getString("TICKET_LIST_SORT_DISTANCE_TYPE", "");
			// Any saved type other than DISTANCE CLOSE, including empty, means far.
			if (sortType.equalsIgnoreCase(SORT_ORDER_DISTANCE_CLOSE)) {
				useDistanceClose = true;
			} else {
				useDistanceFar = true;
			}
		} else {
			useDistanceFar = false;
			useDistanceClose = false;
		}
	}

	public void updateIfDistanceSort(boolean furthest) {
		try {
			SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = savedValues.edit();
			// The value stored is whether distance sorting is on. The direction is kept under
			// TICKET_LIST_SORT_DISTANCE_TYPE.
			editor.putBoolean("TICKET_LIST_SORT_DISTANCE", furthest);
			editor.commit();
		} catch (Exception ex) {
			LogManager.insertLog("updateSortOrder(ListTicketsActivity)", ex.getMessage(), this);
		}
	}

	public void updateDistanceSortType(String sortType) {
		try {
			SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = savedValues.edit();
			editor.putString("TICKET_LIST_SORT_DISTANCE_TYPE", sortType);
			editor.commit();
		} catch (Exception ex) {
			LogManager.insertLog("updateSortOrder(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Requests the user license status from the web service to determine if the
	 * user has a full license to use TFM.
	 */
	private void requestTestUserLicense() {
		try { //if set to older MWS - always allow
			// Servers below 3.45 are treated as licensed without a request.
			if(sCtrl.tsPref.mwsVersion<3.45) {
				isLicensed = true;
				return;
			}
			String url = sCtrl.getUserLicenseCheckURL();			
			// The check is asynchronous. isLicensed keeps its prior value, true at start, until a
			// response arrives, and an error response leaves it unchanged.
			StringRequest domainRQ = new StringRequest(url, 
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						String result = BasicXMLParser.parseFeed(response);
						// Any parsed result containing "[NON-LICENSED]" disables the menu actions
						// and ticket opening.
						if(result.contains("[NON-LICENSED]")) {
							isLicensed = false;
						}
						else {
							isLicensed = true;
						}
					}
					catch(Exception ex) {
						LogManager.insertLog("requestTestUserLicense:onResponse(ListTicketsActivity)", ex.getMessage(), ListTicketsActivity.this);
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if(error!=null&&error.getMessage()!=null) {
						LogManager.insertLog("requestTestUserLicense:onErrorResponse(ListTicketsActivity)", error.getMessage(), ListTicketsActivity.this);
					}						
				}
			});
			//add the WS Request for processing
			TFM3App.addToRequestQueue(domainRQ, null);
		}
		catch(Exception ex) {
			LogManager.insertLog("requestTestUserLicense(SyncActivityV2)", ex.getMessage(), this);
		}	
	}
	
	
	/**
	 * Standard method to handle intent requests needed by an activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {	 
		//handle the intent created
		handleIntent(intent);
		
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		//add the sort options menu
		if(TFM3App.getTSCtrl(true).getGoogleAPIKey().length()>0) {
			inflater.inflate(R.menu.list_sort_context_distance, menu);
		}
		else {
			inflater.inflate(R.menu.list_sort_context, menu);
		}
		
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		//check for restrictions that may not allow sorting
		if(restrictTickets&&spinFilterText.equals(FILTER_SHOW_ALL)) {
			TSFunction.showToastLong("Changing the sort order with restricted tickets turned on only affects synced ticket lists", context);
		}
		
		switch(item.getItemId()) {
		case R.id.sort_sdate_asc: {
			useDistanceFar = false;
			updateIfDistanceSort(false);
			useDistanceClose = false;
			sortOrder = "edate2 ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_sdate_desc: {
			useDistanceFar = false;
			updateIfDistanceSort(false);
			useDistanceClose = false;
			sortOrder = "edate2 DESC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_priority_desc: {
			useDistanceFar = false;
			updateIfDistanceSort(false);
			useDistanceClose = false;
			sortOrder = "priority DESC, edate2 ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_account_desc: {
			useDistanceFar = false;
			updateIfDistanceSort(false);
			useDistanceClose = false;
			sortOrder = "accounttag DESC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_account_asc: {
			useDistanceFar = false;
			updateIfDistanceSort(false);
			useDistanceClose = false;
			sortOrder = "accounttag ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_city_desc: {
			useDistanceFar = false;
			updateIfDistanceSort(false);
			useDistanceClose = false;
			sortOrder = "city DESC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_city_asc: {
			useDistanceFar = false;
			updateIfDistanceSort(false);
			useDistanceClose = false;
			sortOrder = "city ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_distance_close: {
			useDistanceClose = true;
			useDistanceFar = false;
			updateDistanceSortType(SORT_ORDER_DISTANCE_CLOSE);
			updateIfDistanceSort(true);
			// Distance sorts reset the DB order to priority and date. The stable distance sort
			// keeps that order among ties.
			sortOrder = "priority DESC, edate2 ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}
		case R.id.sort_distance_far: {
			useDistanceFar = true;
			useDistanceClose = false;
			updateDistanceSortType(SORT_ORDER_DISTANCE_FAR);
			updateIfDistanceSort(true);
			sortOrder = "priority DESC, edate2 ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			return true;
		}


		}
		return super.onContextItemSelected(item);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.list_tickets, menu);
		
		try {
			getActionBar().setHomeButtonEnabled(true);
			
			
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			final MenuItem searchItem = menu.findItem(R.id.search);
			final SearchView searchView = (SearchView) searchItem.getActionView();
			//set the configured search searchable for the app/activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			
            clearSearch = menu.findItem(R.id.action_clear_search);
            clearSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            
            searchText = menu.findItem(R.id.searchText);
            searchText.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            
            searchMenu = menu.findItem(R.id.search);
            searchMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            //show menu by default - checkFilter will alter if restricted tickets
            searchMenu.setVisible(true);
            searchText.setVisible(true);
            clearSearch.setVisible(true);

			
			SharedPreferences	savedValues = PreferenceManager.getDefaultSharedPreferences(this);
			String addT = savedValues.getString("ADD_NEW_TICKETS", "");
			String inv = savedValues.getString("USE_INVENTORY", "");
			String history = savedValues.getString("TICKET_HISTORY_PULL_ALL", "");
			

			//adjust menu for active preferences
			if(addT.equals("false")) {
				MenuItem addNew = menu.findItem(R.id.action_add);	
					addNew.setVisible(false);
			}
			if(inv.equals("false")) {
				MenuItem inventory = menu.findItem(R.id.action_inventory);	
					inventory.setVisible(false);
			}
			if(history.equals("false")) {
				MenuItem historyItem = menu.findItem(R.id.action_history);	
					historyItem.setVisible(false);
			}
			
			//check menu item completed needs visible based on ME app config
			MenuItem completed = menu.findItem(R.id.action_completed);
			if(completed!=null) {
				if(TFM3App.getTSPrefs(false).displayCompletedTickets) {
					completed.setVisible(true);
				}
				else {
					completed.setVisible(false);
				}
			}
			
			routeMenu = menu.findItem(R.id.action_map);
			if(TFM3App.getTSCtrl(true).getGoogleAPIKey().length()>0) {
				routeMenu.setVisible(true);
			}
			else {
				routeMenu.setVisible(false);
			}
			
			creatingMenu = true;
			try {
				checkFilterState();
			} finally {
				creatingMenu = false;
			}
			
			registerForContextMenu((ListView) findViewById(R.id.list));
		}
		catch(Exception ex) {
			LogManager.insertLog("onCreateOptionsMenu(ListTicketsActivity)", ex.getMessage(), this);
		}
		return true;
		
	}
	

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()) {
		case android.R.id.home: {
			//re-check full license
			requestTestUserLicense();
			//fall to call new intent and reload of list 
			searchFilter = "";
			Intent intent = new Intent(this, ListTicketsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		//clears any search for tickets and reloads list
		case R.id.action_clear_search: {
			searchFilter = "";
			checkFilterState();
			listTask = new ListTicketTask();
			listTask.execute(searchFilter); // restore the list with current search
			// break, unlike the other cases, returns the result of super.onOptionsItemSelected.
			break;
		}
		case R.id.action_add: {
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}

			Intent intent = new Intent(this, NewTicketActivity.class);
			startActivity(intent);
			return true;
		}
		case R.id.action_completed:{
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}						
			
			Intent intent = new Intent(this, ListCompletedActivity.class);
			startActivity(intent);
			return true;
		}
		case R.id.action_help:{
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}									
			
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			return true;
		}
		case R.id.action_history:{
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}						
			
			Intent intent = new Intent(this, ListHistoryActivity.class);
			startActivity(intent);
			return true;
		}
		case R.id.action_inventory:{
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}						
			
			Intent intent = new Intent(this, ListInventoryActivity.class);
			intent.putExtra("INVENTORY_CALLING_ACTIVITY", "ACTIVITY_TICKET_LIST");
			startActivity(intent);
			return true;
		}
		case R.id.action_map:{
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}									
			//call case that displays route for current list of tickets
			TSFunction.promptForTripPlanForAll(list, this);
		
			return true;
		}
		case R.id.action_settings:{
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}				
			
			Intent i = new Intent(this, GroupSettingsActivity.class);
            startActivity(i);
			return true;
		}
		case R.id.action_sync:{
			//check full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return true;
			}				
			
			TSFunction.openSyncActivity(this, false);
            return true;
		}
		
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Handle swipe left to show action button
	 * @param pos
	 * @return
	 */
	private boolean showActionButtonSwipeLeft(int pos) {
		//get tapped row
		position = pos;
		try {
			//get the button for action on item (if exists)
			View row = listView.getChildAt(pos - listView.getFirstVisiblePosition());
			if(row!=null) {
				actionBtn = (Button) row.findViewById(R.id.buttonListAction);
				if(actionBtn!=null) {	//check if we did tap the action button
					//toggle the visibility
					if(actionBtn.getVisibility()==View.INVISIBLE) {
						animateActionButtonIn(actionBtn);
					}
					else {
						animateActionButtonOut(actionBtn);
					}
				}
				return true;
			}
		}
		catch(Exception ex) {
			LogManager.insertLog("showActionButtonSwipeRight(ListTicketsActivity)", ex.getMessage(), this);				
		}
		return false;
	}
	
	
	
	/**
	 * Handle swipe right to hide action button
	 * @param pos
	 * @return
	 */
	private boolean showActionButtonSwipeRight(int pos) {
		//get tapped row
		position = pos;
		try {
			//get the button for action on item (if exists)
			View row = listView.getChildAt(pos - listView.getFirstVisiblePosition());
			if(row!=null) {
					actionBtn = (Button) row.findViewById(R.id.buttonListAction);
					if(actionBtn!=null) {	//check if we did tap the action button
						//hide if showing
						if(actionBtn.getVisibility()!=View.INVISIBLE) {
							animateActionButtonOut2(actionBtn);
						}
					}
					return true;
				}
		}
		catch(Exception ex) {
			LogManager.insertLog("showActionButtonSwipeRight(ListTicketsActivity)", ex.getMessage(), this);				
		}
		return false;
	}	
	
	
	/**
	 * Helper to animate out the action button
	 * @param btn - the button to animate out
	 */
	private void animateActionButtonOut(Button btn) {
		try {
			btn.setBackgroundColor(Color.WHITE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.ticket_animate_out);
			btn.startAnimation(anim);
			// subsequently make invisible
			btn.setVisibility(View.INVISIBLE);
		}
		catch(Exception ex) {
			LogManager.insertLog("animateActionButtonOut(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Helper to animate out the action button
	 * @param btn - the button to animate out
	 */
	private void animateActionButtonOut2(Button btn) {
		try {
			btn.setBackgroundColor(Color.WHITE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.ticket_animate_out2);
			btn.startAnimation(anim);
			// subsequently make invisible
			btn.setVisibility(View.INVISIBLE);
		}
		catch(Exception ex) {
			LogManager.insertLog("animateActionButtonOut2(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
		
	/**
	 * Helper to animate in the action button
	 * @param btn - the button to animate in
	 */
	private void animateActionButtonIn(Button btn) {
		try {
			btn.setBackgroundColor(Color.WHITE);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.ticket_animate_in);
			btn.startAnimation(anim);
			// subsequently make show
			btn.setVisibility(View.VISIBLE);
		}
		catch(Exception ex) {
			LogManager.insertLog("animateActionButtonIn(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Saves the current list scroll position for return to the list.
	 */
	private void setCurrentScrollPosition() {
		try {
			listIndex = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			// listTop is the first row's offset below the padding. For example, a row scrolled 30
			// px up gives -30. setSelectionFromTop restores it.
			listTop = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
		}
		catch(Exception ex) {
			LogManager.insertLog("setScrollPosition(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	private void stopListScroll(int numSteps, int distanceToScrollInSteps) {
		try {
			scrollStopping = true;
			// smoothScrollBy takes (distance in px, duration in ms). For example, (2, 250) moves 2
			// px over 250 ms, which replaces a running fling and stops it.
			listView.smoothScrollBy(numSteps, distanceToScrollInSteps);
			listIsScrolling = false;
		}
		catch(Exception ex) {
			LogManager.insertLog("stopListScroll(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Checks tap on list view and allowing loading of ticket detail
	 */
	private void checkListTap(int pos) {
		try {
			//get tapped row
			position = pos;
			if(scrollStopping) {
				scrollStopping = false;
			}
			// While the list is flinging, a tap only stops the scroll and never opens a ticket.
			if(listIsScrolling) {
				stopListScroll(2, 250);
			}
			else {
				View row = listView.getChildAt(pos - listView.getFirstVisiblePosition());
				//check for child view
				if(row!=null) {
					actionBtn = (Button) row.findViewById(R.id.buttonListAction);
					if(actionBtn!=null) {	//check if we did tap the action button
						//toggle the visibility
						if(actionBtn.getVisibility()==View.INVISIBLE) {
							//go to detail
							if(loadTicketDetail(position)) {
								listView.playSoundEffect(SoundEffectConstants.CLICK);
								//give a blue tint to indicate touched list item
								row.setBackgroundColor(Color.BLUE);
							}
						}
						else {
							//hide the action button
							actionBtn.setVisibility(View.INVISIBLE);
						}
					}
					else {	//handle tap on list - default action
						if(loadTicketDetail(position)) {
							listView.playSoundEffect(SoundEffectConstants.CLICK);
						}
					}
				}
				else {	//handle tap on list - default action
					if(loadTicketDetail(position)) {
						listView.playSoundEffect(SoundEffectConstants.CLICK);
					}
				}
			}
		}
		catch(Exception ex) {
			LogManager.insertLog("checkListTap(ListTicketsActivity)", ex.getMessage(), this);			
		}
	}
	
	
	/**
	 * Helper to load specific ticket detail
	 * @param pos
	 */
	public boolean loadTicketDetail(int pos) {
		//set true to allow UI set for selection color
		boolean detailOpened = false;
		try {
			//check for full license
			if(!isLicensed) {
				TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
				return false;
			}			
			
			// This reads the field position, not pos. Every caller sets position to pos first. An
			// index outside list throws, which is caught, and false is returned.
			Ticket ticket = list.get(position);
			//set current list scroll position for return
			setCurrentScrollPosition();
			
			//if member restrict edit tickets is true - enforce that only 
			//one ticket is 'open' for editing at time - can view all though
			boolean allowed = true;
			String ticketsAlreadyEdit = "";
			// The "only one open edit" rule checks only the tickets in the currently loaded list,
			// so the active filter and search limit it. A ticket counts as open when it is edited
			// ("1") and readyToSync is not 1.
			if(TFM3App.getTSPrefs(false).restrictEditingUntilLastCompleted) {
				for(Ticket tIter : list) {
					if(tIter.getIsEdited().equals("1")&&tIter.getReadyToSync()!=1) {
						// Ids are compared with getId, but the message shows getTs_id.
						if(tIter.getId()!=ticket.getId()) {
							allowed = false;
							ticketsAlreadyEdit = String.valueOf(tIter.getTs_id());
							break;
						}
					}
				}
			}

			if(allowed) {
				detailOpened = true;
				Intent intent = new Intent(getApplicationContext(), TicketDetailActivity.class);
				intent.putExtra("Ticket", ticket);
				intent.putExtra("tab", 0);
				startActivity(intent);
			}
			else {
				TSFunction.displayOKMessage(this, "Edits Not Allowed", "You have a ticket already being edited (#"+ticketsAlreadyEdit+")." +
						" You must mark this edited ticket as 'Ready-To-Sync' before being allowed to edit another ticket.");
			}
		}
		catch(Exception ex) {
			LogManager.insertLog("loadTicketDetail(ListTicketsActivity)", ex.getMessage(), this);
		}
		return detailOpened;
	}	
	
	
	/**
	 * Handles UI of 'marking' ticket as ready to sync
	 * @param view - the view with Book/Action button hosted
	 */
	public void actionOnItem(View view) {
		try {
			// This uses the row from the last tap or swipe. Without one, position stays 0.
			Ticket ticket = list.get(position);
			//set current list scroll position for return
			setCurrentScrollPosition();
			
			if (ticket != null) {	
				//check for full license
				if(!isLicensed) {
					TSFunction.displayInfoMsg("UN-LICENSED TFM USER", "You do not have permission to use TFM.  Your TFM User profile has been disabled.", this);
					return;
				}			
				
				updateReadyToSync(ticket);
			}
			//hiding the button and setting back to unchanged
			if(actionBtn!=null) {
				actionBtn.setVisibility(View.INVISIBLE);
			}

		}
		catch(Exception ex) {
			LogManager.insertLog("actionOnItem(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Updates the ticket ready to sync - checks for required fields to be present.
	 * @param ticket - the ticket to check
	 */
	public void updateReadyToSync(Ticket ticket) {
		try {
			//mark the ticket
			long newReadyToSync = 0;
			// This toggles the flag. Clearing (1 to 0) needs no checks. Setting (0 to 1) first
			// needs valid required fields, and in restricted mode also a confirmation.
			if(ticket.getReadyToSync()==1) {
				newReadyToSync = 0;
			}
			else {
				newReadyToSync = 1;
			}
			if(newReadyToSync==1) {
				//check for required fields
				if(requiredFieldsAreValid(ticket)) {
					//since ticket is missing no required fields, flag for sync(upload)
					if(restrictTickets) {
						// syncTicket holds the ticket until a dialog button runs. Dismissing the
						// dialog without a button leaves it set and the ticket unchanged.
						syncTicket = ticket;
						//check for valid sync for restricted state
						validateSyncForRestricted(syncTicket);
					}
					else {	//flag immediately
						setReadyToSync(ticket, newReadyToSync);
					}
				}
			}
			else {
				setReadyToSync(ticket, newReadyToSync);
			}
		}
		catch(Exception ex) {
			LogManager.insertLog("updateReadyToSync(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Sets a prepared ticket for sync
	 * @param ticket - the ticket to set as ready to sync
	 * @param val - 1 or 0 to signify
	 */
	private void setReadyToSync(Ticket ticket, long val) {
		try {
			//check for resync conditions
			if(ticket.getSyncComplete()==1) {
					//start ReSync Process
					startReSync(ticket);
				}

			//Update ticket ready to sync
			ticket.setReadyToSync(val);
			DataHelper helper = new DataHelper(this);
			helper.open();
			//mark the status+statusDate and flag ticket ready to sync
			helper.updateReadyToSync(ticket.getTs_id(), val);
			helper.close();
			
			//if ticket was not 'work complete' then this ticket may need followed
			if(ticket.getWorkComplete()==0&&createFUTickets&&val==1) {
				fUpTicket = ticket;		//use local ticket to assign FU if yes
				//prompt for create follow-up ticket
				checkForFollowUp();
			}
			

			//refresh list with changes
			handleIntent(getIntent());
		}
		catch(Exception ex) {
			LogManager.insertLog("setReadyToSync(ListTicketsActivity)", ex.getMessage(), this);
		}
		finally {
			//kill ref
			syncTicket = null;
		}
	}
	
	
	
	/**
	 * After the user 'Marks' a ticket Ready to Sync Again
	 */
	private void startReSync(final Ticket ticket) {
		try { //prompt for resync
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("ReSync Previously Synced Ticket");
			alertDialog.setMessage("This ticket has already been synced.  Would you like to re-sync this ticket?");
			alertDialog.setNegativeButton(R.string.no, null);
			alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//get the selected ticket
					Ticket t = ticket;
					//reset the ticket sync state for resync
					resetTicketSync(t);
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}
		catch(Exception ex) {
			LogManager.insertLog("startReSync(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	

	/**
	 * Resets the ticket sync state and opens the sync activity
	 * @param ticket - the ticket to reset for sync
	 */
	public void resetTicketSync(Ticket ticket) {
		try {
			DataHelper helper = new DataHelper(this);
			helper.open();
			helper.resetSyncState(ticket.getTs_id());
			helper.close();
			
			//start the sync process
			TSFunction.openSyncActivity(this, true);
		}
		catch(Exception ex) {
			LogManager.insertLog("resetTicketSync(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	
	
	/**
	 * Helper to show the informational message to the user about editing the current ticket.
	 * This is restricted as the ticket was already synced state.
	 */
	private void showNoEditsAllowedDueToSyncStateMessage() {
		TSFunction.showToastLong("This ticket cannot be modified as it was already synced.", context);			
	}
	
	
	/**
	 * Prompts for creation of follow-up ticket
	 */
	public void checkForFollowUp() {
		try {
			AlertDialog.Builder alertDialog = new  AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.prompt_ticket_followUp_title);
			alertDialog.setMessage(R.string.prompt_ticket_followUp_msg);
			//Setting Negative "No" Button
			alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// no
					fUpTicket = null;
				}
			});
	
			// Setting Positive "Yes" Button
			alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					//yes:
						//update the current ticket comments with 'Follow-Up Ticket Created By Tech'
						fUpTicket = updateCommentWithText(fUpTicket, " *Follow-Up Ticket Created By Tech*");
						// An empty work order is filled with the ticket's own ts_id, so the
						// follow-up shares it. For example, ts_id 4521 becomes work order "4521".
						if(fUpTicket.getWorkOrder().equals("")) {
							//update current ticket workorder to local fUpTicket
							fUpTicket = updateWorkOrder(fUpTicket, String.valueOf(fUpTicket.getTs_id()));
						}
						//next create a new ticket with duplicate/copy values+workorder
						//launch new ticket activity w/item
						Intent intent = new Intent(ListTicketsActivity.this, NewTicketActivity.class);
						intent.putExtra("Ticket", fUpTicket);
						startActivity(intent);
						//reset
						fUpTicket = null;
					}
				});
				
				// Showing Alert Message
				alertDialog.show();
			}
			catch(Exception ex) {
				LogManager.insertLog("checkForFollowUp(ListTicketsActivity)", ex.getMessage(), this);
			}
	}
	
	
	private void validateSyncForRestricted(Ticket ticket) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Restricted tickets leave the list once they are ready to sync, so the user has to
		// confirm.
		alertDialog.setTitle("Preparing Ticket #" + ticket.getTs_id()+ " to Sync");
		alertDialog.setMessage("This ticket will disappear from your ticket list once it is ready to sync."
				+ "  Are you sure you want to continue?");
		alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//clear the ready to sync flag
				setReadyToSync(syncTicket, 0);
			}
		});
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		//update status and flag ticket ready to sync
				setReadyToSync(syncTicket, 1);
        		}
			});
        alertDialog.show();
	}
	
	
	
	
	/**
	 * Helper to validate required fields for ticket marking
	 * @param ticket - the ticket to check
	 * @return - true if all required are set
	 */
	private boolean requiredFieldsAreValid(Ticket ticket) {
		boolean result = false;
		try {
			// An exception during validation returns false, so the ticket is not marked.
			TicketValidate tv = TSFunction.validateTicket(ticket.getTs_id(), sCtrl.tsPref, context);
			if(tv.isValid()) {
				return true;
			}
			else {
				//display invalid message
				TSFunction.displayValidateTicketMsg(tv.getValidationMsg(), context);
				return false;
			}
		}
		catch(Exception ex) {
			LogManager.insertLog("requiredFieldsAreValid(ListTicketsActivity)", ex.getMessage(), this);
		}
		return result;
	}
	
	
	/**
	 * Helper to update ticket comments with extra info from tech (i.e. Follow-Up Ticket Created)
	 * @param ticket - the ticket to update comments on
	 * @param text - the text to add as extra [COMMENTS]
	 */
	private Ticket updateCommentWithText(Ticket ticket, String text) {
		try {
			String comments = ticket.getComments();		
			// The appended text already starts with a space, so two spaces separate it from the
			// old comments. For example, "Leak" becomes "Leak  *Follow-Up Ticket Created By
			// Tech*".
			comments = comments +" "+ text;
			ticket.setComments(comments);
			DataHelper helper = new DataHelper(this);
			helper.open();
			helper.updateTechComments(ticket.getTs_id(), comments);
			helper.close();
		}
		catch(Exception ex) {
			LogManager.insertLog("updateCommentWithText(ListTicketsActivity)", ex.getMessage(), this);
		}
		return ticket;
	}
	
	
	/**
	 * Helper to update the ticket work order
	 * @param ticket - the ticket to update the work order on
	 * @param workOrder - the new work order
	 */
	private Ticket updateWorkOrder(Ticket ticket, String workOrder) {
		try {
			ticket.setWorkOrder(workOrder);
			DataHelper helper = new DataHelper(this);
			helper.open();
			helper.updateWorkOrder(ticket.getTs_id(), workOrder);
			helper.close();
		}
		catch(Exception ex) {
			LogManager.insertLog("updateWorkOrder(ListTicketsActivity)", ex.getMessage(), this);
		}
		return ticket;
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	
	public class ListTicketTask extends AsyncTask<String, String, List<Ticket>> {
		
		private Exception exception;
		
		private boolean showNoLocationMsg = false;

		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before the query, and onPostExecute's finally clears it.
			isLoading = true;
			pb.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected List<Ticket> doInBackground(String... param) {
			
			List<Ticket> list = null;
			try {
				// These fields are read on the background thread at the moment the task runs.
				if(restrictTickets) {
					// This switch covers only the filters offered to restricted users. Any other
					// text falls back to the restricted full list.
					switch(spinFilterText) {
					default:
					case FILTER_SHOW_ALL: {
						//restricted list ignores the search filter
						list = TFM3App.getDB().getRestrictedTickets(ticketAllowance, editRestrictedTickets, requireLaborHours, enforceNoTicketEdits);
						break;
					}
					case FILTER_SHOW_SYNCED_WEEK:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curWeekStart, curWeekEnd, sortOrder);
						}
						else {
							//filter by week
							list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curWeekStart, curWeekEnd, sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_MONTH:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthStart, curMonthEnd, sortOrder);
						}
						else {
							//filter by month
							list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curMonthStart, curMonthEnd, sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_MONTH_LAST:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthLastStart, curMonthLastEnd, sortOrder);
						}
						else {
							//filter by month
							list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curMonthLastStart, curMonthLastEnd, sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_WEEK_LAST:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curWeekLastStart, curWeekLastEnd, sortOrder);
						}
						else {
							//filter by week
							list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curWeekLastStart, curWeekLastEnd, sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_TODAY:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForToday(sortOrder);
						}
						else {
							//filter by date (today)
							list = TFM3App.getDB().searchAllTicketsSyncedForToday(param[0], sortOrder);
						}
						break;
					}
					}				
				}
				else {
					switch(spinFilterText) {
					case FILTER_SHOW_ALL: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTickets(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_SCHED_TODAY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsForToday(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllTicketsForToday(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_MAINT_SCHED_TODAY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllMaintTicketsForToday(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllMaintenanceTicketsForToday(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_MAINTENANCE_ONLY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllMaintenanceTickets(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllMaintenanceTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_SCHED_WEEK: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsForDateRange(curWeekStart, curWeekEnd, sortOrder,null);
						}
						else {
							//filter by week
							list = TFM3App.getDB().searchAllTicketsForDateRange(param[0], curWeekStart, curWeekEnd, sortOrder,null);
						}
						break;
					}	
					case FILTER_SHOW_MAINT_SCHED_WEEK: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllMaintenanceTicketsForDateRange(curWeekStart, curWeekEnd, sortOrder,null);
						}
						else {
							//filter by week
							list = TFM3App.getDB().searchAllMaintenanceTicketsForDateRange(param[0], curWeekStart, curWeekEnd, sortOrder,null);
						}
						break;
					}	
					case FILTER_SHOW_SCHED_MONTH: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsForDateRange(curMonthStart, curMonthEnd, sortOrder,null);
						}
						else {
							//filter by month
							list = TFM3App.getDB().searchAllTicketsForDateRange(param[0], curMonthStart, curMonthEnd, sortOrder,null);
						}
						break;
					}	
					case FILTER_SHOW_MAINT_SCHED_MONTH: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllMaintenanceTicketsForDateRange(curMonthStart, curMonthEnd, sortOrder,null);
						}
						else {
							//filter by month
							list = TFM3App.getDB().searchAllMaintenanceTicketsForDateRange(param[0], curMonthStart, curMonthEnd, sortOrder,null);
						}
						break;
					}	
					case FILTER_SHOW_HIGH_PRIORITY_ONLY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllPriorityTickets(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllPriorityTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_READY_SYNC_ONLY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllReadyToSyncTickets(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllReadyToSyncTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_READY_SYNC_EDITED_ONLY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllEditedAndSyncReadyTickets(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllEditedAndSyncReadyTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_EDITED_ONLY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllEditedTickets(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllEditedTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_UNEDITED_ONLY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllUnEditedTickets(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllUnEditedTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_NO_SCHEDULE_DATE: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsWithNoSchedDate(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllNoSchedDateTickets(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_COMPLETED_TODAY: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsCompletedForToday(sortOrder, null);
						}
						else {
							//get list with filters applied and sort order as well
							list = TFM3App.getDB().searchAllTicketsCompletedForToday(param[0], sortOrder, null);
						}
						break;
					}
					case FILTER_SHOW_COMPLETED_WEEK: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsCompletedForDateRange(curWeekStart, curWeekEnd, sortOrder,null);
						}
						else {
							//filter by week
							list = TFM3App.getDB().searchAllTicketsCompletedForDateRange(param[0], curWeekStart, curWeekEnd, sortOrder,null);
						}
						break;
					}		
					case FILTER_SHOW_COMPLETED_MONTH: {
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsCompletedForDateRange(curMonthStart, curMonthEnd, sortOrder,null);
						}
						else {
							//filter by month
							list = TFM3App.getDB().searchAllTicketsCompletedForDateRange(param[0], curMonthStart, curMonthEnd, sortOrder,null);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_TODAY:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForToday(sortOrder);
						}
						else {
							//filter by date (today)
							list = TFM3App.getDB().searchAllTicketsSyncedForToday(param[0], sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_WEEK:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curWeekStart, curWeekEnd, sortOrder);
						}
						else {
							//filter by week
							list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curWeekStart, curWeekEnd, sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_MONTH:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthStart, curMonthEnd, sortOrder);
						}
						else {
							//filter by month
							list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curMonthStart, curMonthEnd, sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_MONTH_LAST:{
						//check for a filter specified
						if(param[0].length()==0) {
							//get the list with sortOrder - no filter
							list = TFM3App.getDB().getAllTicketsSyncedForDateRange(curMonthLastStart, curMonthLastEnd, sortOrder);
						}
						else {
							//filter by month
							list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curMonthLastStart, curMonthLastEnd, sortOrder);
						}
						break;
					}
					case FILTER_SHOW_SYNCED_WEEK_LAST:{
						//search by week (also with empty filter)
						list = TFM3App.getDB().searchAllTicketsSyncedForDateRange(param[0], curWeekLastStart, curWeekLastEnd, sortOrder);
						break;
					}
					// The filter text is read from preferences and may not be one of the
					// constants, so unknown text falls back to the full list.
					default: {
						//unknown filter - fall back to all tickets
						if(param[0].length()==0) {
							list = TFM3App.getDB().getAllTickets(sortOrder, null);
						}
						else {
							list = TFM3App.getDB().searchAllTickets(param[0], sortOrder, null);
						}
						break;
					}
					}
				}
			}
			catch(Exception ex) {
				// A query failure returns null. onPostExecute then sets list to null, and
				// computeTicketTotals shows empty text for it.
				this.exception = ex;
				return null;
			}
				
			// This runs after the query, so a failure here still returns the list as queried,
			// possibly part way through the distance updates. The exception is logged in
			// onPostExecute.
			try {
				//check for using distance sort
				if (useDistanceClose || useDistanceFar) {
					//make sure have location data + maps key
					if(TFM3App.getLocationService().getLocation()!=null&&TFM3App.getTSCtrl(false).getGoogleAPIKey().length()>0) {
						//check for ticket lat/long
						LatLng from = new LatLng(TFM3App.getLocationService().getLocation().getLatitude(), TFM3App.getLocationService().getLocation().getLongitude());
						for (Ticket ticket : list) {
							// A ticket with either coordinate at exactly 0 is geocoded from its
							// address. The result is written to the local DB and sent to the
							// server, so the next load skips the lookup. If geocoding fails, the
							// distance is computed from the zero coordinates.
							if(ticket.getLattitude()==0||ticket.getLongitude()==0) {
								JSONObject result = TSFunction.getLocationInfo(ticket.getAddress()+" "+ ticket.getCity() +" "+ ticket.getState() +" "+ ticket.getZip());
								if(result!=null) {
									LatLng loc = TSFunction.getLatLong(result);
									if(loc!=null) {
										//update the ticket lat/long
										ticket.setLattitude((float) loc.latitude);
										ticket.setLongitude((float) loc.longitude);
										//update in DB
										TFM3App.getDB().updateLocation(ticket.getTs_id(), loc);
										//update the server
										updateTicketLocation(loc, ticket.getTs_id());
									}
								}
							}
							// Each ticket in the list costs one distance lookup per load, on this
							// background thread.
							JSONObject detailResult = TSFunction.getDistanceBetween(from, new LatLng(ticket.getLattitude(), ticket.getLongitude()));
							if (detailResult!=null) {
								DistanceCalc dc = TSFunction.getDistanceBetweenFromJSON(detailResult);
								ticket.setDistanceFrom(dc.getDistanceFrom());
								ticket.setTimeToDestination(dc.getTimeToDestination());
								ticket.setDistanceFromNumber(dc.getDistanceFromNumber());
							}
						}
						// Collections.sort is stable. Tickets at equal distance keep the "priority
						// DESC, edate2 ASC" order that the distance sort cases set before the
						// load. For the far sort, the reverse also reverses those ties.
						Collections.sort(list, new TicketDistanceComparator());
						if (useDistanceFar) {
							Collections.reverse(list);
						}
					}
					else {
						useDistanceClose = false;
						useDistanceFar = false;
						showNoLocationMsg = true;
					}
				}
			}
			catch(Exception ex) {
				this.exception = ex;
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Ticket> result) {
			try {
				if (exception != null) {
					LogManager.insertLog("doInBackground(ListTicketsActivity)", exception.getMessage(), ListTicketsActivity.this);
				}
				if (showNoLocationMsg) {
					showNoLocationMsg = false;
					TSFunction.showToast("Current Location not known-cannot compute distances...refresh list to try again..", TFM3App.getLastActivity());
				}

				listView = (ListView) findViewById(R.id.list);
				//check if was set, then cleared
				listView.setAdapter(null);	
				//set current list from background result
				list = result;
				boolean useDistance = false;
				if (useDistanceFar || useDistanceClose) {
					useDistance = true;
				}
				//create new adapter for result
				tickAdapter = new TicketArrayAdapter(ListTicketsActivity.this, result, useDistance);
				
				//set the list with swipe gesture listener
				listView.setOnTouchListener(new OnSwipeTouchListener(ListTicketsActivity.this, listView) {
					@Override
					public void onSwipeRight(int pos) {
						showActionButtonSwipeRight(pos);
					}
					@Override
					public void onSwipeLeft(int pos) {
						showActionButtonSwipeLeft(pos);
					}
					@Override
					public void onTap(int pos) {
						checkListTap(pos);
					}
					@Override
					public void onLongPressEvent(int pos) {
						if(!listIsScrolling) {
							if(spinFilterText.equals(FILTER_SHOW_ALL)&&restrictTickets) {
								//no sort on all when restricted
							}
						}
					}
					@Override
					public void onDownEvent(int pos) {
						if(listIsScrolling) {	//ensure to stop the list scroll on tap
							stopListScroll(5, 500);
						}
					}					
				});
				
				//finish setup of list
				listView.setAdapter(tickAdapter);
				//check if we need to set scroller position to saved values
				if(listIndex>0) {
					listView.setSelectionFromTop(listIndex, listTop);
				}
				
				tickAdapter.notifyDataSetChanged();
				//validate options menu item enabled/disabled
				checkFilterState();
				//recompute totals
				computeTicketTotals();
			}
			catch(Exception ex) {
				LogManager.insertLog("onPostExecute(ListTicketsActivity)", ex.getMessage(), ListTicketsActivity.this);
			}
			finally {
				// The finally block always clears loading and hides the progress bar, even when
				// setup of the list failed.
				isLoading = false;
				//stop and hide progressbar
				pb.setVisibility(View.GONE);
			}
		}
		
	}
	
	
	public class TicketDistanceComparator implements Comparator<Ticket> {
	    @Override
	    public int compare(Ticket t1, Ticket t2) {
	    	// Double.compare gives an ascending order: nearest first. A ticket whose distance
	    	// lookup failed keeps whatever distance number it already had, and it is sorted by
	    	// that value.
	    	return Double.compare(t1.getDistanceFromNumber(), t2.getDistanceFromNumber());
	    }
	}
	
	
	public void computeTicketTotals() {
		try {
			String txt = "";
			TextView total = (TextView) findViewById(R.id.total_hours);
			// A null list, from a failed query, shows empty totals.
			if(list!=null) {
				txt = TSFunction.computeTicketListTotals(list, sCtrl.tsPref, context);
			}
			total.setText(txt);
		}
		catch(Exception ex) {
			LogManager.insertLog("computeTicketTotals(ListTicketsActivity)", ex.getMessage(), this);
		}
	}
	

	/**
	 * Updates the server with the Google API Maps determined long/lat values for a particular
	 * ticket.
	 * @param locInfo - the location info latitude and longitude
	 * @param TS_id - the ticketid to update MWS
	 */
	public void updateTicketLocation(LatLng locInfo, long TS_id) {
		try {
			//check for network ok
			if(!TSFunction.isNetworkConnected(this)) {
				return;
			}
			
			//get control data needed
			TSControl tsController = TFM3App.getTSCtrl(false);
			// The result is appended after urlCredentials, for example
			// "&t=4521&lat=41.87&lon=-87.62".
			String param = "&t="+String.valueOf(TS_id)+"&lat="+locInfo.latitude+"&lon="+locInfo.longitude;
			String url = tsController.webService + "/UpdateTicketLocation"+tsController.urlCredentials + param;

			StringRequest domainRQ = new StringRequest(url,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response) {}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {}						
					});
			// This is fire-and-forget: both the response and the error are ignored. The request is
			// tagged with SYNC_REQUEST_TAG.
			TFM3App.addToRequestQueue(domainRQ, SYNC_REQUEST_TAG);
		}
		catch(Exception ex) {
			LogManager.insertLog("updateTicketLocation(ListTicketsActivity)", ex.getMessage(), this);	
		}
	}
	
}
