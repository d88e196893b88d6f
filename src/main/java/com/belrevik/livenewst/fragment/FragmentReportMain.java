/*
 * Shows the reports menu: onCreateView inflates a set of report rows, decides which rows are
 * visible, and wires each row to swap the main content frame to a report fragment held by
 * HomeActivity. Row visibility comes from the shared Apputils.selectedReports list. When that list
 * is empty, AsyncTaskReport fetches the permitted report names from the server, refills the list
 * and then reveals the matching rows. AsyncTaskDevice separately fills the shared
 * Apputils.alldevicelist when it is empty, so later views reuse it. Both tasks build a GET request
 * from a template holding the stored manager id, sent to a host chosen by serverurl_pref.
 */
package com.belrevik.livenewst.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.util.Apputils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The report names and device list this fragment reads and writes are static members of Apputils,
 * so they outlive any single instance of the fragment.
 */
public class FragmentReportMain extends BaseFragment {
    /**
     * Each layout is one clickable report row, looked up by the view id of the same name.
     */
    private LinearLayout reportlinlaytravel, reportlinlaystoppage, reportlinlayfleetsummary,
            reportlinlayhistory, reportlinlayspeedmonitor, reportlinlaypoi, reportlinlayinput, reportlinlaydisttravel;
    /**
     * Taken from the container; used for preferences, the progress dialog and toasts, and cast to
     * FragmentActivity for fragment transactions.
     */
    private Context contfrgreport;
    private View rootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.report_name_item, container, false);
        // Must be assigned before AsyncTaskReport is constructed, because that task builds its
        // ProgressDialog from this context as a field initializer.
        contfrgreport = container.getContext();
        // Sets the shared page position to 2 on every view creation.
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Reports");

        //Layouts

        reportlinlaytravel = rootView.findViewById(R.id.reportlinlaytravel);
        reportlinlaystoppage = rootView.findViewById(R.id.reportlinlaystoppage);
        reportlinlayfleetsummary = rootView.findViewById(R.id.reportlinlayfleetsummary);
        reportlinlayhistory = rootView.findViewById(R.id.reportlinlayhistory);
        reportlinlayspeedmonitor = rootView.findViewById(R.id.reportlinlayspeedmonitor);
        reportlinlaypoi = rootView.findViewById(R.id.reportlinlaypoi);
        reportlinlayinput = rootView.findViewById(R.id.reportlinlayinput);
        reportlinlaydisttravel = rootView.findViewById(R.id.reportlinlaydisttravel);

        SharedPreferences sharedPreferencesl = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With the empty default, a user who never saved a selection takes the else branch.
        String selusr = sharedPreferencesl.getString("SelectUSer", "");

        // For this one stored SelectUSer value, only the fleet summary row is shown, and neither
        // the report names nor the devices are fetched.
        if (selusr.equalsIgnoreCase("getandrojsonforsaharshsubnew")) {
            reportlinlayfleetsummary.setVisibility(View.VISIBLE);
        } else {

            // An empty list means nothing is cached, so the fetch runs and rows are revealed later
            // in onPostExecute. Otherwise cached names are reused without a network call, and they
            // persist until something clears the list.
            if (Apputils.selectedReports.size() <= 0) {
                AsyncTaskReport runnerRpt = new AsyncTaskReport();
                runnerRpt.execute("");
            } else {
                // Fleet summary is shown whenever permissions are known, whether or not its name
                // is in the list.
                reportlinlayfleetsummary.setVisibility(View.VISIBLE);
                // contains needs an exact, case-sensitive match with the trimmed server name; for
                // example "stoppage report" would not reveal the stoppage row.
                if (Apputils.selectedReports.contains("Travel Distance By LatLang")) {
                    reportlinlaytravel.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Stoppage Report")) {
                    reportlinlaystoppage.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("History Report")) {
                    reportlinlayhistory.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Speed Monitor Report")) {
                    reportlinlayspeedmonitor.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("POI History Report")) {
                    reportlinlaypoi.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Input History Report")) {
                    reportlinlayinput.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Speedwise Distance Travelled Report")) {
                    reportlinlaydisttravel.setVisibility(View.VISIBLE);
                }
            }

            // The device list loads only when empty and is independent of the report fetch, so
            // both tasks may run at the same time.
            if (Apputils.alldevicelist.size() <= 0) {
                AsyncTaskDevice runnerdevice = new AsyncTaskDevice();
                runnerdevice.execute("");
            }
        }
        // The list printed here may still be empty, since the fetch finishes after onCreateView
        // returns.
        System.out.println(Apputils.selectedReports.toString());

        reportlinlayinput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row listener follows the same pattern: replace whatever is in content_frame
                // with a fragment instance held statically on HomeActivity, and add the
                // transaction to the back stack, named by the fragment's toString, so Back returns
                // to this menu.
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentinputhistory);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentinputhistory));
                ft.commit();
            }
        });

        reportlinlaypoi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentpoihistory);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentpoihistory));
                ft.commit();
            }
        });

        reportlinlaytravel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmenttravelreport);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmenttravelreport));
                ft.commit();
            }
        });

        reportlinlaystoppage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentstopagereport);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentstopagereport));
                ft.commit();
            }
        });

        reportlinlaydisttravel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentspeeddistance);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentspeeddistance));
                ft.commit();
            }
        });

        reportlinlayfleetsummary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentfleetsummary);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentfleetsummary));
                ft.commit();
            }
        });

        reportlinlayspeedmonitor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentspeedmonitor);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentspeedmonitor));
                ft.commit();
            }
        });

        reportlinlayhistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction ft = ((FragmentActivity) contfrgreport).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmenthistory);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmenthistory));
                ft.commit();
            }
        });

        return rootView;
    }

    /**
     * The GET runs on a background thread; parsing and row reveals run in onPostExecute on the UI
     * thread, where touching views is allowed. The dialog shown in onPreExecute is dismissed on
     * both the success and the failure path.
     */
    private class AsyncTaskReport extends AsyncTask<String, Void, String> {

        final ProgressDialog progressDialog = new ProgressDialog(contfrgreport, R.style.MyTheme);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Getting Reports.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgreport);
                String mid = sharedPrefs.getString("managerid", "");
                // The report_name1 template holds a <mid> placeholder. A URL-encoded id contains
                // no '$' or '\', so replaceAll inserts it literally.
                String parameter = new String(Apputils.report_name1);
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));
                // The default 1 selects the main host. Only the value 2 picks the alternate host;
                // any other value falls back to the main one.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://tracker-main.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://tracker-alt.example/");
                }
                System.out.println(parametersurl + parameter);
                // Any exception leaves grptext empty, which onPostExecute then fails to parse.
                grptext = CustomHttpClient.executeHttpGet(parametersurl
                        + parameter);
            } catch (InterruptedException e1) {
                // The InterruptedException catch must come before the general Exception catch
                // because it is a subclass. Both branches only print the trace.
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // An empty or non-array response throws here and lands in the catch block.
                JSONArray jarray = new JSONArray(result);
                System.out.println("JArray===>" + jarray);
                // The list is cleared only when the new array has entries. An empty array
                // therefore keeps the previous list, which is empty on this path, so only fleet
                // summary appears.
                if (jarray.length() > 0) {
                    Apputils.selectedReports.clear();
                }
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jo = jarray.getJSONObject(i);
                    // A missing "reportname" key in any element throws, and the catch then
                    // discards the names already added.
                    String rptname = jo.getString("reportname").trim();
                    Apputils.selectedReports.add(rptname);
                }
                System.out.println(Apputils.selectedReports.toString());
                progressDialog.dismiss();
                reportlinlayfleetsummary.setVisibility(View.VISIBLE);
                if (Apputils.selectedReports.contains("Travel Distance By LatLang")) {
                    reportlinlaytravel.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Stoppage Report")) {
                    reportlinlaystoppage.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("History Report")) {
                    reportlinlayhistory.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Speed Monitor Report")) {
                    reportlinlayspeedmonitor.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("POI History Report")) {
                    reportlinlaypoi.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Input History Report")) {
                    reportlinlayinput.setVisibility(View.VISIBLE);
                }
                if (Apputils.selectedReports.contains("Speedwise Distance Travelled Report")) {
                    reportlinlaydisttravel.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Clearing the list makes the next onCreateView retry the fetch instead of
                // trusting a partial list.
                Apputils.selectedReports.clear();
                Toast.makeText(contfrgreport, "Data Not Available", Toast.LENGTH_LONG).show();
                // Guarded because the failure may happen after the dialog was already dismissed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Loads devices with no progress dialog and no toast, so failures are silent apart from the
     * cleared list.
     */
    private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrgreport);
                String mid = sharedPrefs.getString("managerid", "");
                // Same substitution as the report task, but using the getdevice_name_all template.
                String parameter = new String(Apputils.getdevice_name_all);
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://tracker-main.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://tracker-alt.example/");
                }
                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl
                        + parameter);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONArray jarray = new JSONArray(result);
                System.out.println("JArray===>" + jarray);
                // Same rule as the report task: an empty array leaves the existing device list
                // untouched.
                if (jarray.length() > 0) {
                    Apputils.alldevicelist.clear();
                }
                for (int i = 0; i < jarray.length(); i++) {
                    ModelClassDeviceNameAll mcdn = new ModelClassDeviceNameAll();
                    JSONObject jo = jarray.getJSONObject(i);
                    String dvname = jo.getString("dname").trim();
                    // The id is read as a string and is not trimmed, unlike the name.
                    String dvid = jo.getString("did");
                    // Every device starts unticked.
                    mcdn.setTick(false);
                    mcdn.setDname(dvname);
                    mcdn.setDid(dvid);
                    Apputils.alldevicelist.add(mcdn);
                }
            } catch (Exception e) {
                // Partial results are dropped. The empty list makes the next onCreateView try the
                // load again.
                Apputils.alldevicelist.clear();
            }
        }
    }
}
