/*
 * Loads a stoppage report for the device and date range kept in the default shared preferences and
 * shows one list row per stop, each with a numbered marker. Every resume starts
 * getDashboardDetailTask. Its pre-step shows the loading animation and dialog, its background step
 * builds and sends the GET request, and its post-step parses the JSON array into deviceList and
 * hands that list to a fresh DashboardDetaiAdapter. A row's address is resolved only when tapped:
 * first through the server lookup, then through the platform Geocoder, and the result is written
 * back into the row's model.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.api.ReverseGeocode;
import com.belrevik.livenewst.model.ModelClassReportStoppage;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs HomeActivity.contMain and HomeActivity.textViewToolBarTitle to be set before onCreateView
 * runs, because the context and toolbar are read from them.
 */
public class FragmentStopageReportDetails extends BaseFragment {

    private ListView lvDD;

    /**
     * Host activity's context, copied from HomeActivity.contMain; the dialogs, preferences, toasts
     * and adapter inflaters all use it instead of getActivity().
     */
    private Context contfrggrech;

    private View rootView;
    private ProgressBar pb_status;
    /**
     * Shared one-decimal pattern for distance and speed cells, so "7" shows as "7.0" and "12.34"
     * as "12.3".
     */
    private static NumberFormat formatter = new DecimalFormat("#0.0");
    private CustomProgressDialog pdDetail;
    private ImageView imgAnimation;

    private Animation anim;

    /**
     * The same list object is handed to each adapter, so clearing and refilling it in
     * onPostExecute changes what the adapter reports.
     */
    private List<ModelClassReportStoppage> deviceList = new ArrayList<ModelClassReportStoppage>();

    private DashboardDetaiAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travelreport_summary, container, false);
        contfrggrech = HomeActivity.contMain;

        // Replaces the calling thread's StrictMode policy with one that permits every operation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Apputils.pagepos = 61;
        pdDetail = new CustomProgressDialog(contfrggrech);
        HomeActivity.textViewToolBarTitle.setText("Stoppage Report Details");

        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
        ConnectivityManager cm = (ConnectivityManager) contfrggrech.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The online branch is empty; offline only shows the NetworkCheck dialog, and the report
        // task still starts in onResume either way.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

        } else {
            NetworkCheck.onCreateDialog(contfrggrech);
        }
        // Loaded here and started by each task's onPreExecute, so it must exist before onResume.
        anim = AnimationUtils.loadAnimation(contfrggrech,
                R.anim.dashboard_loading);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is started on every resume, so returning to this screen reloads the report
        // from the server.
        new getDashboardDetailTask().execute();
    }

    public class getDashboardDetailTask extends
            AsyncTask<String, Integer, String> {


        /**
         * Returns the raw response body, or "" if any step throws; onPostExecute treats "" like
         * any unparsable reply.
         */
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);

                // Missing preferences fall back to "", which is still encoded and put into the
                // query.
                String did = sharedPrefs.getString("didpref", "");
                String dtfrom = sharedPrefs.getString("frmdtpref", "");
                String dtto = sharedPrefs.getString("todtpref", "");
                String parameter = new String(Apputils.stopage_details1);
                // Fills the template's placeholders with URL-encoded values: "<sdt>" gets the from
                // date, "<edt>" the to date and "<dd>" the device id.
                parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(dtfrom));
                parameter = parameter.replaceAll("<edt>", URLEncoder.encode(dtto));
                parameter = parameter.replaceAll("<dd>", URLEncoder.encode(did));

                // Only a stored value of 2 picks the second host; 1, the default, and any other
                // value keep the first.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server1.example/");

                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.example/");
                }

                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the animation and non-cancelable
            // dialog cover the whole request.
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            try {
                pb_status.setVisibility(View.VISIBLE);
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Hides the loading UI before parsing, so it disappears even when the reply turns out
            // to be empty or invalid.
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before parsing so a reload replaces the rows instead of adding to the old
            // ones.
            deviceList.clear();
            try {
                // An empty or non-array reply throws here and goes to the catch, which shows the
                // same toast and an empty list.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    ModelClassReportStoppage pstMessage = new ModelClassReportStoppage();
                    // "hold" and "movingtime" are millisecond counts turned into "hours:minutes"
                    // text before storing; a missing key throws JSONException and stops the loop,
                    // leaving the rows parsed so far.
                    String stoptt = getTime(jo.getString("hold"));
                    String durt = getTime(jo.getString("movingtime"));
                    pstMessage.setHold(stoptt);
                    pstMessage.setMovingtime(durt);
                    pstMessage.setDname(jo.getString("dname"));
                    // Placeholder text that the row's click handler looks for ("Click") to decide
                    // whether an address still needs fetching.
                    pstMessage.setLocation("Click Here To Get Location");
                    pstMessage.setAveragespeed(jo.getString("Averagespeed"));
                    pstMessage.setDistance(jo.getString("Distance"));
                    pstMessage.setSdate(jo.getString("sdate"));
                    pstMessage.setEdate(jo.getString("edate"));
                    pstMessage.setLat(jo.getString("lat"));
                    pstMessage.setLang(jo.getString("lang"));


                    deviceList.add(pstMessage);
                }

                // A valid but empty array reaches here with no rows; the toast is shown and an
                // empty adapter is still set.
                if (deviceList.size() <= 0) {

                    Toast.makeText(contfrggrech, "Data Not Available",
                            Toast.LENGTH_LONG).show();

                }
                // A new adapter over the same list is built on each load rather than reusing the
                // old one.
                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();
                // Shows whatever rows were added before the parse error, possibly none.
                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }

    }

    // Formats a duration in milliseconds as "hours:minutes" (days are dropped).
    public String getTime(String time) {
        String tt;
        try {
            // Non-numeric input makes parseLong throw, and the catch returns "0.0".
            long different = Long.parseLong(time);

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Whole days are removed first, so 90,000,000 ms (25 h) leaves 3,600,000 ms and yields
            // "1:0", not "25:0".
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            // Minutes are not zero-padded: 5,400,000 ms gives "1:30", but 3,900,000 ms gives
            // "1:5"; elapsedDays and elapsedSeconds are computed but not part of the text.
            tt = elapsedHours + ":" + elapsedMinutes;

        } catch (Exception e) {
            tt = "0.0";

        }
        return tt;
    }

    /**
     * Called from a background thread in the row click handler, because Geocoder lookups block.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty result list makes get(0) throw, and the catch then returns the retry
                // text.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // Joins every address line, each followed by a newline, so the result ends with
                // "\n".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();

            }
        } catch (Exception e) {
            // Contains "Click", so a failed lookup leaves the row clickable for another try.
            strAdd = "Click here to get Location";
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Reads the list it is given directly, so getCount reflects later changes to deviceList.
     */
    public class DashboardDetaiAdapter extends BaseAdapter {

        Context context;
        List<ModelClassReportStoppage> dashboardDetailItems;

        LayoutInflater inflater;


        public DashboardDetaiAdapter(Context context, List<ModelClassReportStoppage> deviceItems) {
            this.context = context;
            this.dashboardDetailItems = deviceItems;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dashboardDetailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dashboardDetailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so each
            // returned row holds exactly one marker.
            View convertView1 = inflater.inflate(R.layout.stopagereport_detail, null);

            LinearLayout detailMain = (LinearLayout) convertView1.findViewById(R.id.detailMain);

            // The cells do not match their ids: the running cell shows start date, idle shows end
            // date, stop shows hold time, distance shows moving time, average shows distance and
            // maximum shows average speed.
            TextView tv_runningValue = (TextView) convertView1.findViewById(R.id.tv_runningValue);
            TextView tv_idleValue = (TextView) convertView1.findViewById(R.id.tv_idleValue);
            TextView tv_stopValue = (TextView) convertView1.findViewById(R.id.tv_stopValue);
            TextView tv_distanceValue = (TextView) convertView1.findViewById(R.id.tv_distanceValue);
            TextView tv_averageValue = (TextView) convertView1.findViewById(R.id.tv_averageValue);
            TextView tv_maximumValue = (TextView) convertView1.findViewById(R.id.tv_maximumValue);
            LinearLayout linlaylocation = (LinearLayout) convertView1.findViewById(R.id.linlaylocation);
            final TextView txtlocation = (TextView) convertView1.findViewById(R.id.txtlocation);


            final ModelClassReportStoppage vmpMessage = dashboardDetailItems.get(position);

            tv_runningValue.setText("" + vmpMessage.getSdate());
            tv_idleValue.setText("" + vmpMessage.getEdate());
            tv_stopValue.setText("" + vmpMessage.getHold());
            tv_distanceValue.setText("" + vmpMessage.getMovingtime());
            // Distance and average speed are stored as text and parsed here on every bind before
            // formatting.
            tv_averageValue.setText(formatter.format(Double.parseDouble(vmpMessage.getDistance())) + " km");
            tv_maximumValue.setText(formatter.format(Double.parseDouble(vmpMessage.getAveragespeed())) + " km/h");
            txtlocation.setText("" + vmpMessage.getLocation());


            linlaylocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the model, not the TextView, so a resolved address stays on the model
                    // and a rebuilt row shows it.
                    String gttxt = vmpMessage.getLocation();
                    System.out.println(gttxt);
                    // Only the two retry texts contain "Click"; once a real address is stored,
                    // further taps do nothing.
                    if (gttxt.contains("Click")) {
                        System.out.println("click start");
                        // the server and the geocoder are asked off the main thread
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                try {
                                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);

                                    String did = sharedPrefs.getString("didpref", "");
                                    String parameter = new String(Apputils.single_didaddress_listlatlng);
                                    // Uses the report's device id plus this row's stored latitude
                                    // and longitude in the address-lookup template.
                                    parameter = parameter.replaceAll("<dd>", URLEncoder.encode(did));
                                    parameter = parameter.replaceAll("<lt>", URLEncoder.encode(vmpMessage.getLat()));
                                    parameter = parameter.replaceAll("<lg>", URLEncoder.encode(vmpMessage.getLang()));

                                    int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                                    String parametersurl = new String("http://server1.example/");

                                    if (serverposurl == 2) {
                                        parametersurl = new String("http://server2.example/");
                                    }

                                    System.out.println(parametersurl + parameter);
                                    String loc155 = ReverseGeocode.getFromLocation(parametersurl + parameter);
                                    // A server answer of "N/A", in any case, falls back to the
                                    // device Geocoder using the same coordinates.
                                    if (loc155.equalsIgnoreCase("N/A")) {
                                        double lati = Double.parseDouble(vmpMessage.getLat());
                                        double longi = Double.parseDouble(vmpMessage.getLang());
                                        loc155 = getCompleteAddressString(lati, longi);
                                    }
                                    // Stored on the model before returning, so the address
                                    // survives list rebinds.
                                    vmpMessage.setLocation(loc155);
                                    return loc155;
                                } catch (Exception e) {
                                    // Any exception shows "N/A" in the row but leaves the model's
                                    // placeholder in place, so the next tap tries again.
                                    return "N/A";
                                }
                            }

                            @Override
                            protected void onPostExecute(String loc155) {
                                // Writes to the TextView captured when the handler was set; that
                                // is the row's own view because rows are never reused.
                                txtlocation.setText(loc155);
                            }
                        }.execute();
                    }
                }
            });


            // Markers are numbered from 1, so the first row shows "1".
            int pp = (position + 1);
                try {
                    LayoutInflater li = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View marker = li.inflate(R.layout.custom_markerpoint_layout, null);
                    final ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_point);
                    final TextView numTxt = (TextView) marker.findViewById(R.id.num_txtpoint);

                    imgmark.setImageResource(R.drawable.redblank);
                    numTxt.setText("" + pp);
                    // Added to detailMain, the row's outer layout, so the marker sits beside the
                    // cells.
                    detailMain.addView(marker);
                } catch (Exception e) {
                    LayoutInflater li = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View marker = li.inflate(R.layout.custom_markerpoint_layout, null);
                    final ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_point);
                    final TextView numTxt = (TextView) marker.findViewById(R.id.num_txtpoint);

                    imgmark.setImageResource(R.drawable.redblank);
                    // If the first marker attempt throws, a second marker is built the same way
                    // but left without a number.
                    numTxt.setText("");
                    detailMain.addView(marker);
                }
            return convertView1;
        }
    }
}
