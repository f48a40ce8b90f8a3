/*
 * Lists the checklist (audit) groups for one ticket, opens AuditDetailActivity for a tapped group
 * and can erase the ticket's saved audit results. setupActivity takes the ticket and tab from the
 * intent, falling back to the ticket id and tab that onPause stored in preferences. It then starts
 * AuditGroupTask, which loads the groups in the background and binds them through an
 * AuditGroupArrayAdapter built with the ticket. onRestart raises a flag, so onResume runs
 * setupActivity again and the list is reloaded after returning from another screen.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.AuditGroupArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.List;

public class TicketAuditActivity extends Activity {
	/**
	 * Set only between onRestart and the next onResume, so the first launch does not run
	 * setupActivity twice.
	 */
	private boolean isActivityRestarting;
	private ProgressBar pb;
	private Ticket ticket;
	private int chosenTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_audit);
		TFM3App.setLastActivity(this);
		setupActivity();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        SharedPreferences.Editor editor = preferences.edit();
			// If ticket is null the exception skips both writes and is only logged.
			editor.putLong( "AUDIT_TICKET_ID",ticket.getTs_id() );
			editor.commit();
			editor.putInt( "AUDIT_TICKET_CHOSEN_TAB",chosenTab );
			editor.commit();
		} catch (Exception e) {
			LogManager.insertLog("onPause(TicketAuditActivity)",e.getMessage(), this);
		}
	}
	
	@Override
	protected void onDestroy() {
		TFM3App.getDB().close();
		TSFunction.freeMemory();
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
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
			ticket = (Ticket)intent.getSerializableExtra("Ticket");
			// -1 marks a missing tab extra and triggers the preference fallback below, whose
			// default is 0.
			chosenTab = intent.getIntExtra("tab",-1);
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
			if(ticket== null){
				ticket = TSFunction.getTicketByID(preference.getLong("AUDIT_TICKET_ID",0), this);
			}
			if(chosenTab== -1){
				chosenTab = preference.getInt("AUDIT_TICKET_CHOSEN_TAB",0);
			}
			
			pb = (ProgressBar) findViewById(R.id.progressBarList);
			TextView display = (TextView)findViewById(R.id.account_info);
			// A ticket that is still null fails here; the exception is logged and the list is
			// neither wired nor loaded.
			String msg = ticket.getAccountTag() + "\nTicket# " + ticket.getTs_id();
			display.setText(msg);
			ListView listView = (ListView) findViewById(R.id.list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView< ? > arg0, View arg1, int position, long id) {
		        	 // ListView Clicked item value            
		            AuditGroup itemValue = (AuditGroup) arg0.getItemAtPosition(position);            
					// Forwards the ticket, the tapped group and chosenTab to the detail screen.
					Intent intent = new Intent(getApplicationContext() ,AuditDetailActivity.class);
					intent.putExtra("Ticket", ticket);
					intent.putExtra("AuditGroup", itemValue);
					intent.putExtra("tab",chosenTab);
					startActivity(intent);
		        }
			});			
			new AuditGroupTask().execute();
		} catch (Exception e) {
			LogManager.insertLog("setupActivity(TicketAuditActivity)",e.getMessage(), this);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ticket_audit, menu);
		getActionBar().setHomeButtonEnabled(true);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			intent = new Intent(this, TicketDetailActivity.class);
			intent.putExtra("Ticket", ticket);
			intent.putExtra("tab", chosenTab);
			startActivity(intent);
			return true;			
		case R.id.action_clearCheckList:
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Clear CheckList Results");
				// clearCheckLists runs only on Yes; the null listener on No just closes the
				// dialog.
				builder.setMessage("Are you sure you want to clear the CheckList results for ticket #" + ticket.getTs_id() + "?");
				builder.setNegativeButton(R.string.no,null);
				builder.setPositiveButton(R.string.yes,new DialogInterface.OnClickListener(){
				  public void onClick(DialogInterface dialog, int which) { clearCheckLists(); }});
				builder.show();
			} catch (Exception e) {
				LogManager.insertLog("onOptionsItemSelected:ClearCheckLists(TicketAuditActivity)",e.getMessage(), this);
			}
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
	 * Deletes the ticket's audit results on the UI thread, then reloads the groups so the adapter
	 * shows the cleared state.
	 */
	public void clearCheckLists(){
		try{
			TFM3App.getDB().deleteTicketAuditResults(ticket.getTs_id());
			new AuditGroupTask().execute();
		} catch (Exception e) {
			LogManager.insertLog("clearCheckLists(TicketAuditActivity)",e.getMessage(), this);
		}
	}
	public class AuditGroupTask extends AsyncTask<String, String, List<AuditGroup>> {
		private Exception exception;
		
		@Override
		protected void onPreExecute() {
			// pb is set in setupActivity, which always runs before the first execute.
			pb.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected List<AuditGroup> doInBackground(String... urls) {
			List<AuditGroup> results = null;
			try {
				results =  TFM3App.getDB().getAuditGroups();
			} catch (Exception e) {
				exception = e;
			}
			return results;
		}

		@Override
		protected void onPostExecute(List<AuditGroup> result) {
			try {
				if (exception != null) {
					//There was a problem Log It
					LogManager.insertLog("doInBackground:AuditGroupTask(TicketAuditFragment)",exception.getMessage(), TicketAuditActivity.this);
				}
				ListView listView = (ListView) findViewById(R.id.list);
				listView.setAdapter(new AuditGroupArrayAdapter(TicketAuditActivity.this, result, ticket));
			} catch (Exception e) {
				LogManager.insertLog("onPostExecute:AuditGroupTask(TicketAuditFragment)",e.getMessage(), TicketAuditActivity.this);
			}
			// Placed outside the try, so the progress bar is hidden even when building the adapter
			// fails.
			pb.setVisibility(View.GONE);
		}			
	}
	
}
