/*
 * Provides the shared input-and-list screen that report subclasses build on. onCreateView inflates
 * the layout and puts today into both date fields. It then either hides the vehicle spinner or
 * fills it from the static Apputils.alldevicelist, first fetching that list with DeviceListTask
 * when it is empty, so one load serves later screens. The apply button runs onApply, which checks
 * the vehicle and the dates and passes them to the subclass's apply. A subclass that lists rows
 * starts getReportTask with a URL. Its answer goes through ReportRowAdapter.fill, which uses the
 * subclass's row and texts overrides to refill the shared rows list.
 */
package com.belrevik.livenewst.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.ReportRowAdapter;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.adapter.CustomAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The input screen shared by the report screens that FragmentReportMain opens from its tiles: a vehicle
 * (from Apputils.alldevicelist), from and to dates (yyyy-MM-dd, today by default) with the date checks of
 * FragmentHistoryReport, and a list of the rows the server answers.
 */
public abstract class BaseReportFragment extends BaseFragment {

    /**
     * Kept so that subclasses can find their own views in the inflated layout.
     */
    protected View rootView;
    /**
     * Taken from HomeActivity.contMain and used for toasts, dialogs, adapters and preferences.
     */
    protected Context contfrggrech;
    protected Spinner spindevice;
    private EditText edtfrmdt, edttodt;
    private ListView lvDD;
    private ImageView imgAnimation;
    private ProgressBar pb_status;
    private CustomProgressDialog pdDetail;
    /**
     * Filled and emptied by ReportRowAdapter.fill; the list view's adapter keeps this same list
     * object.
     */
    protected final List<Object> rows = new ArrayList<>();

    /**
     * Shown as the activity's toolbar title when the view is created.
     */
    protected abstract String title();

    /** Called with the checked choice: the device id ("" when the report needs no vehicle) and the dates. */
    protected abstract void apply(String did, String dtfrom, String dtto);

    /** Reads one row of the server's answer into the screen's model. */
    protected Object row(JSONObject jo) throws Exception {
        // Screens that start getReportTask override this and texts; the defaults serve screens
        // such as FragmentTravelReport, which list nothing here.
        return null;
    }

    /** The four texts of a row: title, value, detail and place. */
    protected String[] texts(Object row) {
        return null;
    }

    /**
     * Returning false hides the spinner, skips the device checks, and passes "" as the device id
     * to apply.
     */
    protected boolean needsVehicle() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_history, container, false);
        contfrggrech = HomeActivity.contMain;
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText(title());
        pdDetail = new CustomProgressDialog(contfrggrech);
        edtfrmdt = rootView.findViewById(R.id.edtfrmdt);
        edttodt = rootView.findViewById(R.id.edttodt);
        spindevice = rootView.findViewById(R.id.spindevice);
        lvDD = rootView.findViewById(R.id.lvspeeddistance);
        imgAnimation = rootView.findViewById(R.id.imgAnimation);
        pb_status = rootView.findViewById(R.id.pb_status);
        // The layout's speed field and its label are hidden, because these screens ask only for a
        // vehicle and dates.
        rootView.findViewById(R.id.speed).setVisibility(View.GONE);
        rootView.findViewById(R.id.txtSpeedX).setVisibility(View.GONE);

        // The same yyyy-MM-dd pattern is parsed by onApply and written by DateClick, so all three
        // agree.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        edtfrmdt.setText(today);
        edttodt.setText(today);
        edtfrmdt.setOnClickListener(new DateClick(edtfrmdt));
        edttodt.setOnClickListener(new DateClick(edttodt));

        if (!needsVehicle()) {
            spindevice.setVisibility(View.GONE);
        } else if (Apputils.alldevicelist.size() <= 0) {
            // The manager id from preferences is URL-encoded into the <mid> placeholder, and the
            // request goes to the logged-in server.
            new DeviceListTask(contfrggrech, spindevice).execute(url(Apputils.getdevice_name_all.replaceAll("<mid>", URLEncoder.encode(managerId()))));
        } else {
            // A list that is already loaded is reused without a request.
            spindevice.setAdapter(new CustomAdapter(contfrggrech, R.layout.spinnersimple, Apputils.alldevicelist));
        }

        rootView.findViewById(R.id.btndtapply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onApply();
            }
        });
        return rootView;
    }

    /**
     * Checks the device first and then the dates. The first failure shows a toast and returns, so
     * apply runs only with a device, when one is needed, and with two valid, ordered dates.
     */
    private void onApply() {
        String did = "";
        if (needsVehicle()) {
            int posi = spindevice.getSelectedItemPosition();
            // posi is -1 when the spinner has nothing selected, for example while the device list
            // is still loading or after its load failed.
            if (Apputils.alldevicelist.size() <= 0 || posi < 0) {
                Toast.makeText(contfrggrech, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                return;
            }
            // The position indexes Apputils.alldevicelist, the list from which the spinner's
            // adapter was built.
            did = "" + Apputils.alldevicelist.get(posi).getDid();
        }
        String dtfrom = edtfrmdt.getText().toString().trim();
        String dtto = edttodt.getText().toString().trim();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and parsing today drops the time of day, so today's date parses equal to
            // currDate and after() does not reject it.
            Date currDate = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
            Date oldDate = dateFormat.parse(dtfrom);
            Date oldDate22 = dateFormat.parse(dtto);
            // Either date later than today is refused; both dates equal to today pass.
            if (oldDate.after(currDate) || oldDate22.after(currDate)) {
                Toast.makeText(contfrggrech, "Date should not be greater then Current Date.", Toast.LENGTH_LONG).show();
                return;
            }
            // Equal dates pass; only a From date later than the To date is refused.
            if (oldDate.after(oldDate22)) {
                Toast.makeText(contfrggrech, "From Date should be less then To Date.", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            // Reached when a field cannot be parsed with the yyyy-MM-dd pattern.
            Toast.makeText(contfrggrech, "Invalid Date.", Toast.LENGTH_SHORT).show();
            return;
        }
        apply(did, dtfrom, dtto);
    }

    protected String managerId() {
        // Returns "" when no manager id has been saved.
        return PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("managerid", "");
    }

    /** The path on the server the user logged in to. */
    protected String url(String parameter) {
        return Apputils.serverUrl(contfrggrech) + parameter;
    }

    protected void openFragment(androidx.fragment.app.Fragment fragment) {
        // Replaces whatever is in content_frame; the transaction is not added to the back stack.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * One instance serves each date field. The picker always opens on today, whatever the field
     * holds, and the chosen date is written back into that field.
     */
    private class DateClick implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
        private final EditText target;

        DateClick(EditText target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            Calendar cc = Calendar.getInstance();
            new DatePickerDialog(contfrggrech, this, cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DATE)).show();
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at 0, hence the +1; month 0 with day 7 is written as -01-07,
            // zero-padded to match the parse pattern.
            target.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
        }
    }

    /** Loads the user's vehicles into Apputils.alldevicelist and the spinner. */
    public static class DeviceListTask extends AsyncTask<String, Void, String> {
        private final Context context;
        private final Spinner spinner;

        public DeviceListTask(Context context, Spinner spinner) {
            this.context = context;
            this.spinner = spinner;
        }

        protected String doInBackground(String... params) {
            // Runs the network call off the main thread; a failure arrives in onPostExecute as "".
            return CustomHttpClient.executeHttpGetOrEmpty(params[0]);
        }

        protected void onPostExecute(String result) {
            try {
                JSONArray jarray = new JSONArray(result);
                // Cleared only after the array parses, so the list holds this answer alone. Any
                // exception, including a failed parse of the whole answer, empties the list in the
                // catch, and the spinner gets no new adapter.
                Apputils.alldevicelist.clear();
                for (int i = 0; i < jarray.length(); i++) {
                    ModelClassDeviceNameAll mcdn = new ModelClassDeviceNameAll();
                    mcdn.setTick(false);
                    // The name is trimmed and the id kept as a string; apply receives the id as a
                    // string built from getDid().
                    mcdn.setDname(jarray.getJSONObject(i).getString("dname").trim());
                    mcdn.setDid(jarray.getJSONObject(i).getString("did"));
                    Apputils.alldevicelist.add(mcdn);
                }
                spinner.setAdapter(new CustomAdapter(context, R.layout.spinnersimple, Apputils.alldevicelist));
            } catch (Exception e) {
                Apputils.alldevicelist.clear();
            }
        }
    }

    /** Asks the server for the report and lists its rows. */
    public class getReportTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Three indicators are shown: the animated image, the progress bar and a dialog that
            // cannot be cancelled. onPostExecute hides all three.
            Animation anim = AnimationUtils.loadAnimation(contfrggrech, R.anim.dashboard_loading);
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.startAnimation(anim);
            pb_status.setVisibility(View.VISIBLE);
            pdDetail.setCancelable(false);
            pdDetail.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return CustomHttpClient.executeHttpGetOrEmpty(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The indicators are hidden before the rows are filled, both on success and on a
            // failed request, whose body is "".
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            pb_status.setVisibility(View.GONE);
            pdDetail.dismiss();
            // The method references adapt the overridable row and texts to ReportRowAdapter's Row
            // and Texts interfaces.
            ReportRowAdapter.fill(contfrggrech, lvDD, rows, result, BaseReportFragment.this::row, BaseReportFragment.this::texts);
        }
    }
}
