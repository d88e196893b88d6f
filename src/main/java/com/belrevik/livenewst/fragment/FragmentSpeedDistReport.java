/*
 * Speedwise distance report for one device and date range; each row gives a total distance and
 * values for eight 20 km/h speed bands, laid out as four lines.
 */
package com.belrevik.livenewst.fragment;

import com.belrevik.livenewst.model.ModelClassSpeedDist;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

import java.net.URLEncoder;

public class FragmentSpeedDistReport extends BaseReportFragment {

    @Override
    protected String title() {
        return "Speedwise Distance Travelled Report";
    }

    @Override
    protected void apply(String did, String dtfrom, String dtto) {
        // The device id, not the manager id, fills the placeholder, so this report covers only the
        // selected device.
        new getReportTask().execute(url(Apputils.speeddist_report1.replaceAll("<did>", URLEncoder.encode(did))
                .replaceAll("<sdt>", URLEncoder.encode(dtfrom)).replaceAll("<edt>", URLEncoder.encode(dtto))));
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelClassSpeedDist m = new ModelClassSpeedDist();
        m.setDevicenm(jo.getString("devicename"));
        // Read with getInt, so a non-numeric distance makes org.json throw instead of yielding a
        // row; the band values stay strings.
        m.setDistance(jo.getInt("distance"));
        m.setTwenty(jo.getString("twenty"));
        m.setForty(jo.getString("forty"));
        m.setSixty(jo.getString("sixty"));
        m.setEighty(jo.getString("eighty"));
        m.setHundred(jo.getString("hundred"));
        m.setHundredtwenty(jo.getString("hundredtwenty"));
        m.setHundredforty(jo.getString("hundredforty"));
        m.setHundredsixty(jo.getString("hundredsixty"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelClassSpeedDist m = (ModelClassSpeedDist) row;
        // The bands are split four to a line, 0-80 on the third line and 80-160 on the fourth; a
        // distance of 42 shows as "Total 42 KM".
        return new String[]{m.getDevicenm(), "Total " + m.getDistance() + " KM",
                "0-20: " + m.getTwenty() + "  20-40: " + m.getForty() + "  40-60: " + m.getSixty() + "  60-80: " + m.getEighty(),
                "80-100: " + m.getHundred() + "  100-120: " + m.getHundredtwenty() + "  120-140: " + m.getHundredforty()
                        + "  140-160: " + m.getHundredsixty()};
    }
}
