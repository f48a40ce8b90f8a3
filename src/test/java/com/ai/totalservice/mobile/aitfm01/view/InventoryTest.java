/*
 * Robolectric tests of ListInventoryActivity and InventoryDetailActivity over tickets, accounts,
 * units, codes and inventory loaded from the seed. The first test opens the list as the ticket
 * list would and sorts it. It then reopens the list with a search intent and follows an item into
 * the detail screen. The second test goes through TicketDetailActivity's inventory menu twice by
 * way of addFromTicket, then reads the ticket's lines and the stock straight from the database to
 * check what was added and what stock is left. names waits for the list task before reading rows,
 * and every helper that reads rows goes through it.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Inventory: browse, sort, search, detail; in ticket mode add ticked items to the ticket. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    @Before
    public void setUp() throws Exception {
        reset();
        startServer("stubs/seed.json");
        // The flags are combined with | into one set, so one load call brings in each kind of data
        // these screens read.
        load(TICKETS | ACCOUNTS | UNITS | CODES | INVENTORY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseSortSearchAndOpenAnItem() throws Exception {
        // as the ticket list's action_inventory opens it
        ListInventoryActivity inv = open(new Intent().putExtra("INVENTORY_CALLING_ACTIVITY", "ACTIVITY_TICKET_LIST"));
        assertEquals(Arrays.asList("Belt", "Filter", "Fuse"), names(inv)); // tech 7's stock
        inv.onContextItemSelected(new RoboMenuItem(R.id.sort_name_desc));
        assertEquals(Arrays.asList("Fuse", "Filter", "Belt"), names(inv));

        inv = open(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "v-belt"));
        // A search intent carries its text in SearchManager.QUERY; of the three items, only Belt
        // matches it.
        assertEquals(Arrays.asList("Belt"), names(inv));
        ((ListView) inv.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(inv).getNextStartedActivity();
        // The captured intent is replayed into a new detail activity, so its extras decide what
        // the detail screen shows.
        Activity d = Robolectric.buildActivity(InventoryDetailActivity.class, detail).setup().get();
        assertEquals("V-belt A42", text(d, R.id.itemDescription));
        assertEquals("4", text(d, R.id.itemQuantity));
        assertEquals("$14.50", text(d, R.id.itemPrice));
    }

    @Test
    public void tickedItemsAreAddedToTheTicketAndStockIsCounted() throws Exception {
        // 4001 came with 2 filters; stock: filter 12, belt 4
        addFromTicket(3, "Filter", "Belt");
        // Item 101 is the filter and 102 the belt; at quantity 3 the filter line goes from 2 to 5
        // while its stock goes from 12 to 9, and the belt line goes from 0 to 3 while its stock
        // goes from 4 to 1.
        assertEquals(map("Filter", 5L, "Belt", 3L), onTicket());
        assertEquals(9, stock(101));
        assertEquals(1, stock(102));

        addFromTicket(3, "Belt"); // only 1 left: the line grows to what stock allows
        // Only 1 belt is in stock, so the belt line grows from 3 to 4, not to 6, and the filter
        // line stays at 5.
        assertEquals(map("Filter", 5L, "Belt", 4L), onTicket());
        assertEquals(0, stock(102));
    }

    /** From the ticket screen's inventory menu: tick the named rows, pick the quantity, add. */
    private void addFromTicket(int qty, String... tick) throws Exception {
        // Ticket 4001 is read fresh on each call, so the second call sees the lines that the first
        // one added.
        Ticket t = db().getTicket(4001);
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent(app(), TicketDetailActivity.class)
                        .putExtra("Ticket", t).putExtra("tab", 0)).setup().get();
        shadowOf(detail).clickMenuItem(R.id.action_inventory);
        ListInventoryActivity inv = Robolectric.buildActivity(ListInventoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        List<String> rows = names(inv);
        ListView list = inv.findViewById(R.id.list);
        // Row positions come from names, so each ticked name maps to its current index; a name
        // that is not shown would give index -1.
        for (String name : tick) list.performItemClick(null, rows.indexOf(name), 0);
        Spinner q = inv.findViewById(R.id.spinnerQuantity);
        // Spinner positions are zero-based, so quantity 3 is position 2.
        q.setSelection(qty - 1);
        // The condition is already true, so this is used only to let queued work, such as the
        // selection callback, run before the add button is clicked.
        idleUntil(() -> true);
        inv.findViewById(R.id.buttonAddSelected).performClick();
        Intent back = shadowOf(inv).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), back.getComponent().getClassName());
        // After the add, the ticket screen is expected to reopen on tab 2.
        assertEquals(2, back.getIntExtra("tab", -1));
    }

    private static Map<String, Long> onTicket() {
        Map<String, Long> out = new HashMap<String, Long>();
        for (InventoryItem i : db().getTicketInventory(4001)) out.put(i.getName(), i.getQuantity());
        return out;
    }

    private static long stock(long id) {
        // -1 stands for an item id that is not in the inventory table; none of the expected stock
        // values is negative.
        for (InventoryItem i : db().getAllInventory()) if (i.getItemId() == id) return i.getQuantity();
        return -1;
    }

    private static Map<String, Long> map(String a, long qa, String b, long qb) {
        Map<String, Long> m = new HashMap<String, Long>();
        m.put(a, qa);
        m.put(b, qb);
        return m;
    }

    private static ListInventoryActivity open(Intent i) {
        // setClass points the intent at the list screen while keeping the caller's action and
        // extras.
        i.setClass(app(), ListInventoryActivity.class);
        return Robolectric.buildActivity(ListInventoryActivity.class, i).setup().get();
    }

    /** Waits for the list task and returns the item names shown, in order. */
    private static List<String> names(ListInventoryActivity inv) throws Exception {
        final ListView list = inv.findViewById(R.id.list);
        // Both conditions are waited for, so the rows are read only after the list task has
        // delivered its result.
        idleUntil(() -> list.getAdapter() != null
                && inv.findViewById(R.id.progressBarInventory).getVisibility() == View.GONE);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((InventoryItem) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }
}
