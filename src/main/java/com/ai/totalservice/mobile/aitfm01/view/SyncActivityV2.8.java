package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.AppMemory;
import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.parsers.MiniTicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMDate;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketHistoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncActivityV2 extends Activity {
    Context context;
    private MasterSyncController syncCtrl;

    private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();
    private ProgressDialog pd;
    private ProgressDialog pdSpin;

    private boolean oneTimeHistoryInProgress = false;

    /**
     * The argument is one history feed URL. Each run finishes one queued history entry and then
     * triggers the next one.
     */
    private class PullTicketHistoryTask extends AsyncTask<String, String, String> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            int ticketCount = 0;
            try {
                // Mark the first executing history sync as finished
                Iterator<TicketHistorySync> it = historyTickets.iterator();
                while(it.hasNext()){
                    TicketHistorySync this_ticket = it.next();
                    if(this_ticket.isExecuting()){
                        this_ticket.setExecuting(false);
                        this_ticket.setFinished(true);
                        break;
                    }
                }

                if(urls[0].length() == 0){
                    return "";
                }

                // The raw completed date is converted to the sort key before formatCompletedDate
                // overwrites it, so these two calls must stay in this order. A missing date or the
                // literal text "null" gets sort key 0.
                List<TicketHistory> ticketList = TicketHistoryJSONParser.parseFeed(urls[0], syncCtrl.tsPref.useInventory);
                Runnable uiAction = new Runnable() {
                    @Override
                    public void run() {
                        pdSpin.hide();
                        pd.show();
                    }
                };
                runOnUiThread(uiAction);
                ticketCount = ticketList.size();
                if(ticketCount == 0){
                    return "";
                }
                // All history rows of this feed go in as one transaction. It is marked successful
                // only if the loop finishes, so one failing row rolls back the whole batch. The
                // finally block ends it either way.
                TFM3App.getDB().getDatabase().beginTransaction();

                try{
                    pd.setMax(ticketCount);
                    publishProgress("Adding " + syncCtrl.tsCtrl.numFormat.format(ticketCount) + " history ticket records.");
                    Iterator<TicketHistory> itTicket = ticketList.iterator();

                    while(itTicket.hasNext()) {
                        TicketHistory thisTicket = itTicket.next();
                        pd.incrementProgressBy(1);

                        if(thisTicket.getCompletedDate() != null && !thisTicket.getCompletedDate().equals("null")){
                            thisTicket.setCompleteDateSort(TSFunction.convertCompletedDateToLong(thisTicket.getCompletedDate()));
                            thisTicket.setCompletedDate(TSFunction.formatCompletedDate(thisTicket.getCompletedDate()));
                        } else {
                            thisTicket.setCompleteDateSort(0);
                        }
                        thisTicket.seteDate2(TSFunction.convertScheduleDateToLong(thisTicket.geteDate()));

                        TFM3App.getDB().addHistoryTicket(thisTicket);
                    }

                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    this.exception = e;
                } finally{
                    TFM3App.getDB().getDatabase().endTransaction();
                }
                TSFunction.freeMemory();
            } catch (Exception e) {
                this.exception = e;
            }
            // This is returned even after an exception. The count is then the feed size or 0, not
            // the number of rows kept.
            return "Finished Adding " + syncCtrl.tsCtrl.numFormat.format(ticketCount) + " history ticket records.";
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.exception != null) {
                LogManager.insertLog("doInBackground:PullTicketHistoryTask(SyncActivity)", this.exception.getMessage(), SyncActivityV2.this);
            }
            // An empty result comes from an empty URL or an empty feed, and it suppresses the
            // display line. The chain still continues below.
            if(result.length() > 0) {
                updateDisplay(result);
            }

            // This flag decides which queue the next history download is taken from, so it has to
            // hold its value until the chain ends.
            if(oneTimeHistoryInProgress){
                syncNextOneTimeTicketHistory();
            } else {
                syncNextTicketHistory();
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDisplay(values[0]);
        }
    }

    private class CheckCompletedTicketsTask extends AsyncTask<String, String, String> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSyncMessage("Processing closed tickets...", "Processing closed tickets...", 100);
        }

        @Override
        protected String doInBackground(String... urls) {
            int ticketCount = 0;
            try {
                // Every ticket in this feed is deleted locally, whatever its state.
                List<MiniTicket> ticketList = MiniTicketJSONParser.parseFeed(urls[0]);
                int ticketListSize = ticketList.size();

                // An empty feed returns before any transaction is opened. onPostExecute still
                // continues the chain to local account data.
                if (ticketListSize == 0) {
                    return "No closed tickets to examine.";
                }

                TFM3App.getDB().getDatabase().beginTransaction();

                try {
                    pd.setMax(ticketListSize);
                    pd.setProgress(0);
                    Runnable uiAction = new Runnable() {
                        @Override
                        public void run() {
                            pdSpin.hide();
                            pd.show();
                        }
                    };
                    runOnUiThread(uiAction);

                    publishProgress("Examing a total of " + ticketListSize + " closed tickets...");
                    Iterator<MiniTicket> itTicket = ticketList.iterator();
                    while (itTicket.hasNext()) {
                        MiniTicket thisTicket = itTicket.next();
                        pd.incrementProgressBy(1);

                        ticketCount++;

                            publishProgress("Removing closed ticket #" + thisTicket.getTicketID());
                            TFM3App.getDB().deleteTicket(thisTicket.getTicketID());
                    }

                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    this.exception = e;
                } finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                this.exception = e;
            }
            return "Finished checking " + ticketCount + " closed tickets.";
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.exception != null) {
                LogManager.insertLog("doInBackground:CheckCompletedTicketsTask(SyncActivity)", this.exception.getMessage(), SyncActivityV2.this);
            }
            updateDisplay(result);
            TSFunction.freeMemory();
            pullLocalAccountData();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDisplay(values[0]);
        }
    }

    private class PullTicketsTask extends AsyncTask<String, String, String> {
        private Exception exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdSpin.hide();
            pd.show();
            setSyncMessage("Processing open tickets...", "Processing open tickets...", 100);
        }

        @Override
        protected String doInBackground(String... urls) {
                int ticketCount = 0;
                int refreshCount = 0;
            try {
                List<Ticket> ticketList;
                if(syncCtrl.tsPref.useInventory) {
                    ticketList = TicketJSONParser.parseFeedWithInventory(context, urls[0]);
                } else {
                    ticketList = TicketJSONParser.parseFeed(context, urls[0]);
                }
                // This covers every delete and insert of this feed in one transaction. Any
                // exception rolls back all additions, refreshes and removals together.
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    int ticketListSize = ticketList.size();
                    pd.setMax(ticketListSize);
                    pd.setProgress(0);
                    Runnable uiAction = new Runnable() {
                        @Override
                        public void run() {
                            pdSpin.hide();
                            pd.show();
                        }
                    };
                    runOnUiThread(uiAction);

                    publishProgress("Examing a total of " + ticketListSize + " open tickets...");
                    Iterator<Ticket> itTicket = ticketList.iterator();
                    while(itTicket.hasNext()) {
                        Ticket thisTicket = itTicket.next();
                        pd.incrementProgressBy(1);
                        int created_local = 0;

                        // Tickets in the feed that now belong to another mechanic are removed
                        // locally if present and are never inserted.
                        if(thisTicket.getMechId() != syncCtrl.tsCtrl.userID){
                            if(TFM3App.getDB().getTicket(thisTicket.getTs_id()) != null){
                                publishProgress("Removing re-assigned ticket #" + thisTicket.getTs_id());
                                TFM3App.getDB().deleteTicket(thisTicket.getTs_id());
                            }

                        } else {
                            // The user name is filled in from the first assigned ticket only when
                            // none is stored yet. Later tickets do not overwrite it.
                            if(!TSFunction.userNameExists(SyncActivityV2.this)){
                                TSFunction.updateUserName(SyncActivityV2.this, thisTicket.getMechName());
                            }

                            // Open tickets take their schedule sort key from geteDateOrig, while
                            // history rows use geteDate.
                            thisTicket.seteDate2(TSFunction.convertScheduleDateToLong(thisTicket.geteDateOrig()));

                            Ticket thisTicketDupe = TFM3App.getDB().getTicket(thisTicket.getTs_id());

                            if(thisTicketDupe == null){
                                publishProgress("Adding ticket #" + thisTicket.getTs_id());

                                // A server version below 3.38, or an unset version of 0, always
                                // marks work complete. Newer servers follow the
                                // defaultWorkCompleted preference. The refresh branch below
                                // repeats the same rule.
                                if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0){
                                    thisTicket.setWorkComplete(1);
                                } else {
                                    if(syncCtrl.tsPref.defaultWorkCompleted) {
                                        thisTicket.setWorkComplete(1);
                                    } else {
                                        thisTicket.setWorkComplete(0);
                                    }
                                }

                                thisTicket.setId(TFM3App.getDB().addTicket(thisTicket));

                                ticketCount++;
                            } else {
                                // A ticket already stored locally is replaced only while it has no
                                // local edits ("0"). Edited tickets are left untouched and are
                                // counted neither as added nor as refreshed.
                                if (thisTicketDupe.getIsEdited().equals("0")) {
                                    // The row is deleted and re-added rather than updated, so the
                                    // created-local flag is read from the old row first and
                                    // carried over. Otherwise it would be lost.
                                    if(thisTicketDupe.getCreatedLocal() == 1){
                                        created_local = 1;
                                    }
                                    TFM3App.getDB().deleteTicket(thisTicketDupe.getTs_id());
                                    publishProgress("Refreshing ticket #" + thisTicket.getTs_id());
                                    thisTicket.setCreatedLocal(created_local);

                                    if(syncCtrl.tsPref.mwsVersion < 3.38 || syncCtrl.tsPref.mwsVersion == 0){
                                        thisTicket.setWorkComplete(1);
                                    } else {
                                        if(syncCtrl.tsPref.defaultWorkCompleted) {
                                            thisTicket.setWorkComplete(1);
                                        } else {
                                            thisTicket.setWorkComplete(0);
                                        }
                                    }

                                    thisTicket.setId(TFM3App.getDB().addTicket(thisTicket));

                                    refreshCount++;
                                }
                            }
                        }
                    }

                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    this.exception = e;
                } finally{
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                this.exception = e;
            }

            String result;
            // The "refreshing" line appears only when at least one ticket was refreshed. Otherwise
            // only the added count is reported.
            if(refreshCount > 0){
                result = "Finished refreshing " + refreshCount + " tickets.";
                result += "\nFinished adding " + ticketCount + " new tickets.";
            } else {
                result = "Finished adding " + ticketCount + " new tickets.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (this.exception != null) {
                LogManager.insertLog("doInBackground:PullTicketsTask(SyncActivity)", this.exception.getMessage(), SyncActivityV2.this);
            }
            updateDisplay(result);
            TSFunction.freeMemory();
            // Sync order: open tickets, then closed tickets, then local account data. Each step
            // starts from the previous step's onPostExecute, whether or not that step failed.
            checkForClosedTickets();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDisplay(values[0]);
        }
    }

    /**
     * This stalls between history downloads, then hands control back to syncNextTicketHistory.
     */
    private class WaitForGCHistoryTask extends AsyncTask<Integer, String, String> {
        protected String doInBackground(Integer... seconds) {
            AppMemory am = null;
            try {
                // A null argument skips the stall, but onPostExecute still runs and continues the
                // history chain.
                if(seconds[0] == null){
                    return null;
                }
                int seconds_wait = seconds[0];
                Log.w("TFM", "Waiting for Garbage Collection for " + String.valueOf(seconds_wait) + " seconds at " + TFMDate.getCurrentDateTimeStringWithSeconds());
                // The loop calls calculateMemory the wait in seconds plus 6 times. For example, 10
                // gives 16 calls. The loop does not sleep.
                int loops = seconds_wait + 6;
                for(int i = 0; i < loops; i++){
                    if(am == null) {
                        am = new AppMemory();
                    }
                    am.calculateMemory();
                }
                TSFunction.freeMemory();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            String msg = "Finished Stalling for Garbage Collection for Ticket History Download at " + TFMDate.getCurrentDateTimeStringWithSeconds();
            Log.w("TFM", msg);
            updateDisplay(msg);
            // This resumes the regular history queue after the stall. The one-time variant below
            // resumes the one-time queue instead.
            syncNextTicketHistory();
        }
    }

    private class WaitForGCOneTimeHistoryTask extends AsyncTask<Integer, String, String> {
        protected String doInBackground(Integer... seconds) {
            AppMemory am = null;
            try {
                if(seconds[0] == null){
                    return null;
                }
                int seconds_wait = seconds[0];
                Log.w("TFM", "Waiting for Garbage Collection for " + String.valueOf(seconds_wait) + " seconds at " + TFMDate.getCurrentDateTimeStringWithSeconds());
                int loops = seconds_wait + 6;
                for(int i = 0; i < loops; i++){
                    if(am == null) {
                        am = new AppMemory();
                    }
                    am.calculateMemory();
                }
                TSFunction.freeMemory();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.w("TFM", "Finished Stalling for Garbage Collection for One Time Ticket History Download at " + TFMDate.getCurrentDateTimeStringWithSeconds());
            // Unlike the regular variant, this one logs only and shows nothing on screen before
            // continuing.
            syncNextOneTimeTicketHistory();
        }
    }
}
