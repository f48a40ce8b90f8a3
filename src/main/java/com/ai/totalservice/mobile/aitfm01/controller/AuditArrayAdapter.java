/*
 * Lists the audits of one ticket and colours each row by its progress on that ticket. The base
 * colour is light red for required audits and transparent otherwise. A row is then painted deep
 * yellow once the ticket has any results for the audit, and deep green once the ticket's result
 * count reaches the audit's detail count, so each later check overrides the earlier colour. Both
 * checks query the database through TFM3App.getDB every time a row is bound.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.List;

public class AuditArrayAdapter extends ArrayAdapter<Audit> {

    private final Activity context;
    private final List<Audit> audits;
    private final Ticket ticket;

    static class ViewHolder {
        public TextView text;
    }

    public AuditArrayAdapter(Activity context, List<Audit> audits, Ticket ticket) {
        super(context, R.layout.row_large_layout, audits);
        this.context = context;
        this.audits = audits;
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
        Audit audit = audits.get(position);
        holder.text.setText(audit.toString());

        // The background is reset in both branches because a recycled row may keep the colour of
        // the audit it showed before.
        if (audit.isRequired()) {

            holder.text.setBackgroundResource(R.color.light_red);

        } else {

            holder.text.setBackgroundResource(android.R.color.transparent);

        }

        if (auditIsEdited(audit)) {
            holder.text.setBackgroundResource(R.color.deep_yellow);
        }

        if (auditIsFinished(audit)) {
            holder.text.setBackgroundResource(R.color.deep_green);
        }

        return rowView;
    }

    /**
     * Database errors are logged and treated as not edited, which leaves the required or
     * transparent colour in place.
     */
    private boolean auditIsEdited(Audit auditHeader) {

        boolean result = false;

        try {
            result = TFM3App.getDB().TicketAuditHasResults(ticket.getTs_id(), auditHeader.getAuditID());
        } catch (Exception e) {
            LogManager.insertLog("auditIsEdited(AuditArrayAdapter)", e.getMessage(), context);
        }

        return result;

    }

    /**
     * An audit is finished when the ticket's count for it is at least the audit's detail count.
     * With 4 details and 4 ticket entries the row turns green; with 4 and 3 it does not. An audit
     * with 0 details counts as finished even with no entries. Errors yield false.
     */
    private boolean auditIsFinished(Audit saudit) {
        boolean result = false;
        try {
            int detail_count = TFM3App.getDB().getAuditDetailCountByAudit(saudit.getAuditID());
            int ticket_count = TFM3App.getDB().getTicketAuditCountByAudit(ticket.getTs_id(), saudit.getAuditID());

            if (ticket_count >= detail_count)
                result = true;

        } catch (Exception e) {
            LogManager.insertLog("auditIsFinished(AuditArrayAdapter)", e.getMessage(), context);
        }
        return result;
    }
}
