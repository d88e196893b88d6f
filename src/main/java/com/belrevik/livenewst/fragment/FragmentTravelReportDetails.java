/*
 * Shows a per-day travel summary for one device. On every resume it reads the device id and date
 * range from default shared preferences and fills them into a URL template. It then fetches JSON
 * over HTTP on a background thread and turns each array element into a ModelClassReport row.
 * Durations pass through getTime before they are stored. The adapter formats distance and speeds
 * to one decimal place and picks a vehicle icon from a stored type preference. onCreateView must
 * run before onResume, because the task uses the views, dialog and animation it creates.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassReport;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FragmentTravelReportDetails extends BaseFragment {

	/**
	 * The same list object is handed to every adapter built in onPostExecute, so clearing and
	 * refilling it there changes what the list shows.
	 */
	private List<ModelClassReport> deviceList = new ArrayList<ModelClassReport>();
	private View rootView;
	private ProgressBar pb_status;
	private ListView lvDD;
	private Context contfrggrech;
	private ImageView imgAnimation;
	private Animation anim;
	private DashboardDetaiAdapter adapter;
	private CustomProgressDialog pdDetail;
	/**
	 * Shared by all instances and used only in getView; "#0.0" rounds to one decimal and keeps a
	 * leading zero, e.g. 12.345 becomes "12.3" and 0.04 becomes "0.0".
	 */
	private static NumberFormat formatter = new DecimalFormat("#0.0");

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.travelreport_summary,
				container, false);
		// The context comes from HomeActivity's static field, not from the fragment's own
		// attachment, and is used for dialogs, preferences and the adapter.
		contfrggrech = HomeActivity.contMain;
		Apputils.pagepos = 60;
		pdDetail = new CustomProgressDialog(contfrggrech);

		HomeActivity.textViewToolBarTitle.setText("Travel Distance By LatLang Details");

		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);

		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);

		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager cm = (ConnectivityManager) contfrggrech
				.getSystemService(contfrggrech.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A missing connection only raises the dialog; the view is still returned and onResume
		// still starts the request.
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(contfrggrech);
		}

		// Loaded once per view and reused by every task run's onPreExecute.
		anim = AnimationUtils.loadAnimation(contfrggrech,

				R.anim.dashboard_loading);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task is started on each resume, so returning to this screen refetches the report
		// and rebuilds the adapter.
		new getDashboardDetailTask().execute();
	}

	// Formats a duration in milliseconds as "hours:minutes" (days are dropped)
	public String getTime(String time) {

		String tt = "";

		try {

			// A non-numeric or null value makes parseLong throw, and the catch returns "0.0"
			// instead of a time.
			long different = Long.parseLong(time);
			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;

			long elapsedDays = different / daysInMilli;
			different = different % daysInMilli;

			long elapsedHours = different / hoursInMilli;
			different = different % hoursInMilli;

			long elapsedMinutes = different / minutesInMilli;
			different = different % minutesInMilli;

			long elapsedSeconds = different / secondsInMilli;

			// Minutes are not zero-padded, e.g. 93,784,000 ms is 1 day, 2 h, 3 min and 4 s; the
			// day is discarded and the result is "2:3".
			tt = elapsedHours+":"+elapsedMinutes;

		} catch (Exception ee) {
			tt = "0.0";
		}

		return tt;
	}

	/**
	 * doInBackground returns the raw response body, or "" if anything throws; onPreExecute and
	 * onPostExecute run on the UI thread around it.
	 */
	public class getDashboardDetailTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String grptext = "";
			try {

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(contfrggrech);
				// Missing preferences default to empty strings, which are still substituted into
				// the URL.
				String did = sharedPrefs.getString("didpref", "");
				String dtfrom = sharedPrefs.getString("frmdtpref", "");
				String dtto = sharedPrefs.getString("todtpref", "");

				// replaceAll treats the placeholders as regex patterns that contain no special
				// characters, and URLEncoder output never contains "$" or "\", so each replacement
				// is inserted literally.
				String parameter = new String(Apputils.travel_details1);
				parameter = parameter.replaceAll("<sdt>",
						URLEncoder.encode(dtfrom));
				parameter = parameter
						.replaceAll("<edt>", URLEncoder.encode(dtto));
				parameter = parameter.replaceAll("<dd>",
						URLEncoder.encode(did));

				// A stored value of 2 selects the secondary host; any other value, including the
				// default 1, keeps the primary host.
				int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
				String parametersurl = new String(
						"http://primary.tracking.example/");
				if (serverposurl == 2) {
					parametersurl = new String(
							"http://secondary.tracking.example/");
				}
				System.out.println(parametersurl + parameter);
				// If this call throws, grptext stays "" and onPostExecute falls into its
				// JSONException branch.
				grptext = CustomHttpClient.executeHttpGet(parametersurl
						+ parameter);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return grptext;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			// Starts the loading animation before the request; onPostExecute clears it and hides
			// the image again.
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();

			// Showing the dialog is wrapped so that a failure here does not stop the request from
			// running.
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

			// The list is cleared before parsing, so a failed or empty response leaves no rows
			// from the previous run.
			deviceList.clear();

			try {
				// An empty string throws JSONException, and so does a missing key in any element;
				// rows parsed before that element stay in the list and are shown by the catch
				// branch.
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					ModelClassReport pstMessage = new ModelClassReport();
					
				
					// All three durations arrive as millisecond strings and are stored already
					// formatted as hours:minutes.
					String stoptt = getTime(jo.getString("TotalStoppageTime"));
					String runtt = getTime(jo.getString("TotalDriveTime"));
					String idlett = getTime(jo.getString("Totalidealtime"));

					pstMessage.setStoppageTime(stoptt);
					pstMessage.setDriveTime(runtt);
					pstMessage.setIdealtime(idlett);
					pstMessage.setDevicename(jo.getString("devicename"));
					
					pstMessage.setAvgSpeed(jo.getString("AvgSpeed"));
					pstMessage.setMaxSpeed(jo.getString("MaxSpeed"));
					
					// The row's "date" value is stored through setDeviceid, and getView reads it
					// back into txtdate.
					pstMessage.setDeviceid(jo.getString("date"));
					pstMessage.setTotalDistance(jo.getString("TotalDistance"));

					deviceList.add(pstMessage);
				}
				// A valid but empty array shows the toast and still installs an empty adapter, so
				// the list is cleared on screen.
				if (deviceList.size() <= 0) {
					Toast.makeText(contfrggrech, "Data Not Available",
							Toast.LENGTH_LONG).show();
				}
				adapter = new DashboardDetaiAdapter(contfrggrech, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();
				adapter = new DashboardDetaiAdapter(contfrggrech, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Holds a reference to the fragment's deviceList rather than a copy.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {
		List<ModelClassReport> dashboardDetailItems;

		Context context;
		LayoutInflater inflater;

		public DashboardDetaiAdapter(Context contfrggrech,
				List<ModelClassReport> deviceList) {
			this.context = contfrggrech;
			this.dashboardDetailItems = deviceList;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is ignored, so no row views
			// are recycled.
			View convertView1 = inflater.inflate(R.layout.travelreport_detail,
					null);

			ImageView imgVehicle = (ImageView) convertView1
					.findViewById(R.id.imgVehicle);

			TextView txtdate = (TextView) convertView1
					.findViewById(R.id.txtdate);
			TextView txtV_No = (TextView) convertView1
					.findViewById(R.id.txtV_No);
			TextView tv_runningValue = (TextView) convertView1
					.findViewById(R.id.tv_runningValue);
			TextView tv_idleValue = (TextView) convertView1
					.findViewById(R.id.tv_idleValue);
			TextView tv_stopValue = (TextView) convertView1
					.findViewById(R.id.tv_stopValue);

			TextView tv_distanceValue = (TextView) convertView1
					.findViewById(R.id.tv_distanceValue);
			TextView tv_averageValue = (TextView) convertView1
					.findViewById(R.id.tv_averageValue);
			TextView tv_maximumValue = (TextView) convertView1
					.findViewById(R.id.tv_maximumValue);
			

			ModelClassReport vmpMessage = dashboardDetailItems.get(position);
			
			// The type is read from preferences on every call and is the same for all rows, so
			// every row shows the same icon.
			String dtyp = PreferenceManager.getDefaultSharedPreferences(
					contfrggrech).getString("dtyppref", "");
			String typeLower = dtyp.toLowerCase();

			txtdate.setText("" + vmpMessage.getDeviceid());
			txtV_No.setText("" + vmpMessage.getDevicename());
			tv_runningValue.setText("" + vmpMessage.getDriveTime());
			tv_idleValue.setText("" + vmpMessage.getIdealtime());
			tv_stopValue.setText("" + vmpMessage.getStoppageTime());
			
			// Distance and speeds must parse as doubles, e.g. "45.678" is shown as "45.7 km".
			tv_distanceValue.setText(formatter.format(Double
					.parseDouble(vmpMessage.getTotalDistance())) + " km");
			tv_averageValue.setText(formatter.format(Double
					.parseDouble(vmpMessage.getAvgSpeed())) + " km/h");
			tv_maximumValue.setText(formatter.format(Double
					.parseDouble(vmpMessage.getMaxSpeed())) + " km/h");

			
			
			// Checks run top to bottom and the first substring match wins, e.g. "ambulance van"
			// matches "van" before "ambulance" and gets car_idle; a type that matches nothing also
			// gets car_idle.
			if (typeLower.contains("car")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else if (typeLower.contains("truck")) {
				imgVehicle.setImageResource(R.drawable.truck_idle);
			} else if (typeLower.contains("bike")) {
				imgVehicle.setImageResource(R.drawable.bike_idle);
			} else if (typeLower.contains("tripper")) {
				imgVehicle.setImageResource(R.drawable.trailor_idle);
			} else if (typeLower.contains("tempo")) {
				imgVehicle.setImageResource(R.drawable.tempo_idle);
			} else if (typeLower.contains("personal")) {
				imgVehicle.setImageResource(R.drawable.personal_tracker_idle);
			}else if (typeLower.contains("van")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else if (typeLower.contains("tractor")) {
				imgVehicle.setImageResource(R.drawable.trackter);
			} else if (typeLower.contains("ambulance")) {
				imgVehicle.setImageResource(R.drawable.ambulance);
			} else if (typeLower.contains("bus")) {
				imgVehicle.setImageResource(R.drawable.bus_idle);
			} else if (typeLower.contains("android")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else if (typeLower.contains("jcb")) {
				imgVehicle.setImageResource(R.drawable.construction_vehicle_idle);
			} else if (typeLower.contains("jeep")) {
				imgVehicle.setImageResource(R.drawable.car_idle);
			} else 
			{
				imgVehicle.setImageResource(R.drawable.car_idle);
			}

			return convertView1;
		}

	}

}
