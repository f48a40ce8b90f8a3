/*
 * Shows the pictures attached to one ticket in a list and lets the user add them by camera or
 * gallery, rotate them, or delete them. setupActivity reads the ticket and tab from the launching
 * intent, falling back to the ids that onPause saved in shared preferences. It then wires the two
 * buttons and starts a TicketPicTask, which reads the ticket's picture rows from the app database
 * off the UI thread and binds them to the list. A camera capture first stores a picture row and
 * pins the screen orientation. onActivityResult then rotates and keeps that row on success, or
 * deletes it on cancel, and releases the orientation. Every change to the pictures reloads the
 * list with a new TicketPicTask.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.controller.TicketPicArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TicketPictureActivity extends Activity {

	private ProgressBar pb;
	/**
	 * Set in onRestart and cleared in onResume, so setupActivity runs again only when the screen
	 * returns from being stopped; on first launch onCreate has already run it.
	 */
	private boolean isActivityRestarting;
	private Ticket ticket;
	/**
	 * Tab index of the detail screen, handed back to TicketDetailActivity on home navigation; -1
	 * from the intent means no tab was passed.
	 */
	private int chosenTab;
	/**
	 * Orientation read from TSFunction.getOrientation when the lock was last set; it is only
	 * written, never read back here.
	 */
	private int orientationLock;
	/**
	 * Picture row created before the camera starts, so it can be deleted if the capture is
	 * cancelled. It is kept in instance state, for a screen recreated while the camera is open.
	 */
	private TicketPic tempTicketPic;
	/**
	 * Picture waiting for delete confirmation; the dialog's yes handler reads this field, not the
	 * removePicture parameter.
	 */
	private TicketPic tempDeletePic;
	private static final int SELECT_PICTURE = 3399; // request code for picking from the gallery

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_picture);
		if (savedInstanceState != null) {
			// Restores the pending camera row, so a camera result that arrives after recreation
			// can still be rotated or deleted.
			tempTicketPic = (TicketPic) savedInstanceState.getSerializable("tempTicketPic");
		}
		
		TFM3App.setLastActivity(this);		
		
		setupActivity();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate.
		outState.putSerializable("tempTicketPic", tempTicketPic);
	}

	@Override
	protected void onDestroy() {
		TFM3App.getDB().close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Save ticket data to shared prefs
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor pEdit = prefs.edit();

			// Set current ticket ID
			pEdit.putLong("PIC_TICKET_ID", ticket.getTs_id());
			pEdit.commit();

			// Set current tab
			pEdit.putInt("PIC_TICKET_CHOSEN_TAB", chosenTab);
			pEdit.commit();

		} catch (Exception e) {
			LogManager.insertLog("onPause(TicketPictureActivity)", e.getMessage(), this);
		}
	}

	@Override
	protected void onRestart() {
		// Set before super so that the following onResume sees it.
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
			// get calling activity's extras
			Intent intent = getIntent();
			ticket = (Ticket) intent.getSerializableExtra("Ticket");
			// -1 is the default when the extra is missing, and it triggers the preference fallback
			// below.
			chosenTab = intent.getIntExtra("tab", -1);
			
			// Shared prefs hold the values saved when the activity was paused
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			// Deal with the possibility, however slim, that the ticket is null because the save instance procedure failed somehow
			if (ticket == null) {				
				// Falls back to id 0 when nothing was saved.
				ticket = TSFunction.getTicketByID(prefs.getLong("PIC_TICKET_ID", 0), this);			
			}
			
			if (chosenTab == -1) {
				// Defaults to tab 0 when no tab was ever saved.
				chosenTab = prefs.getInt("PIC_TICKET_CHOSEN_TAB", 0);			
			}

			pb = (ProgressBar) findViewById(R.id.progressBarList);

			// show account and ticket info
			TextView info = (TextView) findViewById(R.id.account_info);			
			// For ticket id 57 the second line reads "Ticket# 57", under the account tag.
			info.setText(ticket.getAccountTag() + "\nTicket# " + ticket.getTs_id());
			 
			Button takePictureBtn = (Button) findViewById(R.id.buttonTakePicture);
			takePictureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					takePicture();
				}
			});

			Button getPictureBtn = (Button) findViewById(R.id.buttonGetPicture);
			getPictureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getPicture();
				}
			});

			// Register context menu on pictures for manipulation
			registerForContextMenu((ListView) findViewById(R.id.list));
			
			// Create the list async
			new TicketPicTask().execute();
		} catch (Exception e) {
			LogManager.insertLog("setupActivity(TicketPictureActivity)", e.getMessage(), this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			// Any result other than RESULT_OK, for either request code, takes the cancel branch
			// below.
			if (resultCode == RESULT_OK) {
				// request code 1 is the camera capture
				if (requestCode == 1) {
					// A zero rotation passes the freshly captured file through
					// TSFunction.changePicOrientation and reloads the list; the row was already
					// saved in takePicture.
					changePicOrientation(tempTicketPic, 0);
					tempTicketPic = null;
				} else if (requestCode == SELECT_PICTURE) {
					Uri imageUri = data.getData();
					// A null path means the picked item could not be mapped to a local file, so no
					// row is saved and the Uri goes to loadPicasaImageFromGallery.
					String imagePath = TSFunction.getImagePath(imageUri, this);
					if (imagePath != null) {
						// Create TicketPic
						TicketPic tp = new TicketPic();
						tp.setFile(new File(imagePath));
						tp.setPicPath(imagePath);
						tp.setTicketID(ticket.getTs_id());
						// savePicture assigns the id, so this new row needs only the file, the
						// path and the ticket.
						savePicture(tp);
					} else {
						loadPicasaImageFromGallery(imageUri);
					}
				}
			} else {
				// Activity must have been cancelled so check for temporary picture in progress and delete the file						
				if (tempTicketPic != null) {
					deletePicture(tempTicketPic);
					tempTicketPic = null;
				}
			}
			// release the screen rotation lock
			clearOrientationLock();
		} catch (Exception e) {
			LogManager.insertLog("onActivityResult(TicketPictureActivity)", e.getMessage(), this);
		}
	}

	private void takePicture() {
		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Ensure that there's a camera activity to handle the intent
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				// Create the File where the photo should go
				TicketPic tp = null;
				try {
					// If this throws, tp stays null and the user sees the toast instead of the
					// camera.
					tp = TSFunction.createImageFile(ticket);	
				} catch (IOException ex) {
					LogManager.insertLog("takePicture(TicketPictureActivity)", ex.getMessage(), this);
					TSFunction.showToast("There was a problem preparing the picture file. Please try again.", this);
				}
				// Continue only if the File was successfully created
				if (tp != null && tp.getFile() != null) {	
					// Attempt to save the file in the local storage DB
					if (savePicture(tp)) {
						// Set screen rotation lock to orientation prior to camera activity
						setOrientationLock();		
						// Save picture file path locally while we attempt to process it
						tempTicketPic = tp;
						// EXTRA_OUTPUT makes the camera app write the full image into the prepared
						// file instead of returning a thumbnail.
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tp.getFile()));
						// Request code 1 is the value onActivityResult matches for camera results.
						startActivityForResult(takePictureIntent, 1);
					}
				}
			}
		} catch (Exception e) {
			LogManager.insertLog("takePicture(TicketPictureActivity)", e.getMessage(), this);
		}
	}

	/**
	 * Takes the next picture id for the current ticket from the database and inserts the row. Both
	 * steps use the activity's ticket, so tp must belong to it. Returns false on any exception,
	 * after logging it.
	 */
	private boolean savePicture(TicketPic tp) {
		boolean success = true;
		try {			
			// save pic to local DB
			tp.setId(TFM3App.getDB().getTicketPicNextID(ticket.getTs_id()));
			TFM3App.getDB().addTicketPic(tp);
		} catch (Exception e) {
			success = false;
			LogManager.insertLog("savePicture(TicketPictureActivity)", e.getMessage(), this);
		}
		return success;
	}

	private void getPicture() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// The chooser's result comes back under SELECT_PICTURE.
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
		} catch (Exception e) {
			LogManager.insertLog("getPicture(TicketPictureActivity)", e.getMessage(), this);
		}
	}

	/**
	 * Queries the Uri for its file path and display name. Only when the display-name column exists
	 * does it start a thread that loads the bitmap through MediaStore; no picture row is created
	 * here.
	 */
	private void loadPicasaImageFromGallery(final Uri uri) {
		try {
			String[] columns = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.DISPLAY_NAME };
			Cursor cursor = getContentResolver().query(uri, columns, null, null,
					null);
			if (cursor != null) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				if (index != -1) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								MediaStore.Images.Media
										.getBitmap(getContentResolver(), uri);
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					});
					thread.start();
				}
				// Closed right after the thread starts, because the thread reads only the Uri, not
				// the cursor.
				cursor.close();
			}
		} catch (Exception e) {
			LogManager.insertLog("loadPicasaImageFromGallery(TicketPictureActivity)", e.getMessage(), this);
		}
	}

	/**
	 * Pins the screen to whichever of the four orientations TSFunction reports; any other value
	 * pins it to portrait.
	 */
	public void setOrientationLock() {
		try {
			// set the screen rotation possibilities based on current orientation (so image doesn't get garbled when activity completes)
			orientationLock = TSFunction.getOrientation(this);		
			switch (orientationLock) {
	        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            break;

	        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;

	        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	            break;

	        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	            break;

	        default:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			LogManager.insertLog("setOrientationLock(TicketPictureActivity)", e.getMessage(), this);
		}
	}
	
	public void clearOrientationLock() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	/**
	 * rotate is 0 after a camera capture and 90 from the context menu's edit item.
	 */
	public void changePicOrientation(TicketPic tp, int rotate) {
		TSFunction.changePicOrientation(tp, rotate, this);
		// reload the listview
		new TicketPicTask().execute();		
	}
	
	private void removePicture(final TicketPic dp) {
		try {
			tempDeletePic = dp;
			// Get user verification before going any further
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Delete Picture");
			builder.setMessage("Are you sure you want to delete the selected picture?");
			// A null listener makes "no" just dismiss the dialog, leaving tempDeletePic set until
			// the next removePicture call.
			builder.setNegativeButton(R.string.no, null);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (tempDeletePic != null) {
								deletePicture(tempDeletePic);
							}													
							tempDeletePic = null;
							
							// reload the listview
							new TicketPicTask().execute();	
						}
					});
			builder.show();
		} catch (Exception e) {
			LogManager.insertLog("removePicture(TicketPictureActivity)", e.getMessage(), this);
		}
	}
	
	/**
	 * Removes the row through deleteTicketPic; failures are logged, not reported to the caller.
	 */
	private void deletePicture(TicketPic dp) {
		try {
			TFM3App.getDB().deleteTicketPic(dp);	
		} catch (Exception e) {
			LogManager.insertLog("deletePicture(TicketPictureActivity)", e.getMessage(), this);
		}
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.ticket_pic_context, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		// Get selected picture
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ListView lv = (ListView) findViewById(R.id.list);
		// info.position indexes the adapter most recently set by TicketPicTask.
		final TicketPic tp = (TicketPic) lv.getAdapter().getItem(info.position);
		
		switch (item.getItemId()) {
		case R.id.pic_edit:
			// edit the picture
			changePicOrientation(tp, 90);
			return true;		
		case R.id.pic_remove:
			// delete picture
			removePicture(tp);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();		
		inflater.inflate(R.menu.ticket_picture, menu);
		getActionBar().setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent in;
		switch (item.getItemId()) {	
		// Opens a new detail screen carrying the ticket and tab, rather than finishing this one.
		case android.R.id.home:			
            in = new Intent(this, TicketDetailActivity.class);            
            in.putExtra("Ticket", ticket);            
  		    in.putExtra("tab", chosenTab);            
            startActivity(in);
            return true;
		case R.id.action_help:
			in = new Intent(this, HelpActivity.class);
			startActivity(in);
			return true;
		case R.id.action_settings:
			in = new Intent(this, GroupSettingsActivity.class);
			startActivity(in);
			return true;
		case R.id.action_sync:
			TSFunction.openSyncActivity(this, false);			
			return true;	
		default:			
			return super.onOptionsItemSelected(item);
		}
	}

	public class TicketPicTask extends AsyncTask<String, String, List<TicketPic>> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the query; pb is set in setupActivity.
			pb.setVisibility(View.VISIBLE);

		}

		@Override
		protected List<TicketPic> doInBackground(String... params) {
			List<TicketPic> items = null;
			try {
				// get the picture data for this ticket
				items = TFM3App.getDB().getTicketPics(ticket.getTs_id());
			} catch (Exception e) {
				// Kept for onPostExecute, which logs it on the UI thread.
				this.exception = e;				
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<TicketPic> items) {
			try {
				if (this.exception != null) {
					LogManager.insertLog("doInBackground:TicketPicTask(TicketPictureActivity)", this.exception.getMessage(), TicketPictureActivity.this);
				}
				ListView list = (ListView) findViewById(R.id.list);					
				// The adapter is built even when items is null after a failed query.
				TicketPicArrayAdapter listAdapter = new TicketPicArrayAdapter(TicketPictureActivity.this, items);
				list.setAdapter(listAdapter);	
			} catch (Exception ee) {
				LogManager.insertLog("onPostExecute:TicketPicTask(TicketPictureActivity)", ee.getMessage(), TicketPictureActivity.this);
			} 
			// Hidden whether or not binding succeeded, because the catch above does not rethrow.
			pb.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
}
