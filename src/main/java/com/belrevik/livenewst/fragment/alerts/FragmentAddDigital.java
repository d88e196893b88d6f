/*
 * Form for adding a digital input alert. The user picks a device, an input and an ON or OFF state,
 * and enters a mobile number and an email. onCreateView fills the input and state spinners from
 * fixed arrays and starts loading the device spinner. Pressing OK validates the form, builds the
 * add URL and runs AddAlertTask. A server reply of 1 moves to the digital alerts list; a reply of
 * 0, or anything else, only shows a toast.
 */
package com.belrevik.livenewst.fragment.alerts;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.fragment.BaseFragment;
import com.belrevik.livenewst.fragment.BaseReportFragment;
import com.belrevik.livenewst.util.Apputils;
import com.google.android.material.textfield.TextInputEditText;


import java.net.URLEncoder;

public class FragmentAddDigital extends BaseFragment {

    /**
     * Spinner positions index straight into these arrays, so the adapters must be built from them
     * in this same order.
     */
    private static final String[] INPUTS = {"Ignition", "Power", "AC"};
    private static final String[] STATES = {"ON", "OFF"};

    private View rootView;
    private Context contfrgreport;
    private Spinner spindevice, spininput, spinstatus;
    private TextInputEditText et_mobile, et_email;
    private ImageView imgAnimation;
    private ProgressBar pb_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adddigital, container, false);
        // The context comes from the container passed in, not from HomeActivity.contMain as in the
        // list screens.
        contfrgreport = container.getContext();
        Apputils.pagepos = 63;
        HomeActivity.textViewToolBarTitle.setText("Add Digital Alert");

        imgAnimation = rootView.findViewById(R.id.imgAnimation);
        pb_status = rootView.findViewById(R.id.pb_status);
        spindevice = rootView.findViewById(R.id.spindevice);
        spininput = rootView.findViewById(R.id.spininput);
        spinstatus = rootView.findViewById(R.id.spinstatus);
        et_mobile = rootView.findViewById(R.id.et_mobile);
        et_email = rootView.findViewById(R.id.et_email);
        spininput.setAdapter(new ArrayAdapter<>(contfrgreport, R.layout.spinnersimple, INPUTS));
        spinstatus.setAdapter(new ArrayAdapter<>(contfrgreport, R.layout.spinnersimple, STATES));

        ((Button) rootView.findViewById(R.id.BTN_OK1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty mobile number is refused; the email may be left blank.
                if (et_mobile.getText().length() == 0) {
                    Toast.makeText(contfrgreport, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                int posi = spindevice.getSelectedItemPosition();
                // A position of -1 means nothing is selected; the position is then used as an
                // index into Apputils.alldevicelist, so the spinner must list devices in that
                // list's order.
                if (Apputils.alldevicelist.size() <= 0 || posi < 0) {
                    Toast.makeText(contfrgreport, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Every value is URL-encoded before it replaces its placeholder, which also keeps
                // a $ or backslash in user input from acting as a replaceAll group reference.
                String pageurl = Apputils.ADDDIGITAL_Url
                        .replaceAll("<deviceid>", URLEncoder.encode(Apputils.alldevicelist.get(posi).getDid()))
                        .replaceAll("<input>", URLEncoder.encode(INPUTS[spininput.getSelectedItemPosition()]))
                        .replaceAll("<status>", URLEncoder.encode(STATES[spinstatus.getSelectedItemPosition()]))
                        .replaceAll("<mobileNo>", URLEncoder.encode(et_mobile.getText().toString()))
                        .replaceAll("<email>", URLEncoder.encode(et_email.getText().toString()));
                new AddAlertTask().execute(Apputils.serverUrl(contfrgreport) + pageurl);
            }
        });

        String mid = PreferenceManager.getDefaultSharedPreferences(contfrgreport).getString("managerid", "");
        // Loads the device names for the manager id stored in preferences; an absent id becomes an
        // empty string.
        new BaseReportFragment.DeviceListTask(contfrgreport, spindevice).execute(Apputils.serverUrl(contfrgreport) + Apputils.getdevice_name_all.replaceAll("<mid>", URLEncoder.encode(mid)));
        return rootView;
    }

    private class AddAlertTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.startAnimation(AnimationUtils.loadAnimation(contfrgreport, R.anim.dashboard_loading));
            pb_status.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; onPostExecute then trims the reply before comparing it.
            return CustomHttpClient.executeHttpGetOrEmpty(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            pb_status.setVisibility(View.INVISIBLE);
            // Trimmed so that surrounding whitespace is ignored, so "1\n" counts as success, while
            // an empty reply falls to the error branch.
            String sttt = result.trim();
            if (sttt.equalsIgnoreCase("0")) {
                Toast.makeText(getActivity(), "Data not added..!!!", Toast.LENGTH_SHORT).show();
            } else if (sttt.equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "Data added successfully..!!!", Toast.LENGTH_SHORT).show();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The list fragment reloads in its onResume, so the new alert appears there.
                ft.replace(R.id.content_frame, HomeActivity.fragmentAllDigitalalrts);
                ft.commit();
            } else {
                Toast.makeText(getActivity(), "Error..!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
