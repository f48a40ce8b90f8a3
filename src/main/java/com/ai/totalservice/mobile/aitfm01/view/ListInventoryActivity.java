/*
 * Lists inventory items that ListInventoryTask loads off the UI thread, using a search filter and
 * a sort clause kept in default shared preferences. A nonzero ticket ID, taken from the intent or
 * from preferences, switches the screen to add-to-ticket mode. In that mode the list is
 * multi-select with a quantity spinner, and the add button merges the checked items into that
 * ticket before opening TicketDetailActivity. Otherwise tapping a row opens
 * InventoryDetailActivity. onPause saves the calling activity, ticket ID and filter so onCreate
 * can restore them, and checkFilterState keeps the options menu in step with the filter.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.InventoryArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.ArrayList;
import java.util.List;

public class ListInventoryActivity extends Activity {
	/**
	 * Zero means browse mode and any other value means add-to-ticket mode. It is reset to 0 once
	 * the user leaves toward the ticket, so onPause stores 0 and a later launch without extras
	 * does not reopen that ticket.
	 */
	private long ticketID;
	/**
	 * Quantity added for each checked item. populateQuantitySpinner sets it to 1, and the spinner
	 * listener replaces it.
	 */
	private long itemQuantity;
	/**
	 * Column-and-direction string such as "name ASC ", handed to the inventory queries and
	 * persisted under INVENTORY_SORT_ORDER.
	 */
	private String sortOrder;
	/**
	 * Decides where the Home button goes: "ACTIVITY_TICKET_DETAIL" returns to the ticket and
	 * anything else goes to the ticket list.
	 */
	private String callingActivity;
	/**
	 * An empty filter lists all inventory, and any other value runs a search.
	 */
	private String searchFilter = "";
	private boolean ignoreInvQuantity;
	private ProgressBar pb;
	private ListInventoryTask listTask;
	private ListView inventoryList;
	/**
	 * Menu items stay null until onCreateOptionsMenu runs, and checkFilterState does nothing while
	 * they are null.
	 */
	private MenuItem clearSearch;
	/**
	 * Set only while onCreateOptionsMenu calls checkFilterState. Otherwise invalidateOptionsMenu
	 * would rebuild the menu, which would call checkFilterState again without end.
	 */
	private boolean creatingMenu = false;
	private MenuItem searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_inventory);
		
		TFM3App.setLastActivity(this);
		TFM3App.clearTicketListScrollIndex();
		
		callingActivity = "";
		
		try {
			// Get intent and check to see if we have a ticket ID passed in
			Intent intent = getIntent();
			// Defaults to 0 when the extra is absent, and that triggers the preference fallback
			// below.
			ticketID = intent.getLongExtra("TICKET_ID", 0);
			
			callingActivity = intent.getStringExtra("INVENTORY_CALLING_ACTIVITY");
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			// Boolean.valueOf is true only for "true", ignoring case. Any other stored text, e.g.
			// "false", turns ignoreInvQuantity on.
			ignoreInvQuantity = !Boolean.valueOf(prefs.getString("TRACK_INVENTORY_QUANTITY", "true"));
			
			// Launches without extras fall back to the values onPause saved.
			if (callingActivity == null) {
				callingActivity = prefs.getString("INVENTORY_CALLING_ACTIVITY", "");
			}
			
			if (ticketID == 0) {
				ticketID = prefs.getLong("TICKET_ID", 0);
			}
			
			pb = (ProgressBar) findViewById(R.id.progressBarInventory);
			pb.setVisibility(View.GONE);
	
			// On first run the default is also written back, so later reads of the preference
			// agree with the screen.
			String sort = prefs.getString("INVENTORY_SORT_ORDER", null);
			if (sort == null) {
				sort = "name ASC ";
				
				SharedPreferences.Editor editor = prefs.edit();
	        	editor.putString("INVENTORY_SORT_ORDER", "name ASC ");
				editor.commit();
			}
			sortOrder = sort;
			
			String search = prefs.getString("INVENTORY_LIST_SEARCH", null);
			if (search != null) {
				searchFilter = search;
			}
			else {
				searchFilter = "";
			}
			
			inventoryList = (ListView) findViewById(R.id.list);
			
			// register the context menu for the ListView
			registerForContextMenu(inventoryList);
			
			Button updateTicket = (Button) findViewById(R.id.buttonAddSelected);
			Spinner quantitySpinner = (Spinner) findViewById(R.id.spinnerQuantity);
			TextView label = (TextView) findViewById(R.id.label_quantity);
			
			
			if (ticketID != 0) {
				
				updateTicket.setVisibility(View.VISIBLE);
				quantitySpinner.setVisibility(View.VISIBLE);
				label.setVisibility(View.VISIBLE);
				// Multiple-choice mode makes the list track checked rows for
				// getCheckedItemPositions in updateTicketInventory. Unfocusable items let a row
				// tap toggle its check.
				inventoryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				inventoryList.setItemsCanFocus(false);
				
				updateTicket.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateTicketInventory();
					}
				});
				
				populateQuantitySpinner();
				quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {
						String selQty = (String) parent.getItemAtPosition(pos);
						// The spinner holds only "1" to "50", so any non-empty selection parses.
						if (selQty.length() >0) {
							itemQuantity = Long.parseLong(selQty);
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
				});
			}
			else {
				updateTicket.setVisibility(View.GONE);
				quantitySpinner.setVisibility(View.GONE);
				label.setVisibility(View.GONE);
				
				inventoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int pos, long id) {
						InventoryItem item = (InventoryItem) parent.getItemAtPosition(pos);
						
						Intent editInventory = new Intent(getApplicationContext(), InventoryDetailActivity.class);
						editInventory.putExtra("Item", item);
						startActivity(editInventory);
					}
				});
			}
	
			// Starts the first load, applying any search query carried by the launching intent.
			handleIntent(intent);
		}
		catch (Exception ex) {
			// Any failure here is only logged, so the screen may stay partly set up.
			LogManager.insertLog("onCreate(ListInventoryActivity)", ex.getMessage(), this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the shared database held by TFM3App when this screen goes away.
		TFM3App.getDB().close();
		super.onDestroy();
	}

	
	private void handleIntent(Intent intent) {
		try {
			listTask = new ListInventoryTask();
	
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				// A submitted SearchView query arrives as ACTION_SEARCH and replaces the saved
				// filter after trimming, e.g. "  pump " becomes "pump".
				searchFilter = intent.getStringExtra(SearchManager.QUERY).trim();
			}
			
			
			// On the first call the menu items are still null, so onCreateOptionsMenu applies the
			// filter state later.
			checkFilterState();
			listTask.execute(searchFilter);
		}
		catch (Exception ex) {
			LogManager.insertLog("handleIntent(ListInventoryActivity)", ex.getMessage(), this);
		}
	}
	
	/**
	 * Runs the inventory query on a background thread and then replaces the list adapter on the UI
	 * thread. Every reload creates a new instance because an AsyncTask can execute only once.
	 */
	public class ListInventoryTask extends AsyncTask<String, String, List<InventoryItem>> {

		  private Exception exception;

		  protected void onPreExecute() {
				super.onPreExecute();
				pb.setVisibility(View.VISIBLE);
			}
		  
		  protected List<InventoryItem> doInBackground(String... searches) {
		      try {
		    	  List<InventoryItem> items = null; 
		    	  // Only the first argument is read. An empty string lists all items and anything
		    	  // else searches, both in the current sortOrder.
		    	  if (searches[0].length() == 0) {
		    		  items = TFM3App.getDB().getAllInventory(sortOrder, ignoreInvQuantity);
			    	}
			    	else {
			    		items = TFM3App.getDB().searchAllInventory(searches[0], sortOrder, ignoreInvQuantity);
			    	}

		    	  
		          return items;
		      } catch (Exception e) {
		          // Exceptions cannot be logged through the UI from the background thread. This
		          // one is kept and logged in onPostExecute, and an empty list is returned.
		          this.exception = e;

		          return new ArrayList<InventoryItem>();
		      }
		  }
		  
		  protected void onPostExecute(List<InventoryItem> inventoryItems) {
			  	try{
				    if (exception != null) {
				    	LogManager.insertLog("doInBackground(ListInventoryActivity)", exception.getMessage(), ListInventoryActivity.this);
				  	}
	
				    ListView list = (ListView) findViewById(R.id.list);
				    // Drops the old adapter before the new one is set, so checked states from the
				    // previous list are not kept.
				    list.setAdapter(null);
				       	
					// In ticket mode, rows use the platform multiple-choice layout, and their text
					// comes from each InventoryItem's toString. Browse mode uses
					// InventoryArrayAdapter.
					if (ticketID != 0) {
						list.setAdapter(new ArrayAdapter<InventoryItem>(ListInventoryActivity.this, android.R.layout.simple_list_item_multiple_choice, inventoryItems));
					}
					else {
						list.setAdapter(new InventoryArrayAdapter(ListInventoryActivity.this, inventoryItems));
					}
					
					pb.setVisibility(View.GONE);
			  	}
			  	catch (Exception ex) {
					LogManager.insertLog("onCreate(ListInventoryActivity)", ex.getMessage(), ListInventoryActivity.this);
			  	}
			}

	}	
	
	/**
	 * Collects the checked rows, adds each one to the ticket or raises its quantity there, and
	 * then opens the ticket details on tab index 2.
	 */
	public void updateTicketInventory() {
		try {
			List<InventoryItem> items = new ArrayList<InventoryItem>();
			InventoryItem curItem = null;
			
			int listCnt = inventoryList.getCount();
			SparseBooleanArray checked = inventoryList.getCheckedItemPositions();
			
			for (int i=0;i<listCnt;i++) {
				// Positions that were never checked read as false.
				if (checked.get(i)) {
				  curItem = (InventoryItem) inventoryList.getItemAtPosition(i);
				  items.add(curItem);
				}
			}
			
			// With nothing checked, the database is left untouched but navigation still happens.
			if (items.size() > 0) {
				DataHelper db = new DataHelper(this);
				db.open();
				try {
				
				// The ticket is read once before the loop, so each comparison sees the ticket's
				// inventory as it was before this batch.
				Ticket tkt = db.getTicket(ticketID);
				
				boolean found;
				long newQty;
				
				for (InventoryItem item : items) {
					// See if this item is already on the ticket
					found = false;
					for (InventoryItem ticketItem : tkt.getInventory()) {
						if (ticketItem.getItemId() == item.getItemId()) {
							// Example: the ticket already holds item 7 with quantity 3 and the
							// spinner shows 2, so newQty is 5. The previous quantity 3 is passed
							// alongside it.
							newQty = ticketItem.getQuantity() + itemQuantity;
							db.updateTicketInventoryQuantity(ticketID, item.getItemId(), newQty, ticketItem.getQuantity(), ignoreInvQuantity);
							found = true;
							break;
						}
					}
					
					if (found == false) {
						// An item not yet on the ticket is added with the spinner quantity.
						db.addTicketInventoryItem(ticketID, item.getItemId(), itemQuantity, ignoreInvQuantity);
					}
				}
			
				}
				finally {
					// The helper is closed even when a database call throws.
					db.close();
				}
			}
			
			ticketID = 0;
			
			Intent updatedTicket = new Intent(this, TicketDetailActivity.class);
			updatedTicket.putExtra("tab", 2);
			startActivity(updatedTicket);
		}
		catch (Exception ex) {
			LogManager.insertLog("updateTicketInventory(ListInventoryActivity)", ex.getMessage(), this);
		}
	}
	
	/**
	 * Only persists the sort so the next onCreate starts with it. Callers set sortOrder and start
	 * the reload themselves.
	 */
	public void updateSortOrder(String sort) {
		try{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            
        	SharedPreferences.Editor editor = prefs.edit();
        	editor.putString("INVENTORY_SORT_ORDER", sort);
			editor.commit();
		}
		catch (Exception ex) {
			LogManager.insertLog("updateSortOrder(ListInventoryActivity)", ex.getMessage(), this);
		}
	}
	
	public void populateQuantitySpinner() {
	
		try {
			List<String> list = new ArrayList<String>();
			
			// Fills the choices "1" to "50". indexOf("1") is 0, so the first entry is selected.
			for (int i=1;i<51;i++) {
				list.add(String.valueOf(i));
			}
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
			Spinner spinner = (Spinner) findViewById(R.id.spinnerQuantity);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
		
			spinner.setSelection(list.indexOf("1"));
			// Set directly so the quantity is valid before the spinner's selection callback fires.
			itemQuantity = 1;
		}
		catch (Exception ex) {
			LogManager.insertLog("populateQuantitySpinner(ListInventoryActivity)", ex.getMessage(), this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try{
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            
        	SharedPreferences.Editor editor = prefs.edit();
        	// Saving these three values lets onCreate restore the mode, Home target and filter
        	// when the activity is recreated without extras.
        	editor.putString("INVENTORY_CALLING_ACTIVITY", callingActivity);
			editor.commit();
			
			editor.putLong("TICKET_ID", ticketID);
			editor.commit();
			
			editor.putString("INVENTORY_LIST_SEARCH", searchFilter);
			editor.commit();
		}
		catch (Exception ex) {
			LogManager.insertLog("onPause(ListInventoryActivity)", ex.getMessage(), this);
		}
	}
	
	private void checkFilterState() {
		
		if (clearSearch != null) {
			// An empty filter hides the clear action and blanks the filter title. Otherwise the
			// clear action is shown and the filter is used as the title.
			if (searchFilter.equals("")) {
				clearSearch.setVisible(false);
				searchText.setTitle("");
			}
			else {
				clearSearch.setVisible(true);
				searchText.setTitle(searchFilter);
			}
			
			if (!creatingMenu) {
				// Rebuilds the menu so the visibility and title changes take effect.
				invalidateOptionsMenu();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.list_inventory, menu);
		
		try {
			ActionBar bar = getActionBar();
			// Enables the Home button that onOptionsItemSelected handles through
			// android.R.id.home.
			bar.setHomeButtonEnabled(true);
		
			SearchManager searchManager =
			           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView =
			           (SearchView) menu.findItem(R.id.search).getActionView();
			// Binds the SearchView to this activity's searchable configuration, so submitted
			// queries come back as ACTION_SEARCH intents.
			searchView.setSearchableInfo(
			           searchManager.getSearchableInfo(getComponentName()));
			
			clearSearch = menu.findItem(R.id.action_clear_search);
			searchText = menu.findItem(R.id.searchText);
			
			creatingMenu = true;
			try {
				checkFilterState();
			} finally {
				creatingMenu = false;
			}
		}
		catch (Exception ex) {
			LogManager.insertLog("onCreateOptionsMenu(ListInventoryActivity)", ex.getMessage(), this);
		}
		
		// Returns true even after a logged failure, so the inflated menu is still shown.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_sync:
				TSFunction.openSyncActivity(this, false);
				return true;
	
			case R.id.action_settings:
				startActivity(new Intent(this, GroupSettingsActivity.class));
				return true;
	
			case R.id.action_help:
				startActivity(new Intent(this, HelpActivity.class));
				return true;
	
			case R.id.action_clear_search:
				// Clears the filter and reloads the full list. The break leads to the super call,
				// whose result is returned.
				searchFilter = "";
				
				checkFilterState();
				
				listTask = new ListInventoryTask();
				listTask.execute(searchFilter);
				
				break;
	
			case android.R.id.home:
				// Returning to ticket detail zeroes ticketID, as updateTicketInventory does. Any
				// other value reopens ListTicketsActivity with CLEAR_TOP, which removes the
				// activities above an existing instance in the task.
				switch (callingActivity) {
				case "ACTIVITY_TICKET_DETAIL":
					ticketID = 0;
					Intent updatedTicket = new Intent(this, TicketDetailActivity.class);
					updatedTicket.putExtra("tab", 2);
					startActivity(updatedTicket);
					break;
	
				default:
					Intent intent = new Intent(this, ListTicketsActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	  public void onCreateContextMenu(ContextMenu menu, View v,
	      ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    // A long press on the list shows the sort choices handled in onContextItemSelected.
	    inflater.inflate(R.menu.inventory_sort_context, menu);
	  }

	  
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
		    // Each sort choice sets sortOrder, persists it and reloads the list with the current
		    // filter.
		    switch (item.getItemId()) {
		    
		    case R.id.sort_aisle_asc:
		    	sortOrder = "aisle ASC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    	
		    case R.id.sort_aisle_desc:
		    	sortOrder = "aisle DESC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    
		    case R.id.sort_name_asc:
		    	sortOrder = "name ASC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    
		    case R.id.sort_name_desc:
		    	sortOrder = "name DESC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    	
		    case R.id.sort_bin_asc:
		    	sortOrder = "bin ASC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    
		    case R.id.sort_bin_desc:
		    	sortOrder = "bin DESC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    	
		    case R.id.sort_descr_asc:
		    	sortOrder = "description ASC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    
		    case R.id.sort_descr_desc:
		    	sortOrder = "description DESC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    	
		    case R.id.sort_part_asc:
		    	sortOrder = "part ASC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    
		    case R.id.sort_part_desc:
		    	sortOrder = "part DESC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    	
		    case R.id.sort_shelf_asc:
		    	sortOrder = "shelf ASC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    
		    case R.id.sort_shelf_desc:
		    	sortOrder = "shelf DESC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    	
		    case R.id.sort_type_asc:
		    	sortOrder = "type ASC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    
		    case R.id.sort_type_desc:
		    	sortOrder = "type DESC ";
		    	updateSortOrder(sortOrder);
		    	listTask = new ListInventoryTask();
		    	listTask .execute(searchFilter);
		    	return true;
		    	
		    default:
		      return super.onContextItemSelected(item);
		    }
	}
	  

}
