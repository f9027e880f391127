package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the operator's server (test scope). Keeps accounts and their customers, packages,
 * bills, complaints, reminders and notifications in memory and answers the app's calls on
 * api_login, sync_user_registration, sync_out, sync_in, sync_in_new and api (selected by the last
 * path segment, any prefix; link() is the value for the config key app_link).
 */
public class Server {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART = Pattern.compile(
            "name=\"([^\"]*)\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    private static class Account {
        String uid, user, password, mobile, email, device;
        int lastBill;
        final Set<String> tokens = new HashSet<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
        final Map<String, Map<String, String>> packages = new LinkedHashMap<>();
        final Map<Map<String, String>, Long> changed = new IdentityHashMap<>();
        final List<Map<String, String>> bills = new ArrayList<>(), deletedBills = new ArrayList<>(),
                deletedCustomers = new ArrayList<>(), complaints = new ArrayList<>(),
                reminders = new ArrayList<>(), notifications = new ArrayList<>();
    }

    private final int port;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int uids, ids = 900;
    private HttpServer http;
    private ExecutorService pool;

    public Server(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public String link() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/login/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** Creates an account with its organisation; returns its user id, or null if the name is taken. */
    public synchronized String register(String user, String password, String mobile, String email, String org) {
        if (byUser(user) != null)
            return null;
        Account a = new Account();
        a.uid = String.valueOf(++uids);
        a.user = user;
        a.password = password;
        a.mobile = mobile;
        a.email = email;
        a.settings.putAll(row("org_name", org, "orgid", String.valueOf(100 + uids), "billheader", org,
                "billfooter", "Thank you", "line1", "", "line2", "", "line3", "", "gstin", "", "street", "",
                "send_server_notification", "0", "send_notification", "0", "smsnotification", "0",
                "smstemplate", "", "no_print", "0", "user_mobile", mobile, "add_package_customer", "1"));
        accounts.put(a.uid, a);
        return a.uid;
    }

    /** Changes one organisation setting (a member name of the login reply's data). */
    public synchronized void setting(String user, String key, String value) {
        byUser(user).settings.put(key, value);
    }

    public synchronized void addNotification(String user, String text) {
        Account a = byUser(user);
        long t = System.currentTimeMillis();
        if (!a.notifications.isEmpty())
            t = Math.max(t, Long.parseLong(a.notifications.get(a.notifications.size() - 1).get("created_time")) + 1);
        a.notifications.add(row("notification", text, "created_time", String.valueOf(t)));
    }

    public synchronized boolean deleteCustomer(String user, String code) {
        Account a = byUser(user);
        Map<String, String> c = a.customers.remove(code);
        if (c == null)
            return false;
        a.deletedCustomers.add(row("staffid", c.get("serverid")));
        return true;
    }

    public synchronized boolean deleteBill(String user, String custId, String billDate) {
        Account a = byUser(user);
        Map<String, String> b = findBill(a, custId, billDate);
        if (b == null)
            return false;
        a.bills.remove(b);
        a.deletedBills.add(row("bill_date", billDate, "bill_id2", b.get("bill_id2"), "bill_soap_id", "",
                "bill_id", b.get("bill_id2"), "cus_id", custId));
        Map<String, String> c = a.customers.get(custId);
        if (c != null) {
            c.put("advordue", String.valueOf(Float.parseFloat(c.get("advordue")) - Float.parseFloat(b.get("bill_amount"))));
            touch(a, c);
        }
        return true;
    }

    /** Copies of an account's stored rows: kind is customers, packages, bills, complaints or reminders. */
    public synchronized List<Map<String, String>> rows(String user, String kind) {
        Account a = byUser(user);
        Collection<Map<String, String>> src = kind.equals("customers") ? a.customers.values()
                : kind.equals("packages") ? a.packages.values() : kind.equals("bills") ? a.bills
                : kind.equals("complaints") ? a.complaints : a.reminders;
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : src)
            out.add(new LinkedHashMap<>(m));
        return out;
    }

    private void handle(HttpExchange x) throws IOException {
        JsonObject r;
        try {
            String[] seg = x.getRequestURI().getPath().split("/");
            JsonObject q = body(x);
            synchronized (this) {
                r = dispatch(seg.length == 0 ? "" : seg[seg.length - 1], s(q, "process"), q);
            }
        } catch (Exception e) {
            r = reply(400, e.toString(), null);
        }
        byte[] out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(200, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject dispatch(String endpoint, String p, JsonObject q) {
        switch (endpoint) {
            case "sync_user_registration":
                return register(s(q, "username"), s(q, "password"), s(q, "mobile"), s(q, "emailid"), s(q, "orgname")) != null
                        ? reply(200, "Registration successful", null) : reply(207, "User name already taken", null);
            case "api_login":
                return login(q);
            case "api":
                if (p.equals("tocken") && accounts.containsKey(s(q, "userid"))) {
                    Map<String, String> d = row("tocken", token(accounts.get(s(q, "userid"))));
                    return reply(200, "", d);
                }
                break;
            case "sync_in":
            case "sync_in_new":
            case "sync_out":
                Account a = accounts.get(q.has("uid") ? s(q, "uid") : s(q, "userid"));
                if (a == null || !a.tokens.contains(s(q, "tocken")))
                    return reply(400, "Invalid session", null);
                JsonObject r = endpoint.equals("sync_in") ? syncIn(a, p, q)
                        : endpoint.equals("sync_in_new") ? syncInNew(a, p, q) : syncOut(a, p, q);
                if (r != null)
                    return r;
        }
        return reply(400, "Unknown request", null);
    }

    private JsonObject login(JsonObject q) {
        Account a = byUser(s(q, "username"));
        if (a == null || !a.password.equals(s(q, "password")))
            return reply(210, "Invalid username or password", null);
        String dev = s(q, "device_id");
        if (a.device != null && !a.device.equals(dev)) {
            if (!s(q, "logstatus").equals("1"))
                return reply(208, "This account is in use on another device", null);
            a.tokens.clear();
        }
        a.device = dev;
        Map<String, String> d = new LinkedHashMap<>(a.settings);
        d.put("uid", a.uid);
        d.put("lastbillno", String.valueOf(a.lastBill));
        d.put("tocken", token(a));
        return reply(200, "Login successful", d);
    }

    private JsonObject syncIn(Account a, String p, JsonObject q) {
        String code = s(q, "code");
        if (p.equals("package")) {
            if (a.packages.containsKey(code))
                return reply(301, "Invalid code", null);
            a.packages.put(code, touch(a, row("packageid", code, "packagename", s(q, "name"), "packageprice", s(q, "price"),
                    "packagetax", s(q, "tax"), "packageperiod", s(q, "period"), "packageuser", a.uid)));
            return reply(200, "Package saved", null);
        }
        if (!p.equals("customer") && !p.equals("Edit_customer"))
            return null;
        Map<String, String> c = a.customers.get(code);
        if (p.equals("customer") == (c != null))
            return reply(301, "Invalid code", null);
        if (c == null) {
            c = row("customerid", code, "serverid", String.valueOf(++ids), "staff_status", "1", "status", "1", "last_billdate", "");
            a.customers.put(code, c);
        }
        String pack = s(q, "package");
        if (pack.endsWith(")") && pack.contains("("))
            pack = pack.substring(pack.lastIndexOf('(') + 1, pack.length() - 1);
        float amount = Math.abs(Float.parseFloat(s(q, "amount")));
        c.putAll(row("name", s(q, "name"), "contactnumber", s(q, "mobile"), "packageid", pack,
                "advordue", String.valueOf(s(q, "paytype").equalsIgnoreCase("Due") ? 0f - amount : amount),
                "customer_address", s(q, "address"), "street", s(q, "street"), "area", s(q, "area"),
                "settop", s(q, "settop"), "joined", s(q, "date"), "paydate", s(q, "pay")));
        touch(a, c);
        return reply(200, "Customer saved", null);
    }

    private JsonObject syncInNew(Account a, String p, JsonObject q) {
        if (!p.equals("Bill") && !p.equals("Complaints") && !p.equals("Remainderss"))
            return null;
        for (JsonElement e : q.getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> m;
            if (p.equals("Bill")) {
                String id = o.has("bill_id") ? s(o, "bill_id") : s(o, "Bill_id"), cust = s(o, "cust_id"), date = s(o, "bill_date");
                if (findBill(a, cust, date) != null)
                    continue;
                a.bills.add(row("bill_date", date, "bill_id2", id, "bill_amount", s(o, "bill_amount"), "bill_soap_id", "",
                        "bill_discount", s(o, "discount"), "cus_id", cust, "bill_user_id", a.uid));
                a.lastBill = Math.max(a.lastBill, Integer.parseInt(id));
                Map<String, String> c = a.customers.get(cust);
                if (c != null) {
                    c.put("advordue", String.valueOf(Float.parseFloat(c.get("advordue")) + Float.parseFloat(s(o, "bill_amount"))));
                    c.put("last_billdate", date);
                    touch(a, c);
                }
            } else if (p.equals("Complaints")) {
                m = row("custcode", s(o, "custid"), "name", s(o, "name"), "phone", s(o, "phone"),
                        "complaint", s(o, "complaint"), "created_timestamp", s(o, "created_timestamp"));
                if (!a.complaints.contains(m))
                    a.complaints.add(m);
            } else {
                m = row("custcode", s(o, "custid"), "name", s(o, "name"), "phone", s(o, "phone"),
                        "remainder_date", s(o, "remainderdate"), "notes", s(o, "notes"), "created_timestamp", s(o, "created_timestamp"));
                if (!a.reminders.contains(m))
                    a.reminders.add(m);
            }
        }
        return p.equals("Bill") ? reply(200, "Bills saved", row("lastbillno", String.valueOf(a.lastBill))) : reply(200, "Saved", null);
    }

    private JsonObject syncOut(Account a, String p, JsonObject q) {
        switch (p) {
            case "customer":
                return reply(200, "", since(a, a.customers.values(), q));
            case "package":
                return reply(200, "", since(a, a.packages.values(), q));
            case "deletecustomer":
                return reply(200, "", a.deletedCustomers);
            case "deletedbills":
                return reply(200, "", a.deletedBills);
            case "CustomerComplaints":
                return reply(200, "", a.complaints);
            case "getRemainder":
                return reply(200, "", a.reminders);
            case "notification":
                List<Map<String, String>> n = new ArrayList<>();
                if (!a.notifications.isEmpty())
                    n.add(a.notifications.get(a.notifications.size() - 1));
                return reply(200, "", n);
            case "oldBills":
                List<Map<String, String>> b = new ArrayList<>();
                long from = q.get("starttimestamp").getAsLong(), to = q.get("endtimestamp").getAsLong();
                for (Map<String, String> m : a.bills) {
                    long t = Long.parseLong(m.get("bill_date"));
                    if (t >= from && t <= to)
                        b.add(m);
                }
                return reply(200, "", b);
            case "monthlycollection":
                Calendar now = Calendar.getInstance(), when = Calendar.getInstance();
                float got = 0, due = 0;
                Set<String> paid = new HashSet<>();
                for (Map<String, String> m : a.bills) {
                    when.setTimeInMillis(Long.parseLong(m.get("bill_date")));
                    if (when.get(Calendar.YEAR) == now.get(Calendar.YEAR) && when.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                        got += Float.parseFloat(m.get("bill_amount"));
                        if (a.customers.containsKey(m.get("cus_id")))
                            paid.add(m.get("cus_id"));
                    }
                }
                for (Map<String, String> c : a.customers.values())
                    due += Math.max(0f, -Float.parseFloat(c.get("advordue")));
                List<Map<String, String>> d = new ArrayList<>();
                d.add(row("monthlycollection", String.valueOf(got), "monthlydue", "-" + due,
                        "paidcustomer", String.valueOf(paid.size()), "unpaidcustomer", String.valueOf(a.customers.size() - paid.size())));
                return reply(200, "", d);
        }
        return null;
    }

    private static List<Map<String, String>> since(Account a, Collection<Map<String, String>> rows, JsonObject q) {
        long t;
        try {
            t = Long.parseLong(s(q, "lastsynctime"));
        } catch (NumberFormatException e) {
            t = 0;
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : rows)
            if (a.changed.get(m) >= t)
                out.add(m);
        return out;
    }

    private Account byUser(String user) {
        for (Account a : accounts.values())
            if (a.user.equals(user))
                return a;
        return null;
    }

    private static Map<String, String> findBill(Account a, String custId, String billDate) {
        for (Map<String, String> b : a.bills)
            if (b.get("cus_id").equals(custId) && b.get("bill_date").equals(billDate))
                return b;
        return null;
    }

    private static Map<String, String> touch(Account a, Map<String, String> m) {
        a.changed.put(m, System.currentTimeMillis());
        return m;
    }

    private static String token(Account a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        a.tokens.add(t);
        return t;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.getAsString();
    }

    private static JsonObject reply(int status, String msg, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("status_msg", msg);
        if (data != null)
            r.add("data", GSON.toJsonTree(data));
        return r;
    }

    private static JsonObject body(HttpExchange x) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try (InputStream in = x.getRequestBody()) {
            for (int n; (n = in.read(chunk)) > 0; )
                buf.write(chunk, 0, n);
        }
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(buf.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            text = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        }
        JsonObject q = new JsonObject();
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = PART.matcher(text);
            while (m.find())
                q.addProperty(m.group(1), m.group(2));
        } else if (!text.trim().isEmpty()) {
            JsonElement e = JsonParser.parseString(text);
            q = e.isJsonArray() ? e.getAsJsonArray().get(0).getAsJsonObject() : e.getAsJsonObject();
        }
        return q;
    }
}
