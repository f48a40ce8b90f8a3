/*
 * Robolectric tests of the ticket screen, TicketDetailActivity, each working on one of its pager
 * pages. setUp loads the seeded data and then stops the server, so the screens run without it
 * unless a test starts it again. open() builds the screen on a ticket read from the database and a
 * page index, pausing any screen opened before. page() then finds that page's view through its
 * fragment tag, and click(), pickTime() and pressDialog() drive it. Tests check each change in the
 * stored ticket and often reopen the screen to check that it shows the stored value.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.controller.TSFunction;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ticket screen, opened as the list opens it (extras "Ticket" from the database and "tab"),
 * since the refused licence blocks the tap on the list. Pages: 0 detail, 1 history, 2 misc,
 * 4 hours, 6 signature. Each change is read back from the tickets table and from the screen
 * opened again on the stored ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketScreenTest {

    /**
     * Kept so open() can pause the previous screen and so tests can pause it to trigger saving.
     */
    private ActivityController<TicketDetailActivity> controller;
    private TicketDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        startServer(seed(GROUP_AND_MULTI_TRAVEL));
        load(SETTINGS | CONTROL | MINE | ACCOUNTS | UNITS | HISTORY);
        // The server is stopped once the data is loaded; the server-times test starts it again.
        server.stop();
    }

    @Test
    public void detailPageStampsEnRouteAndOnSiteAndClearsThem() throws Exception {
        open(4001, 0);
        click(0, R.id.buttonEnroute); // empty: stamped now
        assertNotEquals("", text(0, R.id.enroute_time));
        // The stamp is stored at once, matching the text shown.
        assertEquals(text(0, R.id.enroute_time), db().getTicket(4001).getEnrouteTime());
        click(0, R.id.buttonEnroute); // set: confirm, then the time picker
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Midnight shows as 12:00 AM.
        pickTime(0, 0);
        // The first click stamps on site at once; the second, on a set stamp, asks to confirm and
        // opens the picker.
        click(0, R.id.buttonOnSite);
        click(0, R.id.buttonOnSite);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        pickTime(1, 45);
        Ticket stored = db().getTicket(4001);
        assertEquals("12:00 AM", stored.getEnrouteTime());
        assertEquals("01:45 AM", stored.getOnSiteTime());
        // Travel runs from en route to on site: 12:00 AM to 01:45 AM is 1 h 45 min, stored as
        // 1.75.
        assertEquals("1.75", stored.getTravelHours());
        assertEquals("1", stored.getIsEdited());

        // Clearing from the menu asks to confirm first.
        shadowOf(activity).clickMenuItem(R.id.clear_enroute);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", db().getTicket(4001).getEnrouteTime());
        // Reopened from the stored ticket, only en route is empty; on site kept its time.
        open(4001, 0);
        assertEquals("", text(0, R.id.enroute_time));
        assertEquals("01:45 AM", text(0, R.id.onsite_time));
        shadowOf(activity).clickMenuItem(R.id.clear_onsite);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", db().getTicket(4001).getOnSiteTime());
    }

    @Test
    public void stampsGoUpWithTheTicketOnlyWhenTheCompanyUpdatesServerTimes() throws Exception {
        // This test needs the server answering, so it is started again and stopped in finally.
        startServer(seed(GROUP_AND_MULTI_TRAVEL));
        try {
            open(4001, 0);
            // reqLast on the app instance is cleared so the stamp below can be checked against it.
            ReflectionHelpers.setField(TFM3App.getInstance(), "reqLast", null);
            click(0, R.id.buttonEnroute); // off: nothing is sent
            assertNull(ReflectionHelpers.getField(TFM3App.getInstance(), "reqLast"));

            // The setting is stored as the string "true", not as a boolean.
            prefs().edit().putString(SettingsActivity.UPDATE_SERVER_TIMES, "true").commit();
            open(4001, 0);
            click(0, R.id.buttonOnSite);
            String enRoute = text(0, R.id.enroute_time), onSite = text(0, R.id.onsite_time);
            // Waits until the server's copy of 4001 carries the on-site time the screen shows.
            assertTrue(idleUntil(() -> onSite.equals(server.ticket(4001).get("TimeOnSite"))));
            assertEquals(enRoute, server.ticket(4001).get("TimeEnRoute")); // the ticket as it stands
            // The upload leaves the ticket's syncComplete flag at 0.
            assertEquals(0, db().getTicket(4001).getSyncComplete());
        } finally {
            server.stop();
        }
    }

    @Test
    public void detailPageEditsScopeAndChangesTheUnitOrGroup() throws Exception {
        setFlags(SettingsActivity.EDIT_SCOPE_OF_WORK);
        open(4002, 0);
        EditText scope = page(0).findViewById(R.id.edit_scope_of_work);
        // The done action on the keyboard saves the scope at once, without a pause.
        scope.setText("Quarterly PM and belts");
        scope.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Quarterly PM and belts", db().getTicket(4002).getScopeOfWork());

        // Picking a group sets it and empties the unit; picking a unit then empties the group and
        // stores unit and serial, so only one of the two is kept.
        chooseUnit("Unit Group: Roof");
        Ticket stored = db().getTicket(4002);
        assertEquals("Roof", stored.getUnitGroup());
        assertEquals("", stored.getUnit());
        chooseUnit("RTU-1: Roof unit 1\nSerial: SN1001");
        stored = db().getTicket(4002);
        assertEquals("", stored.getUnitGroup());
        assertEquals("RTU-1", stored.getUnit());
        assertEquals("SN1001", stored.getUnitSerial());

        open(4002, 0);
        assertEquals("Quarterly PM and belts", ((TextView) page(0).findViewById(R.id.edit_scope_of_work)).getText().toString());
        assertEquals("RTU-1: Roof unit 1\nSerial: SN1001", text(0, R.id.unitID));
        // The unit detail screen opens on page 0 with the ticket now carrying RTU-1.
        click(0, R.id.viewUnitDetail);
        Intent unit = started(activity, UnitDetailActivity.class);
        assertEquals("RTU-1", ((Ticket) unit.getSerializableExtra("Ticket")).getUnit());
        assertEquals(0, unit.getIntExtra("tab", -1));
    }

    @Test
    public void detailPageShowsJobTfmCustom2ByItsOwnSetting() throws Exception {
        // Only the custom-2 setting is on, so custom 1 stays hidden while custom 2 shows.
        setFlags(SettingsActivity.PREF_DISPLAY_JOB_TFM_CUSTOM2);
        open(4001, 0);
        assertEquals(View.GONE, page(0).findViewById(R.id.ll_job_tfm_custom_1).getVisibility());
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.ll_job_tfm_custom_2).getVisibility());
    }

    @Test
    public void detailPageCallsMapsAndShowsTheDispatchAlert() throws Exception {
        // Calling and mapping are string settings, dispatch alerts a boolean one.
        prefs().edit().putString(SettingsActivity.USE_CONTACT_CALLING, "true").putString(SettingsActivity.USE_ADDRESS_MAPPING, "true")
                .putBoolean(SettingsActivity.PREF_DISPLAY_DISPATCH_ALERTS, true).commit();
        open(4003, 0);
        click(0, R.id.buttonCallAccount);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Calling dials the account's phone number.
        assertEquals("tel:5550102", call.getDataString());
        click(0, R.id.buttonMapAccount);
        // The map intent carries a geo query for the account's address, compared after URL
        // decoding.
        assertEquals("geo:0,0?q=40 Mill Rd Chatham IL, 62629", Uri.decode(shadowOf(activity).getNextStartedActivity().getDataString()));
        assertEquals("Dispatch Alert!", text(0, R.id.ticket_alerts));
        // The alert label opens a dialog with the alert's text.
        click(0, R.id.ticket_alerts);
        assertTrue(dialogText(), dialogText().contains("Safety: Hard hats required"));
    }

    @Test
    public void hostMenuOpensTheTicketsScreensAndTheScreenComesBackWithoutExtras() throws Exception {
        // Opens 4003 on page 2, the page the audit screen must receive.
        open(4003, 2);
        Object[][] items = {{R.id.action_checkLists, TicketAuditActivity.class}, {R.id.action_pictures, TicketPictureActivity.class},
                {R.id.action_serviceCodes, ServiceCodeActivity.class}, {R.id.action_inventory, ListInventoryActivity.class},
                {R.id.action_sync, SyncActivityV2.class}, {R.id.action_settings, GroupSettingsActivity.class},
                {R.id.action_help, HelpActivity.class}, {android.R.id.home, ListTicketsActivity.class}};
        for (Object[] item : items) {
            shadowOf(activity).clickMenuItem((Integer) item[0]);
            Intent next = started(activity, (Class<?>) item[1]);
            // Checklists get the page index, service codes the ticket and inventory the ticket id
            // as a long.
            if (item[1] == TicketAuditActivity.class) assertEquals(2, next.getIntExtra("tab", -1));
            if (item[1] == ServiceCodeActivity.class) assertEquals(4003, ((Ticket) next.getSerializableExtra("Ticket")).getTs_id());
            if (item[1] == ListInventoryActivity.class) assertEquals(4003, next.getLongExtra("TICKET_ID", 0));
        }
        controller.pause();
        activity = Robolectric.buildActivity(TicketDetailActivity.class).setup().get(); // as DrawPicActivity's Up does
        // Built with no extras, the screen still comes back on 4003 at page 2, the ticket and page
        // of the screen paused above.
        assertEquals(4003, activity.getTicket().getTs_id());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void unitDetailShowsTheUnitWithItsDetailsOrEveryUnitOfTheGroup() throws Exception {
        open(4001, 4);
        shadowOf(activity).clickMenuItem(R.id.action_unitDetail);
        // The unit screen is built from the intent the ticket screen started.
        ActivityController<UnitDetailActivity> unit = Robolectric.buildActivity(UnitDetailActivity.class,
                started(activity, UnitDetailActivity.class)).setup();
        String shown = unitDetails(unit.get());
        // Each expected line of the unit's details, with custom info indented under its heading.
        for (String line : new String[]{"\nUnit: RTU-1\n", "Description: Roof unit 1\n", "Serial: SN1001\n", "Manufacturer: AirCo\n",
                "Custom Info: ", "    Filter size: 20x25x2\n", "    Belt: A42\n"}) assertTrue(shown, shown.contains(line));
        // A ticket with a unit and no group shows no group line.
        assertFalse(shown, shown.contains("Unit Group"));
        // Up returns to the ticket screen on 4001 at page 4.
        shadowOf(unit.get()).clickMenuItem(android.R.id.home);
        Intent back = started(unit.get(), TicketDetailActivity.class);
        assertEquals(4001, ((Ticket) back.getSerializableExtra("Ticket")).getTs_id());
        assertEquals(4, back.getIntExtra("tab", -1));
        unit.pause(); // without extras the screen comes back to the ticket it saved
        assertEquals(shown, unitDetails(Robolectric.buildActivity(UnitDetailActivity.class).setup().get()));

        // With a group and no unit, the screen lists the group heading and every unit in it, here
        // RTU-1 and RTU-2.
        db().updateUnitGroup(4002, "Roof");
        Intent group = new Intent(app(), UnitDetailActivity.class).putExtra("Ticket", db().getTicket(4002)).putExtra("tab", 0);
        shown = unitDetails(Robolectric.buildActivity(UnitDetailActivity.class, group).setup().get());
        assertTrue(shown, shown.startsWith("Unit Group: Roof\n") && shown.contains("Unit: RTU-1\n") && shown.contains("Unit: RTU-2\n"));
    }

    @Test
    public void hoursPageTakesTimesAndTheDateThroughThePickers() throws Exception {
        prefs().edit().putBoolean(SettingsActivity.LOCK_TIME_STAMPS, true) // empty times open the picker
                .putBoolean(SettingsActivity.PREF_RESTRICT_TIME_STAMPS_TO_REAL, false).commit();
        open(4001, 4);
        // Each empty stamp opens the picker; the break is picked after completion, out of time
        // order.
        click(4, R.id.buttonEnroute);
        pickTime(8, 0);
        click(4, R.id.buttonOnSite);
        pickTime(8, 30);
        click(4, R.id.buttonComplete);
        pickTime(10, 45);
        click(4, R.id.buttonBreakStart);
        pickTime(9, 0);
        click(4, R.id.buttonBreakEnd);
        pickTime(9, 30);
        Ticket stored = db().getTicket(4001);
        assertEquals("08:00 AM|08:30 AM|10:45 AM|09:00 AM|09:30 AM", stored.getEnrouteTime() + "|" + stored.getOnSiteTime()
                + "|" + stored.getCompletedTime() + "|" + stored.getBreakStart() + "|" + stored.getBreakEnd());
        // Setting the completed time also stamps today's completed date.
        assertEquals(TSFunction.getCurrentDate(app()), stored.getCompletedDate());
        // Travel from 08:00 to 08:30 is 0.5; labor from 08:30 to 10:45 is 2.25, not reduced by the
        // 0.5 break; the total 2.75 adds labor and travel.
        assertEquals("0.5", stored.getTravelHours());
        assertEquals("2.25", stored.getLaborHours());
        assertEquals("Lbr: 2.25 Brk: 0.5  Trav: 0.5  [Ttl: 2.75]", text(4, R.id.total_hours));

        click(4, R.id.buttonCompleteDate); // set: confirm, then the date picker
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        idle();
        // The date picker is set and confirmed through its positive button; the date is stored as
        // MM/dd/yyyy.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, Calendar.MARCH, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03/09/2026", db().getTicket(4001).getCompletedDate());

        // Reopened, the page shows the stored break end and completed date.
        open(4001, 4);
        assertEquals("09:30 AM", text(4, R.id.break_end));
        assertEquals("03/09/2026", text(4, R.id.complete_date));
        // Clearing the break empties both break stamps after confirmation.
        shadowOf(activity).clickMenuItem(R.id.clear_break);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", db().getTicket(4001).getBreakStart() + db().getTicket(4001).getBreakEnd());
    }

    @Test
    public void hoursPageKeepsAPickedCompletedTimeFromPrecedingOnSite() throws Exception {
        prefs().edit().putBoolean(SettingsActivity.LOCK_TIME_STAMPS, true)
                .putBoolean(SettingsActivity.PREF_RESTRICT_TIME_STAMPS_TO_REAL, false).commit();
        open(4001, 4);
        click(4, R.id.buttonOnSite);
        pickTime(8, 30);
        click(4, R.id.buttonComplete);
        pickTime(7, 0); // before on site: on site is taken instead
        Ticket stored = db().getTicket(4001);
        // The completed time takes the on-site time, so labor from 08:30 to 08:30 is 0.0.
        assertEquals("08:30 AM", stored.getCompletedTime());
        assertEquals("0.0", stored.getLaborHours());
    }

    @Test
    public void hoursPageSavesEachHoursFieldAndTheTotal() throws Exception {
        // Downtime is a string setting; the other hours fields are boolean flags.
        prefs().edit().putString(SettingsActivity.USE_DOWNTIME, "true").commit();
        setFlags(SettingsActivity.USE_OVERTIME, SettingsActivity.PREF_USE_NT_TIME, SettingsActivity.PREF_USE_DT_TIME, SettingsActivity.PREF_USE_REGTRAV_TIME,
                SettingsActivity.PREF_USE_OTTRAV_TIME, SettingsActivity.PREF_USE_NTTRAV_TIME, SettingsActivity.PREF_USE_DTTRAV_TIME);
        // Field ids and the values typed into them, index for index.
        int[] fields = {R.id.hours, R.id.travelHours, R.id.ending_mileage, R.id.downtime, R.id.overtime, R.id.onepointseven,
                R.id.doubletime, R.id.regTrav, R.id.OTTrav, R.id.NTTrav, R.id.DTTrav};
        String[] values = {"2", "0.5", "1234", "1", "1.5", "0.25", "0.75", "0.5", "0.25", "0.25", "0.5"};
        open(4001, 4);
        for (int i = 0; i < fields.length; i++) {
            EditText field = page(4).findViewById(fields[i]);
            // Each field must be visible, showing that its setting took effect.
            assertEquals(View.VISIBLE, field.getVisibility());
            field.setText(values[i]);
        }
        ((EditText) page(4).findViewById(R.id.hours)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action on the hours field saves labor hours alone.
        assertEquals("2", db().getTicket(4001).getLaborHours());
        controller.pause(); // the rest is saved when the page pauses
        Ticket t = db().getTicket(4001);
        assertEquals(String.join(",", values), String.join(",", t.getLaborHours(), t.getTravelHours(), t.getEndingMileage(),
                t.getDowntime(), t.getOvertime(), t.getNtTime(), t.getDoubleTime(), t.getRegTrav(), t.getOvertimeTrav(),
                t.getNtTrav(), t.getDoubleTimeTrav()));
        // Labor 4.5 is 2 regular + 1.5 overtime + 0.25 + 0.75; travel 2.0 is 0.5 + 0.5 + 0.25 +
        // 0.25 + 0.5; the total of 6.5 leaves out the mileage and the 1 of downtime.
        assertEquals("6.5", t.getTotalHours());
        open(4001, 4);
        assertEquals("Lbr: 4.5  Trav: 2.0  [Ttl: 6.5]", text(4, R.id.total_hours));
        assertEquals("0.25", text(4, R.id.NTTrav));
    }

    @Test
    public void hoursPageMarksWorkCompleteAndReadyToSyncWithAFollowUp() throws Exception {
        setFlags(SettingsActivity.REQUIRE_LABOR_HOURS, SettingsActivity.CREATE_FOLLOW_UP_TICKETS);
        // Comments are set so the follow-up note can be seen appended after two spaces.
        db().updateTechComments(4002, "Belt worn");
        open(4002, 4);
        CheckBox complete = page(4).findViewById(R.id.checkBoxComplete);
        CheckBox ready = page(4).findViewById(R.id.checkBoxReadyToSync);
        // Work complete is saved on each click, on and off.
        complete.performClick();
        assertEquals(1, db().getTicket(4002).getWorkComplete());
        complete.performClick();
        assertEquals(0, db().getTicket(4002).getWorkComplete());
        ready.performClick(); // no labor hours: refused and unchecked
        assertFalse(ready.isChecked());
        assertTrue(dialogText(), dialogText().contains("Labor Hours"));
        assertEquals(0, db().getTicket(4002).getReadyToSync());

        // Hours saved through the done action let the mark succeed.
        EditText hours = page(4).findViewById(R.id.hours);
        hours.setText("1");
        hours.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ready.performClick();
        assertEquals(1, db().getTicket(4002).getReadyToSync());
        // Marking prompts for a follow-up; accepting opens NewTicketActivity on 4002 and appends
        // the note to the comments.
        assertTrue(dialogText().contains(activity.getString(R.string.prompt_ticket_followUp_msg)));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4002, ((Ticket) started(activity, NewTicketActivity.class).getSerializableExtra("Ticket")).getTs_id());
        assertEquals("Belt worn  *Follow-Up Ticket Created By Tech*", db().getTicket(4002).getComments());
        // Reopened, the ready box reads the stored mark.
        open(4002, 4);
        assertTrue(((CheckBox) page(4).findViewById(R.id.checkBoxReadyToSync)).isChecked());
    }

    @Test
    public void miscPageSavesCommentsExpensesAndCustomFields() throws Exception {
        setFlags(SettingsActivity.USE_TOLL_EXPENSE, SettingsActivity.USE_ZONE_EXPENSE, SettingsActivity.USE_OTHER_EXPENSE,
                SettingsActivity.PREF_DISPLAY_CHARGEABLE);
        // For i from 1 to 10 this sets custom 01 to 10 and tfmcustom 0(i+1)/2, so i = 1 and 2 both
        // set 01 and i = 9 and 10 set 05, covering tfmcustom 01 to 05.
        for (int i = 1; i <= 10; i++) setFlags(String.format("PREF_DISPLAY_TICKET_CUSTOM_%02d", i), "PREF_DISPLAY_TICKET_TFMCUSTOM_0" + (i + 1) / 2);
        open(4003, 2);
        // Text field ids and the values typed into them, index for index.
        int[] texts = {R.id.comments, R.id.tollExpense, R.id.zoneExpense, R.id.otherExpense, R.id.ticket_custom1, R.id.ticket_custom2,
                R.id.ticket_custom3, R.id.ticket_custom4, R.id.ticket_custom5, R.id.ticket_tfmcustom1, R.id.ticket_tfmcustom2, R.id.ticket_tfmcustom3};
        String[] values = {"Door code 1234", "4.5", "12", "3.25", "PO-77", "c2", "c3", "c4", "c5", "t1", "t2", "t3"};
        for (int i = 0; i < texts.length; i++) ((EditText) page(2).findViewById(texts[i])).setText(values[i]);
        int[] boxes = {R.id.checkBoxCharge, R.id.ticket_custom6, R.id.ticket_custom7, R.id.ticket_custom8, R.id.ticket_custom9,
                R.id.ticket_custom10, R.id.ticket_tfmcustom4, R.id.ticket_tfmcustom5};
        // Check boxes are saved on each click, before any pause; chargeable reads 0 after its
        // click and the others read 1.
        for (int id : boxes) page(2).findViewById(id).performClick();
        Ticket t = db().getTicket(4003);
        assertEquals("0|1|1|1|1|1|1|1", t.getChargeable() + "|" + t.getCustom06() + "|" + t.getCustom07() + "|" + t.getCustom08()
                + "|" + t.getCustom09() + "|" + t.getCustom10() + "|" + t.getTfmCustom4() + "|" + t.getTfmCustom5());
        controller.pause(); // text fields are saved when the page pauses
        t = db().getTicket(4003);
        assertEquals(String.join("|", values), String.join("|", t.getComments(), t.getTollExpense(), t.getZoneExpense(),
                t.getOtherExpense(), t.getCustom01(), t.getCustom02(), t.getCustom03(), t.getCustom04(), t.getCustom05(),
                t.getTfmCustom1(), t.getTfmCustom2(), t.getTfmCustom3()));
        // Reopened, the text and box values come back from the stored ticket.
        open(4003, 2);
        assertEquals("PO-77", text(2, R.id.ticket_custom1));
        assertFalse(((CheckBox) page(2).findViewById(R.id.checkBoxCharge)).isChecked());
        assertTrue(((CheckBox) page(2).findViewById(R.id.ticket_tfmcustom5)).isChecked());
    }

    @Test
    public void miscPageLocksTheCustomCheckBoxesOfASyncedTicket() throws Exception {
        // Shows custom boxes 06 to 10 and tfmcustom 04 and 05.
        for (int i = 6; i <= 10; i++) setFlags(String.format("PREF_DISPLAY_TICKET_CUSTOM_%02d", i));
        setFlags("PREF_DISPLAY_TICKET_TFMCUSTOM_04", "PREF_DISPLAY_TICKET_TFMCUSTOM_05");
        db().updateSyncState(4003, 1);
        open(4003, 2);
        for (int id : new int[]{R.id.ticket_custom6, R.id.ticket_custom7, R.id.ticket_custom8, R.id.ticket_custom9,
                R.id.ticket_custom10, R.id.ticket_tfmcustom4, R.id.ticket_tfmcustom5}) {
            // The resource entry name is the failure message, naming any box still enabled.
            assertFalse(activity.getResources().getResourceEntryName(id), page(2).findViewById(id).isEnabled());
        }
    }

    @Test
    public void miscPageAddsAndDeletesTheTechSignature() throws Exception {
        setFlags(SettingsActivity.USE_TECH_SIGNATURE);
        open(4001, 2);
        click(2, R.id.buttonAddTechSignature);
        // The add button starts DrawPicActivity; its result is fed back as if drawn.
        Intent draw = started(activity, DrawPicActivity.class);
        // A real PNG of 40 by 20 pixels, so the stored bytes can be compared exactly.
        byte[] png = png();
        // The image comes back in the BitmapBytes extra and is stored unchanged as the tech
        // signature.
        shadowOf(activity).receiveResult(draw, Activity.RESULT_OK, new Intent().putExtra("BitmapBytes", png));
        assertArrayEquals(png, db().getTicket(4001).getTechSignature());
        open(4001, 2);
        // Reopened with a stored signature, the image shows.
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.techSignature).getVisibility());
        // Deleting asks to confirm, then the add button shows again.
        click(2, R.id.buttonDeleteTechSignature);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(db().getTicket(4001).getTechSignature());
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.buttonAddTechSignature).getVisibility());
    }

    @Test
    public void signaturePageDrawsSavesNamesAndDeletesTheSignature() throws Exception {
        open(4001, 6);
        assertFalse("swiping stays off while the canvas is open", pagingEnabled());
        // A stroke on the canvas, then saved from the menu.
        draw();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Waits until the signature is stored and the canvas is replaced by an image of it.
        assertTrue(idleUntil(() -> db().getTicket(4001).getSignature() != null && signatureArea().getChildAt(0) instanceof ImageView));
        EditText signer = page(6).findViewById(R.id.sigText);
        signer.setText("Pat Lee");
        // The signer's name is saved by the done action.
        signer.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Pat Lee", db().getTicket(4001).getSignatureText());

        open(4001, 6);
        assertTrue(signatureArea().getChildAt(0) instanceof ImageView);
        assertEquals("Pat Lee", text(6, R.id.sigText));
        // Deleting clears the stored signature and brings the canvas back in place of the image.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(db().getTicket(4001).getSignature());
        assertFalse(signatureArea().getChildAt(0) instanceof ImageView);

        draw(); // unsaved strokes are saved when the page is left
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(5, false);
        // Leaving for page 5 without animation saves the strokes and turns swiping back on.
        assertTrue(idleUntil(() -> db().getTicket(4001).getSignature() != null));
        assertTrue(pagingEnabled());
    }

    @Test
    public void historyPageListsSearchesSortsAndOpensTheAccountHistory() throws Exception {
        open(4001, 1);
        ListView list = page(1).findViewById(R.id.list);
        // The history loads after the page opens, so the test waits for its adapter.
        assertTrue(idleUntil(() -> list.getAdapter() != null));
        assertEquals("[3901, 3902]", history(list).toString()); // account A100, latest completed first
        ((EditText) page(1).findViewById(R.id.searchCriteria)).setText("belt");
        // Searching "belt" keeps 3902 only; clearing brings both back.
        reload(list, () -> click(1, R.id.buttonSearch));
        assertEquals("[3902]", history(list).toString());
        reload(list, () -> click(1, R.id.buttonClear));
        assertEquals("[3901, 3902]", history(list).toString());
        activity.openContextMenu(list);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sort item is found by its id rather than by its position in the menu.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (((MenuItem) menu.getListView().getItemAtPosition(i)).getItemId() == R.id.sort_cdate_asc) {
                final int pos = i;
                reload(list, () -> menu.getListView().performItemClick(null, pos, pos));
            }
        }
        assertEquals("[3902, 3901]", history(list).toString());
        // The choice is stored under THISTORY_LIST_SORT_ORDER.
        assertEquals("completedDateSort ASC ", prefs().getString("THISTORY_LIST_SORT_ORDER", null));
        // Row 1 is 3901 after the ascending sort; it opens with the history, the ticket and page
        // 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = started(activity, TicketHistoryActivity.class);
        assertEquals(3901, ((TicketHistory) opened.getSerializableExtra("TicketHistory")).getTs_id());
        assertEquals(4001, ((Ticket) opened.getSerializableExtra("Ticket")).getTs_id());
        assertEquals(1, opened.getIntExtra("tab", -1));
    }

    private static void setFlags(String... keys) {
        // Each key is committed as true in its own edit.
        for (String key : keys) prefs().edit().putBoolean(key, true).commit();
    }

    /** Opens the ticket screen on the stored ticket at a page, as the list does (the one open before is paused). */
    private void open(long ticketId, int tab) throws Exception {
        // Pausing and stopping the previous screen first runs its pause-time saving.
        if (controller != null) controller.pause().stop();
        TFM3App.getTSPrefs(true); // the settings as the test left them
        // The ticket is read fresh from the database, so the screen shows what earlier steps
        // stored.
        Intent intent = new Intent(app(), TicketDetailActivity.class).putExtra("Ticket", db().getTicket(ticketId)).putExtra("tab", tab);
        controller = Robolectric.buildActivity(TicketDetailActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private View page(int tab) {
        // Pages are fragments tagged TICKET_PAGE_ plus their index; the page must have been
        // created for its fragment to be found.
        return activity.getSupportFragmentManager().findFragmentByTag("TICKET_PAGE_" + tab).getView();
    }

    private String text(int tab, int id) {
        return ((TextView) page(tab).findViewById(id)).getText().toString();
    }

    private static String unitDetails(UnitDetailActivity a) {
        return ((TextView) a.findViewById(R.id.unitDetails)).getText().toString();
    }

    private void click(int tab, int id) {
        // idle() follows each click so the dialogs or screens it opens exist before the test reads
        // them.
        page(tab).findViewById(id).performClick();
        idle();
    }

    private void pickTime(int hour, int minute) {
        // The first idle lets the picker appear, so the latest dialog is that picker.
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Change Unit: confirm, then the row of the unit picker that reads as given. */
    private void chooseUnit(String row) throws Exception {
        click(0, R.id.buttonChangeUnit);
        // Changing the unit asks to confirm before the unit list appears.
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < units.getCount(); i++) {
            // Each row is read through getUnitInfo and matching rows are clicked; if none matches,
            // the check below fails.
            if (TSFunction.getUnitInfo((com.ai.totalservice.mobile.aitfm01.model.Unit) units.getItemAtPosition(i), null, app()).equals(row)) {
                units.performItemClick(null, i, i);
            }
        }
        idle();
        assertEquals(row, text(0, R.id.unitID));
    }

    private RelativeLayout signatureArea() {
        return page(6).findViewById(R.id.Rel);
    }

    private void draw() {
        View canvas = signatureArea().getChildAt(0);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // One stroke through three points inside the canvas.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 140, 30, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 140, 30, 0));
    }

    private boolean pagingEnabled() throws Exception {
        // pagingEnabled is a private field of the pager class, read by reflection.
        Field f = TicketDetailActivity.TicketViewPager.class.getDeclaredField("pagingEnabled");
        f.setAccessible(true);
        return f.getBoolean(activity.findViewById(R.id.pager));
    }

    /**
     * Unlike the list test's wait, this one checks only for a new adapter object, not for a
     * progress bar.
     */
    private static void reload(ListView list, Runnable action) throws Exception {
        ListAdapter before = list.getAdapter();
        action.run();
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter() != before));
    }

    private static List<Long> history(ListView list) {
        List<Long> ids = new ArrayList<>();
        // Ids of the history rows in shown order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((TicketHistory) list.getAdapter().getItem(i)).getTs_id());
        return ids;
    }

    private static byte[] png() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is ignored for PNG, which is lossless.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
