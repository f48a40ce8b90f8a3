package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.ai.totalservice.mobile.aitfm01.controller.DataHelper;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.MiniTicket;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.parsers.MiniTicketJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMLogJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMResponseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SyncActivityV2 extends Activity {

     private ProgressDialog pd;
    private ProgressDialog pdSpin;
    private MasterSyncController syncCtrl;



    /**
     * These count the ticket push responses received against the number expected. They are
     * compared in pushTicketResponse.
     */
    private int syncTotal = 0;
    private int syncCount = 0;

    private boolean oneTimeHistoryInProgress = false;
    /**
     * Entries for the first-time history pull, separate from historyTickets, which holds the
     * regular history refresh.
     */
    private List<TicketHistorySync> oneTimeHistoryTickets = new ArrayList<TicketHistorySync>();
    private List<TicketHistorySync> historyTickets = new ArrayList<TicketHistorySync>();
    private boolean resyncTickets;



    /**
     * This adds one month-matched entry to historyTickets. The entry is only requested when
     * syncNextTicketHistory reaches it.
     */
    public void createMonthYearHistorySync(int year, int month){

        try {

            TicketHistorySync ts = new TicketHistorySync();
            ts.setYears(year);
            ts.setMonths(month);
            ts.setMonthsMatch(true);
            historyTickets.add(ts);

        }catch(Exception ex){
            LogManager.insertLog("createMonthYearHistorySync(SyncActivity)",ex.getMessage(),this);
        }

    }



    public void pullOneTimeHistory(){//this method will gather all the requests that need to be met for history tickets

        try{

            pdSpin.show();
            pd.hide();
            setSyncMessage("Preparing first-time history pull...","Preparing first-time history pull...", 100);


            if (syncCtrl.tsPref.oneTimeHistoryPullList.length() == 0){
                completeOneTimeTicketHistorySync();
                return;
            }

            // oneTimeHistoryPullList is read as "beginYear-endYear". An empty value or one without
            // a dash counts as nothing to pull and marks the one-time pull complete.
            String[] dates = syncCtrl.tsPref.oneTimeHistoryPullList.split("-");

            if (dates.length <= 1) {
                completeOneTimeTicketHistorySync();
                return;
            }

            //system defined dates:
            int beginningYear = Integer.parseInt(dates[0]) ;
            int endYear = Integer.parseInt(dates[1]);


            // Monthly mode makes one month-matched entry per month and year, so "2019-2021" gives
            // 36 entries and "2020-2020" gives 12. Otherwise each year gets one
            // January-to-December entry, so "2019-2021" gives 3.
            if (beginningYear == endYear){//dates are the same

                if (syncCtrl.tsPref.historyPullMonthly){

                    for(int x = 1; x <= 12; x++){
                        TicketHistorySync ths = new TicketHistorySync();
                        ths.setYears(beginningYear);
                        ths.setBegMonth(x);
                        ths.setEndMonth(x);
                        ths.setMonthsMatch(true);
                        oneTimeHistoryTickets.add(ths);
                    }

                }else{

                    TicketHistorySync ths = new TicketHistorySync();
                    ths.setYears(beginningYear);
                    ths.setBegMonth(1);
                    ths.setEndMonth(12);

                    oneTimeHistoryTickets.add(ths);
                }


            }else{

                if (syncCtrl.tsPref.historyPullMonthly){

                    int begin = beginningYear;
                    int end = endYear;

                    while(begin <= end){

                        for(int x = 1; x <= 12; x++){
                            TicketHistorySync ths = new TicketHistorySync();
                            ths.setYears(begin);
                            ths.setBegMonth(x);
                            ths.setEndMonth(x);
                            ths.setMonthsMatch(true);
                            oneTimeHistoryTickets.add(ths);
                        }

                        begin++;

                    }

                }else{

                    // beginningYear is advanced in place here. It is not read again after the
                    // loop.
                    while (beginningYear <= endYear){

                        TicketHistorySync ths = new TicketHistorySync();
                        ths.setYears(beginningYear);
                        ths.setBegMonth(1);
                        ths.setEndMonth(12);

                        oneTimeHistoryTickets.add(ths);

                        beginningYear++;

                    }
                }
            }

            syncNextOneTimeTicketHistory();


        }catch(Exception ex){
            LogManager.insertLog("pullOneTimeHistory(SyncActivity)",ex.getMessage(),this);
        }

    }


    /**
     * The in-memory flag and the stored preference are both set, then the sync continues with logs
     * and GPS data.
     */
    private void completeOneTimeTicketHistorySync(){

        oneTimeHistoryInProgress = false;
        syncCtrl.tsPref.oneTimeHistoryPullComplete = true;

        updateOneTimeHistoryPull();

        pushLogs();
    }



    private void updateOneTimeHistoryPull(){

        try{

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor edit = prefs.edit();
            // This is stored as the string "true", unlike FIRST_TIME_SYNC_COMPLETE, which is a
            // boolean. Readers of this key must use getString.
            edit.putString("ONE_TIME_HISTORY_PULL_COMP", "true");
            // commit() writes synchronously, so the flag is on disk before the sync moves on.
            edit.commit();

        }catch(Exception ex){
            LogManager.insertLog("updateOneTimeHistoryPull(SyncActivity)",ex.getMessage(),this);

        }
    }

    private void updateFirstTimeSync(){

        try{

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("FIRST_TIME_SYNC_COMPLETE", true);
            edit.commit();

        }catch(Exception ex){
            LogManager.insertLog("updateFirstTimeSync(SyncActivity)",ex.getMessage(),this);
        }
    }






    private void syncNextTicketHistory(){

        try {

            pdSpin.show();
            pd.hide();

            // The progress bar is reset while it is hidden so it starts from zero the next time it
            // is shown.
            pd.setProgress(0);
            pd.setMax(100);

            TSFunction.freeMemory();

            // This branch frees memory a second time before handing off to the wait task.
            if (isEnougMemoryAvailable() == false){
                TSFunction.freeMemory();
                WaitForGCHistoryTask wfg = new WaitForGCHistoryTask();
                wfg.execute(3);
                return;
            }


            boolean reqInit = false;

            // This works the same way as the one-time loop: one request per call, and entries
            // already executing or finished are skipped.
            for(TicketHistorySync ts:historyTickets){

                if (!(ts.isExecuting()) && !(ts.isFinished())) {

                    ts.setExecuting(true);
                    reqInit = true;

                    if (ts.isMonthsMatch() == false) {
                        updateDisplay("Adding history tickets for " + ts.getBegYear());
                        setSyncMessage("Adding history tickets for " + ts.getBegYear(), "Retrieving history tickets for " + ts.getBegYear(), 100);
                    } else {
                        updateDisplay("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()));
                        setSyncMessage("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), "Retrieving history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), 100);
                    }

                    requestTicketHistoryData(ts);
                    break;

                }
            }



            // When every entry is taken, the refresh date is stored and the chain moves on to
            // logs, then GPS data, then finishSync.
            if (reqInit == false){
                TSFunction.updateLastHistoryRefreshDate(this);
                pushLogs();
            }

        }catch(Exception ex){
            LogManager.insertLog("syncNextTicketHistory(SyncActivity)",ex.getMessage(),this);
        }
    }



    private void deleteHistoryTickets(){

        try {

            for (TicketHistorySync ts : historyTickets) {

                String yr = String.valueOf(ts.getBegYear());

                // Month-matched entries remove only that year and month. Other entries remove the
                // whole year, keyed by the begin year.
                if (ts.isMonthsMatch()) {
                    String month = TSFunction.formatMonth(ts.getBegMonth(), this);
                    TFM3App.getDB().deleteHistoryTicketsByYearAndMonth(yr, month, this);
                } else {
                    TFM3App.getDB().deleteHistoryTicketsByYear(yr, this);
                }


            }

        }catch(Exception ex){
            LogManager.insertLog("deleteHistoryTickets(SyncActivity)",ex.getMessage(),this);
        }
    }




    private void syncNextOneTimeTicketHistory(){

        try {

            pdSpin.show();
            pd.hide();

            pd.setProgress(0);
            pd.setMax(100);

            TSFunction.freeMemory();

            // If memory is still low after freeing, the background wait task takes over and this
            // method returns without starting a request.
            if (getAvailableMemory().lowMemory){
                WaitForGCOneTimeHistoryTask wfg = new WaitForGCOneTimeHistoryTask();
                wfg.execute(5);
                return;
            }


            boolean reqInit = false;

            // Only the first entry that is neither executing nor finished is requested, and the
            // loop breaks at once, so at most one history request is in flight per call. Marking
            // it executing first keeps the next call from picking it again.
            for(TicketHistorySync ts:oneTimeHistoryTickets){

                if (!(ts.isExecuting()) && !(ts.isFinished())) {

                    ts.setExecuting(true);
                    reqInit = true;

                    if (ts.isMonthsMatch() == false) {
                        updateDisplay("Adding history tickets for " + ts.getBegYear());
                        setSyncMessage("Adding history tickets for " + ts.getBegYear(), "Retrieving history tickets for " + ts.getBegYear(), 100);
                    } else {
                        updateDisplay("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()));
                        setSyncMessage("Adding history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), "Retrieving history tickets for " + ts.getBegYear() + "-" + TSFunction.displayMonthName(ts.getBegMonth()), 100);
                    }

                    requestTicketHistoryData(ts);
                    break;

                }
            }



            // No startable entry is left, so the one-time pull is recorded as complete and the
            // chain moves on to the log push.
            if (reqInit == false){
                completeOneTimeTicketHistorySync();
            }

        }catch(Exception ex){
            LogManager.insertLog("syncNextOneTimeTicketHistory(SyncActivity)",ex.getMessage(),this);
        }
    }




    private void pushTicketResponse(TFMResponse tr){

        try {

            // This runs once per pushed ticket, for successes and failures alike, so syncCount can
            // reach syncTotal only if every request reports back here.
            syncCount++;
            if (tr.getResult().equals("Success")) {
                long id = Long.parseLong(tr.getResultID());
                TFM3App.getDB().updateSyncState(id, (long) 1);
                updateDisplay("Successfully synced ticket #" + tr.getResultID());
            } else {
                updateDisplay(tr.getMessage());
            }

            // Only the response that brings syncCount up to syncTotal picks the next step, and it
            // goes by that response's result alone. Earlier failures are shown but do not stop the
            // chain.
            if (syncCount == syncTotal) {

                if (tr.getResult().equals("Success"))
                {
                    // The flag is cleared before finishSync so that a later sync pulls open
                    // tickets again instead of stopping after the push.
                    if (resyncTickets) {
                        resyncTickets = false;
                        finishSync(true);
                    } else {
                        pullNewOpenTickets();
                    }
                }
                else
                {
                    finishSync(false);
                }
            }

        }catch(Exception ex){
            LogManager.insertLog("pushTicketResponse(SyncActivity)",ex.getMessage(),this);
        }
    }

    private void pushLogResponse(TFMResponse tr){

        try{

            // Local logs are deleted only after the server reports success. A failure ends the
            // sync before any GPS data is sent.
            if (tr.getResult().equals("Success")){

                TFM3App.getDB().deleteLog();

                updateDisplay(tr.getMessage());

                pushGeneralGPSData();

            }
            else {
                finishSync(false);
            }

        }catch(Exception ex){
            LogManager.insertLog("pushLogResponse(SyncActivity)",ex.getMessage(),this);
        }
    }

    private void clearLog(){

        try{
            TFM3App.getDB().deleteLog();
        }catch(Exception ex){
            LogManager.insertLog("clearLog(SyncActivity)",ex.getMessage(),this);
        }
    }




    private void pushTicket(Ticket t, boolean testTicket){//push a ticket to the tfm server

        try{

            // The ticket is serialized with the configured mwsVersion. The testTicket flag is
            // passed through to the parser.
            JSONObject json = TicketJSONParser.convertTicketToJsonVer04(getBaseContext(), t, syncCtrl.tsPref.mwsVersion, testTicket);


            String url = syncCtrl.getTFMSyncTicketURL();


            JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) { //successful response


                            try{
                                TFMResponse tr = TFMResponseJSONParser.parseFeed(response.toString());
                                pushTicketResponse(tr);
                            }catch(Exception ex){
                                LogManager.insertLog("pushTicket:onResponse(SyncActivity)",ex.getMessage(),SyncActivityV2.this);
                            }
                        }
                    },

                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {//error response

                            error.printStackTrace();
                            TFMResponse tr = new TFMResponse();
                            tr.setResult("Failure");

                            String errorMsg = "";


                            try{
                                // errorMsg holds the Volley message, then the HTTP status text
                                // when a response exists. If both are missing, it falls back to
                                // the generic connection message.
                                if (error != null && error.getMessage() != null){
                                    errorMsg = error.getMessage();
                                }

                                NetworkResponse networkResponse = error.networkResponse;
                                if (networkResponse != null){

                                    int code = networkResponse.statusCode;
                                    errorMsg += "Error syncing: Network Status Code: " + code;

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (errorMsg.equals("")){
                                errorMsg = "Could not connect to server. Please try again later.";
                            }

                            updateDisplay(errorMsg);
                            tr.setMessage(errorMsg);

                            // A failed request is routed through pushTicketResponse as a "Failure"
                            // result so that syncCount still advances and the last response can
                            // still end the sync.
                            pushTicketResponse(tr);

                        }

                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String,String> headers = new HashMap<String, String>();
                    // The body is JSON, so the Content-Type header is set explicitly on each POST.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }


            };


            // Every request in this class is queued under the same "MANUAL_SYNC" tag.
            TFM3App.addToRequestQueue(rq, "MANUAL_SYNC");

        } catch(Exception ex){
            LogManager.insertLog("pushTicket(SyncActivity)",ex.getMessage(),this);
        }

    }


    private void checkCompletedTickets(List<MiniTicket> minis){//ask the tfm server which of these tickets are completed

        try{

            JSONObject json = MiniTicketJSONParser.convertMiniTicketsToJson(minis);


            String url = syncCtrl.getTFMCheckClosedTicketsURL();


            JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) { //successful response


                            try{

                                // The response body is handed to CheckCompletedTicketsTask rather
                                // than parsed inside the callback.
                                new CheckCompletedTicketsTask().execute(response.toString());

                            }catch(Exception ex){
                                LogManager.insertLog("checkCompletedTickets:onResponse(SyncActivity)",ex.getMessage(),SyncActivityV2.this);
                            }
                        }
                    },

                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {//error response

                            TFMResponse tr = new TFMResponse();
                            tr.setResult("Failure");

                            if (error != null && error.getMessage() != null){
                                updateDisplay(error.getMessage());
                                LogManager.insertLog("checkCompletedTickets:onErrorResponse(SyncActivity)", error.getMessage(), SyncActivityV2.this);
                                tr.setMessage(error.getMessage());
                            }
                            else{
                                tr.setMessage("Could not connect to server. Please try again later.");
                            }

                        }

                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String,String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            TFM3App.addToRequestQueue(rq, "MANUAL_SYNC");

        } catch(Exception ex){
            LogManager.insertLog("checkCompletedTickets(SyncActivity)",ex.getMessage(),this);
        }

    }


    private void pushLogs(){

        try{

            //first get the log tables
            List<TFMLog> logs = new ArrayList<TFMLog>();
            logs = TFM3App.getDB().getLog();

            // With no logs, or with debugging off, nothing is uploaded. When debugging is off,
            // local logs are deleted unsent.
            if (logs.size() == 0){
                pushGeneralGPSData();
                return;
            }

            if (syncCtrl.tsPref.debugging == false){
                clearLog();
                pushGeneralGPSData();
                return;
            }

            JSONObject json = TFMLogJSONParser.convertLogToJson(logs);

            String url = syncCtrl.getTFMSyncLogURL();


            JsonObjectRequest rq = new JsonObjectRequest(Request.Method.POST,
                    url,
                    json,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) { //successful response

                            try{
                                TFMResponse tr = TFMResponseJSONParser.parseFeed(response.toString());
                                pushLogResponse(tr);
                            }catch(Exception ex){
                                LogManager.insertLog("pushLogs:onResponse(SyncActivity)",ex.getMessage(),SyncActivityV2.this);
                            }
                        }
                    },

                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {//error response

                            TFMResponse tr = new TFMResponse();
                            tr.setResult("Failure");

                            if (error != null && error.getMessage() != null){
                                updateDisplay(error.getMessage());
                                LogManager.insertLog("pushLogs:onErrorResponse(SyncActivity)", error.getMessage(), SyncActivityV2.this);
                                tr.setMessage(error.getMessage());
                            }
                            else{
                                tr.setMessage("Could not connect to server. Please try again later.");
                            }

                            // A network failure is passed on as a "Failure" response, which ends
                            // the sync through pushLogResponse.
                            pushLogResponse(tr);
                        }

                    }) {


                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String,String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    return headers;
                }
            };

            TFM3App.addToRequestQueue(rq, "MANUAL_SYNC");

        }catch(Exception ex){
            LogManager.insertLog("pushLogs(SyncActivity)",ex.getMessage(),this);
        }

    }





    private void pushGeneralGPSData(){//release gps records not connected to a ticket

        try{

            // With GPS tracking off, this step is skipped and the sync ends as successful.
            if (!syncCtrl.tsPref.useGPSTracking){
                finishSync(true);
                return;
            }

            updateDisplay("Updating GPS Data");
            pdSpin.show();
            pd.hide();
            setSyncMessage("Updating GPS Data...","Updating GPS Data...", 100);

            DataHelper dh = new DataHelper(this);
            dh.open();

            // Ticket id 0 selects the locations not tied to a ticket, as the method comment says.
            List<TFMLocation> locs = dh.getTFMLocationsByTicket(0L);

            for(TFMLocation t:locs){
                updateServerLocation(t);
            }

            // All ticket-less locations are deleted right after the upload calls return, and
            // finishSync(true) follows without looking at their results.
            dh.deleteTFMLocations(0L);

            dh.close();

            finishSync(true);

        }catch(Exception ex){
            LogManager.insertLog("pushGeneralGPSData(SyncActivity)",ex.getMessage(),this);
        }

    }







    private void requestOpenTicketData(){

        try {

            String url = syncCtrl.getTFMOpenTicketURL();


            // Any error on the open-ticket pull ends the sync as failed.
            StringRequest strReq = new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            new PullTicketsTask().execute(response);

                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {


                            if (error != null && error.getMessage() != null){
                                updateDisplay(error.getMessage());
                                LogManager.insertLog("requestOpenTicketData:onErrorResponse(SyncActivity)", error.getMessage(), SyncActivityV2.this);
                            }
                            else{
                                updateDisplay("Could not connect to server. Please try again later.");
                            }

                            finishSync(false);

                        }
                    }
            );

            TFM3App.addToRequestQueue(strReq, "MANUAL_SYNC");

        }catch(Exception ex){
            LogManager.insertLog("requestOpenTicketData(SyncActivity)",ex.getMessage(),this);
        }
    }

    private void requestTicketHistoryData(TicketHistorySync ts){

        try {

            String url = syncCtrl.getTFMHistoryTicketURL(ts);

            StringRequest strReq = new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            //process response
                            new PullTicketHistoryTask().execute(response);

                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {


                            // The status code text is appended straight after any error message,
                            // with no separator between them.
                            String errorMsg = "";

                            if (error != null && error.getMessage() != null){
                                errorMsg = error.getMessage();
                            }

                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null){

                                int code = networkResponse.statusCode;
                                errorMsg += "Error syncing: Network Status Code: " + code;

                            }


                            LogManager.insertLog("requestTicketHistoryData:onErrorResponse(SyncActivity)", errorMsg, SyncActivityV2.this);


                            updateDisplay(errorMsg);
                            // A failure on any single history request ends the whole sync as
                            // failed.
                            finishSync(false);

                        }
                    }
            );


            TFM3App.addToRequestQueue(strReq, "MANUAL_SYNC");

        }catch(Exception ex){
            LogManager.insertLog("requestTicketHistoryData(SyncActivity)",ex.getMessage(),this);
        }
    }









}
