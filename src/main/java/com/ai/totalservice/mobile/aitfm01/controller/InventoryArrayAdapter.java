/*
 * Shows inventory items as list rows, one text label per row, filled with each item's verbose text
 * in a form that depends on whether the screen is in landscape. Rows are recycled: a holder with
 * the label is stored in the row's tag when the row is inflated, so later binds skip the view
 * lookup. Errors while binding are logged, and the row is returned as it stands.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;

import java.util.List;

public class InventoryArrayAdapter extends ArrayAdapter<InventoryItem>  {

	private final Activity context;
	/**
	 * getView reads rows from this list by position, so it must hold the same items the adapter
	 * was built with.
	 */
	private final List<InventoryItem> inventoryItems;

	public InventoryArrayAdapter(Activity context, List<InventoryItem> inventoryItems) 
	{
		super(context, R.layout.inventory_row_layout, inventoryItems);
		this.context = context;
		this.inventoryItems = inventoryItems;
	}

	static class ViewHolder {
		public TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try{
			// reuse views
			if (convertView == null) 
			{
				LayoutInflater inflater = this.context.getLayoutInflater();
				// Inflated with no parent, so the list view's layout parameters are not applied to
				// the row root at this point.
				convertView = inflater.inflate(R.layout.inventory_row_layout, null);

				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.row_label);
				convertView.setTag(viewHolder);
			}

			// fill data
			ViewHolder holder = (ViewHolder) convertView.getTag();
			InventoryItem item = inventoryItems.get(position);
			holder.text.setText(item.toStringVerbose(TSFunction.isScreenLandscape(context)));

		}catch(Exception e){
			// Logs the exception message as the entry text; the row is still returned, possibly
			// with its label not updated.
			LogManager.insertLog("getView(InventoryArrayAdapter)", e.getMessage(), this.context);
		}
		return convertView;
	}



}
