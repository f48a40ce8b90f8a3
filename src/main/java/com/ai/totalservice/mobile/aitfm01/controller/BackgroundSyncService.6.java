package com.ai.totalservice.mobile.aitfm01.controller;

import android.app.Service;
import android.os.AsyncTask;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.ServiceCode;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistorySync;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.model.UnitDetail;
import com.ai.totalservice.mobile.aitfm01.model.UnitSync;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditCategoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.AuditGroupJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.InventoryItemJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.ServiceCodeJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketHistoryJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.UnitJSONParser;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the sync as a chain of AsyncTasks. Each onPostExecute starts the next pull, so the steps
 * always run one after another in a fixed order. The order is service codes, inventory, then
 * audits; forms, categories, then audit data; units, local history, then per-ticket history; and
 * unit details one at a time.
 */
public class BackgroundSyncService extends Service {

    /**
     * Read from the worker threads, for example the inventory preference used in
     * PullTicketHistoryTask.
     */
    private MasterSyncController syncCtrl;
    /**
     * Appended from doInBackground, which runs on a worker thread. Because the tasks are chained,
     * only one of them appends at a time.
     */
    private StringBuilder sbSyncLog;

    /**
     * At most one entry is marked executing while its history is being pulled;
     * PullTicketHistoryTask closes it.
     */
    private List<TicketHistorySync> historyTickets = new ArrayList<>();
    List<UnitSync> unitsToSync = new ArrayList<>();

    /**
     * Pulls audit categories. It may run only after PullAuditGroupsTask, and it hands off to
     * requestAuditData.
     */
    private class PullAuditCategoriesTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullAuditCategoriesTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<AuditCategory> records = AuditCategoryJSONParser.parseFeed(arg0[0]);
                Count = records.size();
                if (Count == 0)
                    return "";
                else {
                    // The cancel flag is checked once before the log line and again before each
                    // record.
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Form Category records. \n");

                    // Categories are written one row at a time with no transaction, so an
                    // exception partway through leaves the earlier rows applied.
                    for (AuditCategory audCat : records) {
                        if (cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        }
                        // Rows flagged inactive or deleted are not added blindly, because tickets
                        // may still point at them.
                        if (audCat.isInactive() || audCat.isDeleted()) {
                            // Inactive or deleted categories that a ticket still refers to are
                            // kept, by replacing them with the incoming copy; otherwise they are
                            // removed locally.
                            if (TFM3App.getDB().TicketAuditCategoryExists(audCat.getCategoryID())) {
                                TFM3App.getDB().deleteAuditCategory(audCat.getCategoryID());
                                TFM3App.getDB().addAuditCategory(audCat);
                            } else
                                TFM3App.getDB().deleteAuditCategory(audCat.getCategoryID());
                        } else {
                            // Active categories are replaced by delete and add rather than
                            // updated, so every column takes the server's values.
                            TFM3App.getDB().deleteAuditCategory(audCat.getCategoryID());
                            TFM3App.getDB().addAuditCategory(audCat);
                        }
                    }
                    // Runs after every row has been handled, or after a cancel breaks the loop.
                    TFM3App.getDB().checkAuditCategories();
                }
            } catch (Exception e1) {
                this.exception = e1;
            }
            // The exception may come from parsing, where Count is still 0, or from the database,
            // where Count is the parsed size; the message shows whichever it is.
            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Form Category records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Form Category records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // A cancel ends the whole sync here and skips every later step in the chain.
            if (userCancelled) {
                finishSync(false);
                return;
            }
            // An error is logged but does not stop the chain; the next pull still runs.
            if (exception != null)
                LogManager.insertLog("PullAuditCategoriesTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);

            // This also runs when the feed was empty, because an early return leaves userCancelled
            // false.
            requestAuditData();
        }
    }

    /**
     * Pulls audit groups (forms) using the same rules as categories, then hands off to
     * requestAuditCategoryData.
     */
    private class PullAuditGroupsTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullAuditGroupsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<AuditGroup> records = AuditGroupJSONParser.parseFeed(arg0[0]);
                Count = records.size();

                if (Count == 0) {
                    return "";
                } else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Form records. \n");
                    for (AuditGroup audGrp : records) {
                        if (cancelRequested(tag)) {
                            userCancelled = true;
                            break;
                        }
                        // A group that is inactive or deleted is kept only while a ticket still
                        // refers to it.
                        if (audGrp.isInactive() || audGrp.isDeleted()) {
                            if (TFM3App.getDB().TicketAuditGroupExists(audGrp.getGroupID())) {
                                TFM3App.getDB().deleteAuditGroup(audGrp.getGroupID());
                                TFM3App.getDB().addAuditGroup(audGrp);
                            } else
                                TFM3App.getDB().deleteAuditGroup(audGrp.getGroupID());
                        } else {
                            TFM3App.getDB().deleteAuditGroup(audGrp.getGroupID());
                            TFM3App.getDB().addAuditGroup(audGrp);
                        }
                    }
                    TFM3App.getDB().checkAuditGroups();
                }
            } catch (Exception e1) {
                this.exception = e1;
            }
            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Form records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Form records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("PullAuditGroupsTask(BackgroundSyncService)", exception.getMessage(), BackgroundSyncService.this);

            requestAuditCategoryData();
        }
    }

    /**
     * Replaces the whole inventory table with the feed, then hands off to pullAudits.
     */
    private class PullInventoryTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullInventoryTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<InventoryItem> records = InventoryItemJSONParser.parseFeed(arg0[0]);
                Count = records.size();

                if (Count == 0) {
                    return "";
                } else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Inventory records. \n");

                    // The delete and all the inserts share one transaction, so readers never see
                    // an inventory table that is only partly loaded.
                    TFM3App.getDB().getDatabase().beginTransaction();

                    try {
                        // All rows are cleared first, so any item missing from the feed disappears
                        // locally.
                        TFM3App.getDB().deleteAllInventory();

                        for (InventoryItem inventory : records) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            TFM3App.getDB().addInventoryItem(inventory);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        // Without setTransactionSuccessful, as on an exception, endTransaction
                        // rolls back the whole batch, so deleteAllInventory is undone too and the
                        // old inventory stays in place.
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Inventory records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Inventory records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullInventoryTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);

            // The refresh date is updated whenever the task was not cancelled, including after an
            // empty feed or an error.
            TSFunction.updateLastInventoryRefreshDate(BackgroundSyncService.this);

            pullAudits();
        }
    }

    /**
     * Replaces all service codes in one transaction, then hands off to pullLocalInventory.
     */
    private class PullServiceCodesTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullServiceCodesTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<ServiceCode> records = ServiceCodeJSONParser.parseFeed(arg0[0]);

                Count = records.size();
                if (Count == 0) {
                    return "";
                } else {
                    // Uses the same tag string that the other tasks keep in their tag field.
                    if (cancelRequested("PullServiceCodesTask")) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Service code records. \n");
                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        TFM3App.getDB().deleteAllServiceCodes();

                        for (ServiceCode sc : records) {
                            if (cancelRequested("PullServiceCodesTask")) {
                                userCancelled = true;
                                break;
                            }
                            TFM3App.getDB().addServiceCode(sc);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Service Codes records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Service Codes records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullServiceCodesTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);

            TSFunction.updateLastServiceCodeRefreshDate(BackgroundSyncService.this);

            pullLocalInventory();
        }
    }

    /**
     * Loads the history for one ticket per run, then calls syncNextTicketHistory to continue the
     * loop.
     */
    private class PullTicketHistoryTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullTicketHistoryTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                // only the first executing sync entry is marked finished
                for (TicketHistorySync thSync : historyTickets) {
                    if (thSync.isExecuting()) {
                        thSync.setExecuting(false);
                        thSync.setFinished(true);
                        break;
                    }
                }
                // an empty feed stops processing
                if (arg0[0].length() == 0)
                    return "";

                // The inventory preference changes how the history feed is parsed.
                List<TicketHistory> tickets = TicketHistoryJSONParser.parseFeed(arg0[0], syncCtrl.tsPref.useInventory);

                Count = tickets.size();

                if (Count == 0) {
                    return "";
                }
                else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }

                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Ticket History records. \n");

                    // History rows are only added, never cleared first, so every run adds to what
                    // is already stored.
                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        // Inserting tickets in background thread
                        for (TicketHistory unit : tickets) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            // Some feeds send the literal text "null" for a missing completed
                            // date; either form gets a sort key of 0.
                            if (unit.getCompletedDate() != null && !unit.getCompletedDate().equals("null")) {
                                // The sortable long is taken from the raw date before the field is
                                // reformatted for display.
                                unit.setCompleteDateSort(TSFunction.convertCompletedDateToLong(unit.getCompletedDate()));
                                unit.setCompletedDate(TSFunction.formatCompletedDate(unit.getCompletedDate()));
                            } else
                                unit.setCompleteDateSort(0L);
                            // The schedule date is stored a second time as a long in eDate2.
                            unit.seteDate2(TSFunction.convertScheduleDateToLong(unit.geteDate()));
                            TFM3App.getDB().addHistoryTicket(unit);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Ticket History records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Ticket History records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullTicketHistoryTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);
            // Called after errors and after empty feeds too, so one failing ticket does not stall
            // the rest.
            syncNextTicketHistory();
        }
    }

    /**
     * Adds details for one unit per run, then calls pullNextUnitDetail(false) to continue.
     */
    private class PullUnitDetailsTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullUnitDetailsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The executing UnitSync entry is closed even if parsing fails or returns no
                // details, so pullNextUnitDetail always sees progress.
                List<UnitDetail> unitDetails = UnitJSONParser.parseDetailFeed(arg0[0]);
                // only the first executing sync entry is marked finished
                for (UnitSync thSync : unitsToSync) {
                    if (thSync.isExecuting()) {
                        thSync.setExecuting(false);
                        thSync.setFinished(true);
                        break;
                    }
                }

                if (unitDetails.size() == 0) {
                    return "";
                } else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        // Inserting records in background thread
                        for (UnitDetail unit : unitDetails) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            // Details are only added, never cleared first.
                            TFM3App.getDB().addUnitDetail(unit);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }
            // Always returns an empty string; unlike the other tasks, nothing is added to the sync
            // log.
            return "";
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullUnitDetailsTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);
            pullNextUnitDetail(false);
        }
    }

    /**
     * Replaces the full unit list, then hands off to pullLocalHistoryData.
     */
    private class PullUnitsTask extends AsyncTask<String, String, String> {
        private Exception exception;
        private String tag = "PullUnitsTask";
        private boolean userCancelled = false;

        @Override
        protected String doInBackground(String... arg0) {
            String msg = "";
            int Count = 0;
            try {
                List<Unit> records = UnitJSONParser.parseFeed(arg0[0]);
                Count = records.size();

                if (Count == 0) {
                    return "";
                }
                else {
                    if (cancelRequested(tag)) {
                        userCancelled = true;
                        return "";
                    }
                    sbSyncLog.append("Preparing to load  " + TSFunction.formatGeneralNumber(Count) + " Unit records. \n");

                    TFM3App.getDB().getDatabase().beginTransaction();
                    try {
                        // Clearing happens inside the transaction, so a failed insert restores the
                        // previous units.
                        TFM3App.getDB().deleteUnits();
                        // Inserting units in background thread
                        for (Unit unit : records) {
                            if (cancelRequested(tag)) {
                                userCancelled = true;
                                break;
                            }
                            TFM3App.getDB().addUnit(unit);
                        }
                        TFM3App.getDB().getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        this.exception = e;
                    } finally {
                        TFM3App.getDB().getDatabase().endTransaction();
                    }
                }
            } catch (Exception e1) {
                this.exception = e1;
            }

            if (exception != null)
                msg = "An error occurred attempting to add " + TSFunction.formatGeneralNumber(Count) + " Unit records: "
                        + exception.getMessage() + "\n";
            else if (!userCancelled)
                msg = "Finished adding " + TSFunction.formatGeneralNumber(Count) + " Unit records. \n";

            sbSyncLog.append(msg);
            return msg;
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (userCancelled) {
                finishSync(false);
                return;
            }
            if (exception != null)
                LogManager.insertLog("doInBackground:PullUnitsTask(BackgroundSyncService)", exception.getMessage(),
                        BackgroundSyncService.this);
            // Both the unit date and the general last-refresh date are stamped here, so this step
            // counts as the end of a full refresh.
            TSFunction.updateLastUnitRefreshDate(BackgroundSyncService.this);
            TSFunction.updateLastRefreshDate(BackgroundSyncService.this);
            pullLocalHistoryData();
        }
    }
}
