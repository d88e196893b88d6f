/*
 * Maintenance list with an add button: rows show the device, type, expiry date and remark, and the
 * button opens AddMaintainanceActivity.
 */
package com.belrevik.livenewst.fragment;

import android.content.Intent;

import com.belrevik.livenewst.activity.AddMaintainanceActivity;
import com.belrevik.livenewst.model.ModelMaintainance;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

public class FragmentViewMaintainance extends BaseListFragment {

    @Override
    protected String title() {
        return "Maintenance";
    }

    @Override
    protected String path() {
        return Apputils.maintenance_list;
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelMaintainance m = new ModelMaintainance();
        m.setDeviceName(jo.getString("deviceName"));
        m.setExp_type(jo.getString("exp_type"));
        m.setExpiryDate(jo.getString("expiryDate"));
        // Read with getString, so every item must carry a remark key; the expired list does not
        // read this key.
        m.setRemark(jo.getString("remark"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelMaintainance m = (ModelMaintainance) row;
        return new String[]{m.getDeviceName(), m.getExp_type(), "Expiry : " + m.getExpiryDate(), m.getRemark()};
    }

    @Override
    protected String addLabel() {
        return "Add Maintenance";
    }

    @Override
    protected void onAdd() {
        // Opened as a separate activity; coming back resumes this fragment, which triggers a fresh
        // load.
        startActivity(new Intent(contfrgreport, AddMaintainanceActivity.class));
    }
}
