/*
 * Shows a live map of a manager's tracked devices, with a per-device info panel (the tooltip), a
 * vehicle filter list and a map-type spinner. onResume asks for the map asynchronously, and
 * onMapReady then starts getDashboardDetailTask. That task fills deviceList and deviceList22 from
 * the server's JSON array and calls reloadMap, which draws one custom marker per located device
 * and starts a 30-second timer. Each tick runs getRefreshDetailTask2, which refetches the same
 * list and redraws through reloadMap2 without refitting the camera. Tapping a marker fills the
 * tooltip from deviceList and stores the device id under didpref, and the tooltip's share, engine,
 * address and playback actions all read that stored id. The filter choice lives in the static
 * Apputils selectedDevList and selecDevPosition, which reloadMap, reloadMap2 and the filter list
 * all read.
 */
package com.belrevik.livenewst.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map's click, marker-click and ready callback; the googleMap field is
 * only usable after onMapReady has stored it.
 */
public class FragmentTracking extends BaseFragment implements GoogleMap.OnMapClickListener,
		GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

	/**
	 * Kept across onCreateView calls so that an earlier view can be detached from its old parent
	 * before the layout is inflated again.
	 */
	private View rootView = null;
	/**
	 * Static context copied from HomeActivity.contMain on each creation and used for dialogs,
	 * preferences, inflation and by the static createDrawableFromView, so all of these depend on
	 * that activity being the live one.
	 */
	private static Context contfrggrech;
	private static String TAG = FragmentTracking.class.getSimpleName();
	private ListView lvVehicle;
	private FrameLayout flMapContainer;
	private RelativeLayout filterPanel, relativeTolltip;
	private GoogleMap googleMap;
	/**
	 * The order of these entries must match the position switch in the spinner listener.
	 */
	private List<String> listMapType = new ArrayList<String>();
	private Spinner spinnerMap;
	private Animation anim, animOpenFilter, animCloseFilter, animOpenTolltip, animCloseTooltip;
	/**
	 * Devices parsed from the last device-list response. A marker's title is its index in this
	 * list, so the list and the markers are always rebuilt together.
	 */
	private List<ModelClassDeviceList> deviceList = new ArrayList<ModelClassDeviceList>();
	/**
	 * Trimmed device names in the same order as deviceList. This list backs the filter ListView,
	 * so a checked row index is also a deviceList index.
	 */
	private List<String> deviceList22 = new ArrayList<String>();
	private ImageView ttPlayback,ttsharelink, ttImmobi, imgaddrefresh;
	private TextView ttLocation, ttSpeed, ttDistance,ttDuration, ttBattery, ttOdometerLable, txtStoptime, txtHoldtime, tt_v_number, tt_time, ttPWRimg, ttGPSimg, ttACimg, ttIGNimg, ttFUEL;
	/**
	 * The refresh timer. reloadMap cancels any earlier timer before scheduling a new one, so only
	 * one refresh loop runs, and onDestroy cancels it.
	 */
	Timer timer2;
	MyTimerTask2 myTimerTask2;
	/**
	 * Today's total-distance text from getKMDetailTask. It is reset to "0" when the map becomes
	 * ready and whenever a marker is tapped.
	 */
	private String ttlkm2 = "0";
	private Button btnDone;
	private ImageView imgTooltipAnimation;
	/**
	 * The current date and time, used as the starting values of the date and time pickers in the
	 * share-link flow.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// A reused rootView may still be attached to a container from an earlier creation, so it
		// is removed from its parent first.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) { parent.removeView(rootView);
				System.out.println("parent not nulllllllllllllllll");
			}
			System.out.println("rootview not null--------------");
		}
		// If inflation throws, the exception is only logged and the previous rootView stays in
		// use.
		try {
			rootView = inflater.inflate(R.layout.live_tracking, container, false);
		} catch (InflateException e) {
			/* map is already there, just return view as it is */
			e.printStackTrace();
		}
		// Refreshed on every creation so that the static context follows the current HomeActivity.
		contfrggrech = HomeActivity.contMain;
		Apputils.pagepos = 3;
		// Lets the main thread do disk and network work for the rest of its life without
		// StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		HomeActivity.textViewToolBarTitle.setText("Monitoring");
		// The wake lock taken here is released in onDestroy.
		Apputils.acquireWakeLock(contfrggrech);
		ConnectivityManager cm = (ConnectivityManager) contfrggrech
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active or connecting network only a dialog is shown; the setup below still runs.
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(contfrggrech);
		}
		// Needed so that onCreateOptionsMenu is called and adds the filter menu item.
		setHasOptionsMenu(true);
		
		flMapContainer = (FrameLayout) rootView.findViewById(R.id.map_container);
		spinnerMap = (Spinner) rootView.findViewById(R.id.spinnerMapType);
		// Cleared first because this list is a field that survives view recreation; without the
		// clear the four entries would repeat.
		listMapType.clear();
		listMapType.add("Map");
		listMapType.add("Satellite");
		listMapType.add("Hybrid");
		listMapType.add("Terrain");

		ArrayAdapter<String> adapterMaptype = new ArrayAdapter<String>(contfrggrech, android.R.layout.simple_spinner_item, listMapType);
		adapterMaptype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMap.setAdapter(adapterMaptype);
		// googleMap is normally still null here because it is only set in onMapReady; the spinner
		// listener applies the chosen type once the map exists.
		if (googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
		spinnerMap.setVisibility(View.VISIBLE);
		spinnerMap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {

				// Positions follow listMapType: 0 is Map, 1 Satellite, 2 Hybrid and 3 Terrain, and
				// anything else falls back to normal. Each branch checks googleMap because the
				// spinner can fire before the map is ready.
				if (position == 0) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				} else if (position == 1) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					}
				} else if (position == 2) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					}
				} else if (position == 3) {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					}
				} else {
					if (googleMap != null) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		imgTooltipAnimation = (ImageView) rootView.findViewById(R.id.imgTooltipAnimation);
		relativeTolltip = (RelativeLayout) rootView.findViewById(R.id.rLoyoutTolltip);
		filterPanel = (RelativeLayout) rootView.findViewById(R.id.filterPanel);
		btnDone = (Button) rootView.findViewById(R.id.btnDone);
		lvVehicle = (ListView) rootView.findViewById(R.id.lvVehicle);
		ttPlayback = (ImageView) rootView.findViewById(R.id.ttPlayback);
		ttsharelink = (ImageView) rootView.findViewById(R.id.ttsharelink);
		ttImmobi = (ImageView) rootView.findViewById(R.id.ttImmobi);
		ttSpeed = (TextView) rootView.findViewById(R.id.ttSpeed);
		ttBattery = (TextView) rootView.findViewById(R.id.ttBattery);
		ttOdometerLable = (TextView) rootView.findViewById(R.id.ttOdometerLable);
		txtStoptime = (TextView) rootView.findViewById(R.id.txtStoptime);
		txtHoldtime = (TextView) rootView.findViewById(R.id.txtHoldtime);
		tt_v_number = (TextView) rootView.findViewById(R.id.tt_v_number);
		tt_time = (TextView) rootView.findViewById(R.id.tt_time);
		ttDuration = (TextView) rootView.findViewById(R.id.ttDuration);
		ttDistance = (TextView) rootView.findViewById(R.id.ttDistance);
		ttLocation = (TextView) rootView.findViewById(R.id.ttLocation);
		imgaddrefresh = (ImageView) rootView.findViewById(R.id.imgaddrefresh);
		ttPWRimg = (TextView) rootView.findViewById(R.id.ttPWR);
		ttGPSimg = (TextView) rootView.findViewById(R.id.ttGPS);
		ttACimg = (TextView) rootView.findViewById(R.id.ttAC);
		ttIGNimg = (TextView) rootView.findViewById(R.id.ttIGN);
		ttFUEL = (TextView) rootView.findViewById(R.id.ttFUEL);

		// Animations are loaded once per view: anim is the loader spin used by the fetch tasks,
		// and the others open and close the tooltip and the filter panel.
		anim = AnimationUtils.loadAnimation(contfrggrech, R.anim.dashboard_loading);
		animOpenTolltip = AnimationUtils.loadAnimation(contfrggrech, R.anim.tool_tip_open);
		animCloseTooltip = AnimationUtils.loadAnimation(contfrggrech, R.anim.tool_tip_close);
		animOpenFilter = AnimationUtils.loadAnimation(contfrggrech, R.anim.filter_open);
		animCloseFilter = AnimationUtils.loadAnimation(contfrggrech, R.anim.filter_close);

		// The share-link icon is hidden only when the SelectUSer preference equals one specific
		// stored value, compared case-insensitively; the text label below copies the icon's
		// visibility.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("SelectUSer", "").equalsIgnoreCase("getandrojsonforsaharshsubnew")) {
			ttsharelink.setVisibility(View.GONE);
		}else {
			ttsharelink.setVisibility(View.VISIBLE);
		}
		rootView.findViewById(R.id.txtsharelink).setVisibility(ttsharelink.getVisibility());

		ttsharelink.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// One-element arrays let the nested picker listeners write the chosen date and
				// time, because captured locals must be effectively final.
				final String[] date = {""};
				final String[] time = {""};
				final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				final String didpref = sharedPrefs.getString("didpref", "");
				// The click does nothing until a device id has been stored, which a marker tap
				// does.
				if (didpref.length()>0) {
					final Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// DatePicker months are zero-based, so one is added, and
									// nothing is zero-padded: month index 2 and day 7 give the
									// year followed by "-3-7".
									date[0] = (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
									final Calendar c = Calendar.getInstance();
									mHour = c.get(Calendar.HOUR_OF_DAY);
									mMinute = c.get(Calendar.MINUTE);
									TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
											new TimePickerDialog.OnTimeSetListener() {
												@Override
												public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
													// The time is unpadded and its seconds are fixed at
													// zero, so hour 9 and minute 5 give "9:5:00".
													time[0] = (hourOfDay+":"+minute+":00");
													Log.e(TAG, "time[0]  "+date[0]+" "+time[0]);
													String parameter = new String(Apputils.SHARELINKLOC_Url);
													// Placeholders are filled with replaceAll.
													// URL-encoding the id also turns $ and \ into
													// percent escapes, which replaceAll would otherwise
													// treat specially in a replacement.
													parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
													// Date and time are joined with '+', which a query
													// string reads as a space.
													parameter = parameter.replaceAll("<dt>", date[0]+"+"+time[0]);
													// A serverurl_pref of 2 selects the second host and
													// sets <styp> to 2; any other value, including the
													// default 1, selects the first host with <styp> set
													// to 1.
													int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
													String parametersurl = new String("http://tracking1.example/");
													if (serverposurl == 2) {
														parametersurl = new String("http://tracking2.example/");
														parameter = parameter.replaceAll("<styp>","2");
													}else {
														parameter = parameter.replaceAll("<styp>","1");
													}
													System.out.println(parametersurl+parameter);
													// sharelinklocation shows a progress dialog and
													// fetches on a background thread; any exception from
													// starting it is ignored.
													try {
														sharelinklocation(parametersurl+parameter);
													}catch (Exception e){
														//
													}

												}
											}, mHour, mMinute, false);
									timePickerDialog.show();
								}
							}, mYear, mMonth, mDay);
					datePickerDialog.show();
				}
			}
		});

		imgaddrefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Fetches the current address of the device stored in didpref and writes it into
				// ttLocation through getDashboardAddress; without a stored id nothing happens.
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				final String didpref = sharedPrefs.getString("didpref", "");
				if (didpref.length()>0) {
					String parameter = new String(Apputils.single_didaddress_list);
					parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
					int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
					String parametersurl = new String("http://tracking1.example/");
					if (serverposurl == 2) {
						parametersurl = new String("http://tracking2.example/");
					}
					System.out.println(parametersurl+parameter);
					try {
						new getDashboardAddress(ttLocation).execute(parametersurl+parameter);
					}catch (Exception e){
						//
					}
				}
			}
		});

		// The font named by the current_font string resource is applied only to the speed and
		// distance fields; if the asset cannot be loaded, the error is logged and the default font
		// stays.
		try {
			String fontName = getResources().getString(R.string.current_font);
			Typeface tf = Typeface.createFromAsset(contfrggrech.getAssets(), fontName);
			ttSpeed.setTypeface(tf);
			ttDistance.setTypeface(tf);
		}catch (Exception rr){
			rr.printStackTrace();
		}

		ttImmobi.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				String didpref = sharedPrefs.getString("didpref", "");
				// The engine dialog appears only after the device list has loaded. The device name
				// for the stored id is found by a linear scan and stays empty when no device
				// matches.
				String dvnm="";
				if (deviceList.size() > 0) {
					for (int i = 0; i < deviceList.size(); i++) {
						ModelClassDeviceList mcd = deviceList.get(i);
						if (didpref.equals(mcd.getDid())){
							dvnm = mcd.getDname();
							break;
						}
					}
					try{
						final Dialog dialog2 = new Dialog(contfrggrech);
						dialog2.getWindow();
						dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog2.setContentView(R.layout.enginedialog);

						dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						TextView textmsg = (TextView)dialog2.findViewById(R.id.textViewmsg1);
						textmsg.setText(dvnm);
						textmsg.setMovementMethod(new ScrollingMovementMethod());
						// Cancelable, so back or an outside tap closes the dialog without sending
						// anything, while both buttons below send a command.
						dialog2.setCancelable(true);


						// This button sends the ON command. The command URL carries the device
						// name, not its id.
						Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
						final String finalDvnm = dvnm;
						buttonOK.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								dialog2.dismiss();
								String parameter = new String(Apputils.ENGINE_URL);
								parameter = parameter.replaceAll("<dnm>", URLEncoder.encode(finalDvnm));
								parameter = parameter.replaceAll("<onoff>", URLEncoder.encode("ON"));
								SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
								int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
								String parametersurl = new String("http://tracking1.example/");
								if (serverposurl == 2) {
									parametersurl = new String("http://tracking2.example/");
								}
								String fnlUrl = parametersurl + parameter;
								System.out.println(fnlUrl);
								// sendEngineCommand runs the request off the main thread and shows
								// the response text in an info dialog.
								sendEngineCommand("" + fnlUrl);
							}
						});
						// This second button sends the OFF command as well as closing the dialog.
						final Button buttonCancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
						buttonCancel.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								dialog2.dismiss();
								String parameter = new String(Apputils.ENGINE_URL);
								parameter = parameter.replaceAll("<dnm>", URLEncoder.encode(finalDvnm));
								parameter = parameter.replaceAll("<onoff>", URLEncoder.encode("OFF"));
								SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
								int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
								String parametersurl = new String("http://tracking1.example/");
								if (serverposurl == 2) {
									parametersurl = new String("http://tracking2.example/");
								}
								String fnlUrl = parametersurl + parameter;
								System.out.println(fnlUrl);
								sendEngineCommand("" + fnlUrl);
							}
						});
						dialog2.show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});// end engine iv

		ttPlayback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the stored device id back with a synchronous commit, then swaps the
				// content frame for the playback fragment held by HomeActivity; the cast requires
				// contfrggrech to be a FragmentActivity.
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				String didpref = sharedPrefs.getString("didpref", "");
				SharedPreferences.Editor editor22 = sharedPrefs.edit();
				editor22.putString("didpref", didpref);
				editor22.commit();
				FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, HomeActivity.fragmentplayback);
				ft.commit();
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Closes whichever overlay is open, with the filter panel taking precedence.
				if (filterPanel.getVisibility() == View.VISIBLE) {
					filterPanel.setVisibility(View.INVISIBLE);
					filterPanel.startAnimation(animCloseFilter);
				}else if (relativeTolltip.getVisibility()==View.VISIBLE) {
					spinnerMap.setVisibility(View.VISIBLE);
					relativeTolltip.setVisibility(View.GONE);
					relativeTolltip.startAnimation(animCloseTooltip);
				}

				// Rebuilds the static selection from scratch: names go to selectedDevList and row
				// indices to selecDevPosition. Because the rows come from deviceList22, each
				// stored index also addresses deviceList.
				Apputils.selectedDevList.clear();
				Apputils.selecDevPosition.clear();
				for (int i = 0; i < lvVehicle.getCount(); i++) {
					if (lvVehicle.isItemChecked(i)){
						Apputils.selectedDevList.add(deviceList22.get(i));
						Apputils.selecDevPosition.add(i);
					}
				}

				// An empty selection only shows a warning; reloadMap then falls back to drawing
				// every device.
				if (Apputils.selectedDevList == null || Apputils.selectedDevList.size() <= 0) {
					Toast.makeText(contfrggrech, "Please select any device to Apply.", Toast.LENGTH_SHORT).show();
				}

				reloadMap();
			}});
		ttlkm2 = "0";
		return rootView;
	}// end onCreateView

	/**
	 * Shows msgfnl in a cancelable two-button dialog titled Info, where both buttons only dismiss
	 * it. Any failure while building the dialog is logged and nothing is shown.
	 */
	private void getInfoDialog(String msgfnl) {

		try{
			final Dialog dialog2 = new Dialog(contfrggrech);
			dialog2.getWindow();
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setContentView(R.layout.customdialog);

			dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView alerttitle = (TextView)dialog2.findViewById(R.id.textViewtitle1);
			alerttitle.setText("Info");
			TextView textmsg = (TextView)dialog2.findViewById(R.id.textViewmsg1);
			textmsg.setText(""+msgfnl);
			textmsg.setMovementMethod(new ScrollingMovementMethod());
			dialog2.setCancelable(true);

			Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
			buttonOK.setText("OK");
			buttonOK.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			Button buttonCancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
			buttonCancel.setText("CANCEL");
			buttonCancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			dialog2.show();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Runs an HTTP GET for the given command URL on a new thread while a progress dialog is shown,
	 * then displays the response, with its HTML stripped, through getInfoDialog.
	 */
	private	 void sendEngineCommand(final String shrlinkurl) {
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);
		progressDialog.setMessage("Sending command...\nPlease wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				String grptext = "";
				// Message code 2 is the only one the handler acts on. On an exception the bundle
				// still gets a string, empty when the request threw, so the handler still
				// dismisses the progress dialog.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				try {
					grptext = CustomHttpClient.executeHttpGet(shrlinkurl);
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
					e.printStackTrace();
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
			// The Handler is a field of the Thread subclass, so it is created while the Thread
			// object is built on the calling thread and binds to that thread's looper.
			// handleMessage therefore runs on the thread that showed the dialog.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
						case 2:
							progressDialog.dismiss();
							String grpsms = grpmsg2.getData().getString("text").trim();
							// Html.fromHtml removes the markup so the dialog shows plain text.
							String grpsms2 = Html.fromHtml(grpsms).toString().trim();
							System.out.println("Response = "+grpsms2);
							try{
								getInfoDialog(grpsms2);
							}catch(Exception e){
								e.printStackTrace();
							}
							break;
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Follows the same thread-and-handler pattern as sendEngineCommand, but parses the response as
	 * a JSON array and offers each element's link through a share chooser.
	 */
	private	 void sharelinklocation(final String shrlinkurl) {
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);
		progressDialog.setMessage("Waiting for link...");
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				String grptext = "";
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				try {
					grptext = CustomHttpClient.executeHttpGet(shrlinkurl);
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
				} catch (Exception e) {
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
					e.printStackTrace();
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
						case 2:
							progressDialog.dismiss();
							String grpsms = grpmsg2.getData().getString("text").trim();
							String grpsms2 = Html.fromHtml(grpsms).toString().trim();
							System.out.println("Response = "+grpsms2);
							try{
								// A response that is not an array throws, is logged and shows
								// nothing; an array with several elements opens one chooser per
								// element.
								JSONArray array = new JSONArray(grpsms2);
								for (int i=0; i<array.length(); i++) {
									JSONObject jo = array.getJSONObject(i);
									String linkk = jo.getString("link");

									Intent intent2 = new Intent();
									intent2.setAction(Intent.ACTION_SEND);
									intent2.setType("text/plain");
									intent2.putExtra(Intent.EXTRA_TEXT, linkk);
									startActivity(Intent.createChooser(intent2, "Share via"));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							break;
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Redraws every marker from deviceList, filtered by Apputils.selectedDevList when that list is
	 * non-empty, fits the camera to the markers and restarts the 30-second refresh timer. While
	 * deviceList is empty nothing happens, not even the timer. googleMap must already be set.
	 */
	private void reloadMap() {

		try{
			// Resets the address field so that the next marker tap fills it from the device's
			// stored location.
			ttLocation.setText("-NA-");
		}catch (Exception e){
			//
		}
		System.out.println("reloadMap Method=="+Apputils.selectedDevList.size());
		if (deviceList.size()>0) {
			// All existing markers are removed, so each redraw starts from an empty map.
			googleMap.clear();
			if (Apputils.selectedDevList.size()>0) {
				List<Marker> markerList = new ArrayList<Marker>();
				for (int k = 0; k < deviceList.size(); k++) {
					ModelClassDeviceList mcd = deviceList.get(k);
					String carname = mcd.getDname().trim();
					// Names are compared trimmed and case-insensitively, and a device is drawn
					// once for every selected entry whose name matches it.
					for (int k2 = 0; k2 < Apputils.selectedDevList.size(); k2++) {
						if (carname.equalsIgnoreCase(Apputils.selectedDevList.get(k2).trim())) {
							String Latitude = "", Longitute = "";
							String LatLong = mcd.getLatlang().trim();
							// Latitude and longitude are split at the last comma, so
							// "10.12345,20.54321" gives "10.12345" and "20.54321".
							if (LatLong.contains(",")) {
								Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
								Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length()).trim();
							}
							// Both halves must be longer than four characters, so a value such as
							// "0,0", or one without a comma, leaves the device without a marker.
							if (Latitude.length()>4 && Longitute.length()>4) {
									Double lati = Double.parseDouble(Latitude);
									Double longi = Double.parseDouble(Longitute);
									LatLng localLatLng1 = new LatLng(lati, longi);
									// The type defaults to car when the model's type cannot be
									// read.
									String typcar = "car";
									try {
										typcar = mcd.getType().toLowerCase().trim();
									} catch (Exception e) {
										//
									}

									// Status rules: power true with speed above zero is run; power
									// true with ignition containing true is idle; any other
									// power-true case is stop; any other power value is nodata.
									// For example, power TRUE, speed "0" and ignition "true" give
									// idle.
									String statuscar = "nodata";

									try {
										String dddatestr = mcd.getDdate();
										String dspd = mcd.getSpeed();
										String dignis = mcd.getIgnition().toLowerCase();
										String dpowr = mcd.getPower().toLowerCase();
										double spd = 0.0;
										try {
											spd = Double.parseDouble(dspd);
										} catch (Exception e) {
											//
										}
										try {
											if (dpowr.equalsIgnoreCase("true")) {
												if (spd > 0.0) {
													statuscar =  "run";
												} else if (dignis.contains("true")) {
													statuscar =  "idle";
												} else {
													statuscar = "stop";
												}
											} else if (dpowr.equalsIgnoreCase("false")) {

												statuscar ="nodata";
											} else {
												statuscar ="nodata";
											}
										} catch (Exception e) {

										}
									} catch (Exception e) {
										statuscar = "nodata";
									}

									// The status and type choose the icon, which is put into the
									// custom marker layout with the device name and rendered to a
									// bitmap for the marker.
									Bitmap drawable = iconByAngle(contfrggrech, typcar, statuscar);

									LayoutInflater inflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									View marker = inflater.inflate(R.layout.custom_marker_layout, null);
									ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
									TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
									imgmark.setImageBitmap(drawable);
									numTxt.setText(carname);
									// The title is the device's index in deviceList; onMarkerClick
									// parses it back to find the device.
									Marker mar = googleMap.addMarker(new MarkerOptions().position(localLatLng1)
											.title("" + k)
											.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(contfrggrech, marker))));
									googleMap.setOnMarkerClickListener(this);
									markerList.add(mar);
							}
						}
					}
				}
				// The camera moves only when at least one marker was drawn, because
				// LatLngBounds.Builder.build throws when no point has been included.
				if (markerList.size()>0) {
					setAllMarkerInOneView(markerList);
				}
			}else {
				// With no filter, every device with usable coordinates is drawn.
				List<Marker> markerList = new ArrayList<Marker>();
				for (int k = 0; k < deviceList.size(); k++) {
					ModelClassDeviceList mcd = deviceList.get(k);
					String Latitude = "", Longitute = "";
					String LatLong = mcd.getLatlang().trim();
					String carname = mcd.getDname().trim();
					if (LatLong.contains(",")) {
						Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
						Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length()).trim();
					}
					if (Latitude.length()>4 && Longitute.length()>4) {
							Double lati = Double.parseDouble(Latitude);
							Double longi = Double.parseDouble(Longitute);
							LatLng localLatLng1 = new LatLng(lati, longi);
							String typcar = "car";
							try {
								typcar = mcd.getType().toLowerCase().trim();
							} catch (Exception e) {
								//
							}
							String statuscar = "nodata";

							try {
								String dddatestr = mcd.getDdate();
								String dspd = mcd.getSpeed();
								String dignis = mcd.getIgnition().toLowerCase();
								String dpowr = mcd.getPower().toLowerCase();
								double spd = 0.0;
								try {
									spd = Double.parseDouble(dspd);
								} catch (Exception e) {
									//
								}
								try {
									if (dpowr.equalsIgnoreCase("true")) {
										if (spd > 0.0) {
											statuscar =  "run";
										} else if (dignis.contains("true")) {
											statuscar =  "idle";
										} else {
											statuscar = "stop";
										}
									} else if (dpowr.equalsIgnoreCase("false")) {

										statuscar = "nodata";
									} else {
										statuscar = "nodata";
									}
								} catch (Exception e) {

								}
							} catch (Exception e) {
								statuscar = "nodata";
							}

							Bitmap drawable = iconByAngle(contfrggrech, typcar, statuscar);

							LayoutInflater inflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View marker = inflater.inflate(R.layout.custom_marker_layout, null);
							ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
							TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
							imgmark.setImageBitmap(drawable);
							numTxt.setText(carname);
							Marker mar = googleMap.addMarker(new MarkerOptions().position(localLatLng1).title("" + k)
									.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(contfrggrech, marker))));
							googleMap.setOnMarkerClickListener(this);
							markerList.add(mar);
					}
				}
				if (markerList.size()>0) {
					setAllMarkerInOneView(markerList);
				}
			}
			// The new timer fires first after one second and then every thirty seconds; cancelling
			// the old one keeps a single refresh loop alive.
			if (timer2 != null) { timer2.cancel();}
			timer2= new  Timer();
			myTimerTask2 = new MyTimerTask2();
			timer2.schedule(myTimerTask2, 1000, 30000);
		}
	}

	/**
	 * Renders an inflated, unattached view into a bitmap. It gives the view wrap-content params,
	 * measures and lays it out against the screen's pixel size, then draws it onto an ARGB_8888
	 * canvas of its measured width and height. The display metrics come from the static
	 * contfrggrech, which must be an Activity.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity)  contfrggrech).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Timer-driven counterpart of reloadMap with the same filtering and marker drawing. It keeps
	 * the current zoom, recentres only when exactly one marker is drawn and does not reschedule
	 * the timer.
	 */
	private void reloadMap2() {
		System.out.println("reloadMap Method=="+Apputils.selectedDevList.size());
		if (deviceList.size()>0) {
			googleMap.clear();
		if (Apputils.selectedDevList.size()>0) {
				List<Marker> markerList = new ArrayList<>();
				for (int k=0;k<deviceList.size();k++){
					ModelClassDeviceList mcd = deviceList.get(k);
					String carname=mcd.getDname().trim();
					for (int k2=0; k2<Apputils.selectedDevList.size(); k2++) {
						if (carname.equalsIgnoreCase(Apputils.selectedDevList.get(k2).trim())) {
							String Latitude = "", Longitute = "";
							String LatLong = mcd.getLatlang().trim();
							if (LatLong.contains(",")) {
								Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
								Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length()).trim();
							}
							if (Latitude.length() > 4 && Longitute.length() > 4) {
								Double lati = Double.parseDouble(Latitude);
								Double longi = Double.parseDouble(Longitute);
								LatLng localLatLng1 = new LatLng(lati, longi);
								String typcar = "car";
								try {
									typcar = mcd.getType().toLowerCase().trim();
								} catch (Exception e) {
									//
								}

								String statuscar = "nodata";

								try {
									String dddatestr = mcd.getDdate();
									String dspd = mcd.getSpeed();
									String dignis = mcd.getIgnition().toLowerCase();
									String dpowr = mcd.getPower().toLowerCase();
									double spd = 0.0;
									try {
										spd = Double.parseDouble(dspd);
									} catch (Exception e) {
										//
									}
									try {
										if (dpowr.equalsIgnoreCase("true")) {
											if (spd > 0.0) {
												statuscar = "run";
											} else if (dignis.contains("true")) {
												statuscar = "idle";
											} else {
												statuscar = "stop";
											}
										} else if (dpowr.equalsIgnoreCase("false")) {

											statuscar = "nodata";
										} else {
											statuscar = "nodata";
										}
									} catch (Exception e) {

									}
								} catch (Exception e) {
									statuscar = "nodata";
								}

								Bitmap drawable = iconByAngle(contfrggrech, typcar, statuscar);

								LayoutInflater inflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View marker = inflater.inflate(R.layout.custom_marker_layout, null);
								ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
								TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
								imgmark.setImageBitmap(drawable);
								numTxt.setText(carname);
								Marker mar = googleMap.addMarker(new MarkerOptions().position(localLatLng1)
										.title("" + k)
										.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(contfrggrech, marker))));
								googleMap.setOnMarkerClickListener(this);
								markerList.add(mar);
							}
						}
					}
				}
				// setAllMarkerInOneView22 acts only on a list of exactly one marker, so an empty
				// list is harmless here.
				setAllMarkerInOneView22(markerList);
			} else {
				List<Marker> markerList = new ArrayList<>();
				for (int k=0;k<deviceList.size();k++){
					ModelClassDeviceList mcd = deviceList.get(k);
					String Latitude = "", Longitute = "";
					String LatLong = mcd.getLatlang().trim();
					String carname=mcd.getDname().trim();
					if (LatLong.contains(",")) {
						Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
						Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length()).trim();
					}
					if (Latitude.length() > 4 && Longitute.length() > 4) {
						Double lati = Double.parseDouble(Latitude);
						Double longi = Double.parseDouble(Longitute);
						LatLng localLatLng1 = new LatLng(lati, longi);
						String typcar = "car";
						try {
							typcar = mcd.getType().toLowerCase().trim();
						} catch (Exception e) {
							//
						}
						String statuscar = "nodata";
						try {
							String dddatestr = mcd.getDdate();
							String dspd = mcd.getSpeed();
							String dignis = mcd.getIgnition().toLowerCase();
							String dpowr = mcd.getPower().toLowerCase();
							double spd = 0.0;
							try {
								spd = Double.parseDouble(dspd);
							} catch (Exception e) {
								//
							}
							try {
								if (dpowr.equalsIgnoreCase("true")) {
									if (spd > 0.0) {
										statuscar = "run";
									} else if (dignis.contains("true")) {
										statuscar = "idle";
									} else {
										statuscar = "stop";
									}
								} else if (dpowr.equalsIgnoreCase("false")) {

									statuscar = "nodata";
								} else {
									statuscar = "nodata";
								}
							} catch (Exception e) {

							}
						} catch (Exception e) {
							statuscar = "nodata";
						}
						Bitmap drawable = iconByAngle(contfrggrech, typcar, statuscar);
						LayoutInflater inflater = (LayoutInflater) contfrggrech.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View marker = inflater.inflate(R.layout.custom_marker_layout, null);
						ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);
						TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
						imgmark.setImageBitmap(drawable);
						numTxt.setText(carname);
						Marker mar = googleMap.addMarker(new MarkerOptions().position(localLatLng1).title("" + k)
								.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(contfrggrech, marker))));
						googleMap.setOnMarkerClickListener(this);
						markerList.add(mar);
					}
				}
				if (markerList.size()>0) {
					setAllMarkerInOneView22(markerList);
				}
			}
		}
	}

	/**
	 * Picks a marker bitmap by status (run, stop, idle, or no data for anything else) and by the
	 * first keyword found in the type, checked in this order: car, truck, bike, tripper, tempo,
	 * personal, van, tractor, ambulance, bus, android, jcb, jeep. Order decides ties, so a type
	 * containing both car and bus gets the car icon. Empty, null, "null" or unmatched types use
	 * the car no-data icon; ambulance uses one icon for every status; android uses the car icons.
	 * Each call decodes a new bitmap.
	 */
	private static Bitmap iconByAngle(Context cint2, String typeLower, String statuscar) {
		Bitmap drw;
		if (statuscar.equalsIgnoreCase("run")) {
			if (typeLower != null && !typeLower.equalsIgnoreCase("") && typeLower.length() > 0 && !typeLower.equalsIgnoreCase("null")) {
				if (typeLower.contains("car")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_run);
				} else if (typeLower.contains("truck")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.truck_rotate_run);
				} else if (typeLower.contains("bike")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bike_rotate_run);
				} else if (typeLower.contains("tripper")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.trip_rotate_run);
				} else if (typeLower.contains("tempo")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tempo_rotate_run);
				} else if (typeLower.contains("personal")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.personal_play_run);
				} else if (typeLower.contains("van")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.van_rotate_run);
				} else if (typeLower.contains("tractor")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tractor_rotate_run);
				} else if (typeLower.contains("ambulance")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.ambulancetop);
				} else if (typeLower.contains("bus")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bus_rotate_run);
				} else if (typeLower.contains("android")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_run);
				} else if (typeLower.contains("jcb")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jcb_rotate_run);
				} else if (typeLower.contains("jeep")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jeep_rotate_run);
				} else {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
				}
			} else {
				drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
			}
		} else if (statuscar.equalsIgnoreCase("stop")) {
			if (typeLower != null && !typeLower.equalsIgnoreCase("") && typeLower.length() > 0 && !typeLower.equalsIgnoreCase("null")) {
				if (typeLower.contains("car")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_stop);
				} else if (typeLower.contains("truck")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.truck_rotate_stop);
				} else if (typeLower.contains("bike")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bike_rotate_stop);
				} else if (typeLower.contains("tripper")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.trip_rotate_stop);
				} else if (typeLower.contains("tempo")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tempo_rotate_stop);
				} else if (typeLower.contains("personal")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.personal_play_stop);
				} else if (typeLower.contains("van")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.van_rotate_stop);
				} else if (typeLower.contains("tractor")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tractor_rotate_stop);
				} else if (typeLower.contains("ambulance")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.ambulancetop);
				} else if (typeLower.contains("bus")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bus_rotate_stop);
				} else if (typeLower.contains("android")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_stop);
				} else if (typeLower.contains("jcb")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jcb_rotate_stop);
				} else if (typeLower.contains("jeep")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jeep_rotate_stop);
				} else {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
				}
			} else {
				drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
			}
		} else if (statuscar.equalsIgnoreCase("idle")) {
			if (typeLower != null && !typeLower.equalsIgnoreCase("") && typeLower.length() > 0 && !typeLower.equalsIgnoreCase("null")) {
				if (typeLower.contains("car")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_idle);
				} else if (typeLower.contains("truck")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.truck_rotate_idle);
				} else if (typeLower.contains("bike")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bike_rotate_idle);
				} else if (typeLower.contains("tripper")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.trip_rotate_idle);
				} else if (typeLower.contains("tempo")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tempo_rotate_idle);
				} else if (typeLower.contains("personal")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.personal_play_idle);
				} else if (typeLower.contains("van")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.van_rotate_idle);
				} else if (typeLower.contains("tractor")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tractor_rotate_idle);
				} else if (typeLower.contains("ambulance")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.ambulancetop);
				} else if (typeLower.contains("bus")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bus_rotate_idle);
				} else if (typeLower.contains("android")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_idle);
				} else if (typeLower.contains("jcb")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jcb_rotate_idle);
				} else if (typeLower.contains("jeep")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jeep_rotate_idle);
				} else {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
				}
			} else {
				drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
			}
		} else {
			if (typeLower != null && !typeLower.equalsIgnoreCase("") && typeLower.length() > 0 && !typeLower.equalsIgnoreCase("null")) {
				if (typeLower.contains("car")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
				} else if (typeLower.contains("truck")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.truck_rotate_nodata);
				} else if (typeLower.contains("bike")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bike_rotate_nodata);
				} else if (typeLower.contains("tripper")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.trip_rotate_nodata);
				} else if (typeLower.contains("tempo")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tempo_rotate_nodata);
				} else if (typeLower.contains("personal")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.personal_play_nodata);
				} else if (typeLower.contains("van")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.van_rotate_nodata);
				} else if (typeLower.contains("tractor")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.tractor_rotate_nodata);
				} else if (typeLower.contains("ambulance")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.ambulancetop);
				} else if (typeLower.contains("bus")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.bus_rotate_nodata);
				} else if (typeLower.contains("android")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
				} else if (typeLower.contains("jcb")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jcb_rotate_nodata);
				} else if (typeLower.contains("jeep")) {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.jeep_rotate_nodata);
				} else {
					drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
				}
			} else {
				drw = BitmapFactory.decodeResource(cint2.getResources(), R.drawable.car_rotate_nodata);
			}
		}
		return drw;
	}

	/**
	 * Animates the camera over two seconds. A single marker is centred at zoom 14; several markers
	 * are framed by their bounds with 100 pixels of padding. The list must not be empty.
	 */
	private void setAllMarkerInOneView(List<Marker> markerList) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < markerList.size(); i++) {
			builder.include(markerList.get(i).getPosition());
		}
		final LatLngBounds bounds = builder.build();

		if (markerList.size() == 1) {
			LatLng localLatLng=markerList.get(0).getPosition();
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localLatLng, 14f), 2000, null);
		} else {
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
			googleMap.animateCamera(cu,2000,null);
		}
	}

	/**
	 * Keeps the user's zoom level and only recentres on a single marker, so periodic refreshes
	 * never reframe a map that shows several markers.
	 */
	private void setAllMarkerInOneView22(List<Marker> markerList) {
		CameraPosition cameraPosition = googleMap.getCameraPosition();
		float zoom = cameraPosition.zoom;
		if (markerList.size() == 1) {
			LatLng localLatLng=markerList.get(0).getPosition();
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(localLatLng, zoom), 2000, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map is requested again on each resume, so onMapReady and the initial device fetch
		// run every time the fragment comes back.
		initilizeMap();					
	}

	private void initilizeMap() {
		try {
				googleMap = null;
				if (googleMap == null) {
					// Getting a reference to the map
					SupportMapFragment myMAPF = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
					myMAPF.getMapAsync(this);
				} else {
					System.out.println("google nulllllllllll");
				}
		} catch (Exception e) {
			Log.e(TAG, "Exception  "+e);
			e.printStackTrace();
		}
	}


	/**
	 * Stores the map, enables indoor maps, the my-location layer and zoom controls, then starts
	 * the device-list load; every marker-drawing path depends on this having run.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		googleMap.setIndoorEnabled(true);
		try {
			// Without location permission this throws SecurityException, which is logged, and the
			// map works without the my-location layer.
			googleMap.setMyLocationEnabled(true);
		} catch (SecurityException y) {
			y.printStackTrace();
		}
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		System.out.println("map initialize=====");
		ttlkm2 = "0";
		googleMap.setOnMapClickListener(this);
		new getDashboardDetailTask().execute();

	}

	/**
	 * The filter item toggles the filter panel. An open panel closes; an open tooltip is swapped
	 * for the panel; otherwise the panel opens. Opening rebuilds the multi-choice list from
	 * deviceList22 and checks the rows stored in Apputils.selecDevPosition, or every row when none
	 * are stored. Exceptions are swallowed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		try {
			if (item.getItemId() == R.id.filter) {

				if (filterPanel.getVisibility() == View.VISIBLE) {
					filterPanel.setVisibility(View.INVISIBLE);
					filterPanel.startAnimation(animCloseFilter);
				} else if (relativeTolltip.getVisibility()==View.VISIBLE) {
					spinnerMap.setVisibility(View.VISIBLE);
					relativeTolltip.setVisibility(View.GONE);
					relativeTolltip.startAnimation(animCloseTooltip);
					filterPanel.setVisibility(View.VISIBLE);
					filterPanel.startAnimation(animOpenFilter);
					lvVehicle.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter123 = new ArrayAdapter<String>(contfrggrech, android.R.layout.simple_list_item_multiple_choice, deviceList22);

					lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					lvVehicle.setAdapter(adapter123);
					if (Apputils.selecDevPosition.size()>0) {
						System.out.println("seldevpos size > 0 if condition");
						for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
							lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
						}
					}else {
						System.out.println("seldevpos size <= 0 else condition");
						for (int i = 0; i < lvVehicle.getCount(); i++) {
							lvVehicle.setItemChecked(i, true);
						}
					}
					adapter123.notifyDataSetChanged();
					adapter123.notifyDataSetChanged();
				} else {
					filterPanel.setVisibility(View.VISIBLE);
					filterPanel.startAnimation(animOpenFilter);
					lvVehicle.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter123 = new ArrayAdapter<String>(contfrggrech, android.R.layout.simple_list_item_multiple_choice, deviceList22);
					lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					lvVehicle.setAdapter(adapter123);
					if (Apputils.selecDevPosition.size()>0) {
						System.out.println("seldevpos size > 0 if condition");
						for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
							lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
						}

					}else {
						System.out.println("seldevpos size <= 0 else condition");
						for (int i = 0; i < lvVehicle.getCount(); i++) {
							lvVehicle.setItemChecked(i, true);
						}
					}
					adapter123.notifyDataSetChanged();
					adapter123.notifyDataSetChanged();
				}

			}
		} catch (Exception e) {
			//
		}

		// Other menu items are passed on to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds menu_livetracking, which provides the filter item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.menu_livetracking, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	

	@Override
	public void onMapClick(LatLng latLng) {
		System.out.println("onmap click runnnnnnnnnnnnn");

		// A tap on the map closes the tooltip, which brings the map-type spinner back, and closes
		// the filter panel.
		if (relativeTolltip.getVisibility()==View.VISIBLE) {
			spinnerMap.setVisibility(View.VISIBLE);
			relativeTolltip.setVisibility(View.GONE);
			relativeTolltip.startAnimation(animCloseTooltip);
		}

		if (filterPanel.getVisibility() == View.VISIBLE) {
			filterPanel.setVisibility(View.INVISIBLE);
			filterPanel.startAnimation(animCloseFilter);
		}
	}

	/**
	 * Fills the tooltip for the tapped device and starts the distance and stop-time lookups. A
	 * title that is not a number, or an index out of range, throws and is logged, leaving the
	 * panel partly filled. It returns false so the map's default marker handling also runs.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		System.out.println("oninfo window clickkkkkkkkkkkkkk");

		try{
			ttLocation.setText("-NA-");
		}catch (Exception e){
			//
		}

		String title = marker.getTitle().trim();

		if (deviceList.size()>0) {
			try {
				ttlkm2 = "0";
				int i = Integer.parseInt(title);
				ModelClassDeviceList pstMessage = deviceList.get(i);

				getKMDetailTask taskbalvodabbdd = new getKMDetailTask();
				Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
				// Runs on the thread-pool executor so it can overlap with the stop-time task
				// started below.
				taskbalvodabbdd.executeOnExecutor(executor, pstMessage.getDid().trim(), pstMessage.getDdate());

				String vehicleID = pstMessage.getDid().trim();
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				SharedPreferences.Editor editor22 = sharedPrefs.edit();
				// The tapped device becomes the target of the tooltip's share, engine, address and
				// playback actions.
				editor22.putString("didpref", vehicleID);
				editor22.commit();				

				String powerLower = pstMessage.getPower().toLowerCase();
				String ignitionLower = pstMessage.getIgnition().toLowerCase();
				String acLower = pstMessage.getAc().toLowerCase();

				boolean gpst=pstMessage.isGps();
				// GPS is a boolean flag, shown green when true and red otherwise.
				if (gpst){
					ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_green,0,0);
				}else {if(!gpst){
					ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_red,0,0);
				}else{
					ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_gray,0,0);}}

				// AC, power and ignition are strings: one containing true shows green, one
				// containing false shows red, and anything else shows gray.
				if(acLower.contains("true")){
					ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_green, 0, 0);
				}else{if(acLower.contains("false")){ ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_red, 0, 0);
				}else{ ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_gray, 0, 0);}}

				if(powerLower.contains("true")){
					ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_green, 0, 0);
				}else{if(powerLower.contains("false")){ ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_red, 0, 0);
				}else{ ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_gray, 0, 0);}}

				if(ignitionLower.contains("true")){
					ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_green, 0, 0);
				}else{if(ignitionLower.contains("false")){ ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_red, 0, 0);
				}else{ ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_gray, 0, 0);}}

				// Fuel is shown with a litre suffix only when it parses above zero; text that does
				// not parse counts as zero and hides the field.
				String fuelstr = pstMessage.getFuel().trim();
				double fuelmtr=0.0;
				try{
					fuelmtr = Double.parseDouble(fuelstr);
					System.out.println(fuelmtr);
				}catch (Exception er){
					er.printStackTrace();
				}
				if (fuelmtr>0.0) {
					ttFUEL.setText(fuelstr + " Ltr");
					ttFUEL.setVisibility(View.VISIBLE);
				}else {
					ttFUEL.setVisibility(View.GONE);
				}

				ttSpeed.setText(""+pstMessage.getSpeed());

				// Battery level codes from 0.0 to 6.0 map to fixed texts, so "3.0" shows 40% and
				// "0.0" shows N/A; any other value is shown with a percent sign appended.
				String bat = pstMessage.getBattery().trim();
				if (bat.equalsIgnoreCase("0.0")){
					ttBattery.setText(""+"N/A");
				}else
				if (bat.equalsIgnoreCase("1.0")){
					ttBattery.setText(""+"15%");
				}else
				if (bat.equalsIgnoreCase("2.0")){
					ttBattery.setText(""+"30%");
				}else
				if (bat.equalsIgnoreCase("3.0")){
					ttBattery.setText(""+"40%");
				}else
				if (bat.equalsIgnoreCase("4.0")){
					ttBattery.setText(""+"55%");
				}else
				if (bat.equalsIgnoreCase("5.0")){
					ttBattery.setText(""+"70%");
				}else
				if (bat.equalsIgnoreCase("6.0")){
					ttBattery.setText(""+"98%");
				}else {
					ttBattery.setText(""+bat+"%");
				}

				// Hold time is read as milliseconds and shown as days-hours:minutes. Stop time
				// shows 0.0 until getStopTimeTask answers for today's local date in yyyy-MM-dd
				// form.
				String holdtt = getTime(pstMessage.getHoldtime().trim());
				txtHoldtime.setText(""+holdtt);
				txtStoptime.setText("0.0");
				Calendar cc = Calendar.getInstance();
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String formattedDateloc = dateFormat.format(cc.getTime());
				getStopTimeTask taskbalvost = new getStopTimeTask();
				Executor executor1 = AsyncTask.THREAD_POOL_EXECUTOR;
				taskbalvost.executeOnExecutor(executor1, pstMessage.getDid().trim(), formattedDateloc);

				tt_v_number.setText(""+pstMessage.getDname());
				tt_time.setText(""+pstMessage.getDdate());
				ttDuration.setText(""+pstMessage.getType());
				// The stored location is used only while the field still shows the placeholder or
				// a refresh prompt, which is the case right after the reset above.
				if (ttLocation!=null) {
					String locstr = ttLocation.getText().toString().trim();
					if (locstr.contains("-NA-")||locstr.toLowerCase().contains("refresh")) {
						ttLocation.setText(""+pstMessage.getLocation());
					}
				}

				// The spinner is hidden while the tooltip is up. If the filter panel is open it is
				// hidden without animation and the tooltip does not open on this tap; a tooltip
				// that is already visible stays open and only its contents change.
				spinnerMap.setVisibility(View.GONE);
				if (filterPanel.getVisibility() == View.VISIBLE) {
					filterPanel.setVisibility(View.INVISIBLE);
				}else if (relativeTolltip.getVisibility()==View.GONE) {
					relativeTolltip.setVisibility(View.VISIBLE);
					relativeTolltip.startAnimation(animOpenTolltip);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Formats a millisecond count as days-hours:minutes without padding and drops the seconds. For
	 * example, 90061000 is one day (86400000) plus 3661000, which is one hour, one minute and one
	 * second, giving "1-1:1". Input that is not a number gives "0.0".
	 */
	public String getTime(String time) {
		String tt="";
		try{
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

			tt=elapsedDays+"-"+elapsedHours+":"+elapsedMinutes;
		}catch(Exception e){
			tt="0.0";
		}
		return tt;
	}

	

	/**
	 * Cancels the refresh timer, hides the overlays and releases the wake lock taken in
	 * onCreateView; any exception is swallowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			ttlkm2 = "0";
			if (timer2 != null) { timer2.cancel();}
			relativeTolltip.setVisibility(View.GONE);
			filterPanel.setVisibility(View.INVISIBLE);
			Apputils.releaseWakeLock();
		} catch (Exception e) {
			//
		}
	}
	
	/**
	 * Removes the fragment registered under the map id in the activity's support fragment manager,
	 * if there is one; failures are ignored.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
			if (f != null)
				getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
		} catch (Exception e) {
			//
		}
	}

	/**
	 * Runs on the Timer's own thread and only starts a refresh task, whose result handling redraws
	 * the map.
	 */
	class MyTimerTask2 extends TimerTask {

		@Override
		public void run() {
			new getRefreshDetailTask2().execute();
		}
	}

	/**
	 * Initial device-list load for the manager id stored in preferences. The request runs in the
	 * background and returns an empty string on any failure; onPostExecute parses the array,
	 * refills deviceList and deviceList22, restores the filter checks and calls reloadMap.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String grptext = "";
			try {

				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				String mid = sharedPrefs.getString("managerid", "");

				// device_list is a template whose <mid> placeholder receives the URL-encoded
				// manager id.
				String parameter = new String(Apputils.device_list);
				parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

				int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
				String parametersurl = new String("http://tracking1.example/");
				if (serverposurl == 2) {
					parametersurl = new String("http://tracking2.example/");
				}
				System.out.println(parametersurl+parameter);
				grptext = CustomHttpClient.executeHttpGet(parametersurl+parameter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return grptext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loader image spins over the map while the request runs and is hidden again in
			// onPostExecute.
			try {
				imgTooltipAnimation.setVisibility(View.VISIBLE);
				imgTooltipAnimation.setAnimation(anim);
				anim.setFillAfter(true);
				anim.startNow();
				anim.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				imgTooltipAnimation.clearAnimation();
				imgTooltipAnimation.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("on post map not nulllllllllllll");

				try{
					// An empty or invalid response throws JSONException before the lists are
					// cleared, so the previous devices and markers stay. A required key that is
					// absent halfway through stops the loop with the lists partly refilled and no
					// redraw.
					JSONArray array = new JSONArray(result);
					deviceList.clear();
					deviceList22.clear();
					for (int i=0;i<array.length();i++){
						JSONObject jo =array.getJSONObject(i);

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
						pstMessage.setBattery(jo.getString("Battery"));
						pstMessage.setHoldtime(jo.getString("holdtime"));
						// fuel and odometer are optional and default to "0", while gps must be a
						// JSON boolean.
						try{
							pstMessage.setFuel(jo.getString("fuel"));
						}catch (Exception e){
							pstMessage.setFuel("0");
						}
						pstMessage.setGps(jo.getBoolean("gps"));
						try{
							pstMessage.setOdometer(jo.getString("odometer"));
						}catch (Exception e){
							pstMessage.setOdometer("0");
						}
						// Both lists are appended at the same step so that their indices stay
						// aligned.
						deviceList.add(pstMessage);
						deviceList22.add(jo.getString("dname").trim());
					}
					lvVehicle.setVisibility(View.VISIBLE);
					ArrayAdapter<String> adapter123 = new ArrayAdapter<String>(contfrggrech, android.R.layout.simple_list_item_multiple_choice, deviceList22);
					lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					lvVehicle.setAdapter(adapter123);
					// Stored row indices are reapplied as checks; with none stored every row is
					// checked, which matches the unfiltered map.
					if (Apputils.selecDevPosition.size()>0) {
						System.out.println("seldevpos size > 0 if condition");
						for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
							lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
						}
					}else {
						System.out.println("seldevpos size <= 0 else condition");
						for (int i = 0; i < lvVehicle.getCount(); i++) {
							lvVehicle.setItemChecked(i, true);
						}
					}
					adapter123.notifyDataSetChanged();
					System.out.println("device list=-="+deviceList.size());
					reloadMap();
				}catch(JSONException e){
					e.printStackTrace();
				}
		
			}

	}

	/**
	 * Fetches today's total distance for one device from the device id and its date string, using
	 * the first ten characters of the date as both start and end date. A shorter date throws, is
	 * logged and leaves an empty result, which then fails to parse.
	 */
	public class getKMDetailTask extends AsyncTask<String, Integer, String>{
			
			@Override
			protected String doInBackground(String... params) {
					String grptext="";						
				try {
					String s = params[1].trim().substring(0, 10);
					System.out.println("date km=="+s);

					String parameter = new String(Apputils.totalkm_list);
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);

					parameter = parameter.replaceAll("<dd>", URLEncoder.encode(params[0].trim()));
					parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(s));
					parameter = parameter.replaceAll("<edt>", URLEncoder.encode(s));

					int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
					String parametersurl = new String("http://tracking1.example/");
					if (serverposurl == 2) {
						parametersurl = new String("http://tracking2.example/");
					}
					System.out.println(parametersurl+parameter);
					grptext = CustomHttpClient.executeHttpGet(parametersurl+parameter);
				}catch(Exception e){
					e.printStackTrace();
				}
				return grptext;
			}
			 
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("on post map not nulllllllllllll");		
				// ttlkm2 is reset first. On a failed parse ttDistance keeps its previous text;
				// with several array elements the last todaytotalkm is shown.
				ttlkm2 = "0";
				try{
					JSONArray array = new JSONArray(result);
					for (int i=0;i<array.length();i++){
						JSONObject jo =array.getJSONObject(i);
						ttlkm2 = jo.getString("todaytotalkm");
						System.out.println("ttlkm2=="+ttlkm2);
							try{
								ttDistance.setText(""+ttlkm2);
								System.out.println("try ttlkm2=="+ttlkm2);
							}catch (Exception e){
								e.printStackTrace();
							}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
		
			}

	}

	/**
	 * Fetches one device's total stoppage time for a single day, using the first ten characters of
	 * the date argument as start and end. onPostExecute formats TotalStoppageTime with getTime, so
	 * the value is read as milliseconds.
	 */
	public class getStopTimeTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			String grptext="";
			try {
				String s = params[1].trim().substring(0, 10);
				String parameter = new String(Apputils.stopage_time_did1);
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				parameter = parameter.replaceAll("<dd>", URLEncoder.encode(params[0].trim()));
				parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(s));
				parameter = parameter.replaceAll("<edt>", URLEncoder.encode(s));

				int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
				String parametersurl = new String("http://tracking1.example/");
				if (serverposurl == 2) {
					parametersurl = new String("http://tracking2.example/");
				}
				System.out.println(parametersurl+parameter);
				grptext = CustomHttpClient.executeHttpGet(parametersurl+parameter);
			}catch(Exception e){
				e.printStackTrace();
			}
			return grptext;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("result="+result);
			try{
				JSONArray array = new JSONArray(result);
				for (int i=0;i<array.length();i++){
					JSONObject jo =array.getJSONObject(i);
					String ttltime = jo.getString("TotalStoppageTime");
						if (txtStoptime!=null) {
							try {
								String holdtt = getTime(ttltime.trim());
								txtStoptime.setText("" + holdtt);
								System.out.println("holdtt=" + holdtt);
							}catch (Exception e){
								//
							}
						}

				}
			}catch(JSONException e){
				e.printStackTrace();
			}

		}

	}

	/**
	 * Periodic refresh started by MyTimerTask2. It makes the same request and parse as
	 * getDashboardDetailTask but shows no loader, and it ends in reloadMap2, so the timer is not
	 * rescheduled and the camera keeps its zoom.
	 */
	public class getRefreshDetailTask2 extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String grptext = "";
			try {

				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
				String mid = sharedPrefs.getString("managerid", "");

				String parameter = new String(Apputils.device_list);
				parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

				int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
				String parametersurl = new String("http://tracking1.example/");
				if (serverposurl == 2) {
					parametersurl = new String("http://tracking2.example/");
				}
				System.out.println(parametersurl+parameter);
				grptext = CustomHttpClient.executeHttpGet(parametersurl+parameter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return grptext;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("on post map not nulllllllllllll");

			try{
				JSONArray array = new JSONArray(result);
				deviceList.clear();
				deviceList22.clear();
				for (int i=0;i<array.length();i++){
					JSONObject jo =array.getJSONObject(i);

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
					pstMessage.setBattery(jo.getString("Battery"));
					pstMessage.setHoldtime(jo.getString("holdtime"));
					try{
						pstMessage.setFuel(jo.getString("fuel"));
					}catch (Exception e){
						pstMessage.setFuel("0");
					}
					pstMessage.setGps(jo.getBoolean("gps"));
					try{
						pstMessage.setOdometer(jo.getString("odometer"));
					}catch (Exception e){
						pstMessage.setOdometer("0");
					}
					deviceList.add(pstMessage);
					deviceList22.add(jo.getString("dname").trim());
				}
				lvVehicle.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapter123 = new ArrayAdapter<String>(contfrggrech, android.R.layout.simple_list_item_multiple_choice, deviceList22);
				lvVehicle.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				lvVehicle.setAdapter(adapter123);
				if (Apputils.selecDevPosition.size()>0) {
					System.out.println("seldevpos size > 0 if condition");
					for (int i = 0; i < Apputils.selecDevPosition.size(); i++) {
						lvVehicle.setItemChecked(Apputils.selecDevPosition.get(i), true);
					}
				}else {
					System.out.println("seldevpos size <= 0 else condition");
					for (int i = 0; i < lvVehicle.getCount(); i++) {
						lvVehicle.setItemChecked(i, true);
					}
				}
				adapter123.notifyDataSetChanged();
				System.out.println("device list=-="+deviceList.size());
				reloadMap2();
			}catch(JSONException e){
				e.printStackTrace();
			}

		}

	}

	/**
	 * Fetches the full URL passed to execute and writes each array element's location into the
	 * TextView given at construction, so the last element wins; an empty or invalid response
	 * leaves the text unchanged.
	 */
	public class getDashboardAddress extends AsyncTask<String, Integer, String> {

		private TextView tvaddrs;
		public getDashboardAddress(TextView passedData) {
			this.tvaddrs = passedData;
		}

		@Override
		protected String doInBackground(String... params) {
			String grptext = "";
			try {
				grptext = CustomHttpClient.executeHttpGet(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return grptext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the same loader animation as the device-list load while the address is
			// fetched.
			try {
				imgTooltipAnimation.setVisibility(View.VISIBLE);
				imgTooltipAnimation.setAnimation(anim);
				anim.setFillAfter(true);
				anim.startNow();
				anim.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				imgTooltipAnimation.clearAnimation();
				imgTooltipAnimation.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try{
				JSONArray array = new JSONArray(result);
				for (int i=0; i<array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					String locad = jo.getString("location");
					tvaddrs.setText(locad);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}

		}

	}

}
