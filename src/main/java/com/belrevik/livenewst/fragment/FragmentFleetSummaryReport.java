/*
 * Fleet-wide report for a date range: apply builds the summary URL from the manager id and the two
 * dates, and each JSON row becomes four lines of distance, times, speeds and driver.
 */
package com.belrevik.livenewst.fragment;

import com.belrevik.livenewst.model.ModelClassFleetSummary;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

import java.net.URLEncoder;

public class FragmentFleetSummaryReport extends BaseReportFragment {

    @Override
    protected String title() {
        return "Fleet Summary";
    }

    @Override
    protected boolean needsVehicle() {
        // Returns false; apply here ignores its did argument and uses managerId() for the whole
        // fleet.
        return false;
    }

    @Override
    protected void apply(String did, String dtfrom, String dtto) {
        // Each value is URL-encoded before it replaces its placeholder, so characters such as
        // spaces or $ in a date reach the server as escapes and do not disturb replaceAll.
        new getReportTask().execute(url(Apputils.fleetsummary_report1.replaceAll("<mid>", URLEncoder.encode(managerId()))
                .replaceAll("<sdt>", URLEncoder.encode(dtfrom)).replaceAll("<edt>", URLEncoder.encode(dtto))));
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelClassFleetSummary m = new ModelClassFleetSummary();
        m.setDevicename(jo.getString("devicename"));
        m.setDistance(jo.getString("distance"));
        m.setDriveTime(jo.getString("DriveTime"));
        m.setIdealtime(jo.getString("idealtime"));
        m.setStoppageTime(jo.getString("StoppageTime"));
        m.setAvgSpeed(jo.getString("AvgSpeed"));
        m.setMaxSpeed(jo.getString("MaxSpeed"));
        m.setDrivername(jo.getString("drivername"));
        m.setDrivermobile(jo.getString("drivermobile"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelClassFleetSummary m = (ModelClassFleetSummary) row;
        // For example, devicename V1 with distance 12 gives "V1 : 12 KM".
        return new String[]{m.getDevicename() + " : " + m.getDistance() + " KM",
                "Drive " + m.getDriveTime() + "  Idle " + m.getIdealtime() + "  Stop " + m.getStoppageTime(),
                "Avg " + m.getAvgSpeed() + " KM/H  Max " + m.getMaxSpeed() + " KM/H",
                m.getDrivername() + " " + m.getDrivermobile()};
    }
}
