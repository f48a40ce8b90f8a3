/*
 * A Robolectric test opens the service codes screen from ticket 4001's menu. It switches category,
 * and adds one picked code and then all of a category's codes. It checks what is appended to the
 * ticket's resolution, the intent that returns to the ticket screen, and that the chosen category
 * is kept when the screen is opened again. Two helpers read an adapter's items as strings for
 * comparison.
 */
package com.ai.totalservice.mobile.aitfm01.view;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ai.totalservice.mobile.aitfm01.R;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Service codes from the ticket screen: category, pick, select all, resolution, back to the ticket. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCodesTest {

    @Before
    public void setUp() throws Exception {
        reset();
        startServer("stubs/seed.json");
        load(TICKETS | ACCOUNTS | UNITS | CODES | INVENTORY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedAndAllCodesOfACategoryAreAppendedToTheResolution() throws Exception {
        // the ticket screen as the list opens it (the refused licence blocks the tap)
        Ticket t = db().getTicket(4001);
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class,
                new Intent(app(), TicketDetailActivity.class)
                        .putExtra("Ticket", t).putExtra("tab", 0)).setup().get();
        shadowOf(detail).clickMenuItem(R.id.action_serviceCodes);
        Intent open = shadowOf(detail).getNextStartedActivity();
        ServiceCodeActivity sc = Robolectric.buildActivity(ServiceCodeActivity.class, open).setup().get();

        Spinner cats = sc.findViewById(R.id.spinnerCategory);
        ListView list = sc.findViewById(R.id.list);
        // The first category lists one code once the screen has loaded.
        idleUntil(() -> codes(list).equals(Arrays.asList("Replace compressor")));
        assertEquals(Arrays.asList("Recommendation", "Resolution"), items(cats.getAdapter()));
        // Position 1 is "Resolution", the second category.
        cats.setSelection(1);
        idleUntil(() -> codes(list).equals(Arrays.asList("Replaced belt", "Replaced filters"))); // type 0 left out

        // Position 1 is "Replaced filters".
        list.performItemClick(null, 1, 0);
        sc.findViewById(R.id.buttonAddSelected).performClick();
        assertEquals("1 resolve code added.", ((TextView) sc.findViewById(R.id.resultDisplay)).getText().toString());
        sc.findViewById(R.id.buttonSelectAll).performClick();
        assertEquals(2, list.getCheckedItemCount());
        sc.findViewById(R.id.buttonAddSelected).performClick();
        // The message takes the plural form when more than one code is added.
        assertEquals("2 resolve codes added.", ((TextView) sc.findViewById(R.id.resultDisplay)).getText().toString());

        // The first add gives "Replaced filters\n", then an empty line follows, then both codes
        // with a newline after each.
        String resolution = "Replaced filters\n" + "\n" + "Replaced belt\nReplaced filters\n";
        assertEquals(resolution, db().getTicket(4001).getResolution());
        assertTrue(prefs().getBoolean("RESOLVE_CODES_ADDED", false));

        shadowOf(sc).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(sc).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), back.getComponent().getClassName());
        // Home returns to the ticket screen on tab 2, carrying the ticket with its new resolution.
        assertEquals(2, back.getIntExtra("tab", -1));
        assertEquals(resolution, ((Ticket) back.getSerializableExtra("Ticket")).getResolution());
        // Building the ticket screen from that intent checks that it opens.
        Robolectric.buildActivity(TicketDetailActivity.class, back).setup();

        // opened again, the screen keeps the category chosen last
        sc = Robolectric.buildActivity(ServiceCodeActivity.class, open).setup().get();
        Spinner again = sc.findViewById(R.id.spinnerCategory);
        idleUntil(() -> "Resolution".equals(again.getSelectedItem()));
    }

    private static List<String> codes(ListView list) {
        // A null adapter gives an empty list, so the wait can poll before the codes load.
        return list.getAdapter() == null ? new ArrayList<String>() : items(list.getAdapter());
    }

    private static List<String> items(android.widget.Adapter a) {
        List<String> out = new ArrayList<String>();
        // Each item is turned into text with String.valueOf, so an item without text gives "null"
        // rather than an error.
        for (int i = 0; i < a.getCount(); i++) out.add(String.valueOf(a.getItem(i)));
        return out;
    }
}
