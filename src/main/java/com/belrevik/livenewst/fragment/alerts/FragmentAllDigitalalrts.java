/*
 * Digital alert list: each row shows the device, the input name with its status, the mobile number
 * and the email, and the add button opens the add-digital form.
 */
package com.belrevik.livenewst.fragment.alerts;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.fragment.BaseListFragment;
import com.belrevik.livenewst.model.ModelDigitalAlerts;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

public class FragmentAllDigitalalrts extends BaseListFragment {

    @Override
    protected String title() {
        return "Digital Alerts";
    }

    @Override
    protected String path() {
        return Apputils.DIGITALLIST_Url;
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelDigitalAlerts m = new ModelDigitalAlerts();
        m.setSrno(jo.getString("srno"));
        m.setDeviceName(jo.getString("deviceName"));
        m.setDigi_name(jo.getString("digi_name"));
        // The key is "Status" with a capital S, unlike the lower-case keys around it, and it must
        // match the server's JSON exactly.
        m.setStatus(jo.getString("Status"));
        m.setCsMobileNo(jo.getString("csMobileNo"));
        m.setEmail(jo.getString("email"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelDigitalAlerts m = (ModelDigitalAlerts) row;
        // For example, digi_name Power with Status ON gives "Power : ON".
        return new String[]{m.getDeviceName(), m.getDigi_name() + " : " + m.getStatus(), m.getCsMobileNo(), m.getEmail()};
    }

    @Override
    protected String addLabel() {
        return "Add Digital Alert";
    }

    @Override
    protected void onAdd() {
        // Opens the form held in HomeActivity.fragmentAddDigital in place of this list.
        openFragment(HomeActivity.fragmentAddDigital);
    }
}
