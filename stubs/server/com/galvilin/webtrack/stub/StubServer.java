// Stand-in for the WebTrack tracking web service (REST {host}/api/{Method}, SOAP {host}/webtrack.asmx,
// contact page {host}/contact) and the places nearby search ({host}/maps/api/place/nearbysearch/json),
// which can't be had here.
// Every answer is computed from the data file (users, vehicles with timed routes, warnings, places,
// landmarks); writes (password change, landmarks, instant-location points) change memory only.
// Route/warning "min" values are minutes relative to the server's start (re-anchored to the clock
// once an hour has passed), so recent data stays recent and points a few minutes ahead (a car still
// driving) come due while the server runs: live tracking sees the car move. Times fall on whole
// seconds, as the app's ranges do. Report methods: StubReports.
// Start: java -cp <android-all jar (org.json)>:<classes> com.galvilin.webtrack.stub.StubServer [port] [data.json]
package com.galvilin.webtrack.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {
    private static final String ERROR = "{\"Message\":\"An error has occurred.\"}";
    private static final String DENIED = "{\"Message\":\"Authorization has been denied for this request.\"}";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] STATES = {"Moving", "Idle", "Stop", "Offline", "Speed Violation"};
    private static final String[] FORMATS = {"yyyy-MM-dd kk:mm:ss", "yyyy-MM-dd'T'kk:mm:ss", "dd/MM/yyyy hh:mm:ss aa",
            "dd/MM/yyyy kk:mm:ss", "yyyy-MM-dd kk:mm", "yyyy-MM-dd", "dd/MM/yyyy"};

    private final HttpServer http;
    private final JSONObject data;
    private long base = System.currentTimeMillis();
    /** Request lines (path and query) as an access log records them. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(HttpServer http, JSONObject data) {
        this.http = http;
        this.data = data;
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        JSONObject d;
        try {
            d = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
        StubServer s = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), d);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String host() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(s.host());
    }

    public JSONObject data() { return data; }

    public JSONObject vehicle(String terminalNo) { return find("vehicles", "TerminalNo", terminalNo); }

    /** Route points in [from, to], in time order; copies with "time" (epoch ms) and "Distance" (km from Location). */
    public List<JSONObject> points(String terminalNo, long fromMillis, long toMillis) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject v = vehicle(terminalNo);
        JSONArray r = v == null ? new JSONArray() : v.optJSONArray("route");
        for (int i = 0; i < r.length(); i++) {
            JSONObject p = copy(r.optJSONObject(i));
            long t = time(p);
            if (t < fromMillis || t > toMillis) continue;
            JSONObject area = find("places", "name", p.optString("Location"));
            put(p, "time", t);
            put(p, "Distance", area == null ? "0.0" : String.format(Locale.US, "%.1f",
                    km(p.optDouble("Lat"), p.optDouble("Long"), area.optDouble("lat"), area.optDouble("lng"))));
            out.add(p);
        }
        out.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
        return out;
    }

    public static long parseTime(String s) {
        String t = s == null ? "" : s.trim();
        for (String f : FORMATS) {
            ParsePosition pos = new ParsePosition(0);
            Date d = new SimpleDateFormat(f, Locale.US).parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) return d.getTime();
        }
        throw new IllegalArgumentException("Unparseable date: " + s);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        requests.add(x.getRequestURI().toString());
        try {
            if (path.endsWith(".asmx")) {
                soap(x);
            } else if (path.endsWith("/place/nearbysearch/json")) {
                send(x, 200, "application/json", places(q));
            } else if (path.equals("/contact")) {
                send(x, 200, "text/html", "<html><body><h1>Contact</h1><p>" + esc(data.optString("contact")) + "</p></body></html>");
            } else if (!path.startsWith("/api/")) {
                send(x, 404, "application/json", ERROR);
            } else if (!keysOk(x)) {
                send(x, 401, "application/json", DENIED);
            } else {
                if ("POST".equals(x.getRequestMethod())) q.putAll(query(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String m = path.substring(5), r = rest(m, q);
                if (r == null) r = StubReports.answer(m, q, this);
                send(x, r == null ? 500 : 200, "application/json", r == null ? ERROR : r);
            }
        } catch (Exception e) {
            send(x, 500, "application/json", ERROR);
        }
    }

    private boolean keysOk(HttpExchange x) {
        JSONObject k = data.optJSONObject("keys");
        return k.optString("ApiKey").equals(x.getRequestHeaders().getFirst("ApiKey"))
                && k.optString("AuthKey").equals(x.getRequestHeaders().getFirst("AuthKey"));
    }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream os = x.getResponseBody()) { os.write(b); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        return q;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private void soap(HttpExchange x) throws IOException {
        String method = "?", result;
        int code = 200;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node body = f.newDocumentBuilder().parse(new InputSource(new StringReader(new String(
                    x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = child(body);
            method = call.getLocalName();
            Map<String, String> p = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
            String r = method.equals("GetWarnings") ? warnings(p.get("TerminalNo"))
                    : method.equals("GetHistoryDataByTerminalNo") ? history(p) : null;
            if (r == null) {
                code = 500;
                result = fault("soap:Client", "Unknown method: " + method);
            } else {
                result = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + esc(r)
                        + "</" + method + "Result></" + method + "Response>";
            }
        } catch (Exception e) {
            code = 500;
            result = fault("soap:Server", "An error has occurred.");
        }
        send(x, code, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + result + "</soap:Body></soap:Envelope>");
    }

    private static Element child(Node n) {
        for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling()) if (k instanceof Element) return (Element) k;
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static String fault(String code, String text) {
        return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(text) + "</faultstring></soap:Fault>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- REST methods (null: not one of these) ----

    private String rest(String m, Map<String, String> q) {
        long now = System.currentTimeMillis();
        String t = q.get("TerminalNo");
        switch (m) {
            case "GetAuthenticateUserNew": {
                JSONObject u = null;
                for (JSONObject c : list(data, "users"))
                    if (c.optString("UserName").equalsIgnoreCase(q.getOrDefault("UserName", "").trim())
                            && c.optString("Password").equals(q.get("Password"))) u = c;
                JSONObject r = new JSONObject(); // unknown name or wrong password: UserId 0, zeros and ""
                for (String k : new String[]{"UserId", "FirstName", "LastName", "CustomerId", "GroupId", "TeamId"})
                    put(r, k, u != null ? u.opt(k) : k.endsWith("Name") ? "" : 0);
                return r.toString();
            }
            case "UpdatePasswordNew": {
                JSONObject u = user(q);
                String np = q.getOrDefault("NewPassword", "");
                boolean ok = u.optString("UserName").equalsIgnoreCase(q.getOrDefault("UserName", "").trim())
                        && u.optString("Password").equals(q.get("CurrentPassword")) && !np.isEmpty();
                if (ok) put(u, "Password", np);
                return obj("ResponseCode", ok ? "1" : "0", "ResponseDescription", ok ? "Password updated successfully."
                        : np.isEmpty() ? "New password is empty." : "Current password is incorrect.").toString();
            }
            case "GetModuleRightsByUserId": {
                JSONArray a = new JSONArray(), mods = user(q).optJSONArray("Modules");
                for (int i = 0; i < mods.length(); i++) a.put(obj("ModuleId", mods.optString(i)));
                return a.toString();
            }
            case "GetVehiclesByUserId": {
                JSONArray a = new JSONArray();
                for (JSONObject v : vehicles(user(q))) {
                    JSONObject r = new JSONObject();
                    for (String k : new String[]{"RegistrationNo", "TerminalNo", "EngineNo", "ChassisNo", "IndividualUserName",
                            "AllowedPackage", "PackageId", "IsKillRelAllowed", "VehicleType"}) put(r, k, v.opt(k));
                    a.put(r);
                }
                return a.toString();
            }
            case "GetDashboardSetting":
                return user(q).optJSONObject("Dashboard").toString();
            case "GetDashboardData":
                return dashboard(user(q), q, now);
            case "GetTerminalsLastResponses": {
                JSONObject v = vehicle(t), p = last(t, now);
                if (v == null || p == null) throw new IllegalArgumentException("no data for " + t);
                return obj("AData", v.optBoolean("Temperature") ? p.optString("Temp") : "", "Direction", str(p, "Direction"),
                        "Distance", p.optString("Distance"), "Lat", str(p, "Lat"), "Long", str(p, "Long"), "Speed", str(p, "Speed"),
                        "Status", p.optString("Status"), "TerminalNo", t, "Location", p.optString("Location"),
                        "Time", format(p.optLong("time"), "dd/MM/yyyy HH:mm:ss")).toString(); // MapActivity: last token = time
            }
            case "GetLatestLocationByCommand": {
                JSONObject p = last(t, now);
                if (p == null) return obj("ResponseCode", "0", "WaitTime", "0").toString();
                // The device answers with a fresh fix: a new point at now, 5 m on along its heading.
                double a = Math.toRadians(p.optDouble("Direction")), lat = p.optDouble("Lat");
                put(p, "Lat", Math.round((lat + 5 * Math.cos(a) / 111320.0) * 1e6) / 1e6);
                put(p, "Long", Math.round((p.optDouble("Long") + 5 * Math.sin(a) / (111320.0 * Math.cos(Math.toRadians(lat)))) * 1e6) / 1e6);
                for (String k : new String[]{"min", "time", "Distance"}) p.remove(k);
                put(p, "at", now);
                vehicle(t).optJSONArray("route").put(p);
                return obj("ResponseCode", "1", "WaitTime", "5").toString();
            }
            case "GetEngineKillandReleaseByCommand": {
                JSONObject u = find("users", "UserId", q.get("UserId")), v = vehicle(t);
                String alarm = q.getOrDefault("AlarmId", "");
                boolean ok = u != null && v != null && vehicles(u).contains(v) && v.optBoolean("IsKillRelAllowed")
                        && u.optJSONArray("Modules").toString().contains("\"55\"") && (alarm.equals("4") || alarm.equals("5"));
                return obj("ResponseCode", ok ? "1" : "0", "WaitTime", ok ? "5" : "0").toString();
            }
            case "AddLandmark":
            case "UpdateLandmark":
                return landmark(m.startsWith("Add"), q);
            case "GetHistoryDataByTerminalNo":
                return history(q);
            default:
                return null;
        }
    }

    private String dashboard(JSONObject u, Map<String, String> q, long now) {
        String off = q.getOrDefault("i_Offline", u.optJSONObject("Dashboard").optString("i_Offline"));
        long offMs = (long) (Double.parseDouble(off) * 60000);
        int[] count = new int[STATES.length];
        JSONArray grid = new JSONArray(), chart = new JSONArray();
        List<JSONObject> vs = vehicles(u);
        for (JSONObject v : vs) {
            List<JSONObject> ps = points(v.optString("TerminalNo"), Long.MIN_VALUE, now);
            JSONObject p = ps.isEmpty() ? null : ps.get(ps.size() - 1);
            String st = p == null || now - p.optLong("time") > offMs ? "Offline" : state(v, p);
            long since = p == null ? now : p.optLong("time");
            // Duration: how long the vehicle has been in this state (offline: since its last point).
            for (int i = ps.size() - 1; !st.equals("Offline") && i >= 0 && state(v, ps.get(i)).equals(st); i--)
                since = ps.get(i).optLong("time");
            long d = (now - since) / 1000;
            count[Arrays.asList(STATES).indexOf(st)]++;
            grid.put(obj("RegistrationNo", v.optString("RegistrationNo"), "LastLocation", p == null ? "" : p.optString("Location"),
                    "LastLocationTime", p == null ? "" : format(p.optLong("time"), "dd/MM/yyyy hh:mm:ss aa"),
                    "Speed", p == null ? "0" : str(p, "Speed"), "Status", st, "GeofenceInOut", geofence(u, p),
                    "Duration", String.format(Locale.US, "%02d:%02d:%02d", d / 3600, d / 60 % 60, d % 60)));
        }
        chart.put(obj("Label", "Total Vehicles", "Y", String.valueOf(vs.size())));
        // The app colours the chart by index: Moving, Idle, Stop, Offline, Speed Violation.
        for (int i = 0; i < STATES.length; i++) chart.put(obj("Label", STATES[i], "Y", String.valueOf(count[i])));
        return obj("DashboardChartsData", chart, "DashboardGridData", grid).toString();
    }

    private static String state(JSONObject v, JSONObject p) {
        double speed = p.optDouble("Speed", 0);
        return !"IGNITION ON".equals(p.optString("Status")) ? "Stop"
                : speed > v.optDouble("SpeedLimit", 80) ? "Speed Violation" : speed > 0 ? "Moving" : "Idle";
    }

    private String geofence(JSONObject u, JSONObject p) {
        if (p != null) for (JSONObject l : list(data, "landmarks")) {
            if (l.optString("UserId").equals(u.optString("UserId")) && inside(l, p.optDouble("Lat"), p.optDouble("Long")))
                return "In " + l.optString("LandmarkName");
        }
        return "Out";
    }

    private static boolean inside(JSONObject l, double lat, double lng) {
        return lat <= l.optDouble("North") && lat >= l.optDouble("South") && lng <= l.optDouble("East") && lng >= l.optDouble("West");
    }

    private String landmark(boolean add, Map<String, String> q) {
        String name = q.getOrDefault("LandmarkName", "").trim(), desc = "";
        JSONObject u = find("users", "UserId", q.get("UserId")), old = null;
        JSONObject l = obj("UserId", u == null ? 0 : u.optInt("UserId"), "LandmarkName", name, "Description", q.getOrDefault("Description", ""));
        for (String k : new String[]{"Lat", "Long", "North", "South", "East", "West"}) {
            try { put(l, k, Double.parseDouble(q.get(k))); } catch (RuntimeException e) { desc = "Landmark position or bounds are missing."; }
        }
        if (!data.has("landmarks")) put(data, "landmarks", new JSONArray());
        for (JSONObject o : list(data, "landmarks"))
            if (o.optString("UserId").equals(l.optString("UserId")) && o.optString("LandmarkName").equalsIgnoreCase(name)) old = o;
        if (name.isEmpty()) desc = "Landmark name is missing.";
        else if (u == null) desc = "Unknown user.";
        else if (desc.isEmpty() && !inside(l, l.optDouble("Lat"), l.optDouble("Long"))) desc = "Landmark lies outside its bounds.";
        else if (desc.isEmpty() && add && old != null) desc = "A landmark with this name already exists.";
        else if (desc.isEmpty() && !add && old == null) desc = "Landmark not found.";
        if (!desc.isEmpty()) return obj("ResponseCode", "0", "ResponseDesc", desc).toString();
        if (add) data.optJSONArray("landmarks").put(l);
        else for (String k : new String[]{"LandmarkName", "Description", "Lat", "Long", "North", "South", "East", "West"}) put(old, k, l.opt(k));
        return obj("ResponseCode", "1", "ResponseDesc", add ? "Landmark added successfully." : "Landmark updated successfully.").toString();
    }

    /** History rows as History.java reads them; [] when the range holds no point. */
    private String history(Map<String, String> q) {
        String t = q.get("TerminalNo");
        JSONObject v = vehicle(t);
        if (v == null) throw new IllegalArgumentException("unknown terminal " + t);
        JSONArray a = new JSONArray();
        String prev = null;
        for (JSONObject p : points(t, parseTime(q.get("fromDate")), parseTime(q.get("toDate")))) {
            long time = p.optLong("time");
            String status = p.optString("Status"), alert = p.optDouble("Speed") > v.optDouble("SpeedLimit", 80) ? "Over Speed" : "";
            a.put(obj("PollId", String.valueOf(time / 1000), "TerminalNo", t, "RecTime", format(time + 2000, "yyyy-MM-dd'T'HH:mm:ss"),
                    "GpsTime", format(time, "yyyy-MM-dd'T'HH:mm:ss"), "Lat", str(p, "Lat"), "Long", str(p, "Long"),
                    "Speed", str(p, "Speed"), "IsGPSAvailable", "true", "Status", status, "Ign", status.equals("IGNITION ON") ? "1" : "0",
                    "Distance", p.optString("Distance"), "Location", p.optString("Location"), "Direction", p.optInt("Direction"),
                    "EventName", prev == null || prev.equals(status) ? "Location Update" : status.equals("IGNITION ON") ? "Ignition On" : "Ignition Off",
                    "AlertName", alert, "EventStatus", alert.isEmpty() ? "Normal" : "Alert",
                    "RecTime_WS", format(time + 2000, "dd/MM/yyyy hh:mm:ss aa"), "GpsTime_WS", format(time, "dd/MM/yyyy hh:mm:ss aa")));
            prev = status;
        }
        return a.toString();
    }

    /** SOAP GetWarnings: the vehicle's warnings up to now, newest first. */
    private String warnings(String t) {
        if (vehicle(t) == null) throw new IllegalArgumentException("unknown terminal " + t);
        long now = System.currentTimeMillis();
        List<JSONObject> ws = new ArrayList<>();
        for (JSONObject w : list(data, "warnings")) if (w.optString("TerminalNo").equals(t) && time(w) <= now) ws.add(w);
        ws.sort((a, b) -> Long.compare(time(b), time(a)));
        JSONArray a = new JSONArray();
        for (JSONObject w : ws)
            a.put(obj("Warning", w.optString("Warning"), "Status", w.optString("Status"), "Direction", String.valueOf(w.optInt("Direction")),
                    "Speed", str(w, "Speed"), "Lat", str(w, "Lat"), "Long", str(w, "Long"), "Location", w.optString("Location"),
                    "DateTime", format(time(w), "yyyy-MM-dd HH:mm:ss")));
        return a.toString();
    }

    private String places(Map<String, String> q) {
        JSONArray a = new JSONArray();
        if (!data.optJSONObject("keys").optString("placesKey").equals(q.get("key")))
            return obj("status", "REQUEST_DENIED", "results", a).toString();
        String[] ll = q.getOrDefault("location", "").split(",");
        double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
        double radius = Double.parseDouble(q.getOrDefault("radius", "5000"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : list(data, "places"))
            if (p.optString("type").equals(q.get("types")) && km(lat, lng, p.optDouble("lat"), p.optDouble("lng")) * 1000 <= radius) hits.add(p);
        // Hits are sorted nearest first, unlike the Places nearby search, which ranks by
        // prominence unless rankby=distance is given.
        hits.sort((x, y) -> Double.compare(km(lat, lng, x.optDouble("lat"), x.optDouble("lng")), km(lat, lng, y.optDouble("lat"), y.optDouble("lng"))));
        // Each result carries only name, vicinity and geometry.location. The real search also
        // returns fields such as place_id, which this stub leaves out.
        for (JSONObject p : hits)
            a.put(obj("name", p.optString("name"), "vicinity", p.optString("vicinity"),
                    "geometry", obj("location", obj("lat", p.optDouble("lat"), "lng", p.optDouble("lng")))));
        return obj("status", hits.isEmpty() ? "ZERO_RESULTS" : "OK", "results", a).toString();
    }

    // ---- data helpers ----

    /** Absolute time of a route point or warning: "at" (epoch ms) if set, else base + "min" minutes; whole seconds. */
    private synchronized long time(JSONObject p) {
        long now = System.currentTimeMillis();
        if (now - base > 3_600_000L) base = now;
        long t = p.has("at") ? p.optLong("at") : base + Math.round(p.optDouble("min") * 60000);
        return t / 1000 * 1000;
    }

    private JSONObject last(String t, long now) {
        List<JSONObject> ps = points(t, Long.MIN_VALUE, now);
        return ps.isEmpty() ? null : ps.get(ps.size() - 1);
    }

    private JSONObject user(Map<String, String> q) {
        JSONObject u = find("users", "UserId", q.get("UserId"));
        if (u == null) throw new IllegalArgumentException("unknown user");
        return u;
    }

    private List<JSONObject> vehicles(JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ts = u.optJSONArray("Terminals");
        for (int i = 0; i < ts.length(); i++) if (vehicle(ts.optString(i)) != null) out.add(vehicle(ts.optString(i)));
        return out;
    }

    private JSONObject find(String list, String key, String value) {
        for (JSONObject o : list(data, list)) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static String str(JSONObject o, String key) { return String.valueOf(o.opt(key)); }

    private static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static void put(JSONObject o, String k, Object v) {
        try { o.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
