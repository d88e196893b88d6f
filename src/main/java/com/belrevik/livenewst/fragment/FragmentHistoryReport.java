/*
 * Shows a history report for one device over a chosen date range. The user picks from and to
 * dates, an interval on a seek bar and a device from a spinner; the apply button checks these and
 * builds a GET URL from a template in Apputils. The device list is shared through
 * Apputils.alldevicelist, and AsyncTaskDevice downloads it only when that list is empty.
 * getDashboardDetailTask downloads the report JSON, fills deviceList and hands it to
 * DashboardDetaiAdapter, whose rows start with placeholder address text. Clicking a row's location
 * area looks up that address in the background, first on the server and then through the platform
 * Geocoder.
 */
package com.belrevik.livenewst.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.adapter.CustomAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.api.ReverseGeocode;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.model.ModelClassHistory;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHistoryReport extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Shown while the report download runs and dismissed in getDashboardDetailTask.onPostExecute.
     */
    private CustomProgressDialog pdDetail;
    protected ListView lvVehiclerpt;
    private View rootView;
    private TextView txtSpeedX;
    private ImageView imgAnimation;
    private Context contfrggrech;
    private Button btndtapply;
    private EditText edtfrmdt, edttodt;
    private ListView lvDD;
    private DashboardDetaiAdapter adapter;
    /**
     * Backing list for the report rows. It is cleared and refilled in place on each download, and
     * the adapter holds this same list object.
     */
    private List<ModelClassHistory> deviceList = new ArrayList<ModelClassHistory>();
    /**
     * The from date as the date picker uses it: the month is zero based (0 is January) and the day
     * is one based.
     */
    private int mYear, mMonth, mDay;
    /**
     * The to date, in the same zero based month and one based day form as the from date.
     */
    private int mYear1, mMonth1, mDay1;
    private Spinner spindevice;
    /**
     * Device id taken from the spinner at the last apply. Row clicks read it too, so address
     * lookups use the device whose report is on screen.
     */
    private String devidsel = "";
    private ProgressBar pb_status;
    /**
     * Two-digit day strings indexed by day minus one, so day 7 maps to "07".
     */
    private String[] arrDay = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    /**
     * Indexed directly by the zero based picker month, so month 0 gives "01".
     */
    private String[] arrMonth = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView points it at
     * the newly inflated view.
     */
    private static SeekBar seekBar;
    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            mYear = selectedYear;
            mMonth = selectedMonth;
            mDay = selectedDay;
            if (edtfrmdt != null) {
                // Builds yyyy-MM-dd, the shape the apply handler parses: month index 2 and day 5
                // produce "-03-05" after the year.
                edtfrmdt.setText(new StringBuilder()
                        .append(mYear).append("-").append(arrMonth[mMonth])
                        .append("-").append(arrDay[mDay - 1]));
            }
        }
    };
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            mYear1 = selectedYear;
            mMonth1 = selectedMonth;
            mDay1 = selectedDay;
            if (edttodt != null) {
                // Set separately from the from field, so the order of the two dates is only
                // checked when apply is pressed.
                edttodt.setText(new StringBuilder()
                        .append(mYear1).append("-").append(arrMonth[mMonth1])
                        .append("-").append(arrDay[mDay1 - 1]));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_history, container, false);
        // The context comes from a static field on HomeActivity, and every dialog, toast and
        // preference lookup here uses it.
        contfrggrech = HomeActivity.contMain;
        Apputils.pagepos = 7;
        pdDetail = new CustomProgressDialog(contfrggrech);

        HomeActivity.textViewToolBarTitle.setText("History Report");

        edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        btndtapply = (Button) rootView.findViewById(R.id.btndtapply);
        spindevice = (Spinner) rootView.findViewById(R.id.spindevice);
        lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
        lvDD.setTextFilterEnabled(true);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

        seekBar = (SeekBar) rootView.findViewById(R.id.speed);
        txtSpeedX = (TextView) rootView.findViewById(R.id.txtSpeedX);
        seekBar.setOnSeekBarChangeListener(this);
        // Starting progress is 1, so the label reads "1 Hour" and apply sends 60 unless the user
        // moves the bar.
        seekBar.setProgress(1);
        int seekpos = seekBar.getProgress();
        // Progress 0, 1 and 2 map to 30 minutes, 1 hour and 2 hours, and any other value falls
        // back to 30 minutes. The same mapping is repeated in onStopTrackingTouch and in the apply
        // handler, so all three must be changed together.
        if (seekpos == 0) {
            txtSpeedX.setText("30 Minute");
        } else if (seekpos == 1) {
            txtSpeedX.setText("1 Hour");
        } else if (seekpos == 2) {
            txtSpeedX.setText("2 Hour");
        } else {
            txtSpeedX.setText("30 Minute");
        }

        // Both fields default to today in yyyy-MM-dd, and the picker values come from the same
        // Calendar, so both dialogs first open on today.
        Calendar cc = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDateloc = dateFormat.format(cc.getTime());
        mYear = cc.get(Calendar.YEAR);
        mMonth = cc.get(Calendar.MONTH);
        mDay = cc.get(Calendar.DATE);

        mYear1 = cc.get(Calendar.YEAR);
        mMonth1 = cc.get(Calendar.MONTH);
        mDay1 = cc.get(Calendar.DATE);

        edtfrmdt.setText(formattedDateloc);
        edttodt.setText(formattedDateloc);

        // With no active or connecting network a dialog is shown, but setup continues and the
        // device request below still starts.
        ConnectivityManager cm = (ConnectivityManager) contfrggrech.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(contfrggrech);
        }
        // The device list is kept in Apputils after this fragment is gone, so it is downloaded
        // only while empty; later visits feed the existing list straight into the spinner.
        if (Apputils.alldevicelist.size() <= 0) {
            AsyncTaskDevice runnerdevice = new AsyncTaskDevice();
            runnerdevice.execute("");
        } else {
            CustomAdapter adapter = new CustomAdapter(contfrggrech, R.layout.spinnersimple, Apputils.alldevicelist);
            spindevice.setAdapter(adapter);
        }

        edtfrmdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the last chosen from date, which the listener then writes back.
                new DatePickerDialog(contfrggrech, datePickerListener, mYear, mMonth, mDay).show();
            }
        });
        edttodt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(contfrggrech, datePickerListener1, mYear1, mMonth1, mDay1).show();
            }
        });
        btndtapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The seek position becomes the minutes value sent as <min>: 0 gives "30", 1
                    // gives "60" and 2 gives "120".
                    int seekpos = seekBar.getProgress();
                    String spdlmt = "30";
                    if (seekpos == 0) {
                        spdlmt = "30";
                    } else if (seekpos == 1) {
                        spdlmt = "60";
                    } else if (seekpos == 2) {
                        spdlmt = "120";
                    } else {
                        spdlmt = "30";
                    }
                    // Every branch above sets a value of at least two characters, so this check
                    // only matters if the mapping is changed.
                    if (spdlmt.length() <= 1) {
                        spdlmt = "30";
                    }

                    // Without downloaded devices the spinner is empty, so the request stops here
                    // with a prompt.
                    if (Apputils.alldevicelist.size() <= 0) {
                        Toast.makeText(contfrggrech, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    devidsel = "";
                    // The spinner position indexes Apputils.alldevicelist directly. This holds
                    // because both setAdapter calls build the spinner adapter from that same list.
                    int posi = spindevice.getSelectedItemPosition();
                    devidsel = "" + Apputils.alldevicelist.get(posi).getDid();

                    if (devidsel.length() <= 0) {
                        Toast.makeText(contfrggrech, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Today is formatted and then parsed back, so currDate is midnight and
                    // compares cleanly with the field dates, which also have no time part.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cc = Calendar.getInstance();
                    String formattedDateloc = dateFormat.format(cc.getTime());
                    Date currDate = dateFormat.parse(formattedDateloc);
                    String dt1 = edtfrmdt.getText().toString().trim();
                    String dt2 = edttodt.getText().toString().trim();
                    // A field that does not match yyyy-MM-dd makes parse throw, and the catch
                    // below shows "Invalid Date."
                    Date oldDate = dateFormat.parse(dt1);
                    Date oldDate22 = dateFormat.parse(dt2);
                    // Both dates must be today or earlier; a future date in either field ends the
                    // request.
                    if ((oldDate.before(currDate) || oldDate.equals(currDate)) && (oldDate22.before(currDate) || oldDate22.equals(currDate))) {

                    } else {
                        Toast.makeText(contfrggrech, "Date should not be greater then Current Date.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // From must not be after To; equal dates are allowed.
                    if ((oldDate.before(oldDate22)) || oldDate.equals(oldDate22)) {

                    } else {
                        Toast.makeText(contfrggrech, "From Date should be less then To Date.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Whole days between the two dates: consecutive dates give 1 and pass, while a
                    // span of two days gives 2 and is refused.
                    long different = oldDate22.getTime() - oldDate.getTime();

                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;
                    long daysInMilli = hoursInMilli * 24;

                    long elapsedDays = different / daysInMilli;
                    if (elapsedDays >= 2) {
                        Toast.makeText(contfrggrech, "Date diffrence not allowed more then 1 Days.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String dtfrom = edtfrmdt.getText().toString().trim();
                    String dtto = edttodt.getText().toString().trim();

                    // The template holds the placeholders <sdt>, <edt>, <did> and <min>, and each
                    // is replaced with its URL-encoded value. URLEncoder escapes '$' and '\', so
                    // the replacement strings carry no group references for replaceAll.
                    String parameter = new String(Apputils.history_report1);
                    parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(dtfrom));
                    parameter = parameter.replaceAll("<edt>", URLEncoder.encode(dtto));
                    parameter = parameter.replaceAll("<did>", URLEncoder.encode(devidsel));
                    parameter = parameter.replaceAll("<min>", URLEncoder.encode(spdlmt));

                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(contfrggrech);
                    // The "serverurl_pref" preference picks the base URL: 2 selects the second
                    // host, and any other value or a missing key (default 1) selects the first.
                    // The row lookup and the device task repeat the same choice.
                    int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                    String parametersurl = new String("http://server1.example/");
                    if (serverposurl == 2) {
                        parametersurl = new String("http://server2.example/");
                    }
                    System.out.println(parametersurl + parameter);
                    // Runs the download off the main thread; the rows are built in
                    // getDashboardDetailTask.onPostExecute.
                    new getDashboardDetailTask().execute(parametersurl + parameter);
                } catch (Exception e) {
                    Toast.makeText(contfrggrech, "Invalid Date.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Permits all operations under the calling thread's StrictMode policy, so network or disk
        // calls made on that thread raise no StrictMode violations.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        return rootView;
    }

    /**
     * Asks the platform Geocoder for at most one address and joins its lines, each followed by a
     * newline. A null result gives an empty string. Any exception gives "Click here to get
     * Location", which still contains "Click", so the row stays open to another click. Here it is
     * called only from the row task's background thread, because the lookup blocks.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex is inclusive, hence the <= bound.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();

            }
        } catch (Exception e) {
            strAdd = "Click here to get Location";
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * The label changes only when a drag ends, not on every progress step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the label is updated here; apply reads the bar's progress itself.
        int seekpos = seekBar.getProgress();
        if (seekpos == 0) {
            txtSpeedX.setText("30 Minute");
        } else if (seekpos == 1) {
            txtSpeedX.setText("1 Hour");
        } else if (seekpos == 2) {
            txtSpeedX.setText("2 Hour");
        } else {
            txtSpeedX.setText("30 Minute");
        }
    }

    /**
     * Binds ModelClassHistory items to rows. It keeps the list it is given by reference, so
     * clearing and refilling deviceList changes what it shows.
     */
    public class DashboardDetaiAdapter extends BaseAdapter {
        Context context;
        List<ModelClassHistory> dashboardDetailItems;
        LayoutInflater inflater;

        public DashboardDetaiAdapter(Context contfrggrech, List<ModelClassHistory> deviceList) {
            this.context = contfrggrech;
            this.dashboardDetailItems = deviceList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // A fresh row is inflated on every call and convertView is ignored, so each row's
            // views and click listener belong to the item at its own position.
            View view = inflater.inflate(R.layout.report_history_listitem, null);
            final TextView textcol1 = (TextView) view.findViewById(R.id.tv_runningValue);
            final TextView textcol5 = (TextView) view.findViewById(R.id.textspeedmax);
            final TextView textcol6 = (TextView) view.findViewById(R.id.textdrivernm);
            final TextView textcol7 = (TextView) view.findViewById(R.id.textcontact);
            final LinearLayout linstloc = (LinearLayout) view.findViewById(R.id.linstloc);
            final ModelClassHistory vmpMessage = dashboardDetailItems.get(position);
            // textcol6 shows the address, which begins as placeholder text and is replaced after a
            // click.
            textcol1.setText("" + vmpMessage.getDate());
            textcol5.setText(vmpMessage.getSpeed() + " KM");
            textcol6.setText("" + vmpMessage.getAddress());
            textcol7.setText("" + vmpMessage.getLocation());
            linstloc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gttxt = vmpMessage.getAddress();
                    System.out.println(gttxt);
                    // Only rows whose address still contains "Click" are looked up. Both the
                    // placeholder set in onPostExecute and the geocoder's failure text match,
                    // while a resolved address stops further requests.
                    if(gttxt.contains("Click")){
                        System.out.println("click start");
                        String stlat=vmpMessage.getLatitute();
                        String stlng=vmpMessage.getLangitude();
                        // the server and the geocoder are asked off the main thread
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                try {
                                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                                    // The template placeholders <dd>, <lt> and <lg> get the device
                                    // id and this row's latitude and longitude.
                                    String parameter = new String(Apputils.single_didaddress_listlatlng);
                                    parameter = parameter.replaceAll("<dd>", URLEncoder.encode(devidsel));
                                    parameter = parameter.replaceAll("<lt>", URLEncoder.encode(stlat));
                                    parameter = parameter.replaceAll("<lg>", URLEncoder.encode(stlng));

                                    int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                                    String parametersurl = new String("http://server1.example/");
                                    if (serverposurl == 2) {
                                        parametersurl = new String("http://server2.example/");
                                    }
                                    System.out.println(parametersurl + parameter);
                                    String loc155 = ReverseGeocode.getFromLocation(parametersurl + parameter);
                                    // When the server replies "N/A" in any letter case, the
                                    // on-device geocoder is tried with the coordinates parsed as
                                    // doubles. A coordinate that is not a number throws, and the
                                    // task returns "N/A".
                                    if (loc155.equalsIgnoreCase("N/A")) {
                                        double lati = Double.parseDouble(stlat);
                                        double longi = Double.parseDouble(stlng);
                                        loc155 = getCompleteAddressString(lati, longi);
                                    }
                                    // Stored on the model, so a later redraw of this row shows the
                                    // address without a new request.
                                    vmpMessage.setAddress(loc155);
                                    return loc155;
                                } catch (Exception e) {
                                    // A failure leaves the model unchanged. The view shows "N/A",
                                    // but a redraw shows the placeholder again and the row can be
                                    // clicked again.
                                    return "N/A";
                                }
                            }

                            @Override
                            protected void onPostExecute(String loc155) {
                                // Writes to the view captured when the row was built; a row
                                // rebuilt in the meantime reads the address from the model
                                // instead.
                                textcol6.setText("" + loc155);
                            }
                        }.execute();
                    }

                }
            });
            return view;
        }
    }

    /**
     * Downloads the devices for the id stored under "managerid", shows a progress dialog while it
     * runs, then rebuilds Apputils.alldevicelist and the spinner.
     */
    private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
        final ProgressDialog progressDialog = new ProgressDialog(contfrggrech, R.style.MyTheme);

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Getting Devices.");
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                String mid = sharedPrefs.getString("managerid", "");
                String parameter = new String(Apputils.getdevice_name_all);
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server1.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.example/");
                }
                System.out.println(parametersurl + parameter);
                // On any failure grptext stays empty; JSON parsing of that empty text then fails
                // in onPostExecute.
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONArray jarray = new JSONArray(result);
                System.out.println("JArray===>" + jarray);
                // The shared list is cleared only when the response has entries, so an empty array
                // keeps whatever devices were there.
                if (jarray.length() > 0) {
                    Apputils.alldevicelist.clear();
                }
                for (int i = 0; i < jarray.length(); i++) {
                    ModelClassDeviceNameAll mcdn = new ModelClassDeviceNameAll();
                    JSONObject jo = jarray.getJSONObject(i);
                    // Each entry needs "dname" and "did"; a missing key throws, and the catch then
                    // clears the whole shared list so no partial list is kept.
                    String dvname = jo.getString("dname").trim();
                    String dvid = jo.getString("did");
                    mcdn.setTick(false);
                    mcdn.setDname(dvname);
                    mcdn.setDid(dvid);
                    Apputils.alldevicelist.add(mcdn);
                }
                CustomAdapter adapter = new CustomAdapter(contfrggrech, R.layout.spinnersimple, Apputils.alldevicelist);
                spindevice.setAdapter(adapter);
                progressDialog.dismiss();
            } catch (Exception e) {
                // The dialog is dismissed on both the success and the failure path.
                Apputils.alldevicelist.clear();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Performs the report GET in the background and does all view work in onPreExecute and
     * onPostExecute on the main thread.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                String parameter = params[0].toString();
                grptext = CustomHttpClient.executeHttpGet(parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Empty on failure, which onPostExecute turns into "Data Not Available" through a JSON
            // parse error.
            return grptext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Looked up here on the main thread before onPostExecute clears and hides it.
            imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
            Animation anim = AnimationUtils.loadAnimation(contfrggrech, R.anim.dashboard_loading);
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            // Failures while showing the progress views are only logged, so the request goes
            // ahead.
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
                pb_status.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared before parsing, and the adapter is rebuilt on both paths, so rows from an
            // earlier request never remain.
            deviceList.clear();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    ModelClassHistory pstMessage = new ModelClassHistory();
                    // Strips "GMT" and every ".0" from the server's date text, then trims, so
                    // "10:20:30.0 GMT" becomes "10:20:30".
                    String dtt = jo.getString("date").replace("GMT", "");
                    dtt = dtt.replace(".0", "").trim();
                    // The placeholder contains "Click", which marks the row for an address lookup
                    // when tapped.
                    pstMessage.setAddress("Click Here To Get Location");
                    pstMessage.setDate(dtt);
                    pstMessage.setLatitute(jo.getString("latitute"));
                    // The keys "latitute", "Langitude", "speed" and "Location" must match this
                    // exact spelling and case; a missing key throws JSONException.
                    pstMessage.setLangitude(jo.getString("Langitude"));
                    pstMessage.setSpeed(jo.getString("speed"));
                    // Adds a space after every "From" in the location text.
                    pstMessage.setLocation(jo.getString("Location").replace("From", "From "));
                    deviceList.add(pstMessage);
                }
                if (deviceList.size() <= 0) {
                    Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();
                }

                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // Rows parsed before the failing entry stay in deviceList and are shown along with
                // the toast.
                e.printStackTrace();
                Toast.makeText(contfrggrech, "Data Not Available", Toast.LENGTH_LONG).show();
                adapter = new DashboardDetaiAdapter(contfrggrech, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
