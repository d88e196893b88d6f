/*
 * Lists vehicle expiry dates for the manager id stored in preferences and adds a name search box.
 * onCreateView starts one background GET and parses the JSON array into ModelClassExpiry rows. The
 * adapter keeps a displayed list and a full source list, and its filter searches the full list and
 * swaps in the matches. The search box stays hidden until onPostExecute has installed an adapter,
 * because the TextWatcher calls adapter.getFilter() and the adapter is null before then.
 */
package com.belrevik.livenewst.fragment;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassExpiry;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FragmentVehexp extends BaseFragment {

	/**
	 * Passed to the adapter as both its displayed list and its full source list.
	 */
	private List<ModelClassExpiry> deviceList = new ArrayList<ModelClassExpiry>();
	private View rootView;
	private ProgressBar pb_status;
	private ListView lvDD;
	private Context contfrggrech;
	private ImageView imgAnimation;
	private Animation anim;
	private EditText edDD;
	private DashboardDetaiAdapter adapter;
	private CustomProgressDialog pdDetail;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
			rootView = inflater.inflate(R.layout.dashboard_detail,
					container, false);
			contfrggrech = HomeActivity.contMain;
			Apputils.pagepos = 2;

			HomeActivity.textViewToolBarTitle.setText("Vehicle Expiry");
			
			pdDetail = new CustomProgressDialog(contfrggrech);

			imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);

			edDD = (EditText) rootView.findViewById(R.id.edDD);

			lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
			lvDD.setTextFilterEnabled(true);
			
			// Kept hidden so that no text change can reach the still-null adapter; onPostExecute
			// makes it visible.
			edDD.setVisibility(View.GONE);

			pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

			ConnectivityManager cm = (ConnectivityManager) contfrggrech
					.getSystemService(contfrggrech.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
				NetworkCheck.onCreateDialog(contfrggrech);
			}

			anim = AnimationUtils.loadAnimation(contfrggrech,

			R.anim.dashboard_loading);

			// Fetched once per view creation rather than on every resume.
			new getDashboardDetailTask().execute();

			edDD.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

					// Each text change queues an asynchronous filter pass over the full source
					// list.
					adapter.getFilter().filter(s);
				}

				@Override
				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
			});

		return rootView;
	}

	public class getDashboardDetailTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String grptext = "";
			try {

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(contfrggrech);
				// The manager id defaults to "" when it is missing and is substituted into the URL
				// as is.
				String mid = sharedPrefs.getString("managerid", "");

				String parameter = new String(Apputils.EXPIREVEHLIST_Url);
				// URLEncoder output never contains "$" or "\", so replaceAll inserts it literally
				// in place of the placeholder.
				parameter = parameter.replaceAll("<md>",
						URLEncoder.encode(mid));

				
				// A value of 2 picks the secondary host; anything else keeps the primary host.
				int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
				String parametersurl = new String("http://primary.tracking.example/");
						if(serverposurl==2){
							parametersurl = new String("http://secondary.tracking.example/");
						}
				System.out.println(parametersurl + parameter);
				grptext = CustomHttpClient.executeHttpGet(parametersurl
						+ parameter);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return grptext;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();

			try {
				pb_status.setVisibility(View.VISIBLE);
				pdDetail
				.setCancelable(false);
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
				// The search box is shown even when parsing later fails, because both parse
				// branches install an adapter.
				edDD.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}

			deviceList.clear();

			try {
				// An empty or invalid response throws JSONException, and the catch installs an
				// adapter over whatever rows were parsed, with no message shown.
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					ModelClassExpiry pstMessage = new ModelClassExpiry();

					pstMessage.setExpiry(jo.getString("expiry"));
					pstMessage.setDname(jo.getString("dname"));

					deviceList.add(pstMessage);
				}
				// The same list is passed twice, so at first the displayed list and the source
				// list are one object.
				adapter = new DashboardDetaiAdapter(contfrggrech, deviceList,
						deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				adapter = new DashboardDetaiAdapter(contfrggrech, deviceList,
						deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}

	}

	public class DashboardDetaiAdapter extends BaseAdapter {
		List<ModelClassExpiry> dashboardDetailItems;
		/**
		 * The filter always searches this list, so narrowing the results and then widening the
		 * query can bring rows back.
		 */
		List<ModelClassExpiry> dashboardDetailItems22;

		Context context;
		LayoutInflater inflater;

		private Filter fRecords;

		public DashboardDetaiAdapter(Context contfrggrech,
				List<ModelClassExpiry> deviceList,
				List<ModelClassExpiry> deviceList2) {
			this.context = contfrggrech;
			this.dashboardDetailItems = deviceList;
			this.dashboardDetailItems22 = deviceList2;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		/**
		 * Created lazily, one filter per adapter instance.
		 */
		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated for every position and convertView is not reused.
			View convertView1 = inflater.inflate(R.layout.expiry_detail, null);

			TextView txtV_No = (TextView) convertView1
					.findViewById(R.id.txtV_No);
			TextView txt_Date = (TextView) convertView1
					.findViewById(R.id.txt_Date);

			ModelClassExpiry vmpMessage = dashboardDetailItems.get(position);

			String spd = vmpMessage.getDname().trim();
			txtV_No.setText("" + spd);

			String ddtt = vmpMessage.getExpiry().trim();

			try {

				// Reformats year-month-day text as day, short month name and year; the month name
				// follows the default locale, and parse reads only as much of the string as the
				// pattern needs.
				DateFormat dateFormatdt = new SimpleDateFormat("yyyy-MM-dd");
				DateFormat dateFormatdt22 = new SimpleDateFormat("dd MMM yyyy");

				Date currDate = dateFormatdt.parse(ddtt);
				String formattedDateloc = dateFormatdt22.format(currDate);

				txt_Date.setText("Expiry : " + formattedDateloc);
			} catch (Exception ee) {

				// Text that cannot be parsed is shown unchanged after trimming.
				txt_Date.setText("Expiry : " + ddtt);
			}

			return convertView1;
		}

		/**
		 * performFiltering runs on a worker thread and publishResults on the UI thread.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();

				System.out.println("filter text====" + constraint);
				
				// An empty query restores the source list object itself rather than a copy.
				if (constraint == null || constraint.length() == 0) {
					System.out.println("---------No need for filter--------");

					List<ModelClassExpiry> fRecords = dashboardDetailItems22;
					results.values = fRecords;
					results.count = fRecords.size();

				} else {

					List<ModelClassExpiry> fRecords = new ArrayList<ModelClassExpiry>();

					// Matches case-insensitively anywhere in the name, e.g. the query "ab" matches
					// "Cab 12".
					for (ModelClassExpiry s : dashboardDetailItems22) {
						if (s.getDname().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							fRecords.add(s);
						}
					}
					results.values = fRecords;
					results.count = fRecords.size();

				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both branches do the same thing, so zero matches simply shows an empty list.
				if (results.count == 0) {

					System.out.println("if results.count == 0");

					dashboardDetailItems = (List<ModelClassExpiry>) results.values;
					notifyDataSetChanged();

				} else {
					System.out.println("else results.count == 0");

					dashboardDetailItems = (List<ModelClassExpiry>) results.values;
					notifyDataSetChanged();

				}

			}

		}

	}

}
