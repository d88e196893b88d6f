/*
 * Input history report for one device and date range; each row's input and status are combined and
 * shown with the date and the location.
 */
package com.belrevik.livenewst.fragment;

import com.belrevik.livenewst.model.ModelClassHistory;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

import java.net.URLEncoder;

public class FragmentInputHistoryReport extends BaseReportFragment {

    @Override
    protected String title() {
        return "Input History Report";
    }

    @Override
    protected void apply(String did, String dtfrom, String dtto) {
        new getReportTask().execute(url(Apputils.input_history_report1.replaceAll("<did>", URLEncoder.encode(did))
                .replaceAll("<sdt>", URLEncoder.encode(dtfrom)).replaceAll("<edt>", URLEncoder.encode(dtto))));
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelClassHistory m = new ModelClassHistory();
        m.setDate(jo.getString("date"));
        // The speed field is reused to hold the input and status joined by a space, so input A
        // with status B becomes "A B".
        m.setSpeed(jo.getString("input") + " " + jo.getString("status"));
        m.setLocation(jo.getString("Location"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelClassHistory m = (ModelClassHistory) row;
        // The fourth line is left empty.
        return new String[]{m.getSpeed(), m.getDate(), m.getLocation(), ""};
    }
}
