/*
 * Shows a form for creating an overstay alert on one device, asking for mobile, email and time,
 * and submits it to a server. initComponent sets up the OK handler and starts AsyncTaskDevice,
 * which fills the static Apputils.alldevicelist from the server and binds it to the spinner. On OK
 * the inputs are checked, the selected position is looked up in that list for a device id, and
 * UpdateAlertDetailTask sends the values as a GET built from a URL template. A reply of 1 moves
 * the content frame to HomeActivity.fragmentAllOverstayalrts.
 */
package com.belrevik.livenewst.fragment.alerts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.adapter.CustomAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.fragment.BaseFragment;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAddOverstay extends BaseFragment {
    private Context contfrgreport;
    private View rootView;
    protected ListView lvVehiclerpt;
    private ProgressBar pb_status;
    private ImageView imgAnimation;
    private Animation anim;
    /**
     * Progress dialog shown during the alert request; initComponent creates it, so no send may
     * start before that.
     */
    private CustomProgressDialog pdDetail;

    private Spinner spindevice;
    private TextView tv_addnumber, tv_addemail;

    public int numberOfLines = 0;
    public int numberOfLinesemail = 0;
    ArrayList<String> mobilenumber_list = new ArrayList<>();
    ArrayList<String> email_list = new ArrayList<>();

    /**
     * Text form of the chosen device's id, set in onClick after validation and passed on as srno.
     */
    private String devidsel;
    TextInputEditText et_mobile, et_email;
    TextInputEditText et_time;
    Button buttonOK;

    private String TAG = "FragmentAddOverstay";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_addoverstay, container, false);
        // A null container would fail here; the kept context is what the validation toasts use.
        contfrgreport = container.getContext();
        Apputils.pagepos = 62;
        HomeActivity.textViewToolBarTitle.setText("Add Overstay Alert");
        initComponent();

        return rootView;
    }

    /**
     * Binds the views from rootView, loads the animation, attaches the OK handler and starts the
     * device download at once, so the spinner has no entries until that task returns.
     */
    private void initComponent() {
        pdDetail = new CustomProgressDialog(getActivity());
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
        anim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.dashboard_loading);

        et_mobile = (TextInputEditText) rootView.findViewById(R.id.et_mobile);
        et_email = (TextInputEditText) rootView.findViewById(R.id.et_email);
        et_time = (TextInputEditText) rootView.findViewById(R.id.et_time);
        buttonOK = (Button) rootView.findViewById(R.id.BTN_OK1);
        spindevice = (Spinner) rootView.findViewById(R.id.spindevice);
        tv_addnumber = (TextView) rootView.findViewById(R.id.tv_addnumber);
        tv_addemail = (TextView) rootView.findViewById(R.id.tv_addemail);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only mobile and time are required, checked in that order with a toast on the
                // first empty one; email may go out empty.
                if (et_mobile.getText().length() == 0) {
                    Toast.makeText(contfrgreport, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_time.getText().length() == 0) {
                    Toast.makeText(contfrgreport, "Enter Valid Time", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Valid only because the spinner adapter wraps Apputils.alldevicelist, so position
                // and list index agree; a negative position or empty list stops the send.
                int posi = spindevice.getSelectedItemPosition();
                if (Apputils.alldevicelist.size() <= 0 || posi < 0) {
                    Toast.makeText(contfrgreport, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                    return;
                }
                // String concatenation turns the id into text whatever type getDid returns.
                devidsel = "" + Apputils.alldevicelist.get(posi).getDid();

                // The fixed text 1000 becomes the alertlimit value; time is sent as typed, with no
                // numeric check.
                new FragmentAddOverstay.UpdateAlertDetailTask(et_mobile.getText().toString(), et_email.getText().toString(),
                        devidsel, "1000", et_time.getText().toString()).execute();
            }
        });

        // Started once each time the view is created; its string argument is not read.
        FragmentAddOverstay.AsyncTaskDevice runnerdevice = new FragmentAddOverstay.AsyncTaskDevice();
        runnerdevice.execute("");
    }

    /**
     * Downloads the manager's devices off the main thread, then on the main thread replaces the
     * shared device list and binds it to the spinner, with a themed dialog shown in between.
     */
    private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
        /**
         * Constructed with the task, on the main thread in initComponent.
         */
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Getting Devices.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(getActivity());
                // Absent preferences give an empty manager id and server choice 1; only the value
                // 2 switches to the second base address and template.
                String mid = sharedPrefs.getString("managerid", "");
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String pageurl = new String("");
                String parameter = "";
                String parametersurl = new String("http://server1.example/");
                if (serverposurl == 2) {
                    String p = Apputils.OVERSTAYLIST_Url_2;
                    pageurl = new String(p);
                    // The form-encoded id replaces the literal <mid> in the template; encoded text
                    // has no $ or backslash, so replaceAll copies it as is.
                    parameter = URLEncoder.encode(mid);
                    parameter = pageurl.replaceAll("<mid>", parameter);
                    parametersurl = new String("http://server2.example/");
                    // The URL is printed only after the request returns; if the GET throws,
                    // nothing is printed for it.
                    grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
                    System.out.println(parametersurl + parameter);
                } else {
                    String p = Apputils.OVERSTAYLIST_Url;
                    pageurl = new String(p);
                    parameter = URLEncoder.encode(mid);
                    parameter = pageurl.replaceAll("<mid>", parameter);
                    grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
                    System.out.println(parametersurl + parameter);
                }

            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Yields the response body, or an empty string when anything above threw.
            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONArray jarray;
            try {
                // An empty string or malformed body throws here, sending control to the catch that
                // clears the shared list and skips binding the spinner.
                jarray = new JSONArray(result);
                System.out.println("JArray===>" + jarray);
                // An empty array leaves the earlier contents of the shared list in place, and
                // those are what the spinner then shows.
                if (jarray.length() > 0) {
                    Apputils.alldevicelist.clear();
                }
                for (int i = 0; i < jarray.length(); i++) {
                    ModelClassDeviceNameAll mcdn = new ModelClassDeviceNameAll();
                    JSONObject jo = jarray.getJSONObject(i);
                    // Both keys are required for every element; one missing key aborts the loop
                    // and the catch discards the partial list.
                    String dvname = jo.getString("devicename").trim();
                    String dvid = jo.getString("deviceid");
                    mcdn.setTick(false);
                    mcdn.setDname(dvname);
                    mcdn.setDid(dvid);
                    Apputils.alldevicelist.add(mcdn);
                }
                // Binding the shared list itself keeps spinner positions equal to list indexes for
                // onClick.
                CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinnersimple, Apputils.alldevicelist);
                spindevice.setAdapter(adapter);
                progressDialog.dismiss();
            } catch (Exception e) {
                // Both paths dismiss the dialog so it never remains after a failure.
                Apputils.alldevicelist.clear();
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Submits one overstay alert; its five values come from the constructor and the execute
     * arguments are ignored.
     */
    public class UpdateAlertDetailTask extends AsyncTask<String, Integer, String> {
        private String csMobileNo;
        private String csEmailAddress;
        private String srno;
        private String limit;
        private String time;

        public UpdateAlertDetailTask(String csMobileNo, String csEmailAddress, String srno, String limit, String time) {
            this.csMobileNo = csMobileNo;
            this.csEmailAddress = csEmailAddress;
            this.srno = srno;
            this.limit = limit;
            this.time = time;
        }

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // A stored value of 2 picks the second template and base address; any other value,
                // or none, picks the first.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String pageurl = new String("");
                String parametersurl = new String("http://server1.example/");
                if (serverposurl == 2) {
                    String p = Apputils.ADDOVERSTAYLIST_Url_2;
                    pageurl = new String(p);
                    // Each field is form-encoded before filling its placeholder, so spaces become
                    // + and an @ becomes an escape; a placeholder missing from the template means
                    // that field is not sent.
                    pageurl = pageurl.replaceAll("<alertlimit>", URLEncoder.encode(limit));
                    pageurl = pageurl.replaceAll("<mobileNo>", URLEncoder.encode(csMobileNo));
                    pageurl = pageurl.replaceAll("<email>", URLEncoder.encode(csEmailAddress));
                    pageurl = pageurl.replaceAll("<deviceid>", URLEncoder.encode(srno));
                    pageurl = pageurl.replaceAll("<time>", URLEncoder.encode(time));
                    parametersurl = new String("http://server2.example/");
                    System.out.println(parametersurl + pageurl);
                    grptext = CustomHttpClient.executeHttpGet(parametersurl + pageurl);
                } else {
                    String p = Apputils.ADDOVERSTAYLIST_Url;
                    pageurl = new String(p);
                    pageurl = pageurl.replaceAll("<alertlimit>", URLEncoder.encode(limit));
                    pageurl = pageurl.replaceAll("<mobileNo>", URLEncoder.encode(csMobileNo));
                    pageurl = pageurl.replaceAll("<email>", URLEncoder.encode(csEmailAddress));
                    pageurl = pageurl.replaceAll("<deviceid>", URLEncoder.encode(srno));
                    pageurl = pageurl.replaceAll("<time>", URLEncoder.encode(time));
                    System.out.println(parametersurl + pageurl);
                    grptext = CustomHttpClient.executeHttpGet(parametersurl + pageurl);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The empty default signals a failed request to onPostExecute, which then shows Error.
            return grptext;
        }

        /**
         * Before the request, on the main thread, starts the loading animation and shows pdDetail
         * with cancel turned off.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            // The last frame stays visible because of setFillAfter until onPostExecute clears the
            // animation.
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            // Failures while showing the progress views are printed only; the request runs
            // regardless.
            try {
                pb_status.setVisibility(View.VISIBLE);
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Indicators are hidden first so every outcome below leaves them off.
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Trimmed before comparing: 0 shows not added, 1 with any surrounding whitespace
            // counts as success, and anything else, including the empty failure value, shows
            // Error.
            String sttt = result.trim();
            if (sttt.equalsIgnoreCase("0")) {
                Toast.makeText(getActivity(), "Data not added..!!!", Toast.LENGTH_SHORT).show();
            } else if (sttt.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "Data added successfully..!!!", Toast.LENGTH_SHORT).show();
                // Success replaces this screen with the shared
                // HomeActivity.fragmentAllOverstayalrts instance and records it on the back stack
                // under that instance's string form, so Back returns here.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentAllOverstayalrts);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentAllOverstayalrts));
                ft.commit();
            } else {
                Toast.makeText(getActivity(), "Error..!!!", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
