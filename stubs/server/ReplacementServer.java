/*
 * STAND-IN, not part of the app: a small working replacement for the company's web service
 * (<WEBSERVICE>/Service.svc/...), which cannot be had here. It serves only the endpoints the app
 * calls, in the shapes the app's parsers read, and keeps its data in memory, loaded from a seed
 * file (stubs/seed.json). /TestLicense always refuses ([NON-LICENSED]): the licence check stays
 * in force.
 *
 * Run:   java stubs/server/ReplacementServer.java stubs/seed.json 8080
 *        then enter http://127.0.0.1:8080 as the web service in the app's Settings.
 * Tests: ReplacementServer s = ReplacementServer.start("stubs/seed.json", 0); ... s.getPort(); s.stop();
 *        (the first argument may also be the seed JSON text itself)
 *
 * Credentials come as "?data=<db>&id=<userId>&pass=<md5>" or as the path segments
 * "/<db>/<userId>/<md5>" right after the endpoint name; further segments are parameters
 * (history: /Y1/Y2/M1/M2). pass is the lowercase MD5 hex of the password, or of
 * "SALT_PLACEHOLDER" + password (the app's older form).
 *
 * Seed strings may hold dates relative to today: {today}, {year}, {year-N} and {month-N/D}
 * (day D of the month N months back), written as M/d/yyyy.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    private static final String SALT = "SALT_PLACEHOLDER";
    private static final String SVC = "/Service.svc/";

    private static final Set<String> GET = new HashSet<String>(Arrays.asList(
            "GetVersion", "GetDatabaseNames", "GetCallSigns", "TestAuthentication", "TestLicense",
            "GetTFMControl", "GetTSControlV2", "GetAllTicketCategories", "GetAllTicketLevels",
            "GetAllWageCategories", "GetAllSalesSources", "GetAllAccountsV2", "GetAllUnitsV2",
            "GetServiceCodesV2", "GetUnitDetails", "GetTechInventoryV2", "GetAuditGroups",
            "GetAuditCategories", "GetAudits", "GetAuditDetails", "GetTechOpenTicketsV2",
            "GetTechOpenTicketsV3", "GetTechHistoryTicketsV2", "GetAllHistoryTicketsV2",
            "GetNextTicketNumber", "UpdateTicketLocation"));
    private static final Set<String> POST = new HashSet<String>(Arrays.asList(
            "GetTechClosedTicketsCheck", "SyncTicketV2", "CreateTicket", "SyncLog", "UpdateLocation"));

    /** Open-ticket feed keys in TicketJSONParser order; type S=string, N=number, B=boolean. */
    private static final String[] OPEN_KEYS = {
            "N:TicketID", "S:ScopeOfWork", "S:AccountID", "S:AccountTag", "S:UnitID", "S:UnitDescr",
            "S:UnitSerial", "S:ScheduledDate", "S:DispatchedDate", "S:TechID", "S:AccountAddress",
            "S:AccountCity", "S:AccountState", "S:AccountZip", "S:ContactName", "S:ContactPhone",
            "S:WorkOrder", "S:AccountRemarks", "S:TotalHours", "S:RegHours", "S:TravelHours",
            "S:StartingMileage", "S:EndingMileage", "S:Category", "S:Caller", "N:JobType", "S:TechName",
            "S:HighPriority", "S:ScheduledDateSort", "S:UnitGroup", "S:EstimatedTime", "S:Comments",
            "S:Downtime", "S:Custom01", "S:Custom02", "S:Custom03", "S:Custom04", "S:Custom05",
            "N:Custom06", "N:Custom07", "N:Custom08", "N:Custom09", "N:Custom10", "S:CustomerName",
            "S:ContractType", "S:CallerPhone", "S:UnitManuf", "S:UnitType", "S:UnitCat", "S:UnitBuilding",
            "S:UnitState", "N:LID", "N:LType", "N:LElev", "N:BranchID", "S:SalesSource", "N:Level",
            "B:NatureIsExistingJob", "N:JobNumber", "S:CreatedDate", "S:TFMCustom1", "S:TFMCustom2",
            "S:TFMCustom3", "B:TFMCustom4", "B:TFMCustom5", "B:OnMaintenance", "B:AccountHasDispatchAlert",
            "S:AccountDispatchAlertID", "S:DispatchAlertType", "S:DispatchAlertCommments", "B:OnCreditHold",
            "S:AcccountCustom1", "S:AcccountCustom2", "S:AcccountCustom3", "S:AcccountCustom4",
            "S:AcccountCustom5", "S:JobTechAlert", "S:JobComments", "S:JobTFMCustom1", "S:JobTFMCustom2",
            "S:JobTFMCustom3", "B:JobTFMCustom4", "B:JobTFMCustom5", "N:Longitude", "N:Lattitude",
            "S:EmailAddress", "B:Chargeable"};

    /** History feed keys in TicketHistoryJSONParser order. */
    private static final String[] HISTORY_KEYS = {
            "N:TicketID", "S:ScopeOfWork", "S:AccountID", "S:AccountTag", "S:UnitID", "S:UnitDescr",
            "S:UnitSerial", "S:ScheduledDate", "S:CompletedDate", "S:Resolution", "S:TotalHours",
            "S:Category", "S:TechName", "S:UnitGroup", "N:TechID", "S:TimeEnRoute", "S:TimeOnSite",
            "S:TimeCompleted", "S:Comments", "S:AccountAddress", "S:AccountCity", "S:AccountState",
            "S:AccountZip", "S:Custom01", "S:Custom02", "S:Custom03", "S:Custom04", "S:Custom05",
            "N:Custom06", "N:Custom07", "N:Custom08", "N:Custom09", "N:Custom10", "S:CustomerName",
            "S:ContractType", "S:PartsUsed", "S:WorkOrder", "S:Recommendations", "S:UnitManuf",
            "S:UnitType", "S:UnitCat", "S:UnitBuilding", "S:UnitState", "S:TFMCustom1", "S:TFMCustom2",
            "S:TFMCustom3", "B:TFMCustom4", "B:TFMCustom5", "S:TravelHours", "S:Downtime", "S:RegHours",
            "S:Overtime", "S:NTTime", "S:DoubleTime", "S:RegTrav", "S:OTTrav", "S:NTTrav", "S:DTTrav",
            "S:BreakStart", "S:BreakEnd"};

    private static final String[] INVENTORY_KEYS = {
            "N:ID", "S:Name", "S:Description", "S:Type", "S:Part", "S:Aisle", "S:Shelf", "S:Bin",
            "N:Quantity", "S:Price"};

    /** Pushed keys that are not the tech's to change. */
    private static final Set<String> NOT_EDITABLE = new HashSet<String>(Arrays.asList(
            "TicketID", "TechID", "AccountID", "AccountTag", "AccountAddress", "AccountCity",
            "AccountState", "AccountZip", "CustomerName", "UnitID", "UnitDescr", "UnitSerial",
            "UnitManuf", "UnitType", "UnitCat", "UnitBuilding", "UnitState", "UnitGroup", "LID",
            "LType", "LElev", "BranchID", "ScheduledDate", "DispatchedDate", "CreatedDate",
            "Inventory", "TFMLocations", "CheckLists", "Pics"));

    private static boolean verbose;

    private final Map<String, Object> data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Object> logs = new ArrayList<Object>();
    private final List<Object> locations = new ArrayList<Object>();
    /** Ticket numbers handed out by GetNextTicketNumber: number -> database name. */
    private final Map<Long, String> issued = new HashMap<Long, String>();

    private ReplacementServer(Map<String, Object> seed, int port) throws IOException {
        data = seed;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                exchange(ex);
            }
        });
        http.start();
    }

    /** seed: a path to the seed file, or the seed JSON text. port 0 picks a free port. */
    public static ReplacementServer start(String seed, int port) throws IOException {
        String text = seed.trim().startsWith("{") ? seed
                : new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) expandDates(new Json(text).read());
        return new ReplacementServer(map, port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- read access for tests (copies) ----

    /** The stored ticket (any database) with its server-side keys, or null. */
    public synchronized Map<String, Object> ticket(long id) {
        for (Object db : obj(data.get("databases")).values()) {
            Map<String, Object> t = findTicket(obj(db), id);
            if (t != null) return obj(copy(t));
        }
        return null;
    }

    /** The whole state of one database (users, lists, tickets, inventory, ...), or null. */
    public synchronized Map<String, Object> database(String name) {
        Object db = obj(data.get("databases")).get(name);
        return db == null ? null : obj(copy(db));
    }

    /** Log entries received by /SyncLog: {Database, UserID, Message}. */
    public synchronized List<Object> logs() {
        return list(copy(logs));
    }

    /** Location objects received by /UpdateLocation, as posted, plus Database. */
    public synchronized List<Object> locations() {
        return list(copy(locations));
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        String seed = args.length > 0 ? args[0] : "stubs/seed.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        ReplacementServer s = start(seed, port);
        System.out.println("Replacement web service on http://127.0.0.1:" + s.getPort()
                + " (enter that in the app's Settings); seed " + seed);
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void exchange(HttpExchange ex) {
        Reply r;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                r = route(ex.getRequestMethod(), ex.getRequestURI(), body);
            }
        } catch (Exception e) {
            r = new Reply(500, "text/plain; charset=utf-8", "Server error: " + e);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
        try {
            byte[] bytes = r.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(bytes);
            }
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Reply xml(String text) {
        String esc = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new Reply(200, "text/xml; charset=utf-8",
                "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + esc + "</string>");
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(o));
    }

    private static Reply error(int status, String msg) {
        return new Reply(status, "text/plain; charset=utf-8", msg);
    }

    /** The TFMResponse status object. */
    private static Reply status(String endpoint, boolean ok, String message, long resultId) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("ID", 0L);
        m.put("Category", endpoint);
        m.put("Message", message);
        m.put("Result", ok ? "Success" : "Failure");
        m.put("ResultID", String.valueOf(resultId));
        return json(m);
    }

    private static Map<String, Object> listOf(List<Object> items) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("List", items);
        return m;
    }

    // ---- routing ----

    /** Who is calling: the database and the user whose credentials checked out. */
    private static final class Caller {
        String dbName;
        Map<String, Object> db;
        long id;
    }

    private Reply route(String method, URI uri, String body) {
        String raw = uri.getRawPath();
        int at = raw.indexOf(SVC);
        if (at < 0) return error(404, "Not found");
        List<String> args = new ArrayList<String>();
        for (String s : raw.substring(at + SVC.length()).split("/")) {
            if (!s.isEmpty()) args.add(pctDecode(s));
        }
        if (args.isEmpty()) return error(404, "Not found");
        String ep = args.remove(0);
        boolean post = "POST".equals(method);
        if (!GET.contains(ep) && !POST.contains(ep)) return error(404, "Not found");
        if (post != POST.contains(ep)) return error(405, "Method not allowed");
        Map<String, String> q = query(uri.getRawQuery());

        if (ep.equals("GetVersion")) return xml(str(data.get("version")));
        if (ep.equals("TestLicense")) return xml("[NON-LICENSED]");
        if (ep.equals("GetDatabaseNames")) {
            return json(listOf(new ArrayList<Object>(obj(data.get("databases")).keySet())));
        }
        if (ep.equals("GetCallSigns")) {
            List<Object> out = new ArrayList<Object>();
            Object db = args.isEmpty() ? null : obj(data.get("databases")).get(args.get(0));
            if (db != null) {
                for (Object u : list(obj(db), "users")) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("ID", num(obj(u).get("id")));
                    m.put("Name", str(obj(u).get("name")));
                    m.put("UserName", str(obj(u).get("userName")));
                    out.add(m);
                }
            }
            return json(listOf(out));
        }

        Caller c = caller(q, args);
        if (ep.equals("TestAuthentication")) {
            return xml(c != null ? "Authentication Successful" : "Authentication failed");
        }
        if (c == null) return error(401, "Authentication failed");

        if (ep.equals("GetTFMControl")) return json(control(c));
        if (ep.equals("GetTSControlV2")) return json(obj(c.db.get("company")));
        if (ep.equals("GetAllTicketCategories")) return json(listOf(list(c.db, "ticketCategories")));
        if (ep.equals("GetAllTicketLevels")) return json(listOf(list(c.db, "ticketLevels")));
        if (ep.equals("GetAllWageCategories")) return json(listOf(list(c.db, "wageCategories")));
        if (ep.equals("GetAllSalesSources")) return json(listOf(list(c.db, "salesSources")));
        if (ep.equals("GetAllAccountsV2")) return json(listOf(list(c.db, "accounts")));
        if (ep.equals("GetAllUnitsV2")) return json(listOf(list(c.db, "units")));
        if (ep.equals("GetServiceCodesV2")) return json(listOf(list(c.db, "serviceCodes")));
        if (ep.equals("GetUnitDetails")) return unitDetails(c, q.get("unit"));
        if (ep.equals("GetTechInventoryV2")) return inventory(c);
        if (ep.equals("GetAuditGroups")) return json(listOf(modifiedSince(c, "auditGroups", q.get("modifiedOn"))));
        if (ep.equals("GetAuditCategories")) return json(listOf(modifiedSince(c, "auditCategories", q.get("modifiedOn"))));
        if (ep.equals("GetAudits")) return json(listOf(modifiedSince(c, "audits", q.get("modifiedOn"))));
        if (ep.equals("GetAuditDetails")) return json(listOf(modifiedSince(c, "auditDetails", q.get("modifiedOn"))));
        if (ep.startsWith("GetTechOpenTickets")) return openTickets(c);
        if (ep.equals("GetTechHistoryTicketsV2")) return history(c, args, true);
        if (ep.equals("GetAllHistoryTicketsV2")) return history(c, args, false);
        if (ep.equals("GetNextTicketNumber")) {
            long n = takeTicketNumber();
            issued.put(n, c.dbName);
            return new Reply(200, "text/plain; charset=utf-8", String.valueOf(n));
        }
        if (ep.equals("UpdateTicketLocation")) return ticketLocation(c, q);

        Object in;
        try {
            in = new Json(body).read();
        } catch (RuntimeException e) {
            return error(400, "Bad JSON: " + e.getMessage());
        }
        if (!(in instanceof Map)) return error(400, "A JSON object is expected");
        Map<String, Object> o = obj(in);
        if (ep.equals("GetTechClosedTicketsCheck")) return closedCheck(c, o);
        if (ep.equals("SyncTicketV2")) return syncTicket(c, o);
        if (ep.equals("CreateTicket")) return createTicket(c, o);
        if (ep.equals("SyncLog")) {
            for (Object e : list(o.get("List"))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("Database", c.dbName);
                m.put("UserID", c.id);
                m.put("Message", str(obj(e).get("Message")));
                logs.add(m);
            }
            return status(ep, true, "Log saved", 0);
        }
        // UpdateLocation
        Map<String, Object> loc = new LinkedHashMap<String, Object>(o);
        loc.put("Database", c.dbName);
        locations.add(loc);
        return status(ep, true, "Location saved", 0);
    }

    /** Checks data/id/pass from the query, else from the leading path segments (which it consumes). */
    private Caller caller(Map<String, String> q, List<String> args) {
        String dbName, id, pass;
        if (q.containsKey("data")) {
            dbName = q.get("data");
            id = q.get("id");
            pass = q.get("pass");
            // a path-style parameter list appended after the query lands in pass
            if (pass != null && pass.contains("/")) {
                String[] parts = pass.split("/");
                pass = parts[0];
                for (int i = parts.length - 1; i > 0; i--) {
                    if (!parts[i].isEmpty()) args.add(0, parts[i]);
                }
            }
        } else if (args.size() >= 3) {
            dbName = args.remove(0);
            id = args.remove(0);
            pass = args.remove(0);
        } else {
            return null;
        }
        Object db = obj(data.get("databases")).get(dbName);
        if (db == null || id == null || pass == null) return null;
        for (Object u : list(obj(db), "users")) {
            Map<String, Object> user = obj(u);
            if (!id.trim().equals(str(user.get("id")))) continue;
            String pw = str(user.get("password"));
            if (pass.equalsIgnoreCase(md5(pw)) || pass.equalsIgnoreCase(md5(SALT + pw))) {
                Caller c = new Caller();
                c.dbName = dbName;
                c.db = obj(db);
                c.id = num(user.get("id")).longValue();
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> control(Caller c) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(obj(c.db.get("control")));
        Object byUser = obj(c.db.get("controlByUser")).get(String.valueOf(c.id));
        if (byUser != null) m.putAll(obj(byUser));
        m.put("VersionNumber", str(data.get("version")));
        if (!m.containsKey("RemoveTech")) m.put("RemoveTech", "false");
        return m;
    }

    private Reply unitDetails(Caller c, String unit) {
        List<Object> out = new ArrayList<Object>();
        Number n = num(unit);
        for (Object d : list(c.db, "unitDetails")) {
            if (n != null && n.longValue() == num(obj(d).get("UnitID")).longValue()) out.add(d);
        }
        return json(listOf(out));
    }

    private Reply inventory(Caller c) {
        List<Object> out = new ArrayList<Object>();
        for (Object i : list(c.db, "inventory")) {
            Map<String, Object> item = obj(i);
            if (item.get("techId") != null && num(item.get("techId")).longValue() != c.id) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>(item);
            m.remove("techId");
            out.add(m);
        }
        return json(listOf(out));
    }

    /** Rows with ModifiedOn at or after since; all rows when since is null, empty or unreadable. */
    private List<Object> modifiedSince(Caller c, String name, String since) {
        Date from = parseDate(since);
        List<Object> out = new ArrayList<Object>();
        for (Object r : list(c.db, name)) {
            Date mod = parseDate(str(obj(r).get("ModifiedOn")));
            if (from == null || mod == null || !mod.before(from)) out.add(r);
        }
        return out;
    }

    private Reply openTickets(Caller c) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : list(c.db, "tickets")) {
            Map<String, Object> t = obj(o);
            List<Object> delivered = list(t, "deliveredTo");
            boolean mine = num(t.get("TechID")).longValue() == c.id;
            if (mine && "open".equals(status(t))) {
                if (!delivered.contains(c.id)) delivered.add(c.id);
                out.add(feed(c, t, OPEN_KEYS));
            } else if (!mine && delivered.contains(c.id)) {
                // reassigned since this tech got it: sent with its new TechID so the app drops it
                out.add(feed(c, t, OPEN_KEYS));
            }
        }
        return json(listOf(out));
    }

    private Reply history(Caller c, List<String> args, boolean techOnly) {
        if (args.size() < 4 || num(args.get(0)) == null || num(args.get(1)) == null
                || num(args.get(2)) == null || num(args.get(3)) == null) {
            return error(400, "Expected /Y1/Y2/M1/M2");
        }
        long from = num(args.get(0)).longValue() * 12 + num(args.get(2)).longValue();
        long to = num(args.get(1)).longValue() * 12 + num(args.get(3)).longValue();
        List<Object> out = new ArrayList<Object>();
        for (Object o : list(c.db, "tickets")) {
            Map<String, Object> t = obj(o);
            if (!"closed".equals(status(t))) continue;
            if (techOnly && num(t.get("TechID")).longValue() != c.id) continue;
            Date done = parseDate(str(t.get("CompletedDate")));
            if (done == null) continue;
            Calendar cal = Calendar.getInstance();
            cal.setTime(done);
            long ym = cal.get(Calendar.YEAR) * 12L + cal.get(Calendar.MONTH) + 1;
            if (ym >= from && ym <= to) out.add(feed(c, t, HISTORY_KEYS));
        }
        return json(listOf(out));
    }

    private Reply closedCheck(Caller c, Map<String, Object> in) {
        List<Object> out = new ArrayList<Object>();
        for (Object e : list(in.get("List"))) {
            Number id = num(obj(e).get("TicketID"));
            Map<String, Object> t = id == null ? null : findTicket(c.db, id.longValue());
            if (t != null && "closed".equals(status(t))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("TicketID", id.longValue());
                out.add(m);
            }
        }
        return json(listOf(out));
    }

    private Reply syncTicket(Caller c, Map<String, Object> in) {
        Number n = num(in.get("TicketID"));
        long id = n == null ? 0 : n.longValue();
        Map<String, Object> t = findTicket(c.db, id);
        if (t == null && c.dbName.equals(issued.get(id))) {
            // a number from GetNextTicketNumber: the ticket is new to the server
            t = newTicket(c, id, in);
        }
        if (t == null) return status("SyncTicketV2", false, "Ticket " + id + " was not found.", id);
        if (num(t.get("TechID")).longValue() != c.id) {
            return status("SyncTicketV2", false, "Ticket " + id + " is assigned to another technician.", id);
        }
        for (Map.Entry<String, Object> e : in.entrySet()) {
            if (!NOT_EDITABLE.contains(e.getKey())) t.put(e.getKey(), e.getValue());
        }
        List<Object> parts = list(obj(in.get("Inventory")).get("List"));
        if (!parts.isEmpty()) {
            // parts used replace the earlier ones; the tech's stock follows the difference
            moveStock(c, list(obj(t.get("Inventory")).get("List")), 1);
            moveStock(c, parts, -1);
            t.put("Inventory", listOf(parts));
        }
        append(list(t, "locations"), obj(in.get("TFMLocations")).get("List"));
        append(list(t, "checkLists"), obj(in.get("CheckLists")).get("List"));
        append(list(t, "pics"), obj(in.get("Pics")).get("List"));
        Number done = num(in.get("WorkCompleted"));
        if (!str(in.get("CompletedDate")).trim().isEmpty() && done != null && done.longValue() == 1) {
            t.put("status", "closed");
        }
        return status("SyncTicketV2", true, "Ticket " + id + " synced.", id);
    }

    private Reply createTicket(Caller c, Map<String, Object> in) {
        long id = takeTicketNumber();
        Map<String, Object> t = newTicket(c, id, in);
        for (Map.Entry<String, Object> e : in.entrySet()) {
            if (!t.containsKey(e.getKey()) && !(e.getValue() instanceof Map)) t.put(e.getKey(), e.getValue());
        }
        return status("CreateTicket", true, "Ticket " + id + " created.", id);
    }

    /** A new open ticket from a posted one; account and unit fields come from the server's lists. */
    private Map<String, Object> newTicket(Caller c, long id, Map<String, Object> in) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("TicketID", id);
        t.put("status", "open");
        long tech = c.id;
        Number asked = num(in.get("TechID"));
        if (asked != null && user(c, asked.longValue()) != null) tech = asked.longValue();
        t.put("TechID", String.valueOf(tech));
        t.put("TechName", str(user(c, tech).get("name")));
        String accountId = str(in.get("AccountID"));
        t.put("AccountID", accountId);
        t.put("AccountTag", "");
        long accountKey = -1;
        for (Object a : list(c.db, "accounts")) {
            Map<String, Object> acc = obj(a);
            if (!accountId.equals(str(acc.get("AccountID")))) continue;
            accountKey = num(acc.get("ID")).longValue();
            t.put("AccountTag", str(acc.get("AccountTag")));
            t.put("AccountRemarks", str(acc.get("Remarks")));
        }
        t.put("UnitState", "");
        for (Object u : list(c.db, "units")) {
            Map<String, Object> unit = obj(u);
            if (str(in.get("UnitID")).equals(str(unit.get("Unit"))) && num(unit.get("AccountID")).longValue() == accountKey) {
                t.put("UnitState", str(unit.get("State")));
            }
        }
        for (String k : new String[]{"AccountAddress", "AccountCity", "AccountState", "AccountZip",
                "CustomerName", "UnitID", "UnitDescr", "UnitSerial", "UnitManuf", "UnitType", "UnitCat",
                "UnitBuilding", "UnitGroup", "LID", "LType", "LElev", "BranchID", "ScheduledDate",
                "DispatchedDate", "CreatedDate"}) {
            if (in.containsKey(k)) t.put(k, in.get(k));
        }
        t.put("ScheduledDateSort", str(in.get("ScheduledDate")));
        String wo = str(in.get("WorkOrder"));
        t.put("WorkOrder", wo.isEmpty() || wo.equals("0") ? String.valueOf(id) : wo);
        t.put("Inventory", listOf(new ArrayList<Object>()));
        list(c.db, "tickets").add(t);
        return t;
    }

    private Reply ticketLocation(Caller c, Map<String, String> q) {
        Number id = num(q.get("t"));
        Number lat = num(q.get("lat"));
        Number lon = num(q.get("lon"));
        Map<String, Object> t = id == null ? null : findTicket(c.db, id.longValue());
        if (t == null || lat == null || lon == null) return xml("Failure");
        t.put("Lattitude", lat.doubleValue());
        t.put("Longitude", lon.doubleValue());
        return xml("Success");
    }

    // ---- data helpers ----

    private long takeTicketNumber() {
        long n = num(data.get("nextTicketNumber")).longValue();
        data.put("nextTicketNumber", n + 1);
        return n;
    }

    private Map<String, Object> user(Caller c, long id) {
        for (Object u : list(c.db, "users")) {
            if (num(obj(u).get("id")).longValue() == id) return obj(u);
        }
        return null;
    }

    private static Map<String, Object> findTicket(Map<String, Object> db, long id) {
        for (Object t : list(db, "tickets")) {
            Number n = num(obj(t).get("TicketID"));
            if (n != null && n.longValue() == id) return obj(t);
        }
        return null;
    }

    private static String status(Map<String, Object> t) {
        return t.get("status") == null ? "open" : str(t.get("status"));
    }

    private static void moveStock(Caller c, List<Object> parts, int sign) {
        for (Object p : parts) {
            Number id = num(obj(p).get("ID"));
            Number qty = num(obj(p).get("Quantity"));
            if (id == null || qty == null) continue;
            for (Object i : list(c.db, "inventory")) {
                Map<String, Object> item = obj(i);
                boolean forTech = item.get("techId") == null || num(item.get("techId")).longValue() == c.id;
                if (forTech && num(item.get("ID")).longValue() == id.longValue()) {
                    item.put("Quantity", num(item.get("Quantity")).longValue() + sign * qty.longValue());
                    break;
                }
            }
        }
    }

    private static void append(List<Object> to, Object items) {
        for (Object o : list(items)) {
            if (!to.contains(o)) to.add(o);
        }
    }

    /** A stored ticket in a feed's key set and types; missing keys become "", 0 or false. */
    private Map<String, Object> feed(Caller c, Map<String, Object> t, String[] keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            char type = k.charAt(0);
            String name = k.substring(2);
            Object v = t.get(name);
            if (v == null && name.equals("ScheduledDateSort")) v = t.get("ScheduledDate");
            if (v == null && name.equals("TechName")) {
                Map<String, Object> u = user(c, num(t.get("TechID")).longValue());
                v = u == null ? "" : u.get("name");
            }
            if (v == null && name.equals("Level")) v = 1L;
            m.put(name, typed(type, v));
        }
        List<Object> parts = new ArrayList<Object>();
        for (Object p : list(obj(t.get("Inventory")).get("List"))) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String k : INVENTORY_KEYS) item.put(k.substring(2), typed(k.charAt(0), obj(p).get(k.substring(2))));
            parts.add(item);
        }
        m.put("Inventory", listOf(parts));
        return m;
    }

    private static Object typed(char type, Object v) {
        if (type == 'N') {
            Number n = num(v);
            if (n == null && v instanceof Boolean) n = ((Boolean) v) ? 1L : 0L;
            return n == null ? 0L : n;
        }
        if (type == 'B') {
            if (v instanceof Boolean) return v;
            Number n = num(v);
            return n != null ? n.doubleValue() != 0 : "true".equalsIgnoreCase(str(v));
        }
        return str(v);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    /** The list under key, created in place when missing. */
    private static List<Object> list(Map<String, Object> m, String key) {
        if (!(m.get(key) instanceof List)) m.put(key, new ArrayList<Object>());
        return list(m.get(key));
    }

    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    private static Number num(Object o) {
        if (o instanceof Number) return (Number) o;
        if (o == null) return null;
        String s = String.valueOf(o).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    private static Object copy(Object o) {
        return new Json(Json.write(o)).read();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return q;
    }

    private static String pctDecode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final String[] DATE_FORMATS = {
            "M/d/yyyy h:mm:ss a", "M/d/yyyy h:mm a", "M/d/yyyy H:mm:ss", "M/d/yyyy H:mm", "M/d/yyyy",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /** Reads the date forms the app and seed use; null when none fits the whole text. */
    private static Date parseDate(String s) {
        if (s == null) return null;
        s = s.trim();
        for (String f : DATE_FORMATS) {
            SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
            fmt.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = fmt.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d;
        }
        return null;
    }

    private static final Pattern DATE_TOKEN = Pattern.compile("\\{(today|year(?:-(\\d+))?|month-(\\d+)/(\\d+))\\}");

    /** Replaces the relative date tokens in every seed string. */
    private static Object expandDates(Object o) {
        if (o instanceof Map) {
            for (Map.Entry<String, Object> e : obj(o).entrySet()) e.setValue(expandDates(e.getValue()));
        } else if (o instanceof List) {
            List<Object> l = list(o);
            for (int i = 0; i < l.size(); i++) l.set(i, expandDates(l.get(i)));
        } else if (o instanceof String) {
            Matcher m = DATE_TOKEN.matcher((String) o);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Calendar cal = Calendar.getInstance();
                String r;
                if (m.group(1).equals("today")) {
                    r = new SimpleDateFormat("M/d/yyyy", Locale.US).format(cal.getTime());
                } else if (m.group(1).startsWith("year")) {
                    r = String.valueOf(cal.get(Calendar.YEAR) - (m.group(2) == null ? 0 : Integer.parseInt(m.group(2))));
                } else {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.add(Calendar.MONTH, -Integer.parseInt(m.group(3)));
                    cal.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(m.group(4)), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    r = new SimpleDateFormat("M/d/yyyy", Locale.US).format(cal.getTime());
                }
                m.appendReplacement(sb, r);
            }
            m.appendTail(sb);
            return sb.toString();
        }
        return o;
    }

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object read() {
            Object v = value();
            space();
            if (i != s.length()) throw fail("trailing text");
            return v;
        }

        private RuntimeException fail(String what) {
            return new IllegalArgumentException(what + " at " + i);
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw fail("unexpected end");
            char ch = s.charAt(i);
            if (ch == '{') {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                i++;
                space();
                if (peek('}')) return m;
                do {
                    space();
                    if (i >= s.length() || s.charAt(i) != '"') throw fail("key expected");
                    String k = string();
                    space();
                    expect(':');
                    m.put(k, value());
                    space();
                } while (peek(','));
                expect('}');
                return m;
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<Object>();
                i++;
                space();
                if (peek(']')) return l;
                do {
                    l.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return l;
            }
            if (ch == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw fail("value expected");
            try {
                if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) return Long.parseLong(n);
                return Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw fail("bad number");
            }
        }

        private boolean peek(char ch) {
            if (i < s.length() && s.charAt(i) == ch) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char ch) {
            if (!peek(ch)) throw fail("'" + ch + "' expected");
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (true) {
                if (i >= s.length()) throw fail("unterminated string");
                char ch = s.charAt(i++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') {
                    sb.append(ch);
                    continue;
                }
                if (i >= s.length()) throw fail("bad escape");
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw fail("bad escape");
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : obj(o).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object v : list(o)) {
                    if (!first) sb.append(',');
                    first = false;
                    write(v, sb);
                }
                sb.append(']');
            } else if (o instanceof Boolean || o instanceof Long || o instanceof Integer) {
                sb.append(o);
            } else if (o instanceof Number) {
                double d = ((Number) o).doubleValue();
                sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "0" : str(o));
            } else {
                quote(String.valueOf(o), sb);
            }
        }

        private static void quote(String v, StringBuilder sb) {
            sb.append('"');
            for (int k = 0; k < v.length(); k++) {
                char ch = v.charAt(k);
                switch (ch) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                }
            }
            sb.append('"');
        }
    }
}
