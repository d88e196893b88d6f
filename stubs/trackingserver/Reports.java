/* Part of the tracking-server stand-in (see TrackingServer): the reports, computed over the fixes of the dates asked. */
package trackingserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Reports {

    /** Distance (km), drive, idle and stop time (ms), average and maximum speed over a run of fixes. */
    static class Travel {
        double distance, max, avg;
        long drive, idle, stop;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double km(TrackingServer.Fix a, TrackingServer.Fix b) {
        return km(a.lat, a.lng, b.lat, b.lng);
    }

    static Travel travel(List<TrackingServer.Fix> fixes) {
        Travel t = new Travel();
        for (int i = 0; i < fixes.size(); i++) {
            TrackingServer.Fix a = fixes.get(i);
            t.max = Math.max(t.max, a.speed);
            if (i + 1 < fixes.size()) {
                TrackingServer.Fix b = fixes.get(i + 1);
                long dt = b.time - a.time;
                t.distance += km(a, b);
                if (a.speed > 0) {
                    t.drive += dt;
                } else if (a.ignition) {
                    t.idle += dt;
                } else {
                    t.stop += dt;
                }
            }
        }
        t.avg = t.drive > 0 ? t.distance / (t.drive / 3600000.0) : 0;
        return t;
    }

    static String answer(TrackingServer s, String name, Map<String, String> q, long now) {
        List<Object> out = new ArrayList<>();
        if (name.equals("fleetsummary")) {
            for (TrackingServer.Device d : s.devicesOf(q.get("mid"))) {
                Travel t = travel(s.fixes(d, q, now));
                out.add(TrackingServer.obj("devicename", d.name, "distance", String.format("%.2f", t.distance),
                        "DriveTime", hm(t.drive), "idealtime", hm(t.idle), "StoppageTime", hm(t.stop),
                        "AvgSpeed", String.format("%.1f", t.avg), "MaxSpeed", String.format("%.1f", t.max),
                        "drivername", d.driver, "drivermobile", d.driverMobile));
            }
            return TrackingServer.json(out);
        }
        TrackingServer.Device d = s.device(q.get("did"));
        List<TrackingServer.Fix> fixes = s.fixes(d, q, now);
        switch (name) {
            case "history": {
                long every = Long.parseLong(q.get("interval")) * 60000, next = Long.MIN_VALUE;
                for (TrackingServer.Fix x : fixes) {
                    if (x.time >= next) {
                        out.add(TrackingServer.obj("date", TrackingServer.format(x.time), "latitute", String.valueOf(x.lat),
                                "Langitude", String.valueOf(x.lng), "speed", String.valueOf(x.speed), "Location", x.address));
                        next = x.time + every;
                    }
                }
                break;
            }
            case "speedmonitor": {
                double limit = Double.parseDouble(q.get("speed"));
                for (List<TrackingServer.Fix> run : runs(fixes, x -> x.speed > limit)) {
                    TrackingServer.Fix a = run.get(0), b = run.get(run.size() - 1);
                    double sum = 0, max = 0;
                    for (TrackingServer.Fix x : run) {
                        sum += x.speed;
                        max = Math.max(max, x.speed);
                    }
                    out.add(TrackingServer.obj("starttime", TrackingServer.format(a.time), "endtime", TrackingServer.format(b.time),
                            "duration", hm(b.time - a.time), "AvgSpeed", String.format("%.1f", sum / run.size()),
                            "MaxSpeed", String.format("%.1f", max), "startlocaitonlatitude", String.valueOf(a.lat),
                            "startlocaitonlangitude", String.valueOf(a.lng), "endlocationlatitude", String.valueOf(b.lat),
                            "endlocationlangitude", String.valueOf(b.lng)));
                }
                break;
            }
            case "stoppage":
            case "poihistory": {
                int lastEnd = 0;
                for (List<TrackingServer.Fix> run : runs(fixes, x -> x.speed == 0)) {
                    TrackingServer.Fix a = run.get(0);
                    int endIndex = Math.min(fixes.indexOf(run.get(run.size() - 1)) + 1, fixes.size() - 1);
                    TrackingServer.Fix end = fixes.get(endIndex);
                    if (name.equals("poihistory")) {
                        out.add(TrackingServer.obj("place", a.address, "arrival", TrackingServer.format(a.time),
                                "departure", TrackingServer.format(end.time)));
                    } else {
                        Travel before = travel(fixes.subList(lastEnd, fixes.indexOf(a) + 1));
                        out.add(TrackingServer.obj("dname", d.name, "sdate", TrackingServer.format(a.time),
                                "edate", TrackingServer.format(end.time), "hold", String.valueOf(end.time - a.time),
                                "movingtime", String.valueOf(before.drive), "Distance", String.valueOf(before.distance),
                                "Averagespeed", String.valueOf(before.avg), "lat", String.valueOf(a.lat),
                                "lang", String.valueOf(a.lng)));
                    }
                    lastEnd = endIndex;
                }
                break;
            }
            case "travel": {
                Travel t = travel(fixes);
                out.add(TrackingServer.obj("date", q.get("from") + " to " + q.get("to"), "devicename", d.name,
                        "TotalDistance", String.valueOf(t.distance), "TotalDriveTime", String.valueOf(t.drive),
                        "Totalidealtime", String.valueOf(t.idle), "TotalStoppageTime", String.valueOf(t.stop),
                        "AvgSpeed", String.valueOf(t.avg), "MaxSpeed", String.valueOf(t.max)));
                break;
            }
            case "speeddistance": {
                String[] bands = {"twenty", "forty", "sixty", "eighty", "hundred", "hundredtwenty", "hundredforty", "hundredsixty"};
                double[] km = new double[bands.length];
                for (int i = 0; i + 1 < fixes.size(); i++) {
                    km[Math.min((int) (fixes.get(i).speed / 20), bands.length - 1)] += km(fixes.get(i), fixes.get(i + 1));
                }
                Map<String, Object> row = TrackingServer.obj("devicename", d.name,
                        "distance", (int) Math.round(travel(fixes).distance));
                for (int i = 0; i < bands.length; i++) {
                    row.put(bands[i], String.format("%.2f", km[i]));
                }
                out.add(row);
                break;
            }
            case "inputhistory":
                for (int i = 1; i < fixes.size(); i++) {
                    TrackingServer.Fix a = fixes.get(i - 1), b = fixes.get(i);
                    change(out, "Ignition", a.ignition, b);
                    change(out, "Power", a.power, b);
                    change(out, "AC", a.ac, b);
                }
                break;
            default:
                throw new IllegalArgumentException("no request " + name);
        }
        return TrackingServer.json(out);
    }

    private static void change(List<Object> out, String input, boolean before, TrackingServer.Fix b) {
        boolean after = input.equals("Ignition") ? b.ignition : input.equals("Power") ? b.power : b.ac;
        if (after != before) {
            out.add(TrackingServer.obj("input", input, "status", after ? "ON" : "OFF",
                    "date", TrackingServer.format(b.time), "Location", b.address));
        }
    }

    private static List<List<TrackingServer.Fix>> runs(List<TrackingServer.Fix> fixes, java.util.function.Predicate<TrackingServer.Fix> in) {
        List<List<TrackingServer.Fix>> runs = new ArrayList<>();
        List<TrackingServer.Fix> run = null;
        for (TrackingServer.Fix x : fixes) {
            if (in.test(x)) {
                if (run == null) {
                    run = new ArrayList<>();
                    runs.add(run);
                }
                run.add(x);
            } else {
                run = null;
            }
        }
        return runs;
    }

    /** A duration as "H:MM". */
    static String hm(long ms) {
        return String.format("%d:%02d", ms / 3600000, ms / 60000 % 60);
    }
}
