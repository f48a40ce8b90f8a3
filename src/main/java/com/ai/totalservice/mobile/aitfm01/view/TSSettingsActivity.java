/*
 * Settings screen that reads and writes app options in the default SharedPreferences and runs
 * local data maintenance on the database returned by TFM3App.getDB(). onCreate wires six buttons:
 * five open a yes/no dialog whose positive button calls one maintenance method, and one opens a
 * date picker fragment. It then fills ten spinners from fixed label lists and preselects each from
 * its stored preference. Only after that does it attach spinnerChoice, which writes each new
 * choice back under the same key the spinner was read from. A picked date arrives as a
 * DIALOG_ACTION_DATE local broadcast, which is handled only between onResume and onPause, and is
 * turned into MM/dd/yyyy text that deleteLocalSyncTickets parses before purging tickets; the
 * public update methods each write one key with commit() and log, rather than throw, on failure.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TSSettingsActivity extends Activity {
    private static final String TAG = "TSSettingsActivity";

    /**
     * Built in onCreate before any view lookup, so a missing view later in onCreate cannot leave
     * it unset; onResume registers it and onPause unregisters it on every cycle.
     */
    private BroadcastReceiver localBroadcastReceiver;
    /**
     * Assigned in onCreate, but the date picker is shown through a fresh getFragmentManager() call
     * rather than through this field.
     */
    private FragmentManager fragMgr;
    /**
     * Loaded from SHOW_MAIN_PAGE by populateDefaultHomePageSpinner, which reads it to decide
     * whether "Main" is offered; updateShowMainPage also sets it.
     */
    private boolean showMainPage;
    /**
     * Loaded from DEFAULT_HOME_PAGE by populateDefaultHomePageSpinner and read only there to
     * preselect the spinner. updateDefaultHomePage has a parameter with the same name, so that
     * method writes the preference and leaves this field unchanged.
     */
    private String defaultHomePage;

    /**
     * Builds the screen in a fixed order: layout, receiver, button handlers, spinner contents,
     * then spinner listeners. setContentView runs outside the try, so a layout failure propagates
     * to the framework. Any later exception is logged and skips every remaining step, so buttons
     * wired after the failure have no handler and spinners after it stay empty and unlistened.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tssettings);

        try {
            // Runs first inside the try, so TFM3App receives this activity even if a later step
            // throws.
            TFM3App.setLastActivity(this);
            fragMgr = this.getFragmentManager();

            localBroadcastReceiver = new LocalBroadcastReceiver();

            // Each confirm button uses one pattern: the click builds a new AlertDialog whose
            // negative button only dismisses and whose positive button runs one maintenance method
            // on the UI thread. Nothing changes until the positive button is pressed, so
            // cancelling or dismissing the dialog leaves data and preferences untouched.
            Button delete = (Button)findViewById(R.id.deleteHistoryTickets);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TSSettingsActivity.this);

                    alert.setTitle("Delete History Tickets-Reset One Time Pull");
                    alert.setMessage(R.string.delete_history_tickets_prompt);

                    // A null listener makes the negative button simply close the dialog, with no
                    // callback into this class.
                    alert.setNegativeButton(R.string.no, null);

                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // DeleteHistoryTickets deletes rows and then resets a preference flag;
                            // both happen only after this confirmation.
                            DeleteHistoryTickets();
                        }
                    });

                    alert.show();
                }
            });

            // The same local variable is reused for each button; the listener holds the behaviour,
            // so the reference is not needed after setOnClickListener returns.
            delete = (Button)findViewById(R.id.resetSync);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TSSettingsActivity.this);

                    alert.setTitle("Reset all local synced tickets");
                    alert.setMessage(R.string.reset_sync_prompt);

                    alert.setNegativeButton(R.string.no, null);

                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            resetSync();
                        }
                    });

                    alert.show();
                }
            });

            // Clears forms through ClearCheckLists, which also removes REFRESH_AUDITS_DATE; the
            // dialog text tells the user that a re-sync is needed to refill them.
            delete = (Button)findViewById(R.id.clearCheckLists);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TSSettingsActivity.this);

                    alert.setTitle("Clear Forms");
                    alert.setMessage("Clear Forms?  You'll need to re-sync to refresh.");

                    alert.setNegativeButton(R.string.no, null);

                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ClearCheckLists();
                        }
                    });

                    alert.show();
                }
            });

            // Deletes only tickets that deleteSyncedTSTickets selects in the database; the
            // confirmation is the only guard before it runs.
            delete = (Button)findViewById(R.id.deleteTSSyncedTickets);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TSSettingsActivity.this);

                    alert.setTitle("Delete Synced TS Tickets");
                    alert.setMessage("This will delete synced tickets that were created in Total Service. Are you sure you want to perform this action?");

                    alert.setNegativeButton(R.string.no, null);

                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteSyncedTSTickets();
                        }
                    });

                    alert.show();
                }
            });

            // Runs deleteAllInventory with no filter once confirmed, so every inventory row known
            // to the database is affected.
            delete = (Button)findViewById(R.id.deleteInventory);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(TSSettingsActivity.this);

                    alert.setTitle("Delete All Inventory");
                    alert.setMessage("This will delete all inventory in TFM.Are you sure you want to perform this action?");

                    alert.setNegativeButton(R.string.no, null);

                    alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteInventory();
                        }
                    });

                    alert.show();
                }
            });

            // Unlike the other buttons, this one shows no confirm dialog; the picker itself is the
            // confirmation step.
            delete = (Button)findViewById(R.id.deleteLocalSyncedTickets);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment starts at the date from TSFunction.getCurrentDate. No result is
                    // read here: a chosen date reaches deleteSyncTickets only as a
                    // DIALOG_ACTION_DATE local broadcast, and only while the receiver registered
                    // in onResume is active.
                    TSFunction.DatePickerDialogFragment newFragment = TSFunction.DatePickerDialogFragment.newInstance("TSSettingsActivity", TSFunction.getCurrentDate(TSSettingsActivity.this), "DATETYPE");
                    newFragment.show(getFragmentManager(), "timePicker");
                }
            });

            // Each populate call sets an adapter and, when a value is stored, selects it while no
            // listener is attached, so these setSelection calls write nothing themselves. The
            // populate calls are independent of one another, but all must run before the listener
            // loop below.
            populateDefaultHomePageSpinner();
            populateDayOfWeekSpinner();
            populateAccountSpinner();
            populateUnitSpinner();
            populateServiceCodeSpinner();
            populateAuditsSpinner();
            populateCompanyInfoSpinner();
            populateHistorySpinner();
            populateInventorySpinner();
            populateHistoryAmountSpinner();
            // Attaches the shared listener to the ten spinners after they are filled. A Spinner
            // reports its current item once it is laid out, so opening the screen writes the shown
            // value back through the matching update method; with no stored value that is the
            // first item, for example Next Sync for REFRESH_ACCOUNTS or Sunday for STARTOFWEEK.
            for (int id : new int[]{R.id.defaultHomePage, R.id.startOfWeek, R.id.refreshAccounts, R.id.refreshUnits,
                    R.id.refreshServiceCodes, R.id.refreshAudits, R.id.refreshCompanyInfo, R.id.refreshHistory,
                    R.id.refreshInventory, R.id.historyData}) {
                ((Spinner) findViewById(id)).setOnItemSelectedListener(spinnerChoice);
            }
        }
        catch (Exception ex) {
            // Only the message text is logged, not the stack trace, and the activity carries on
            // with whatever was set up before the failure.
            LogManager.insertLog("onCreate(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Registers for DIALOG_ACTION_DATE each time the activity comes to the front. Together with
     * onPause this means a date broadcast sent while the activity is paused or stopped is not
     * delivered, and LocalBroadcastManager does not keep it for later.
     */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter iff = new IntentFilter();
        iff.addAction("DIALOG_ACTION_DATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, iff);
    }

    /**
     * Unregisters on every pause, so the registration made in onResume never outlives the
     * foreground period and a date broadcast arriving after this point is dropped.
     */
    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
    }

    /*
        Anything being closed should be done here!
     */
    @Override
    protected void onDestroy() {
        // The database close runs before the superclass teardown. The maintenance methods below
        // call TFM3App.getDB() each time rather than keeping a reference, so none of them holds
        // the closed object in a field.
        TFM3App.getDB().close();
        super.onDestroy();
    }

    /**
     * Hands a spinner's chosen text to the update method paired with its populate method.
     */
    private final AdapterView.OnItemSelectedListener spinnerChoice = new AdapterView.OnItemSelectedListener() {
        // Dispatches by the spinner's view id. The cast to String holds because every adapter in
        // this class is built from String labels, and the label itself is what gets stored, so
        // stored values are display text such as Every 2 Days rather than indexes.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String choice = (String) parent.getItemAtPosition(pos);
            // An id that is not listed writes nothing, so a new spinner needs a case here as well
            // as an entry in the id array in onCreate.
            switch (parent.getId()) {
                case R.id.defaultHomePage: updateDefaultHomePage(choice); break;
                case R.id.startOfWeek: updateDayOfWeek(choice); break;
                case R.id.refreshAccounts: updateAccountData(choice); break;
                case R.id.refreshUnits: updateUnitData(choice); break;
                case R.id.refreshServiceCodes: updateServiceCodeData(choice); break;
                case R.id.refreshAudits: updateAuditData(choice); break;
                case R.id.refreshCompanyInfo: updateCompanyData(choice); break;
                case R.id.refreshHistory: updateHistoryData(choice); break;
                case R.id.refreshInventory: updateInventoryData(choice); break;
                case R.id.historyData: updateHistoryAmountData(choice); break;
            }
        }

        // Clearing the selection writes nothing, so the stored preference keeps its last value.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Holds no state of its own; it passes the whole intent to deleteSyncTickets, which reads the
     * year, month and day extras.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter built in onResume already limits delivery to this action. This check also
            // drops a null intent or action without throwing.
            if(intent!=null && intent.getAction()!=null && intent.getAction().equals("DIALOG_ACTION_DATE")){
                deleteSyncTickets(intent);
            }
        }
    }

    /**
     * Stores the weekday label exactly as shown in the spinner, Sunday through Saturday, not an
     * index or Calendar constant. populateDayOfWeekSpinner finds it again with indexOf, so the
     * text must match a list entry character for character.
     */
    public void updateDayOfWeek(String startDay) {
        try {

            // commit() writes synchronously and its boolean result is not checked, so a write that
            // fails without an exception goes unnoticed; only thrown exceptions reach the log.
            // Every update method below follows this same editor, put, commit pattern.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("STARTOFWEEK", startDay);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateDayOfWeek(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Stores the flag as a String under SHOW_ACCOUNT_REMARKS. Readers must use getString, because
     * getBoolean on a key that holds a String throws ClassCastException.
     */
    public void updateAccountRemarks(String operator) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("SHOW_ACCOUNT_REMARKS", operator);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAccountRemarks(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Keeps the caller's String unchanged; nothing here limits it to particular values, and a null
     * value removes the key, as putString does for null.
     */
    public void updateUseServiceCodes(String flag) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_SERVICE_CODES", flag);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseServiceCodes(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Unlike the String-valued flags above, USE_AUDITS is written with putBoolean, so it must be
     * read with getBoolean.
     */
    public void updateUseAudits(boolean useAudits) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_AUDITS", useAudits);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseAudits(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * ADD_NEW_TICKETS is stored as caller-supplied text, like the other String flags in this
     * class.
     */
    public void updateAddTickets(String operator) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("ADD_NEW_TICKETS", operator);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAddTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Writes ONE_TIME_HISTORY_PULL_LIST, a different key from ONE_TIME_HISTORY_PULL_COMP, which
     * DeleteHistoryTickets resets; changing one never touches the other.
     */
    public void updateOneTimePull(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("ONE_TIME_HISTORY_PULL_LIST", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateOneTimePull(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The mapping, calling, emailing and printing options from here down to updatePrintTicket are
     * each stored as String values under their own key.
     */
    public void updateMapAddress(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_ADDRESS_MAPPING", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateMapAddress(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateCallContact(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_CONTACT_CALLING", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateCallContact(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateEmailTicket(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("ALLOW_TICKET_EMAILING", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateEmailTicket(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updatePrintTicket(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("ALLOW_TICKET_PRINTING", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updatePrintTicket(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * ENABLE_AUTOSYNC holds text; the interval is kept separately under AUTOSYNC_INTERVAL by the
     * next method.
     */
    public void updateAutoSync(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("ENABLE_AUTOSYNC", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAutoSync(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Stores the interval as text, not an int, so a reader that needs a number has to parse it.
     * Failures are logged under the updateAutoSync tag, the same one updateAutoSync uses, so the
     * two cannot be told apart by tag.
     */
    public void updateAutoSyncInterval(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("AUTOSYNC_INTERVAL", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAutoSync(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * USE_INVENTORY is independent of the inventory rows; deleteInventory clears the data but does
     * not change this setting.
     */
    public void updateUseInventory(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_INVENTORY", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseInventory(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * WAREHOUSE_LIST holds the list text itself, while updateUseWarehouse writes the separate
     * USE_WAREHOUSE_LIST flag. Failures here are logged under the tag spelled updateWarehousList.
     */
    public void updateWarehouseList(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("WAREHOUSE_LIST", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateWarehousList(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateUseWarehouse(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_WAREHOUSE_LIST", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseWarehouse(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * TRACK_INVENTORY_QUANTITY, USE_TECH_COMMENTS and USE_DOWNTIME below are all String-valued and
     * must be read with getString.
     */
    public void updateTrackInventoryQty(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("TRACK_INVENTORY_QUANTITY", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateTrackInventoryQty(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateUseTechComments(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_TECH_COMMENTS", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseTechComments(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateUseDowntime(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_DOWNTIME", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseDowntime(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * USE_OVERTIME is boolean-valued, unlike USE_DOWNTIME just above, which is stored as a String.
     */
    public void updateUseOvertime(boolean useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_OVERTIME", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseOvertime(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * HIDE_RECOMMENDATIONS and HIDE_MILEAGE both store caller text; no value is converted or
     * checked before the write.
     */
    public void updateHideRecommendations(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("HIDE_RECOMMENDATIONS", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateHideRecommendations(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateHideMileage(String useit) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("HIDE_MILEAGE", useit);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateHideMileage(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Reached from spinnerChoice for the historyData spinner, so the stored value is one of the
     * seventeen labels from populateHistoryAmountSpinner, such as Last 3 Months. Failures are
     * logged under the updateAmountData tag.
     */
    public void updateHistoryAmountData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("TICKET_HISTORY_REFRESH_CHUNK", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAmountData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * TICKET_HISTORY_PULL_1MONTH and TICKET_HISTORY_PULL_ALL are separate String keys; writing one
     * leaves the other as it was.
     */
    public void updatePullMonth(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("TICKET_HISTORY_PULL_1MONTH", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updatePullMonth(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updatePullAll(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("TICKET_HISTORY_PULL_ALL", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updatePullAll(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * USE_GPS_TRACKING is stored as a String, so readers must use getString.
     */
    public void updateGPS(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_GPS_TRACKING", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateGPS(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * ALLOW_SUPPORT_EMAILING is only the on/off text; the address itself is stored under
     * SUPPORT_EMAIL by updateSupportEmail.
     */
    public void updateSupportEmailing(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("ALLOW_SUPPORT_EMAILING", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateSupportEmailing(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The only setting in this class written with putInt. Any int is accepted, including zero or a
     * negative value, and readers must use getInt.
     */
    public void updateTicketAllowance(int amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putInt("TICKET_ALLOWANCE", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateTicketAllowance(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * RESTRICT_TICKETS and the boolean flags that follow are written with putBoolean and must be
     * read with getBoolean.
     */
    public void updateRestrictTickets(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("RESTRICT_TICKETS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateRestrictTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Failures here are logged under the updateRestrictTickets tag, the same tag the previous
     * method uses.
     */
    public void updateEnforceNoTicketEdits(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("ENFORCE_NO_TICKET_EDITING", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateRestrictTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * EDIT_RESTRICTED_TICKETS is a separate key from RESTRICT_TICKETS and
     * ENFORCE_NO_TICKET_EDITING; each of the three is written independently.
     */
    public void updateEditRestrictedTickets(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("EDIT_RESTRICTED_TICKETS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateEditRestrictedTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateCreateFUTickets(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("CREATE_FOLLOW_UP_TICKETS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateCreateFUTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateLockTimeStamps(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("LOCK_TIME_STAMPS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateLockTimeStamps(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The new value does not rebuild the home page spinner. Its choices change only when
     * populateDefaultHomePageSpinner runs again, which in this class happens from onCreate.
     */
    public void updateShowMainPage(boolean amountData) {
        try {

            // The field is set before the preference is written. populateDefaultHomePageSpinner
            // loads this field from the stored preference before deciding whether "Main" is offered.
            showMainPage = amountData;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("SHOW_MAIN_PAGE", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateShowMainPage(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The parameter shadows the field of the same name, so only the preference is written. Values
     * coming from the spinner are Tickets, or Main when SHOW_MAIN_PAGE was true at load time.
     */
    public void updateDefaultHomePage(String defaultHomePage) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("DEFAULT_HOME_PAGE", defaultHomePage);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateDefaultHomePage(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * USE_TECH_SIGNATURE is boolean-valued.
     */
    public void updateUseTechSignature(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_TECH_SIGNATURE", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseTechSignature(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The REFRESH_* writers from here to updateHistoryData are reached from spinnerChoice, so each
     * stores one of the fourteen labels from populateFrequencyChoices, for example After 2 Weeks;
     * the matching populate method reads the same key back.
     */
    public void updateInventoryData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("REFRESH_INVENTORY", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateInventoryData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Pairs with populateAccountSpinner, which reads REFRESH_ACCOUNTS to preselect the spinner.
     */
    public void updateAccountData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("REFRESH_ACCOUNTS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAccountData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Pairs with populateUnitSpinner through the REFRESH_UNITS key.
     */
    public void updateUnitData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("REFRESH_UNITS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUnitData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Pairs with populateServiceCodeSpinner through REFRESH_SERVICE_CODES.
     */
    public void updateServiceCodeData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("REFRESH_SERVICE_CODES", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateServiceCodeData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Writes REFRESH_AUDITS, the chosen frequency. ClearCheckLists removes the separate
     * REFRESH_AUDITS_DATE key and leaves this one as it was.
     */
    public void updateAuditData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("REFRESH_AUDITS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAuditData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Pairs with populateCompanyInfoSpinner through REFRESH_COMPANY_INFO.
     */
    public void updateCompanyData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("REFRESH_COMPANY_INFO", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateCompanyData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * REFRESH_HISTORY holds a frequency label; the amount of history is stored separately under
     * TICKET_HISTORY_REFRESH_CHUNK by updateHistoryAmountData.
     */
    public void updateHistoryData(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("REFRESH_HISTORY", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateHistoryData(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * CUSTOM_TICKET_REPORT stores the caller's text without changing it.
     */
    public void updateCustomTicketReport(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("CUSTOM_TICKET_REPORT", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateCustomTicketReport(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The label text lives here, while whether break time is used is the boolean USE_BREAK_TIME
     * written by updateUseBreakTime.
     */
    public void updateBreakTimeLabel(String amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("BREAK_TIME_LABEL", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateBreakTimeLabel(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateUseBreakTime(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_BREAK_TIME", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseBreakTime(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * AUTOCREATE_QUOTES and the following REQUIRE_LABOR_HOURS and ALLOW_IMAGE_CAPTURE are
     * boolean-valued.
     */
    public void updateAutoCreateQuote(boolean value) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("AUTOCREATE_QUOTES", value);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAutoCreateQuote(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateRequireLaborHours(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("REQUIRE_LABOR_HOURS", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateRequireLaborHours(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateAllowImageCapture(boolean amountData) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("ALLOW_IMAGE_CAPTURE", amountData);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAllowImageCapture(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * USE_SCHEDULE_DATE_FOR_COMP is stored as a String, while the next setting,
     * DELAY_HISTORY_SCREEN_LOAD, is a boolean, so readers need different getters for the two.
     */
    public void updateUseScheduleDate(String useScheduleDate) {
        try {

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("USE_SCHEDULE_DATE_FOR_COMP", useScheduleDate);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseScheduleDate(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateDelayHistoryLoad(boolean delayLoad) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("DELAY_HISTORY_SCREEN_LOAD", delayLoad);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateDelayHistoryLoad(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * NEW_TICKET_CATEGORY is free text; nothing here checks it against known categories.
     */
    public void updateNewTicketCategory(String newTicketCategory) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("NEW_TICKET_CATEGORY", newTicketCategory);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateNewTicketCategory(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The boolean settings from here to updateNewTicketChargeable each write one key and share no
     * state with one another.
     */
    public void updateShowSyncTickets(boolean showSyncTickets) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("SHOW_SYNCED_TICKETS", showSyncTickets);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateShowSyncTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateAllowTicketReplicate(boolean allowTicketReplicate) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("ALLOW_TICKET_REPLICATE", allowTicketReplicate);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateAllowTicketReplicate(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateInvoiceInField(boolean invoiceInField) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("INVOICE_IN_FIELD", invoiceInField);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateInvoiceInField(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateEditSOW(boolean editSOW) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("EDIT_SCOPE_OF_WORK", editSOW);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateEditSOW(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateShowUnitDetail(boolean showUnitDetail) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("SHOW_UNIT_DETAIL", showUnitDetail);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateShowUnitDetail(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateUseZoneExpense(boolean useZoneExpense) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_ZONE_EXPENSE", useZoneExpense);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseZoneExpense(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }


    public void updateUseTollExpense(boolean useTollExpense) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_TOLL_EXPENSE", useTollExpense);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseTollExpense(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateUseOtherExpense(boolean useOtherExpense) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_OTHER_EXPENSE", useOtherExpense);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseOtherExpense(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateShowEstTime(boolean showEstTime) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("SHOW_ESTIMATED_TIME", showEstTime);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateShowEstTime(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateUseTicketCaller(boolean useTicketCaller) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("USE_TICKET_CALLER", useTicketCaller);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateUseTicketCaller(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    public void updateNewTicketChargeable(boolean newTicketChargeable) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putBoolean("DEFAULT_NEW_TICKETS_CHARGEABLE", newTicketChargeable);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateNewTicketChargeable(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Stores the address as given; no format check is made, and a null value removes the key.
     */
    public void updateSupportEmail(String supportEmail) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this).edit();
            editor.putString("SUPPORT_EMAIL", supportEmail);
            editor.commit();
        }
        catch (Exception ex) {
            LogManager.insertLog("updateSupportEmail(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }


    /**
     * Deletes rows first, then resets the flag. If the delete throws, the catch skips the reset
     * and the toast, so the flag keeps its old value. The flag is written as the String false, not
     * a boolean, so readers of ONE_TIME_HISTORY_PULL_COMP must use getString.
     */
    public void DeleteHistoryTickets() {
        try {


            TFM3App.getDB().deleteAllHistoryTickets();

            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();

            // Reset the one time pull flag
            editor.putString("ONE_TIME_HISTORY_PULL_COMP",  "false");

            // Finish your changes
            editor.commit();

            TSFunction.showToast("All History Tickets have been deleted", this);
        }
        catch (Exception ex) {
            LogManager.insertLog("DeleteHistoryTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Same order as DeleteHistoryTickets: rows first, then the preference. Passing null to
     * putString removes REFRESH_AUDITS_DATE, so a later getString on that key returns the caller's
     * default.
     */
    public void ClearCheckLists() {
        try {
            TFM3App.getDB().removeCheckLists();

            SharedPreferences.Editor editor = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();

            // Delete the key
            editor.putString("REFRESH_AUDITS_DATE",  null);

            // Finish your changes
            editor.commit();

            TSFunction.showToast("Check Lists have been cleared. Please re-sync.", this);
        }
        catch (Exception ex) {
            LogManager.insertLog("ClearCheckLists(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Only the database call changes state; no preference is touched, and the toast appears only
     * if resetSyncState returns without throwing.
     */
    public void resetSync() {
        try {

            TFM3App.getDB().resetSyncState();
            TSFunction.showToast("Tickets ready to sync again.", this);
        }
        catch (Exception ex) {
            LogManager.insertLog("resetSync(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * The toast is shown only after deleteSyncedTSTickets returns; a thrown exception is logged
     * instead and the user sees no message.
     */
    public void deleteSyncedTSTickets() {
        try {

            TFM3App.getDB().deleteSyncedTSTickets();
            TSFunction.showToast("Total Service Tickets that have already been synced have been deleted.", this);
        }
        catch (Exception ex) {
            LogManager.insertLog("deleteSyncedTSTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Reached only through deleteSyncTickets. The MM/dd/yyyy pattern must match the order
     * deleteSyncTickets builds. Default SimpleDateFormat parsing is lenient, so out-of-range parts
     * roll over, for example month 13 becoming month 1 of the next year, and only text that does
     * not fit the pattern at all reaches the ParseException branch.
     */
    private void deleteLocalSyncTickets(String date) {
        try {
            java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(("MM/dd/yyyy"), Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            Date yearCheck;

            // A parse failure is shown to the user and returns before the database is touched. It
            // is handled here instead of by the outer catch, so it is not logged.
            try {
                yearCheck = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                TSFunction.showToast("There was a problem with the date you supplied: " + date, this);
                return;
            }
            // The parsed value is the start of the chosen day in the device time zone; setTime
            // followed by getTime passes that same instant to the database call.
            calendar.setTime(yearCheck);

            TFM3App.getDB().deleteLocalSyncTickets(calendar.getTime());
            TSFunction.showToast("Local Tickets have been purged.", this);
        }
        catch (Exception ex) {
            LogManager.insertLog("deleteLocalSyncTickets(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Removes inventory rows only; the USE_INVENTORY and related inventory preferences keep their
     * values.
     */
    public void deleteInventory() {
        try {

            TFM3App.getDB().deleteAllInventory();
            TSFunction.showToast("All Inventory has been deleted.", this);
        }
        catch (Exception ex) {
            LogManager.insertLog("deleteInventory(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Builds the home page choices from the showMainPage and defaultHomePage fields, which are
     * first loaded from SHOW_MAIN_PAGE and DEFAULT_HOME_PAGE in stored preferences.
     */
    public void populateDefaultHomePageSpinner() {
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            // Reads both preferences on every run, replacing whatever updateShowMainPage last put
            // in the field.
            showMainPage = sharedPrefs.getBoolean("SHOW_MAIN_PAGE", false);
            defaultHomePage = sharedPrefs.getString("DEFAULT_HOME_PAGE", null);

            List list = new ArrayList();

            list.add("Tickets");

            // Tickets is always index 0; Main is added at index 1 only when SHOW_MAIN_PAGE is
            // true, so the list is either Tickets alone or Tickets then Main.
            if (showMainPage) {
                list.add("Main");
            }

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.defaultHomePage);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            // A stored Main is found at index 1 only when Main was added above; indexOf returns -1
            // for any text not in the list.
            if (defaultHomePage != null) {
                availableSpinner.setSelection(list.indexOf(defaultHomePage));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateDefaultHomePageSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Sunday is index 0 and Saturday index 6; a stored STARTOFWEEK of Monday is found at index 1
     * and selected.
     */
    public void populateDayOfWeekSpinner() {
        try {
            List list = new ArrayList();

            list.add("Sunday");
            list.add("Monday");
            list.add("Tuesday");
            list.add("Wednesday");
            list.add("Thursday");
            list.add("Friday");
            list.add("Saturday");

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.startOfWeek);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            // The preference is read after the adapter is attached, because setSelection picks a
            // position within the adapter's list.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("STARTOFWEEK", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateDayOfWeekSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * One of seven spinners built from populateFrequencyChoices. Each call gets its own fresh
     * list; a stored REFRESH_ACCOUNTS value such as Every 3 Days is found at index 3 and shown.
     */
    public void populateAccountSpinner() {
        try {
            List<String> list = populateFrequencyChoices();

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.refreshAccounts);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("REFRESH_ACCOUNTS", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateAccountSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Same steps as populateAccountSpinner, keyed by REFRESH_UNITS.
     */
    public void populateUnitSpinner() {
        try {
            List<String> list = populateFrequencyChoices();

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.refreshUnits);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("REFRESH_UNITS", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateUnitSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Same steps as populateAccountSpinner, keyed by REFRESH_SERVICE_CODES.
     */
    public void populateServiceCodeSpinner() {
        try {
            List<String> list = populateFrequencyChoices();

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.refreshServiceCodes);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("REFRESH_SERVICE_CODES", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateServiceCodeSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Keyed by REFRESH_AUDITS, not by the REFRESH_AUDITS_DATE key that ClearCheckLists removes.
     */
    public void populateAuditsSpinner() {
        try {
            List<String> list = populateFrequencyChoices();

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.refreshAudits);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("REFRESH_AUDITS", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateAuditsSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Same steps as populateAccountSpinner, keyed by REFRESH_COMPANY_INFO.
     */
    public void populateCompanyInfoSpinner() {
        try {
            List<String> list = populateFrequencyChoices();

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.refreshCompanyInfo);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("REFRESH_COMPANY_INFO", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateCompanyInfoSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Same steps as populateAccountSpinner, keyed by REFRESH_HISTORY.
     */
    public void populateHistorySpinner() {
        try {
            List<String> list = populateFrequencyChoices();

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.refreshHistory);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("REFRESH_HISTORY", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateHistorySpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Same steps as populateAccountSpinner, keyed by REFRESH_INVENTORY.
     */
    public void populateInventorySpinner() {
        try {
            List<String> list = populateFrequencyChoices();

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.refreshInventory);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("REFRESH_INVENTORY", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateInventorySpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * Returns a new list of fourteen labels on each call, so one spinner's copy never affects
     * another's. The labels themselves are what the REFRESH_* keys store, so renaming a label
     * stops its stored value from being found, and reordering changes which index a stored value
     * selects.
     */
    public List<String> populateFrequencyChoices() {
        List<String> list = new ArrayList<>();

        list.add("Next Sync");
        list.add("Daily");
        list.add("Every 2 Days");
        list.add("Every 3 Days");
        list.add("Every 4 Days");
        list.add("Every 5 Days");
        list.add("After 1 Week");
        list.add("After 2 Weeks");
        list.add("After 3 Weeks");
        list.add("After 4 Weeks");
        list.add("Every 2 Months");
        list.add("Every 3 Months");
        list.add("Every 6 Months");
        list.add("Never");

        return list;
    }

    /**
     * Offers seventeen labels: eleven month ranges, Current Year Only at index 11, then one to
     * five years. A stored TICKET_HISTORY_REFRESH_CHUNK of Last 3 Months is found at index 2.
     */
    public void populateHistoryAmountSpinner() {
        try {
            List list = new ArrayList();

            list.add("Last Month");
            list.add("Last 2 Months");
            list.add("Last 3 Months");
            list.add("Last 4 Months");
            list.add("Last 5 Months");
            list.add("Last 6 Months");
            list.add("Last 7 Months");
            list.add("Last 8 Months");
            list.add("Last 9 Months");
            list.add("Last 10 Months");
            list.add("Last 11 Months");
            list.add("Current Year Only");
            list.add("Last 1 Year");
            list.add("Last 2 Years");
            list.add("Last 3 Years");
            list.add("Last 4 Years");
            list.add("Last 5 Years");

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            Spinner availableSpinner = (Spinner) findViewById(R.id.historyData);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            availableSpinner.setAdapter(dataAdapter);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(TSSettingsActivity.this);
            String value = sharedPrefs.getString("TICKET_HISTORY_REFRESH_CHUNK", null);

            if (value != null) {
                availableSpinner.setSelection(list.indexOf(value));
            }
        }
        catch (Exception ex) {
            LogManager.insertLog("populateHistoryAmountSpinner(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }

    /**
     * If getActionBar() returns null, as it does when the theme has no action bar, the call throws
     * and the exception is logged. The menu is still shown because true is returned after the
     * catch.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tssettings, menu);

        try {
            ActionBar main = this.getActionBar();
            main.setHomeButtonEnabled(true);
        }
        catch (Exception ex) {
            LogManager.insertLog("onCreateOptionsMenu(TSSettingsActivity)", ex.getMessage(), TSSettingsActivity.this);
        }

        return true;
    }

    /**
     * The help and sync items, the settings item and the home button each consume the event by
     * returning true; the home button and the settings item both open GroupSettingsActivity with a
     * plain intent. Any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;

            case R.id.action_sync:
                TSFunction.openSyncActivity(this, false);
                return true;

            case R.id.action_settings:
                intent = new Intent(this, GroupSettingsActivity.class);
                startActivity(intent);
                return true;

            case android.R.id.home:
                intent = new Intent(this, GroupSettingsActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the date text in the month/day/year order that deleteLocalSyncTickets parses. The
     * month extra is treated as zero-based, so a MONTH_INTENT of 2 is passed to formatMonth as 3.
     * A missing extra reads as 0, which makes the month 1 and leaves the day and year at 0 before
     * formatting.
     */
    private void deleteSyncTickets(Intent intent) {
        try {


            int iYear = intent.getIntExtra("YEAR_INTENT", 0);
            int iMonth = intent.getIntExtra("MONTH_INTENT", 0);
            int iDay = intent.getIntExtra("DAY_INTENT", 0);

            deleteLocalSyncTickets(TSFunction.formatMonth(iMonth + 1, TSSettingsActivity.this) + "/" + TSFunction.formatDay(iDay, TSSettingsActivity.this) + "/" + iYear);
        } catch (Exception ex) {
            // Failures here are logged under the tag updateSchedDate(NewTicketActivity), so a log
            // search for this method's errors must use that text.
            LogManager.insertLog("updateSchedDate(NewTicketActivity)", ex.getMessage(), TSSettingsActivity.this);
        }
    }
}
