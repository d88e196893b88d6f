/*
 * Shows the complaint history for the account stored under the "managerid" preference. Every time
 * the screen resumes, getComplainHistory builds a request path from Apputils.complainhistory_Url
 * and picks a base address from the "serverurl_pref" preference. It fetches the result with
 * CustomHttpClient in the background and shows a loading animation and progress dialog meanwhile.
 * onPostExecute refills the shared clist from the JSON array reply and attaches a new
 * ComplainHistory adapter to the RecyclerView. The add icon opens ComplainwithDeviceListActivity,
 * and returning from it resumes this screen, which fetches the list again.
 */
package com.belrevik.livenewst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelComplainHistory;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainHistoryActivity extends AppCompatActivity implements View.OnClickListener {
    private Dialog dialog;
    private ImageView backarrow, iv_add;
    String TAG = "PrepaidActivity";
    private RecyclerView recyclerView;
    /**
     * The activity owns this list, and each new adapter holds the same object. onPostExecute
     * clears and refills it before creating the adapter, so only the rows from the latest reply
     * are shown.
     */
    private ArrayList<ModelComplainHistory> clist = new ArrayList<>();
    private ImageView imgAnimation;
    private CustomProgressDialog pdDetail;
    private ProgressBar pb_status;
    /**
     * Loaded once in initComponent and shared by every request: onPreExecute starts it and
     * onPostExecute clears it.
     */
    private Animation anim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_history);
        initComponent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate reloads the list on first display and on every
        // return to this screen, for example after a complaint was added. Each resume starts a new
        // task.
        new getComplainHistory().execute();
    }

    /**
     * Must run before any task starts, because onPreExecute uses anim, imgAnimation, pb_status and
     * pdDetail. onCreate calls it before onResume can execute getComplainHistory.
     */
    private void initComponent() {

        anim = AnimationUtils.loadAnimation(ComplainHistoryActivity.this, R.anim.dashboard_loading);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(ComplainHistoryActivity.this);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backarrow.setOnClickListener(this);
        iv_add.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
      // Clicks are matched by view identity against the two stored ImageViews.
      if(view==backarrow)
      {
          finish();
      }

      if(view==iv_add)
      {
          Intent in=new Intent(this,ComplainwithDeviceListActivity.class);
          startActivity(in);
          overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
      }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }



    /**
     * Only doInBackground runs off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so they are the only places that touch views.
     */
    public class getComplainHistory extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            // Stays empty when any exception is thrown before the reply arrives. new JSONArray("")
            // then fails in onPostExecute, which shows the "Data Not Available" toast and leaves
            // the list empty.
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ComplainHistoryActivity.this);
                String mid = sharedPrefs.getString("managerid", "");
                String parameter = new String(Apputils.complainhistory_Url);

                // Defaults to 1 when the preference was never saved. Only the value 2 selects the
                // second base address, and any other number keeps the first.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server-one.example/");
                // URLEncoder.encode escapes characters such as spaces and '&' before substitution,
                // so "a b" becomes "a+b" and the value stays inside its query parameter.
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                // second server when chosen in the preferences
                if (serverposurl == 2) {
                    parametersurl = new String("http://server-two.example/");
                }

                // Prints the full request address to standard output.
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

            // If showing the dialog throws, the exception is printed and ignored, so the request
            // still runs.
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
            // Cleared before parsing, so a failed parse leaves an empty list rather than the
            // previous rows.
            clist.clear();
            try {
                // Each element must be an object with all nine keys, because getString throws on a
                // missing key and ends the loop. Rows added before that point stay. For example,
                // if the third object lacks "adminRemark", two rows are shown along with the
                // toast.
                JSONArray jsonArray = new JSONArray(result);
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(k);
                    ModelComplainHistory obj_list=new ModelComplainHistory();
                    obj_list.setUserRemark(jsonObject.getString("userRemark"));
                    obj_list.setComplainStatus(jsonObject.getString("complainStatus"));
                    obj_list.setComplainType(jsonObject.getString("complainType"));
                    obj_list.setComplainId(jsonObject.getString("complainId"));
                    obj_list.setComplainResolvedDate(jsonObject.getString("complainResolvedDate"));
                    obj_list.setComplainResolvedBy(jsonObject.getString("complainResolvedBy"));
                    obj_list.setAdminRemark(jsonObject.getString("adminRemark"));
                    obj_list.setDeviceName(jsonObject.getString("deviceName"));
                    obj_list.setComplainDate(jsonObject.getString("complainDate"));
                    clist.add(obj_list);
                }
            } catch (Exception e) {
                Toast.makeText(ComplainHistoryActivity.this, "Data Not Available", Toast.LENGTH_SHORT).show();
            }

            // A new adapter is built even after a failed parse, so the RecyclerView always shows
            // clist's current contents, possibly none.
            ComplainHistoryActivity.ComplainHistory adapter = new ComplainHistory(ComplainHistoryActivity.this, clist);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Binds each ModelComplainHistory in the list it was given to one row_complain view. It reads
     * that list by reference, so its size and items track clist.
     */
    public class ComplainHistory extends RecyclerView.Adapter<ComplainHistory.CreditHolder> {
        private Filter fRecords;
        List<ModelComplainHistory> dashboardDetailItems;
        Context context;
        private Dialog dialog;

        public ComplainHistory(Context context, ArrayList<ModelComplainHistory> notificationItemArrayList) {
            this.context = context;
            dashboardDetailItems = notificationItemArrayList;
        }

        /**
         * Looks up the seven TextViews once per inflated row, so binding only sets text and
         * colour.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView tv_status, tv_deviceName, tv_complainType, tv_userremark, tv_adminremark, tv_date,tv_complainresolvedby;


            public CreditHolder(View itemView) {
                super(itemView);
                this.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                this.tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
                this.tv_complainType = (TextView) itemView.findViewById(R.id.tv_complainType);
                this.tv_userremark = (TextView) itemView.findViewById(R.id.tv_userremark);
                this.tv_adminremark = (TextView) itemView.findViewById(R.id.tv_adminremark);
                this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                this.tv_complainresolvedby = (TextView) itemView.findViewById(R.id.tv_complainresolvedby);
            }

        }

        @Override
        public ComplainHistory.CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the row itself, but the parent still
            // supplies the layout parameters.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_complain, viewGroup, false);
            ComplainHistory.CreditHolder viewHolder = new ComplainHistory.CreditHolder(itemView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ComplainHistory.CreditHolder holder, final int position) {
            final ModelComplainHistory modelComplainHistory = dashboardDetailItems.get(position);

            holder.tv_status.setText("Status : " + modelComplainHistory.getComplainStatus());
            // The status is compared without regard to case, so "pending" and "PENDING" both turn
            // red. A status outside the three listed values sets no colour here.
            if (modelComplainHistory.getComplainStatus().equalsIgnoreCase("PENDING"))
                holder.tv_status.setTextColor(getResources().getColor(R.color.red));
            else if (modelComplainHistory.getComplainStatus().equalsIgnoreCase("INPROGRESS"))
                holder.tv_status.setTextColor(getResources().getColor(R.color.orangerefress));
            else if (modelComplainHistory.getComplainStatus().equalsIgnoreCase("COMPLETED"))
                holder.tv_status.setTextColor(getResources().getColor(R.color.green));

            // Each field is shown with a fixed label prefix. For example, a device name of "Truck
            // 7" is shown as "Vehical Name : Truck 7".
            holder.tv_deviceName.setText("Vehical Name : " + modelComplainHistory.getDeviceName());
            holder.tv_complainType.setText("Complain Type : " + modelComplainHistory.getComplainType());
            holder.tv_userremark.setText("User Remark : " + modelComplainHistory.getUserRemark());
            holder.tv_adminremark.setText("Admin Remark : " + modelComplainHistory.getAdminRemark());
            holder.tv_date.setText("Date : " + modelComplainHistory.getComplainDate());
            holder.tv_complainresolvedby.setText("Resolved by : " + modelComplainHistory.getComplainResolvedBy());

        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list at call time.
            return dashboardDetailItems.size();
        }
    }
}
