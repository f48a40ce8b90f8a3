/*
 * Robolectric tests of ListHistoryActivity over the history that the fixture's seed stores. The
 * first test walks one screen through a category filter, a text search, a context-menu sort and a
 * full teardown. It then rebuilds the screen to check that those choices survive, that Clear
 * resets the search and that a row click opens the ticket. Rows are checked by ticket id through
 * the fixture's awaitRows, which lets background loads deliver first. The second test turns on the
 * delayed-load preference and checks that rows appear only after a search. items flattens a
 * spinner's entries into one pipe-joined string.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history screen (ticket list menu, started behind the refused licence) on the history a sync stored. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() throws Exception {
        startWithHistory("stubs/seed.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void historyFiltersByCategorySearchesSortsClearsAndOpensATicket() throws Exception {
        ActivityController<ListHistoryActivity> screen = Robolectric.buildActivity(ListHistoryActivity.class).setup();
        ListHistoryActivity a = screen.get();
        ListView list = a.findViewById(R.id.list);
        Spinner categories = a.findViewById(R.id.spinnerCategory);
        // every tech's history, newest completed first
        awaitRows(list, 3903L, 3901L, 3902L, 3904L);
        // Position 0 is the all-categories entry, so selections 1 and 2 below pick Maintenance and
        // Service.
        assertEquals("<All Categories>|Maintenance|Service", items(categories));

        categories.setSelection(1);
        awaitRows(list, 3904L);
        categories.setSelection(2);
        awaitRows(list, 3903L, 3901L, 3902L);
        ((EditText) a.findViewById(R.id.searchCriteria)).setText(" RTU ");
        a.findViewById(R.id.buttonSearch).performClick();
        awaitRows(list, 3901L, 3902L);
        // The unit-descending sort swaps the two remaining rows.
        a.onContextItemSelected(new RoboMenuItem(R.id.sort_unit_desc));
        awaitRows(list, 3902L, 3901L);
        // The first screen is run through its whole lifecycle before a new instance is built, so
        // its choices have been stored when the second one reads them.
        screen.pause().stop().destroy();

        // the screen opens again with the category, search and order chosen last
        a = Robolectric.buildActivity(ListHistoryActivity.class).setup().get();
        list = a.findViewById(R.id.list);
        awaitRows(list, 3902L, 3901L);
        assertEquals("Service", ((Spinner) a.findViewById(R.id.spinnerCategory)).getSelectedItem());
        assertEquals("RTU", ((EditText) a.findViewById(R.id.searchCriteria)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonClear).getVisibility());

        // Clear drops the search but keeps the Service category and the unit-descending order, so
        // all three Service tickets return in that order.
        a.findViewById(R.id.buttonClear).performClick();
        awaitRows(list, 3903L, 3902L, 3901L);
        assertEquals(View.GONE, a.findViewById(R.id.buttonClear).getVisibility());

        // Position 1 is 3902 in the order just shown; the started intent carries that row's
        // TicketHistory and the caller's tag.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketHistoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ListHistoryActivity", open.getStringExtra("ACTIVITY_TAG"));
        assertEquals(3902L, ((TicketHistory) open.getSerializableExtra("TicketHistory")).getTs_id());
    }

    @Test
    public void delayedLoadShowsNothingUntilASearch() throws Exception {
        prefs().edit().putBoolean("DELAY_HISTORY_SCREEN_LOAD", true).commit();
        ListHistoryActivity a = Robolectric.buildActivity(ListHistoryActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list);
        // Waiting until the category spinner is filled and the progress bar is hidden means the
        // empty-list check runs after the load, not before it.
        idleUntil(() -> ((Spinner) a.findViewById(R.id.spinnerCategory)).getCount() > 1
                && a.findViewById(R.id.progressBarHistory).getVisibility() == View.GONE);
        assertTrue(rows(list).isEmpty());
        ((EditText) a.findViewById(R.id.searchCriteria)).setText("Plant");
        a.findViewById(R.id.buttonSearch).performClick();
        awaitRows(list, 3903L);
    }

    static String items(Spinner spinner) {
        StringBuilder s = new StringBuilder();
        // A separator goes before every entry except the first, so three entries give a|b|c and an
        // empty spinner gives an empty string.
        for (int i = 0; i < spinner.getCount(); i++) s.append(i > 0 ? "|" : "").append(spinner.getItemAtPosition(i));
        return s.toString();
    }
}
