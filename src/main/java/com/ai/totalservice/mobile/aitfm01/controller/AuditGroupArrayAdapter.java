/*
 * Lists the audit groups of one ticket and colours each row by its progress on that ticket.
 * Required groups start light red and others transparent. A row then turns deep yellow once the
 * ticket has results for the group, and deep green once the ticket's count reaches the group's
 * detail count, so each later check overrides the earlier colour. Both checks query the database
 * through TFM3App.getDB every time a row is bound.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.List;

public class AuditGroupArrayAdapter extends ArrayAdapter<AuditGroup> {

    private final Activity context;
    private final List<AuditGroup> groups;
    private final Ticket ticket;

    static class ViewHolder {
        public TextView text;
    }

    public AuditGroupArrayAdapter(Activity context, List<AuditGroup> groups, Ticket ticket) {
        super(context, R.layout.row_large_layout, groups);
        this.context = context;
        this.groups = groups;
        this.ticket = ticket;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_large_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.row_label);
            rowView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        AuditGroup auditGroup = groups.get(position);
        holder.text.setText(auditGroup.toString());

        // The background is reset in both branches because a recycled row may keep the colour of
        // the group it showed before.
        if (auditGroup.isRequired()) {

            holder.text.setBackgroundResource(R.color.light_red);

        } else {

            holder.text.setBackgroundResource(android.R.color.transparent);

        }

        if (groupIsEdited(auditGroup)) {
            holder.text.setBackgroundResource(R.color.deep_yellow);
        }

        if (groupIsFinished(auditGroup)) {
            holder.text.setBackgroundResource(R.color.deep_green);
        }

        return rowView;
    }

    /**
     * Database errors are logged and count as not edited, which leaves the base colour in place.
     */
    private boolean groupIsEdited(AuditGroup ag) {
        boolean result = false;
        try {
            result = TFM3App.getDB().TicketAuditGroupHasResults(ticket.getTs_id(),ag.getGroupID());
        } catch (Exception e) {
            LogManager.insertLog("groupIsEdited(AuditGroupArrayAdapter)", e.getMessage(), context);
        }
        return result;
    }

    /**
     * A group is finished when the ticket's count for it is at least the group's detail count.
     * With 10 details and 7 entries it is not finished; with 10 and 10 it is. A group with 0
     * details counts as finished. Errors are logged and yield false.
     */
    private boolean groupIsFinished(AuditGroup ag) {
        boolean result = false;
        try {
            int detail_count = TFM3App.getDB().getAuditDetailCountByAuditGroup(ag.getGroupID());
            int ticket_count = TFM3App.getDB().getTicketAuditCountByAuditGroup(ticket.getTs_id(), ag.getGroupID());

            if (ticket_count >= detail_count)
                result = true;

        } catch (Exception e) {
            LogManager.insertLog("groupIsFinished(AuditGroupArrayAdapter)", e.getMessage(), context);
        }
        return result;
    }
}
