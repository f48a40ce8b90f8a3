package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SyncActivityV2 extends Activity {
    Context context;


    private ProgressDialog pd;
    private ProgressDialog pdSpin;
    private MasterSyncController syncCtrl;
    /**
     * Set only while re-syncing already synced tickets, and cleared when there are none to
     * re-sync.
     */
    private boolean resyncTickets;
    private int syncTotal = 0;
    private int syncCount = 0;
    private boolean resyncSupportingData = false;
    private boolean oneTimeHistoryInProgress = false;
    private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();

    public void reSyncAllSyncedTickets() {
        try {
            // Sync objects are set up before the dialog so pd and pdSpin exist when either
            // button's callback runs.
            initializeSyncObjects();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // set dialog message
            builder.setTitle("Include Supporting Data?");
            builder.setMessage("Do you need to re-sync supporting data like signatures, pictures, inventory, and/or forms?");
            // Both buttons start the same re-sync; they differ only in whether supporting data is
            // pushed with each ticket.
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resyncSupportingData = false;
                            startReSyncAllSyncedTickets();
                        }
                    });
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            resyncSupportingData = true;
                            startReSyncAllSyncedTickets();
                        }
                    });

            // create dialog
            AlertDialog alertDialog = builder.create();

            // show it
            alertDialog.show();
        }catch (Exception e) {
            LogManager.insertLog("reSyncAllSyncedTickets(SyncActivity)",e.getMessage(),context);
        }
    }
    private void startReSyncAllSyncedTickets(){
        try {
            List<Ticket> ticketsReSync;
            int cnt = 0;

            resyncTickets = true;
            // pd shows counted progress; pdSpin is shown for steps that have no count.
            pd.hide();
            pdSpin.show();
            setSyncMessage("Preparing tickets to re-sync...","Preparing tickets to re-sync...",100);

            ticketsReSync = TSFunction.getTicketsForResyncing(context);
            syncCount = 0;
            syncTotal = ticketsReSync.size();
            // With no tickets, finishSync runs here and the loop below iterates an empty list.
            if (syncTotal == 0){
                updateDisplay("No tickets ready to re-sync.");
                resyncTickets = false;
                finishSync(true);
            }else {
                updateDisplay("Re-Syncing " + syncTotal + " tickets.");
                // pd counts one step per ticket, so its maximum is the ticket count.
                pd.setMax(syncTotal);
            }

            for (Ticket ticket : ticketsReSync) {
                cnt++;
                updateDisplay("Re-Syncing Ticket # " + ticket.getTs_id() + " (" + cnt + " of " + syncTotal + ")");
                pd.incrementProgressBy(1);
                // Each ticket is pushed with the supporting-data choice made in the dialog.
                pushTicket(ticket, resyncSupportingData);
                setSyncMessage("Re-Syncing Ticket #" + ticket.getTs_id() + " (" + cnt + " of " + syncTotal + ")", "Re-Syncing Ticket #" + ticket.getTs_id() + " (" + cnt + " of " + syncTotal + ")",100);
            }
        }catch (Exception e) {
            LogManager.insertLog("startReSyncAllSyncedTickets(SyncActivity)",e.getMessage(),context);
        }
    }
    public void pullNewOpenTickets() {
        try{
            updateDisplay("Retrieving open tickets...");
            setSyncMessage("Retrieving open tickets...","Retrieving open tickets...",100);
            requestOpenTicketData();
        }catch (Exception e) {
            LogManager.insertLog("pullNewOpenTickets(SyncActivity)",e.getMessage(),this);
        }
    }
    public void checkForClosedTickets() {
        try{
            updateDisplay("Checking for closed tickets...");
            pd.hide();
            pdSpin.show();
            setSyncMessage("Checking for closed tickets...","Checking for closed tickets...",100);
            checkCompletedTickets(TFM3App.getDB().getAllMiniTickets());
        }catch (Exception e) {
            LogManager.insertLog("checkForClosedTickets(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullLocalHistoryData() {
        try{
            // The one-time history pull takes precedence over every other history setting until it
            // is marked complete.
            if (!syncCtrl.tsPref.oneTimeHistoryPullComplete) {
                oneTimeHistoryInProgress = true;
                pullOneTimeHistory();
            } else {
                // With history syncing off after the first sync, history is skipped and the chain
                // goes straight to pushing logs.
                if (!syncCtrl.tsPref.syncHistory && syncCtrl.tsPref.firstTimeSyncComplete) {
                    pushLogs();
                } else {
                    pullAccountTicketHistory();
                }
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalHistoryData(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullLocalAccountData() {
        try{
            // After the first full sync, accounts are skipped when account syncing is off; before
            // it they are always requested.
            if (!syncCtrl.tsPref.syncAccounts && syncCtrl.tsPref.firstTimeSyncComplete) {
                pullLocalUnitData();
            } else {
                pdSpin.show();
                pd.hide();
                updateDisplay("Retrieving Accounts");
                setSyncMessage("Retrieving accounts...","Retrieving accounts...",100);
                requestAccountData();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalAccountData(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullLocalUnitData() {
        try{
            if (!syncCtrl.tsPref.syncUnits && syncCtrl.tsPref.firstTimeSyncComplete) {
                pullLocalServiceCodes();
            } else {
                pdSpin.show();
                pd.hide();
                updateDisplay("Retrieving Units");
                setSyncMessage("Retrieving units...","Retrieving units...",100);
                requestUnitData();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalUnitData(SyncActivity)",e.getMessage(),this);
        }
    }
    /**
     * Filled by pullUnitDetail and walked by pullNextUnitDetail; each UnitSync carries its own
     * executing and finished state.
     */
    List<UnitSync> unitsToSync = new ArrayList<UnitSync>();

    public void pullUnitDetail(){
        try {
            unitsToSync = syncCtrl.pullUnitDetail();
            // With no units needing detail, the chain moves straight on to service codes.
            if (unitsToSync.size() > 0) {

                updateDisplay("Getting Unit Details for " + syncCtrl.tsCtrl.numFormat.format(unitsToSync.size()) + " units.");
                setSyncMessage("Adding Unit Details","Retrieving Unit Details",unitsToSync.size());
                pullNextUnitDetail(true);
            } else {
                pullLocalServiceCodes();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullUnitDetail(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullNextUnitDetail(boolean unitsDone) {
        int cnt = 1;
        boolean noneLeft = true;
        try{
            pdSpin.hide();
            pd.show();
            setSyncMessage("Adding Unit Details","Retrieving Unit Details",unitsToSync.size());
            // Only the first unit that is neither executing nor finished is started per call, so
            // details are fetched one unit at a time.
            for (UnitSync unit : unitsToSync) {
                if (!unit.isExecuting() && !unit.isFinished()) {
                    // Found a job to run.
                    noneLeft = false;
                    unit.setExecuting(true);
                    // cnt is the unit's 1-based position in the list, so starting the third unit
                    // sets the bar to 3 of unitsToSync.size().
                    pd.setProgress(cnt);
                    requestUnitDetailData(unit);
                    break;
                }
                cnt++;
            }

            // Once every unit is executing or finished, any open database transaction is ended
            // before moving on, so a failure there is logged and the chain still continues.
            if (noneLeft) {
                if (TFM3App.getDB().getDatabase().inTransaction()) {
                    try {
                        TFM3App.getDB().getDatabase().endTransaction();
                    } catch (Exception e) {
                        LogManager.insertLog("pullNextUnitDetail.ds.getDatabase().endTransaction(SyncActivity)", e.getMessage(), this);
                    }
                }
                pullLocalServiceCodes();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullNextUnitDetail(SyncActivity)",e.getMessage(),this);
        }
    }

    /**
     * The pull chain runs accounts, units, service codes, inventory, forms, then history; each
     * step either requests its data or calls the next step directly.
     */
    public void pullLocalServiceCodes() {
        try{
            // Equivalent to useServiceCodes and (syncServiceCodes or first sync not complete): the
            // step runs only when service codes are in use.
            if ((syncCtrl.tsPref.syncServiceCodes && syncCtrl.tsPref.useServiceCodes)
                    || (!syncCtrl.tsPref.firstTimeSyncComplete && syncCtrl.tsPref.useServiceCodes)) {
                pdSpin.show();
                pd.hide();
                setSyncMessage("Retrieving service codes...","Retrieving service codes...",100);
                requestServiceCodeData();
            } else {
                pullLocalInventory();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalServiceCodes(SyncActivity)",e.getMessage(),this);
        }
    }

    public void pullLocalInventory() {
        try{
            if ((syncCtrl.tsPref.syncInventory && syncCtrl.tsPref.useInventory)
                    || (!syncCtrl.tsPref.firstTimeSyncComplete && syncCtrl.tsPref.useInventory)) {
                pdSpin.show();
                pd.hide();
                setSyncMessage("Retrieving inventory...","Retrieving inventory...",100);
                requestInventoryData();
            } else {
                pullAudits();
            }
        }catch (Exception e) {
            LogManager.insertLog("pullLocalInventory(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullAudits() {
        try {
            if ((syncCtrl.tsPref.syncAudits && syncCtrl.tsPref.useAudits) ||
                    (!syncCtrl.tsPref.firstTimeSyncComplete && syncCtrl.tsPref.useAudits)) {
                updateDisplay("Retrieving Forms");
                pdSpin.show();
                pd.hide();
                setSyncMessage("Retrieving Forms...", "Retrieving Forms...",100);
                requestAuditGroupData();
            } else {
                pullLocalHistoryData();
            }
        } catch (Exception e) {
            LogManager.insertLog("pullAuditGroups(SyncActivity)",e.getMessage(),this);
        }
    }
    public void pullAccountTicketHistory() {
        Calendar cal;
        int year = 1;
        int month = 1;

        try{

            pdSpin.show();
            pd.hide();
            setSyncMessage("Preparing to pull ticket history...","Preparing to pull ticket history...",100);

            List<Integer> years = new ArrayList<Integer>();
            List<Integer> months = new ArrayList<Integer>();
            boolean grabAllMonths = false;
            cal = Calendar.getInstance();
            year =  cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added to get 1 to 12.
            month = cal.get(Calendar.MONTH) + 1;
            int currentYear = year;
            // true when the history range is handled month by month through calcHistoryToPull
            boolean found = true;
            years.add(year);
            // An unrecognised chunk value falls to the default case, so only the current year is
            // pulled.
            switch(syncCtrl.tsPref.historyRefreshChunk){
                case "Current Year Only":
                    found = false;
                    break;
                // Every year case keeps the current year already added, so "Last 1 Year" in 2024
                // gives [2024, 2023] and "Last 2 Years" gives [2024, 2023, 2022].
                case "Last 1 Year":
                    years.add(--year);
                    found = false;
                    break;
                case "Last 2 Years":
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                case "Last 3 Years":
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                case "Last 4 Years":
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                case "Last 5 Years":
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    years.add(--year);
                    found = false;
                    break;
                // The month cases leave found true, so the year loop below is skipped and
                // calcHistoryToPull alone decides what is queued.
                case "Last 6 Months":
                    calcHistoryToPull(year, month, 6);
                    break;
                case "Last 5 Months":
                    calcHistoryToPull(year, month, 5);
                    break;
                case "Last 4 Months":
                    calcHistoryToPull(year, month, 4);
                    break;
                case "Last 3 Months":
                    calcHistoryToPull(year, month, 3);
                    break;
                case "Last 2 Months":
                    calcHistoryToPull(year, month, 2);
                    break;
                case "Last Month":
                    calcHistoryToPull(year, month, 1);
                    break;
                case "Last 11 Months":
                    calcHistoryToPull(year, month, 11);
                    break;
                case "Last 10 Months":
                    calcHistoryToPull(year, month, 10);
                    break;
                case "Last 9 Months":
                    calcHistoryToPull(year, month, 9);
                    break;
                case "Last 8 Months":
                    calcHistoryToPull(year, month, 8);
                    break;
                case "Last 7 Months":
                    calcHistoryToPull(year, month, 7);
                    break;
                default:
                    found = false;
            }
            if (syncCtrl.tsPref.historyPullMonthly && !found) {
                grabAllMonths = true;
                for (int i = 1; i <= 12; i++) {
                    months.add(i);
                }
            }
            if (!found) {
                for (int yrs : years) {
                    if (grabAllMonths) {
                        for (int mon : months) {
                            // Months after the current one in the current year are skipped, so in
                            // March 2024 the queue holds 2024 months 1 to 3 and all 12 months of
                            // each earlier year.
                            if (yrs == currentYear && mon > month) {
                                continue;
                            }
                            TicketHistorySync history = new TicketHistorySync();
                            history.setYears(yrs);
                            history.setMonths(mon);
                            history.setMonthsMatch(true);
                            historyTickets.add(history);
                        }
                     } else {
                        // Without monthly pulls each year becomes one January-to-December range.
                        TicketHistorySync history = new TicketHistorySync();
                        history.setBegYear(yrs);
                        history.setEndYear(yrs);
                        history.setBegMonth(1);
                        history.setEndMonth(12);
                        historyTickets.add(history);
                    }
                }
            }
            deleteHistoryTickets();
            // Runs only after historyTickets has been filled for every year and month chosen
            // above.
            syncNextTicketHistory();
        }catch (Exception e) {
            LogManager.insertLog("pullAccountTicketHistory(SyncActivity)",e.getMessage(),this);
        }
    }


}
