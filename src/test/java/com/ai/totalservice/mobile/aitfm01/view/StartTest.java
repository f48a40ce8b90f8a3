/*
 * Robolectric checks of the app's entry path and of the ticket detail screen. The launcher query
 * must resolve to MainActivity alone. Its tickets button and its Sync and Settings menu items
 * start ListTicketsActivity, SyncActivityV2 and GroupSettingsActivity, and each started intent
 * then builds that activity to confirm it stays open. The ticket tests first seed the local
 * database by syncing from a replacement server started from a stub file, then open
 * TicketDetailActivity with a ticket and a tab index and find each pager page by its fragment tag.
 * freshDatabase resets the fixture before each test, and stopServer stops a server only if one was
 * started.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TFMLog;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.ReplacementServer;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (launcher → MainActivity → ticket list, sync, settings) and the ticket screen's host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context ctx;
    /**
     * Set by syncedTicket; stays null in tests that never seed data, so stopServer skips it.
     */
    private ReplacementServer server;

    @Before
    public void freshDatabase() throws Exception {
        reset();
        ctx = app();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void launcherStartsMainActivityWhoseButtonOpensTheTicketList() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher entry point is expected in this package.
        assertEquals(1, found.size());
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The button is found by its label text, searching the whole decor view tree, rather than
        // by an id.
        Button tickets = findButton(activity.getWindow().getDecorView(), ctx.getString(R.string.button_tickets));
        assertNotNull(tickets);
        tickets.performClick();
        assertEquals(ListTicketsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainMenuOpensTheSyncScreenAndTheSettingsHub() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_sync));
        Intent sync = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyncActivityV2.class.getName(), sync.getComponent().getClassName());
        // With a default of true, this passes only when the extra is present and false.
        assertFalse(sync.getBooleanExtra(SettingsActivity.RESYNC_TICKETS, true));
        assertOpens(SyncActivityV2.class, sync);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertOpens(GroupSettingsActivity.class, settings);
    }

    @Test
    public void ticketDetailShowsItsPagesWithTheTicketsData() throws Exception {
        Ticket ticket = syncedTicket(4001);
        // The log table is cleared after the sync, so any entry found at the end came from
        // building the pages.
        db().deleteLog();
        TicketDetailActivity activity = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent().putExtra("Ticket", ticket).putExtra("tab", 0)).setup().get();
        TicketDetailActivity.TicketViewPager pager = (TicketDetailActivity.TicketViewPager) activity.findViewById(R.id.pager);

        View detail = page(activity, 0).getView();
        assertEquals("4001", ((TextView) detail.findViewById(R.id.ticket_id)).getText().toString());
        assertEquals(ticket.getWorkOrder(), ((TextView) detail.findViewById(R.id.ticket_workorder)).getText().toString());
        assertEquals(ticket.geteDate(), ((TextView) detail.findViewById(R.id.scheduled_date)).getText().toString());
        // The account field only has to contain the seeded address; other text around it is
        // allowed.
        assertTrue(((TextView) detail.findViewById(R.id.account)).getText().toString().contains("2 Elm St Springfield, IL 62701"));

        Class<?>[] pages = {TicketDetailFragment.class, TicketHistoryFragment.class, TicketMiscFragment.class,
                TicketAuditFragment.class, TicketHoursFragment.class, TicketPictureFragment.class, TicketSignatureFragment.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            // Each position is selected and the looper drained before its fragment is looked up by
            // tag, so the pager has had the chance to add that page.
            pager.setCurrentItem(i);
            idle();
            assertEquals(pages[i], page(activity, i).getClass());
            assertNotNull(page(activity, i).getView());
        }
        // every page set itself up from the ticket without an error being logged
        List<TFMLog> logs = db().getLog();
        // The first log message is used as the failure text, so a failing run shows which error a
        // page logged.
        assertTrue(logs.isEmpty() ? "" : logs.get(0).getMessage(), logs.isEmpty());
    }

    @Test
    public void withoutExtrasTheTicketScreenReopensTheSavedTicketAndTab() throws Exception {
        Ticket ticket = syncedTicket(4002);
        ActivityController<TicketDetailActivity> first = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent().putExtra("Ticket", ticket).putExtra("tab", 1)).setup();
        // The first screen is fully torn down, so the second one, built with no extras, has to
        // fall back on what the first one saved.
        first.pause().stop().destroy();

        TicketDetailActivity again = Robolectric.buildActivity(TicketDetailActivity.class).setup().get();
        // Ticket 4002 and tab 1 come back although the second intent carried neither.
        assertEquals(4002, again.getTicket().getTs_id());
        assertEquals(1, ((TicketDetailActivity.TicketViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("4002", ((TextView) page(again, 0).getView().findViewById(R.id.ticket_id)).getText().toString());
    }

    /**
     * Tech 7's open tickets and the control record as the sync stores them: fetched from the
     * replacement server at the URLs the app builds, read by the app's parsers.
     */
    private Ticket syncedTicket(long id) throws Exception {
        // Kept in the field so stopServer can stop it after the test.
        server = startServer("stubs/seed.json");
        // The two flags are OR-ed so both the control step and the ticket step run.
        load(CONTROL | TICKETS);
        return db().getTicket(id);
    }

    private static Fragment page(TicketDetailActivity activity, int position) {
        // Pages are expected under the tag TICKET_PAGE_ plus their position, e.g. TICKET_PAGE_0
        // for the detail page.
        return activity.getSupportFragmentManager().findFragmentByTag("TICKET_PAGE_" + position);
    }

    private static void assertOpens(Class<? extends Activity> cls, Intent intent) {
        Activity opened = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        // An activity that finishes during setup, for example on a missing extra, fails here; the
        // class name labels the failure.
        assertFalse(cls.getSimpleName(), opened.isFinishing());
    }

    private static Button findButton(View v, String text) {
        // contentEquals compares against the label as a CharSequence, so a styled label still
        // matches the plain string.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order: the first match is returned, and null only when no
            // descendant matches.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
