/*
 * Lists the audit form groups for one ticket, opens a group's forms in ActivityFormManager, and
 * clears all of the ticket's audit results after the user confirms. The ticket comes from
 * setTicket; failing that, from the host listener mListener; failing that, it is looked up by an
 * ID saved in default shared preferences. setupFragment runs on every resume, after onCreateView
 * has set rootView. It starts an AuditGroupTask, which queries the groups on a background thread
 * and binds them to the list on the UI thread. Clearing results starts the same task again.
 * Whether the ticket is locked is decided by the listener when one is attached, and otherwise by
 * the ticket's sync flag.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.AuditGroupArrayAdapter;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import java.util.List;

public class TicketAuditFragment extends BaseFragment {

    /**
     * Set in onCreateView; setupFragment and AuditGroupTask both read views from it, so they
     * depend on the view having been inflated first.
     */
    View rootView;
    private ProgressBar progressBar;
    /**
     * Resolved only while null, so a ticket given through setTicket or found on an earlier resume
     * is kept.
     */
    private Ticket ticket;
    private Context context;

    public TicketAuditFragment() {
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ticket_audit, container, false);
        // Without this, onCreateOptionsMenu is not called and the clear-results item never
        // appears.
        this.setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup and the group query run again on each resume, so the list is rebuilt after
        // returning from ActivityFormManager.
        setupFragment();
    }

    public void setupFragment(){
        try {
            context=getActivity();
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarList);
            // Source order is the listener's ticket, then the stored TICKET_DETAIL_ID; when no ID
            // was saved the lookup is made with 0.
            if(ticket==null) {
                if(mListener!=null) {
                    ticket = mListener.getTicket();
                } else{
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    long ticketID = sharedPref.getLong("TICKET_DETAIL_ID", 0);
                    ticket = TSFunction.getTicketByID(ticketID, context);
                }
            }
            ((TextView) rootView.findViewById(R.id.account_info))
                    .setText(ticket.getAccountTag() + "\nTicket# " + ticket.getTs_id());

            //Add Item Click Listener
            ListView lv = (ListView) rootView.findViewById(R.id.list);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Locked (synced) tickets block opening forms here; only a toast is shown.
                    if(ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.  \nYou cannot edit or view the Forms for this ticket from here.", context);
                    } else {
                        //get auditGroup item that was clicked
                        AuditGroup auditGroup = (AuditGroup) parent.getItemAtPosition(position);
                        Intent intent = new Intent(getActivity().getApplicationContext(), ActivityFormManager.class);
                        intent.putExtra("ARG_TICKET_ID", ticket.getTs_id());
                        intent.putExtra("ARG_FORM_ID", auditGroup.getGroupID());
                        // Without a listener the form manager is told to use tab 0.
                        intent.putExtra("tab",mListener!=null?mListener.getAuditTab():0);
                        startActivity(intent);
                    }
                }
            });
            new AuditGroupTask().execute();
        } catch (Exception e) {
            // Any failure in setup is logged here, including a null ticket when the account text
            // is set; in that case no click listener is attached and no groups are loaded.
            LogManager.insertLog("setupFragment(TicketAuditFragment)", e.getMessage(), context);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ticket_audit_fragment, menu);
        // The fragment's own menu is inflated first, then the listener is asked to hide an item so
        // that the two menus do not clash.
        if(mListener!=null) {
            //Hide this fragment menus in ticketDetail fragment container
            mListener.hideCheckListsMenuItem();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clearCheckList:
                try {
                    if (ticketIsLocked()) {
                        TSFunction.showToastLong("This ticket has already been synced.", context);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                        builder.setTitle("Clear Form Results");
                        builder.setMessage("Are you sure you want to clear the Form results for ticket #" + ticket.getTs_id() + "?");
                        // A null listener just dismisses the dialog, leaving the results
                        // untouched.
                        builder.setNegativeButton(R.string.no, null);
                        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Results are only deleted after the user picks yes.
                                clearCheckLists();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    LogManager.insertLog("onOptionsItemSelected:ClearCheckLists(TicketAuditFragment)", e.getMessage(), context);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void clearCheckLists() {
        try{
            // The ticket's stored results are deleted before the reload, so the adapter built by
            // the task no longer sees them.
            getDB().deleteTicketAuditResults(ticket.getTs_id());
            new AuditGroupTask().execute();
        }catch (Exception e){
            LogManager.insertLog("clearCheckLists(TicketAuditFragment)", e.getMessage(), context);
        }
    }

    private void setDetailActivityTicket(){
        if(mListener!=null) {
            mListener.setTicket(ticket);
        }
    }

    private TSPreferences getTSPrefs(){
        // The listener's copy is preferred; the app-wide preferences are used only when no host is
        // attached.
        if(mListener!=null)
            return mListener.getTSPrefs();
        return TFM3App.getTSPrefs(false);
    }

    private TSControl getTSCtrl(){
        if(mListener!=null)
            return mListener.getTSCtrl();
        return TFM3App.getTSCtrl(false);
    }

    private DataHelper getDB(){
        return TFM3App.getDB();
    }

    private boolean ticketIsLocked(){

        if(mListener!=null)
            return mListener.isTicketLocked();
        // Without a listener, a ticket counts as locked only when getSyncComplete is 1; a null
        // ticket counts as unlocked.
        return ticket!=null&&ticket.getSyncComplete()==1;
    }

    public class AuditGroupTask extends AsyncTask<String, String, List<AuditGroup>> {

        /**
         * doInBackground cannot touch the UI, so a query failure is stored here and logged in
         * onPostExecute on the UI thread.
         */
        private Exception exception;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        protected List<AuditGroup> doInBackground(String... urls) {
            try {
                return getDB().getAuditGroups();
            } catch (Exception e) {
                this.exception = e;
                return null;
            }
        }

        protected void onPostExecute(List<AuditGroup> auditGroups) {
            try{
                if(exception!=null ) {
                    LogManager.insertLog("doInBackground:AuditGroupTask(TicketAuditFragment)", exception.getMessage(), context);
                }

                // get a reference of the ListView
                ListView lv = (ListView) rootView.findViewById(R.id.list);

                // pass results to a ListViewAdapter Class
                ListAdapter adapter = new AuditGroupArrayAdapter( getActivity(), auditGroups, ticket);
                // assign the list adapter
                lv.setAdapter(adapter);
            }catch (Exception e) {
                LogManager.insertLog("onPostExecute:AuditGroupTask(TicketAuditFragment)",e.getMessage(), context);
            }
            // Kept outside the try so the spinner is hidden even when binding the list throws.
            progressBar.setVisibility(View.GONE);
        }
    }
}
