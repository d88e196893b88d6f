/*
 * Starts the travel-distance report. Once the base screen has checked the vehicle and the dates,
 * apply fetches that vehicle's single-device record and reads "type" from its first object. It
 * stores the device, the dates and the type in default preferences for the next screen, then opens
 * HomeActivity.fragmenttraveldetails. Without a type it shows "Data Not Available" and stays on
 * this screen.
 */
package com.belrevik.livenewst.fragment;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONArray;

import java.net.URLEncoder;

public class FragmentTravelReport extends BaseReportFragment {

    @Override
    protected String title() {
        return "Travel Distance By LatLang";
    }

    @Override
    protected void apply(final String did, final String dtfrom, final String dtto) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    // A network error, a body that is not an array, an empty array or a missing
                    // "type" all give "". onPostExecute treats "" as no data.
                    return new JSONArray(CustomHttpClient.executeHttpGet(params[0])).getJSONObject(0).getString("type");
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String type) {
                if (type.isEmpty()) {
                    Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();
                    return;
                }
                // SharedPreferences.apply writes to disk asynchronously, but later reads of the
                // same preferences see the values at once, before the next fragment opens.
                PreferenceManager.getDefaultSharedPreferences(contfrggrech).edit().putString("didpref", did)
                        .putString("frmdtpref", dtfrom).putString("todtpref", dtto).putString("dtyppref", type).apply();
                openFragment(HomeActivity.fragmenttraveldetails);
            }
        }.execute(url(Apputils.single_did_list.replaceAll("<dd>", URLEncoder.encode(did))));
    }
}
