/*
 * Shows one ticket as a seven-page swipe view and serves as the BaseFragment.BaseListener host for
 * those pages. onCreate resolves the ticket and the start page from the intent, or from the values
 * onPause saved, and then builds the pager. Pages reach one another through getPage, which finds
 * fragments by the "TICKET_PAGE_n" tags the adapter gives them. Camera, gallery and signature
 * results return through onActivityResult, which writes them to the database and refreshes the
 * pictures page. Picker results arrive by local broadcast, only between onResume and onPause, and
 * are routed to the page stored in pickerPage. The ticket field is the state the pages share
 * through getTicket, setTicket and resetTicket.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.ExportController;
import com.ai.totalservice.mobile.aitfm01.controller.LogManager;
import com.ai.totalservice.mobile.aitfm01.controller.MasterSyncController;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.controls.FixedFragmentStatePagerAdapter;
import com.ai.totalservice.mobile.aitfm01.model.Constant;
import com.ai.totalservice.mobile.aitfm01.model.TSControl;
import com.ai.totalservice.mobile.aitfm01.model.TFMResponse;
import com.ai.totalservice.mobile.aitfm01.model.TSPreferences;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;
import com.ai.totalservice.mobile.aitfm01.model.Unit;
import com.ai.totalservice.mobile.aitfm01.parsers.TFMResponseJSONParser;
import com.ai.totalservice.mobile.aitfm01.parsers.TicketJSONParser;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;


import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Hosts the pages of one ticket in a ViewPager. The ticket comes from the "Ticket" extra and the
 * page from the "tab" extra; when either is missing, the values onPause saved are used.
 */
public class TicketDetailActivity extends FragmentActivity implements BaseFragment.BaseListener {

    // Page order: 0 detail, 1 history, 2 misc, 3 forms, 4 hours (the hours page passes 4 to the
    // edit pickers), 5 pictures, 6 signature.
    private static final int TAB_DETAIL = 0;
    /**
     * updateWeeklyHours forwards to the page at this position.
     */
    private static final int TAB_MISC = 2;
    /**
     * getAuditTab hands this position to the pages.
     */
    private static final int TAB_AUDIT = 3;
    /**
     * onActivityResult refreshes this page after every result.
     */
    private static final int TAB_PICTURES = 5;
    /**
     * getCount returns this. getItem names positions 0 to 5, and its default branch gives the
     * signature page for 6.
     */
    private static final int PAGE_COUNT = 7;
    private static final int SELECT_PICTURE = 3399; // request code for picking from the gallery
    /**
     * Request code for DrawPicActivity; its result carries the signature as "BitmapBytes". The
     * camera uses the literal 1 and the gallery uses SELECT_PICTURE.
     */
    private static final int REQUEST_DRAWING = 99;

    /**
     * Shared with the pages. resetTicket replaces the object instead of changing it, so references
     * handed out earlier keep the older copy.
     */
    private Ticket ticket;
    /**
     * Tracks the visible page. It is set by the page listener and setChosenTab, saved in onPause,
     * and sent as the "tab" extra to the forms, pictures and unit activities.
     */
    private int chosenTab;
    private TicketViewPager viewPager;
    /**
     * Null until onCreateOptionsMenu runs. It is kept so hideCheckListsMenuItem can change an item
     * later.
     */
    private Menu menu;
    /**
     * The page whose edit button opened the picker; the picker's broadcast goes back to it.
     */
    private int pickerPage;
    /**
     * Picture row created before the camera starts, so it can be deleted if the capture is
     * cancelled.
     */
    private TicketPic tempTicketPic;
    /**
     * Created once in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver localBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        TFM3App.setLastActivity(this);
        try {
            Intent intent = getIntent();
            // Null when the caller passed no "Ticket" extra.
            ticket = (Ticket) intent.getSerializableExtra("Ticket");
            // -1 marks "no tab in the intent", which triggers the preference fallback below.
            chosenTab = intent.getIntExtra("tab", -1);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (ticket == null) {
                // With nothing ever saved, the stored ID defaults to 0.
                ticket = TSFunction.getTicketByID(prefs.getLong("TICKET_DETAIL_ID", 0), this);
            }
            if (chosenTab == -1) {
                chosenTab = prefs.getInt("TICKET_DETAIL_CHOSEN_TAB", 0);
            }
            // Created here so that onResume, which always follows onCreate, has a receiver to
            // register.
            localBroadcastReceiver = new LocalBroadcastReceiver();

            viewPager = (TicketViewPager) findViewById(R.id.pager);
            // The adapter must be set before setCurrentItem, because the pager cannot move to a
            // page it has no adapter for.
            viewPager.setAdapter(new TicketPagerAdapter(getSupportFragmentManager()));
            viewPager.setCurrentItem(chosenTab);
            // Keeps chosenTab in step with swipes, so onPause saves the page actually shown.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    chosenTab = position;
                }
            });
        } catch (Exception e) {
            // Any failure in the setup above is only logged; the activity stays with whatever was
            // built before it.
            LogManager.insertLog("onCreate(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the time and date picker actions reach LocalBroadcastReceiver.
        IntentFilter iff = new IntentFilter();
        iff.addAction(Constant.DIALOG_ACTION_TIME);
        iff.addAction(Constant.DIALOG_ACTION_DATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, iff);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistered first, so no picker broadcast arrives while the activity is paused.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
            // Saved on every pause. onCreate reads these back when the intent carries no ticket or
            // no tab.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // If ticket is null this throws, the catch below logs it, and nothing is saved.
            editor.putLong("TICKET_DETAIL_ID", ticket.getTs_id());
            editor.putInt("TICKET_DETAIL_CHOSEN_TAB", chosenTab);
            // commit writes synchronously, so the values are stored before the pause finishes.
            editor.commit();
        } catch (Exception e) {
            LogManager.insertLog("onPause(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    /**
     * Returns the page at the position if the pager has it instantiated, otherwise null.
     */
    private Fragment getPage(int position) {
        // Pages outside the pager's kept range are not attached, so this can return null; every
        // caller skips its update in that case.
        return getSupportFragmentManager().findFragmentByTag("TICKET_PAGE_" + position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                // Code 1 matches the camera request in takePicture.
                if (requestCode == 1) {
                    // The camera has written into the file whose row was saved before it started.
                    TSFunction.changePicOrientation(tempTicketPic, 0, this);
                    // Cleared so a later non-OK result cannot delete this finished picture's row.
                    tempTicketPic = null;
                } else if (requestCode == SELECT_PICTURE) {
                    // A null path means nothing is saved for this pick.
                    String imagePath = TSFunction.getImagePath(data.getData(), this);
                    if (imagePath != null) {
                        TicketPic tp = new TicketPic();
                        tp.setFile(new File(imagePath));
                        tp.setPicPath(imagePath);
                        tp.setTicketID(ticket.getTs_id());
                        // The boolean is ignored here; a failure was already logged inside
                        // savePicture.
                        savePicture(tp);
                    }
                } else if (requestCode == REQUEST_DRAWING) {
                    byte[] techSig = data.getByteArrayExtra("BitmapBytes");
                    TFM3App.getDB().updateTechSignature(ticket.getTs_id(), techSig);
                    // Also set on the in-memory ticket, so pages reading getTicket see the
                    // signature without a reload.
                    ticket.setTechSignature(techSig);
                }
            } else if (tempTicketPic != null) {
                // The capture was cancelled, so the row made for it is removed.
                TFM3App.getDB().deleteTicketPic(tempTicketPic);
                // Cleared so the row is not deleted a second time.
                tempTicketPic = null;
            }
            // Runs for every result, releasing the lock takePicture set before opening the camera.
            clearOrientationLock();
            // Refreshed after any result, including the signature, whenever the pictures page is
            // attached.
            Fragment page = getPage(TAB_PICTURES);
            if (page != null) {
                ((TicketPictureFragment) page).refreshPicList();
            }
        } catch (Exception e) {
            LogManager.insertLog("onActivityResult(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    /**
     * Gets the next picture ID for this ticket, then inserts the row. Returns false if either step
     * throws.
     */
    private boolean savePicture(TicketPic tp) {
        try {
            // The ID must be in place before addTicketPic inserts the row.
            tp.setId(TFM3App.getDB().getTicketPicNextID(ticket.getTs_id()));
            TFM3App.getDB().addTicketPic(tp);
            return true;
        } catch (Exception e) {
            LogManager.insertLog("savePicture(TicketDetailActivity)", e.getMessage(), this);
            // takePicture checks this result and does not open the camera when it is false.
            return false;
        }
    }

    public void clearOrientationLock() {
        // Returns orientation control to the sensor, undoing setOrientationLock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void emailTicket() {
        try {
            // A fresh ExportController is built on the current ticket each time, so it always
            // exports the latest copy.
            new ExportController(this, ticket, null).email();
        } catch (Exception e) {
            LogManager.insertLog("emailTicket(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    public void printTicket() {
        try {
            new ExportController(this, ticket, null).print();
        } catch (Exception e) {
            LogManager.insertLog("printTicket(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket_detail, menu);
        // Stored for hideCheckListsMenuItem.
        this.menu = menu;
        try {
            getActionBar().setHomeButtonEnabled(true);
            TSPreferences tsPref = getTSPrefs();
            // Each item's visibility follows a company preference. If a step throws, the items
            // after it keep the visibility they were inflated with.
            menu.findItem(R.id.action_checkLists).setVisible(tsPref.useAudits);
            menu.findItem(R.id.action_pictures).setVisible(tsPref.allowImageCapture);
            menu.findItem(R.id.action_serviceCodes).setVisible(tsPref.useServiceCodes);
            menu.findItem(R.id.action_inventory).setVisible(tsPref.useInventory);
            menu.findItem(R.id.action_unitDetail).setVisible(tsPref.showUnitDetail);
            menu.findItem(R.id.action_email_ticket).setVisible(tsPref.allowTicketEmailing);
            menu.findItem(R.id.action_printTicket).setVisible(tsPref.printTicket);
        } catch (Exception e) {
            LogManager.insertLog("onCreateOptionsMenu(TicketDetailActivity)", e.getMessage(), this);
        }
        // Returns true even after a failure, so the inflated menu is still shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                intent = new Intent(this, ListTicketsActivity.class);
                // CLEAR_TOP brings back an existing ticket list and finishes the activities above
                // it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.action_checkLists:
                intent = new Intent(this, TicketAuditActivity.class);
                // The forms, pictures and unit activities all get the ticket and the current page.
                intent.putExtra("Ticket", ticket);
                intent.putExtra("tab", chosenTab);
                startActivity(intent);
                return true;
            case R.id.action_pictures:
                intent = new Intent(this, TicketPictureActivity.class);
                intent.putExtra("Ticket", ticket);
                intent.putExtra("tab", chosenTab);
                startActivity(intent);
                return true;
            case R.id.action_serviceCodes:
                intent = new Intent(this, ServiceCodeActivity.class);
                intent.putExtra("Ticket", ticket);
                startActivity(intent);
                return true;
            case R.id.action_inventory:
                intent = new Intent(this, ListInventoryActivity.class);
                // Inventory gets only the ticket's ts_id plus a marker naming this activity as the
                // caller.
                intent.putExtra("TICKET_ID", ticket.getTs_id());
                intent.putExtra("INVENTORY_CALLING_ACTIVITY", "ACTIVITY_TICKET_DETAIL");
                startActivity(intent);
                return true;
            case R.id.action_unitDetail:
                viewUnitDetail();
                return true;
            case R.id.action_email_ticket:
                emailTicket();
                return true;
            case R.id.action_printTicket:
                printTicket();
                return true;
            case R.id.action_sync:
                TSFunction.openSyncActivity(this, false);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, GroupSettingsActivity.class));
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // BaseFragment.BaseListener

    @Override
    public void viewUnitDetail() {
        // The same screen opens from the menu item and from the pages through this listener call.
        Intent intent = new Intent(this, UnitDetailActivity.class);
        intent.putExtra("Ticket", ticket);
        intent.putExtra("tab", chosenTab);
        startActivity(intent);
    }

    @Override
    public void placeCall(boolean isClient, String number) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (Exception e) {
            LogManager.insertLog("placeCall(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    public void takePicture(boolean tech) {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                TicketPic tp = null;
                try {
                    // Makes the image file and its TicketPic. On IOException tp stays null and the
                    // check below stops the flow.
                    tp = TSFunction.createImageFile(ticket);
                } catch (IOException ex) {
                    LogManager.insertLog("takePicture(TicketDetailActivity)", ex.getMessage(), this);
                    TSFunction.showToast("There was a problem preparing the picture file. Please try again.", this);
                }
                // Continue only if the file was created and its row saved.
                if (tp != null && tp.getFile() != null && savePicture(tp)) {
                    // Locked before the camera opens. A rotation would recreate the activity and
                    // lose tempTicketPic, which is not saved in the instance state.
                    setOrientationLock();
                    // onActivityResult uses this to fix the picture's orientation on success or to
                    // delete the row on cancel.
                    tempTicketPic = tp;
                    // With EXTRA_OUTPUT the camera writes the full image to this file instead of
                    // returning it in the result.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tp.getFile()));
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        } catch (Exception e) {
            LogManager.insertLog("takePicture(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    public void getPicture(boolean camera) {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser lets the user pick any app that returns an image.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
        } catch (Exception e) {
            LogManager.insertLog("getPicture(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    public void getTechSignature() {
        // The result is handled in onActivityResult's REQUEST_DRAWING branch.
        startActivityForResult(new Intent(this, DrawPicActivity.class), REQUEST_DRAWING);
    }

    @Override
    public void setChosenTab(int tabNumber) {
        chosenTab = tabNumber;
    }

    @Override
    public void resetChosenTab() {
        chosenTab = 0;
    }

    @Override
    public Ticket refreshFragTicket(long ticketId) {
        // Only reads the ticket from the database; it does not replace the shared ticket.
        return TFM3App.getDB().getTicket(ticketId);
    }

    @Override
    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public Ticket getTicket() {
        return ticket;
    }

    @Override
    public void setOrientationLock() {
        // Pins the screen to its current orientation, e.g. while the camera is open.
        setRequestedOrientation(TSFunction.getOrientation(this));
    }

    /**
     * Reloads the ticket as stored, after a page has cleared values on it.
     */
    @Override
    public void resetTicket() {
        // The ticket's ts_id is the key for the reload.
        ticket = refreshFragTicket(ticket.getTs_id());
    }

    /**
     * Called after a time or the signature was cleared; the ticket is reloaded so this copy holds
     * the stored edits.
     */
    @Override
    public void checkTicketForEdits() {
        resetTicket();
    }

    @Override
    public void updateWeeklyHours() {
        // When the misc page is not attached, the weekly hours are not updated.
        Fragment page = getPage(TAB_MISC);
        if (page != null) {
            ((TicketMiscFragment) page).updateWeeklyHours();
        }
    }

    /**
     * Lets the user choose a unit or unit group of the ticket's account, as NewTicketActivity
     * does, and hands it to the detail page.
     */
    @Override
    public void updateUnit() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.unit_dialog);
            dialog.setTitle("Units for " + ticket.getAccountTag());

            ListView lv = (ListView) dialog.findViewById(R.id.list);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the detail page is not attached, the choice is dropped, but the dialog
                    // still closes.
                    Fragment page = getPage(TAB_DETAIL);
                    if (page != null) {
                        ((TicketDetailFragment) page).setUnit((Unit) parent.getItemAtPosition(position));
                    }
                    dialog.dismiss();
                }
            });

            // Turns the ticket's account ID into the account record's id, which the unit query
            // takes.
            long accountID = TFM3App.getDB().getAccountByAccountID(ticket.getAccountId()).getId();
            List<Unit> list = TFM3App.getDB().getUnitsByAccountWithGroups(accountID, "unitid");
            // For an empty result the user gets a toast and no dialog is shown.
            if (list.size() <= 0) {
                TSFunction.showToast("No units available for this account.", this);
            } else {
                // ArrayAdapter labels each row with Unit.toString, so a group entry reads "Group:
                // name" and a unit reads "unit description (serial)".
                lv.setAdapter(new ArrayAdapter<Unit>(this, android.R.layout.simple_list_item_1, list));
                dialog.show();
            }
        } catch (Exception e) {
            LogManager.insertLog("updateUnit(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    public void updateServerEnroute(String inTime, long ticketId) {
        // All three server updates ignore the passed time and send the whole ticket.
        updateServerTimes(ticketId);
    }

    @Override
    public void updateServerOnSite(String onTime, long ticketId) {
        updateServerTimes(ticketId);
    }

    @Override
    public void updateServerComplete(String completeTime, long ticketId) {
        updateServerTimes(ticketId);
    }

    /**
     * With the company's UpdateServerTimes on, posts the ticket as it now stands (fields only) to
     * the sync call. The ticket is not marked synced here; a failure is only logged.
     */
    private void updateServerTimes(long ticketId) {
        try {
            // Returns before any work when the preference is off.
            if (!getTSPrefs().updateServerTimes)
                return;
            // The ticket is reloaded from the database, so the post holds the saved values, not
            // the in-memory copy.
            JSONObject data = TicketJSONParser.convertTicketOnlyToJson(this, TFM3App.getDB().getTicket(ticketId));
            String url = new MasterSyncController(this).getTFMSyncTicketURL();
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    TFMResponse res = TFMResponseJSONParser.parseFeed(response.toString());
                    // Any result other than "Success" is logged. When the response cannot be
                    // parsed, the raw JSON is logged instead of a message.
                    if (res == null || !"Success".equals(res.getResult()))
                        LogManager.insertLog("updateServerTimes(TicketDetailActivity)", res == null ? response.toString() : res.getMessage(), TFM3App.getInstance());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // String.valueOf turns a null error message into "null" rather than passing
                    // null to the log. Both callbacks log through the application object, which is
                    // still valid after this activity finishes.
                    LogManager.insertLog("updateServerTimes(TicketDetailActivity)", String.valueOf(error.getMessage()), TFM3App.getInstance());
                }
            });
            // Queued without a tag.
            TFM3App.addToRequestQueue(req, null);
        } catch (Exception e) {
            LogManager.insertLog("updateServerTimes(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    /**
     * The pages pass a title and a message: they become the action group and action of a location
     * record for this ticket.
     */
    @Override
    public void updateLocation(String latitude, String longitude) {
        try {
            if (getTSPrefs().useGPSTracking) {
                // Tagged with the ticket's ts_id; nothing is sent while GPS tracking is off.
                TFM3App.sendGPSData(latitude, longitude, ticket.getTs_id());
            }
        } catch (Exception e) {
            LogManager.insertLog("updateLocation(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isTicketLocked() {
        // Locked only when syncComplete is 1; a null ticket counts as unlocked.
        return ticket != null && ticket.getSyncComplete() == 1;
    }

    /**
     * The forms page shows the forms itself, so the host's forms item is hidden while it is
     * visible.
     */
    @Override
    public void hideCheckListsMenuItem() {
        // If a page calls this before the menu exists, nothing happens, and onCreateOptionsMenu
        // later sets the item from useAudits.
        if (menu != null) {
            menu.findItem(R.id.action_checkLists).setVisible(false);
        }
    }

    @Override
    public TSPreferences getTSPrefs() {
        return TFM3App.getTSPrefs(false);
    }

    @Override
    public TSControl getTSCtrl() {
        return TFM3App.getTSCtrl(false);
    }

    @Override
    public void setViewerPagingEnabled(boolean setEnabled) {
        // With paging off, TicketViewPager takes no touch events, so the pages get every stroke.
        viewPager.setPagingEnabled(setEnabled);
    }

    @Override
    public int getAuditTab() {
        return TAB_AUDIT;
    }

    // The int the pages pass is the page asking (0 detail, 4 hours), not a ticket id.

    @Override
    public void editEnrouteTime(String newTime, int ticketId) {
        // All five time editors go through showTimePicker; only the time type constant differs.
        showTimePicker(newTime, Constant.TIMETYPE_ENROUTE, ticketId);
    }

    @Override
    public void editOnSiteTime(String newTime, int ticketId) {
        showTimePicker(newTime, Constant.TIMETYPE_ONSITE, ticketId);
    }

    @Override
    public void editBreakStartTime(String newTime, int ticketId) {
        showTimePicker(newTime, Constant.TIMETYPE_BREAK_START, ticketId);
    }

    @Override
    public void editBreakEndTime(String newTime, int ticketId) {
        showTimePicker(newTime, Constant.TIMETYPE_BREAK_END, ticketId);
    }

    @Override
    public void editCompleteTime(String newTime, int ticketId) {
        showTimePicker(newTime, Constant.TIMETYPE_COMPLETE, ticketId);
    }

    @Override
    public void editCompleteDate(String newDate, int ticketId) {
        try {
            // Recorded before the picker opens, so its broadcast reaches the page that asked.
            pickerPage = ticketId;
            TSFunction.DatePickerDialogFragment.newInstance("TicketDetailActivity", newDate,
                    Constant.DATETYPE_COMPLETE).show(getFragmentManager(), "datePicker");
        } catch (Exception e) {
            LogManager.insertLog("editCompleteDate(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    private void showTimePicker(String time, String timeType, int page) {
        try {
            // Same routing rule as editCompleteDate.
            pickerPage = page;
            TSFunction.TimePickerDialogFragment.newInstance("TicketDetailActivity", time, timeType)
                    .show(getFragmentManager(), "timePicker");
        } catch (Exception e) {
            LogManager.insertLog("showTimePicker(TicketDetailActivity)", e.getMessage(), this);
        }
    }

    @Override
    public void updateHaveSig(boolean checkState) {
    }

    /**
     * Hands the picker results to the page that opened the picker.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, pickerPage 4 finds the hours page, which gets the date or time update
            // by action. Other BaseFragment pages get processPickerResults, and a detached page
            // (null) matches neither branch.
            Fragment page = getPage(pickerPage);
            if (page instanceof TicketHoursFragment) {
                if (Constant.DIALOG_ACTION_DATE.equals(intent.getAction())) {
                    ((TicketHoursFragment) page).updateCompleteDateFromDialog(intent);
                } else {
                    ((TicketHoursFragment) page).updateTimeFromDialog(intent);
                }
            } else if (page instanceof BaseFragment) {
                ((BaseFragment) page).processPickerResults(intent);
            }
        }
    }

    private class TicketPagerAdapter extends FixedFragmentStatePagerAdapter {

        TicketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made on each call; the adapter decides when it calls.
            switch (position) {
                case 0:
                    return new TicketDetailFragment();
                case 1:
                    return new TicketHistoryFragment();
                case 2:
                    return new TicketMiscFragment();
                case 3:
                    return new TicketAuditFragment();
                case 4:
                    return new TicketHoursFragment();
                case 5:
                    return new TicketPictureFragment();
                default:
                    // Covers position 6 and any position outside 0 to 5.
                    return new TicketSignatureFragment();
            }
        }

        @Override
        public String getTag(int position) {
            // getPage finds the pages by this tag.
            return "TICKET_PAGE_" + position;
        }

        @Override
        public int getCount() {
            // Seven pages, positions 0 to 6.
            return PAGE_COUNT;
        }
    }

    /**
     * A ViewPager whose swiping can be switched off, so strokes on the signature page draw
     * instead of turning the page.
     */
    public static class TicketViewPager extends ViewPager {
        /**
         * Swiping starts enabled.
         */
        private boolean pagingEnabled = true;

        public TicketViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setPagingEnabled(boolean enabled) {
            pagingEnabled = enabled;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // When paging is off the short-circuit skips super entirely, so the pager never
            // handles the touch.
            return pagingEnabled && super.onTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Returning false here lets child views, such as the signature pad, receive the whole
            // gesture.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        }
    }
}
