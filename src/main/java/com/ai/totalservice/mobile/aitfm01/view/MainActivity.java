/*
 * Start screen that opens the ticket list and offers sync and settings from its menu. It registers
 * itself with TFM3App as the last activity and closes the shared database when destroyed.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;

public class MainActivity extends Activity {
	
	public static final String LOG_NAME = "TFM";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        TFM3App.setLastActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		TFM3App.getDB().close();
		super.onDestroy();
	}
	
	/**
	 * The single View parameter is the signature an XML onClick handler needs.
	 */
	public void getTickets(View v) {

	    Intent intent = new Intent(this, ListTicketsActivity.class);
    	
	    startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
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
	
			case android.R.id.home:
				// Home relaunches this screen with CLEAR_TOP, so the activities above an existing
				// instance are finished.
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
