/*
 * Lets the user file a complaint against one of their devices. onCreate starts two requests one
 * after the other. getDeviceList fills the shared Apputils.alldevicelist and the device spinner,
 * and getTemplateList fills templateList and the complaint-type spinner behind a leading
 * placeholder. The submit button checks the name, a 10-character number, and either a chosen type
 * or a remark. addComplain then sends a GET request built from Apputils.addcomplaint_Url with
 * every field URL-encoded. A "succ" of "1" in the first reply object closes the screen. All three
 * tasks share one animation, one progress bar and one progress dialog, and they choose between two
 * base addresses by the "serverurl_pref" preference.
 */
package com.belrevik.livenewst.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.DeviceAdapter;
import com.belrevik.livenewst.adapter.TemplateAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainwithDeviceListActivity extends AppCompatActivity implements View.OnClickListener {


    private Dialog dialog;
    private Button bt_recharge;

    private EditText et_remark, et_Cusname, et_Cusnumber;
    private ImageView backarrow, imgAnimation;

    private Spinner spinner_servicelist, spinner_Device;
    String TAG = "PrepaidActivity";


    private CustomProgressDialog pdDetail;
    private ProgressBar pb_status;
    private Animation anim;

    /**
     * Index 0 holds the placeholder "Select complain type", so spinner positions match list
     * indices directly and onClick can read the chosen text by position.
     */
    private ArrayList<String> templateList = new ArrayList<String>();
    /**
     * Overwritten by addComplain with the selected device's did. If that lookup fails, the earlier
     * value is sent, which is "" on the first attempt.
     */
    private String did = "";

    /**
     * Holds the placeholder text until a real type is picked. onClick compares against that same
     * text to detect that no type was chosen.
     */
    String template = "Select complain type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_complaindevicelist);
        initComponent();

        // execute() runs each task's onPreExecute right away on the main thread, so initComponent
        // has to come first.
        new getDeviceList().execute();

        new getTemplateList().execute();

    }


    private void initComponent() {
        anim = AnimationUtils.loadAnimation(ComplainwithDeviceListActivity.this, R.anim.dashboard_loading);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(ComplainwithDeviceListActivity.this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_Cusname = (EditText) findViewById(R.id.et_Cusname);
        et_Cusnumber = (EditText) findViewById(R.id.et_Cusnumber);
        spinner_servicelist = (Spinner) findViewById(R.id.spinner_servicelist);
        spinner_Device = (Spinner) findViewById(R.id.spinner_Device);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        bt_recharge = (Button) findViewById(R.id.bt_recharge);
        backarrow.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == backarrow) {
            finish();
        }
        if (view == bt_recharge) {
            try {
                // If templateList is still empty or nothing is selected (position -1), get throws.
                // The empty catch then keeps the previous template, which is the placeholder until
                // a type has been read.
                int selectedNamePosition = spinner_servicelist.getSelectedItemPosition();
                template = templateList.get(selectedNamePosition);
            } catch (Exception e) {
            }
            // Each check shows a toast and returns at the first failure, so no request is sent.
            // The number check counts characters only: "9876543210" passes, while "98765" and an
            // 11-character entry fail.
            if (TextUtils.isEmpty(et_Cusname.getText())) {
                Toast.makeText(this, "Enter Valid customer name...!!!", Toast.LENGTH_SHORT).show();
                return;
            } else if (et_Cusnumber.getText().length() != 10) {
                Toast.makeText(this, "Enter Valid customer number...!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // a complaint needs either a chosen type or a message
            if (template.equalsIgnoreCase("Select complain type")) {
                if (TextUtils.isEmpty(et_remark.getText())) {
                    Toast.makeText(this, "Select valid complain type or enter valid complain message", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // addComplain reads the form fields and the device selection when it runs, not at the
            // time of this click.
            new addComplain().execute();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Loads the devices for the stored "managerid" into the shared Apputils.alldevicelist, which
     * both the device spinner and addComplain use.
     */
    public class getDeviceList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ComplainwithDeviceListActivity.this);
                String mid = sharedPrefs.getString("managerid", "");

                String parameter = new String(Apputils.getdevice_name_all);
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);

                String parametersurl = new String("http://server-one.example/");
                // Follows the same rule as the other tasks: only the preference value 2 switches
                // to the second base address.
                if (serverposurl == 2) {
                    parametersurl = new String("http://server-two.example/");
                }
                System.out.println("" + parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONArray jarray = new JSONArray(result);
                System.out.println("JArray===>" + jarray);
                // The shared list is cleared only when the reply contains at least one device. An
                // empty array "[]" keeps the devices from an earlier load, while unparseable text
                // such as "" reaches the catch and empties the list.
                if (jarray.length() > 0) {
                    Apputils.alldevicelist.clear();
                }

                for (int i = 0; i < jarray.length(); i++) {

                    ModelClassDeviceNameAll mcdn = new ModelClassDeviceNameAll();
                    JSONObject json = jarray.getJSONObject(i);
                    // The name is trimmed and the did is kept as sent. A missing key throws in the
                    // middle of the loop, and the catch then clears every device, including those
                    // already added.
                    String dvname = json.getString("dname").trim();
                    String dvid = json.getString("did");

                    // Each device starts unticked.
                    mcdn.setTick(false);
                    mcdn.setDname(dvname);
                    mcdn.setDid(dvid);
                    Apputils.alldevicelist.add(mcdn);
                }

            } catch (Exception e) {
                Apputils.alldevicelist.clear();
            }

            // The adapter is given Apputils.alldevicelist itself. addComplain later indexes that
            // same list by the spinner position, so the two stay in step only while the list is
            // unchanged.
            DeviceAdapter adapter = new DeviceAdapter(ComplainwithDeviceListActivity.this, R.layout.spinnertitle, Apputils.alldevicelist);
            spinner_Device.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        }
    }


    /**
     * Loads the complaint types into templateList, behind the placeholder, for the type spinner.
     */
    public class getTemplateList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ComplainwithDeviceListActivity.this);
                sharedPrefs.getString("managerid", "");

                // This request substitutes no placeholders: Apputils.complaintype_list is appended
                // to the base address unchanged.
                String parameter = new String(Apputils.complaintype_list);

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);

                String parametersurl = new String("http://server-one.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server-two.example/");
                }
                System.out.println("" + parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The placeholder is added before parsing, so even after a failed request the spinner
            // offers it at position 0.
            templateList.add("Select complain type");
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Types are appended in reply order. For example,
                    // [{"complainType":"A"},{"complainType":"B"}] gives ["Select complain
                    // type","A","B"], and spinner position 2 then yields "B".
                    templateList.add(jsonObject.getString("complainType"));
                }
            } catch (Exception e) {
                Toast.makeText(ComplainwithDeviceListActivity.this, "Data Not Available", Toast.LENGTH_SHORT).show();
            }

            TemplateAdapter adapter = new TemplateAdapter(ComplainwithDeviceListActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        }
    }

    /**
     * Sends the complaint and either closes the screen on success or keeps it open with a failure
     * toast.
     */
    public class addComplain extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ComplainwithDeviceListActivity.this);
                String mid = sharedPrefs.getString("managerid", "");

                try {
                    // Uses the device at the spinner's position in Apputils.alldevicelist. If the
                    // list is empty or nothing is selected, the exception is swallowed and did
                    // keeps its previous value.
                    did = Apputils.alldevicelist.get(spinner_Device.getSelectedItemPosition()).getDid();
                } catch (Exception e){}


                // Each placeholder in the template is replaced by the encoded value. When only a
                // remark was given, template is still the placeholder text and is sent as the
                // type, encoded as "Select+complain+type".
                String parameter = new String(Apputils.addcomplaint_Url);
                parameter = parameter.replaceAll("<did>", URLEncoder.encode(did));
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));
                parameter = parameter.replaceAll("<customername>", URLEncoder.encode(et_Cusname.getText().toString()));
                parameter = parameter.replaceAll("<complainmsg>", URLEncoder.encode(et_remark.getText().toString()));
                parameter = parameter.replaceAll("<customercall>", URLEncoder.encode(et_Cusnumber.getText().toString()));
                parameter = parameter.replaceAll("<complaintype>", URLEncoder.encode(template));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);

                String parametersurl = new String("http://server-one.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server-two.example/");
                }
                System.out.println("" + parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The reply must be a JSON array whose first object has "succ", and only "1"
                // counts as success. Any other value, an empty array or unparseable text shows the
                // failure toast and leaves the form open for another try.
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String status = jsonObject.getString("succ");
                if (status.equalsIgnoreCase("1")) {
                    Toast.makeText(ComplainwithDeviceListActivity.this, "Complain register successfully..!!", Toast.LENGTH_SHORT).show();
                    // When this screen was opened from ComplainHistoryActivity, closing it resumes
                    // that activity, which then fetches the history again.
                    finish();
                } else {
                    Toast.makeText(ComplainwithDeviceListActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(ComplainwithDeviceListActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();
            }

            // A new adapter over the same templateList is set after every submission, whether it
            // succeeded or failed.
            TemplateAdapter adapter = new TemplateAdapter(ComplainwithDeviceListActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        }
    }

}
