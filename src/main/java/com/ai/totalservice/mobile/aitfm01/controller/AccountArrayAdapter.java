/*
 * Renders each Account in the given list as a row with a label and an optional detail line. Rows
 * are inflated once and then recycled, and a ViewHolder stored in the row's tag keeps the two
 * TextViews so later binds skip the view lookups. Each bind sets the label text, tints the label
 * by credit-hold state, and shows the detail line only for accounts with a dispatch alert when the
 * user preference allows it.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.Account;

import java.util.List;

public class AccountArrayAdapter extends ArrayAdapter<Account> {
	private final Activity context;
	private final List<Account> records;

	/**
	 * Attached to a row through setTag when the row is inflated, so a recycled row reuses the
	 * views it already found.
	 */
	static class ViewHolder {
		public TextView accountLabel;
		public TextView accountDetails;
	}

	public AccountArrayAdapter(Activity context,
			List<Account> records) {
		super(context, R.layout.row_account, records);
		this.context = context;
		this.records = records;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.row_account, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.accountLabel = (TextView) rowView
					.findViewById(R.id.account_label);
			viewHolder.accountDetails = (TextView) rowView
					.findViewById(R.id.account_details);
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		Account acct = records.get(position);
		holder.accountLabel.setText(acct.toString());

		// Both branches set a background because a recycled row may still carry the red tint of
		// the account it showed before.
		if (acct.getOnCreditHold() == 1) {
			holder.accountLabel.setBackgroundResource(R.color.light_red);
		} else {
			holder.accountLabel
					.setBackgroundResource(android.R.color.transparent);
		}

		// The detail line needs both the account flag equal to 1 and the displayDispatchAlerts
		// preference. Otherwise it is set to GONE so it takes no space. With type "Gate" and
		// comments "Call first", the line reads "Dispatch Alert: Gate: Call first".
		if (acct.getHasDispatchAlert() == 1
				&& TFM3App.getTSPrefs(false).displayDispatchAlerts) {
			holder.accountDetails.setVisibility(View.VISIBLE);
			holder.accountDetails
					.setText("Dispatch Alert: " + acct.getDispatchAlertType()
							+ ": " + acct.getDispatchAlertComments());
			holder.accountDetails.setBackgroundResource(R.color.light_yellow);
		} else {
			holder.accountDetails.setVisibility(View.GONE);
		}
		return rowView;
	}

}
