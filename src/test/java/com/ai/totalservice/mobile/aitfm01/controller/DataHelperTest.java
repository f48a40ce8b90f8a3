/*
 * Exercises DataHelper against a SQLite database that is built anew for each test.
 * openFreshDatabase clears the static handles and opens a helper on the current application, and
 * closeDatabase closes it afterwards. Each test writes rows through DataHelper's add and update
 * methods, then reads them back through its list queries or through raw SQL on getDatabase(). The
 * assertions therefore fix which flags, dates and joins each query honours. The builders ticket,
 * history and addForm make the rows, and ids and storedTicketIds turn results into id lists whose
 * order is part of what is compared.
 */
package com.ai.totalservice.mobile.aitfm01.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ai.totalservice.mobile.aitfm01.model.Audit;
import com.ai.totalservice.mobile.aitfm01.model.AuditCategory;
import com.ai.totalservice.mobile.aitfm01.model.AuditDetail;
import com.ai.totalservice.mobile.aitfm01.model.AuditGroup;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.TFMLocation;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketAudit;
import com.ai.totalservice.mobile.aitfm01.model.TicketAuditResult;
import com.ai.totalservice.mobile.aitfm01.model.TicketHistory;
import com.ai.totalservice.mobile.aitfm01.model.TicketPic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.ai.totalservice.mobile.aitfm01.AppFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DataHelper on a real (Robolectric) SQLite database built by TSData. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), used to put eDate2 values a day
     * either side of today's noon and to move the delete cutoff to tomorrow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private DataHelper dh;

    @Before
    public void openFreshDatabase() throws Exception {
        // TSData and DataHelper keep their handles in static fields, which outlive a test: drop them
        // so this test's application (new data directory) opens a new file, as db() does.
        reset();
        // A new helper is built on the application from app() and opened before every test, so
        // each test starts on the new database file that reset() makes possible.
        dh = new DataHelper(app());
        dh.open();
    }

    @After
    public void closeDatabase() {
        // Pairs with the open in openFreshDatabase so the helper's handle is not left open into
        // the next test.
        dh.close();
    }

    @Test
    public void ticketWithInventoryPicturesFormResultsAndLocationsReadsBackWhole() {
        // The checklist answer read back below carries the detail, audit, category and group text
        // that addForm stores under ids 40, 30, 20 and 10, so the form rows have to exist before
        // the ticket is read.
        addForm();
        Ticket t = ticket(1001, 0, "Acme", "1 Main St");
        InventoryItem filter = new InventoryItem();
        filter.setItemId(500);
        filter.setName("Filter");
        filter.setQuantity(3);
        t.getInventory().add(filter);
        // addTicket returns a positive value on success; the Filter inventory item is stored along
        // with the ticket and comes back with it.
        assertTrue(dh.addTicket(t) > 0);

        TicketPic pic = new TicketPic();
        // The picture's id comes from getTicketPicNextID for ticket 1001, asked before the picture
        // is added.
        pic.setId(dh.getTicketPicNextID(1001));
        pic.setTicketID(1001);
        pic.setPicPath("/pics/front.jpg");
        pic.setPicName("front");
        dh.addTicketPic(pic);

        TicketAudit answer = new TicketAudit();
        answer.setTicketID(1001);
        answer.setAuditID(30);
        answer.setDetailID(40);
        answer.setResult("Yes");
        answer.setComments("tight");
        dh.addTicketAudit(answer);

        TFMLocation fix = new TFMLocation();
        fix.setTicketID(1001);
        fix.setUserID(7);
        fix.setActionGroup("Ticket");
        fix.setAction("Onsite");
        fix.setLatitude(41.5);
        fix.setLongitude(-87.25);
        fix.setAccuracy(5f);
        fix.setDatetime("03/15/2023 10:00:00 AM");
        dh.addTFMLocation(fix);
        dh.addTFMLocation(fix); // the same fix again is stored once

        // The ticket is marked ready to sync before getPushTickets(null) is read, and the push
        // list returns it with its inventory, pictures, locations and checklist answers attached.
        dh.updateReadyToSync(1001, 1);
        List<Ticket> pushed = dh.getPushTickets(null);

        assertEquals(1, pushed.size());
        Ticket back = pushed.get(0);
        assertEquals(1001, back.getTs_id());
        assertEquals("Acme", back.getName());
        assertEquals(1, back.getInventory().size());
        assertEquals("Filter", back.getInventory().get(0).getName());
        assertEquals(3, back.getInventory().get(0).getQuantity());
        assertEquals(1, back.getPictures().size());
        assertEquals("front", back.getPictures().get(0).getPicName());
        assertEquals("/pics/front.jpg", back.getPictures().get(0).getPicPath());
        // One location, not two: the second addTFMLocation of the same fix did not add a row.
        assertEquals(1, back.getLocations().size());
        assertEquals("Onsite", back.getLocations().get(0).getAction());
        // A delta of 0 is enough because 41.5 and 5f are exactly representable and round-trip
        // unchanged.
        assertEquals(41.5, back.getLocations().get(0).getLatitude(), 0);
        assertEquals(5f, back.getLocations().get(0).getAccuracy(), 0);
        assertEquals(1, back.getChecklists().size());
        TicketAuditResult r = back.getChecklists().get(0);
        assertEquals("Yes", r.getResult());
        assertEquals("tight", r.getComments());
        assertEquals("Breaker holds", r.getDetailDescr());
        assertEquals("Panel", r.getAuditDescr());
        assertEquals("EL", r.getCategoryCode());
        assertEquals("SAFE", r.getGroupCode());
        // displayLabel, list type 2 and internal value 1.5 come from detail 40 in addForm, not
        // from the answer row.
        assertTrue(r.displayLabel());
        assertEquals(2, r.getDataListType());
        assertEquals(1.5, r.getInternalValue(), 0);
    }

    @Test
    public void dateListsTakeTodayAndAnInclusiveRangeOfUnsyncedTickets() {
        // Noon of today's date keeps each ticket a full half day away from midnight, so adding or
        // subtracting DAY lands it squarely on tomorrow or yesterday.
        long noon = TSFunction.convertDateTimeToLong(TSFunction.getCurrentDate() + " 12:00:00 PM");
        dh.addTicket(ticket(2001, noon, "Today", ""));
        dh.addTicket(ticket(2002, noon + DAY, "Tomorrow", ""));
        dh.addTicket(ticket(2003, noon - DAY, "Yesterday", ""));
        dh.addTicket(ticket(2004, noon, "Synced today", ""));
        // 2004 is also dated today but is marked synced, which is what keeps it out of both lists
        // below.
        dh.updateSyncState(2004, 1);

        // Today's list holds only 2001: 2002 is tomorrow, 2003 yesterday and 2004 synced.
        assertEquals(Arrays.asList(2001L), ids(dh.getAllTicketsForToday("edate2", null)));
        // The range noon..noon + DAY includes both ends, giving 2001 and 2002, in eDate2 order.
        assertEquals(Arrays.asList(2001L, 2002L), ids(dh.getAllTicketsForDateRange(noon, noon + DAY, "edate2", null)));
    }

    @Test
    public void readyEditedAndSearchListsFollowTheTicketFlags() {
        // The eDate2 values 1 to 4 only put the tickets in a known order for the list comparisons.
        dh.addTicket(ticket(3001, 1, "Plain", "5 Oak Ave"));
        dh.addTicket(ticket(3002, 2, "Edited", "12 Maple Rd"));
        dh.addTicket(ticket(3003, 3, "Ready", "7 Elm St"));
        dh.addTicket(ticket(3004, 4, "Maple Diner", "9 Pine St"));
        // Marks 3002 as edited; 3003 is made ready to sync and 3004 synced, so each list below
        // should pick out a single ticket.
        dh.updateEdited(3002, "1", "test");
        dh.updateReadyToSync(3003, 1);
        dh.updateSyncState(3004, 1);

        // 3003 is the only ready ticket.
        assertEquals(Arrays.asList(3003L), ids(dh.getAllReadyToSyncTickets("edate2", null)));
        // a ticket marked ready to sync is listed there, not among the edited ones
        assertEquals(Arrays.asList(3002L), ids(dh.getAllEditedTickets("edate2", null)));
        // case-insensitive substring; synced tickets are left out
        assertEquals(Arrays.asList(3002L), ids(dh.searchAllTickets("maple", "edate2", null)));
    }

    @Test
    public void historyTicketsOfAMonthOrYearAreDeletedWithTheirInventoryAndReAdded() {
        dh.addHistoryTicket(history(4001, "03/15/2023", 2));
        dh.addHistoryTicket(history(4002, "04/02/2023", 1));
        dh.addHistoryTicket(history(4003, "03/10/2022", 1));

        // Only 4001 (03/15/2023) matches year 2023 and month 03; 4002 is April and 4003 is March
        // of 2022.
        dh.deleteHistoryTicketsByYearAndMonth("2023", "03", app());
        assertEquals(Arrays.asList(4002L, 4003L), ids(dh.getAllHistoryTickets("id")));
        // The deleted history ticket's inventory rows go with it.
        assertEquals(0, dh.getTicketHistoryInventory(4001).size());

        // a re-sync brings the month back with new quantities
        dh.addHistoryTicket(history(4001, "03/15/2023", 5));
        // After the re-add there is one inventory row holding the new quantity 5, not the old row
        // of 2 beside a new one.
        assertEquals(1, dh.getTicketHistoryInventory(4001).size());
        assertEquals(5, dh.getTicketHistoryInventory(4001).get(0).getQuantity());

        // Of what remains only 4002 is in 2023; 4003 and its inventory are kept.
        dh.deleteHistoryTicketsByYear("2023", app());
        assertEquals(Arrays.asList(4003L), ids(dh.getAllHistoryTickets("id")));
        assertEquals(0, dh.getTicketHistoryInventory(4002).size());
        assertEquals(1, dh.getTicketHistoryInventory(4003).size());
    }

    @Test
    public void theSyncedTicketSweepsKeepATicketResetForResync() {
        for (long id : new long[]{5001, 5002, 6001, 6002}) {   // 6001 and 6002 were created on the device
            Ticket t = ticket(id, 0, "Synced", "");
            // Ids above 6000 are flagged as created on the device, so both sweeps below have
            // candidates.
            t.setCreatedLocal(id > 6000 ? 1 : 0);
            dh.addTicket(t);
            dh.updateSyncState(id, 1);   // synced today
        }
        dh.resetSyncState(5002);   // re-sync asked for: the sync date is cleared to " "
        dh.resetSyncState(6002);

        // A cutoff of tomorrow puts today's sync dates before it, so every ticket still holding a
        // sync date is eligible.
        Date tomorrow = new Date(System.currentTimeMillis() + DAY);
        dh.deleteSyncTickets(tomorrow);
        dh.deleteLocalSyncTickets(tomorrow);
        // The two sweeps together remove 5001 and 6001; 5002 and 6002, whose sync dates were
        // reset, survive both.
        assertEquals(Arrays.asList(5002L, 6002L), storedTicketIds());
    }

    @Test
    public void removeAllDataEmptiesEveryTableOfAFreshDatabase() {
        SQLiteDatabase db = dh.getDatabase();
        List<String> tables = new ArrayList<String>();
        // Lists every user table, leaving out the framework's metadata table, SQLite's
        // autoincrement table and synclog.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence', 'synclog')", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        // synclog is left out: nothing in the app writes it and removeAllData does not clear it
        assertTrue(tables.containsAll(Arrays.asList("tstenbranch", "tstenworker", "tstenrolodex", "salessource")));
        for (String table : tables) {
            ContentValues row = new ContentValues();
            Cursor cols = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cols.moveToNext()) row.put(cols.getString(1), 1);
            cols.close();
            // insert returns -1 on failure, so each table is shown to hold a row before
            // removeAllData runs.
            assertTrue(table, db.insert(table, null, row) != -1);
        }

        dh.removeAllData();

        // Every table listed above must have zero rows afterwards.
        for (String table : tables) assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
    }

    // A checklist: group SAFE > category EL > audit Panel > detail "Breaker holds".
    private void addForm() {
        AuditGroup g = new AuditGroup();
        g.setGroupID(10);
        g.setGroupCode("SAFE");
        dh.addAuditGroup(g);
        AuditCategory cat = new AuditCategory();
        cat.setCategoryID(20);
        cat.setGroupID(10);
        cat.setCategoryCode("EL");
        dh.addAuditCategory(cat);
        Audit a = new Audit();
        a.setAuditID(30);
        a.setCategoryID(20);
        a.setAuditDescr("Panel");
        dh.addAudit(a);
        AuditDetail d = new AuditDetail();
        d.setDetailID(40);
        d.setAuditID(30);
        d.setDetailDescr("Breaker holds");
        d.setDisplayLabel(true);
        d.setListType(2);
        d.setInternalValue(1.5);
        dh.addAuditDetail(d);
    }

    private static Ticket ticket(long id, long eDate2, String name, String address) {
        Ticket t = new Ticket();
        t.setTs_id(id);
        t.seteDate2(eDate2);
        t.setName(name);
        t.setAddress(address);
        return t;
    }

    /**
     * Each history ticket carries a single inventory item, id 500, with the given quantity; the
     * MM/dd/yyyy completed date is what the month and year deletes match on.
     */
    private static TicketHistory history(long id, String completedDate, long quantity) {
        TicketHistory h = new TicketHistory();
        h.setTs_id(id);
        h.setMechName("tech");
        h.setCompletedDate(completedDate);
        InventoryItem item = new InventoryItem();
        item.setItemId(500);
        item.setName("Filter");
        item.setQuantity(quantity);
        h.getInventory().add(item);
        return h;
    }

    /**
     * Reads every row of the tickets table directly, so the result does not depend on any flag the
     * list queries filter on.
     */
    private List<Long> storedTicketIds() {
        List<Long> ids = new ArrayList<Long>();
        Cursor c = dh.getDatabase().rawQuery("SELECT id FROM tickets ORDER BY id", null);
        while (c.moveToNext()) ids.add(c.getLong(0));
        c.close();
        return ids;
    }

    /**
     * Keeps the order of the returned list, so the list assertions also check the query's
     * ordering.
     */
    private static List<Long> ids(List<? extends Ticket> tickets) {
        List<Long> ids = new ArrayList<Long>();
        for (Ticket t : tickets) ids.add(t.getTs_id());
        return ids;
    }
}
