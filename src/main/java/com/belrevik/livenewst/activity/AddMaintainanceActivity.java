/*
 * Builds a form for recording maintenance on a device and submits it to a server with HTTP GET
 * calls. On start it loads the manager's devices into the static shared list
 * Apputils.alldevicelist and the device spinner. Picking a device loads that device's maintenance
 * types into templateList and the type spinner. The submit button checks the type, date and
 * remark, then sends them with the device id. Each of the three background tasks picks its base
 * server from the "serverurl_pref" preference and shows a blocking progress dialog until the reply
 * arrives.
 */
package com.belrevik.livenewst.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.DeviceAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.model.ModelImageType;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the back arrow, the date field and the submit button, which initComponent
 * registers against this activity.
 */
public class AddMaintainanceActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView backarrow;
    private ProgressBar pb_status;
    private Button bt_recharge;
    private CustomProgressDialog pdDetail;
    String TAG = "PrepaidActivity";
    private Spinner spinner_Device,spinner_servicelist;
    private Animation anim;
    private ImageView imgAnimation;
    private Dialog dialog;
    /**
     * Holds the maintenance types for the currently chosen device in the order the type spinner
     * shows them, so a spinner position maps straight to an item and its m_id.
     */
    private ArrayList<ModelImageType> templateList = new ArrayList<>();
    /**
     * Set by addComplain from the device spinner just before the request URL is built; keeps its
     * earlier value, "" at first, if that lookup throws.
     */
    private String did = "";
    /**
     * The m_id of the chosen maintenance type, written in onClick before addComplain starts and
     * read by that task.
     */
    String template = "";
    private EditText et_date,et_remark;
    /**
     * mYear, mMonth and mDay seed the date picker and are overwritten by each pick; the month is
     * zero-based, as Calendar gives it, and the second set is filled with the same starting date.
     */
    private int mYear, mMonth, mDay,mYear1,mMonth1,mDay1;
    /**
     * Turns a day of month into two digits, indexed by day minus one, so day 7 reads index 6 and
     * gives "07".
     */
    private String[] arrDay = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    /**
     * Indexed by the zero-based month, so January (0) gives "01" and December (11) gives "12".
     */
    private String[] arrMonth = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    /**
     * Captured when the activity object is created; initComponent reads the starting date from it.
     */
    Calendar cc = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmaintainance);
        // Must run before the device task starts, since that task's onPreExecute uses
        // imgAnimation, pb_status and pdDetail, which are set here.
        initComponent();
        new getDeviceList().execute();

    }

    private void initComponent() {
        mYear = cc.get(Calendar.YEAR);
        mMonth = cc.get(Calendar.MONTH);
        mDay = cc.get(Calendar.DAY_OF_MONTH);

        mYear1 = cc.get(Calendar.YEAR);
        mMonth1 = cc.get(Calendar.MONTH);
        mDay1 = cc.get(Calendar.DAY_OF_MONTH);

        anim = AnimationUtils.loadAnimation(this, R.anim.dashboard_loading);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(this);

        et_remark = (EditText)findViewById(R.id.et_remark);
        et_date = (EditText)findViewById(R.id.et_date);
        spinner_servicelist = (Spinner) findViewById(R.id.spinner_servicelist);
        spinner_Device = (Spinner)findViewById(R.id.spinner_Device);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        bt_recharge = (Button)findViewById(R.id.bt_recharge);

        // The selected position indexes Apputils.alldevicelist, the same list the device adapter
        // displays, so the two stay aligned; the type list is fetched only for a non-empty device
        // id, and every new selection starts a fresh fetch.
        spinner_Device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e(TAG,"device id  "+Apputils.alldevicelist.get(position).getDid());
                if(!TextUtils.isEmpty(Apputils.alldevicelist.get(position).getDid())){
                    new getTemplateList(Apputils.alldevicelist.get(position).getDid()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        backarrow.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
        et_date.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The three checks are separate ifs, but only one view can match a given click.
        if(view == backarrow){
            finish();
        }

        if(view==et_date)
        {
            // Opens on the last picked date, or on the starting date before any pick.
            new DatePickerDialog(this, datePickerListener, mYear, mMonth, mDay).show();
        }

         // Validation runs type, then date, then remark, and the first failure shows a toast and
         // stops the submit.
         if(view == bt_recharge){

            try{
                // With nothing selected the position is -1, and with an empty list any index is
                // out of range; either way get throws and the catch reports an invalid type.
                int index = spinner_servicelist.getSelectedItemPosition();
                template = templateList.get(index).getM_id();
            }catch (Exception e){
                Toast.makeText(this,"Select valid maintenance type...!!!",Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(et_date.getText())){
                Toast.makeText(this,"Enter Valid date...!!!",Toast.LENGTH_SHORT).show();
            }
             else if(et_remark.getText().length()==0){
                Toast.makeText(this,"Enter Valid remark...!!!",Toast.LENGTH_SHORT).show();
            }
            else{
                new addComplain().execute();
            }
        }
    }


    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // called when a date is picked in the dialog
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            mYear = selectedYear;
            mMonth = selectedMonth;
            mDay = selectedDay;

            Log.e(TAG, "mYear   " + mYear);
            if (et_date != null) {
                // Writes year-month-day with padded parts; for example month index 2 and day 5
                // give the year followed by "-03-05".
                et_date.setText(new StringBuilder().append(mYear).append("-")
                        .append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]));

            }
        }
    };



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
    /**
     * Fetches the devices for the manager id stored in preferences and rebuilds the shared device
     * list and the device spinner from the reply.
     */
    public class getDeviceList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AddMaintainanceActivity.this);
                String mid = sharedPrefs.getString("managerid", "");
                String parameter = new String(Apputils.getdevice_name_all);
                // replaceAll takes the placeholder as a regex, which is literal here; URL-encoding
                // the value also keeps "$" and "\" out of the replacement, where replaceAll would
                // treat them specially.
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                // A stored value of 2 selects the secondary server, while any other value,
                // including the default 1, selects the primary.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://primary.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://secondary.example/");
                }

                System.out.println(parametersurl + parameter);
                // On any exception grptext stays "", which onPostExecute then fails to parse as
                // JSON.
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread; the dialog is made non-cancelable so the form cannot be used
            // until onPostExecute dismisses it.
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
                // The old devices are cleared only when the reply has at least one entry, so a
                // valid empty array keeps the previous list, while any parse error clears it and
                // shows a toast.
                if (jarray.length() > 0)
                    Apputils.alldevicelist.clear();
                for (int i = 0; i < jarray.length(); i++) {
                    ModelClassDeviceNameAll mcdn = new ModelClassDeviceNameAll();
                    JSONObject jo = jarray.getJSONObject(i);
                    String dvname = jo.getString("dname").trim();
                    String dvid = jo.getString("did");
                    mcdn.setTick(false);
                    mcdn.setDname(dvname);
                    mcdn.setDid(dvid);
                    Apputils.alldevicelist.add(mcdn);
                }
            } catch (Exception e) {
                Apputils.alldevicelist.clear();
                Toast.makeText(AddMaintainanceActivity.this,"Data Not Available",Toast.LENGTH_SHORT).show();
            }


            // The adapter is set even after a failure, so the spinner shows whatever the shared
            // list holds at that point.
            DeviceAdapter adapter = new DeviceAdapter(AddMaintainanceActivity.this, R.layout.spinnertitle, Apputils.alldevicelist);
            spinner_Device.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Sends the new maintenance record and closes the screen when the server confirms it.
     */
    public class addComplain extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AddMaintainanceActivity.this);
                String mid = sharedPrefs.getString("managerid", "");
                try {
                    // An invalid spinner position throws here and the exception is ignored, so did
                    // keeps its earlier value.
                    did = Apputils.alldevicelist.get(spinner_Device.getSelectedItemPosition()).getDid();
                }catch (Exception e){

                }
                // Each placeholder in the URL template is replaced with its URL-encoded value:
                // device, manager, maintenance type, expiry date and remark.
                String parameter = new String(Apputils.addMaintainance_Url);
                parameter = parameter.replaceAll("<did>", URLEncoder.encode(did));
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));
                parameter = parameter.replaceAll("<maintainanceId>", URLEncoder.encode(template));
                parameter = parameter.replaceAll("<expiry>", URLEncoder.encode(et_date.getText().toString()));
                parameter = parameter.replaceAll("<remarks>", URLEncoder.encode(et_remark.getText().toString()));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://primary.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://secondary.example/");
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
                // Only a reply of "1", after trimming and ignoring case, counts as success; an
                // empty reply from a failed request or any other text shows the failure toast and
                // leaves the form open.
                if (result.trim().equalsIgnoreCase("1")){
                    Toast.makeText(AddMaintainanceActivity.this,"Maintence added successfully..!!",Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    Toast.makeText(AddMaintainanceActivity.this,"Maintence not added..!!",Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows each maintenance type by its exp_type text; both the closed view and the drop-down
     * rows inflate a new row for every call instead of reusing convertView.
     */
    public class TemplateAdapter extends ArrayAdapter<ModelImageType> {
        private String TAG = "TemplateAdapter";

        private Context activity;
        private List<ModelImageType> data;
        LayoutInflater inflater;

        public TemplateAdapter(
                Context context,
                int textViewResourceId,
                List<ModelImageType> values) {
            super(context, textViewResourceId, values);

            activity = context;
            data = values;

            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.template_spinnertitle, parent,
                    false);
            TextView label = (TextView) v.findViewById(R.id.spinnerTargetttl);

            // The position comes from the spinner and indexes the same list given to the
            // constructor, which is the activity's templateList.
            String tempValues = data.get(position).getExp_type();

            label.setText(tempValues);

            return v;
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            // Inflating the layout for the custom Spinner
            View row = inflater.inflate(R.layout.template_spinnertitle, parent,
                    false);

            String tempValues = data.get(position).getExp_type();

            TextView label = (TextView) row
                    .findViewById(R.id.spinnerTargetttl);
            label.setText(tempValues);

            return row;
        }
    }

    /**
     * Fetches the maintenance types for one device; the constructor's did fills this task's own
     * field, which hides the activity's did, so the activity field is left unchanged.
     */
    public class getTemplateList extends AsyncTask<String, Integer, String> {
        String did = "";

        public getTemplateList(String did) {
            this.did = did;
        }

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AddMaintainanceActivity.this);

                // Only the device id is sent for this lookup; no manager id is read from
                // preferences.
                String parameter = new String(Apputils.getimagetype_list);
                parameter = parameter.replaceAll("<did>", URLEncoder.encode(did));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://primary.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://secondary.example/");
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

                // The list is cleared before parsing, so a failed request leaves it empty or
                // holding the items parsed before the error, and onClick will then reject the
                // submit.
                templateList.clear();
                JSONArray jsonArray=new JSONArray(result);
                for (int i=0;i<jsonArray.length();i++) {

                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    ModelImageType modelImageType = new ModelImageType();
                    modelImageType.setExp_type(jsonObject.getString("exp_type"));
                    modelImageType.setM_id(jsonObject.getString("m_id"));
                    templateList.add(modelImageType);


                }            } catch (Exception e) {
            }


            // A new adapter is built on every device change, which replaces the type spinner's
            // earlier items and selection.
            TemplateAdapter adapter = new TemplateAdapter(AddMaintainanceActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }
}
