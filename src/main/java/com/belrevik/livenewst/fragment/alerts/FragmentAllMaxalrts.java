/*
 * Max-speed alert list: each row shows the device, its speed limit and time, and the contact
 * mobile and email, and the add button opens the max-speed form.
 */
package com.belrevik.livenewst.fragment.alerts;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.fragment.BaseListFragment;
import com.belrevik.livenewst.model.ModelMaxAlert;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

public class FragmentAllMaxalrts extends BaseListFragment {

    @Override
    protected String title() {
        return "Max Speed Alerts";
    }

    @Override
    protected String path() {
        return Apputils.MAXALERTS_Url;
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelMaxAlert m = new ModelMaxAlert();
        m.setNo(jo.getString("no"));
        m.setDeviceName(jo.getString("deviceName"));
        m.setSpeedLimit(jo.getString("speedLimit"));
        // The key "timeDiffernce" must match the server's JSON exactly, since getString throws
        // when a key is absent.
        m.setTimeDiffernce(jo.getString("timeDiffernce"));
        m.setCsMobileNo(jo.getString("csMobileNo"));
        m.setCsEmailAddress(jo.getString("csEmailAddress"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelMaxAlert m = (ModelMaxAlert) row;
        // For example, speedLimit 80 with timeDiffernce 5 gives "Speed limit : 80 KM/H, time : 5".
        return new String[]{m.getDeviceName(), "Speed limit : " + m.getSpeedLimit() + " KM/H, time : " + m.getTimeDiffernce(),
                m.getCsMobileNo(), m.getCsEmailAddress()};
    }

    @Override
    protected String addLabel() {
        return "Add Max Speed Alert";
    }

    @Override
    protected void onAdd() {
        openFragment(HomeActivity.fragmentAddMaxSpeed);
    }
}
