/*
 * Overstay alert list: rows show the device, its time limit in minutes, and the contact mobile and
 * email, and the add button opens the add-overstay form.
 */
package com.belrevik.livenewst.fragment.alerts;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.fragment.BaseListFragment;
import com.belrevik.livenewst.model.ModelAllOverstayAlerts;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

public class FragmentAllOverstayalrts extends BaseListFragment {

    @Override
    protected String title() {
        return "Overstay Alerts";
    }

    @Override
    protected String path() {
        return Apputils.OVERSTAYALERTS_Url;
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelAllOverstayAlerts m = new ModelAllOverstayAlerts();
        m.setSrno(jo.getString("srno"));
        m.setDeviceName(jo.getString("deviceName"));
        // Each getString throws a JSONException on a missing key, so an entry that lacks any of
        // these keys cannot become a row.
        m.setTimelimit(jo.getString("timelimit"));
        m.setCsMobileNo(jo.getString("csMobileNo"));
        m.setCsEmailAddress(jo.getString("csEmailAddress"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelAllOverstayAlerts m = (ModelAllOverstayAlerts) row;
        // For example, a timelimit of 30 gives "Time limit : 30 Min".
        return new String[]{m.getDeviceName(), "Time limit : " + m.getTimelimit() + " Min", m.getCsMobileNo(), m.getCsEmailAddress()};
    }

    @Override
    protected String addLabel() {
        return "Add Overstay Alert";
    }

    @Override
    protected void onAdd() {
        openFragment(HomeActivity.fragmentaddOverstayalrts);
    }
}
