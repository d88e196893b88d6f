/*
 * Lets a user file a complaint for the device id passed in the launching intent's "did" extra.
 * onCreate loads complaint types with getTemplateList, which fills templateList with a placeholder
 * followed by the server's types and puts that list in the spinner. The submit button checks the
 * name, a ten-character number, and that either a type or a remark is given. addComplain then
 * sends all fields with the stored manager id in one GET request and closes the screen when the
 * server reports success. Both tasks choose the host from the serverurl_pref preference and share
 * one loading animation and dialog.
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
import com.belrevik.livenewst.adapter.TemplateAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "PrepaidActivity";
    private Animation anim;
    private ImageView imgAnimation;
    private ProgressBar pb_status;
    private CustomProgressDialog pdDetail;
    private EditText et_Cusname, et_Cusnumber, et_remark;
    private Spinner spinner_servicelist;
    /**
     * Once loaded, index 0 holds the placeholder and the server types follow, so spinner positions
     * map one to one onto this list.
     */
    private ArrayList<String> templateList = new ArrayList<String>();
    private Button bt_recharge;
    private ImageView backarrow;
    private Dialog dialog;
    private String did = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        try {
            // Read once here and later substituted for <did> in the complaint request.
            did = getIntent().getStringExtra("did");
        } catch (Exception e) {
        }

        initComponent();

        new getTemplateList().execute();
    }

    private void initComponent() {
        this.anim = AnimationUtils.loadAnimation(this, R.anim.dashboard_loading);
        this.imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        this.pb_status = (ProgressBar) findViewById(R.id.pb_status);
        this.pdDetail = new CustomProgressDialog(this);

        this.et_remark = (EditText) findViewById(R.id.et_remark);
        this.et_Cusname = (EditText) findViewById(R.id.et_Cusname);
        this.et_Cusnumber = (EditText) findViewById(R.id.et_Cusnumber);

        this.spinner_servicelist = (Spinner) findViewById(R.id.spinner_servicelist);

        this.backarrow = (ImageView) findViewById(R.id.backarrow);
        this.bt_recharge = (Button) findViewById(R.id.bt_recharge);

        this.backarrow.setOnClickListener(this);
        this.bt_recharge.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view == this.backarrow) {
            finish();
        }
        if (view == this.bt_recharge) {

            try {
                // Before the type list has loaded the spinner has no selection and get throws; the
                // catch keeps the previous value of template, which starts as the placeholder.
                int index = spinner_servicelist.getSelectedItemPosition();
                template = templateList.get(index);
            } catch (Exception e) {
            }


            // Checks run in order and stop at the first failure: empty name, then a number whose
            // length is not exactly 10 characters, then placeholder type together with an empty
            // remark. For example, the placeholder with remark "No power" passes.
            if (TextUtils.isEmpty(et_Cusname.getText())) {

                Toast.makeText(ComplainActivity.this, "Enter Valid customer name...!!!", Toast.LENGTH_SHORT).show();
                return;

            } else if (et_Cusnumber.getText().length() != 10) {

                Toast.makeText(ComplainActivity.this, "Enter Valid customer number...!!!", Toast.LENGTH_SHORT).show();
                return;

            } else if (template.equalsIgnoreCase("Select complain type") && TextUtils.isEmpty(et_remark.getText())) {

                Toast.makeText(ComplainActivity.this, "Select valid complain type or enter valid complain message", Toast.LENGTH_SHORT).show();
                return;

            } else {

                // Reached only when all three checks pass; the task reads the edit texts again
                // while building the request.
                new addComplain().execute();

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fetches complaint types with a GET to the complaint-type path on the selected host; no
     * values are substituted into that path.
     */
    public class getTemplateList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(final String... params) {

            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ComplainActivity.this);

                sharedPrefs.getString("managerid", "");

                String parameter = new String(Apputils.complaintype_list);

                // Only 2 selects the second host; the default 1 and any other value keep the
                // first.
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

            // Shows both the animation and a non-cancelable dialog; onPostExecute hides both, so
            // each run pairs show with dismiss.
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
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {

                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Added before parsing, so the spinner still has an entry and the submit checks still
            // work when the request or the parse fails.
            templateList.add("Select complain type");

            try {

                // An empty or non-array result throws and is swallowed, leaving the placeholder
                // plus any types read before the failing element.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    templateList.add(jsonObject.getString("complainType"));

                }
            } catch (Exception e) {
            }

            TemplateAdapter adapter = new TemplateAdapter(ComplainActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Selected complaint type; it starts as the placeholder text that onClick compares against and
     * is overwritten from the spinner on each submit.
     */
    String template = "Select complain type";

    /**
     * Submits the complaint: the six tokens in the addcomplaint_Url template are each replaced
     * with a URL-encoded value, then the chosen host is prefixed.
     */
    public class addComplain extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(final String... params) {

            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ComplainActivity.this);

                String mid = sharedPrefs.getString("managerid", "");

                String parameter = new String(Apputils.addcomplaint_Url);

                parameter = parameter.replaceAll("<did>", URLEncoder.encode(did));
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));
                parameter = parameter.replaceAll("<customername>", URLEncoder.encode(et_Cusname.getText().toString()));
                parameter = parameter.replaceAll("<complainmsg>", URLEncoder.encode(et_remark.getText().toString()));
                parameter = parameter.replaceAll("<customercall>", URLEncoder.encode(et_Cusnumber.getText().toString()));
                // Sends the type as read in onClick, so with only a remark entered this is the
                // placeholder text.
                parameter = parameter.replaceAll("<complaintype>", URLEncoder.encode(template));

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

            // Same indicator sequence as getTemplateList, undone in onPostExecute.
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
        protected void onPostExecute(final String result) {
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

                // Success needs a JSON array whose first object has succ equal to 1 (compared
                // ignoring case); any other value, an empty array or unparsable text ends in the
                // not-registered toast.
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                if (jsonObject.getString("succ").equalsIgnoreCase("1")) {

                    Toast.makeText(ComplainActivity.this, "Complain register successfully..!!", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after a failure the typed fields stay
                    // in place for a retry.
                    finish();
                } else {
                    Toast.makeText(ComplainActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(ComplainActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();
            }

            // Attaches a new adapter over the unchanged templateList; on success this runs after
            // finish() has already been requested.
            TemplateAdapter adapter = new TemplateAdapter(ComplainActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }


    }
}
