/*
 * Loads the manager's vehicle list from a remote endpoint and shows it in a searchable
 * RecyclerView. onCreateView starts getDashboardDetailTask, which reads the manager id and server
 * choice from default SharedPreferences, fetches JSON off the UI thread, then parses it into
 * deviceList and builds a DashboardDetaiAdapter on the UI thread. The search box stays hidden
 * until that point, so its text listener only reaches the adapter once one exists. Typing runs the
 * adapter's filter, which matches names case-insensitively against the full list and swaps only
 * the displayed list. Each row's edit icon opens a dialog whose two buttons both just close it.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelOverstay;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOverstay extends BaseFragment {

    private View rootView;
    private Context contfrggrech;
    private DashboardDetaiAdapter adapter;
    /**
     * Shared between the task and the adapter: it is cleared and refilled on every load and passed
     * to the adapter as both its shown list and its filter source.
     */
    private ArrayList<ModelOverstay> deviceList=new ArrayList<ModelOverstay>();
    private EditText edDD;
    private RecyclerView lvDD;
    private CustomProgressDialog pdDetail;
    private ImageView imgAnimation;
    private Animation anim;
    private ProgressBar pb_status;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dashboard_overstay, container, false);

        // The context comes from HomeActivity's static field, not the container, and is used for
        // preferences, dialogs, animation and toasts.
        contfrggrech=HomeActivity.contMain;
        Apputils.pagepos=2;
        HomeActivity.textViewToolBarTitle.setText("Vehicle Expiry");
        pdDetail = new CustomProgressDialog(contfrggrech);

        imgAnimation =(ImageView)rootView.findViewById(R.id.imgAnimation);
        edDD= (EditText)rootView.findViewById(R.id.edDD);
        lvDD = (RecyclerView)rootView.findViewById(R.id.lvDashboardDetail);
        // Hidden until onPostExecute makes it visible; the listener below calls
        // adapter.getFilter(), and adapter stays null until the load finishes.
        edDD.setVisibility(View.GONE);

        pb_status=(ProgressBar) rootView.findViewById(R.id.pb_status);

        ConnectivityManager cm = (ConnectivityManager) contfrggrech.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing network only raises a dialog; the load below is still started either way, and
        // a failed fetch then ends in the empty-list path.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) { } else {
            NetworkCheck.onCreateDialog(contfrggrech);

        }

        anim = AnimationUtils.loadAnimation(contfrggrech, R.anim.dashboard_loading);
        new getDashboardDetailTask().execute();


        edDD.addTextChangedListener(new TextWatcher() {

            // Every edit re-runs the filter; Filter computes matches on a worker thread and
            // delivers them back on the UI thread through publishResults.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // When user changed the Text
                adapter.getFilter().filter(s);
            }



            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        return rootView;
    }
    /**
     * Keeps two lists: dashboardDetailItems is what the rows display, dashboardDetailItems22 is
     * the full source the filter searches, so narrowing a search never loses entries and clearing
     * it brings them all back.
     */
    public class DashboardDetaiAdapter extends RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder> {

        Context context;
        List<ModelOverstay> dashboardDetailItems;
        List<ModelOverstay> dashboardDetailItems22;
        private Filter fRecords;
        private Dialog dialog;

        public DashboardDetaiAdapter(Context context, ArrayList<ModelOverstay> deviceList,ArrayList<ModelOverstay> deviceList2) {
            this.context = context;
            dashboardDetailItems=deviceList;
            dashboardDetailItems22=deviceList2;
        }


        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.overstay_row, null);
            CreditHolder viewHolder = new CreditHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(CreditHolder CreditHolder, int position) {

            // Position indexes the currently displayed list, which after a search is the filtered
            // subset, not the full source.
            final ModelOverstay productModel = dashboardDetailItems.get(position);
            CreditHolder.txtV_No.setText(productModel.getDevicename());


            CreditHolder.iv_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A new dialog is built on each tap, so it carries nothing over from earlier
                    // taps.
                    final Dialog dialog = new Dialog(context);
                    dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_overstay);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                
                    TextInputEditText et_limit=(TextInputEditText)dialog.findViewById(R.id.et_limit);
                    TextInputEditText et_mobile=(TextInputEditText)dialog.findViewById(R.id.et_mobile);
                    TextInputEditText et_email=(TextInputEditText)dialog.findViewById(R.id.et_email);
                    TextInputEditText et_time=(TextInputEditText)dialog.findViewById(R.id.et_time);
                    
                    // Back press and outside touches will not close it; only the two buttons below
                    // do.
                    dialog.setCancelable(false);

                    Button b1 = (Button) dialog.findViewById(R.id.BTN_OK1);
                    b1.setText("Update");
                    b1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    Button b2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
                    b2.setText("Cancel");
                    b2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

            });

        }

        @Override
        public int getItemCount() {

            // Follows the displayed list, so a search matching nothing shows zero rows.
            return dashboardDetailItems.size();
        }

        public class CreditHolder extends RecyclerView.ViewHolder {

            TextView txtV_No;
            ImageView iv_edit;


            public CreditHolder(View itemView) {
                super(itemView);
                txtV_No = (TextView) itemView.findViewById(R.id.txtV_No);
                iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);


            }
        }

        /**
         * Created lazily on first use and reused after that, so all keystrokes share one Filter
         * instance.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        private class RecordFilter extends Filter {

            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                System.out.println("filter text====" + constraint);
                // We implement here the filter logic
                if (constraint == null || constraint.length() == 0) {
                    // No filter implemented we return all the list
                    System.out.println("---------No need for filter--------");
                    // An empty query returns the source list itself, so the display goes back to
                    // the full set.
                    List<ModelOverstay> fRecords = dashboardDetailItems22;
                    results.values = fRecords;
                    results.count = fRecords.size();
                } else {
                    // We perform filtering operation
                    List<ModelOverstay> fRecords = new ArrayList<ModelOverstay>();

                    for (ModelOverstay s : dashboardDetailItems22) {

                        // Both sides are uppercased before the substring test: typing "ab" matches
                        // a name "Cab-12" because "CAB-12" contains "AB".
                        if (s.getDevicename().toUpperCase().contains(constraint.toString().toUpperCase()))
                            fRecords.add(s);
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Both branches assign the result list and refresh; a count of zero simply
                // displays an empty list.
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    dashboardDetailItems = (List<ModelOverstay>) results.values;
                    notifyDataSetChanged();

                } else {
                    System.out.println("else results.count == 0");
                    dashboardDetailItems = (List<ModelOverstay>) results.values;
                    notifyDataSetChanged();
                }

            }

        };

    }

    /**
     * Runs the fetch in doInBackground and touches views only in onPreExecute and onPostExecute,
     * which run on the UI thread.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {

            String grptext = "";
            try {
                SharedPreferences sharedPrefs;
                sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                // With no stored manager id, an empty string is substituted into the URL.
                String mid=sharedPrefs.getString("managerid", "");
                // Defaults to 1; only the value 2 selects the second base URL and
                // OVERSTAYLIST_Url_2, and any other value falls through to the first pair.
                int serverposurl=sharedPrefs.getInt("serverurl_pref",1);

                String parameter;
                String parametersurl=new String("http://server-one.example/");

                if(serverposurl==2){
                    parameter = new String(Apputils.OVERSTAYLIST_Url_2);
                    // replaceAll treats its replacement specially for "$" and "\", but URLEncoder
                    // encodes both (as %24 and %5C), so the id is inserted literally.
                    parameter = parameter.replaceAll("<md>", URLEncoder.encode(mid));

                    parametersurl=new String("http://server-two.example/");
                    grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
                    System.out.println(parametersurl + parameter);
                }else{
                    parameter = new String(Apputils.OVERSTAYLIST_Url);
                    parameter = parameter.replaceAll("<md>", URLEncoder.encode(mid));

                    grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
                    System.out.println(parametersurl + parameter);
                }



            } catch (Exception e) {
                // Any failure leaves grptext empty, which onPostExecute then fails to parse as
                // JSON.
                e.printStackTrace();
            }

            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading animation, progress bar and progress dialog appear together here and are
            // all cleared again at the start of onPostExecute.
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            try{
                pb_status.setVisibility(View.VISIBLE);
                // The progress dialog cannot be dismissed by the user; only onPostExecute closes
                // it.
                pdDetail.setCancelable(false);
                pdDetail.show();
            }catch(Exception e) { e.printStackTrace();}

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try{
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                edDD.setVisibility(View.VISIBLE);
            }catch(Exception e) { e.printStackTrace();}

            // Cleared before parsing, so each load replaces the list rather than appending to it.
            deviceList.clear();
            try {
                // An empty result from a failed fetch throws JSONException here and goes to the
                // "Data Not Available" branch.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {

                    JSONObject jo = array.getJSONObject(i);

                    ModelOverstay pstMessage = new ModelOverstay();

                    // A missing "deviceid" or "devicename" key throws mid-loop; entries parsed
                    // before it stay in deviceList and are what the catch branch shows.
                    pstMessage.setDeviceid(jo.getString("deviceid"));
                    pstMessage.setDevicename(jo.getString("devicename"));
                    deviceList.add(pstMessage);
                }
                // The same list is passed twice, so the filter's source and the initial display
                // are one object.
                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList,deviceList);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                lvDD.setLayoutManager(layoutManager);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {

                e.printStackTrace();
                Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();
                // The fallback adapter shows whatever deviceList holds, either nothing or the
                // entries parsed before the error.
                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList,deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

}
