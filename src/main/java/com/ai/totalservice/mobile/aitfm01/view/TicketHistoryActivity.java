/*
 * Shows one completed ticket history record, received through the launching Intent, as read-only
 * text fields. Some sections are shown or hidden by loaded preference flags and by a web service
 * version read from default shared preferences, which defaults to 1.4. From version 1.7, inventory
 * rows are read from the local database, and the account block also shows the customer name and
 * contract type. The menu offers sync, settings and help, plus email and print through
 * ExportController; email and print are hidden while their preference strings are "false". Up goes
 * to TicketDetailActivity when a Ticket extra was passed, and otherwise to the list named by the
 * ACTIVITY_TAG extra.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.ExportController;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

public class TicketHistoryActivity extends Activity {

    /**
     * Replaced in onCreate by the TicketHistory extra; if that extra is absent it becomes null,
     * and the first getter call throws into onCreate's catch.
     */
    private TicketHistory ticketHist = new TicketHistory();
    private TSPreferences tsPref;
    /**
     * Non-null only when opened with a Ticket extra; Up navigation uses it to choose between
     * returning to the ticket and returning to a list.
     */
    private Ticket ticket;
    Context context;
    /**
     * Overwritten in onCreate by the ACTIVITY_TAG extra, which may be null; a null tag makes Up
     * return to the history list.
     */
    private String callingActivityTag = "ListHistoryActivity";
    /**
     * Parsed from a stored string; for example, "1.6" hides inventory and the extra account lines.
     * A non-numeric value throws, and the rest of onCreate is skipped.
     */
    private double webServiceVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_history);
        context=this;
        TFM3App.setLastActivity(this);
        try {
            Intent intent = getIntent();
            ticketHist = (TicketHistory) intent.getSerializableExtra("TicketHistory");
            ticket = (Ticket) intent.getSerializableExtra("Ticket");
            callingActivityTag = intent.getStringExtra("ACTIVITY_TAG");
            tsPref = TSFunction.loadPreferences(context);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            webServiceVersion = Double.valueOf(sharedPref.getString("WEB_SERVICE_VERSION", "1.4"));
            TextView downTimeLabel =  (TextView) findViewById(R.id.label_downTime);
            TextView downTimeView =  (TextView) findViewById(R.id.downtime);

            // Downtime label and value are toggled together, and the text is only filled in when
            // they are shown.
            if(tsPref.useDowntime) {
                downTimeLabel.setVisibility(View.VISIBLE);
                downTimeView.setVisibility(View.VISIBLE);
                downTimeView.setText(ticketHist.getDowntime());
            }else{
                downTimeLabel.setVisibility(View.GONE);
                downTimeView.setVisibility(View.GONE);
            }
            TextView resolutionView =  (TextView) findViewById(R.id.resolution);
            resolutionView.setText(ticketHist.getResolution());
            TextView recommendationLabel =  (TextView) findViewById(R.id.label_recommendations);
            TextView recommendationView =  (TextView) findViewById(R.id.recommendations);
            recommendationView.setText(ticketHist.getRecommendation());
            if(tsPref.displayHistoryRecommend) {
                recommendationLabel.setVisibility(View.VISIBLE);
                recommendationView.setVisibility(View.VISIBLE);
            }else{
                recommendationLabel.setVisibility(View.GONE);
                recommendationView.setVisibility(View.GONE);
            }
            TextView commentsLabel =  (TextView) findViewById(R.id.label_techComments);
            TextView commentsView =  (TextView) findViewById(R.id.techComments);
            commentsView.setText(ticketHist.getComments());
            if(tsPref.displayHistoryTechComment) {
                commentsLabel.setVisibility(View.VISIBLE);
                commentsView.setVisibility(View.VISIBLE);
            }else{
                commentsLabel.setVisibility(View.GONE);
                commentsView.setVisibility(View.GONE);
            }
            TextView partsView =  (TextView) findViewById(R.id.partsUsed);
            partsView.setText(ticketHist.getPartsUsed());
            TextView hoursView =  (TextView) findViewById(R.id.totalHours);
            hoursView.setText(ticketHist.getTotalHours());
            TextView inventoryView =  (TextView) findViewById(R.id.inventory);
            // Both conditions must pass to show inventory; for example, useInventory true with
            // version 1.6 still hides it.
            if(!tsPref.useInventory || webServiceVersion < 1.7) {
                inventoryView.setVisibility(View.GONE);
            } else {
                //get inventory items from local db
                ticketHist.setInventory(TFM3App.getDB().getTicketHistoryInventory(ticketHist.getTs_id()));
                StringBuilder stringBuilderInventory = new StringBuilder();
                if(ticketHist.getInventory().size() > 0) {
                    for(InventoryItem item : ticketHist.getInventory()) {
                        // Each item becomes one line; for example, quantity 2, part A1, name
                        // Filter and description Air gives "2 A1 () [Filter] Air".
                        stringBuilderInventory.append(item.getQuantity() + " " + item.getPart() + " () [" + item.getName() + "] " + item.getDescription());
                        stringBuilderInventory.append("\n");
                    }
                    inventoryView.setText(stringBuilderInventory.toString());
                } else {
                    // The view is hidden when the local database has no inventory rows for the
                    // ticket.
                    inventoryView.setVisibility(View.GONE);
                }
            }

            TextView sowView =  (TextView) findViewById(R.id.scope_of_work);
            sowView.setText(ticketHist.getScopeOfWork());

            TextView accountView =  (TextView) findViewById(R.id.account);
            StringBuilder stringBuilderAccount = new StringBuilder();
            // From 1.7 the block is the customer name (when non-empty), then the name line, then
            // the contract type; older versions show only the name.
            if (webServiceVersion >= 1.7) {
                if(ticketHist.getCustomerName() != null && ticketHist.getCustomerName().length() > 0) {
                    stringBuilderAccount.append(ticketHist.getCustomerName());
                    stringBuilderAccount.append("\n");
                }
                stringBuilderAccount.append(ticketHist.getName());
                stringBuilderAccount.append("\n");
                // When the contract type is null, the name still ends with a trailing newline.
                if (ticketHist.getContractType() != null)
                    stringBuilderAccount.append("Contract Type: " + ticketHist.getContractType());
            } else {
                stringBuilderAccount.append(ticketHist.getName());
            }
            accountView.setText(stringBuilderAccount.toString());

            TextView unitView = (TextView) findViewById(R.id.unitID);
            StringBuilder stringBuilderUnit = new StringBuilder();
            // The unit ID leads and each non-empty detail follows on its own line; the unit group
            // is shown only when there is no unit ID.
            if (ticketHist.getUnit() != null && ticketHist.getUnit().length() > 0) {
                stringBuilderUnit.append(ticketHist.getUnit());
                if (ticketHist.getUnitDescr() != null && ticketHist.getUnitDescr().length() > 0) {
                    stringBuilderUnit.append("\n" + ticketHist.getUnitDescr());
                }
                if (ticketHist.getUnitSerial() != null && ticketHist.getUnitSerial().length() > 0) {
                    stringBuilderUnit.append("\nSerial: " + ticketHist.getUnitSerial());
                }
                if (ticketHist.getUnitCat() != null && ticketHist.getUnitCat().length() > 0) {
                    stringBuilderUnit.append("\nCategory: " + ticketHist.getUnitCat());
                }
                if (ticketHist.getUnitType() != null && ticketHist.getUnitType().length() > 0) {
                    stringBuilderUnit.append("\nType: " + ticketHist.getUnitType());
                }
                if (ticketHist.getUnitManufacturer() != null && ticketHist.getUnitManufacturer().length() > 0) {
                    stringBuilderUnit.append("\nManufacturer: " + ticketHist.getUnitManufacturer());
                }
                if (ticketHist.getUnitBuilding() != null && ticketHist.getUnitBuilding().length() > 0) {
                    stringBuilderUnit.append("\nBuilding: " + ticketHist.getUnitBuilding());
                }
                if (ticketHist.getUnitState() != null && ticketHist.getUnitState().length() > 0) {
                    stringBuilderUnit.append("\nState: " + ticketHist.getUnitState());
                }
            } else if (ticketHist.getUnitGroup() != null && ticketHist.getUnitGroup().length() > 0) {
                stringBuilderUnit.append(ticketHist.getUnitGroup());
            }
            unitView.setText(stringBuilderUnit.toString());

            TextView categoryView =  (TextView) findViewById(R.id.category);
            categoryView.setText(ticketHist.getCategory());

            TextView ticketView =  (TextView) findViewById(R.id.ticket_id);
            ticketView.setText(String.valueOf(ticketHist.getTs_id()));

            TextView woView =  (TextView) findViewById(R.id.workOrder);
            woView.setText(ticketHist.getWorkOrder());

            TextView dateView =  (TextView) findViewById(R.id.completed_date);
            dateView.setText(ticketHist.geteDate());

            TextView nameView =  (TextView) findViewById(R.id.mechanicName);
            nameView.setText(ticketHist.getMechName());

        } catch (Exception e) {
            // Views filled before the failure keep their text; the rest stay at their layout
            // defaults.
            LogManager.insertLog("onCreate(TicketHistoryActivity)", e.getMessage(), this);
        }
    }

    public void emailTicket(){
        try{
            // Sends the history as loaded in onCreate, including inventory when it was fetched.
            new ExportController(this,ticketHist,null).email();
        }catch (Exception e){
            LogManager.insertLog("emailTicket(TicketDetailActivity)", e.getMessage(), this);
        }

    }

    public void printTicket(){
        try{
            new ExportController(this,ticketHist,null).print();
        }catch (Exception e){
            LogManager.insertLog("printTicket(TicketDetailActivity)", e.getMessage(), this);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket_history, menu);
        try {
            // Placed inside the try so that any failure here is logged and the method still
            // returns true, leaving the menu shown.
            getActionBar().setHomeButtonEnabled(true);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // Only the exact string "false", or a missing key, hides the item; any other value,
            // such as "true" or "False", leaves it visible.
            if(sharedPref.getString("ALLOW_TICKET_EMAILING", "false").equals("false")){
                menu.findItem(R.id.action_email_ticket).setVisible(false);
            }
            if(sharedPref.getString("ALLOW_TICKET_PRINTING", "false").equals("false")){
                menu.findItem(R.id.action_printTicket).setVisible(false);
            }

        } catch (Exception e){
            LogManager.insertLog("onCreateOptionsMenu(TicketHistoryActivity)", e.getMessage(), this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_sync:
                TSFunction.openSyncActivity(this, false);
                return true;
            case R.id.action_settings:
                Intent intentSettings = new Intent(this, GroupSettingsActivity.class);
                startActivity(intentSettings);
                return true;
            case R.id.action_help:
                Intent intentHelp = new Intent(this, HelpActivity.class);
                startActivity(intentHelp);
                return true;
            case R.id.action_email_ticket:
                emailTicket();
                return true;
            case R.id.action_printTicket:
                printTicket();
                return true;
            // Up goes back to the ticket when one was passed in; otherwise it goes back to the
            // list that opened this screen.
            case android.R.id.home:
                // This ID represents the Home or Up button.
                if(ticket != null) {
                    // return to the TicketDetailActivity
                    Intent intent = new Intent(this, TicketDetailActivity.class);
                    intent.putExtra("Ticket", ticket);
                    // Tab 1 is requested so the detail screen opens on that tab.
                    intent.putExtra("tab", 1);
                    startActivity(intent);
                    return true;
                } else {
                    //Returning from a list

                    boolean wasCalledFromCompletedList = "ListCompletedActivity".equalsIgnoreCase(callingActivityTag);

                    if (wasCalledFromCompletedList) {
                        Intent jump = new Intent(this, ListCompletedActivity.class);
                        startActivity(jump);
                    } else {
                        Intent jump = new Intent(this, ListHistoryActivity.class);
                        startActivity(jump);
                    }
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
