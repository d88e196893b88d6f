/*
 * Point-of-interest history for one device and date range; each row shows a place with its arrival
 * and departure times.
 */
package com.belrevik.livenewst.fragment;

import com.belrevik.livenewst.model.ModelClassHistory;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

import java.net.URLEncoder;

public class FragmentPoiHistoryReport extends BaseReportFragment {

    @Override
    protected String title() {
        return "POI History Report";
    }

    @Override
    protected void apply(String did, String dtfrom, String dtto) {
        new getReportTask().execute(url(Apputils.poi_history_report1.replaceAll("<did>", URLEncoder.encode(did))
                .replaceAll("<sdt>", URLEncoder.encode(dtfrom)).replaceAll("<edt>", URLEncoder.encode(dtto))));
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelClassHistory m = new ModelClassHistory();
        // The ModelClassHistory fields are reused: location holds the place, date holds the
        // arrival and speed holds the departure, and texts reads them back in that sense.
        m.setLocation(jo.getString("place"));
        m.setDate(jo.getString("arrival"));
        m.setSpeed(jo.getString("departure"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelClassHistory m = (ModelClassHistory) row;
        // For example, an arrival of 10:00 shows as "Arrival 10:00"; the fourth line is empty.
        return new String[]{m.getLocation(), "Arrival " + m.getDate(), "Departure " + m.getSpeed(), ""};
    }
}
