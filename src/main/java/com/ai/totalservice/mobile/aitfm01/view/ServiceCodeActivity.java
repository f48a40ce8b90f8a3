/*
 * Lets the user pick service codes for a ticket, filtered by category, and appends their
 * descriptions to the ticket's resolution text, saving it both on the Ticket object and in the
 * database. onCreate starts CategoryTask, whose onPostExecute fills the category spinner, restores
 * the saved filter and then starts ServiceCodeTask to load the multi-choice list. Picking a
 * spinner item stores the category in shared preferences and in spinFilter, then reloads the list;
 * both background tasks read spinFilter. The RESOLVE_CODES_ADDED preference is cleared when the
 * screen is created and set once codes have been added.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.ArrayList;
import java.util.List;

public class ServiceCodeActivity extends Activity {
	private Ticket ticket;
	private ServiceCodeTask listTask;	
	private CategoryTask catTask;
	private ListView codeList;
	private MasterSyncController sCtrl;
	private Button btnSelectAll;
	
	/**
	 * Category used by both background tasks; it stays empty until the spinner reports a
	 * selection.
	 */
	private String spinFilter = "";
	/**
	 * True means the next press of the select button checks every row; toggleSelect flips it after
	 * each press.
	 */
	private boolean isSelectAll = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_code);
		TFM3App.setLastActivity(this);
		
		try {
			Intent intent = getIntent();
			ticket = (Ticket)intent.getSerializableExtra("Ticket");
			sCtrl = new MasterSyncController(this);
			// Clearing the flag here means it only reports codes added since this screen was
			// opened.
			updateCodesAddedFlag(false);
			catTask = new CategoryTask();
			// CategoryTask loads only when its first argument is empty; a non-empty argument makes
			// it return null without touching the database.
			catTask.execute( "" );
			
			Spinner spinner = (Spinner) findViewById(R.id.spinnerCategory);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1, int position,
					long arg3) {
					String category = (String)adapter.getItemAtPosition(position);
					// The filter must be stored before the task starts, because ServiceCodeTask
					// reads spinFilter in doInBackground.
					updateFilter(category);
					listTask = new ServiceCodeTask();
					listTask.execute( "" );
		        }
		
		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) {
		        }
		    });
			codeList = (ListView)findViewById(R.id.list);
			// Multiple choice lets getCheckedItemPositions in updateSelected report several rows
			// at once.
			codeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			codeList.setItemsCanFocus(false);
			Button btn = (Button)findViewById(R.id.buttonAddSelected);
			btn.setOnClickListener(new View.OnClickListener() { public void onClick(View view) {
				updateSelected();
			}});

			// The first call to getSelectAllButton also attaches the button's click handler, so
			// this line both labels and wires it.
			getSelectAllButton().setText("Select All");
		
		} catch (Exception e) {
			LogManager.insertLog("onCreate(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	
	@Override
	protected void onDestroy() {
		TFM3App.getDB().close();
		super.onDestroy();
	}
		
	/**
	 * Looks up the button and sets its listener only on the first call; later calls return the
	 * cached view.
	 */
	private Button getSelectAllButton() {
		if(btnSelectAll == null) {
			btnSelectAll = (Button) findViewById(R.id.buttonSelectAll);
			btnSelectAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleSelect(isSelectAll);
				}
			});
		}
		return btnSelectAll;
	}

	/**
	 * The argument, not the field, picks the branch: true checks every row, shows "De-Select All"
	 * and sets isSelectAll false so the next press clears; false does the reverse.
	 */
	private void toggleSelect(boolean bSelectAll) {
		if(bSelectAll){
			selectAll();
			getSelectAllButton().setText("De-Select All");
			isSelectAll = false;
		}else{		
			deSelectAll();
			getSelectAllButton().setText("Select All");
			isSelectAll = true;
		}	
	}

	public void selectAll() {
		try {
			for(int i=0;i<codeList.getCount();i++){
				codeList.setItemChecked(i, true);
			}
		} catch (Exception e) {
			LogManager.insertLog("selectAll(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	public void deSelectAll() {
		try {
			for(int i=0;i<codeList.getCount();i++){
				codeList.setItemChecked(i, false);
			}
		} catch (Exception e) {
			LogManager.insertLog("deSelectAll(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	/**
	 * Gathers checked ServiceCodes in list order and appends one description per line after the
	 * existing resolution. For example, resolution "Fixed" with codes A and B checked becomes
	 * "Fixed\nA\nB\n". The text is written to the ticket, then saved through DataHelper open,
	 * updateResolution and close.
	 */
	public void updateSelected() {
		try {
			ArrayList<ServiceCode> items = new ArrayList<ServiceCode>();
			int count = codeList.getCount();
			SparseBooleanArray sp = codeList.getCheckedItemPositions();
			for(int i= 0;i<count;i++){
				// Positions that were never checked read as false here.
				if(sp.get(i)){
					items.add((ServiceCode)codeList.getItemAtPosition(i));
				}
			}
			
			if(items.size() > 0){
				StringBuilder update = new StringBuilder();
				//get current text from resolution and add to string
				if(ticket.getResolution().length() != 0){
					update.append(ticket.getResolution() + "\n");
				}
				//add selected items to string
				for(ServiceCode item: items){
					update.append(item.getDescription() + "\n");
				}
				//update the resolution on the ticket
				ticket.setResolution(update.toString());
				DataHelper dh = new DataHelper(this);
				dh.open();
				dh.updateResolution(ticket.getTs_id(), update.toString());
				dh.close();
				
				updateCodesAddedFlag(true);
				// Clearing choices after the save lets the same codes be added again only by
				// checking them anew; requestLayout redraws the rows unchecked.
				codeList.clearChoices();
				codeList.requestLayout();
			}
			// With nothing checked the message reads "0 resolve codes added."; only a count of
			// exactly one uses the singular.
			if(items.size()==1){
				updateDisplay("1 resolve code added.");
			}else{
				updateDisplay(items.size()+" resolve codes added.");
			}
						
			// Always resets the button to "Select All" and isSelectAll to true, whether or not
			// anything was added.
			toggleSelect(false);
		} catch (Exception e) {
			LogManager.insertLog("updateSelected(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	
	public void updateDisplay(String display) {
		try {
			TextView disp = (TextView)findViewById(R.id.resultDisplay);
			disp.setText(display);
		} catch (Exception e) {
			LogManager.insertLog("updateDisplay(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	
	/**
	 * Saves the category under SERVICE_CODE_FILTER so populateCategorySpinner can restore it the
	 * next time the screen opens.
	 */
	public void updateFilter(String category) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("SERVICE_CODE_FILTER", category);
            editor.commit();
            spinFilter = category;
		} catch (Exception e) {
			LogManager.insertLog("updateFilter(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	
	public void updateCodesAddedFlag(boolean check) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RESOLVE_CODES_ADDED", check);
            editor.commit();
		} catch (Exception e) {
			LogManager.insertLog("updateCodesAddedFlag(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	
	public void populateCategorySpinner(List<String> list) {
		try {
			// A null result from CategoryTask becomes an empty list, so the spinner still gets an
			// adapter.
			if (list == null || list.isEmpty()) {
				list = new ArrayList<String>();
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list );
			Spinner spinner = (Spinner)findViewById(R.id.spinnerCategory);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner.setAdapter(adapter);
	        
	        String category = PreferenceManager
					.getDefaultSharedPreferences(this).getString("SERVICE_CODE_FILTER", null); 
			// indexOf gives -1 when the saved category is no longer in the list.
			if(category != null) spinner.setSelection( list.indexOf(category) );
				
		} catch (Exception e) {
			LogManager.insertLog("populateCategorySpinner(ServiceCodeActivity)",e.getMessage(), this);
		}
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.service_code, menu);
		try{
			// getActionBar can return null when the theme has no action bar; the exception is
			// logged and the menu is still shown.
			getActionBar().setHomeButtonEnabled(true);
	    }catch (Exception e) {
			LogManager.insertLog("onCreateOptionsMenu(ServiceCodeActivity)",e.getMessage(), this);
	    }
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		// Returns to the ticket detail screen with the ticket, whose resolution may have been
		// changed here, and tab 2.
		case android.R.id.home:
			intent = new Intent(this, TicketDetailActivity.class);
			intent.putExtra("Ticket", ticket);
			intent.putExtra("tab", 2);
			startActivity(intent);
			return true;
		case R.id.action_sync:
			TSFunction.openSyncActivity(this, false);
			return true;
		case R.id.action_help:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			return true;
		case R.id.action_settings:
			intent = new Intent(this, GroupSettingsActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Loads the codes for spinFilter off the UI thread; an mwsVersion of 3.39 or more selects
	 * getServiceCodesByCategory2. Any error is kept in exception and logged in onPostExecute on
	 * the UI thread.
	 */
	public class ServiceCodeTask extends AsyncTask<String, String, List<ServiceCode>> {
    	private Exception exception;
    	
  		@Override
  		protected List<ServiceCode> doInBackground(String... order) {
  			List<ServiceCode> results = null;
  			
  			try {
  				if(sCtrl.tsPref.mwsVersion >= 3.39 ){
  					results = TFM3App.getDB().getServiceCodesByCategory2(spinFilter);
  				}else{
  					results = TFM3App.getDB().getServiceCodesByCategory(spinFilter);
  				}
  			} catch (Exception e) {
  				exception = e;				
  			}	
  			
      		return results;
      	}
  		
  		@Override
  		protected void onPostExecute(List<ServiceCode> result) {
			try {
				if (exception != null) {
					//There was a problem Log It
					LogManager.insertLog("doInBackgroundServiceCodeTask(ServiceCodeActivity)",exception.getMessage(), ServiceCodeActivity.this);
				}
	    		
	    		ListView lv = (ListView) findViewById(R.id.list);
	    		// Clears the old adapter before setting the new one; ArrayAdapter shows each
	    		// ServiceCode through its toString.
	    		lv.setAdapter(null);
	    		lv.setAdapter(new ArrayAdapter<ServiceCode>(ServiceCodeActivity.this,
	    				R.layout.resolve_code_list, result));
			} catch (Exception e) {
				LogManager.insertLog(
						"onPostExecuteServiceCodeTask(ServiceCodeActivity)", e.getMessage(),
						ServiceCodeActivity.this);
			}  		
      	}
	}
	
	/**
	 * Loads the category names in the background. The switch has only a default branch, so every
	 * spinFilter value takes the same path, again split by mwsVersion.
	 */
	public class CategoryTask extends AsyncTask<String, String, List<String>> {
    	private Exception exception;
    	
  		@Override
  		protected List<String> doInBackground(String... order) {
  			List<String> results = null;
  			
  			try {
  				if ( !order[0].isEmpty() )			
  					return results;
  				
  				switch ( spinFilter ){
  					default:
  						if(sCtrl.tsPref.mwsVersion >= 3.39 ){
  		  					results = TFM3App.getDB().getServiceCodeCategories2();
  		  				}else{
  		  					results = TFM3App.getDB().getServiceCodeCategories();
  		  				}
  				}
  				
  			} catch (Exception e) {
  				exception = e;				
  			}	
  			
      		return results;
      	}
  		
  		@Override
  		protected void onPostExecute(List<String> result) {
			try {
				if (exception != null) {
					//There was a problem Log It
					LogManager.insertLog("doInBackgroundCategoryTask(ServiceCodeActivity)",exception.getMessage(), ServiceCodeActivity.this);
				}
				// The code list is always loaded next, even when the category load failed and the
				// spinner is empty.
				populateCategorySpinner(result);
				listTask = new ServiceCodeTask();
				listTask.execute("");
				
			} catch (Exception e) {
				LogManager.insertLog(
						"onPostExecuteCategoryTask(ServiceCodeActivity)", e.getMessage(),
						ServiceCodeActivity.this);
			}  		
      	}
	}
}
