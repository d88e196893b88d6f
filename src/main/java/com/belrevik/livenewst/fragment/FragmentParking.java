/*
 * Shows the stationary devices of a manager account in parking mode and lets the user start or
 * stop BoundService. Creating the view runs getDeviceList, which fetches a JSON array over HTTP in
 * the background and then, on the UI thread, keeps only entries whose speed is "0.0" and shows
 * them. Each row's switch saves a "true" or "false" preference under the device id, and binding
 * reads it back. The start and stop buttons start and bind, or unbind and stop, the service.
 * isBound records whether boundServiceConnection is connected, and getButtonTextStatus picks which
 * button to show from the list of running services.
 */
package com.belrevik.livenewst.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.prefrence.PrefManager;
import com.belrevik.livenewst.service.BoundService;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentParking extends BaseFragment implements View.OnClickListener {
    private String TAG = "FragmentParking";
    private View rootView;
    private RecyclerView recyclerView;
    private DashboardDetaiAdapter adapter;
    private CustomProgressDialog pdDetail;
    private ImageView imgAnimation;
    private Animation anim;
    private ProgressBar pb_status;
    private Button btn_service_start, btn_service_stop;
    /**
     * Filled by getDeviceList.onPostExecute and handed to the adapter as the same list object, so
     * the adapter always reads from this field.
     */
    ArrayList<ModelClassDeviceList> devicelist = new ArrayList<>();
    private boolean mBound = false;
    /**
     * Set true only in onServiceConnected and false on disconnect, on the stop click and in
     * onStop; it guards every unbindService call here.
     */
    boolean isBound = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_parking, container, false);
        initComponent();
        return rootView;
    }

    /**
     * Views, anim and pdDetail must be assigned before execute(), because AsyncTask.execute runs
     * onPreExecute on this thread before returning, and onPreExecute uses all of them.
     */
    private void initComponent() {
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Parking Mode");
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dashboard_loading);
        btn_service_start = (Button) rootView.findViewById(R.id.btn_service_start);
        btn_service_stop = (Button) rootView.findViewById(R.id.btn_service_stop);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(getActivity());
        new getDeviceList().execute();
        getButtonTextStatus();
        btn_service_start.setOnClickListener(this);
        btn_service_stop.setOnClickListener(this);
    }


    /**
     * Exactly one of the two buttons is visible afterwards: stop when the service is listed as
     * running, start otherwise.
     */
    private void getButtonTextStatus() {
        if (isMyServiceRunning(getActivity(), BoundService.class)) {
            btn_service_stop.setVisibility(View.VISIBLE);
            btn_service_start.setVisibility(View.GONE);

        } else {
            btn_service_start.setVisibility(View.VISIBLE);
            btn_service_stop.setVisibility(View.GONE);
        }
    }

    /**
     * Compares fully qualified class names against every entry from getRunningServices and returns
     * false when nothing matches, including an empty list.
     */
    public static boolean isMyServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds one row per list entry, with the device name and a switch whose state is kept in
     * PrefManager under the device id.
     */
    public class DashboardDetaiAdapter extends RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder> {
        Context context;
        List<ModelClassDeviceList> dashboardDetailItems;
        private Filter fRecords;
        private Dialog dialog;

        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView digi_name;
            SwitchCompat sw_onoff;

            public CreditHolder(View itemView) {
                super(itemView);
                digi_name = (TextView) itemView.findViewById(R.id.digi_name);
                sw_onoff = (SwitchCompat) itemView.findViewById(R.id.sw_onoff);


            }
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to devicelist
         * show up once the adapter is notified or reattached.
         */
        public DashboardDetaiAdapter(Context context,
                                     ArrayList<ModelClassDeviceList> deviceList) {
            this.context = context;
            this.dashboardDetailItems = deviceList;

        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view;
            CreditHolder viewHolder;
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_parking, viewGroup, false);
            viewHolder = new CreditHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final CreditHolder holder, int position) {
            final ModelClassDeviceList modelClassDeviceList = dashboardDetailItems
                    .get(position);
            // Detach the old listener so restoring the saved state does not write it back
            holder.sw_onoff.setOnCheckedChangeListener(null);
            holder.digi_name.setText(modelClassDeviceList.getDname());
            Log.e(TAG, "PrefManager " + modelClassDeviceList.getDid() + "=" + PrefManager.getPref(context, modelClassDeviceList.getDid()));

            // Any stored value other than "true" (case ignored) unchecks the switch; an exception
            // from the lookup is swallowed so the listener below is still attached.
            try {
                if (PrefManager.getPref(context, modelClassDeviceList.getDid()).equalsIgnoreCase("true")) {
                    holder.sw_onoff.setChecked(true);
                } else
                    holder.sw_onoff.setChecked(false);
            } catch (Exception e) {

            }
            // Writes the same "true"/"false" strings that the bind step reads back, keyed by the
            // row's device id, so the switch state survives recycling and restarts.
            holder.sw_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e(TAG, "isChecked  " + isChecked);
                    if (isChecked) {
                        Log.e(TAG, "11111  ");
                        PrefManager.savePref(getActivity(), modelClassDeviceList.getDid(), "true");
                    } else {
                        Log.e(TAG, "222222  ");
                        PrefManager.savePref(getActivity(), modelClassDeviceList.getDid(), "false");
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Row count follows devicelist, so a failed or filtered-out fetch gives an empty list
            // rather than an error.
            return dashboardDetailItems.size();
        }


    }

    /**
     * Ignores its String parameters; the response text from doInBackground is handed unchanged to
     * onPostExecute.
     */
    public class getDeviceList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            // Starts empty, so any exception returns "", which new JSONArray rejects with a
            // JSONException in onPostExecute, leading to the "Data Not Available" toast.
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String mid = sharedPrefs.getString("managerid", "");
                // Apputils.device_list is a URL template whose "<mid>" placeholder is replaced by
                // the form-encoded manager id; for example a space in the id becomes "+".
                String parameter = new String(Apputils.device_list);

                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));
                // The stored server choice defaults to 1; only the value 2 picks the second host,
                // and any other value uses the first.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server1.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.example/");
                }
                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient
                        .executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the loading image and dialog
            // appear before the request is sent.
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            // fillAfter keeps the animation's last frame applied until clearAnimation in
            // onPostExecute.
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            // The try lets showing the progress bar or dialog fail without stopping the request
            // from running.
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
            // Undoes everything onPreExecute showed before the response is parsed, so the
            // indicators go away even when parsing fails.
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONArray jsonarray;
            try {
                jsonarray = new JSONArray(result);
                // Cleared first because the field outlives a single view, so a second fetch would
                // otherwise duplicate entries.
                devicelist.clear();
                for (int i = 0; i < jsonarray.length(); i++) {
                    // Each getString or getBoolean throws JSONException when its key is missing,
                    // which ends the loop; devices added before that stay in the list.
                    JSONObject jo = jsonarray.getJSONObject(i);
                    ModelClassDeviceList pstMessage = new ModelClassDeviceList();
                    pstMessage.setLocation(jo.getString("location"));
                    pstMessage.setSpeed(jo.getString("speed"));
                    pstMessage.setDdate(jo.getString("ddate"));
                    pstMessage.setDname(jo.getString("dname"));
                    pstMessage.setAc(jo.getString("ac"));
                    pstMessage.setIgnition(jo.getString("ignition"));
                    pstMessage.setPower(jo.getString("power"));
                    pstMessage.setDid(jo.getString("did"));
                    pstMessage.setLatlang(jo.getString("latlang"));
                    pstMessage.setType(jo.getString("type"));
                    pstMessage.setLastmove(jo.getString("lastmove"));
                    // The key is read with a capital B, unlike the other keys.
                    pstMessage.setBattery(jo.getString("Battery"));
                    pstMessage.setHoldtime(jo.getString("holdtime"));
                    pstMessage.setGps(jo.getBoolean("gps"));
                    // Only stationary devices are listed for parking mode
                    if (jo.getString("speed").equalsIgnoreCase("0.0")) {
                        // The match is on text, so a speed of "0.0" is kept while "0", "0.00" or
                        // "12.5" are dropped.
                        devicelist.add(pstMessage);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Data Not Available", Toast.LENGTH_LONG).show();
            }

            // Runs after both success and failure, so the list always gets a fresh adapter over
            // whatever devicelist now holds.
            adapter = new DashboardDetaiAdapter(getActivity(), devicelist);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            Log.e("TAG", "devicelist : " + devicelist.size());

        }

    }


    @Override
    public void onClick(View v) {
        // startService keeps the service alive after a later unbind, and BIND_AUTO_CREATE lets
        // binding create it if needed; isBound only becomes true once onServiceConnected fires.
        if (v == btn_service_start) {
            Intent intent = new Intent(getActivity(), BoundService.class);
            getActivity().startService(intent);
            getActivity().bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);
            getButtonTextStatus();

        }
        if (v == btn_service_stop) {
            Intent intent = new Intent(getActivity(), BoundService.class);
            // Unbinding a connection that is not bound throws IllegalArgumentException, so the
            // flag is checked first; stopService then ends the started state.
            if (isBound) {
                getActivity().unbindService(boundServiceConnection);
                isBound = false;
            }
            getActivity().stopService(intent);
            getButtonTextStatus();


        }
    }

    /**
     * Set from the binder when the connection is made and set to null when it drops.
     */
    BoundService boundService;
    private ServiceConnection boundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast needs the binder returned by BoundService, which here is the local MyBinder
            // object handed back for this in-process service.
            BoundService.MyBinder binderBridge = (BoundService.MyBinder) service;
            boundService = binderBridge.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's connection is lost unexpectedly, not when
            // unbindService is called, which is why the other paths clear isBound themselves.
            isBound = false;
            boundService = null;
        }
    };

    /**
     * Only unbinds; a service started with the start button keeps running, so when the view is
     * rebuilt getButtonTextStatus still finds it and shows the stop button.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isBound) {
            getActivity().unbindService(boundServiceConnection);
            isBound = false;
        }
    }

}
