package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.HistoryTicketArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListCompletedActivity extends Activity {

	public static final String TAG = "ListCompletedActivity";
	
	private EditText searchText;
	private ImageButton clearSearch;
	private ProgressBar pb;
	private String sortOrder;
	private boolean delayHistoryLoad;
	private CategoryTask catTask;
	private ListTicketTask listTask;

	private String searchFilter ="";
	/**
	 * Holds the selected category and is set only by updateCategoryFilter. Until a category is
	 * selected it stays empty, which sends ListTicketTask down the per-category branch with an
	 * empty category.
	 */
	private String spinFilter ="";

	private Spinner spinnerFilter;
	private String spinFilterText = FILTER_SHOW_COMPLETED_TODAY;

	private static final String FILTER_SHOW_COMPLETED_TODAY = "Show Tickets For Today";
	private static final String FILTER_SHOW_COMPLETED_YESTERDAY = "Show Tickets For Yesterday";
	private static final String FILTER_SHOW_COMPLETED_WEEK = "Show Tickets For The Week";
	private static final String FILTER_SHOW_COMPLETED_WEEK_LAST = "Show Tickets For Last Week";
	private static final String FILTER_SHOW_COMPLETED_MONTH = "Show Tickets For The Month";
	private static final String FILTER_SHOW_COMPLETED_MONTH_LAST = "Show Tickets For Last Month";
	private long curYesterdayEnd;
	private long curYesterdayStart;
	private long curDayEnd;
	private long curDayStart;
	private long curWeekLastEnd;
	private long curWeekLastStart;
	private long curWeekEnd;
	private long curWeekStart;

	private String weekSt = "";
	private long curMonthLastStart;
	private long curMonthLastEnd;
	private long curMonthEnd;
	private long curMonthStart;
	private long mechID = 0;
	/**
	 * Guards the time filter spinner's listener, which ignores selections while this is true, so
	 * setSelection() during onCreate does not start a load. The finally block in onCreate clears
	 * it even when setup throws.
	 */
	private boolean isLoading = true;

	@Override
    protected void onPause() {
        super.onPause();
        // Only the most recently started task is held in listTask, so only that one is cancelled.
        // A cancelled AsyncTask does not run onPostExecute, so its results are never shown.
        if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
            listTask.cancel(true);
        }
    }

	@Override
    protected void onResume() {
        super.onResume();
        // A load cancelled in onPause is started again with the current filters.
        if (listTask != null && listTask.isCancelled()) {
            listTask = new ListTicketTask();
            listTask.execute(searchFilter);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_completed);
		TFM3App.setLastActivity(this);
		TFM3App.clearTicketListScrollIndex();
		try{
			pb = (ProgressBar)findViewById(R.id.progressBarHistory);
			ListView lv = (ListView)findViewById(R.id.list);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int i, long id) {
					TicketHistory tkt = (TicketHistory)a.getItemAtPosition(i);
					Intent details = new Intent(getApplicationContext(), TicketHistoryActivity.class);
					//set the return point for when they exit the history ticket activity
					details.putExtra("ACTIVITY_TAG", TAG);
					//set the complete object to be passed as a parcellable object
					details.putExtra("TicketHistory", tkt);
					startActivity(details);
				}
			});
			// Long-pressing the list opens the sort menu built in onCreateContextMenu.
			registerForContextMenu(lv);

			searchText = (EditText)findViewById(R.id.searchCriteria);
			searchText.setSelectAllOnFocus(true);
			searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// Hides the keyboard when the search box loses focus, so the list is not
						// covered.
						EditText replyMsg = (EditText) findViewById(R.id.searchCriteria);
						TSFunction.hideKeyboard(replyMsg, ListCompletedActivity.this);
					}
				}
			});

			ImageButton search = (ImageButton)findViewById(R.id.buttonSearch);
			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					searchHistory();
				}
			});

			clearSearch = (ImageButton)findViewById(R.id.buttonClear);
			clearSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//if they clear all the text, then we refresh the data set with everything
					//that matches our filter settings
					searchFilter = "";
					searchText.setText(searchFilter);
					updateFilter();
					checkFilterState();
					//if we are waiting to load until there is user input/action, then don't load it
					if(!delayHistoryLoad){
						listTask = new ListTicketTask();
						listTask.execute(searchFilter);
					}
					else{
						//clear the list
						ListView lv = (ListView)findViewById(R.id.list);
						lv.setAdapter(null);
					}
				}
			});

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			//retrieve the last sort order specified from the user
			String order = settings.getString("LIST_HISTORY_SORT_ORDER", null);
			//check to see if the delay history flag has been enabled
			delayHistoryLoad = settings.getBoolean("DELAY_HISTORY_SCREEN_LOAD", false);
			//if there wasn't a setting, then set the default
			if(order == null){
				//user didn't choose a sort order yet, so choose a default in case they click on the list
				order = "completedDateSort DESC ";
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("LIST_HISTORY_SORT_ORDER", order);
				// commit() writes the preferences synchronously before continuing.
				editor.commit();
			}
			sortOrder = order;

			//restore the last search text
			String fltr = settings.getString("LIST_HISTORY_SEARCH", null);
			// Restores the search text saved by updateFilter, so a reload uses the last search
			// typed.
			if(fltr != null){
				searchFilter = fltr;
				searchText.setText(searchFilter);
			}

			// The date-range queries are limited to this user's tickets.
			mechID = TFM3App.getTSCtrl(false).userID;

			// May be null when no start of week has been saved. calcDayOfWeek receives it as is.
			weekSt = settings.getString("STARTOFWEEK", null);

			updateDayDates();

			updateWeekDates();

			updateMonthDates();

			setupFilterSpinner();

			//load the categories in for this activity list
			catTask = new CategoryTask();
			// onCreate never starts ListTicketTask itself. The first list load comes from the
			// category spinner's selection callback, which fires once populateCategorySpinner sets
			// its adapter. That spinner has no isLoading guard.
			catTask.execute("");

			Spinner spinner = (Spinner) findViewById(R.id.spinnerCategory);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					String val = (String)parentView.getItemAtPosition(position);
					//if the value is greater than 0, then let them search
					if(val.length() > 0){
						updateCategoryFilter(val);
						checkFilterState();
						listTask = new ListTicketTask();
						listTask.execute(searchFilter);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		} catch(Exception ex) {
			LogManager.insertLog("onCreate(ListHistoryActivity)", ex.getMessage(), this);
		}finally{
			//turn off the pulsing circle
			pb.setVisibility(View.GONE);
			isLoading = false;
		}
	}

    @Override
    protected void onDestroy() {
    	//ensure that our local connection to the DB is closed
    	TFM3App.getDB().close();
    	super.onDestroy();
    }

    public void searchHistory(){
    	try{
    		// Surrounding whitespace is trimmed. checkFilterState then writes the trimmed text
    		// back into the box and shows the clear button only if something remains.
    		searchFilter = searchText.getText().toString().trim();
    		updateFilter();
    		checkFilterState();
    		listTask = new ListTicketTask();
    		listTask.execute(searchFilter);
    		//hide the keyboard so we can see the data
    		TSFunction.hideKeyboard(searchText, ListCompletedActivity.this);
		} catch (Exception e) {
			LogManager.insertLog("searchHistory(ListHistoryActivity)", e.getMessage(), ListCompletedActivity.this);
		}
    }

    private void checkFilterState(){
    	searchText.setText(searchFilter);
    	// The clear button is hidden exactly when there is no search text.
    	if(searchFilter.equals("")){
    		clearSearch.setVisibility(View.GONE);
    	}
    	else{
    		clearSearch.setVisibility(View.VISIBLE);
    	}
    }

    //this method is used to load our spinner items
    private List<String> getSpinnerItemsForUnRestricted() {
		List<String> values = new ArrayList<String>();
		values.add(FILTER_SHOW_COMPLETED_TODAY);
		values.add(FILTER_SHOW_COMPLETED_YESTERDAY);
		values.add(FILTER_SHOW_COMPLETED_WEEK);
		values.add(FILTER_SHOW_COMPLETED_WEEK_LAST);
		values.add(FILTER_SHOW_COMPLETED_MONTH);
		values.add(FILTER_SHOW_COMPLETED_MONTH_LAST);
		return values;
	}

	private void updateDayDates() {
		try{
			//set the start date/time
			String cd = TSFunction.getCurrentDate(ListCompletedActivity.this);
			// The day range runs from 12:00:00 AM to 11:59:00 PM on the date returned by
			// getCurrentDate. Both bounds are computed once, when the screen is created.
			cd += " 12:00:00 AM";
			Log.i(TFM3App.TAG, "Day Start-> " + cd);
			curDayStart = TSFunction.convertDateTimeToLong(cd);

			//set the end date/time
			String ed = TSFunction.getCurrentDate(ListCompletedActivity.this);
			ed += " 11:59:00 PM";
			Log.i(TFM3App.TAG, "Day End-> " + ed);
			curDayEnd = TSFunction.convertDateTimeToLong(ed);

			//now the other dates for yesterday
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(curDayStart);
			// Calendar.DATE -1 keeps the same wall-clock time on the previous day, so yesterday's
			// bounds stay at midnight and 11:59 PM across a daylight-saving change. Subtracting a
			// fixed 24 hours would not.
			c.add(Calendar.DATE, -1);
			Log.i(TFM3App.TAG, "Yesterday Start-> " + c.getTime().toString());
			curYesterdayStart = c.getTimeInMillis();

			c = Calendar.getInstance();
			c.setTimeInMillis(curDayEnd);
			c.add(Calendar.DATE, -1);
			Log.i(TFM3App.TAG, "Yesterday End-> " + c.getTime().toString());
			curYesterdayEnd = c.getTimeInMillis();
		} catch (Exception e) {
			LogManager.insertLog("updateDayDates(ListTicketsActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

	private void updateWeekDates() {
		try{
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
			String cd = TSFunction.getCurrentDate(ListCompletedActivity.this);
			Date startDate = null;
			try {
				startDate = df.parse(cd);
			} catch (ParseException e) {
				LogManager.insertLog("updateWeekDates:ParseCurrentDate(TicketHoursFragment)", e.getMessage(), ListCompletedActivity.this);
			}

			//determine the number for the day of the week that the week starts on
			int weekStart = TSFunction.calcDayOfWeek(weekSt, ListCompletedActivity.this);

			//calculate what the date is for the first day
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			// Calendar numbers days from 1 (Sunday) to 7 (Saturday). weekStart is compared against
			// this value.
			int current = cal.get(cal.DAY_OF_WEEK);
			int diff = TSFunction.getWeekDayDifference(current, weekStart);
			// Both branches move the calendar back by the size of diff, whatever its sign. For
			// example, diff 3 or -3 both take a Thursday back to the Monday three days earlier.
			if(diff < 0){
				cal.add(Calendar.DAY_OF_WEEK, diff);
			}
			else{
				cal.add(Calendar.DAY_OF_WEEK, -diff);
			}
			Date sDate = cal.getTime();

			//now set the start date/time
			cd = df.format(sDate);
			cd += " 12:00:00 AM";
			curWeekStart = TSFunction.convertDateTimeToLong(cd);

			//add 6 days to the start date to get the end date
			cal.add(Calendar.DAY_OF_WEEK, 6);
			Date eDate = cal.getTime();

			//now set the end date/time
			cd = df.format(eDate);
			cd += " 11:59:00 PM";
			curWeekEnd = TSFunction.convertDateTimeToLong(cd);

			//set the back dates for the last week
			cal = Calendar.getInstance();
			cal.setTimeInMillis(curWeekStart);
			// Shifting by WEEK_OF_YEAR moves back 7 calendar days and keeps the time of day. The
			// last-week range therefore mirrors this week's 12:00:00 AM start and 11:59:00 PM end.
			cal.add(Calendar.WEEK_OF_YEAR, -1);
			curWeekLastStart = cal.getTimeInMillis();
			Log.i("TFM3", "Week Last Start:" + new Date(curWeekLastStart).toString());

			cal.setTimeInMillis(curWeekEnd);
			cal.add(Calendar.WEEK_OF_YEAR, -1);
			curWeekLastEnd = cal.getTimeInMillis();
			Log.i("TFM3", "Week Last End:" + new Date(curWeekLastEnd).toString());
		} catch (Exception e) {
			LogManager.insertLog("updateWeekDates(ListTicketsActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

	/**
	 * This method has no try/catch. An exception here propagates to onCreate's catch and skips the
	 * filter spinner setup and the category load that follow.
	 */
	private void updateMonthDates(){
		//get the first/last day of the month
		String start = TSFunction.getFirstDayOfCurrentMonth();
		String end = TSFunction.getLastDayOfCurrentMonth();
		Log.i("TFM3", "Month Start:" + start);
		Log.i("TFM3", "Month End:" + end);
		curMonthStart = TSFunction.convertDateToLong(start);
		curMonthEnd = TSFunction.convertDateTimeToLong(end);

		//get the first/last day of the last month
		start = TSFunction.getFirstDayOfLastMonth();
		end = TSFunction.getLastDayOfLastMonth();
		Log.i("TFM3", "Last Month Start:" + start);
		Log.i("TFM3", "Last Month End:" + end);
		curMonthLastStart = TSFunction.convertDateToLong(start);
		curMonthLastEnd = TSFunction.convertDateTimeToLong(end);
	}

	private void setupFilterSpinner() {
		try{
			//setup the dropdown spinner
			ArrayAdapter<String> dataAdapter;
			dataAdapter = new ArrayAdapter<String>(ListCompletedActivity.this,
					android.R.layout.simple_spinner_item, getSpinnerItemsForUnRestricted());
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getFilterSpinner().setAdapter(dataAdapter);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			//retrieve the last time filter specified from the user
			spinFilterText = settings.getString("COMPLETED_TICKET_LIST_FILTER", FILTER_SHOW_COMPLETED_TODAY);
			if(spinFilterText != null){
				getFilterSpinner().setSelection(getSpinnerItemsForUnRestricted().indexOf(spinFilterText));
			}
			else{
				spinFilterText = FILTER_SHOW_COMPLETED_TODAY;
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("COMPLETED_TICKET_LIST_FILTER",  spinFilterText);
				editor.commit();
				getFilterSpinner().setSelection(getSpinnerItemsForUnRestricted().indexOf(spinFilterText));
			}
		} catch (Exception e) {
			LogManager.insertLog("setupFilterSpinner(ListTicketsActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

	/**
	 * Creates the spinner reference and its listener once. Later calls reuse the same instance.
	 */
	private Spinner getFilterSpinner() {
		if(spinnerFilter == null){
			spinnerFilter = (Spinner) findViewById(R.id.spinnerFilter);
			spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					String val = (String)parentView.getItemAtPosition(position);
					//if the value is greater than 0, then let them search
					if(val.length() > 0 && !isLoading){
						updateTimeFilter(val);
						listTask = new ListTicketTask();
						listTask.execute(searchFilter);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
		}
		return spinnerFilter;
	}

	/**
	 * This only stores the choice. The caller starts the reload.
	 */
	public void updateTimeFilter(String value) {
		try {
			spinFilterText = value;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("COMPLETED_TICKET_LIST_FILTER", value);
			editor.commit();
		} catch (Exception e) {
			LogManager.insertLog("updateFilter(ListTicketsActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

	/**
	 * Persists the key so onCreate restores the same ordering next time.
	 */
	public void updateSortOrder(String sortKey) {
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			//set the new sort order
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("LIST_HISTORY_SORT_ORDER", sortKey);
			editor.commit();
		} catch (Exception e) {
			LogManager.insertLog("updateSortOrder(ListHistoryActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

	/**
	 * Stores searchFilter as it is, including an empty string after a clear.
	 */
	public void updateFilter() {
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			//save the current search text
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("LIST_HISTORY_SEARCH", searchFilter);
			editor.commit();
		} catch (Exception e) {
			LogManager.insertLog("updateFilter(ListHistoryActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

	//this method updates the current setting for the category filter in the preferences
	public void updateCategoryFilter(String value){
		try{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("LIST_HISTORY_CAT_FILTER", value);
			editor.commit();
			spinFilter = value;
		} catch (Exception e){ 
			LogManager.insertLog("updateCategoryFilter(ServiceCodeActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

	//background task that loads the history ticket categories and fills the category dropdown
	public class CategoryTask extends  AsyncTask<String, String, List<String>> {
		private Exception exception;

		protected List<String> doInBackground(String... locations) {
			List<String> cats = null;
			try {
				cats = TFM3App.getDB().getHistoryTicketCategories();
			} catch (Exception e) {
				exception = e;
			}
			return cats;
		}

		protected void onPostExecute(List<String> results) {
			try {
				// A failed category query is logged, but the spinner is still populated, with
				// "<All Categories>" only.
				if(exception != null){
					LogManager.insertLog("doInBackgroundCategoryTask(ServiceCodeActivity)", exception.getMessage(), ListCompletedActivity.this);
				}
				populateCategorySpinner(results);
			} catch (Exception e) {
				LogManager.insertLog("onPostExecuteCategoryTask(ServiceCodeActivity)", e.getMessage(), ListCompletedActivity.this);
			}
		}
	}

	//this part of the code populates the category dropdown
	public void populateCategorySpinner(List<String> fullCategories){
		//calculate the drop down value
		try{
			List<String> items = new ArrayList<String>();
			List<String> categories = new ArrayList<String>();
			if (fullCategories != null && !fullCategories.isEmpty()) {
				categories = fullCategories;
			}

			//if it is empty, then no data available
			items.add("<All Categories>");
			if(categories != null && categories.size() > 0){
				for(String cat : categories){
					items.add(cat);
				}
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ListCompletedActivity.this,
					android.R.layout.simple_spinner_item, items);
			Spinner spinner = (Spinner) findViewById(R.id.spinnerCategory);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			//retrieve the last category filter specified from the user
			String filter = settings.getString("LIST_HISTORY_CAT_FILTER", null);
			if(filter != null){
				// indexOf gives -1 when the saved category is no longer among the loaded
				// categories.
				spinner.setSelection(items.indexOf(filter));
			}
		} catch (Exception e) {
			LogManager.insertLog("populateCategorySpinner(ListHistoryActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_history, menu);
        try {
			getActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
        	LogManager.insertLog("onCreateOptionsMenu(ListHistoryActivity)", e.getMessage(), ListCompletedActivity.this);
        }
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId() ) {
        case R.id.action_settings:	
			Intent settings = new Intent(ListCompletedActivity.this, GroupSettingsActivity.class);
            startActivity( settings);
            return true;
        case R.id.action_help:
		 	Intent help = new Intent(ListCompletedActivity.this, HelpActivity.class);
		 	startActivity(help);
			return true;
        case R.id.action_sync:
			TSFunction.openSyncActivity(ListCompletedActivity.this, false);
			return true;
		
        case android.R.id.home:
        	Intent parentActivity2 = new Intent(this, ListTicketsActivity.class);
			// CLEAR_TOP returns to an existing ListTicketsActivity and finishes the activities
			// above it, rather than stacking a new copy.
			parentActivity2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(parentActivity2);
        	return true;
        }
        
        return super.onOptionsItemSelected(item);
	}

    //following 2 methods run the context menu which is for ordering the list
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Inflate the sort menu
		getMenuInflater().inflate(R.menu.list_history_sort_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each option saves the new order and reloads the list with the current search text, so
		// the sort applies immediately.
		switch (item.getItemId()) {
		case R.id.sort_account_asc:
			sortOrder =  "accounttag ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		case R.id.sort_account_desc:
			sortOrder =  "accounttag DESC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		case R.id.sort_category_asc:
			sortOrder =  "category ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		case R.id.sort_category_desc:
			sortOrder =  "category DESC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		case R.id.sort_cdate_asc:
			sortOrder =  "completedDateSort ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		case R.id.sort_cdate_desc:
			sortOrder =  "completedDateSort DESC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		case R.id.sort_unit_asc:
			sortOrder =  "unit ASC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		case R.id.sort_unit_desc:
			sortOrder =  "unit DESC ";
			updateSortOrder(sortOrder);
			listTask = new ListTicketTask();
			listTask.execute(searchFilter);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	//background task that loads the completed tickets for the current filters and shows them in the list
	public class ListTicketTask extends  AsyncTask<String, String, List<TicketHistory>> {
		private Exception exception;
		/**
		 * Runs on the UI thread before the query. It empties the list so stale rows are not shown
		 * while the new load is in progress.
		 */
		protected void onPreExecute(){
			super.onPreExecute();
			//clear the list
			ListView lv = (ListView)findViewById(R.id.list);
			lv.setAdapter(null);
			//turn on the pulsing circle
			pb.setVisibility(View.VISIBLE);
		}
		/**
		 * Reads spinFilter, spinFilterText, the range fields and sortOrder when it runs, not when
		 * execute() was called. A change made in between affects this load.
		 */
		protected List<TicketHistory> doInBackground(String... locations) {
			List<TicketHistory> data = null;
			try{
				//if it is "All Categories" then just do it normally without worrying about the category
				if(spinFilter.equals("<All Categories>")){
					//check the search box for data
					if(locations[0].length() == 0){
						//nothing inside the box so just pull back the data for the time filter
						if(!delayHistoryLoad){
							switch (spinFilterText) {
								case FILTER_SHOW_COMPLETED_TODAY:
									//load for TODAY with no filter
									data = TFM3App.getDB().getAllCompletedTicketsByDateRange(curDayStart, curDayEnd, mechID, sortOrder);
									break;
								case FILTER_SHOW_COMPLETED_YESTERDAY:
									//load for YESTERDAY with no filter
									data = TFM3App.getDB().getAllCompletedTicketsByDateRange(curYesterdayStart, curYesterdayEnd, mechID, sortOrder);
									break;
								case FILTER_SHOW_COMPLETED_WEEK:
									//load for THIS WEEK with no filter
									data = TFM3App.getDB().getAllCompletedTicketsByDateRange(curWeekStart, curWeekEnd, mechID, sortOrder);
									break;
								case FILTER_SHOW_COMPLETED_WEEK_LAST:
									//load for LAST WEEK with no filter
									data = TFM3App.getDB().getAllCompletedTicketsByDateRange(curWeekLastStart, curWeekLastEnd, mechID, sortOrder);
									break;
								case FILTER_SHOW_COMPLETED_MONTH:
									//load for THIS MONTH with no filter
									data = TFM3App.getDB().getAllCompletedTicketsByDateRange(curMonthStart, curMonthEnd, mechID, sortOrder);
									break;
								case FILTER_SHOW_COMPLETED_MONTH_LAST:
									//load for LAST MONTH with no filter
									data = TFM3App.getDB().getAllCompletedTicketsByDateRange(curMonthLastStart, curMonthLastEnd, mechID, sortOrder);
									break;
								// Reached only when spinFilterText is none of the six filter
								// texts. The query then has no date bound.
								default:
									data = TFM3App.getDB().getAllCompletedTickets(mechID, sortOrder);
							}
						}
					}
					else{
						switch (spinFilterText) {
							case FILTER_SHOW_COMPLETED_TODAY:
								//search for all TODAY tickets
								data = TFM3App.getDB().searchAllCompletedTicketsByDateRange(locations[0], curDayStart, curDayEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_YESTERDAY:
								//load for YESTERDAY
								data = TFM3App.getDB().searchAllCompletedTicketsByDateRange(locations[0], curYesterdayStart, curYesterdayEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_WEEK:
								//load for this WEEK
								data = TFM3App.getDB().searchAllCompletedTicketsByDateRange(locations[0], curWeekStart, curWeekEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_WEEK_LAST:
								//load for last WEEK
								data = TFM3App.getDB().searchAllCompletedTicketsByDateRange(locations[0], curWeekLastStart, curWeekLastEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_MONTH:
								//load for THIS MONTH
								data = TFM3App.getDB().searchAllCompletedTicketsByDateRange(locations[0], curMonthStart, curMonthEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_MONTH_LAST:
								//load for LAST MONTH
								data = TFM3App.getDB().searchAllCompletedTicketsByDateRange(locations[0], curMonthLastStart, curMonthLastEnd, mechID, sortOrder);
								break;
							// Unlike the date-range searches, this call takes no mechID.
							default:
								data = TFM3App.getDB().searchAllHistoryTickets(locations[0], sortOrder);
						}
					}
				}
				else{
					if(locations[0].length() == 0){
						switch (spinFilterText) {
							case FILTER_SHOW_COMPLETED_TODAY:
								//load for TODAY with no filter
								data = TFM3App.getDB().getAllCompletedTicketsByCategoryDateRange(spinFilter, curDayStart, curDayEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_YESTERDAY:
								//load for YESTERDAY with no filter
								data = TFM3App.getDB().getAllCompletedTicketsByCategoryDateRange(spinFilter, curYesterdayStart, curYesterdayEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_WEEK:
								//load for THIS WEEK with no filter
								data = TFM3App.getDB().getAllCompletedTicketsByCategoryDateRange(spinFilter, curWeekStart, curWeekEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_WEEK_LAST:
								//load for LAST WEEK with no filter
								data = TFM3App.getDB().getAllCompletedTicketsByCategoryDateRange(spinFilter, curWeekLastStart, curWeekLastEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_MONTH:
								//load for THIS MONTH with no filter
								data = TFM3App.getDB().getAllCompletedTicketsByCategoryDateRange(spinFilter, curMonthStart, curMonthEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_MONTH_LAST:
								//load for LAST MONTH with no filter
								data = TFM3App.getDB().getAllCompletedTicketsByCategoryDateRange(spinFilter, curMonthLastStart, curMonthLastEnd, mechID, sortOrder);
								break;
							default:
								data = TFM3App.getDB().getAllCompletedTicketsByCategory(spinFilter, mechID, sortOrder);
						}
					}
					else{
						switch (spinFilterText) {
							case FILTER_SHOW_COMPLETED_TODAY:
								//search for all TODAY tickets
								data = TFM3App.getDB().searchAllCompletedTicketsByCategoryDateRange(locations[0], spinFilter, curDayStart, curDayEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_YESTERDAY:
								//load for YESTERDAY
								data = TFM3App.getDB().searchAllCompletedTicketsByCategoryDateRange(locations[0], spinFilter, curYesterdayStart, curYesterdayEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_WEEK:
								//load for this WEEK
								data = TFM3App.getDB().searchAllCompletedTicketsByCategoryDateRange(locations[0], spinFilter, curWeekStart, curWeekEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_WEEK_LAST:
								//load for last WEEK
								data = TFM3App.getDB().searchAllCompletedTicketsByCategoryDateRange(locations[0], spinFilter, curWeekLastStart, curWeekLastEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_MONTH:
								//load for THIS MONTH
								data = TFM3App.getDB().searchAllCompletedTicketsByCategoryDateRange(locations[0], spinFilter, curMonthStart, curMonthEnd, mechID, sortOrder);
								break;
							case FILTER_SHOW_COMPLETED_MONTH_LAST:
								//load for LAST MONTH
								data = TFM3App.getDB().searchAllCompletedTicketsByCategoryDateRange(locations[0], spinFilter, curMonthLastStart, curMonthLastEnd, mechID, sortOrder);
								break;
							default:
								data = TFM3App.getDB().searchAllHistoryTicketsByCategory(spinFilter, locations[0], sortOrder);
						}
					}
				}
			} catch (Exception e) {
				exception = e;
			}
			return data;
		}

		protected void onPostExecute(List<TicketHistory> results) {
			try {
				if(exception != null){
					LogManager.insertLog("doInBackground(ListHistoryActivity)", exception.getMessage(), ListCompletedActivity.this);
				}
				//turn off the pulsing circle
				pb.setVisibility(View.GONE);
				// With null results, the list stays empty and the totals text keeps its previous
				// value. An empty list still gets an adapter and empty totals.
				if (results != null) {
					ListView lv = (ListView)findViewById(R.id.list);
					HistoryTicketArrayAdapter ta = new HistoryTicketArrayAdapter(ListCompletedActivity.this, results, true);
					lv.setAdapter(ta);
					//compute the ticket totals for history hours
					computeTicketTotals(results);
				}
			}catch (Exception e){
				LogManager.insertLog("onPostExecute(ListHistoryActivity)", e.getMessage(), ListCompletedActivity.this);
			}
		}
	}

	//this method will compute all ticket totals for completed tickets
	public void computeTicketTotals(List<TicketHistory> results) {
		try{
			TextView total = (TextView)findViewById(R.id.total_hours);
			total.setText("...computing totals....");
			String hours = "";
			// Only a non-empty list is totalled. For null or empty input, the label ends up as an
			// empty string.
			if(results != null && results.size() > 0){
				hours = TSFunction.computeCompletedTicketListTotals(results,  TFM3App.getTSPrefs(false), ListCompletedActivity.this);
			}
			total.setText(hours);
		} catch (Exception e){
			LogManager.insertLog("computeTicketTotals(ListTicketsActivity)", e.getMessage(), ListCompletedActivity.this);
		}
	}

}
