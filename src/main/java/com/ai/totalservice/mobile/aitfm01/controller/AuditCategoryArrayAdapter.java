/*
 * Lists audit categories for one ticket and colours each row by its progress on that ticket. Rows
 * start light red when required and transparent otherwise. They turn deep yellow when the ticket
 * has results and deep green when finished, with each later check overriding the earlier colour. A
 * category with no audit details of its own is judged through the database queries named for the
 * category parent, which take the same ticket and category ids.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.List;

public class AuditCategoryArrayAdapter extends ArrayAdapter<AuditCategory> {

    private final Activity context;
    private final List<AuditCategory> categories;
    private final Ticket ticket;

    static class ViewHolder {
        public TextView text;
    }

    public AuditCategoryArrayAdapter(Activity context, List<AuditCategory> categories, Ticket ticket) {
        super(context, R.layout.row_large_layout, categories);
        this.context = context;
        this.categories = categories;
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
        AuditCategory auditCategory = categories.get(position);
        holder.text.setText(auditCategory.toString());

        // The background is reset in both branches because a recycled row may keep the colour of
        // the category it showed before.
        if (auditCategory.isRequired()) {

            holder.text.setBackgroundResource(R.color.light_red);

        } else {

            holder.text.setBackgroundResource(android.R.color.transparent);

        }

        if (categoryIsEdited(auditCategory)) {
            holder.text.setBackgroundResource(R.color.deep_yellow);
        }

        if (categoryIsFinished(auditCategory)) {
            holder.text.setBackgroundResource(R.color.deep_green);
        }

        return rowView;
    }

    /**
     * First looks for results recorded against the category itself. Only when none are found does
     * it run the parent query with the same ticket and category ids. Errors are logged and yield
     * false.
     */
    private boolean categoryIsEdited(AuditCategory category) {
        boolean result = false;
        try {
            result = TFM3App.getDB().TicketAuditCategoryHasResults(ticket.getTs_id(), category.getCategoryID());
            if (!result) {
                result = TFM3App.getDB().TicketAuditCategoryParentHasResults(ticket.getTs_id(), category.getCategoryID());
            }

        } catch (Exception e) {
            LogManager.insertLog("categoryIsEdited(AuditCategoryArrayAdapter)", e.getMessage(), context);
        }
        return result;
    }

    /**
     * When the category has its own details, its detail count is compared with the ticket's count
     * for the category. When it has 0 details, both counts come from the parent queries. For
     * example, parent detail count 6 and parent ticket count 6 means finished. If the parent
     * detail count is also 0, the check 0 >= 0 marks the category finished. Errors yield false.
     */
    private boolean categoryIsFinished(AuditCategory category) {
        boolean result = false;
        try {
            int detail_count = TFM3App.getDB().getAuditDetailCountByAuditCategory(category.getCategoryID());
            int ticket_count;

            // Both counts switch to the parent queries together, so the comparison below always
            // uses two counts from the same level.
            if (detail_count == 0) {
                detail_count = TFM3App.getDB().getAuditDetailCountByAuditCategoryParent(category.getCategoryID());
                ticket_count = TFM3App.getDB().getTicketAuditCountByAuditCategoryParent(ticket.getTs_id(), category.getCategoryID());

            } else {
                ticket_count = TFM3App.getDB().getTicketAuditCountByAuditCategory(ticket.getTs_id(), category.getCategoryID());

            }

            if (ticket_count >= detail_count)
                result = true;

        } catch (Exception e) {
            LogManager.insertLog("categoryIsFinished(AuditCategoryArrayAdapter)", e.getMessage(), context);
        }
        return result;
    }
}
