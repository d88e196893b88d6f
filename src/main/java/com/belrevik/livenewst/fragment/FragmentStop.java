/*
 * Shows the stopped vehicles fetched from a server as a filterable list. Each row can open
 * tracking for its vehicle, share its details as text, refresh its address, or attach a photo of
 * the vehicle. onCreateView builds the views and starts getDashboardDetailTask. That task's
 * onPostExecute parses the JSON into deviceList and builds DashboardDetaiAdapter, whose
 * RecordFilter is driven by the search box. The fields adapter, imgnm and imagecarupload are
 * shared between the row dialogs and onActivityResult, so an image pick must follow a click on the
 * upload button in a row's dialog. Photos are stored as PNG files under LIVETRACK/DownloadImages
 * on external storage, with one file per cleaned device name.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStop extends BaseFragment {


    private View rootView;
    /**
     * Taken from HomeActivity.contMain rather than the fragment's own context. It is used for
     * dialogs and preferences, and it is cast to FragmentActivity when navigating.
     */
    private Context contfrggrech;
    private EditText edDD;
    private ListView lvDD;
    private ProgressBar pb_status;
    private ImageView imgAnimation;
    private Animation anim;
    /**
     * The single list filled by each load. It is passed to the adapter as both the shown list and
     * the backup list, so the two start as the same object.
     */
    private List<ModelClassDeviceList> deviceList = new ArrayList<>();
    /**
     * Stays null until the first load finishes. The text watcher and onActivityResult dereference
     * it.
     */
    private DashboardDetaiAdapter adapter;
    /**
     * Shown as non-cancelable by both tasks in onPreExecute and dismissed in their onPostExecute.
     */
    private CustomProgressDialog pdDetail;

    /**
     * Request code sent with the image chooser and matched again in onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 1;

    /**
     * Preview inside the most recently opened upload dialog. onActivityResult redraws it after a
     * pick.
     */
    private ImageView imagecarupload;
    /**
     * File name set when upload is clicked and read back in onActivityResult. A device name "MH-12
     * AB.1234 (x)" loses its spaces, dashes, dots and brackets and becomes "MH12AB1234x.png".
     */
    private String imgnm = "";

    private String TAG = "FragmentStop";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dashboard_detail, container, false);
        contfrggrech = HomeActivity.contMain;
        // Records this screen's position in the shared static Apputils state.
        Apputils.pagepos = 2;
        pdDetail = new CustomProgressDialog(contfrggrech);
        HomeActivity.textViewToolBarTitle.setText("Stop");
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        edDD = (EditText) rootView.findViewById(R.id.edDD);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);
        // The search box stays hidden until a load finishes and onPostExecute shows it. Typing,
        // which calls adapter.getFilter(), therefore only becomes possible once the adapter
        // exists.
        edDD.setVisibility(View.GONE);

        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

        /////////////*****************network connection*****************////////////////
        ConnectivityManager cm = (ConnectivityManager) contfrggrech.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(contfrggrech);
        }
        /////////////*****************network connection*****************////////////////
        anim = AnimationUtils.loadAnimation(contfrggrech, R.anim.dashboard_loading);
        // AsyncTask.execute runs the fetch on a background thread. The list is then filled on the
        // main thread in onPostExecute.
        new getDashboardDetailTask().execute();

        edDD.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs asynchronously. The adapter swaps in its new shown list in
                // publishResults, not here.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Apputils.pageposfromback = 11;

                // The item is read from the adapter, so the position refers to the current
                // filtered list, not to deviceList.
                ModelClassDeviceList vmpMessage = (ModelClassDeviceList) lvDD.getAdapter().getItem(position);
                System.out.println(vmpMessage.getDname().trim());
                String vehicleID = vmpMessage.getDid().trim();

                // The vehicle id and a "stop" status go into the default preferences. commit()
                // writes them synchronously before the fragment transaction below starts.
                SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                editor22.putString("didpref", vehicleID);
                editor22.putString("statuspref", "stop");
                editor22.commit();

                // Clearing the text fires the watcher, which resets the filter back to the full
                // backup list.
                edDD.setText("");
                FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
                // Swaps content_frame to the shared tracking fragment instance held by
                // HomeActivity.
                ft.replace(R.id.content_frame, HomeActivity.fragmenttrackingsingle);
                ft.commit();
            }
        });

        // File.mkdir creates only the last folder level, so LIVETRACK has to be made before
        // DownloadImages. If a folder already exists, mkdir returns false and nothing changes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
            File bonrixNewFolder = new File(extStorageDirectoryMain + "/LIVETRACK");
            bonrixNewFolder.mkdir();

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/LIVETRACK";
            File myNewFolder = new File(extStorageDirectory + "/DownloadImages");
            myNewFolder.mkdir();
        }

        return rootView;
    }

    /**
     * Binds vehicle rows and filters them by name. dashboardDetailItems is what is shown;
     * dashboardDetailItems22 is the unfiltered list that every filter pass reads from.
     */
    public class DashboardDetaiAdapter extends BaseAdapter {

        Context context;

        List<ModelClassDeviceList> dashboardDetailItems;
        List<ModelClassDeviceList> dashboardDetailItems22;
        LayoutInflater inflater;
        private Filter fRecords;

        public DashboardDetaiAdapter(Context context,
                                     List<ModelClassDeviceList> dashboardDetailItems,
                                     List<ModelClassDeviceList> dashboardDetailItems22) {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            this.dashboardDetailItems22 = dashboardDetailItems22;//backup jo filter nathi thayu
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
            // The id is just the position in the current, possibly filtered, list.
            return position;
        }

        /**
         * The filter is created on first use and reused afterwards.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. Listeners, date
            // parsing and bitmap decoding are therefore redone each time a row is drawn.
            convertView = inflater.inflate(R.layout.lay_vehicle_detail, null);

            ImageView imgVehicle = (ImageView) convertView.findViewById(R.id.imgVehicle);

            TextView txtV_No = (TextView) convertView.findViewById(R.id.txtV_No);
            TextView txtV_speed = (TextView) convertView.findViewById(R.id.txtV_speed);
            TextView txt_Date = (TextView) convertView.findViewById(R.id.txt_Date);
            final TextView txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);
            ImageView imgaddrefresh = (ImageView) convertView.findViewById(R.id.imgaddrefresh);

            ImageView imgGPS = (ImageView) convertView.findViewById(R.id.imgGPS);
            ImageView imgPWR = (ImageView) convertView.findViewById(R.id.imgPWR);
            ImageView imgAC = (ImageView) convertView.findViewById(R.id.imgAC);
            ImageView imgIGN = (ImageView) convertView.findViewById(R.id.imgIGN);
            ImageView imgaddshare = (ImageView) convertView.findViewById(R.id.imgaddshare);

            final ModelClassDeviceList vmpMessage = dashboardDetailItems.get(position);

            // The type, power, ignition and ac getters must return non-null strings, or
            // toLowerCase throws while the row is drawn.
            String type = vmpMessage.getType().toLowerCase();
            String PWR = vmpMessage.getPower().toLowerCase();
            String IGN = vmpMessage.getIgnition().toLowerCase();
            String AC = vmpMessage.getAc().toLowerCase();
            boolean gps = vmpMessage.isGps();
            String locc = vmpMessage.getLocation();

            txtV_No.setText("" + vmpMessage.getDname());
            txtLocation.setText(locc);

            String spd = vmpMessage.getSpeed().trim();
            txtV_speed.setText(spd + " km/h");

            // replace removes every ".0" in the text before parsing. The 24-hour "yyyy-MM-dd
            // HH:mm:ss" form is then shown as day, month name, year and 12-hour time with AM/PM.
            // If parsing fails, the cleaned raw text is shown instead.
            String ddtt = vmpMessage.getDdate().replace(".0", "").trim();
            try {
                DateFormat dateFormatdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat dateFormatdt22 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
                Date currDate = dateFormatdt.parse(ddtt);
                String formattedDateloc = dateFormatdt22.format(currDate);

                txt_Date.setText("" + formattedDateloc);
            } catch (Exception e) {
                txt_Date.setText("" + ddtt);
            }

            imgaddshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shared text has five lines in this order: name, date, speed, lat/long,
                    // address. It uses the raw ddate value, not the reformatted date shown in the
                    // row.
                    String straddr = "Address=" + vmpMessage.getLocation().toString();
                    String strdnm = "DeviceName=" + vmpMessage.getDname().toString();
                    String strdtt = "Date=" + vmpMessage.getDdate().toString();

                    String strspd = "Speed=" + vmpMessage.getSpeed().trim().toString() + " km/h";
                    String strlng = "LatLong=" + vmpMessage.getLatlang().toString();

                    String fnlstr = strdnm + "\n" + strdtt + "\n" + strspd + "\n" + strlng + "\n" + straddr;
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, fnlstr);
                        sendIntent.setType("text/plain");
                        // The chooser lets the user pick the target app. Any exception from
                        // launching it is only printed.
                        startActivity(Intent.createChooser(sendIntent, "Choose Application"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            imgaddrefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A location of "N/A", in any letter case and ignoring surrounding spaces, is
                    // resolved on the device from lat/long. Any other value is refreshed from the
                    // server.
                    if (vmpMessage.getLocation().trim().equalsIgnoreCase("N/A")) {

                        try {
                            String LatLong = vmpMessage.getLatlang().trim();

                            if (LatLong.contains(",")) {
                                // The text is split at the last comma, so "23.02, 72.57" gives
                                // "23.02" and "72.57". Non-numeric parts make parseDouble throw,
                                // which the catch below absorbs. Text with no comma does nothing.
                                String Latitude = LatLong.substring(0, LatLong.lastIndexOf(",")).trim();
                                String Longitute = LatLong.substring(LatLong.lastIndexOf(",") + 1, LatLong.length()).trim();

                                double lati = Double.parseDouble(Latitude);
                                double longi = Double.parseDouble(Longitute);

                                // the geocoder is asked off the main thread and its answer shown in the row
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... params) {
                                        // lati and longi are effectively final, so the anonymous
                                        // task can capture them.
                                        return getCompleteAddressString(lati, longi);
                                    }

                                    @Override
                                    protected void onPostExecute(String found) {
                                        // The result is written back into the model so later
                                        // redraws of this row show it. The result is "" or "N/A"
                                        // when nothing was found.
                                        vmpMessage.setLocation(found);
                                        txtLocation.setText(found);
                                    }
                                }.execute();
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    } else {
                        String didadd = vmpMessage.getDid().trim();
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                        // The <dd> placeholder in the Apputils template is replaced with the
                        // URL-encoded device id.
                        String parameter = new String(Apputils.single_didaddress_list);
                        parameter = parameter.replaceAll("<dd>", URLEncoder.encode(didadd));

                        // A stored value of 2 selects the second base URL. Any other value,
                        // including the default 1, keeps the first.
                        int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                        String parametersurl = new String("http://server1.example/");

                        if (serverposurl == 2) {
                            parametersurl = new String("http://server2.example/");
                        }
                        System.out.println(parametersurl + parameter);
                        try {
                            // The row's TextView is handed to the task so the server's answer
                            // lands in this row.
                            new getDashboardAddress(txtLocation).execute(parametersurl + parameter);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                    }


                }
            });

            // isGps true shows the green icon and false shows the red one.
            if (gps == true) {
                imgGPS.setImageResource(R.mipmap.gps_green);
            } else if (gps == false) {
                imgGPS.setImageResource(R.mipmap.gps_red);
            } else {

                imgGPS.setImageResource(R.mipmap.gps_gray);
            }

            Log.e(TAG, "acLower  " + AC + "  " + vmpMessage.getDname());

            // The flags are strings compared after lowercasing, so "True" counts as true. "true"
            // is checked before "false". A value containing neither, such as "", shows the gray
            // icon.
            if (AC.contains("true")) {
                imgAC.setImageResource(R.mipmap.ac_green);

            } else if (AC.contains("false")) {
                imgAC.setImageResource(R.mipmap.ac_red);
            } else {
                imgAC.setImageResource(R.mipmap.ac_gray);
            }

            if (PWR.contains("true")) {
                imgPWR.setImageResource(R.mipmap.pwr_green);
            } else if (PWR.contains("false")) {
                imgPWR.setImageResource(R.mipmap.pwr_red);
            } else {
                imgPWR.setImageResource(R.mipmap.pwr_gray);
            }

            if (IGN.contains("true")) {
                imgIGN.setImageResource(R.mipmap.ing_green);
            } else if (IGN.contains("false")) {
                imgIGN.setImageResource(R.mipmap.ing_red);
            } else {
                imgIGN.setImageResource(R.mipmap.ing_gray);
            }

            // This cleaning rule is repeated when the dialog opens and when upload is clicked. All
            // three must stay identical, or a saved photo will not be found again.
            String dvnm = vmpMessage.getDname().replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "").trim();

            // The list is non-empty only when a file with exactly this name exists in the folder.
            final List<String> listimgnm = listValidFiles(dvnm + ".png");

            if (listimgnm.size() > 0) {

                // decodeFile loads the full image for every row draw and returns null if the file
                // cannot be decoded.
                Bitmap bmp = BitmapFactory.decodeFile("" + Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages/" + dvnm + ".png");
                imgVehicle.setImageBitmap(bmp);
            } else {

                // The first matching keyword wins. A type "tempo truck" matches "truck" before
                // "tempo" and gets truck_stop. Types that match nothing fall through to car_stop.
                if (type.contains("car")) {

                    imgVehicle.setImageResource(R.drawable.car_stop);
                } else if (type.contains("truck")) {
                    imgVehicle.setImageResource(R.drawable.truck_stop);

                } else if (type.contains("bike")) {
                    imgVehicle.setImageResource(R.drawable.bike_stop);

                } else if (type.contains("tripper")) {
                    imgVehicle.setImageResource(R.drawable.trailor_stop);
                } else if (type.contains("tempo")) {
                    imgVehicle.setImageResource(R.drawable.tempo_stop);
                } else if (type.contains("personal")) {
                    imgVehicle.setImageResource(R.drawable.personal_tracker_stop);
                } else if (type.contains("van")) {
                    imgVehicle.setImageResource(R.drawable.car_stop);
                } else if (type.contains("tractor")) {
                    imgVehicle.setImageResource(R.drawable.trackter);
                } else if (type.contains("ambulance")) {
                    imgVehicle.setImageResource(R.drawable.ambulance);

                } else if (type.contains("bus")) {
                    imgVehicle.setImageResource(R.drawable.bus_stop);

                } else if (type.contains("android")) {
                    imgVehicle.setImageResource(R.drawable.car_stop);
                } else if (type.contains("jcb")) {
                    imgVehicle.setImageResource(R.drawable.construction_vehicle_stop);

                } else if (type.contains("jeep")) {
                    imgVehicle.setImageResource(R.drawable.car_stop);
                } else {
                    imgVehicle.setImageResource(R.drawable.car_stop);
                }
            }

            imgVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens a full-screen, untitled dialog. Its preview is stored in the field
                    // imagecarupload so onActivityResult can update it after a pick.
                    final Dialog dialog2 = new Dialog(contfrggrech);
                    dialog2.getWindow();
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog2.setContentView(R.layout.uploadimage);
                    dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    imagecarupload = (ImageView) dialog2.findViewById(R.id.imagecarupload);
                    Button buttonupload = (Button) dialog2.findViewById(R.id.buttonupload);
                    Button buttoncancel = (Button) dialog2.findViewById(R.id.buttoncancel);

                    String dvnm = vmpMessage.getDname().replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "").trim();

                    final List<String> listimgnm = listValidFiles(dvnm + ".png");

                    if (listimgnm.size() > 0) {
                        Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages/" + dvnm + ".png");
                        imagecarupload.setImageBitmap(bmp);
                    } else {
                        imagecarupload.setImageResource(R.drawable.noimage);
                    }

                    buttonupload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // imgnm is fixed at this click, so the next result delivered to
                            // onActivityResult is saved under this vehicle's name.
                            imgnm = vmpMessage.getDname();
                            imgnm = imgnm.replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "").trim() + ".png";

                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Starting the chooser from the fragment sends the result back to this
                            // fragment's onActivityResult with request code 1.
                            startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE_REQUEST);
                        }
                    });

                    buttoncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });

                    dialog2.show();
                }
            });
            return convertView;
        }

        /**
         * performFiltering runs on a worker thread and only reads the backup list. publishResults
         * then replaces the shown list on the main thread.
         */
        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);

                // An empty constraint returns the backup list object itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    System.out.println("---------No need for filter--------");

                    List<ModelClassDeviceList> fRecords = dashboardDetailItems22;
                    results.values = fRecords;
                    results.count = fRecords.size();

                } else {

                    List<ModelClassDeviceList> fRecords = new ArrayList<>();
                    for (ModelClassDeviceList s : dashboardDetailItems22) {
                        // A case-insensitive substring match on the device name. For example, "ab"
                        // matches "MH12AB1234".
                        if (s.getDname().toUpperCase().contains(constraint.toString().toUpperCase()))
                            fRecords.add(s);
                    }
                    results.values = fRecords;
                    results.count = fRecords.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Both branches assign the results and refresh, so zero matches shows an empty
                // list.
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
                    notifyDataSetChanged();
                }

            }

        }

    }


    /**
     * Fetches the stopped-vehicle list for the stored manager id and rebuilds the list and adapter
     * from the JSON array.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... params) {
            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager
                        .getDefaultSharedPreferences(contfrggrech);


                String mid = sharedPrefs.getString("managerid", "");
                String parameter = new String(Apputils.stop_car_list);
                // URLEncoder turns "$" and "\" into %24 and %5C. As a result, replaceAll never
                // sees its special replacement characters in the encoded value.
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server1.example/");

                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.example/");
                }
                System.out.println(parametersurl + parameter);

                grptext = CustomHttpClient
                        .executeHttpGet(parametersurl + parameter);


            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any failure the result is "", which makes the JSONArray parse fail in
            // onPostExecute.
            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Both the animated image and the progress bar or dialog are shown while the request
            // runs.
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();

            // Showing the dialog is wrapped in try/catch so a failure there does not stop the
            // load.
            try {
                pb_status.setVisibility(View.VISIBLE);
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread. The loading indicators are cleared before the
            // JSON is parsed.
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                edDD.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list is cleared first so a reload does not append to old rows. Because the old
            // adapter holds this same object, its lists empty too.
            deviceList.clear();

            try {
                // getString throws on any missing key, which ends the loop. Rows added before that
                // error stay in deviceList and are shown by the catch path.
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
                    pstMessage.setBattery(jo.getString("Battery"));
                    pstMessage.setHoldtime(jo.getString("holdtime"));
                    // org.json getBoolean accepts a JSON boolean or the strings "true" and
                    // "false".
                    pstMessage.setGps(jo.getBoolean("gps"));
                    deviceList.add(pstMessage);
                }
                // The same list object is passed as both the shown list and the backup.
                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList,
                        deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();

                // The adapter is still built on a parse error, so the list and the filter work
                // with whatever rows were parsed before the error.
                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList,
                        deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }


        }
    }

    /**
     * Asks the Geocoder for one address and joins its lines, with each line followed by a newline.
     * A null list gives "". An empty list makes get(0) throw, and that exception, like any other,
     * gives "N/A".
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();

            }
        } catch (Exception e) {
            strAdd = "N/A";
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Fetches one device's address from the server and writes it into the TextView of the row that
     * asked.
     */
    public class getDashboardAddress extends AsyncTask<String, Integer, String> {
        private TextView tvaddrs;

        public getDashboardAddress(TextView passedData) {
            tvaddrs = passedData;
        }

        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                grptext = CustomHttpClient
                        .executeHttpGet(params[0]);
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                edDD.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Each array element overwrites the text, so the last location wins. Unlike the
                // geocoder path, the model is not updated, and a parse failure leaves the text
                // unchanged.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);

                    String locad = jo.getString("location");
                    tvaddrs.setText(locad);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                // An IOException from loading the picked image skips the save entirely through the
                // outer catch.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(contfrggrech.getContentResolver(), uri);

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/LIVETRACK/DownloadImages");
                myDir.mkdirs();
                // Uses the name fixed by the last upload click. Any existing file with that name
                // is deleted and rewritten.
                String fname = imgnm;
                File file = new File(myDir, fname);
                if (file.exists()) {
                    file.delete();
                }
                try {

                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value of 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // imagecarupload is null until a row's dialog has been opened.
                if (imagecarupload != null) {

                    imagecarupload.setImageResource(R.drawable.noimage);

                    Bitmap bmp = BitmapFactory.decodeFile("" + Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages/" + fname);
                    imagecarupload.setImageBitmap(bmp);
                }

                // Redraws the rows so the thumbnail reloads from the new file. adapter is set here
                // because a row had to exist to open the dialog.
                adapter.notifyDataSetChanged();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a list holding filename if that exact file exists in LIVETRACK/DownloadImages, and
     * an empty list otherwise. It also creates the folders the same way onCreateView does.
     */
    private List<String> listValidFiles(final String filename) {
        final List<String> filelis = new ArrayList<>();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
            File bonrixNewFolder = new File(extStorageDirectoryMain + "/LIVETRACK");
            bonrixNewFolder.mkdir();

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/LIVETRACK";
            File myNewFolder = new File(extStorageDirectory + "/DownloadImages");
            myNewFolder.mkdir();

            // The filter collects matching names itself; the returned array is not used
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages");
            dir.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // The match is exact and case-sensitive. Names are unique within a folder, so
                    // the list holds at most one entry.
                    if (name.equals(filename)) {
                        filelis.add(name);
                        System.out.println("name=========" + name);
                    }
                    return false;
                }

            });
        }

        return filelis;
    }
}
