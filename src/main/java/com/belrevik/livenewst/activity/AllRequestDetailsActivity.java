/*
 * Shows the current manager's request history in a vertical list that can be reloaded by swiping
 * down. On creation the activity binds its views and starts AsyncTaskDevice. That task reads the
 * manager id and server choice from default shared preferences and fetches a JSON array by HTTP
 * GET in the background. Back on the UI thread it turns each element into a ModelAllRequest in
 * allRequestsList. DashboardDetaiAdapter renders that list and holds the activity's own list
 * object, so clearing it and notifying the adapter empties the screen before a reload.
 */
package com.belrevik.livenewst.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelAllRequest;
import com.belrevik.livenewst.util.Apputils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllRequestDetailsActivity extends AppCompatActivity {
    private String TAG = "AllRequestDetailsActivity";
    private DashboardDetaiAdapter adapter;
    /**
     * Passed by reference to every new adapter; it is cleared by the swipe handler and cleared and
     * refilled in onPostExecute, both of which run on the UI thread.
     */
    private ArrayList<ModelAllRequest> allRequestsList = new ArrayList<ModelAllRequest>();
    private RecyclerView rv_all;
    private ImageView imageView1;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alldetails);

        initComponent();

    }

    private void initComponent() {
        this.rv_all = (RecyclerView)findViewById(R.id.rv_all);
        this.imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before starting HomeActivity keeps this screen off the back stack
                // beneath home.
                finish();
                startActivity(new Intent(AllRequestDetailsActivity.this,HomeActivity.class));

            }
        });

        // A fresh task object is needed for every load because an AsyncTask instance can execute
        // only once; the swipe handler follows the same rule.
        AsyncTaskDevice runnerdevice = new AsyncTaskDevice();
        runnerdevice.execute("");

        swiperefresh();

    }

    private void swiperefresh() {
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Old rows disappear at once, while the new request is still running; adapter
                // stays null until some load has parsed successfully, hence the check.
                allRequestsList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                AsyncTaskDevice runnerdevice = new AsyncTaskDevice();
                runnerdevice.execute("");

                // The swipe spinner is hidden after 100 ms whatever the request state; the task's
                // own progress dialog is what shows that the load is still running.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 100);
            }
        });
        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);

    }

    private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
        /**
         * Created per task instance, so each run shows and dismisses its own dialog.
         */
        final ProgressDialog progressDialog = new ProgressDialog(AllRequestDetailsActivity.this, R.style.MyTheme);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Getting Information.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty if reading preferences, building the URL or the GET throws;
            // onPostExecute then fails to parse it and shows the no-data toast.
            String grptext = "";

            try {

                SharedPreferences sharedPrefs;
                sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AllRequestDetailsActivity.this);

                String mid = sharedPrefs.getString("managerid", "");
                // Defaults to 1; only the value 2 selects the second host with the _URL2 path
                // template, and every other value uses the first host with the plain template.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);

                String parametersurl = new String("http://server1.example/");

                if (serverposurl == 2) {

                    String parameter = new String(Apputils.getAllRequestIdByMid_URL2);
                    // <mid> contains no regex metacharacters, so replaceAll acts as a literal
                    // replace of each occurrence with the URL-encoded manager id.
                    parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                    parametersurl = new String("http://server2.example/");
                    System.out.println(parameter);
                    grptext = CustomHttpClient.executeHttpGet(parametersurl+parameter);

                } else {

                    String parameter = new String(Apputils.getAllRequestIdByMid_URL);
                    parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                    System.out.println(parameter);
                    grptext = CustomHttpClient.executeHttpGet(parametersurl+parameter);

                }
            } catch (final Exception e) {
                Log.e(TAG,"Exception  "+e);
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // Clearing here means that when two loads overlap, the list ends up holding only the
            // rows of the one that finishes last.
            allRequestsList.clear();

            Log.e(TAG,"result  "+result.trim());

            try {

                // Any non-array text, including the empty string from a failed request, throws
                // here and is reported by the toast in the catch.
                JSONArray jarray = new JSONArray(result.trim());
                System.out.println("JArray===>" + jarray);

                for (int i = 0; i < jarray.length(); i++)
                {

                    // Each element must carry VehicleName, requestresponse, Massage and
                    // RequestDate with exactly this spelling; a missing key aborts the rest of the
                    // parse.
                    JSONObject jsonObject = jarray.getJSONObject(i);
                    ModelAllRequest modelAllRequest = new ModelAllRequest();
                    modelAllRequest.setVehicleName(jsonObject.getString("VehicleName"));
                    modelAllRequest.setRequestResponse(jsonObject.getString("requestresponse"));
                    modelAllRequest.setMassage(jsonObject.getString("Massage"));
                    modelAllRequest.setDate(jsonObject.getString("RequestDate"));
                    allRequestsList.add(modelAllRequest);
                }

                Log.e(TAG,"allRequestsList  "+allRequestsList.size());


                // Each successful load attaches a new adapter and layout manager instead of
                // notifying the old adapter, so the list view is rebuilt from scratch.
                adapter = new DashboardDetaiAdapter(AllRequestDetailsActivity.this, allRequestsList);
                LinearLayoutManager layoutManager=new LinearLayoutManager(AllRequestDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
                rv_all.setLayoutManager(layoutManager);
                rv_all.setAdapter(adapter);

            } catch (final Exception e) {

                Log.e(TAG,"result  "+e);
                Toast.makeText(AllRequestDetailsActivity.this, "Data Not Available", Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * Binds ModelAllRequest items to row_relay views; because it keeps the list it was given,
     * changes the activity makes show up after a notify call.
     */
    public class DashboardDetaiAdapter extends RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder>
    {
        Context context;
        List<ModelAllRequest> dashboardDetailItems;

        private Dialog dialog;
        private Filter fRecords;

        public DashboardDetaiAdapter(Context context, ArrayList<ModelAllRequest> deviceList) {
            this.context = context;
            this.dashboardDetailItems = deviceList;

        }

        @Override
        public DashboardDetaiAdapter.CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_relay, viewGroup, false);
            CreditHolder viewHolder = new CreditHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(DashboardDetaiAdapter.CreditHolder holder, int i) {

            ModelAllRequest productModel = dashboardDetailItems.get(i);

            // The row's view ids do not match their content: digi_name shows the vehicle name,
            // tv_deviceName the response, tv_Mobileno the message and tv_Email the date, each
            // after a label.
            holder.digi_name.setText("Vehical Name : "+productModel.getVehicleName());
            holder.tv_deviceName.setText("Request Response : "+productModel.getRequestResponse());
            holder.tv_Mobileno.setText("Message : "+productModel.getMassage());
            holder.tv_Email.setText("Date : "+productModel.getDate());

        }

        @Override
        public int getItemCount() {
            return dashboardDetailItems.size();
        }


        public class CreditHolder extends RecyclerView.ViewHolder
        {

            /**
             * Looked up once per inflated row, so rebinding a recycled row needs no further
             * findViewById calls.
             */
            TextView digi_name, tv_deviceName, tv_Mobileno,tv_Email;

            public CreditHolder(View itemView) {
                super(itemView);

                this.digi_name = (TextView) itemView.findViewById(R.id.digi_name);
                this.tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
                this.tv_Mobileno = (TextView) itemView.findViewById(R.id.tv_Mobileno);
                this.tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);
            }
        }
    }
}
