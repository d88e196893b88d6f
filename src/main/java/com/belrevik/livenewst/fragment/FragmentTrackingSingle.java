/*
 * Shows one tracked vehicle on a Google map with a status panel that refreshes itself. onResume
 * asks for the map asynchronously; once it is ready, setupmap fetches the device chosen in the
 * "didpref" preference, and reloadMap draws it and starts a timer. The timer runs
 * getRefreshDetailTask every 20 seconds, and its reloadMap1 grows a red trail and slides the
 * marker to each newer fix. The tasks, handlers and listeners share several fields: deviceList
 * holds the vehicle records, polyList the position history, ttlkm the day's distance, and the
 * static context contfrggrech. Panel buttons send engine on/off commands, request a share link,
 * refresh the address, open playback or start navigation. Every request uses one of two server
 * bases, chosen by the "serverurl_pref" preference.
 */
package com.belrevik.livenewst.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both map click and marker click listeners itself. setupmap registers it for map
 * clicks, and every marker added in reloadMap or reloadMap1 registers it for marker clicks; these
 * callbacks close or fill the status panel.
 */
public class FragmentTrackingSingle extends BaseFragment implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener {
    /**
     * Null from initilizeMap until getMapAsync delivers the map. The spinner listener checks for
     * null. The drawing methods are reached only through tasks that setupmap starts after the map
     * has been stored here.
     */
    private GoogleMap googleMap1;


    /**
     * Static, so every instance shares it, and the static iconByAngle reads its preference through
     * it. It is taken from HomeActivity.contMain in each onCreateView and is cast to
     * FragmentActivity for the playback transaction.
     */
    private static Context contfrggrech;
    private View rootView;
    private Spinner spinnerMap;
    private ImageView ttPlayback;
    private ImageView ttsharelink;
    private TextView ttOdometerLable;
    private ImageView ttImmobi;
    private TextView ttSpeed;
    private TextView ttBaterrys;
    private TextView tt_v_number;
    private TextView ttDuration;
    private TextView ttDistance;
    private TextView tt_time;
    /**
     * Picker scratch values for the share-link flow, loaded from the current clock each time the
     * date and time pickers open.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Today's distance text from getKMDetailTask. It is written in the background and appears only
     * the next time reloadMap, reloadMap1 or onMarkerClick fills the panel. It is reset to "0" on
     * each map setup.
     */
    private String ttlkm = "0";
    /**
     * Position history for the trail, one entry per drawn fix, written as
     * latitude*longitude#ddate, e.g. 12.5*77.6# followed by the fix's ddate text. Parsers take the
     * text before the last "*" as latitude and the text between the last "*" and the last "#" as
     * longitude.
     */
    List<String> polyList = new ArrayList<String>();
    private TextView ttLocation;
    private ImageView imgmylocation;
    /**
     * The order of these entries must match the positions tested in the spinner listener below.
     */
    private List<String> listMapType = new ArrayList<>();
    private ImageView imgaddrefresh;
    /**
     * Compound-drawable holders for the power, GPS, AC and ignition indicators; their top icon is
     * switched between green, red and grey variants.
     */
    private TextView ttPWRimg, ttGPSimg, ttACimg, ttIGNimg;
    private TextView ttFUEL;
    /**
     * Latest device records, cleared and refilled by both fetch tasks. Marker titles store indexes
     * into this list, and the buttons read only its first entry.
     */
    private List<ModelClassDeviceList> deviceList = new ArrayList<>();
    private FrameLayout flMapContainer;
    /**
     * Status panel. Its visibility decides whether reloadMap fills it (only when closed) and
     * whether reloadMap1 refreshes it (only when open).
     */
    private RelativeLayout relativeTolltip;
    private TextView txtStoptimes;
    private TextView txtHoldtimes;
    /**
     * anim spins imgTooltipAnimation while the address or detail fetch is running; the other two
     * animate the panel opening and closing.
     */
    private Animation anim, animOpenTolltip, animCloseTooltip;
    private ImageView imgTooltipAnimation;


    /**
     * Builds the panel views and wires every button. It starts no network fetch itself; the first
     * fetch waits for the map in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // If a view from an earlier creation is still attached, it is detached from its parent
        // before a fresh layout is inflated and returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
                System.out.println("parent not nulllllllllllllllll");
            }
            System.out.println("rootview not null--------------");
        }
        // An inflate failure is only logged, so every findViewById call below depends on rootView
        // not being null.
        try {
            rootView = inflater.inflate(R.layout.live_tracking_single, container,
                    false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        // The static context is refreshed on each creation. Dialogs, adapters, preference reads
        // and the marker icon lookup all use it afterwards.
        contfrggrech = HomeActivity.contMain;
        Apputils.pagepos = 4;

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        HomeActivity.textViewToolBarTitle.setText("Monitoring");
        // The wake lock taken here is released in onDestroy, so each fragment lifetime acquires
        // and releases it once.
        Apputils.acquireWakeLock(contfrggrech);
        // Without an active or connecting network, a dialog is shown, but setup continues. Later
        // fetches then return empty text and their JSON parsing fails into the catch blocks.
        ConnectivityManager cm = (ConnectivityManager) contfrggrech
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(contfrggrech);
        }
        flMapContainer = (FrameLayout) rootView.findViewById(R.id.map_container1);
        spinnerMap = (Spinner) rootView.findViewById(R.id.spinnerMapType);
        // Cleared first because listMapType is a field and onCreateView can run again on the same
        // instance; without the clear, the four entries would repeat.
        listMapType.clear();
        listMapType.add("Map");
        listMapType.add("Satellite");
        listMapType.add("Hybrid");
        listMapType.add("Terrain");

        ArrayAdapter<String> adapterMaptype = new ArrayAdapter<String>(contfrggrech,
                android.R.layout.simple_spinner_item, listMapType);
        adapterMaptype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMap.setAdapter(adapterMaptype);
        // googleMap1 is normally still null here, because it is assigned only in the getMapAsync
        // callback started from onResume.
        if (googleMap1 != null) {
            googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        spinnerMap.setVisibility(View.VISIBLE);
        // Position 0 selects normal, 1 satellite, 2 hybrid and 3 terrain; anything else falls back
        // to normal. Each branch checks googleMap1 because the spinner can report its first
        // selection before the map has arrived. Such a selection is dropped, and the map keeps its
        // default type.
        spinnerMap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    if (googleMap1 != null) {
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                } else if (position == 1) {
                    if (googleMap1 != null) {
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    }
                } else if (position == 2) {
                    if (googleMap1 != null) {
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                } else if (position == 3) {
                    if (googleMap1 != null) {
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    }
                } else {
                    if (googleMap1 != null) {
                        googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        imgTooltipAnimation = (ImageView) rootView.findViewById(R.id.imgTooltipAnimation);
        relativeTolltip = (RelativeLayout) rootView.findViewById(R.id.rLoyoutTolltip);
        ttPlayback = (ImageView) rootView.findViewById(R.id.ttPlayback);
        ttsharelink = (ImageView) rootView.findViewById(R.id.ttsharelink);
        ttImmobi = (ImageView) rootView.findViewById(R.id.ttImmobi);
        ttOdometerLable = (TextView) rootView.findViewById(R.id.ttOdometerLable);
        ttSpeed = (TextView) rootView.findViewById(R.id.ttSpeed);
        ttBaterrys = (TextView) rootView.findViewById(R.id.ttBaterrys);
        txtStoptimes = (TextView) rootView.findViewById(R.id.txtStoptimes);
        txtHoldtimes = (TextView) rootView.findViewById(R.id.txtHoldtimes);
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
        imgmylocation = (ImageView) rootView.findViewById(R.id.imgmylocation);


        // Animations are loaded once per view creation and reused by every fetch and every panel
        // open or close.
        anim = AnimationUtils.loadAnimation(contfrggrech, R.anim.dashboard_loading);
        animOpenTolltip = AnimationUtils.loadAnimation(contfrggrech, R.anim.tool_tip_open);
        animCloseTooltip = AnimationUtils.loadAnimation(contfrggrech, R.anim.tool_tip_close);

        // The share icon and its caption are hidden only when the stored "SelectUSer" value equals
        // one fixed account name, ignoring case. The caption copies the icon's visibility so the
        // two stay in step.
        SharedPreferences sharedPrefs2 = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        String username = sharedPrefs2.getString("SelectUSer", "");
        if (username.equalsIgnoreCase("getandrojsonforsaharshsubnew")) {
            ttsharelink.setVisibility(View.GONE);
        } else {
            ttsharelink.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.txtsharelink).setVisibility(ttsharelink.getVisibility());

        // A missing or unreadable font asset is only logged; speed and distance then keep the
        // default typeface.
        try {
            String fontName = this.getResources().getString(R.string.current_font);
            Typeface tf = Typeface.createFromAsset(contfrggrech.getAssets(), fontName);
            ttSpeed.setTypeface(tf);
            ttDistance.setTypeface(tf);
        } catch (Exception rr) {
            rr.printStackTrace();
        }
        // Needs a device in "didpref"; with an empty value the click does nothing. The date picker
        // opens first, and its callback opens the time picker, so the link request goes out only
        // after both are confirmed.
        ttsharelink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One-element arrays let the nested anonymous listeners write the chosen date and
                // time, which plain local variables would not allow.
                final String date[] = {""};
                final String time[] = {""};

                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                final String didpref = sharedPrefs.getString("didpref", "");
                if (didpref.length() > 0) {
                    Calendar.getInstance();
                    final Calendar c1 = Calendar.getInstance();
                    mYear = c1.get(Calendar.YEAR);
                    mMonth = c1.get(Calendar.MONTH);
                    mDay = c1.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker's month is zero-based, hence the +1. Fields are not
                            // zero-padded, so day 1 of month index 2 in year Y gives Y-3-1.
                            date[0] = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            final Calendar c = Calendar.getInstance();
                            mHour = c.get(Calendar.HOUR_OF_DAY);
                            mMinute = c.get(Calendar.MINUTE);

                            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Seconds are fixed at 00 and fields are unpadded, so 9:05
                                    // becomes 9:5:00. <dt> then receives the date and time joined
                                    // by a literal plus sign.
                                    time[0] = hourOfDay + ":" + minute + ":" + "00";
                                    String parameter = new String(Apputils.SHARELINKLOC_Url);
                                    parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
                                    parameter = parameter.replaceAll("<dt>", date[0] + "+" + time[0]);
                                    // A stored server position of 2 selects the second host and
                                    // fills <styp> with 2. Any other value, including the default
                                    // 1, selects the first host and 1.
                                    int serverposurl = sharedPrefs.getInt(
                                            "serverurl_pref", 1);
                                    String parametersurl = new String(
                                            "http://server1.tracking.example/");
                                    if (serverposurl == 2) {
                                        parametersurl = new String(
                                                "http://server2.tracking.example/");
                                        parameter = parameter.replaceAll("<styp>", 2 + "");
                                    } else {
                                        parametersurl = new String(
                                                "http://server1.tracking.example/");
                                        parameter = parameter.replaceAll("<styp>", 1 + "");
                                    }
                                    System.out.println(parametersurl + parameter);
                                    // Errors while starting the request are swallowed here. Errors
                                    // during the request itself are handled inside
                                    // sharelinklocation.
                                    try {
                                        sharelinklocation(parametersurl + parameter);
                                    } catch (Exception e) {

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
        // Asks the server for the current address of the device in "didpref" and writes it into
        // ttLocation through getDashboardAddress1. onMarkerClick later keeps this text unless it
        // still shows -NA- or contains refresh.
        imgaddrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                final String didpref = sharedPrefs.getString("didpref", "");
                if (didpref.length() > 0) {
                    // <dd> receives the URL-encoded device id. Only a server position of 2
                    // switches to the second host.
                    String parameter = new String(Apputils.single_didaddress_list);
                    parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
                    int serverposurl = sharedPrefs.getInt(
                            "serverurl_pref", 1);
                    String parametersurl = new String("http://server1.tracking.example/");
                    if (serverposurl == 2) {
                        parametersurl = new String("http://server2.tracking.example/");
                    } else {
                        parametersurl = new String("http://server1.tracking.example/");
                    }
                    System.out.println(parametersurl + parameter);
                    try {
                        getDashboardAddress1 abc = new getDashboardAddress1(ttLocation);
                        abc.execute(parametersurl + parameter);
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Uses only the first device and does nothing until a fetch has filled deviceList. The
        // dialog shows that device's name, and each of its two buttons dismisses the dialog before
        // sending its command.
        ttImmobi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceList.size() > 0) {
                    ModelClassDeviceList mcd = deviceList.get(0);
                    final String dvnm = mcd.getDname();
                    try {
                        final Dialog dialog2 = new Dialog(contfrggrech);
                        dialog2.getWindow();
                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog2.setContentView(R.layout.enginedialog);
                        dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
                        textmsg.setText(dvnm);
                        textmsg.setMovementMethod(new ScrollingMovementMethod());
                        dialog2.setCancelable(true);

                        // The send button issues the command with ON.
                        Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
                        buttonOK.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                                String parameter = new String(
                                        Apputils.ENGINE_URL);
                                // The device name goes into <dnm> and the state into <onoff>, both
                                // URL-encoded. The host depends on serverurl_pref as elsewhere.
                                parameter = parameter.replaceAll("<dnm>",
                                        URLEncoder.encode(dvnm));
                                parameter = parameter.replaceAll("<onoff>",
                                        URLEncoder.encode("ON"));

                                SharedPreferences sharedPrefs = PreferenceManager
                                        .getDefaultSharedPreferences(contfrggrech);
                                int serverposurl = sharedPrefs.getInt(
                                        "serverurl_pref", 1);
                                String parametersurl = new String(
                                        "http://server1.tracking.example/");
                                if (serverposurl == 2) {
                                    parametersurl = new String(
                                            "http://server2.tracking.example/");
                                }
                                String fnlUrl = parametersurl + parameter;
                                System.out.println(fnlUrl);
                                sendEngineCommand1("" + fnlUrl);
                            }
                        });

                        // The cancel button is not a plain close: it sends the same command with
                        // OFF. Closing the cancelable dialog with back or an outside touch sends
                        // nothing.
                        Button buttonCancel = (Button) dialog2
                                .findViewById(R.id.btnsmscancel);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                                String parameter = new String(
                                        Apputils.ENGINE_URL);
                                parameter = parameter.replaceAll("<dnm>",
                                        URLEncoder.encode(dvnm));
                                parameter = parameter.replaceAll("<onoff>",
                                        URLEncoder.encode("OFF"));

                                SharedPreferences sharedPrefs = PreferenceManager
                                        .getDefaultSharedPreferences(contfrggrech);
                                int serverposurl = sharedPrefs.getInt(
                                        "serverurl_pref", 1);
                                String parametersurl = new String(
                                        "http://server1.tracking.example/");
                                if (serverposurl == 2) {
                                    parametersurl = new String(
                                            "http://server2.tracking.example/");
                                }
                                String fnlUrl = parametersurl + parameter;
                                System.out.println(fnlUrl);
                                sendEngineCommand1("" + fnlUrl);
                            }
                        });
                        dialog2.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Switches the content frame to the playback fragment held by HomeActivity. This relies on
        // contfrggrech being a FragmentActivity.
        ttPlayback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                final String didpref = sharedPrefs.getString("didpref", "");
                // Writes didpref back under the same key with the value just read, so the stored
                // selection is unchanged when playback opens.
                SharedPreferences.Editor editor22 = sharedPrefs.edit();
                editor22.putString("didpref", didpref);
                editor22.commit();

                FragmentTransaction ft = ((FragmentActivity) contfrggrech)
                        .getSupportFragmentManager().beginTransaction();

                ft.replace(R.id.content_frame,
                        HomeActivity.fragmentplayback);
                ft.commit();
            }
        });
        // Cleared again so a recreated view starts its distance display at 0 until a km request
        // answers.
        ttlkm = "0";

        // Opens turn-by-turn directions to the first device's last position in the Maps app, whose
        // activity the intent names explicitly.
        imgmylocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deviceList.size() > 0) {
                    ModelClassDeviceList mcd = deviceList.get(0);
                    String Latitude = "", Longitute = "";
                    String LatLong = mcd.getLatlang().trim();
                    if (LatLong.contains(",")) {
                        Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
                        Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length())
                                .trim();
                    }
                    // latlang is split at its last comma. Each side needs more than four
                    // characters, so an empty value or 0,0 is ignored.
                    if (Latitude.length() > 4 && Longitute.length() > 4) {
                        Double lati = Double.parseDouble(Latitude);
                        Double longi = Double.parseDouble(Longitute);
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // language. %f prints six decimals, so 12.5 becomes 12.500000.
                        String destadd = String.format(Locale.ENGLISH,
                                "http://maps.google.com/maps?daddr=%f,%f", lati, longi);
                        System.out.println("map url=" + destadd);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(destadd));
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Shows a progress dialog, runs the GET on a plain background thread, and passes the answer to
     * a Handler that updates the UI. The Handler is a field of the anonymous Thread, so it is
     * created during construction on the calling UI thread, and handleMessage runs there.
     */
    private void sendEngineCommand1(final String shrlinkurl) {
        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);
        progressDialog.setMessage("Sending command...\nPlease wait...");
        progressDialog.show();
        Thread greetingThread = new Thread() {
            public void run() {
                String grptext = "";
                // The message's what is set to 2, the only case the handler acts on. On failure
                // the bundle still carries the empty text, so the handler runs in both cases and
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
                    e.printStackTrace();
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            // Handle messages received from server threads
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();
                            // Html.fromHtml strips markup and decodes entities so the Info dialog
                            // shows plain text. An empty answer produces an empty dialog.
                            String grpsms = grpmsg2.getData().getString("text").trim();
                            String grpsms2 = Html.fromHtml(grpsms).toString().trim();

                            System.out.println("Response = " + grpsms2);
                            try {
                                getInfoDialog1(grpsms2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        };
        greetingThread.start();
    }


    /**
     * Shows a server answer in the custom dialog layout. Both buttons are relabelled and only
     * dismiss it. Any failure while building the dialog is only logged.
     */
    private void getInfoDialog1(String msgfnl) {
        try {
            final Dialog dialog2 = new Dialog(contfrggrech);
            dialog2.getWindow();
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.customdialog);
            dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            TextView texttitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
            texttitle.setText("Info");
            TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
            textmsg.setText("" + msgfnl);
            textmsg.setMovementMethod(new ScrollingMovementMethod());
            dialog2.setCancelable(true);
            Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
            buttonOK.setText("OK");
            buttonOK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });

            Button buttonCancel = (Button) dialog2
                    .findViewById(R.id.btnsmscancel);
            buttonCancel.setText("CANCEL");
            buttonCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });
            dialog2.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same thread and Handler pattern as sendEngineCommand1, but parses the answer as a
     * JSON array and opens a share chooser for each element's link.
     */
    private void sharelinklocation(final String shrlinkurl) {
        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);
        progressDialog.setMessage("Waiting for link...");
        progressDialog.show();
        Thread greetingThread = new Thread() {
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
                    e.printStackTrace();
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            // Handle messages received from server threads
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            progressDialog.dismiss();
                            String grpsms = grpmsg2.getData().getString("text").trim();
                            String grpsms2 = Html.fromHtml(grpsms).toString().trim();

                            System.out.println("Response = " + grpsms2);
                            try {

                                // If the answer is not an array, or an element lacks link, the
                                // loop stops at that point. Choosers already started for earlier
                                // elements remain.
                                JSONArray array = new JSONArray(grpsms2);
                                for (int i = 0; i < array.length(); i++) {
                                    String linkk = array.getJSONObject(i).getString("link");
                                    Intent intent2 = new Intent();
                                    intent2.setAction(Intent.ACTION_SEND);
                                    intent2.setType("text/plain");
                                    intent2.putExtra(Intent.EXTRA_TEXT, linkk);
                                    startActivity(Intent.createChooser(intent2, "Share via"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        };
        greetingThread.start();
    }

    /**
     * The periodic refresh. reloadMap and the failure path of getDashboardDetailTask cancel any
     * previous timer before creating a new one, so at most one keeps firing; onDestroy cancels it.
     */
    Timer timer;
    MyTimerTask myTimerTask;


    /**
     * First draw after a full fetch. It clears every overlay, places one marker per device with a
     * usable position, seeds polyList with those positions and zooms to the first marker. It fills
     * the panel if it was closed and then restarts the refresh timer. With an empty deviceList
     * nothing happens, not even the timer start.
     */
    private void reloadMap() {
        System.out.println("reloadMap Method==" + Apputils.selectedDevList.size());
        if (deviceList.size() > 0) {
            googleMap1.clear();

            List<Marker> markerList = new ArrayList<Marker>();

            for (int k = 0; k < deviceList.size(); k++) {
                ModelClassDeviceList mcd = deviceList.get(k);
                String Latitude = "", Longitute = "";
                String LatLong = mcd.getLatlang().trim();
                if (LatLong.contains(",")) {
                    Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
                    Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length())
                            .trim();
                }
                // Coordinates of four or fewer characters, such as 0 or 0.0, skip the marker.
                // Longer text that is not a number throws from parseDouble.
                if (Latitude.length() > 4 && Longitute.length() > 4) {
                    Double lati = Double.parseDouble(Latitude);
                    Double longi = Double.parseDouble(Longitute);
                    LatLng localLatLng1 = new LatLng(lati, longi);
                    String typcar = "car";
                    // A null type makes the call throw. The catch keeps the default car, so
                    // iconByAngle still gets a usable type.
                    try {
                        typcar = mcd.getType().toLowerCase().trim();
                    } catch (Exception r) {

                    }
                    polyList.add(lati + "*" + longi + "#" + mcd.getDdate());
                    // The bitmap depends on the vehicle type and on the statuspref preference, not
                    // on any status field of this record.
                    Bitmap drawable = iconByAngle(contfrggrech, typcar);
                    LayoutInflater mInflater = (LayoutInflater) contfrggrech.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    View marker = mInflater.inflate(R.layout.custom_marker_layout, null);
                    ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);

                    TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
                    imgmark.setImageBitmap(drawable);
                    numTxt.setText(mcd.getDname());
                    // The title holds index k, which onMarkerClick parses back into deviceList.
                    // anchor(0.8f, 0.5f) places the point 80% across and halfway down the bitmap
                    // on the coordinate. flat keeps the icon lying on the map, so the rotation set
                    // in animateMarker is relative to north.
                    Marker mar = googleMap1.addMarker(new MarkerOptions().position
                            (localLatLng1)
                            .title("" + k)
                            .flat(true).anchor(0.8f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(drawable)));
                    googleMap1.setOnMarkerClickListener(this);

                    markerList.add(mar);
                }

            }
            if (markerList.size() > 0) {
                setAllMarkerInOneView(markerList);
            }
            if (deviceList.size() > 0) {
                // The panel is filled only when it was closed. When several devices are present,
                // each pass overwrites the last, so the final device's data remains on screen.
                if (relativeTolltip.getVisibility() == View.GONE) {
                    spinnerMap.setVisibility(View.GONE);
                    relativeTolltip.setVisibility(View.VISIBLE);
                    relativeTolltip.startAnimation(animOpenTolltip);
                    for (int k = 0; k < deviceList.size(); k++) {
                        try {
                            ModelClassDeviceList pstMessage = deviceList.get(k);

                            String powerLower = pstMessage.getPower().toLowerCase();
                            String ignitionLower = pstMessage.getIgnition().toLowerCase();
                            String acLower = pstMessage.getAc().toLowerCase();

                            // The GPS flag is a boolean and picks green or red directly.
                            boolean gpst = pstMessage.isGps();
                            if (gpst) {
                                ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .gps_green, 0, 0);
                            } else if (!gpst) {
                                ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .gps_red, 0, 0);
                            } else {
                                ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .gps_gray, 0, 0);
                            }
                            // AC, power and ignition are text. A value containing true shows
                            // green, one containing false shows red, and anything else, such as an
                            // empty value, shows grey. true is tested first, so text containing
                            // both shows green.
                            if (acLower.contains("true")) {
                                ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .ac_green, 0, 0);
                            } else if (acLower.contains("false")) {
                                ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .ac_red, 0, 0);
                            } else {
                                ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .ac_gray, 0, 0);
                            }
                            if (powerLower.contains("true")) {
                                ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .pwr_green, 0, 0);
                            } else if (powerLower.contains("false")) {
                                ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_red, 0, 0);
                            } else {
                                ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .pwr_gray, 0, 0);
                            }
                            if (ignitionLower.contains("true")) {
                                ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_green, 0, 0);
                            } else if (ignitionLower.contains("false")) {
                                ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_red, 0, 0);
                            } else {
                                ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_gray, 0, 0);
                            }


                            String fuelstr = pstMessage.getFuel().trim();
                            System.out.println(fuelstr);
                            // Fuel appears only when it parses to a positive number. A missing
                            // field was stored as 0, and text that does not parse also stays at 0,
                            // so both hide the label.
                            double fuelmtr = 0;
                            try {
                                fuelmtr = Double.parseDouble(fuelstr);
                                System.out.println(fuelmtr);
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                            if (fuelmtr > 0.0) {
                                ttFUEL.setText("" + fuelstr + " Ltr");
                                ttFUEL.setVisibility(View.VISIBLE);
                            } else {
                                ttFUEL.setVisibility(View.GONE);
                            }

                            ttSpeed.setText("" + pstMessage.getSpeed());
                            // Battery values 0.0 to 6.0 are matched as exact text and shown as N/A
                            // or a fixed percentage. Any other text, e.g. 85, is shown as-is with
                            // % appended, giving 85%.
                            String bat = pstMessage.getBattery().trim();
                            if (bat.equalsIgnoreCase("0.0")) {
                                ttBaterrys.setText("N/A");
                            } else if (bat.equalsIgnoreCase("1.0")) {
                                ttBaterrys.setText("15%");
                            } else if (bat.equalsIgnoreCase("2.0")) {
                                ttBaterrys.setText("30%");
                            } else if (bat.equalsIgnoreCase("3.0")) {
                                ttBaterrys.setText("40%");
                            } else if (bat.equalsIgnoreCase("4.0")) {
                                ttBaterrys.setText("55%");
                            } else if (bat.equalsIgnoreCase("5.0")) {
                                ttBaterrys.setText("70%");
                            } else if (bat.equalsIgnoreCase("6.0")) {
                                ttBaterrys.setText("98%");
                            } else {
                                ttBaterrys.setText("" + bat + "%");
                            }
                            // holdtime is a millisecond count formatted by getTime. The stop time
                            // is set to 0.0 first and replaced when getStopTimeTask returns this
                            // device's total for today.
                            String holdtt = getTime(pstMessage.getHoldtime().trim());
                            txtHoldtimes.setText("" + holdtt);
                            txtStoptimes.setText("0.0");
                            // The stop-time day comes from the phone clock, formatted yyyy-MM-dd,
                            // whereas getKMDetailTask takes its day from the fix date.
                            Calendar cc = Calendar.getInstance();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDateloc = dateFormat.format(cc.getTime());
                            getStopTimeTask task = new getStopTimeTask();
                            task.execute(pstMessage.getDid().trim(),
                                    formattedDateloc);

                            tt_v_number.setText("" + pstMessage.getDname());
                            tt_time.setText("" + pstMessage.getDdate());
                            ttDuration.setText("" + pstMessage.getType());
                            // ttlkm still holds the answer of an earlier km request, because the
                            // one started just before this draw has not finished yet.
                            ttDistance.setText("" + ttlkm);
                            ttLocation.setText("" + pstMessage.getLocation());
                            spinnerMap.setVisibility(View.GONE);
                            if (relativeTolltip.getVisibility() == View.GONE) {
                                relativeTolltip.setVisibility(View.VISIBLE);
                                relativeTolltip.startAnimation(animOpenTolltip);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            // The schedule sends the first refresh 10 seconds after this draw and then one every
            // 20 seconds. That period equals the 20-second slide in animateMarker, so each slide
            // ends about when the next fix arrives.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 10000, 20000);
        }
    }

    /**
     * Refresh draw. It clears the map and rebuilds it from polyList plus the new fix. Each
     * device's fix date is compared with the date of the last history entry: a strictly newer fix
     * is appended, otherwise the previous entry is repeated, so polyList grows by one per device
     * either way. Earlier segments are drawn as static lines, and only the newest segment is
     * animated.
     */
    private void reloadMap1() {

        System.out.println("reloadMap Method==" + Apputils.selectedDevList.size());
        if (deviceList.size() > 0) {
            googleMap1.clear();

            List<Marker> markerList = new ArrayList<Marker>();

            for (int k = 0; k < deviceList.size(); k++) {
                ModelClassDeviceList mcd = deviceList.get(k);
                String Latitude = "", Longitute = "";
                String LatLong = mcd.getLatlang().trim();
                if (LatLong.contains(",")) {
                    Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
                    Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length())
                            .trim();
                }
                if (Latitude.length() > 4 && Longitute.length() > 4) {
                    Double lati = Double.parseDouble(Latitude);
                    Double longi = Double.parseDouble(Longitute);
                    LatLng localLatLng1 = new LatLng(lati, longi);
                    String typcar = "car";
                    try {
                        typcar = mcd.getType().toLowerCase().trim();
                    } catch (Exception r) {

                    }

                    Bitmap drawable = iconByAngle(contfrggrech, typcar);
                    LayoutInflater mInflater = (LayoutInflater) contfrggrech.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
                    View marker = mInflater.inflate(R.layout.custom_marker_layout, null);
                    ImageView imgmark = (ImageView) marker.findViewById(R.id.mark_car);

                    TextView numTxt = (TextView) marker.findViewById(R.id.num_txt);
                    imgmark.setImageBitmap(drawable);
                    numTxt.setText(mcd.getDname());
                    // Both dates are parsed as yyyy-MM-dd HH:mm:ss after ".0" is removed, so a
                    // value ending in :00.0 still parses. For example, a last entry at 10:00:00
                    // and a fix at 10:00:20 take the newer branch. A parse failure skips both the
                    // marker and the append for this device.
                    if (polyList.size() > 0) {
                        String latln11 = polyList.get(polyList.size() - 1);
                        String dt2 = mcd.getDdate().trim();
                        String latitude11 = latln11.substring(0, latln11.lastIndexOf("*")).trim();
                        String longitude11 = latln11.substring(latln11.lastIndexOf(
                                "*") + 1,
                                latln11.lastIndexOf("#")).trim();
                        String dt1 = latln11.substring(
                                latln11.lastIndexOf("#") + 1, latln11.length()).trim();
                        double latd11 = Double.parseDouble(latitude11);
                        double longd11 = Double.parseDouble(longitude11);
                        LatLng posf11 = new LatLng(latd11, longd11);
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date oldDate111 = dateFormat2.parse(dt1.replace(".0", ""));
                            Date oldDate222 = dateFormat2.parse(dt2.replace(".0", ""));
                            // Only advance the marker when the new fix is newer than the last one
                            if (oldDate111.before(oldDate222)) {

                                Marker mar = googleMap1.addMarker(new MarkerOptions().position
                                        (localLatLng1)
                                        .title("" + k)
                                        .flat(true).anchor(0.8f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromBitmap(drawable)));
                                googleMap1.setOnMarkerClickListener(this);

                                markerList.add(mar);
                                polyList.add(lati + "*" + longi + "#" + mcd.getDdate());
                            } else {
                                // A same or older fix puts the marker back at the previous
                                // position and repeats the previous entry. The last two entries
                                // are then equal, and the 5 m check below prevents an animation.
                                Marker mar = googleMap1.addMarker(new MarkerOptions().position
                                        (posf11)
                                        .title("" + k)
                                        .flat(true).anchor(0.8f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromBitmap(drawable)));
                                googleMap1.setOnMarkerClickListener(this);

                                markerList.add(mar);
                                polyList.add(latln11);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With an empty history, as after a resume that cleared it, the fix is
                        // drawn and recorded without any comparison.
                        Marker mar = googleMap1.addMarker(new MarkerOptions().position
                                (localLatLng1)
                                .title("" + k)
                                .flat(true).anchor(0.8f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(drawable)));
                        googleMap1.setOnMarkerClickListener(this);

                        markerList.add(mar);
                        polyList.add(lati + "*" + longi + "#" + mcd.getDdate());
                    }

                }

            }
            // Draws segments between consecutive entries for i from 1 to size-2, leaving the
            // newest segment to animateMarker. With four entries it draws 0–1 and 1–2; with two or
            // fewer it draws none. Repeated entries produce zero-length segments.
            String hash = "#";
            for (int i = 0; i < polyList.size(); i++) {
                if (i > 0 && i < polyList.size() - 1) {
                    LatLng posf22, posf11;
                    double latd11, longd11, longd2, latd2;
                    String latln11 = polyList.get(i);
                    String latln22 = polyList.get(i - 1);
                    String latitude2 = latln22.substring(0, latln22.lastIndexOf("*")).trim();
                    String longitude2 = latln22.substring(latln22.lastIndexOf(
                            "*") + 1, latln22.lastIndexOf(hash)).trim();
                    latd2 = Double.parseDouble(latitude2);
                    longd2 = Double.parseDouble(longitude2);
                    posf22 = new LatLng(latd2, longd2);

                    String latitude11 = latln11.substring(0, latln11.lastIndexOf("*")).trim();
                    String longitude11 = latln11.substring(latln11.lastIndexOf(
                            "*") + 1,
                            latln11.lastIndexOf(hash)).trim();
                    latd11 = Double.parseDouble(latitude11);
                    longd11 = Double.parseDouble(longitude11);
                    posf11 = new LatLng(latd11, longd11);
                    googleMap1.addPolyline(new PolylineOptions().add(posf22, posf11)
                            .width(5).color(Color.RED).geodesic(true));
                }
            }

            // The camera first follows the single marker at the user's zoom. Then, when at least
            // two positions exist, the newest segment is measured.
            if (markerList.size() > 0) {
                setAllMarkerInOneView22(markerList);
                if (polyList.size() > 1) {
                    LatLng posf22, posf11;
                    double latd11, longd11, longd2, latd2;
                    String latln11 = polyList.get(polyList.size() - 1);
                    String latln22 = polyList.get(polyList.size() - 2);
                    String latitude2 = latln22.substring(0, latln22.lastIndexOf("*")).trim();
                    String longitude2 = latln22.substring(latln22.lastIndexOf(
                            "*") + 1, latln22.lastIndexOf(hash)).trim();
                    latd2 = Double.parseDouble(latitude2);
                    longd2 = Double.parseDouble(longitude2);
                    posf22 = new LatLng(latd2, longd2);

                    String latitude11 = latln11.substring(0, latln11.lastIndexOf("*")).trim();
                    String longitude11 = latln11.substring(latln11.lastIndexOf(
                            "*") + 1,
                            latln11.lastIndexOf(hash)).trim();
                    latd11 = Double.parseDouble(latitude11);
                    longd11 = Double.parseDouble(longitude11);
                    posf11 = new LatLng(latd11, longd11);
                    // distanceTo returns metres between the newest and previous positions. Only a
                    // move of more than 5 m is animated, so small jitter and repeated entries
                    // leave the marker where it was placed. The animation slides the first marker
                    // from the previous point to the newest.
                    Location startPoint = new Location(
                            "locationA");
                    startPoint.setLatitude(latd11);
                    startPoint.setLongitude(longd11);

                    Location endPoint = new Location("locationA");
                    endPoint.setLatitude(latd2);
                    endPoint.setLongitude(longd2);
                    double distance = startPoint.distanceTo(endPoint);
                    System.out.println("distance=====" + distance);
                    if (distance > 5.0) {
                        animateMarker(markerList.get(0), posf22, posf11, false);
                    }
                }
            }

            // Unlike reloadMap, this updates the panel only while it is open and does not rewrite
            // ttLocation, so an address fetched with the refresh button stays.
            if (deviceList.size() > 0) {
                if (relativeTolltip.getVisibility() == View.VISIBLE) {
                    for (int k = 0; k < deviceList.size(); k++) {
                        try {
                            ModelClassDeviceList pstMessage = deviceList.get(k);

                            String powerLower = pstMessage.getPower().toLowerCase();
                            String ignitionLower = pstMessage.getIgnition().toLowerCase();
                            String acLower = pstMessage.getAc().toLowerCase();

                            boolean gpst = pstMessage.isGps();
                            if (gpst) {
                                ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .gps_green, 0, 0);
                            } else if (!gpst) {
                                ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .gps_red, 0, 0);
                            } else {
                                ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .gps_gray, 0, 0);
                            }
                            if (acLower.contains("true")) {
                                ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .ac_green, 0, 0);
                            } else if (acLower.contains("false")) {
                                ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .ac_red, 0, 0);
                            } else {
                                ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .ac_gray, 0, 0);
                            }
                            if (powerLower.contains("true")) {
                                ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .pwr_green, 0, 0);
                            } else if (powerLower.contains("false")) {
                                ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_red, 0, 0);
                            } else {
                                ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap
                                        .pwr_gray, 0, 0);
                            }
                            if (ignitionLower.contains("true")) {
                                ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_green, 0, 0);
                            } else if (ignitionLower.contains("false")) {
                                ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_red, 0, 0);
                            } else {
                                ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_gray, 0, 0);
                            }


                            String fuelstr = pstMessage.getFuel().trim();
                            double fuelmtr = 0;
                            try {
                                fuelmtr = Double.parseDouble(fuelstr);
                                System.out.println(fuelmtr);
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                            if (fuelmtr > 0.0) {
                                ttFUEL.setText("" + fuelstr + " Ltr");
                                ttFUEL.setVisibility(View.VISIBLE);
                            } else {
                                ttFUEL.setVisibility(View.GONE);
                            }


                            ttSpeed.setText("" + pstMessage.getSpeed());
                            String bat = pstMessage.getBattery().trim();
                            if (bat.equalsIgnoreCase("0.0")) {
                                ttBaterrys.setText("N/A");
                            } else if (bat.equalsIgnoreCase("1.0")) {
                                ttBaterrys.setText("15%");
                            } else if (bat.equalsIgnoreCase("2.0")) {
                                ttBaterrys.setText("30%");
                            } else if (bat.equalsIgnoreCase("3.0")) {
                                ttBaterrys.setText("40%");
                            } else if (bat.equalsIgnoreCase("4.0")) {
                                ttBaterrys.setText("55%");
                            } else if (bat.equalsIgnoreCase("5.0")) {
                                ttBaterrys.setText("70%");
                            } else if (bat.equalsIgnoreCase("6.0")) {
                                ttBaterrys.setText("98%");
                            } else {
                                ttBaterrys.setText("" + bat + "%");
                            }
                            String holdtt = getTime(pstMessage.getHoldtime().trim());
                            txtHoldtimes.setText("" + holdtt);
                            txtStoptimes.setText("0.0");
                            Calendar cc = Calendar.getInstance();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String formattedDateloc = dateFormat.format(cc.getTime());
                            getStopTimeTask task = new getStopTimeTask();
                            task.execute(pstMessage.getDid().trim(),
                                    formattedDateloc);

                            tt_v_number.setText("" + pstMessage.getDname());
                            tt_time.setText("" + pstMessage.getDdate());
                            ttDuration.setText("" + pstMessage.getType());
                            ttDistance.setText("" + ttlkm);
                            spinnerMap.setVisibility(View.GONE);
                            if (relativeTolltip.getVisibility() == View.GONE) {
                                relativeTolltip.setVisibility(View.VISIBLE);
                                relativeTolltip.startAnimation(animOpenTolltip);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

        }
    }

    /**
     * Slides the marker over 20 seconds from the first LatLng to the second, one frame every 16 ms
     * on a Handler of the calling thread. At fraction t the point lies t of the way along, e.g.
     * 0.25 after 5 seconds. Each frame rotates the marker to the bearing from the start and adds a
     * red line from the start to the current point, so the trail grows behind the marker until the
     * next clear.
     */
    private void animateMarker(final Marker marker, final LatLng toposf11, final LatLng
            stPosition, final boolean hideOnEnd) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();

        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // The interpolator is linear, so t equals elapsed time over 20000 ms. The loop
                // reposts itself until t reaches 1, about 1250 frames at 16 ms each.
                float t = interpolator.getInterpolation((float) elapsed / 20000);

                double lng = t * stPosition.longitude + (1 - t) * toposf11.longitude;
                double lat = t * stPosition.latitude + (1 - t) * toposf11.latitude;
                float brng = (float) bearingBetweenLocations(toposf11, new LatLng(lat,
                        lng));
                System.out.println("brng=" + brng);
                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(brng);

                googleMap1.addPolyline(new PolylineOptions().add(toposf11, new LatLng(lat,
                        lng))
                        .width(5).color(Color.RED).geodesic(true));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    // At the end, hideOnEnd decides whether the marker stays visible. The caller
                    // here passes false, so it stays.
                    if (hideOnEnd)
                        marker.setVisible(false);
                    else
                        marker.setVisible(true);
                }
            }
        });
    }

    /**
     * Initial great-circle bearing in degrees from the first point to the second. Adding 360 and
     * taking the remainder maps the atan2 result from -180..180 into 0..360. For example, from 0,0
     * to 0,1, x is 0 and y is positive, giving 90 (due east); a point due north gives 0.
     */
    private static double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = 3.14159;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Picks the marker bitmap from the statuspref preference (run, stop, idle, otherwise nodata,
     * ignoring case) and the type text. Types are matched by substring in a fixed order, so car is
     * tested before bus: a type containing both gets the car icon, while minibus gets the bus
     * icon. Empty text, null, the word null and unknown types fall back to car, and ambulance uses
     * one bitmap for every status. The preference is read through contfrggrech, not ctx.
     */
    private static Bitmap iconByAngle(Context ctx, String typeLower) {
        Bitmap hue;

        String sttt = PreferenceManager.getDefaultSharedPreferences(contfrggrech)
                .getString("statuspref", "nodata");
        if (sttt.equalsIgnoreCase("run")) {
            if (typeLower == null || typeLower.equalsIgnoreCase("") ||
                    typeLower.length() <= 0 || typeLower.equalsIgnoreCase("null")) {
                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_run);
            } else if (typeLower.contains("car")) {

                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.car_rotate_run);

            } else if (typeLower.contains("truck")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .truck_rotate_run);
            } else if (typeLower.contains("bike")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bike_rotate_run);
            } else if (typeLower.contains("tripper")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.trip_rotate_run);

            } else if (typeLower.contains("tempo")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tempo_rotate_run);
            } else if (typeLower.contains("personal")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.personal_play_run);

            } else if (typeLower.contains("van")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .van_rotate_run);

            } else if (typeLower.contains("tractor")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tractor_rotate_run);
            } else if (typeLower.contains("ambulance")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .ambulancetop);

            } else if (typeLower.contains("bus")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bus_rotate_run);
            } else if (typeLower.contains("android")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.car_rotate_run);

            } else if (typeLower.contains("jcb")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .jcb_rotate_run);
            } else if (typeLower.contains("jeep")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.jeep_rotate_run);
            } else {
                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_run);
            }
        } else if (sttt.equalsIgnoreCase("stop")) {
            if (typeLower == null || typeLower.equalsIgnoreCase("") ||
                    typeLower.length() <= 0 || typeLower.equalsIgnoreCase("null")) {

                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_stop);
            } else if (typeLower.contains("car")) {

                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .car_rotate_stop);

            } else if (typeLower.contains("truck")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .truck_rotate_stop);
            } else if (typeLower.contains("bike")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bike_rotate_stop);
            } else if (typeLower.contains("tripper")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .trip_rotate_stop);

            } else if (typeLower.contains("tempo")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tempo_rotate_stop);
            } else if (typeLower.contains("personal")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.personal_play_stop);

            } else if (typeLower.contains("van")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .van_rotate_stop);

            } else if (typeLower.contains("tractor")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tractor_rotate_stop);

            } else if (typeLower.contains("ambulance")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .ambulancetop);

            } else if (typeLower.contains("bus")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bus_rotate_stop);
            } else if (typeLower.contains("android")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .car_rotate_stop);

            } else if (typeLower.contains("jcb")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .jcb_rotate_stop);
            } else if (typeLower.contains("jeep")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .jeep_rotate_stop);
            } else {
                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_stop);
            }
        } else if (sttt.equalsIgnoreCase("idle")) {
            if (typeLower == null || typeLower.equalsIgnoreCase("") ||
                    typeLower.length() <= 0 || typeLower.equalsIgnoreCase("null")) {

                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_idle);
            } else if (typeLower.contains("car")) {

                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .car_rotate_idle);

            } else if (typeLower.contains("truck")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .truck_rotate_idle);
            } else if (typeLower.contains("bike")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bike_rotate_idle);
            } else if (typeLower.contains("tripper")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .trip_rotate_idle);

            } else if (typeLower.contains("tempo")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tempo_rotate_idle);
            } else if (typeLower.contains("personal")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.personal_play_idle);

            } else if (typeLower.contains("van")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .van_rotate_idle);

            } else if (typeLower.contains("tractor")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tractor_rotate_idle);

            } else if (typeLower.contains("ambulance")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .ambulancetop);

            } else if (typeLower.contains("bus")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bus_rotate_idle);
            } else if (typeLower.contains("android")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .car_rotate_idle);
            } else if (typeLower.contains("jcb")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .jcb_rotate_idle);
            } else if (typeLower.contains("jeep")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .jeep_rotate_idle);
            } else {
                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_idle);
            }
        } else {
            if (typeLower == null || typeLower.equalsIgnoreCase("") ||
                    typeLower.length() <= 0 || typeLower.equalsIgnoreCase("null")) {
                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_nodata);
            } else if (typeLower.contains("car")) {

                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .car_rotate_nodata);

            } else if (typeLower.contains("truck")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .truck_rotate_nodata);
            } else if (typeLower.contains("bike")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bike_rotate_nodata);
            } else if (typeLower.contains("tripper")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .trip_rotate_nodata);

            } else if (typeLower.contains("tempo")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tempo_rotate_nodata);
            } else if (typeLower.contains("personal")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.personal_play_nodata);

            } else if (typeLower.contains("van")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .van_rotate_nodata);

            } else if (typeLower.contains("tractor")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .tractor_rotate_nodata);

            } else if (typeLower.contains("ambulance")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .ambulancetop);

            } else if (typeLower.contains("bus")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .bus_rotate_nodata);
            } else if (typeLower.contains("android")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .car_rotate_nodata);
            } else if (typeLower.contains("jcb")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .jcb_rotate_nodata);
            } else if (typeLower.contains("jeep")) {
                hue = BitmapFactory.decodeResource(ctx.getResources(), R.drawable
                        .jeep_rotate_nodata);
            } else {
                hue = BitmapFactory.decodeResource(ctx.getResources()
                        , R.drawable.car_rotate_nodata);
            }
        }
        return hue;
    }


    /**
     * Used on refresh. With exactly one marker, the camera glides over 2 seconds to it at the
     * current zoom, so a zoom the user picked survives each refresh. With several markers the
     * camera is left where it is.
     */
    private void setAllMarkerInOneView22(List<Marker> markerList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markerList.size(); i++) {
            builder.include(markerList.get(i).getPosition());
        }
        float zoom = googleMap1.getCameraPosition().zoom;
        if (markerList.size() == 1) {
            LatLng localLatLng = markerList.get(0).getPosition();
            googleMap1.animateCamera(CameraUpdateFactory.newLatLngZoom
                    (localLatLng, zoom), 2000, null);
        }
    }


    /**
     * Used on the first draw. Centres on the first marker at fixed zoom 17 over 2 seconds; other
     * markers do not affect the view. Errors are only logged.
     */
    private void setAllMarkerInOneView(List<Marker> markerList) {
        try {
            if (markerList.size() > 0) {
                LatLng localLatLng = markerList.get(0).getPosition();
                googleMap1.animateCamera(CameraUpdateFactory.newLatLngZoom(localLatLng, 17), 2000,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every resume rebuilds the map state and starts a new full fetch, even when the view was
     * already on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initilizeMap();
    }

    /**
     * Drops the history and the old map reference so nothing draws until the new map arrives, then
     * requests it from the child map fragment. If that fragment is not found, the exception is
     * only logged and no fetch starts.
     */
    private void initilizeMap() {
        try {
            polyList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            googleMap1 = null;
            if (googleMap1 == null) {
                SupportMapFragment myMAPF = (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.map1);
                myMAPF.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        // The map is stored before setupmap runs, because setupmap and everything
                        // it triggers use googleMap1 directly.
                        googleMap1 = map;
                        setupmap();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the map is ready. Besides enabling indoor maps and zoom buttons, it resets the
     * history and distance, registers this class for map clicks and starts getDashboardDetailTask,
     * which leads to reloadMap and the timer.
     */
    private void setupmap() {
        googleMap1.setIndoorEnabled(true);
        UiSettings uiSettings = googleMap1.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        System.out.println("map initialize=====");
        polyList.clear();
        ttlkm = "0";
        googleMap1.setOnMapClickListener(this);
        new getDashboardDetailTask().execute();
    }

    /**
     * Each tick of the refresh timer starts a new getRefreshDetailTask, whose answer is applied
     * through reloadMap1.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            new getRefreshDetailTask().execute();
        }
    }

    /**
     * Tapping empty map closes an open panel with its animation and brings the map-type spinner
     * back.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        System.out.println("onmap click runnnnnnnnnnnnn");
        if (relativeTolltip.getVisibility() == View.VISIBLE) {
            spinnerMap.setVisibility(View.VISIBLE);
            relativeTolltip.setVisibility(View.GONE);
            relativeTolltip.startAnimation(animCloseTooltip);
        }
    }

    /**
     * Fills the panel for the device whose index is in the marker's title, as set in reloadMap and
     * reloadMap1. A title that is not a number, or an index outside the current deviceList, is
     * caught and only logged. Returning false also lets the map apply its default marker handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        System.out.println("oninfo window clickkkkkkkkkkkkkk");
        String title = marker.getTitle().trim();
        if (deviceList.size() > 0) {
            try {
                // The title is the index, not a device id, so it is valid only against the
                // deviceList that existed when the marker was drawn.
                int i = Integer.parseInt(title);
                ModelClassDeviceList pstMessage = deviceList.get(i);

                String powerLower = pstMessage.getPower().toLowerCase();
                String ignitionLower = pstMessage.getIgnition().toLowerCase();
                String acLower = pstMessage.getAc().toLowerCase();

                boolean gpst = pstMessage.isGps();
                if (gpst) {
                    ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_green, 0, 0);
                } else if (!gpst) {
                    ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.gps_red, 0, 0);
                } else {
                    ttGPSimg.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.mipmap.gps_gray, 0, 0);
                }
                if (acLower.contains("true")) {
                    ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_green, 0, 0);
                } else if (acLower.contains("false")) {
                    ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_red, 0, 0);
                } else {
                    ttACimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ac_gray, 0, 0);
                }
                if (powerLower.contains("true")) {
                    ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.mipmap.pwr_green, 0, 0);
                } else if (powerLower.contains("false")) {
                    ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.pwr_red, 0, 0);
                } else {
                    ttPWRimg.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.mipmap.pwr_gray, 0, 0);
                }
                if (ignitionLower.contains("true")) {
                    ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.mipmap.ing_green, 0, 0);
                } else if (ignitionLower.contains("false")) {
                    ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_red, 0, 0);
                } else {
                    ttIGNimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ing_gray, 0, 0);
                }
                String fuelstr = pstMessage.getFuel().trim();
                double fuelmtr = 0;
                try {
                    fuelmtr = Double.parseDouble(fuelstr);
                    System.out.println(fuelmtr);
                } catch (Exception er) {
                    er.printStackTrace();
                }
                if (fuelmtr > 0.0) {
                    ttFUEL.setText("" + fuelstr + " Ltr");
                    ttFUEL.setVisibility(View.VISIBLE);
                } else {
                    ttFUEL.setVisibility(View.GONE);
                }

                ttSpeed.setText("" + pstMessage.getSpeed());
                String bat = pstMessage.getBattery().trim();
                if (bat.equalsIgnoreCase("0.0")) {
                    ttBaterrys.setText("N/A");
                } else if (bat.equalsIgnoreCase("1.0")) {
                    ttBaterrys.setText("15%");
                } else if (bat.equalsIgnoreCase("2.0")) {
                    ttBaterrys.setText("30%");
                } else if (bat.equalsIgnoreCase("3.0")) {
                    ttBaterrys.setText("40%");
                } else if (bat.equalsIgnoreCase("4.0")) {
                    ttBaterrys.setText("55%");
                } else if (bat.equalsIgnoreCase("5.0")) {
                    ttBaterrys.setText("70%");
                } else if (bat.equalsIgnoreCase("6.0")) {
                    ttBaterrys.setText("98%");
                } else {
                    ttBaterrys.setText("" + bat + "%");
                }
                String holdtt = getTime(pstMessage.getHoldtime().trim());
                txtHoldtimes.setText("" + holdtt);
                txtStoptimes.setText("0.0");
                Calendar cc = Calendar.getInstance();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDateloc = dateFormat.format(cc.getTime());
                getStopTimeTask task = new getStopTimeTask();
                task.execute(pstMessage.getDid().trim(),
                        formattedDateloc);

                tt_v_number.setText("" + pstMessage.getDname());
                tt_time.setText("" + pstMessage.getDdate());
                ttDuration.setText("" + pstMessage.getType());
                ttDistance.setText("" + ttlkm);
                // The address is overwritten only when the field still shows -NA- or a refresh
                // prompt, so an address fetched on demand is kept.
                if (ttLocation != null) {
                    String locstr = ttLocation.getText().toString().trim();
                    if (locstr.contains("-NA-") || locstr.toLowerCase().contains("refresh")) {
                        ttLocation.setText("" + pstMessage.getLocation());
                    }
                }
                spinnerMap.setVisibility(View.GONE);
                if (relativeTolltip.getVisibility() == View.GONE) {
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
     * Turns a millisecond count into days-hours:minutes without padding, dropping seconds. For
     * example, 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving 1-1:1. Text that is not
     * a whole number, such as 12.5 or an empty value, gives 0.0.
     */
    public String getTime(String time) {
        String tt;
        try {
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
            tt = "" + elapsedDays + "-" + elapsedHours + ":" + elapsedMinutes + "";
        } catch (Exception e) {
            tt = "0.0";
        }
        return tt;
    }

    /**
     * Stops the refresh timer, clears the history and releases the wake lock taken in
     * onCreateView. Any failure here is ignored so destruction continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            polyList.clear();
            relativeTolltip.setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            Apputils.releaseWakeLock();
        } catch (Exception e) {
        }
    }


    /**
     * Removes the map1 fragment from the activity's fragment manager when it is found there.
     * Failures, such as no attached activity, are ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {

            Fragment f = (getActivity().getSupportFragmentManager().findFragmentById(R.id.map1));
            if (f != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(f).commit();
        } catch (Exception e) {
        }

    }


    /**
     * Fetches the address for the refresh button and writes it into the TextView given to the
     * constructor. The loading animation runs until the answer arrives.
     */
    public class getDashboardAddress1 extends AsyncTask<String, Integer, String> {
        private TextView tvaddrs;

        public getDashboardAddress1(TextView passedData) {
            tvaddrs = passedData;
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

            try {
                // The answer must be a JSON array, and the text ends up as the location of its
                // last element. A failed request returns empty text, the parse fails and the old
                // address stays.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    String locad = array.getJSONObject(i).getString("location");
                    tvaddrs.setText(locad);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Full fetch started by setupmap for the device in "didpref". The answer is a JSON array of
     * device objects, each turned into a ModelClassDeviceList.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                final String didpref = sharedPrefs.getString("didpref", "");
                String parameter = new String(Apputils.single_did_list);
                parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
                int serverposurl = sharedPrefs.getInt(
                        "serverurl_pref", 1);
                String parametersurl = new String("http://server1.tracking.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.tracking.example/");
                } else {
                    parametersurl = new String("http://server1.tracking.example/");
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
            // deviceList is cleared before parsing. A failed parse therefore leaves it empty, or
            // holding only the objects read before the error.
            deviceList.clear();
            try {
                String kmdt = "";
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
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
                    // Odometer and fuel fall back to 0 when missing. Any other missing key,
                    // including the boolean gps, throws JSONException and ends the whole parse.
                    try {
                        pstMessage.setOdometer(jo.getString("odometer"));
                    } catch (Exception e) {
                        pstMessage.setOdometer("0");
                    }
                    pstMessage.setBattery(jo.getString("Battery"));
                    pstMessage.setHoldtime(jo.getString("holdtime"));
                    try {
                        pstMessage.setFuel(jo.getString("fuel"));
                    } catch (Exception e) {
                        pstMessage.setFuel("0");
                    }
                    pstMessage.setGps(jo.getBoolean("gps"));
                    // kmdt ends up as the ddate of the last object, and getKMDetailTask uses it to
                    // choose the day.
                    kmdt = jo.getString("ddate");
                    deviceList.add(pstMessage);
                }
                System.out.println("device list=-=" + deviceList.size());
                // The km request starts before reloadMap but finishes later, so the first panel
                // shows the earlier ttlkm.
                new getKMDetailTask().execute(kmdt);
                reloadMap();

            } catch (JSONException e) {
                e.printStackTrace();
                // the refresh still runs, so a later answer draws the map
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, 10000, 20000);
            }

        }
    }


    /**
     * Asks for the day's total distance of the device in "didpref". The first ten characters of
     * the given date, the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss value, serve as both start and
     * end.
     */
    public class getKMDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                // An empty or shorter date throws inside the try. The request is then skipped, the
                // empty result fails to parse and ttlkm stays 0.
                String s = params[0].trim().substring(0, 10);
                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                final String didpref = sharedPrefs.getString("didpref", "");
                String parameter = new String(Apputils.totalkm_list);
                parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
                parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(s));
                parameter = parameter.replaceAll("<edt>", URLEncoder.encode(s));
                int serverposurl = sharedPrefs.getInt(
                        "serverurl_pref", 1);
                String parametersurl = new String("http://server1.tracking.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.tracking.example/");
                } else {
                    parametersurl = new String("http://server1.tracking.example/");
                }
                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("on post map not nulllllllllllll");
            // ttlkm is reset before parsing, so a failed request shows 0; with several objects,
            // the last todaytotalkm is kept. Only the field changes here, and the panel picks it
            // up on its next fill.
            ttlkm = "0";
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);

                    ttlkm = jo.getString("todaytotalkm");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Timer-driven fetch with the same URL and parsing as getDashboardDetailTask, but its answer
     * goes through reloadMap1. A parse failure just skips this tick, and the running timer tries
     * again 20 seconds later.
     */
    public class getRefreshDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);
                final String didpref = sharedPrefs.getString("didpref", "");
                String parameter = new String(Apputils.single_did_list);
                parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didpref));
                int serverposurl = sharedPrefs.getInt(
                        "serverurl_pref", 1);
                String parametersurl = new String("http://server1.tracking.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.tracking.example/");
                } else {
                    parametersurl = new String("http://server1.tracking.example/");
                }
                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("on post map not nulllllllllllll");
            // The list is cleared before parsing, so marker titles from the previous draw may
            // point at changed entries until reloadMap1 redraws them.
            deviceList.clear();
            try {
                String kmdt = "";
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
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
                    try {
                        pstMessage.setOdometer(jo.getString("odometer"));
                    } catch (Exception e) {
                        pstMessage.setOdometer("0");
                    }
                    pstMessage.setBattery(jo.getString("Battery"));
                    pstMessage.setHoldtime(jo.getString("holdtime"));
                    try {
                        pstMessage.setFuel(jo.getString("fuel"));
                    } catch (Exception e) {
                        pstMessage.setFuel("0");
                    }
                    pstMessage.setGps(jo.getBoolean("gps"));
                    kmdt = jo.getString("ddate");
                    deviceList.add(pstMessage);
                }
                System.out.println("device list=-=" + deviceList.size());
                new getKMDetailTask().execute(kmdt);
                reloadMap1();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Takes a device id and a yyyy-MM-dd date, requests that day's stoppage for the device and
     * writes TotalStoppageTime, formatted by getTime, into txtStoptimes.
     */
    public class getStopTimeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                // Every caller passes a date that is already ten characters long, so substring
                // keeps it whole.
                String s = params[1].trim().substring(0, 10);

                String parameter = new String(Apputils.stopage_time_did1);
                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);

                parameter = parameter.replaceAll("<dd>", URLEncoder.encode(params[0].trim()));
                parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(s));
                parameter = parameter.replaceAll("<edt>", URLEncoder.encode(s));
                int serverposurl = sharedPrefs.getInt(
                        "serverurl_pref", 1);
                // As in the other requests, only a server position of 2 selects the second host.
                String parametersurl = new String("http://server1.tracking.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.tracking.example/");
                }
                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("result==" + result);
            try {
                JSONArray array = new JSONArray(result);

                // When several objects arrive, each overwrites the text, so the last wins. A
                // failed request leaves the 0.0 that the caller set.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    String ttltime = jo.getString("TotalStoppageTime");

                    if (txtStoptimes != null) {
                        try {
                            String holdtt = getTime(ttltime.trim());
                            txtStoptimes.setText("" + holdtt);
                            System.out.println("holdtt==" + holdtt);
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
