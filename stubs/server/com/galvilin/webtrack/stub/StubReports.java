// Stand-in for the tracking service's report methods (part of the stub server, see StubServer):
// the report list and each report, computed from the route points in the asked range.
package com.galvilin.webtrack.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The stub service's reports: the user's report list (data.json "reports") and every report method
// the app's Report screen calls, each computed from the vehicle's route points in the asked range.
// Answer shape (as Report.java parses it): [{"detail":[rows],"header":[{..}],"Fuel_header":[{..}],
// "parameter":[{..}]}], every value "Title,value"; no rows -> no "detail" (the app's "NO DATA FOUND").
public final class StubReports {
    static final String T = "dd/MM/yyyy hh:mm:ss aa", P = "yyyy-MM-dd HH:mm:ss";

    public static String answer(String method, Map<String, String> q, StubServer s) {
        try {
            if (method.equals("GetReportByUserId")) return list(q, s);
            String term = get(q, "TerminalNo");
            long from = StubServer.parseTime(get(q, "dtFrom")), to = StubServer.parseTime(get(q, "dtTo"));
            List<JSONObject> p = s.points(term, from, to);
            JSONArray rows = new JSONArray();
            JSONObject head = new JSONObject(), fuel = null;
            switch (method) {
                case "GetTripReport": trips(p, rows, head); break;
                case "GetStoppageReport": stops(p, rows, head); break;
                case "GetSpeedChartReport": speed(p, Integer.parseInt(get(q, "SpeedLimit")), rows, head); break;
                case "GetTemperatureReport": temperature(p, rows, head); break;
                case "GetEventReport": {
                    // The last point before the range gives the state an event at the first point changes from.
                    List<JSONObject> before = s.points(term, Long.MIN_VALUE, from - 1), e = new ArrayList<>();
                    if (!before.isEmpty() && !p.isEmpty()) e.add(last(before));
                    e.addAll(p);
                    events(e, get(q, "EventName"), s, rows, head); break;
                }
                case "GetFuelActivityReport": fuelActivity(p, rows, head); break;
                case "GetFuelComparisonReport": fuelComparison(p, rows, head); break;
                case "GetFuelTripReport": fuelPerTrip(p, 0, 0, rows, head); break;
                case "GetFuelDistanceReport": {
                    double v = positive(get(q, "PFuelDistancePerLtr"));
                    fuelPerTrip(p, v, 0, rows, head);
                    fuel = row("DistancePerLtr", "Distance Per Litre(Km)", num(v)); break;
                }
                case "GetFuelTimeReport": {
                    double v = positive(get(q, "PFuelMinutesPerLtr"));
                    fuelPerTrip(p, 0, v, rows, head);
                    fuel = row("MinutesPerLtr", "Minutes Per Litre", num(v)); break;
                }
                case "GetFuelSummaryReport": {
                    double cost = positive(get(q, "CostPerLitre")), dpl = positive(get(q, "DistancePerLitre"));
                    fuelSummary(p, cost, dpl, rows, head);
                    fuel = row("CostPerLitre", "Cost Per Litre", num(cost), "DistancePerLitre", "Distance Per Litre(Km)", num(dpl)); break;
                }
                default: return null;
            }
            JSONObject v = s.vehicle(term), r = new JSONObject();
            if (rows.length() > 0) r.put("detail", rows);
            r.put("header", rows.length() > 0 ? new JSONArray().put(head) : JSONObject.NULL);
            if (fuel != null && rows.length() > 0) r.put("Fuel_header", new JSONArray().put(fuel));
            r.put("parameter", new JSONArray().put(row("Vehicle", "Vehicle", v == null ? term : v.optString("RegistrationNo"),
                    "DateFrom", "Date From", StubServer.format(from, P), "DateTo", "Date To", StubServer.format(to, P))));
            return new JSONArray().put(r).toString();
        } catch (Exception e) {
            return null; // missing/invalid input -> the service's error answer
        }
    }

    // The reports of data.json "reports"."list" whose ids "reports"."byUser"[UserId] names; group
    // reports only when IsGroup=true.
    static String list(Map<String, String> q, StubServer s) throws JSONException {
        JSONObject rep = s.data().getJSONObject("reports");
        JSONArray ids = rep.getJSONObject("byUser").optJSONArray(get(q, "UserId")), all = rep.getJSONArray("list"), out = new JSONArray();
        boolean group = "true".equalsIgnoreCase(get(q, "IsGroup"));
        for (int i = 0; ids != null && i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            for (int j = 0; j < ids.length(); j++)
                if (ids.getInt(j) == r.getInt("ReportId") && (group || !r.optBoolean("IsGroupReport"))) out.put(r);
        }
        return out.toString();
    }

    static void trips(List<JSONObject> p, JSONArray rows, JSONObject head) throws JSONException {
        double total = 0;
        for (List<JSONObject> t : runs(p, true)) {
            double d = dist(t), max = 0;
            for (JSONObject o : t) max = Math.max(max, o.optDouble("Speed", 0));
            total += d;
            rows.put(row("TripNo", "Trip No", rows.length() + 1, "TripTimeFrom", "Trip Time From", time(t.get(0)),
                    "TripTimeTo", "Trip Time To", time(last(t)), "Distance", "Distance", km(d),
                    "Duration", "Duration", dur(last(t).getLong("time") - t.get(0).getLong("time")), "MaxSpeed", "Max Speed(kph)", num(max)));
        }
        put(head, "TotalTrips", "Total Trips", rows.length(), "TotalDistance", "Total Distance(Km)", km(total));
    }

    // A stop runs from its first IGNITION OFF point to the next point (engine on again), or to its last point.
    static void stops(List<JSONObject> p, JSONArray rows, JSONObject head) throws JSONException {
        long total = 0;
        for (int i = 0; i < p.size(); i++) {
            if (on(p.get(i)) || (i > 0 && !on(p.get(i - 1)))) continue;
            int j = i;
            while (j + 1 < p.size() && !on(p.get(j + 1))) j++;
            JSONObject a = p.get(i), b = p.get(Math.min(j + 1, p.size() - 1));
            long d = b.getLong("time") - a.getLong("time");
            total += d;
            rows.put(row("StopNo", "Stop No", rows.length() + 1, "StopFrom", "Stop From", time(a), "StopTo", "Stop To", time(b),
                    "Duration", "Duration", dur(d), "Location", "Location", a.optString("Location")));
        }
        put(head, "TotalStops", "Total Stops", rows.length(), "TotalStopTime", "Total Stop Time", dur(total));
    }

    static void speed(List<JSONObject> p, int limit, JSONArray rows, JSONObject head) throws JSONException {
        double max = 0;
        for (JSONObject o : p) {
            double v = o.optDouble("Speed", 0);
            if (v <= limit) continue;
            max = Math.max(max, v);
            rows.put(row("Time", "Time", time(o), "Speed", "Speed*", num(v), "Location", "Location", o.optString("Location")));
        }
        put(head, "SpeedLimit", "Speed Limit(kph)", limit, "MaxSpeed", "Max Speed(kph)", num(max), "OverSpeed", "Over Speed Points", rows.length());
    }

    static void temperature(List<JSONObject> p, JSONArray rows, JSONObject head) throws JSONException {
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
        for (JSONObject o : p) {
            if (o.optString("Temp").trim().isEmpty()) continue;
            double t = Double.parseDouble(o.optString("Temp").trim());
            min = Math.min(min, t); max = Math.max(max, t); sum += t;
            rows.put(row("GpsTime", "Gps Time", time(o), "TempCabin", "Cabins Temprature(Centigrade)", num(t), "Location", "Location", o.optString("Location")));
        }
        if (rows.length() > 0) put(head, "MinTemp", "Min Temperature", num(min), "MaxTemp", "Max Temperature", num(max), "AvgTemp", "Average Temperature", num(sum / rows.length()));
    }

    // Events between consecutive points: ignition on/off, main power (point field "MainPower", default
    // true) and geofence in/out ("reports"."geofences": name, lat, lng, radius in metres).
    static void events(List<JSONObject> p, String type, StubServer s, JSONArray rows, JSONObject head) throws JSONException {
        String t = type.toLowerCase(Locale.US).replace(" ", "");
        boolean all = t.isEmpty() || t.equals("all"), power = all || t.contains("power"), fence = all || t.contains("fence") || t.contains("geo");
        JSONArray fences = s.data().getJSONObject("reports").optJSONArray("geofences");
        for (int i = 1; i < p.size(); i++) {
            JSONObject a = p.get(i - 1), b = p.get(i);
            List<String> ev = new ArrayList<>();
            if (all && on(a) != on(b)) ev.add(on(b) ? "Ignition On" : "Ignition Off");
            if (power && a.optBoolean("MainPower", true) != b.optBoolean("MainPower", true))
                ev.add(b.optBoolean("MainPower", true) ? "Main Power Connected" : "Main Power Disconnected");
            for (int f = 0; fence && fences != null && f < fences.length(); f++) {
                JSONObject g = fences.getJSONObject(f);
                boolean ia = inside(a, g), ib = inside(b, g);
                if (ia != ib) ev.add((ib ? "Geo Fence In (" : "Geo Fence Out (") + g.getString("name") + ")");
            }
            for (String e : ev)
                rows.put(row("GpsTime", "Gps Time", time(b), "Event", "Event", e, "Speed", "Speed(kph)", num(b.optDouble("Speed", 0)), "Location", "Location", b.optString("Location")));
        }
        put(head, "EventType", "Event Type", type.isEmpty() ? "All" : type, "TotalEvents", "Total Events", rows.length());
    }

    // Refuels (a rise of 2 L or more) and drops (a fall of 5 L or more while moving under 1 km) between readings.
    static void fuelActivity(List<JSONObject> p, JSONArray rows, JSONObject head) throws JSONException {
        List<JSONObject> f = fuelPoints(p);
        double in = 0, out = 0; int refuels = 0, drops = 0;
        for (int i = 1; i < f.size(); i++) {
            double a = f.get(i - 1).getDouble("Fuel"), b = f.get(i).getDouble("Fuel"), d = b - a;
            boolean refuel = d >= 2, drop = d <= -5 && hav(f.get(i - 1), f.get(i)) < 1;
            if (!refuel && !drop) continue;
            if (refuel) { refuels++; in += d; } else { drops++; out -= d; }
            rows.put(row("GpsTime", "Gps Time", time(f.get(i)), "Previous", "FUEL READINGS", "Previous," + num(a), "Current", "FUEL READINGS", "Current," + num(b),
                    "Activity", "Activity", refuel ? "Refuel" : "Fuel Drop", "Quantity", "Quantity(Ltr)", num(Math.abs(d)), "Location", "Location", f.get(i).optString("Location")));
        }
        put(head, "Refuels", "Refuels", refuels, "Refuelled", "Refuelled(Ltr)", num(in), "Drops", "Fuel Drops", drops, "Dropped", "Dropped(Ltr)", num(out));
    }

    // Every reading against the latest one in the range (Previous = the reading then, Current = the latest).
    static void fuelComparison(List<JSONObject> p, JSONArray rows, JSONObject head) throws JSONException {
        List<JSONObject> f = fuelPoints(p);
        if (f.isEmpty()) return;
        double cur = last(f).getDouble("Fuel"), min = Double.MAX_VALUE, max = 0;
        for (JSONObject o : f) {
            double v = o.getDouble("Fuel");
            min = Math.min(min, v); max = Math.max(max, v);
            rows.put(row("GpsTime", "Gps Time", time(o), "Fuel", "Difference(Ltr)", num(v - cur),
                    "Previous", "FUEL READINGS", "Previous," + num(v), "Current", "FUEL READINGS", "Current," + num(cur)));
        }
        put(head, "StartFuel", "Start Fuel(Ltr)", num(f.get(0).getDouble("Fuel")), "CurrentFuel", "Current Fuel(Ltr)", num(cur),
                "MinFuel", "Lowest(Ltr)", num(min), "MaxFuel", "Highest(Ltr)", num(max));
    }

    // Per trip: sensor fuel use (kmPerL = minPerL = 0), or the fuel estimated from distance per litre
    // or from engine minutes per litre.
    static void fuelPerTrip(List<JSONObject> p, double kmPerL, double minPerL, JSONArray rows, JSONObject head) throws JSONException {
        double td = 0, tf = 0;
        for (List<JSONObject> t : runs(p, true)) {
            double d = dist(t), min = (last(t).getLong("time") - t.get(0).getLong("time")) / 60000.0, used;
            JSONObject r = row("From", "From", time(t.get(0)), "To", "To", time(last(t)), "TripDistance", "Distance(Km)", km(d));
            if (kmPerL > 0) used = d / kmPerL;
            else if (minPerL > 0) { used = min / minPerL; put(r, "EngineOn", "Engine On(min)", Math.round(min)); }
            else {
                List<JSONObject> f = fuelPoints(t);
                if (f.size() < 2) continue;
                double a = f.get(0).getDouble("Fuel"), b = last(f).getDouble("Fuel");
                used = Math.max(0, a - b);
                put(r, "FuelStart", "Fuel Start(Ltr)", num(a), "FuelEnd", "Fuel End(Ltr)", num(b));
            }
            put(r, "FuelUsed", kmPerL > 0 || minPerL > 0 ? "Estimated Fuel(Ltr)" : "Fuel Used(Ltr)", num(used),
                    "Mileage", "Km/Ltr", used > 0 ? num(d / used) : "-");
            rows.put(r);
            td += d; tf += used;
        }
        put(head, "TotalTrips", "Total Trips", rows.length(), "TotalDistance", "Total Distance(Km)", km(td), "TotalFuel", "Total Fuel(Ltr)", num(tf));
    }

    // Per day: distance, fuel used by the sensor (falls between readings) and the fuel expected from
    // the distance per litre, with their costs.
    static void fuelSummary(List<JSONObject> p, double cost, double dpl, JSONArray rows, JSONObject head) throws JSONException {
        Map<String, double[]> days = new LinkedHashMap<>();
        for (int i = 1; i < p.size(); i++) {
            JSONObject a = p.get(i - 1), b = p.get(i);
            double[] d = days.computeIfAbsent(StubServer.format(b.getLong("time"), "dd/MM/yyyy"), k -> new double[2]);
            d[0] += hav(a, b);
            if (a.has("Fuel") && b.has("Fuel")) d[1] += Math.max(0, a.getDouble("Fuel") - b.getDouble("Fuel"));
        }
        double km = 0, used = 0;
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            double[] d = e.getValue();
            km += d[0]; used += d[1];
            rows.put(row("Date", "Date", e.getKey(), "Distance", "Distance(Km)", km(d[0]), "FuelUsed", "Fuel Used(Ltr)", num(d[1]),
                    "ExpectedFuel", "Expected Fuel(Ltr)", num(d[0] / dpl), "FuelCost", "Fuel Cost", num(d[1] * cost), "ExpectedCost", "Expected Cost", num(d[0] / dpl * cost)));
        }
        put(head, "TotalDistance", "Total Distance(Km)", km(km), "TotalFuel", "Total Fuel Used(Ltr)", num(used), "TotalCost", "Total Fuel Cost", num(used * cost),
                "ExpectedFuel", "Expected Fuel(Ltr)", num(km / dpl), "ExpectedCost", "Expected Cost", num(km / dpl * cost));
    }

    // ---- helpers ----
    static boolean on(JSONObject o) { return "IGNITION ON".equalsIgnoreCase(o.optString("Status").trim()); }

    // Runs of consecutive points with ignition on (or off); a trip needs at least two points.
    static List<List<JSONObject>> runs(List<JSONObject> p, boolean ignition) {
        List<List<JSONObject>> out = new ArrayList<>();
        List<JSONObject> cur = new ArrayList<>();
        for (JSONObject o : p) {
            if (on(o) == ignition) cur.add(o);
            else { if (cur.size() > 1) out.add(cur); cur = new ArrayList<>(); }
        }
        if (cur.size() > 1) out.add(cur);
        return out;
    }

    static List<JSONObject> fuelPoints(List<JSONObject> p) {
        List<JSONObject> f = new ArrayList<>();
        for (JSONObject o : p) if (!o.optString("Fuel").trim().isEmpty() && !Double.isNaN(o.optDouble("Fuel"))) f.add(o);
        return f;
    }

    static double dist(List<JSONObject> t) {
        double d = 0;
        for (int i = 1; i < t.size(); i++) d += hav(t.get(i - 1), t.get(i));
        return d;
    }

    static double hav(JSONObject a, JSONObject b) { return hav(a.optDouble("Lat"), a.optDouble("Long"), b.optDouble("Lat"), b.optDouble("Long")); }

    static double hav(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1), dLo = Math.toRadians(lo2 - lo1);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static boolean inside(JSONObject o, JSONObject g) throws JSONException {
        return hav(o.optDouble("Lat"), o.optDouble("Long"), g.getDouble("lat"), g.getDouble("lng")) * 1000 <= g.getDouble("radius");
    }

    static JSONObject last(List<JSONObject> l) { return l.get(l.size() - 1); }

    static String time(JSONObject o) throws JSONException { return StubServer.format(o.getLong("time"), T); }

    static String km(double d) { return String.format(Locale.US, "%.2f", d); }

    // Up to 2 decimals, no trailing zeros: 42, 41.3, 6.67.
    static String num(double d) { return new java.math.BigDecimal(String.format(Locale.US, "%.2f", d)).stripTrailingZeros().toPlainString(); }

    static String dur(long ms) { long m = ms / 60000; return String.format(Locale.US, "%02d:%02d", m / 60, m % 60); }

    static double positive(String s) {
        double v = Double.parseDouble(s);
        if (!(v > 0)) throw new IllegalArgumentException(s);
        return v;
    }

    // Query value by name, ignoring case; "" when absent.
    static String get(Map<String, String> q, String k) {
        for (Map.Entry<String, String> e : q.entrySet()) if (e.getKey().equalsIgnoreCase(k)) return e.getValue() == null ? "" : e.getValue().trim();
        return "";
    }

    // Row of (key, title, value) triples; each value is stored as "title,value".
    static JSONObject row(Object... kv) throws JSONException { return put(new JSONObject(), kv); }

    static JSONObject put(JSONObject o, Object... kv) throws JSONException {
        for (int i = 0; i < kv.length; i += 3) o.put((String) kv[i], kv[i + 1] + "," + kv[i + 2]);
        return o;
    }
}
