/*
 * Lists the ticket history entries for the current ticket's account, with a search box, a clear
 * button and a long-press menu for choosing the sort order. On every resume setupFragment finds
 * the ticket (from the host listener, or by the ticket id saved in default shared preferences),
 * wires up the views, restores the saved sort order and search text, and starts a ListTicketTask.
 * The task queries the database off the main thread, and its onPostExecute installs a new adapter
 * on the list. The fields sortOrder and searchFilter are shared by the UI handlers and the task,
 * and changes to them are saved to preferences so the next resume restores them. Tapping an entry
 * opens TicketHistoryActivity with that entry, the ticket and tab 1.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.HistoryTicketArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import java.util.List;

public class TicketHistoryFragment extends BaseFragment
{
	/**
	 * Set in onCreateView; every view lookup goes through it, including the one in the task's
	 * onPostExecute, so setupFragment must not run before onCreateView.
	 */
	private View rootView;
	/**
	 * A new task is built for each query because an AsyncTask instance can be executed only once.
	 */
	private ListTicketTask listTask;
	private Ticket ticket;
	private Context context;
	/**
	 * Sort clause handed to the database queries; the background task reads it when it runs, not
	 * when it is created.
	 */
	private String sortOrder;
	private EditText searchText;
	private ImageButton clearSearch;
	/**
	 * Trimmed search text; an empty value means no filter and selects the plain account query in
	 * the task.
	 */
	private String searchFilter = "";
	
	public TicketHistoryFragment() {}
	
	/**
	 * Any value set here is replaced on the next resume, when setupFragment looks the ticket up
	 * again.
	 */
	public void setTicket(Ticket t)
	{
		ticket = t;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Passing false leaves attaching the view to the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_ticket_history, container, false);
        return rootView;
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilding on every resume re-reads the ticket and the saved preferences, so changes
		// made on other screens appear.
		setupFragment();
	}
	
	public void setupFragment()
	{
		try
		{
			ListView list;
			TextView syncDateLabel;
			
			context = getActivity();
			syncDateLabel = (TextView) rootView.findViewById(R.id.label_syncDate);
			
			if (mListener != null)
				ticket = mListener.getTicket();
			else
				ticket = TSFunction.getTicketByID(PreferenceManager.getDefaultSharedPreferences(context).getLong("TICKET_DETAIL_ID", 0), context);
			
			// The sync label is shown only for a ticket whose sync flag is 1; otherwise it is
			// removed from the layout.
			if (ticket != null && ticket.getSyncComplete() == 1) {
				syncDateLabel.setText("Ticket Synced on " + ticket.getSyncDate());
				syncDateLabel.setVisibility(View.VISIBLE);
			}
			else
				syncDateLabel.setVisibility(View.GONE);
			
			list = (ListView) rootView.findViewById(R.id.list);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// Get the selected history entry from the ListView
					TicketHistory selectedItem = (TicketHistory) parent.getItemAtPosition(position);
					// Lets the host remember the tab so it can return to the same one.
					if (mListener != null)
						mListener.setChosenTab(1);
					
					Intent intent = new Intent(getActivity().getApplicationContext(), TicketHistoryActivity.class);
					intent.putExtra("TicketHistory", selectedItem);
					intent.putExtra("Ticket", ticket);
					intent.putExtra("tab", 1);
					startActivity(intent);
				}
			});
			// A long press on the list opens the sort menu built in onCreateContextMenu.
			registerForContextMenu(list);
			
			searchText = (EditText) rootView.findViewById(R.id.searchCriteria);
			searchText.setSelectAllOnFocus(true);
			// Hides the keyboard when the search box loses focus.
			searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{
				public void onFocusChange(View v, boolean hasFocus) 
				{
	        		if (!hasFocus)
	        			TSFunction.hideKeyboard((EditText) rootView.findViewById(R.id.searchCriteria), context);
				}
			});
			
			((ImageButton) rootView.findViewById(R.id.buttonSearch)).setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					searchHistory();
				}
			});
			
			clearSearch = (ImageButton) rootView.findViewById(R.id.buttonClear);
			clearSearch.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) 
				{
					// The filter is cleared before updateFilter, so the saved preference becomes
					// empty too; checkFilterState then hides this clear button.
					searchFilter = "";
					updateFilter();
					
					((EditText) rootView.findViewById(R.id.searchCriteria)).setText("");
					checkFilterState();
					
					listTask = new ListTicketTask();
					
					if (ticket != null)
						listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
				}
			});
			
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// When no sort order is saved yet, the default (newest completed first) is used and
			// also written back, so the preference exists from then on.
			String rowsPref = settings.getString("THISTORY_LIST_SORT_ORDER", null);
			if (rowsPref == null)
			{
				rowsPref = "completedDateSort DESC ";
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("THISTORY_LIST_SORT_ORDER", "completedDateSort DESC ");
				editor.commit();
			}
			sortOrder = rowsPref;
			
			String searchCriteria = settings.getString("THISTORY_SEARCH", null);
			// Restores the last search, so a filtered list stays filtered across resumes.
			if (searchCriteria != null)
			{
				searchFilter = searchCriteria;
				searchText.setText(searchFilter);
			}
			checkFilterState();
		
			listTask = new ListTicketTask();
			
			// Looks the ticket up again if it is missing or has a ts_id of 0.
			if (ticket == null || ticket.getTs_id() == 0)
			{
				if (mListener != null)
					ticket = mListener.getTicket();
				else
					ticket = TSFunction.getTicketByID(settings.getLong("TICKET_DETAIL_ID", 0), context);
			}
			// The task gets the account id and the filter; with no ticket nothing is loaded and
			// the list keeps its old adapter.
			if (ticket != null)
				listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
		}
		catch (Exception e)
		{
			// Failures are logged instead of crashing the screen.
			LogManager.insertLog("setupFragment(TicketSignatureFragment)", e.getMessage(), context);
		}
	}
	
	/**
	 * Passes the ticket back to the host activity when there is one.
	 */
	private void setDetailActivityTicket()
	{
		if (mListener != null)
			mListener.setTicket(ticket);
	}
	
	/**
	 * Copies the filter into the text box and shows the clear button only while a filter is set,
	 * e.g. "pump" makes it visible and "" hides it.
	 */
	private void checkFilterState()
	{
		try
		{
			searchText.setText(searchFilter);
			if (searchFilter.equals(""))
				clearSearch.setVisibility(View.GONE);
			else
				clearSearch.setVisibility(View.VISIBLE);
		}
		catch (Exception e)	
		{
			LogManager.insertLog("checkFilterState(TicketHistoryFragment)", e.getMessage(), context);
		}
	}
	
	public void searchHistory()
	{
		try
		{
			// Trimming turns "  pump " into "pump"; text made only of spaces becomes "", which
			// selects the unfiltered account query.
			searchFilter = searchText.getText().toString().trim();
			updateFilter();
			checkFilterState();
			listTask = new ListTicketTask();
			
			if (ticket != null)
				listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
			
			TSFunction.hideKeyboard(searchText, context);
		}
		catch (Exception e)
		{
			LogManager.insertLog("searchHistory(TicketHistoryFragment)", e.getMessage(), context);
		}
	}
	
	/**
	 * Takes params[0] as the account id and params[1] as the filter, and returns the matching
	 * history rows.
	 */
	public class ListTicketTask extends AsyncTask<String, String, List<TicketHistory>> 
    {
        private Exception exception;
        
		@Override
		protected List<TicketHistory> doInBackground(String... params) 
		{
			List<TicketHistory> historyList = null;
			try
			{
				// An empty account id loads all history and ignores the filter; an account id with
				// an empty filter loads that account's rows; otherwise the search query runs. For
				// example, {"A12", ""} calls getHistoryTicketsByAccountId.
				if (params[0].length() == 0)
					historyList = TFM3App.getDB().getAllHistoryTickets(sortOrder);
				else if (params[1].length() == 0)
					historyList = TFM3App.getDB().getHistoryTicketsByAccountId(params[0], sortOrder);
				else		
					historyList = TFM3App.getDB().searchHistoryTickets(params[0], params[1], sortOrder);
			}
			catch (Exception e) 
			{
				// The exception is kept so it can be logged on the main thread; the returned list
				// stays null.
				this.exception = e;
			}
			return historyList;
		}
        
        @Override
        protected void onPostExecute(List<TicketHistory> list)
        {
        	try
        	{
        		// The error is logged, but the adapter is still set with whatever list came back.
        		if (exception != null)
        			LogManager.insertLog("doInBackground:ListTicketTask(TicketHistoryFragment)", exception.getMessage(), context);
        		
        		ListView listView = (ListView) rootView.findViewById(R.id.list);
            	// The fragment may be detached by the time the query ends, so getActivity can
            	// return null.
            	if(listView != null && getActivity() != null)
            	{
            		listView.setAdapter(new HistoryTicketArrayAdapter(getActivity(), list, false));
            	}
        	}
        	catch (Exception e)
        	{
        		LogManager.insertLog("onPostExecute:ListTicketTask(TicketHistoryFragment)", e.getMessage(), context);
        	}
        }
    }
	
	/**
	 * Only saves the value; the caller must set sortOrder itself and start a new task.
	 */
	public void updateSortOrder(String sortCriteria)
	{
		try
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("THISTORY_LIST_SORT_ORDER", sortCriteria);
			editor.commit();
		}
		catch (Exception e)
		{
			LogManager.insertLog("updateSortOrder(TicketHistoryFragment)", e.getMessage(), context);
		}
	}
	
	/**
	 * Saves the current searchFilter field, so callers assign the field before calling this.
	 */
	public void updateFilter()
	{
		try
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("THISTORY_SEARCH", searchFilter);
			editor.commit();
		}
		catch (Exception e)
		{
			LogManager.insertLog("updateFilter(TicketHistoryFragment)", e.getMessage(), context);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
	   super.onCreateContextMenu(menu, v, menuInfo);
	   MenuInflater inflater = getActivity().getMenuInflater();
	   // The menu offers ascending and descending sorts by category, completed date and unit.
	   inflater.inflate(R.menu.history_sort_context, menu);
	}
	   
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	  // Each case sets the sort clause, saves it and reloads the list with the current filter; the
	  // clause is stored exactly as written, including its trailing space.
	  switch (item.getItemId()) 
	  {
	  case R.id.sort_category_asc:
		sortOrder = "category ASC ";
		updateSortOrder(sortOrder);
		listTask = new ListTicketTask();
		listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
	    return true;
	  case R.id.sort_category_desc:
		sortOrder = "category DESC ";
		updateSortOrder(sortOrder);
		listTask = new ListTicketTask();
		listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
		return true;
	  case R.id.sort_cdate_asc:
		sortOrder = "completedDateSort ASC ";
		updateSortOrder(sortOrder);
		listTask = new ListTicketTask();
		listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
		return true;
	  case R.id.sort_cdate_desc:
		sortOrder = "completedDateSort DESC ";
		updateSortOrder(sortOrder);
		listTask = new ListTicketTask();
		listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
		return true;
	  case R.id.sort_unit_asc:
		sortOrder = "unit ASC ";
		updateSortOrder(sortOrder);
		listTask = new ListTicketTask();
		listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
		return true;
	  case R.id.sort_unit_desc:
		sortOrder = "unit DESC ";
		updateSortOrder(sortOrder);
		listTask = new ListTicketTask();
		listTask.execute(new String[] { ticket.getAccountId(), searchFilter });
		return true;
	  default:
	    return super.onContextItemSelected(item);
	  }
	}
	
	/**
	 * Falls back to the application-level preferences when no host listener is attached.
	 */
	private TSPreferences getTSPrefs()
	{
		if (mListener != null)
			return mListener.getTSPrefs();
		else
			return TFM3App.getTSPrefs(false);
	}
	
	private TSControl getTSCtrl()
	{
		if (mListener != null)
			return mListener.getTSCtrl();
		else
			return TFM3App.getTSCtrl(false);
	}
	
	private DataHelper getDB()
	{
		return TFM3App.getDB();
	}
	
	/**
	 * The host decides when it is attached; otherwise a ticket whose sync flag is 1 counts as
	 * locked.
	 */
	private boolean ticketIsLocked()
	{
		if (mListener != null)
			return mListener.isTicketLocked();
		else if (ticket != null && ticket.getSyncComplete() == 1)
			return true;
		else
			return false;
	}
}
