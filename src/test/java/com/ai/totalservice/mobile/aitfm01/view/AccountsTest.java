/*
 * Drives ListAccountsActivity under Robolectric against the seeded data. Each test starts a server
 * on stubs/seed.json, loads the data sets and stops the server afterwards. open() builds the
 * activity through setup(), and tags() waits until the list task has finished before reading the
 * shown account tags. One test covers the default list, city sorting and picking an account for a
 * new ticket. The other checks search relaunches and how PREF_DISPLAY_ON_CREDIT_HOLD hides or
 * shows accounts on credit hold.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.controller.TFM3App;
import com.ai.totalservice.mobile.aitfm01.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: list, sort, search, credit holds per preference, pick for a new ticket. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() throws Exception {
        reset();
        startServer("stubs/seed.json");
        // The flags are OR-ed bits, so one call loads tickets, accounts, units, codes and
        // inventory.
        load(TICKETS | ACCOUNTS | UNITS | CODES | INVENTORY);
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so each test stops its own.
        server.stop();
    }

    @Test
    public void listHidesCreditHoldsSortsByContextMenuAndPicksForTheNewTicket() throws Exception {
        // The source extra names the new-ticket screen as the caller, which makes a row click
        // start NewTicketActivity with the chosen Account.
        ListAccountsActivity la = open(new Intent().putExtra("ACCOUNT_ACTIVITY_SOURCE", "NEW_TICKET_ACTIVITY")).get();
        assertEquals(Arrays.asList("Lobby", "Plant"), tags(la)); // C300 is on credit hold

        la.onContextItemSelected(new RoboMenuItem(R.id.sort_city_asc));
        assertEquals(Arrays.asList("Plant", "Lobby"), tags(la)); // Chatham before Springfield
        // The chosen sort is saved as the order text "city ASC ", trailing space included.
        assertEquals("city ASC ", prefs().getString("ACCOUNT_SORT_ORDER", ""));

        ListView list = la.findViewById(R.id.list);
        // After the city sort, position 0 is Plant, whose account id is B200.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(la).getNextStartedActivity();
        assertEquals(NewTicketActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B200", ((Account) next.getSerializableExtra("Account")).getAccountId());
    }

    @Test
    public void searchKeepsTheCallerAndShowsCreditHoldsWhenThePreferenceSaysSo() throws Exception {
        ActivityController<ListAccountsActivity> first =
                open(new Intent().putExtra("ACCOUNT_ACTIVITY_SOURCE", "NEW_TICKET_ACTIVITY"));
        first.pause(); // the search relaunch comes without the source extra

        prefs().edit()
                .putBoolean(SettingsActivity.PREF_DISPLAY_ON_CREDIT_HOLD, true).commit();
        // Each change of the credit-hold preference is committed and then followed by
        // TFM3App.getTSPrefs(true) before the next open.
        TFM3App.getTSPrefs(true);
        // The query has spaces around it and still matches the Springfield accounts.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, " Springfield ");
        ListAccountsActivity la = open(search).get();
        // With the preference on, Main (C300, on credit hold) now shows beside Lobby.
        assertEquals(Arrays.asList("Lobby", "Main"), tags(la));
        ((ListView) la.findViewById(R.id.list)).performItemClick(null, 1, 0);
        Intent next = shadowOf(la).getNextStartedActivity();
        assertEquals(NewTicketActivity.class.getName(), next.getComponent().getClassName());
        // Position 1 is Main, and the search launch still goes to NewTicketActivity, so the caller
        // from the first launch is kept.
        assertEquals("C300", ((Account) next.getSerializableExtra("Account")).getAccountId());

        prefs().edit()
                .putBoolean(SettingsActivity.PREF_DISPLAY_ON_CREDIT_HOLD, false).commit();
        TFM3App.getTSPrefs(true);
        // With the preference off again, the same search shows only Lobby.
        assertEquals(Arrays.asList("Lobby"), tags(open(search).get()));
    }

    private static ActivityController<ListAccountsActivity> open(Intent i) {
        i.setClass(app(), ListAccountsActivity.class);
        // setup() runs the activity through create, start and resume and makes it visible, so the
        // list task has been started.
        return Robolectric.buildActivity(ListAccountsActivity.class, i).setup();
    }

    /** Waits for the list task and returns the account tags shown, in order. */
    private static List<String> tags(ListAccountsActivity la) throws Exception {
        final ListView list = la.findViewById(R.id.list);
        // Both conditions are needed: the adapter is set and the progress bar is gone, so the list
        // is not read while the task is still filling it.
        idleUntil(() -> list.getAdapter() != null
                && la.findViewById(R.id.progressBarAccounts).getVisibility() == View.GONE);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Account) list.getAdapter().getItem(i)).getAccountTag());
        }
        return out;
    }
}
