/*
 * Fragment form of the ticket picture list, hosted by an activity reached through mListener. On
 * every resume, setupFragment takes the ticket from the listener, or without one looks it up by
 * the id saved under TICKET_DETAIL_ID. It then wires the buttons and loads the list with a
 * TicketPicTask. Camera and gallery requests are passed to the listener, while rotation and
 * deletion are done here against the app database. Each add, rotate or delete is refused with a
 * toast when ticketIsLocked reports a synced ticket.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.controller.TicketPicArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;

import java.util.List;

public class TicketPictureFragment extends BaseFragment {

	/**
	 * Holds the view inflated by this instance; the task checks it for null.
	 */
	private View rootView;
	private ProgressBar pb;
	private Ticket ticket;
	private TicketPic tempDeletePic;
	/**
	 * Set from getActivity in setupFragment, so it is null until the first resume.
	 */
	private Context context;

	/**
	 * When a listener exists, the next resume replaces this ticket with the listener's.
	 */
	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
	
	/**
	 * Reached from the context menu only after the lock check.
	 */
	public void changePicOrientation(TicketPic tp, int rotate) {
		TSFunction.changePicOrientation(tp, rotate, context);
		// reload the listview
		new TicketPicTask().execute();		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {	
		rootView = inflater.inflate(R.layout.fragment_ticket_pictures,
				container, false);			
		return rootView;
	}	
	
	@Override
	public void onResume() {
		super.onResume();		
		// Runs on every resume, so the list reloads and the button listeners are set again each
		// time.
		setupFragment();
	}
	
	public void setupFragment() {
		try {
			context = getActivity();
			pb = (ProgressBar) rootView.findViewById(R.id.progressBarList);
			
			// get the calling activity's ticket
			if (mListener != null) {
				// The host's ticket takes precedence over the saved preference.
				ticket = mListener.getTicket();				 
			} else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Falls back to id 0 when nothing was saved.
				ticket = TSFunction.getTicketByID(prefs.getLong("TICKET_DETAIL_ID", 0), context);
			}			

			// show account and ticket info
			TextView info = (TextView) rootView
					.findViewById(R.id.account_info);
			info.setText(ticket.getAccountTag() + "\nTicket# " + ticket.getTs_id());

			Button takePictureBtn = (Button) rootView
					.findViewById(R.id.buttonTakePicture);
			takePictureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					takePicture();
				}
			});

			Button getPictureBtn = (Button) rootView
					.findViewById(R.id.buttonGetPicture);
			getPictureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getPicture();
				}
			});			

			// Register context menu on pictures for manipulation
			registerForContextMenu((ListView) rootView.findViewById(R.id.list));
		
			// Create the list async
			new TicketPicTask().execute();
		} catch (Exception e) {
			LogManager.insertLog("setupFragment(TicketPictureFragment)", e.getMessage(), context);
		}		
	}
	
	/**
	 * Does nothing without a listener.
	 */
	private void setDetailActivityTicket() {
		// set this ticket as current ticket in the detail activity
		if (mListener != null) {
			mListener.setTicket(ticket);
		}
	}

	/**
	 * Lets the host reload the list the same way the internal reloads do.
	 */
	public void refreshPicList() {
		new TicketPicTask().execute();	
	}
	
	private void getPicture() {
		if (ticketIsLocked()) {
			TSFunction.showToastLong("This ticket has already been synced.  \nYou cannot add or delete pictures for this ticket.",
					context);
		} else {
			// Without a listener the tap does nothing once the lock check passes.
			if (mListener != null) {
				mListener.getPicture(false);
			}
		}
	}

	private void takePicture() {
		if (ticketIsLocked()) {
			TSFunction.showToastLong("This ticket has already been synced.  \nYou cannot add or delete pictures for this ticket.",
					context);
		} else {
			if (mListener != null) {				
				mListener.takePicture(false);
			}
		}
	}
	
	private void removePicture(final TicketPic dp) {
		try {
			tempDeletePic = dp;
			// Get user verification before going any further
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Delete Picture");
			builder.setMessage("Are you sure you want to delete the selected picture?");
			builder.setNegativeButton(R.string.no, null);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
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
			LogManager.insertLog("removePicture(TicketPictureActivity)", e.getMessage(), context);
		}
	}
	
	/**
	 * Removes the row through deleteTicketPic; errors are logged with the context set in
	 * setupFragment.
	 */
	private void deletePicture(TicketPic dp) {
		try {
			TFM3App.getDB().deleteTicketPic(dp);
		} catch (Exception e) {
			LogManager.insertLog("deletePicture(TicketPictureActivity)", e.getMessage(), context);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.ticket_pic_context, menu);
	}
		
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		// Get selected picture
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ListView lv = (ListView) rootView.findViewById(R.id.list);
		// info.position indexes the adapter most recently set by TicketPicTask.
		final TicketPic tp = (TicketPic) lv.getAdapter().getItem(info.position);
		
		switch (item.getItemId()) {
		case R.id.pic_edit:
			// edit the picture
			if (ticketIsLocked()) {
				TSFunction.showToastLong("This ticket has already been synced.",
						context);
			} else {
				changePicOrientation(tp, 90);
			}
			return true;		
		case R.id.pic_remove:
			// delete picture
			if (ticketIsLocked()) {
				TSFunction.showToastLong("This ticket has already been synced.",
						context);
			} else {
				removePicture(tp);
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
		
	private TSPreferences getTSPrefs() {
		if (mListener != null) {
			return mListener.getTSPrefs();
		} else {
			return TFM3App.getTSPrefs(false);	
		}
	}

	private TSControl getTSCtrl() {
		if (mListener != null) {
			return mListener.getTSCtrl();
		} else {
			return TFM3App.getTSCtrl(false);	
		}
	}
	
	private DataHelper getDB() {
		return TFM3App.getDB();
	}
	
	/**
	 * Uses the host's answer when there is one. Otherwise only syncComplete == 1 counts as locked,
	 * so a value of 0 or 2, or a null ticket, returns false.
	 */
	private boolean ticketIsLocked() {
		if (mListener != null) {			 
			return mListener.isTicketLocked();
		} else {
			if (ticket != null) {
				if (ticket.getSyncComplete() == 1) {
					return true;
				}
				return false;
			} else {
				return false;
			}
		} 		
	}
	
	public class TicketPicTask extends
			AsyncTask<String, String, List<TicketPic>> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<TicketPic> doInBackground(String... params) {
			List<TicketPic> items = null;
			try {
				// get the picture data for this ticket
				items = getDB().getTicketPics(ticket.getTs_id());
			} catch (Exception e) {
				this.exception = e;				
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<TicketPic> items) {
			try {
				// On a failed query the list keeps its previous adapter, unlike the activity's
				// task.
				if (this.exception != null) {
					LogManager.insertLog("doInBackground:TicketPicTask(TicketPictureFragment)", this.exception.getMessage(), context);
				} else if (rootView != null) {
					ListView list = (ListView) rootView.findViewById(R.id.list);
					try {
						if (list != null) {
							// If the fragment is detached, getActivity may be null; any error here
							// is swallowed by the inner catch.
							TicketPicArrayAdapter listAdapter = new TicketPicArrayAdapter(getActivity(), items);
							list.setAdapter(listAdapter);	
						}
					} catch (Exception ex) {
						// do nothing
					}					
				}
			} catch (Exception ee) {
				LogManager.insertLog("onPostExecute:TicketPicTask(TicketPictureFragment)", ee.getMessage(), context);
			} finally {
				// The null check keeps the finally block from throwing when pb was never assigned.
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}				
			}
		}
	}	
}
