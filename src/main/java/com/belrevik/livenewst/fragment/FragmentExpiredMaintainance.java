/*
 * Lists expired maintenance items, choosing one of two endpoint paths from a stored server setting
 * and showing each item's device, type and expiry date.
 */
package com.belrevik.livenewst.fragment;

import android.preference.PreferenceManager;

import com.belrevik.livenewst.model.ModelMaintainance;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONObject;

public class FragmentExpiredMaintainance extends BaseListFragment {

    @Override
    protected String title() {
        return "Expired Maintenance";
    }

    @Override
    protected String path() {
        // A missing serverurl_pref counts as 1, so only an explicit 2 selects the alternate path.
        if (PreferenceManager.getDefaultSharedPreferences(contfrgreport).getInt("serverurl_pref", 1) == 2) {
            return Apputils.EXPIREDLIST_Url_2;
        }
        return Apputils.EXPIREDLIST_Url;
    }

    @Override
    protected Object row(JSONObject jo) throws Exception {
        ModelMaintainance m = new ModelMaintainance();
        m.setExp_type(jo.getString("exp_type"));
        m.setDeviceName(jo.getString("deviceName"));
        m.setExpiryDate(jo.getString("expiryDate"));
        return m;
    }

    @Override
    protected String[] texts(Object row) {
        ModelMaintainance m = (ModelMaintainance) row;
        // The fourth text is empty; a type X shows as "X Expired".
        return new String[]{m.getDeviceName(), m.getExp_type() + " Expired", "Expired on " + m.getExpiryDate(), ""};
    }
}
