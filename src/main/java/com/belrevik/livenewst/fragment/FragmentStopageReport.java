/*
 * Stoppage report picker: apply saves the chosen device and dates in the default preferences, then
 * switches to the shared stoppage-details fragment instead of loading a list here.
 */
package com.belrevik.livenewst.fragment;

import android.preference.PreferenceManager;

import com.belrevik.livenewst.activity.HomeActivity;

public class FragmentStopageReport extends BaseReportFragment {

    @Override
    protected String title() {
        return "Stoppage Report";
    }

    @Override
    protected void apply(String did, String dtfrom, String dtto) {
        PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit().putString("didpref", did)
                .putString("frmdtpref", dtfrom).putString("todtpref", dtto).apply();
        openFragment(HomeActivity.fragmentstopagedetails);
    }
}
