/*
 * Robolectric tests drive the new-ticket screen as a user would: an account is picked through the
 * account list, a unit through a dialog, a time and a date through dialogs, a scope is typed, and
 * the ticket is saved through the menu. Each test then checks the record held by the fixture's
 * stub server and the local database copy. A follow-up ticket is also raised from another ticket's
 * hours page, and saves are refused when the scope, the account or the server is missing. The
 * helpers find layout buttons by their text, wait for the "Created" dialog and reach the
 * calendar's listener by reflection.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** New ticket: account, unit, schedule, scope, save through /CreateTicket; refusals; clear. */
@RunWith(RobolectricTestRunner.class)
public class NewTicketTest {

    @Before
    public void setUp() throws Exception {
        // The fixture is reset before the stub server starts from the seed file, so no state is
        // carried over from an earlier test.
        reset();
        startServer("stubs/seed.json");
        // The flags are OR-ed together, so one call asks for all five kinds of data.
        load(TICKETS | ACCOUNTS | UNITS | CODES | INVENTORY);
    }

    @After
    public void tearDown() {
        // The server is stopped after every test so that the next setUp can start a fresh one.
        server.stop();
    }

    @Test
    public void pickAccountUnitDateTimeTypeScopeAndSaveCreatesTheTicket() throws Exception {
        // Opened as the ticket list's action_add does (the licence refusal blocks that menu).
        NewTicketActivity nt = start(new Intent(app(), NewTicketActivity.class));
        // The button only starts ListAccountsActivity; the test builds that activity itself from
        // the captured intent.
        nt.findViewById(R.id.buttonGetAccounts).performClick();
        Intent pick = shadowOf(nt).getNextStartedActivity();
        ListAccountsActivity la = Robolectric.buildActivity(ListAccountsActivity.class, pick).setup().get();
        final ListView accounts = la.findViewById(R.id.list);
        // The account list fills after the screen is set up, so the test waits until it has rows
        // before clicking one.
        idleUntil(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0);
        accounts.performItemClick(null, 0, 0); // "Lobby" (A100) sorts first
        // The account list answers by starting NewTicketActivity again with the chosen account, so
        // the test rebuilds the screen from that intent.
        nt = start(shadowOf(la).getNextStartedActivity());
        assertTrue(text(nt, R.id.account).startsWith("Lobby\n2 Elm St Springfield"));

        tap(nt, R.string.button_select_unit);
        // The unit picker is a dialog, and position 1 is the second of the two units it lists.
        ListView units = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, units.getAdapter().getCount());
        units.performItemClick(null, 1, 0);
        assertTrue(text(nt, R.id.unitID).contains("RTU-2"));

        tap(nt, R.string.button_set_time);
        // A condition that is already true only lets pending work run before the time picker
        // fragment is looked up.
        idleUntil(() -> true);
        DialogFragment f = (DialogFragment) nt.getFragmentManager().findFragmentByTag("timePicker");
        TimePickerDialog tp = (TimePickerDialog) f.getDialog();
        tp.updateTime(14, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        // 14:30 is shown in 12-hour form, so it reads "02:30 PM".
        assertEquals("02:30 PM", text(nt, R.id.schedule_time));

        // Using next year keeps the chosen day ahead of today whatever the run date.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(nt, R.string.button_set_date);
        AlertDialog dd = ShadowAlertDialog.getLatestAlertDialog();
        CalendarView cal = dd.findViewById(R.id.calendarView);
        Calendar day = Calendar.getInstance();
        day.set(year, Calendar.MARCH, 15);
        cal.setDate(day.getTimeInMillis());
        // Calling the listener directly reproduces what a tap on a day delivers. Calendar.MARCH is
        // month 2 counted from 0, and the screen shows it as "03".
        dateChangeListener(cal).onSelectedDayChange(cal, year, Calendar.MARCH, 15);
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertEquals("03/15/" + year, text(nt, R.id.schedule_date));

        ((EditText) nt.findViewById(R.id.scope)).setText("Noisy compressor");
        // save returns the ticket number it parses from the confirmation dialog's title.
        long id = save(nt);

        Map<String, Object> st = server.ticket(id);
        assertEquals("A100", st.get("AccountID"));
        assertEquals("RTU-2", st.get("UnitID"));
        assertEquals("Noisy compressor", st.get("ScopeOfWork"));
        Ticket local = db().getTicket(id);
        assertEquals("Noisy compressor", local.getScopeOfWork());
        assertEquals("RTU-2", local.getUnit());
        // The local record joins the date and the time and adds seconds: "03/15/<year> 02:30:00
        // PM".
        assertEquals("03/15/" + year + " 02:30:00 PM", local.geteDate());
        // saved: the form is cleared
        assertEquals("", text(nt, R.id.scope));
        // Clearing after a save also drops the chosen account, not only the text fields.
        assertEquals("", text(nt, R.id.account));
    }

    @Test
    public void theScheduleDateIsTheDayTappedOnTheCalendar() throws Exception {
        NewTicketActivity nt = start(new Intent(app(), NewTicketActivity.class));
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(nt, R.string.button_set_date);
        AlertDialog dd = ShadowAlertDialog.getLatestAlertDialog();
        CalendarView cal = dd.findViewById(R.id.calendarView);
        // the listener hears of the tap before the calendar's own date follows it
        dateChangeListener(cal).onSelectedDayChange(cal, year, Calendar.MARCH, 15);
        // The calendar's own date was never set here, so the shown date can only come from the
        // listener's arguments.
        dd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertEquals("03/15/" + year, text(nt, R.id.schedule_date));
    }

    @Test
    public void followUpFromATicketCarriesItsAccountAndRefersToIt() throws Exception {
        // The follow-up offer depends on this setting, and commit writes it synchronously before
        // any screen is built.
        prefs().edit()
                .putBoolean(SettingsActivity.CREATE_FOLLOW_UP_TICKETS, true).commit();
        TFM3App.getTSPrefs(true);
        Ticket open = db().getTicket(4001);
        // the hours page of the ticket: ready to sync with the work not complete offers a follow-up
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent(app(), TicketDetailActivity.class)
                        .putExtra("Ticket", open).putExtra("tab", 4)).setup().get();
        // Tab 4 is the hours page, and its fragment carries the tag "TICKET_PAGE_4".
        View hours = detail.getSupportFragmentManager().findFragmentByTag("TICKET_PAGE_4").getView();
        EditText labor = hours.findViewById(R.id.hours); // labour hours are required by default
        labor.setText("1.5");
        // The IME done action makes the screen take the typed hours before the ready-to-sync box
        // is ticked.
        labor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        hours.findViewById(R.id.checkBoxReadyToSync).performClick();
        // Confirming this dialog makes the detail screen start NewTicketActivity for the
        // follow-up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        NewTicketActivity nt = start(shadowOf(detail).getNextStartedActivity());
        assertTrue(text(nt, R.id.scope).startsWith("Follow up on Ticket #4001 No heat on 2nd floor"));
        long id = save(nt);

        Map<String, Object> st = server.ticket(id);
        assertEquals("A100", st.get("AccountID"));
        assertEquals("RTU-1", st.get("UnitID"));
        // The scope carries the referenced ticket's number and then a space before the rest of the
        // text.
        assertTrue(((String) st.get("ScopeOfWork")).startsWith("Follow up on Ticket #4001 "));
        assertEquals("A100", db().getTicket(id).getAccountId());
        // The source ticket stays marked ready to sync, with the value 1.
        assertEquals(1, db().getTicket(4001).getReadyToSync());
    }

    @Test
    public void saveIsRefusedWithoutScopeOrAccountOrServerAndClearDropsTheForm() throws Exception {
        int before = tickets();
        Intent withB200 = new Intent(app(), NewTicketActivity.class)
                .putExtra("Account", db().getAccountByAccountID("B200"));
        NewTicketActivity nt = start(withB200);
        // The account is present but the scope is empty, so the scope check comes first.
        shadowOf(nt).clickMenuItem(R.id.action_save);
        assertRefused(R.string.scope_required);

        ((EditText) nt.findViewById(R.id.scope)).setText("Check cooler");
        // Clear empties both the scope and the account, so the next save is refused for the
        // missing account.
        shadowOf(nt).clickMenuItem(R.id.action_clearScreen);
        assertEquals("", text(nt, R.id.scope));
        assertEquals("", text(nt, R.id.account));
        shadowOf(nt).clickMenuItem(R.id.action_save);
        assertRefused(R.string.account_required);

        // no server: the failure is shown and the form stays
        prefs().edit()
                .putString(SettingsActivity.WEBSERVICE_URL, "http://127.0.0.1:1").commit();
        // The same intent is reused, so any account or scope on the new screen comes from saved
        // state and not from the test.
        nt = start(withB200);
        assertEquals("", text(nt, R.id.scope)); // the clear reached the saved form too
        ((EditText) nt.findViewById(R.id.scope)).setText("Check cooler");
        shadowOf(nt).clickMenuItem(R.id.action_save);
        // The failure text is in the dialog's body rather than its title, so the whole view tree
        // is searched for it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Problem creating ticket"));
        assertEquals("Check cooler", text(nt, R.id.scope));
        // The server still holds as many tickets as before, so the failed save created nothing.
        assertEquals(before, tickets());
    }

    private static NewTicketActivity start(Intent i) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(NewTicketActivity.class, i).setup().get();
    }

    /** Saves through the menu and waits for the "Ticket #N Created" answer; returns N. */
    private static long save(NewTicketActivity nt) throws Exception {
        shadowOf(nt).clickMenuItem(R.id.action_save);
        // The lambda cannot assign a local variable, so the title is passed out through a
        // one-element array.
        final String[] title = new String[1];
        idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // No dialog yet gives "", which does not end with " Created", so the wait goes on.
            title[0] = d == null ? "" : String.valueOf(shadowOf(d).getTitle());
            return title[0].endsWith(" Created");
        });
        // Dropping every non-digit turns "Ticket #4005 Created" into "4005".
        return Long.parseLong(title[0].replaceAll("\\D", ""));
    }

    private void assertRefused(int titleRes) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(titleRes), shadowOf(d).getTitle().toString());
        // The dialog is dismissed so the screen is free for the next step.
        d.dismiss();
    }

    private int tickets() {
        // Counts the rows in the "tickets" list of the stub server's "DEMO" database.
        return ((List<?>) server.database("DEMO").get("tickets")).size();
    }

    private static boolean shows(View v, String text) {
        // The search is depth-first and needs an exact match of the whole text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the layout button showing the text (these buttons bind their handler in the layout). */
    private static void tap(Activity a, int textRes) {
        // Only direct children of the layout are searched, so a button nested deeper is never
        // found and the test fails.
        ViewGroup root = a.findViewById(R.id.linearLayoutNewTicket);
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(a.getString(textRes))) {
                v.performClick();
                return;
            }
        }
        fail("no button " + a.getString(textRes));
    }

    /** The listener the screen set on the calendar: what a tap on a day calls. */
    private static CalendarView.OnDateChangeListener dateChangeListener(CalendarView cal) throws Exception {
        // CalendarView keeps its state in a delegate object, and the listener is stored on that
        // delegate rather than on the view.
        Field d = CalendarView.class.getDeclaredField("mDelegate");
        d.setAccessible(true);
        Object delegate = d.get(cal);
        // The listener field may be declared on a superclass of the delegate, so the search walks
        // up the class chain until the class is null.
        for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field l = c.getDeclaredField("mOnDateChangeListener");
                l.setAccessible(true);
                return (CalendarView.OnDateChangeListener) l.get(delegate);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new AssertionError("no date listener");
    }
}
