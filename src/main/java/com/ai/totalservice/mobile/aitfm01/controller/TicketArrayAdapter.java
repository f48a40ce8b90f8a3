/*
 * Binds a list of tickets to rows of R.layout.row_layout, each showing a text summary, a sync
 * action button and a background colored by sync state. Both constructors read the estimated-time
 * preference once, so a later change to it shows only in a new adapter. getView reuses rows
 * through a ViewHolder tag, taking the button label from getActionText and the text from the
 * ticket's verbose string.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.List;

public class TicketArrayAdapter extends ArrayAdapter<Ticket> {
	private final Activity context;
	private final List<Ticket> tickets;
	/**
	 * Set only by the three-argument constructor; otherwise false.
	 */
	private boolean useDistance;
	private boolean useEstTime;

	private class ViewHolder
	{
		public TextView textView;
		public Button btnAction;
		public FrameLayout frameView;
	}

	public TicketArrayAdapter(Activity context, List<Ticket> tickets) {
		super(context, R.layout.row_layout, tickets);
		this.context = context;
		this.tickets = tickets;
		getEstTimeValue(context);
		layoutInflater = LayoutInflater.from(context);
	}

	public TicketArrayAdapter(Activity context, List<Ticket> tickets, boolean useDistance) {
		super(context, R.layout.row_layout, tickets);
		this.context = context;
		this.tickets = tickets;
		this.useDistance = useDistance;
		getEstTimeValue(context);
		layoutInflater = LayoutInflater.from(context);
	}

	private void getEstTimeValue(Activity context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing preference means estimated time is not shown.
		useEstTime = sharedPreferences.getBoolean("SHOW_ESTIMATED_TIME", false);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of throwing.
		try {
			return tickets.size();
		} catch (Exception exception) {
			return 0;
		}
	}

	@Override
	public Ticket getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal ticket, so duplicates share the id of the earliest copy.
		return tickets.indexOf(getItem(position));
	}
	
	/**
	 * Assigned in both constructors from the activity and used by getView to inflate new rows.
	 */
	LayoutInflater layoutInflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.row_layout, null);
				holder.textView = (TextView) convertView.findViewById(R.id.row_label);
				holder.btnAction = (Button) convertView.findViewById(R.id.buttonListAction);
				holder.frameView = (FrameLayout) convertView.findViewById(R.id.frame_Row);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
				// Only recycled rows get the button hidden; freshly inflated rows keep the
				// layout's own visibility.
				holder.btnAction.setVisibility(View.INVISIBLE);
			}

			holder.textView.setTag(String.valueOf(position));
			Ticket ticket = tickets.get(position);
			holder.textView.setText(ticket.toStringVerbose(TSFunction.isScreenLandscape(context), useEstTime, useDistance));
			holder.btnAction.setText(getActionText(ticket));
			holder.btnAction.setBackgroundColor(Color.WHITE);
			holder.btnAction.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(Color.BLUE);
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						v.setBackgroundColor(Color.WHITE);
					}
					else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setBackgroundColor(Color.WHITE);
					}
					// Returning false leaves the event unconsumed, so normal click handling still
					// runs after the color change.
					return false;
				}
			});

			// Checks run in priority order: a synced ticket is peach even if it is also ready or
			// edited, then ready, then edited, then priority, and anything else is transparent.
			if (ticket.getSyncComplete() == 1)
				holder.frameView.setBackgroundResource(R.color.peach);
			else if (ticket.getReadyToSync() == 1)
				holder.frameView.setBackgroundResource(R.color.deep_green);
			else if (ticket.getIsEdited().equals("1") && ticket.getReadyToSync() != 1)
				holder.frameView.setBackgroundResource(R.color.deep_yellow);
			else if (ticket.getPriority().equals("1"))
				holder.frameView.setBackgroundResource(R.color.light_red);
			else
				holder.frameView.setBackgroundResource(android.R.color.transparent);
		} catch (Exception e) {
			// Any failure, such as a null edit or priority flag, is printed, and the partly bound
			// row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	private String getActionText(Ticket ticket)
	{
		String actionText = "";
		try {
			if (ticket.getSyncComplete() == 1)
				actionText = "Re-Sync Ticket";
			else
				actionText = (ticket.getReadyToSync() == 1 ? " Not Ready To " : " Ready To ") + "Sync ";
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return actionText;
	}
}
