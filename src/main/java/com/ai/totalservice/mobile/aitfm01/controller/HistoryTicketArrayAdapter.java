/*
 * Binds a list of TicketHistory records to one-label rows of row_large_layout. A ViewHolder in
 * each row's tag carries the label across recycling. Each row's text comes from toStringVerbose,
 * given the current orientation and the account-tag flag.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import java.util.List;

/**
 * Rows of completed (history) tickets. printAccountTag adds the account tag to each row, for
 * lists that span accounts.
 */
public class HistoryTicketArrayAdapter extends ArrayAdapter<TicketHistory> {
	private final Activity context;
	private final List<TicketHistory> tickets;
	private final boolean printAccountTag;

	/**
	 * Caches the row's label so a recycled row skips findViewById. getView stores it as the row
	 * view's tag.
	 */
	private class ViewHolder
	{
		public TextView textView;
	}

	public HistoryTicketArrayAdapter(Activity context, List<TicketHistory> tickets, boolean printAccountTag) {
		super(context, R.layout.row_large_layout, tickets);
		this.context = context;
		this.tickets = tickets;
		this.printAccountTag = printAccountTag;
		// Created once and reused for every newly inflated row.
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		try {
			// A null list makes size() throw, and the catch then reports 0 rows.
			return tickets.size();
		} catch (Exception exception) {
			return 0;
		}
	}

	LayoutInflater layoutInflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.row_large_layout, null);
				holder.textView = (TextView) convertView.findViewById(R.id.row_label);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			TicketHistory ticket = tickets.get(position);
			// Orientation is read on every bind, so rows bound after a rotation get the landscape
			// flag at that moment.
			holder.textView.setText(ticket.toStringVerbose(TSFunction.isScreenLandscape(context), printAccountTag));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
