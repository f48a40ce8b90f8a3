/*
 * Checks that the feed parsers read {"List":[...]} JSON into model objects. A feed comes back null
 * when any one entry lacks a required key. Missing optional keys become "" or 0. The two
 * ticket-to-JSON conversions must put the account's state and the unit's state under separate
 * keys. The Robolectric runner supplies the Application that those conversions take. Feeds are
 * written with single quotes and turned into real JSON by json().
 */
package com.ai.totalservice.mobile.aitfm01.parsers;

import android.app.Application;

import com.ai.totalservice.mobile.aitfm01.model.Account;
import com.ai.totalservice.mobile.aitfm01.model.InventoryItem;
import com.ai.totalservice.mobile.aitfm01.model.SalesSource;
import com.ai.totalservice.mobile.aitfm01.model.Ticket;
import com.ai.totalservice.mobile.aitfm01.model.TicketCategory;
import com.ai.totalservice.mobile.aitfm01.model.TicketLevel;
import com.ai.totalservice.mobile.aitfm01.model.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The feed parsers' rules on small {"List":[...]} feeds, read into the model classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsersTest {

    /**
     * One inventory entry's keys without the braces, so a test can append keys, swap a value or
     * cut a key out by plain string replacement. The warehouse keys are left out so a test can add
     * them to one entry only.
     */
    private static final String ITEM = "'ID':7,'Name':'Filter','Description':'Air filter','Type':'P','Part':'F-1',"
            + "'Aisle':'A','Shelf':'2','Bin':'B3','Quantity':5,'Price':'4.50'";

    /**
     * Each ' becomes ", so no test value may itself contain an apostrophe.
     */
    private static String json(String s) { return s.replace('\'', '"'); }

    @Test
    public void inventoryFeedReadsEveryEntryAndDefaultsTheOptionalWarehouse() {
        // The second entry is ITEM with its ID changed to 8 and no warehouse keys, which makes it
        // the case for the optional-key defaults.
        List<InventoryItem> items = InventoryItemJSONParser.parseFeed(json("{'List':[{" + ITEM
                + ",'WarehouseID':'W1','WarehouseName':'Main'},{" + ITEM.replace("'ID':7", "'ID':8") + "}]}"));

        assertEquals(2, items.size());
        InventoryItem full = items.get(0);
        assertEquals(7, full.getItemId());
        assertEquals("Filter", full.getName());
        assertEquals("F-1", full.getPart());
        assertEquals(5, full.getQuantity());
        // Price is compared as the string "4.50" and is not read as a number.
        assertEquals("4.50", full.getPrice());
        assertEquals("W1", full.getWarehouse());
        assertEquals("Main", full.getWarehouseName());
        assertEquals(8, items.get(1).getItemId());
        // A missing WarehouseID or WarehouseName reads as "", not null.
        assertEquals("", items.get(1).getWarehouse());
        assertEquals("", items.get(1).getWarehouseName());
    }

    @Test
    public void aRequiredKeyMissingInOneEntryDropsTheWholeFeed() {
        // Only the second entry lacks 'Part', yet the result is null rather than a one-item list
        // holding the first entry.
        assertNull(InventoryItemJSONParser.parseFeed(json("{'List':[{" + ITEM + "},{" + ITEM.replace("'Part':'F-1',", "") + "}]}")));
        // Each of these feeds has entries that lack keys their parser needs, and a
        // DatabaseJSONParser feed without a 'List' key also comes back null.
        assertNull(AccountJSONParser.parseFeedVer2(json("{'List':[{'ID':1,'Customer':'C'}]}")));
        assertNull(UnitJSONParser.parseFeed(json("{'List':[{'ID':1,'Unit':'U'}]}")));
        assertNull(TicketCategoryJSONParser.parseFeed(json("{'List':[{'Type':'Service'},{'Name':'x'}]}")));
        assertNull(DatabaseJSONParser.parseFeed(json("{'Names':['DEMO']}")));
    }

    @Test
    public void accountFlagsBecomeOneOrZeroAndMissingOptionalsDefault() {
        // Every entry gets these keys, and only the first also gets the flags, the dispatch
        // comment and 'Lattitude', so the second shows the defaults.
        String base = "'ID':12,'Customer':'Acme','AccountID':'A-12','AccountTag':'ACME','Address':'1 Road','City':'Town',"
                + "'State':'ST','ZipCode':'12345','Contact':'Ann','Phone':'555','Remarks':'none'";
        List<Account> accounts = AccountJSONParser.parseFeedVer2(json("{'List':[{" + base
                + ",'OnMaintenance':true,'HasDispatchAlert':false,'OnCreditHold':true,'DispatchAlertCommments':'call first',"
                + "'Lattitude':40.5},{" + base + "}]}"));

        Account a = accounts.get(0);
        assertEquals(12, a.getId());
        assertEquals("12345", a.getZipcode());
        // The JSON booleans become ints: true gives 1 and false gives 0.
        assertEquals(1, a.getOnMaintenance());
        assertEquals(0, a.getHasDispatchAlert());
        assertEquals(1, a.getOnCreditHold());
        assertEquals("call first", a.getDispatchAlertComments());
        // A delta of 0 works because 40.5 is exactly representable as a float.
        assertEquals(40.5f, a.getLattitude(), 0f);
        Account bare = accounts.get(1);
        assertEquals(0, bare.getOnCreditHold());
        // The customer name stays "" even though 'Customer' is 'Acme', so the parser takes it from
        // some other key that neither entry carries.
        assertEquals("", bare.getCustomerName());
        assertEquals("", bare.getAccountCustom1());
        assertEquals(0f, bare.getLongitude(), 0f);
    }

    @Test
    public void unitOptionalFieldsStopAtTheFirstMissingKey() {
        // Every key up to InstalledBy is present except InstallDate.
        List<Unit> units = UnitJSONParser.parseFeed(json("{'List':[{'ID':3,'Unit':'RTU-1','State':'Active','AccountID':12,"
                + "'Category':'HVAC','Type':'Roof','Building':'B','Manufacturer':'M','Description':'Roof unit','Serial':'S9',"
                + "'Group':'North','Remarks':'noisy','InstalledBy':'Bob'}]}"));

        Unit unit = units.get(0);
        assertEquals(3, unit.getId());
        assertEquals(12, unit.getAccountID());
        assertEquals("S9", unit.getSerial());
        assertEquals("noisy", unit.getRemarks());
        // InstallDate is the first optional key missing, so it and everything read after it,
        // including InstalledBy, keep "", although 'InstalledBy' is in the entry.
        assertEquals("", unit.getInstallDate());
        assertEquals("", unit.getInstalledBy());
        assertTrue(unit.getDetails().isEmpty());
    }

    @Test
    public void lookupFeedsKeepEachKeyInItsOwnField() {
        // The sales source ID '4' is a JSON string and stays the string "4".
        SalesSource source = SalesSourceJSONParser.parseFeed(json(
                "{'List':[{'ID':'4','Description':'Web','Type':'Online'}]}")).get(0);
        assertEquals("4", source.getId());
        assertEquals("Web", source.getDescription());
        assertEquals("Online", source.getType());

        // An ID of 'x' is not numeric: ts_id is left at 0 and the feed is not dropped.
        TicketLevel level = TicketLevelJSONParser.parseFeed(json("{'List':[{'ID':'x','Label':'High'}]}")).get(0);
        assertEquals(0, level.getTs_id());
        assertEquals("High", level.getLabel());

        List<TicketCategory> categories = TicketCategoryJSONParser.parseFeed(json("{'List':[{'Type':'Service'},{'Type':'Install'}]}"));
        assertEquals(2, categories.size());
        assertEquals("Install", categories.get(1).getType());

        // The database feed is a list of plain strings, returned in feed order.
        assertEquals(Arrays.asList("DEMO", "LocalMySqlServer"),
                DatabaseJSONParser.parseFeed(json("{'List':['DEMO','LocalMySqlServer']}")));
    }

    @Test
    public void theSyncJsonSendsTheUnitsStateAsUnitStateAndTheAccountsAsAccountState() throws Exception {
        // A ticket carries two states, State for the account and UnitState for the unit, and each
        // must reach its own key.
        Ticket t = new Ticket();
        t.setState("IL");          // the account's state
        t.setUnitState("Active");  // the unit's state
        t.setEndingMileage("");    // none typed, so nothing is rounded and written back to the database
        Application app = RuntimeEnvironment.getApplication();
        // Both conversions are checked with the same ticket, because each has to produce the same
        // two keys.
        for (JSONObject sent : new JSONObject[]{TicketJSONParser.convertTicketToJsonVer04(app, t, 3.57f, false),
                TicketJSONParser.convertTicketOnlyToJson(app, t)}) {
            assertEquals("Active", sent.getString("UnitState"));
            assertEquals("IL", sent.getString("AccountState"));
        }
    }
}
