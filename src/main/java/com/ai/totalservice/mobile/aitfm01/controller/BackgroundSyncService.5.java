package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.PRWage;
import com.ai.totalservice.mobile.aitfm01.model.SalesSource;
import com.ai.totalservice.mobile.aitfm01.model.TicketCategory;
import com.ai.totalservice.mobile.aitfm01.model.TicketLevel;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditDetailJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.SalesSourceJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketCategoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketLevelJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.WageCategoryJSONParser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import java.util.List;

/**
 * Started service that runs the sync as a chain of callbacks. Each Volley response hands its body
 * to an AsyncTask, and each task's onPostExecute starts the next step on the main thread. Only one
 * step is in flight at a time.
 */
public class BackgroundSyncService extends Service {

    private MasterSyncController syncCtrl;
    private StringBuilder sbSyncLog;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service only works when it is started.
        return null;
    }

    private void requestTicketLevelData() {
        try {
            if (cancelRequested("requestTicketLevelData")) { finishSync(false); return; }
            // Hidden ticket levels are not fetched, and the chain goes on to wage categories.
            if (!syncCtrl.tsPref.displayTicketLevel){
                //Request Wage Categories next
                requestWageCategories(); return;
            } else {
                sbSyncLog.append("Requesting Ticket Level data...\n");
            }
            String reqTicketLevels = syncCtrl.getTFMAllTicketLevelsURL();
            StringRequest getPriorities = new StringRequest(reqTicketLevels,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // Cancellation is checked again on arrival because the user may have
                            // cancelled while the request was in flight.
                            if (cancelRequested("requestTicketLevelData:response")) { finishSync(false); }
                            else
                                new PullTicketLevelTask().execute(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A null error, or one without a message, is not logged, but the chain
                            // still moves on.
                            if (error != null && error.getMessage() != null) {
                                sbSyncLog.append("There was an error attempting to retrieve Ticket Level data: " + error.getMessage() + "\n");
                                LogManager.insertLog(
                                        "requestTicketLevelData(BackgroundSyncService)",
                                        error.getMessage(), BackgroundSyncService.this);
                            }
                            // A failed request skips wage categories, sales sources and the
                            // company info refresh date, and goes straight to pushing tickets.
                            pushReadyToSyncTickets();
                        }
                    });

            TFM3App.addToRequestQueue(getPriorities, null);
        } catch (Exception ex){
            LogManager.insertLog("requestTicketLevelData(BackgroundSyncService)",
                    ex.getMessage(),this);
        }
    }

    private void requestWageCategories() {
        try {
            if (cancelRequested("requestWageCategories:response")) { finishSync(false); return; }
            // This step is skipped only when there is no default category and the category is also
            // hidden. A non-empty default with display off still loads the categories.
            if (syncCtrl.tsPref.defaultWageCategory.length() == 0 && !syncCtrl.tsPref.displayWageCategory){
                //Request Sales Sources next
                requestSalesSources(); return;
            } else {
                sbSyncLog.append("Requesting Wage Category data...\n");
            }
            String reqTicketLevels = syncCtrl.getTFMAllWageCategoriesURL();
            StringRequest getPriorities = new StringRequest(reqTicketLevels,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            if (cancelRequested("requestWageCategories:response")) { finishSync(false); }
                            else
                                new PullWageCategoriesTask().execute(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && error.getMessage() != null) {
                                sbSyncLog.append("There was an error attempting to retrieve Wage Category data: " + error.getMessage() + "\n");
                                LogManager.insertLog(
                                        "requestWageCategories(BackgroundSyncService)",
                                        error.getMessage(), BackgroundSyncService.this);
                            }
                            // A failed request skips sales sources and the company info refresh
                            // date, and goes straight to pushing tickets.
                            pushReadyToSyncTickets();
                        }
                    });

            TFM3App.addToRequestQueue(getPriorities, null);
        } catch (Exception ex){
            LogManager.insertLog("requestWageCategories(BackgroundSyncService)",
                    ex.getMessage(),this);
        }
    }

    private void requestSalesSources() {
        try {
            if (cancelRequested("requestSalesSources")) { finishSync(false); return; }
            // Hidden sales sources still record the company info refresh date here, so both
            // non-error routes through this step record it.
            if (!syncCtrl.tsPref.displaySalesSource){
                //update the sync date
                TSFunction.updateLastCompanyInfoRefreshDate(BackgroundSyncService.this);

                //continue with pushing ready to sync tickets
                pushReadyToSyncTickets(); return;
            } else {
                sbSyncLog.append("Requesting Sales Source data...\n");
            }
            String reqTicketLevels = syncCtrl.getTFMAllSalesSourcesURL();
            StringRequest getPriorities = new StringRequest(reqTicketLevels,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            if (cancelRequested("requestSalesSources:response")) { finishSync(false); }
                            else
                                new PullSalesSourcesTask().execute(response);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error != null && error.getMessage() != null) {
                                sbSyncLog.append("There was an error attempting to retrieve Sales Source data: " + error.getMessage() + "\n");
                                LogManager.insertLog(
                                        "requestSalesSources(BackgroundSyncService)",
                                        error.getMessage(), BackgroundSyncService.this);
                            }
                            // A failed request skips the company info refresh date, since that is
                            // only written by the hidden-sales-source branch or by
                            // PullSalesSourcesTask.
                            pushReadyToSyncTickets();
                        }
                    });

            TFM3App.addToRequestQueue(getPriorities, null);
        } catch (Exception ex){
            LogManager.insertLog("requestSalesSources(BackgroundSyncService)",
                    ex.getMessage(),this);
        }
    }

    ///ASYNCTASKS FOR PREFERENCE AND LOOKUP DATA///

    private class PullTicketLevelTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullTicketLevelTask";
        private boolean userCancelled = false;
        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<TicketLevel> ticketLevels = TicketLevelJSONParser.parseFeed(uri[0]);
                i = ticketLevels.size();
                // An empty feed returns before the delete, so the stored ticket levels are kept
                // and no log line is written. onPostExecute still moves on to wage categories.
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Ticket Level records. (should always be 25 records here) \n");
                // Deleting the old rows and inserting the new ones share one transaction. If any
                // insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // back, so the previous ticket levels survive.
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllTicketLevels();
                    for(TicketLevel lvl : ticketLevels){
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addTicketLevel(lvl);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            // i stays 0 when parsing throws, so the error message then reports 0 records.
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Ticket Level records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Ticket Level records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            // userCancelled is set in doInBackground, and AsyncTask makes fields set there visible
            // in onPostExecute.
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullTicketLevelTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            // A load error is only logged, and the chain still continues with wage categories and
            // whatever rows the rollback left in place.
            requestWageCategories();
        }
    }

    private class PullWageCategoriesTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullWageCategoriesTask";
        private boolean userCancelled = false;
        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<PRWage> wageCategories = WageCategoryJSONParser.parseFeed(uri[0]);
                i = wageCategories.size();
                // An empty feed keeps the stored wage categories and still continues to sales
                // sources.
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Wage Category records. \n");
                // Delete and inserts share one transaction, so an insert failure rolls back to the
                // previous wage categories.
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllWageCategories();
                    for(PRWage pw : wageCategories){
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addWageCategory(pw);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Wage Category records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Wage Category records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullWageCategoriesTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            // A load error is only logged, and sales sources are still requested.
            requestSalesSources();
        }
    }

    private class PullSalesSourcesTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullSalesSourcesTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<SalesSource> salesSources = SalesSourceJSONParser.parseFeed(uri[0]);
                i = salesSources.size();
                // An empty feed keeps the stored sales sources, and onPostExecute still records
                // the refresh date and pushes tickets.
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Sales Source records. \n");
                // Delete and inserts share one transaction, so an insert failure rolls back to the
                // previous sales sources.
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllSalesSources();
                    for(SalesSource ss : salesSources){
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addSalesSource(ss);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Sales Source records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Sales Source records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {

            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullSalesSourcesTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            //update last company info refresh date
            TSFunction.updateLastCompanyInfoRefreshDate(BackgroundSyncService.this);
            // The company info date above is recorded even when storing sales sources threw. Only
            // a cancel skips it.
            pushReadyToSyncTickets();
        }
    }

    ///END:ASYNCTASKS FOR PREFERENCE AND LOOKUP DATA///

    ///ASYNCTASKS FOR TICKET AUDIT DATA///

    private class PullTicketCategoryTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullTicketCategoryTask";
        private boolean userCancelled = false;
        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<TicketCategory> ticketCategories = TicketCategoryJSONParser.parseFeed(uri[0]);
                i = ticketCategories.size();
                // An empty feed keeps the stored categories and still moves on to ticket levels.
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Ticket Category records. \n");
                // Delete and inserts share one transaction, so an insert failure rolls back to the
                // previous categories.
                TFM3App.getDB().getDatabase().beginTransaction();
                try{
                    //clear all records
                    TFM3App.getDB().deleteAllTicketCategories();
                    for(TicketCategory tc : ticketCategories){
                        if (BackgroundSyncService.this.cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        } else {
                            TFM3App.getDB().addTicketCategory(tc);
                        }
                    }
                    TFM3App.getDB().getDatabase().setTransactionSuccessful();
                }catch(Exception e){
                    exception = e;
                }finally {
                    TFM3App.getDB().getDatabase().endTransaction();
                }
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Ticket Category records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Ticket Category records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("doInBackground:PullTicketCategoryTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            // Ticket categories lead into the lookup chain: categories, then levels, wage
            // categories and sales sources, and then the ticket push.
            requestTicketLevelData();
        }
    }

    private class PullAuditsTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullAuditsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<Audit> tickets = AuditJSONParser.parseFeed(uri[0]);
                i = tickets.size();
                // An empty feed returns before the orphan check, so that check runs only when at
                // least one audit arrives.
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Form Item records. \n");
                // Audits are applied one at a time without a transaction. An exception partway
                // leaves the earlier audits updated and the later ones unchanged.
                for (Audit a : tickets) {
                    if (BackgroundSyncService.this.cancelRequested(tag)){
                        userCancelled = true;
                        // Breaking out still runs the orphan check below. Only onPostExecute acts
                        // on the cancel.
                        break;
                    } else {
                        if (a.isInactive() || a.isDeleted()){
                            //did we add this item previously?  If so, replace it with the inactive record
                            if (TFM3App.getDB().TicketAuditExists(a.getAuditID())) {
                                //delete existing
                                TFM3App.getDB().deleteAudit(a.getAuditID());
                                //save the inactive record
                                TFM3App.getDB().addAudit(a);
                            } else {
                                //remove any local copy and do nothing with the record (not active)
                                TFM3App.getDB().deleteAudit(a.getAuditID());
                            }
                        } else {
                            //an active record
                            // 1. remove locally, as it might have changed on the backend
                            TFM3App.getDB().deleteAudit(a.getAuditID());
                            // 2. then re-add the audit
                            TFM3App.getDB().addAudit(a);
                        }
                    }
                }

                //check for orphaned records
                TFM3App.getDB().checkAudits();
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Form Item records: " + exception.getMessage() + "\n";
            else if (!userCancelled) message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Form Item records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("PullAuditsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            // Audit details are requested only after the audits step ends, even when applying the
            // audits threw.
            requestAuditDetailData();
        }
    }

    private class PullAuditDetailsTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullAuditDetailsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... uri) {
            int i = 0;
            String message = "";
            try {
                List<AuditDetail> tickets = AuditDetailJSONParser.parseFeed(uri[0]);
                i = tickets.size();
                // An empty feed returns before the orphan check and leaves the stored details
                // unchanged, but onPostExecute still records the audit refresh date.
                if (i == 0) return "";
                else if (BackgroundSyncService.this.cancelRequested(tag)) {
                    userCancelled = true;
                    return "";
                }
                sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(i) + " Form Item Data records. \n");
                // Details are applied one at a time without a transaction. An exception partway
                // leaves the earlier details updated.
                for (AuditDetail a : tickets) {
                    if (BackgroundSyncService.this.cancelRequested(tag)){
                        userCancelled = true;
                        // Breaking out still runs the detail orphan check below, before
                        // onPostExecute ends the sync.
                        break;
                    } else {
                        if (a.isInactive() || a.isDeleted()){
                            //did we add this item previously?  If so, replace it with the inactive record
                            if (TFM3App.getDB().TicketAuditDetailExists(a.getDetailID())) {
                                //delete existing
                                TFM3App.getDB().deleteAuditDetail(a.getDetailID());
                                //save the inactive record
                                TFM3App.getDB().addAuditDetail(a);
                            } else {
                                //remove any local copy and do nothing with the record (not active)
                                TFM3App.getDB().deleteAuditDetail(a.getDetailID());
                            }
                        } else {
                            //an active record
                            // 1. remove locally, as it might have changed on the backend
                            TFM3App.getDB().deleteAuditDetail(a.getDetailID());
                            // 2. then re-add the audit detail
                            TFM3App.getDB().addAuditDetail(a);
                        }
                    }
                }

                //check for orphaned records
                TFM3App.getDB().checkAuditDetails();
            } catch (Exception e) {
                exception = e;
            }
            if (exception != null)
                message = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(i) + " Form Item Detail records: " + exception.getMessage() + "\n";
            else message = "Finished adding " + TSFunction.formatGeneralNumber(i) + " Form Item Detail records. \n";
            sbSyncLog.append(message);
            return message;
        }

        protected void onPostExecute(String message) {
            if (userCancelled){
                BackgroundSyncService.this.finishSync(false);
                return;
            }
            else if (exception != null)
                LogManager.insertLog("PullAuditDetailsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);
            //update last audit refresh date
            TSFunction.updateLastAuditRefreshDate(BackgroundSyncService.this);
            // The audit refresh date above is recorded even when loading the details threw. Only a
            // cancel skips it.
            pushLogs();
        }
    }


    ///END:ASYNCTASKS FOR TICKET AUDIT DATA///

}
