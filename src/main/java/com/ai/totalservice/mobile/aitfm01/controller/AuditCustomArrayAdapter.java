/*
 * Shows a list of plain strings in large 24sp rows, both in the closed view and in drop-down
 * entries, which fits a spinner-style control. getView and getDropDownView build and bind rows the
 * same way, and each recycles rows through a ViewHolder kept in the view's tag.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;

import java.util.List;

public class AuditCustomArrayAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final List<String> items;

    public AuditCustomArrayAdapter(Activity context, List<String> items) {
        super(context, R.layout.row_large_layout, items);
        this.context = context;
        this.items = items;
    }

    static class ViewHolder {
        public TextView text;
    }

    /**
     * Overridden so drop-down rows get the same enlarged text and the same holder reuse as
     * getView.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_large_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            TextView t = (TextView) rowView.findViewById(R.id.row_label);
            // The text size is set only when the row is inflated. A recycled row keeps it, so it
            // need not be set again on each bind.
            t.setTextSize(24f);
            viewHolder.text = t;
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        String item = items.get(position);
        holder.text.setText(item);

        return rowView;
    }

    /**
     * Follows the same steps as getDropDownView; a change to one should be mirrored in the other
     * to keep the closed and open views alike.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_large_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            TextView t = (TextView) rowView.findViewById(R.id.row_label);
            t.setTextSize(24f);
            viewHolder.text = t;
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        String item = items.get(position);
        holder.text.setText(item);

        return rowView;
    }

}
