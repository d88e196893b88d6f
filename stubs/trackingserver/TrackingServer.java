/* Stand-in for the vehicle-tracking server the app calls (the *.example hosts of its code, server 1 and 2 being
 * two addresses of the same service), for the push-registration URL and for the store page of the update check.
 * None of them can be had here. It runs on com.sun.net.httpserver on 127.0.0.1 and is reached through the
 * http.proxyHost/http.proxyPort settings, so it sees the whole URL whatever host it names. Every answer is
 * computed from a small store loaded at start from a data file (stubs/trackingserver/data.txt, or the file the
 * setting tracking.data names) and from what the app adds while it runs. */
package trackingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackingServer {

    static final String USER_SERVICE = "getandrojsonforsaharsh";
    static final long DAY = 24L * 3600 * 1000;

    static class User {
        String id, name, password, mobile, kind, state;
        long validity;
        List<String> reports = new ArrayList<>(), devices = new ArrayList<>();
    }

    static class Fix {
        long time;
        double lat, lng, speed;
        boolean ignition, power, ac, gps;
        String battery, fuel, address;
    }

    static class Device {
        String id, name, type, driver = "", driverMobile = "";
        long expiry;
        List<Fix> fixes = new ArrayList<>();
    }

    final long started = System.currentTimeMillis();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, String> maintenanceTypes = new LinkedHashMap<>();
    final List<String> complaintTypes = new ArrayList<>();
    final List<Map<String, Object>> complaints = new ArrayList<>(), maintenance = new ArrayList<>(), requests = new ArrayList<>();
    final List<Map<String, Object>> overstayAlerts = new ArrayList<>(), maxAlerts = new ArrayList<>(), digitalAlerts = new ArrayList<>();
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    String storeVersion = "1.0";
    private HttpServer server;

    /** Starts a server on 127.0.0.1 with the data file the setting tracking.data names, or the default one. */
    public static TrackingServer start() throws IOException {
        String path = System.getProperty("tracking.data", "stubs/trackingserver/data.txt");
        TrackingServer s = new TrackingServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** Points the JVM's http:// requests at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The engine commands the app sent, as "device name:ON|OFF". */
    public List<String> engineCommands() {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> r : requests) {
            out.add(r.get("VehicleName") + ":" + r.get("command"));
        }
        return out;
    }

    public Map<String, String> pushTokens() {
        return pushTokens;
    }

    TrackingServer(String data) {
        for (String line : data.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user": {
                    User u = new User();
                    u.id = f[1];
                    u.name = f[2];
                    u.password = f[3];
                    u.mobile = f[4];
                    u.kind = f[5];
                    u.state = f[6];
                    u.validity = date(f[7]);
                    u.reports = list(f[8]);
                    u.devices = list(f[9]);
                    users.put(u.id, u);
                    break;
                }
                case "device": {
                    Device d = new Device();
                    d.id = f[1];
                    d.name = f[2];
                    d.type = f[3];
                    d.expiry = date(f[4]);
                    if (f.length > 6) {
                        d.driver = f[5];
                        d.driverMobile = f[6];
                    }
                    devices.put(d.id, d);
                    break;
                }
                case "route":
                    route(f);
                    break;
                case "complainttype":
                    complaintTypes.add(f[1]);
                    break;
                case "maintenancetype":
                    maintenanceTypes.put(f[1], f[2]);
                    break;
                case "maintenance":
                    addMaintenance(f[1], f[2], new SimpleDateFormat("yyyy-MM-dd").format(new Date(date(f[3]))), f[4]);
                    break;
                case "storeversion":
                    storeVersion = f[1];
                    break;
                default:
                    throw new IllegalArgumentException("unknown line: " + line);
            }
        }
    }

    /** route|did|from s|to s|step s|lat1|lng1|lat2|lng2|speed|ignition|power|ac|gps|battery|fuel|address:
     * fixes every step seconds between the two offsets from the start, moving evenly from point 1 to point 2. */
    private void route(String[] f) {
        Device d = devices.get(f[1]);
        long from = Long.parseLong(f[2]), to = Long.parseLong(f[3]), step = Long.parseLong(f[4]);
        for (long t = from; t <= to; t += step) {
            double k = to == from ? 0 : (double) (t - from) / (to - from);
            Fix x = new Fix();
            x.time = started + t * 1000;
            x.lat = Double.parseDouble(f[5]) + k * (Double.parseDouble(f[7]) - Double.parseDouble(f[5]));
            x.lng = Double.parseDouble(f[6]) + k * (Double.parseDouble(f[8]) - Double.parseDouble(f[6]));
            x.speed = Double.parseDouble(f[9]);
            x.ignition = Boolean.parseBoolean(f[10]);
            x.power = Boolean.parseBoolean(f[11]);
            x.ac = Boolean.parseBoolean(f[12]);
            x.gps = Boolean.parseBoolean(f[13]);
            x.battery = f[14];
            x.fuel = f[15];
            x.address = f[16];
            d.fixes.add(x);
        }
        d.fixes.sort((a, b) -> Long.compare(a.time, b.time));
    }

    /** A date as yyyy-MM-dd, or +N / -N days from today. */
    private long date(String s) {
        if (s.startsWith("+") || s.startsWith("-")) {
            return dayStart(System.currentTimeMillis()) + Long.parseLong(s.replace("+", "")) * DAY;
        }
        return parse(s, "yyyy-MM-dd");
    }

    private static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(";")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return out;
    }

    static long parse(String s, String format) {
        try {
            return new SimpleDateFormat(format).parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date " + s);
        }
    }

    static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static long dayStart(long t) {
        return parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)), "yyyy-MM-dd");
    }

    // ---- the HTTP side ----

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
        Map<String, String> q = query(uri.getRawQuery());
        String[] parts = uri.getPath().replaceAll("^/+", "").split("/");
        String body;
        int status = 200;
        try {
            if (host.contains("play.google.com")) {
                // The store page is a fixed, minimal page that carries only the version from the
                // data file's storeversion line (1.0 when there is none) in this one layout,
                // unlike the real store page, which carries far more markup around it.
                body = "<html><body><div><div>Current Version</div><span>" + storeVersion + "</span></div></body></html>";
            } else if (host.startsWith("fcm.")) {
                pushTokens.put(q.get("regId"), q.get("user_name"));
                body = "1";
            } else {
                body = answer(parts[0], parts.length > 1 ? parts[1] : "", q);
            }
        } catch (RuntimeException e) {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    synchronized String answer(String service, String name, Map<String, String> q) {
        long now = System.currentTimeMillis();
        switch (name) {
            case "login":
                return login(service, q.get("username"), q.get("password"), now);
            case "vehiclestatus": {
                int[] counts = new int[4];
                for (Device d : devicesOf(q.get("mid"))) {
                    counts[Status.of(d, now).ordinal()]++;
                }
                return json(List.of(obj("running", counts[0], "stop", counts[1], "ideal", counts[2], "dead", counts[3],
                        "total", counts[0] + counts[1] + counts[2] + counts[3])));
            }
            case "devicelist":
            case "parkinglist":
                return vehicles(q.get("mid"), null, now);
            case "runninglist":
                return vehicles(q.get("mid"), Status.RUNNING, now);
            case "stoplist":
                return vehicles(q.get("mid"), Status.STOP, now);
            case "idlelist":
                return vehicles(q.get("mid"), Status.IDLE, now);
            case "inactivelist":
                return vehicles(q.get("mid"), Status.INACTIVE, now);
            case "device":
                return json(List.of(vehicle(device(q.get("did")), now)));
            case "address":
                return json(List.of(obj("location", address(device(q.get("did")), q, now))));
            case "devicenames": {
                List<Object> out = new ArrayList<>();
                for (Device d : devicesOf(q.get("mid"))) {
                    out.add(obj("dname", d.name, "did", d.id));
                }
                return json(out);
            }
            case "overstaylist":
            case "maxspeedlist": {
                List<Object> out = new ArrayList<>();
                for (Device d : devicesOf(q.get("mid"))) {
                    out.add(obj("devicename", d.name, "deviceid", d.id));
                }
                return json(out);
            }
            case "reportnames": {
                List<Object> out = new ArrayList<>();
                for (String r : user(q.get("mid")).reports) {
                    out.add(obj("reportname", r));
                }
                return json(out);
            }
            case "totalkm":
                return json(List.of(obj("todaytotalkm", String.format("%.2f",
                        Reports.travel(fixes(device(q.get("did")), q, now)).distance))));
            case "stoptime":
                return json(List.of(obj("TotalStoppageTime", Reports.travel(fixes(device(q.get("did")), q, now)).stop)));
            case "sharelink":
                return json(List.of(obj("link", "http://track.example/live?did=" + q.get("did") + "&till="
                        + q.get("till").replace(' ', '+') + "&type=" + q.get("type"))));
            case "engine": {
                Device d = deviceNamed(q.get("dname"));
                String text = "Engine " + q.get("cmd") + " command sent to " + d.name;
                requests.add(obj("VehicleName", d.name, "requestresponse", "Sent", "Massage", text,
                        "RequestDate", format(now), "command", q.get("cmd"), "did", d.id));
                return text;
            }
            case "requests": {
                List<Object> out = new ArrayList<>();
                List<String> mine = user(q.get("mid")).devices;
                for (Map<String, Object> r : requests) {
                    if (mine.contains(r.get("did"))) {
                        out.add(r);
                    }
                }
                return json(out);
            }
            case "payment":
                return json(List.of(obj("validity", format(user(q.get("mid")).validity))));
            case "validity": {
                User u = user(q.get("mid"));
                long left = (u.validity - dayStart(now)) / DAY;
                boolean near = left <= 15;
                return json(obj("status", String.valueOf(near), "message", near
                        ? "Your account validity ends on " + format(u.validity).substring(0, 10) + ". Please renew it." : ""));
            }
            case "expirealert":
                return String.valueOf(!expiring(q.get("mid"), now).isEmpty());
            case "expirylist": {
                List<Object> out = new ArrayList<>();
                for (Device d : expiring(q.get("mid"), now)) {
                    out.add(obj("expiry", format(d.expiry).substring(0, 10), "dname", d.name));
                }
                return json(out);
            }
            case "maintenancetypes": {
                List<Object> out = new ArrayList<>();
                for (Map.Entry<String, String> t : maintenanceTypes.entrySet()) {
                    out.add(obj("exp_type", t.getValue(), "m_id", t.getKey()));
                }
                return json(out);
            }
            case "addmaintenance":
                if (!devices.containsKey(q.get("did")) || !maintenanceTypes.containsKey(q.get("type"))) {
                    return "0";
                }
                addMaintenance(q.get("did"), q.get("type"), q.get("expiry"), q.get("remark"));
                return "1";
            case "maintenancelist":
            case "expiredmaintenance": {
                List<Object> out = new ArrayList<>();
                List<String> mine = user(q.get("mid")).devices;
                for (Map<String, Object> m : maintenance) {
                    boolean expired = parse((String) m.get("expiryDate"), "yyyy-MM-dd") < dayStart(now);
                    if (mine.contains(m.get("did")) && (name.equals("maintenancelist") || expired)) {
                        out.add(m);
                    }
                }
                return json(out);
            }
            case "complainttypes": {
                List<Object> out = new ArrayList<>();
                for (String t : complaintTypes) {
                    out.add(obj("complainType", t));
                }
                return json(out);
            }
            case "addcomplaint": {
                Device d = device(q.get("did"));
                complaints.add(obj("complainId", String.valueOf(complaints.size() + 1), "mid", q.get("mid"),
                        "deviceName", d.name, "complainType", q.get("type"), "userRemark", q.get("message"),
                        "customerName", q.get("name"), "customerCall", q.get("mobile"), "complainStatus", "Pending",
                        "complainDate", format(now), "complainResolvedDate", "", "complainResolvedBy", "", "adminRemark", ""));
                return json(List.of(obj("succ", "1")));
            }
            case "complainthistory": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : complaints) {
                    if (c.get("mid").equals(q.get("mid"))) {
                        out.add(c);
                    }
                }
                return json(out);
            }
            case "changepassword":
                for (User u : users.values()) {
                    if (u.name.equals(q.get("username")) && u.mobile.equals(q.get("mobile"))) {
                        u.password = q.get("password");
                        return json(obj("MSG", "Password Changed Successsfully"));
                    }
                }
                return json(obj("MSG", "Username and mobile number do not match."));
            case "addoverstay":
            case "addmaxspeed":
            case "adddigital":
                return addAlert(name, q);
            case "overstayalerts":
                return json(alertsOf(overstayAlerts, q.get("mid")));
            case "maxspeedalerts":
                return json(alertsOf(maxAlerts, q.get("mid")));
            case "digitalalerts":
                return json(alertsOf(digitalAlerts, q.get("mid")));
            default:
                return Reports.answer(this, name, q, now);
        }
    }

    private String login(String service, String name, String password, long now) {
        String kind = USER_SERVICE.equals(service) ? "user" : "subuser";
        for (User u : users.values()) {
            if (u.kind.equals(kind) && u.name.equals(name) && u.password.equals(password)) {
                if (!"active".equals(u.state)) {
                    return "-2";
                }
                if (u.validity < dayStart(now)) {
                    return "-3";
                }
                return u.id;
            }
        }
        return "-1";
    }

    private void addMaintenance(String did, String typeId, String expiry, String remark) {
        maintenance.add(obj("did", did, "deviceName", devices.get(did).name, "exp_type", maintenanceTypes.get(typeId),
                "maintainanceId", typeId, "expiryDate", expiry, "remark", remark));
    }

    private String addAlert(String name, Map<String, String> q) {
        Device d = devices.get(q.get("did"));
        if (d == null || q.get("mobile") == null || q.get("mobile").isEmpty()) {
            return "0";
        }
        if (name.equals("addoverstay")) {
            overstayAlerts.add(obj("did", d.id, "srno", String.valueOf(overstayAlerts.size() + 1), "deviceName", d.name,
                    "timelimit", q.get("time"), "csMobileNo", q.get("mobile"), "csEmailAddress", q.get("email")));
        } else if (name.equals("addmaxspeed")) {
            maxAlerts.add(obj("did", d.id, "no", String.valueOf(maxAlerts.size() + 1), "deviceName", d.name,
                    "speedLimit", q.get("speed"), "timeDiffernce", q.get("time"), "csMobileNo", q.get("mobile"),
                    "csEmailAddress", q.get("email")));
        } else {
            digitalAlerts.add(obj("did", d.id, "srno", String.valueOf(digitalAlerts.size() + 1), "deviceName", d.name,
                    "digi_name", q.get("input"), "Status", q.get("status"), "csMobileNo", q.get("mobile"), "email", q.get("email")));
        }
        return "1";
    }

    private List<Object> alertsOf(List<Map<String, Object>> alerts, String mid) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : alerts) {
            if (user(mid).devices.contains(a.get("did"))) {
                out.add(a);
            }
        }
        return out;
    }

    User user(String mid) {
        User u = users.get(mid);
        if (u == null) {
            throw new IllegalArgumentException("no user " + mid);
        }
        return u;
    }

    List<Device> devicesOf(String mid) {
        List<Device> out = new ArrayList<>();
        for (String id : user(mid).devices) {
            out.add(device(id));
        }
        return out;
    }

    Device device(String did) {
        Device d = devices.get(did == null ? "" : did.trim());
        if (d == null) {
            throw new IllegalArgumentException("no device " + did);
        }
        return d;
    }

    private Device deviceNamed(String name) {
        for (Device d : devices.values()) {
            if (d.name.equals(name)) {
                return d;
            }
        }
        throw new IllegalArgumentException("no device " + name);
    }

    private List<Device> expiring(String mid, long now) {
        List<Device> out = new ArrayList<>();
        for (Device d : devicesOf(mid)) {
            if (d.expiry <= dayStart(now) + 15 * DAY) {
                out.add(d);
            }
        }
        return out;
    }

    /** The device's fixes between the dates of q's from and to (whole days), none after now. */
    List<Fix> fixes(Device d, Map<String, String> q, long now) {
        long from = parse(q.get("from").substring(0, 10), "yyyy-MM-dd");
        long to = parse(q.get("to").substring(0, 10), "yyyy-MM-dd") + DAY;
        List<Fix> out = new ArrayList<>();
        for (Fix x : d.fixes) {
            if (x.time >= from && x.time < to && x.time <= now) {
                out.add(x);
            }
        }
        return out;
    }

    static Fix current(Device d, long now) {
        Fix last = null;
        for (Fix x : d.fixes) {
            if (x.time <= now) {
                last = x;
            }
        }
        return last;
    }

    enum Status {
        RUNNING, STOP, IDLE, INACTIVE;

        static Status of(Device d, long now) {
            Fix x = current(d, now);
            if (x == null || x.time < dayStart(now) || !x.power) {
                return INACTIVE;
            }
            return x.speed > 0 ? RUNNING : x.ignition ? IDLE : STOP;
        }
    }

    private String vehicles(String mid, Status only, long now) {
        List<Object> out = new ArrayList<>();
        for (Device d : devicesOf(mid)) {
            if ((only == null || Status.of(d, now) == only) && current(d, now) != null) {
                out.add(vehicle(d, now));
            }
        }
        return json(out);
    }

    private Map<String, Object> vehicle(Device d, long now) {
        Fix x = current(d, now);
        long lastMove = x.time;
        for (Fix f : d.fixes) {
            if (f.time <= now && f.speed > 0) {
                lastMove = f.time;
            }
        }
        return obj("did", d.id, "dname", d.name, "type", d.type, "location", x.address,
                "latlang", String.format("%.6f,%.6f", x.lat, x.lng), "speed", String.valueOf(x.speed), "ddate", format(x.time),
                "ac", String.valueOf(x.ac), "ignition", String.valueOf(x.ignition), "power", String.valueOf(x.power),
                "gps", x.gps, "Battery", x.battery, "fuel", x.fuel, "lastmove", format(lastMove),
                "holdtime", String.valueOf(x.speed > 0 ? 0 : now - lastMove), "odometer",
                String.format("%.1f", Reports.travel(d.fixes.subList(0, d.fixes.indexOf(x) + 1)).distance));
    }

    /** The address of the fix nearest to q's lat and lng, or of the current fix. */
    private String address(Device d, Map<String, String> q, long now) {
        if (q.get("lat") == null) {
            return current(d, now).address;
        }
        double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
        Fix best = null;
        for (Fix x : d.fixes) {
            if (best == null || Reports.km(x.lat, x.lng, lat, lng) < Reports.km(best.lat, best.lng, lat, lng)) {
                best = x;
            }
        }
        return best.address;
    }

    // ---- JSON ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object x : (List<?>) o) {
                b.append(b.length() > 1 ? "," : "").append(json(x));
            }
            return b.append(']').toString();
        }
        if (o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        return '"' + String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
