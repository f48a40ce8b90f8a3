/*
 * Offers maintenance actions on the local data store. Each button asks for confirmation in an
 * AlertDialog, and only a Yes press runs the matching method. That method calls the shared
 * database from TFM3App.getDB() (or a fresh DataHelper for a full wipe), updates preferences where
 * needed and shows a toast. The date-based delete goes through the nested DatePickerFragment
 * instead, which reads the static context and currentAction set by this activity, so both must be
 * assigned before the picker opens. Failures are caught and written through LogManager rather than
 * shown to the user.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdvancedSettingsActivity extends Activity {
    /**
     * Static so the static nested DatePickerFragment, which has no outer instance, can reach a
     * Context; onCreate sets it, and it points at the most recently created instance.
     */
    private static Context context;
    private static String DATE_ACTION_DELETE_SYNCED = "DELETE";
    private static String DATE_ACTION_SET_START = "SET_START";
    private static String DATE_ACTION_SET_END = "SET_END";
    /**
     * Action for the next date pick; it is written just before the picker is shown and compared
     * against the DATE_ACTION_ constants in onDateSet, where an unmatched value does nothing.
     */
    private static String currentAction = "";

    private FragmentManager fragMgr;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_settings);
        context = this;

        TFM3App.setLastActivity(this);
        // One try covers all the button wiring, so if a lookup or listener setup throws, the
        // remaining buttons stay unwired and the error is only logged.
        try {
            fragMgr = getFragmentManager();

            Button deleteData = (Button) findViewById(R.id.deleteAllData);
            deleteData.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder altDelete = new AlertDialog.Builder(AdvancedSettingsActivity.this);

                    altDelete.setTitle("Delete All Data");
                    altDelete.setMessage("This is the same as when you change databases, it deletes all data but saves your connection information (webservice/database/call sign/password). Are you sure?");
                    // A null listener means No just dismisses the dialog without touching data;
                    // the same pattern repeats for every confirmation below.
                    altDelete.setNegativeButton(R.string.no, null);
                    altDelete.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            DeleteAllData();
                        }
                    });
                    altDelete.show();
                }
            });

            Button deleteHistory = (Button) findViewById(R.id.deleteHistoryTickets);
            deleteHistory.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder altDelete = new AlertDialog.Builder(AdvancedSettingsActivity.this);

                    altDelete.setTitle("Delete History Tickets-Reset One Time Pull");
                    altDelete.setMessage(R.string.delete_history_tickets_prompt);
                    altDelete.setNegativeButton(R.string.no, null);
                    altDelete.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            DeleteHistoryTickets();
                        }
                    });
                    altDelete.show();
                }
            });

            Button resetSync = (Button) findViewById(R.id.resetSync);
            resetSync.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder altReset = new AlertDialog.Builder(AdvancedSettingsActivity.this);

                    altReset.setTitle("Reset all local synced tickets");
                    altReset.setMessage(R.string.reset_sync_prompt);
                    altReset.setNegativeButton(R.string.no, null);
                    altReset.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            resetSync();
                        }
                    });
                    altReset.show();
                }
            });

            Button clearChecks = (Button) findViewById(R.id.clearCheckLists);
            clearChecks.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder altReset = new AlertDialog.Builder(AdvancedSettingsActivity.this);

                    altReset.setTitle("Clear Forms");
                    altReset.setMessage("Clear Forms?  You'll need to re-sync to refresh.");
                    altReset.setNegativeButton(R.string.no, null);
                    altReset.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            ClearCheckLists();
                        }
                    });
                    altReset.show();
                }
            });

            Button deleteTS = (Button) findViewById(R.id.deleteTSSyncedTickets);
            deleteTS.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder altReset = new AlertDialog.Builder(AdvancedSettingsActivity.this);

                    altReset.setTitle("Delete Synced TS Tickets");
                    altReset.setMessage("This will delete synced tickets that were created in Total Service. Are you sure you want to perform this action?");
                    altReset.setNegativeButton(R.string.no, null);
                    altReset.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            deleteSyncedTSTickets();
                        }
                    });
                    altReset.show();
                }
            });

            Button deleteInventory = (Button) findViewById(R.id.deleteInventory);
            deleteInventory.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    AlertDialog.Builder altReset = new AlertDialog.Builder(AdvancedSettingsActivity.this);

                    altReset.setTitle("Delete All Inventory");
                    altReset.setMessage("This will delete all inventory in TFM.Are you sure you want to perform this action?");
                    altReset.setNegativeButton(R.string.no, null);
                    altReset.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            deleteInventory();
                        }
                    });
                    altReset.show();
                }
            });

            // Unlike the other buttons this one has no confirmation dialog; the action is recorded
            // first because DatePickerFragment reads currentAction when the date is set.
            Button deleteDate = (Button) findViewById(R.id.deleteLocalSyncedTickets);
            deleteDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    DialogFragment newFragment = new DatePickerFragment();
                    currentAction = DATE_ACTION_DELETE_SYNCED;
                    newFragment.show(fragMgr, "datePicker");
                }
            });
        } catch (Exception ex) {
            LogManager.insertLog("onCreate(AdvancedSettingsActivity)", ex.getMessage(), this);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database handle from TFM3App.getDB() that the action methods use, before the
        // superclass teardown runs.
        TFM3App.getDB().close();
        super.onDestroy();
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Starts the picker at the app's current date: the string from TSFunction.getCurrentDate
         * is parsed as MM/dd/yyyy, and if parsing fails the Calendar keeps the device's present
         * time.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            String currentDate = TSFunction.getCurrentDate(context);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            try {
                Date date = dateFormat.parse(currentDate);
                c.setTime(date);
            } catch (ParseException pe) {

            }
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so no
            // adjustment is made here.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker reports the month zero-based, so 1 is added for display. A pick in March
            // arrives as 2 and becomes 3 before formatMonth and formatDay build the month/day/year
            // string passed to deleteLocalSyncTickets.
            int displayMonth = month + 1;
            String currentDate = "";
            try {
                currentDate = TSFunction.formatMonth(displayMonth, context) + "/" + TSFunction.formatDay(day, context) + "/" + year;
                if (currentAction.equals(DATE_ACTION_DELETE_SYNCED)) {
                    TSFunction.deleteLocalSyncTickets(currentDate, context);
                } else if(currentAction.equals(DATE_ACTION_SET_START)) {

                } else if(currentAction.equals(DATE_ACTION_SET_END)) {

                }
            } catch (Exception ex) {
                LogManager.insertLog("onDateSet(AdvancedSettingsActivity)", ex.getMessage(), context);
            }
        }
    }

    /**
     * Wipes data through its own DataHelper rather than the shared handle, and closes it before
     * resetting the app's data flags. If removeAllData throws, the close, the flag reset and the
     * toast are all skipped and the error is only logged.
     */
    public void DeleteAllData() {
        try {
            DataHelper dataHelper = new DataHelper(this);
            dataHelper.open();
            dataHelper.removeAllData();
            dataHelper.close();
            TSFunction.resetAllDataFlags(this);
            TSFunction.showToastLong("Data has been wiped.  Please re-sync.", this);
        } catch (Exception ex) {
            LogManager.insertLog("DeleteAllData(AdvancedSettingsActivity)", ex.getMessage(), this);
        }
    }

    public void DeleteHistoryTickets() {
        try {
            TFM3App.getDB().deleteAllHistoryTickets();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor ed = prefs.edit();
            // Stored as the string "false", not a boolean, so readers of this key must use
            // getString; it marks the one-time history pull as not done.
            ed.putString("ONE_TIME_HISTORY_PULL_COMP", "false");
            // commit writes synchronously, so the flag is saved before the toast appears.
            ed.commit();

            TSFunction.showToast("All History Tickets have been deleted", this);

        } catch (Exception ex) {
            LogManager.insertLog("DeleteHistoryTickets(TSSettingsActivity)", ex.getMessage(), this);

        }
    }

    public void ClearCheckLists() {
        try {
            TFM3App.getDB().removeCheckLists();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor ed = prefs.edit();
            // Putting null through a SharedPreferences editor removes the key, which clears the
            // saved forms refresh date.
            ed.putString("REFRESH_AUDITS_DATE", null);
            ed.commit();


            TSFunction.showToast("Forms have been cleared. Please re-sync.", this);
        } catch (Exception ex) {
            LogManager.insertLog("ClearCheckLists(TSSettingsActivity)", ex.getMessage(), this);
        }
    }

    /**
     * This method and the two delete methods below each make one shared-database call; the toast
     * shows only if that call returns without throwing.
     */
    public void resetSync() {
        try {
            TFM3App.getDB().resetSyncState();
            TSFunction.showToast("Tickets ready to sync again.", this);
        } catch (Exception ex) {
            LogManager.insertLog("resetSync(TSSettingsActivity)", ex.getMessage(), this);
        }
    }

    // delete all sync Total Service created Tickets
    public void deleteSyncedTSTickets() {
        try {
            TFM3App.getDB().deleteSyncedTSTickets();
            TSFunction.showToast("Total Service Tickets that have already been synced have been deleted.", this);
        } catch (Exception ex) {
            LogManager.insertLog("deleteSyncedTSTickets(AdvancedSettingsActivity)", ex.getMessage(), this);
        }
    }

    public void deleteInventory() {
        try {
            TFM3App.getDB().deleteAllInventory();
            TSFunction.showToast("All Inventory has been deleted.", this);
        } catch (Exception ex) {
            LogManager.insertLog("deleteInventory(AdvancedSettingsActivity)", ex.getMessage(), this);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.advanced_settings, menu);
        try {
            // getActionBar can return null when the theme has no action bar. The resulting
            // exception is logged, and the method still returns true so the menu is shown.
            getActionBar().setHomeButtonEnabled(true);
        } catch (Exception ex) {
            LogManager.insertLog("onCreateOptionsMenu(AdvancedSettingsActivity)", ex.getMessage(), this);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent i;
        // Home and action_settings both open GroupSettingsActivity; unhandled ids fall through to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button
                i = new Intent(this, GroupSettingsActivity.class);
                startActivity(i);
                return true;
            case R.id.action_help:
                // help with current view
                i = new Intent(this, HelpActivity.class);
                startActivity(i);
                return true;
            case R.id.action_settings:
                // general settings
                i = new Intent(this, GroupSettingsActivity.class);
                startActivity(i);
                return true;
            case R.id.action_sync:
                // back to sync
                TSFunction.openSyncActivity(this, false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
