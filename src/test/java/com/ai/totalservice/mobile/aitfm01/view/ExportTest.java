/*
 * Drives the ticket history screen and the ticket detail screen under Robolectric, on data that
 * setUp seeds and loads, and checks what reaches the views, the options menu, the e-mail
 * attachment and the print output. Each e-mail check goes through emailFrom, which registers an
 * activity that accepts a PDF send, taps the menu item and returns the send intent from the
 * chooser. assertAttached then resolves that intent's URI through the app's FileProvider and
 * checks the saved file with assertPdf. Print checks read the last file in
 * ShadowPrintManager.printed. Menu visibility follows the string preferences ALLOW_TICKET_EMAILING
 * and ALLOW_TICKET_PRINTING.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.View;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.stubs.ShadowPdfDocument;
import com.ai.totalservice.mobile.aitfm01.stubs.ShadowPrintManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A history record's screen, and its and an open ticket's e-mail (PDF) and print, on what a sync
 * stored. The device's PDF writer and print system are stand-ins (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {ShadowPdfDocument.class, ShadowPrintManager.class})
public class ExportTest {

    @Before
    public void setUp() throws Exception {
        // The seed is edited as JSON before startWithHistory gets its text, so the e-mail address
        // of ticket 4001 is in place when the data is stored.
        JSONObject seed = new JSONObject(seed());
        JSONArray tickets = tickets(seed);
        for (int i = 0; i < tickets.length(); i++) {
            // Only the ticket whose TicketID reads as the long 4001 is given an address, and the
            // open-ticket e-mail test expects it as the recipient.
            if (tickets.getJSONObject(i).getLong("TicketID") == 4001) tickets.getJSONObject(i).put("EmailAddress", "pat@acme.example");
        }
        startWithHistory(seed.toString());
        load(MINE); // the open tickets, as a sync stores them
    }

    @After
    public void tearDown() {
        // Stops the fixture's server after every test.
        server.stop();
    }

    @Test
    public void historyRecordShowsItsFieldsAndInventory() {
        // openHistory builds a new activity on each call, so the preference changes further down
        // are seen by reopening the screen.
        Activity a = openHistory();
        // The eight views are joined with '|' so one assertion covers them all; the account view
        // alone spans three lines and ends in an empty contract type.
        assertEquals("3901|ACME Corp\nA100/Lobby\nContract Type: |Unit short cycling|Replaced filters|2 filters|3|TECH SEVEN|Service",
                String.join("|", text(a, R.id.ticket_id), text(a, R.id.account), text(a, R.id.scope_of_work),
                        text(a, R.id.resolution), text(a, R.id.partsUsed), text(a, R.id.totalHours),
                        text(a, R.id.mechanicName), text(a, R.id.category)));
        assertEquals("RTU-1\nRoof unit 1\nSerial: SN1001\nCategory: HVAC\nType: Rooftop\nManufacturer: AirCo\nBuilding: B1\nState: IL",
                text(a, R.id.unitID));
        // With default preferences the inventory is shown as one newline-terminated line, and
        // recommendations are hidden.
        assertEquals("2 F20252 () [Filter] Pleated filter 20x25x2\n", text(a, R.id.inventory));
        assertEquals(View.GONE, a.findViewById(R.id.recommendations).getVisibility());

        // USE_INVENTORY is stored as a string and PREF_DISPLAY_HISTORY_RECOMMEND as a boolean;
        // commit writes synchronously, so the reopened screen reads both.
        prefs().edit().putString("USE_INVENTORY", "false").putBoolean("PREF_DISPLAY_HISTORY_RECOMMEND", true).commit();
        a = openHistory();
        assertEquals(View.GONE, a.findViewById(R.id.inventory).getVisibility());
        assertEquals("Replace compressor", text(a, R.id.recommendations));
    }

    @Test
    public void historyRecordIsEmailedAndPrintedAsPdfWhenThePreferencesAllow() throws Exception {
        Menu menu = menu(openHistory());
        // With neither preference set, both the e-mail item and the print item are hidden.
        assertFalse(menu.findItem(R.id.action_email_ticket).isVisible() || menu.findItem(R.id.action_printTicket).isVisible());

        prefs().edit().putString("ALLOW_TICKET_EMAILING", "true").putString("ALLOW_TICKET_PRINTING", "true").commit();
        Activity a = openHistory();
        menu = menu(a);
        assertTrue(menu.findItem(R.id.action_email_ticket).isVisible() && menu.findItem(R.id.action_printTicket).isVisible());
        // no e-mail app on the device
        shadowOf(a).clickMenuItem(R.id.action_email_ticket);
        // With no activity matching the send intent, tapping e-mail ends in this toast.
        assertEquals("Could not start email app...", ShadowToast.getTextOfLatestToast());

        // emailFrom installs a mail app and taps again; the subject and the PDF name carry the
        // history ticket id.
        Intent send = emailFrom(a);
        assertEquals("Ticket #3901", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertAttached(send, "Ticket_3901.pdf", "Demo Mechanical", "3901", "Unit short cycling", "TECH SEVEN", "Pleated filter 20x25x2");
        // Printing writes a file of the same name, and assertPrinted looks only at the latest
        // printed file.
        shadowOf(a).clickMenuItem(R.id.action_printTicket);
        assertPrinted("Ticket_3901.pdf", "Replaced filters");
    }

    @Test
    public void openTicketIsEmailedToItsAddressAndPrinted() throws Exception {
        // E-mail is allowed and printing is not, so the two items below must differ.
        prefs().edit().putString("ALLOW_TICKET_EMAILING", "true").putString("ALLOW_TICKET_PRINTING", "false").commit();
        TFM3App.getTSPrefs(true); // as a sync does after writing them
        // The detail screen is handed the DB's Ticket object as an extra.
        Intent open = new Intent(TFM3App.getInstance(), TicketDetailActivity.class).putExtra("Ticket", db().getTicket(4001));
        Activity a = Robolectric.buildActivity(TicketDetailActivity.class, open).setup().get();
        assertTrue(menu(a).findItem(R.id.action_email_ticket).isVisible());
        assertFalse(menu(a).findItem(R.id.action_printTicket).isVisible());

        Intent send = emailFrom(a);
        // The recipient is the address setUp put on ticket 4001.
        assertEquals("pat@acme.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertAttached(send, "Ticket_4001.pdf", "4001", "No heat on 2nd floor", "Pat Lee");

        // The same activity is kept; once the preferences are re-read, rebuilding the menu is
        // enough to show the print item.
        prefs().edit().putString("ALLOW_TICKET_PRINTING", "true").commit();
        TFM3App.getTSPrefs(true);
        assertTrue(menu(a).findItem(R.id.action_printTicket).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_printTicket);
        assertPrinted("Ticket_4001.pdf", "No heat on 2nd floor", "Pleated filter 20x25x2");
    }

    @Test
    public void breakIsDeductedOnceFromTheHoursOfEveryPdfAndNotFromTheScreensTicket() throws Exception {
        prefs().edit().putString("ALLOW_TICKET_EMAILING", "true").commit();
        TFM3App.getTSPrefs(true);
        // The ticket is changed only in memory and passed to the screen as an extra; the DB row
        // keeps its values.
        Ticket ticket = db().getTicket(4001);
        ticket.setLaborHours("8");
        // A break from 12:00 to 12:30 is 0.5 h, so the PDF must show 8 − 0.5 = 7.5 labor hours and
        // 0.5 break hours.
        ticket.setBreakStart("05/14/2024 12:00:00 PM");
        ticket.setBreakEnd("05/14/2024 12:30:00 PM");
        TicketDetailActivity a = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent(TFM3App.getInstance(), TicketDetailActivity.class).putExtra("Ticket", ticket)).setup().get();
        // Every e-mail rewrites this file under the public Documents directory.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "saved_tickets/Ticket_4001.pdf");
        // It runs twice: if the deduction were kept on the ticket, the second PDF would show 7.0.
        for (int i = 1; i <= 2; i++) { // labor 8 less the 0.5 break, as labor and break hours drawn on the page
            emailFrom(a);
            // ISO-8859-1 maps each byte to one char, so the PDF's text operators such as "(7.5)
            // Tj" can be searched without any decoding failing.
            String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue("email " + i, text.contains("(7.5) Tj") && text.contains("(0.5) Tj"));
        }
        // The screen's ticket keeps its 8 labor hours after both exports.
        assertEquals("8", a.getTicket().getLaborHours());
    }

    /** The options menu, built as the framework builds it for the action bar. */
    private static Menu menu(Activity a) {
        // Both the create and the prepare callbacks are called, so visibility set in either of
        // them shows in the returned menu.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static Activity openHistory() {
        // History is searched for 3901 with a null second argument, and the first match is taken;
        // an empty result throws here.
        Intent open = new Intent(TFM3App.getInstance(), TicketHistoryActivity.class).putExtra("ACTIVITY_TAG", "ListHistoryActivity")
                .putExtra("TicketHistory", db().searchAllHistoryTickets("3901", null).get(0));
        return Robolectric.buildActivity(TicketHistoryActivity.class, open).setup().get();
    }

    /** Taps e-mail with an e-mail app on the device; returns what the chooser hands it. */
    private static Intent emailFrom(Activity a) throws Exception {
        // A mail activity is registered for ACTION_SEND, the default category and application/pdf,
        // so the app's send intent resolves; addActivityIfNotPresent keeps repeated calls from
        // adding it twice.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(mail, filter);
        shadowOf(a).clickMenuItem(R.id.action_email_ticket);
        // The chooser is taken from the application's queue of started activities, and it carries
        // the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(TFM3App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " application/pdf", send.getAction() + " " + send.getType());
        // The read-grant flag lets the receiving app open the content URI of the attachment.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    /** The attachment: what the app's file provider tells an e-mail app of it, and the file itself. */
    private static void assertAttached(Intent send, String name, String... data) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "saved_tickets/" + name);
        // The URI must equal the one FileProvider builds with the app's authority for
        // Documents/saved_tickets/<name>.
        assertEquals(FileProvider.getUriForFile(TFM3App.getInstance(), TFM3App.getInstance().getString(R.string.file_provider_authority), file), uri);
        // A null projection returns the provider's OpenableColumns; the display name and size must
        // match the file on disk, and the cursor is closed by try-with-resources.
        try (Cursor c = TFM3App.getInstance().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(name, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // assertPdf checks that every given string appears in the saved file.
        assertPdf(file, data);
    }

    private static void assertPrinted(String job, String... data) throws Exception {
        // printed holds the files handed to the print system in order; with an empty list, get(-1)
        // throws.
        List<File> printed = ShadowPrintManager.printed;
        assertEquals(job, printed.get(printed.size() - 1).getName());
        assertPdf(printed.get(printed.size() - 1), data);
    }
}
