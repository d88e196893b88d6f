/*
 * Builds the fleet dashboard screen. It shows counts of running, stopped, idle, inactive and total
 * vehicles fetched from a server, and sends taps on each count and on three buttons to other
 * screens. onCreateView starts several AsyncTasks, and their onPostExecute methods update the
 * labels or open reminder dialogs on the main thread. The five count strings are shared state:
 * AsyncTaskRunner writes them and the click listeners read them to decide whether to navigate.
 * Each reminder task is gated by a flag in the default SharedPreferences, and the task or its
 * dialog writes the flag back so the reminder does not repeat on later visits.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.CircleLayout;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.ComplainHistoryActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class FragmentDashboard extends BaseFragment {
    private View rootView;
    /**
     * Context used for every dialog, preference read, toast and most fragment transactions. It
     * comes from HomeActivity.contMain rather than getActivity(), and the count listeners cast it
     * to FragmentActivity, so it must be that activity.
     */
    private Context contfrggrech;
    /**
     * Vehicle counts kept as the server's strings, not numbers. They start at "0", and
     * AsyncTaskRunner resets and refills them. Each count's click listener compares its value with
     * the exact string "0" to choose between a toast and navigation.
     */
    private String running = "0", stop = "0", ideal = "0", dead = "0", total = "0";
    private TextView txtRunning, txtIdle, txtInactive, txtStop, txtTotal;
    private Button btnMaintaince;
    private CircleLayout mCircleLayout;
    private ImageView ivCircle;
    /**
     * Loading animation played on ivCircle while the status request runs;
     * AsyncTaskRunner.onPostExecute clears it.
     */
    private Animation hide;
    private Button btncomplainRegister, btnValidity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dashboard, container, false);

        // The shared context must be set before the network check, the preference reads and the
        // tasks below, since all of them read it.
        contfrggrech = HomeActivity.contMain;
        HomeActivity.textViewToolBarTitle.setText("Home");
        Apputils.pagepos = 1;
        mCircleLayout = rootView.findViewById(R.id.cl_container);
        ivCircle = rootView.findViewById(R.id.imgCircle);

        txtTotal = rootView.findViewById(R.id.txtTotal);
        txtRunning = rootView.findViewById(R.id.txtRunning);
        txtIdle = rootView.findViewById(R.id.txtIdle);
        txtInactive = rootView.findViewById(R.id.txtInactive);
        txtStop = rootView.findViewById(R.id.txtStop);
        btncomplainRegister = rootView.findViewById(R.id.btncomplainRegister);
        btnValidity = rootView.findViewById(R.id.btnValidity);
        btnMaintaince = rootView.findViewById(R.id.btnMaintaince);

        // The connectivity result only decides whether the no-network dialog is shown. The tasks
        // below are started either way and handle a failed request themselves.
        ConnectivityManager cm = (ConnectivityManager) contfrggrech.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
        } else {
            NetworkCheck.onCreateDialog(contfrggrech);
        }

        // The animation must be loaded before AsyncTaskRunner is executed, because execute() runs
        // onPreExecute synchronously and attaches this animation to ivCircle.
        hide = AnimationUtils.loadAnimation(getActivity(), R.anim.dashboard_loading);

        // The empty-string argument is never read by doInBackground.
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.execute("");

        // "update_pref" defaults to "yes", so the store version check runs on every creation until
        // one of the update dialog's buttons writes "no".
        String updt = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("update_pref", "yes");
        try {
            if (updt.equalsIgnoreCase("yes")) {
                Downloaderapp downloaderTask = new Downloaderapp();
                // Runs on the thread pool executor instead of the default serial one, so the page
                // fetch (up to a 10 second timeout) does not hold up the other tasks started here.
                downloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtTotal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: while total is still "0" (the default, or after a failed fetch) a toast
                // appears. If it is "12", HomeActivity.fragmenttotal replaces content_frame and a
                // back-stack entry named after the fragment's string form is added, so Back
                // returns here.
                if (total.equals("0")) {
                    Toast.makeText(contfrggrech, "NO data available.", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, HomeActivity.fragmenttotal);
                    ft.addToBackStack(String.valueOf(HomeActivity.fragmenttotal));
                    ft.commit();
                }
            }
        });

        txtRunning.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same gating as the total count: only the exact string "0" blocks navigation, so
                // a value such as "" or "00" would still open the running list.
                if (running.equals("0")) {
                    Toast.makeText(contfrggrech, "NO data available.", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, HomeActivity.fragmentrunning);
                    ft.addToBackStack(String.valueOf(HomeActivity.fragmentrunning));
                    ft.commit();
                }
            }
        });

        txtIdle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The idle count lives in the field named ideal, filled from the server key
                // "ideal".
                if (ideal.equals("0")) {
                    Toast.makeText(contfrggrech, "NO data available.", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, HomeActivity.fragmentidel);
                    ft.addToBackStack(String.valueOf(HomeActivity.fragmentidel));
                    ft.commit();
                }
            }
        });

        txtInactive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The inactive label and list use the dead count, filled from the server key
                // "dead".
                if (dead.equals("0")) {
                    Toast.makeText(contfrggrech, "NO data available.", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, HomeActivity.fragmentinactive);
                    ft.addToBackStack(String.valueOf(HomeActivity.fragmentinactive));
                    ft.commit();
                }
            }
        });

        txtStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stop.equals("0")) {
                    Toast.makeText(contfrggrech, "NO data available.", Toast.LENGTH_SHORT).show();
                } else {
                    FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, HomeActivity.fragmentstop);
                    ft.addToBackStack(String.valueOf(HomeActivity.fragmentstop));
                    ft.commit();
                }
            }
        });

        btncomplainRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens a separate activity rather than a fragment. overridePendingTransition must
                // follow startActivity directly for its slide animation to apply to this switch.
                Intent intent = new Intent(getActivity(), ComplainHistoryActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        });

        btnValidity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other navigation here, this uses replaceFragment1 with a new
                // FragmentVehexp instance, which adds no back-stack entry.
                replaceFragment1(new FragmentVehexp(), R.id.content_frame, FragmentVehexp.class.getName());
            }
        });


        btnMaintaince.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Maintenance opens without any count check, using the shared
                // HomeActivity.fragmentViewMaintainance instance and a back-stack entry.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, HomeActivity.fragmentViewMaintainance);
                ft.addToBackStack(String.valueOf(HomeActivity.fragmentViewMaintainance));
                ft.commit();
            }
        });

        // Two separate flags: "expirypref" gates the payment reminder (AsyncTaskEXP) and
        // "expiry_pref" gates the vehicle-expiry alert (AsyncTaskEXPNew). Both default to "no",
        // which means not yet done.
        SharedPreferences sharedPrefs2 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        String exp = sharedPrefs2.getString("expirypref", "no");

        SharedPreferences sharedPrefsnew = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
        String expnew = sharedPrefsnew.getString("expiry_pref", "no");

        if (exp.equals("no")) {
            AsyncTaskEXP runnerexp = new AsyncTaskEXP();
            runnerexp.execute("");
        }

        if (expnew.equals("no")) {
            AsyncTaskEXPNew runnerexpnew = new AsyncTaskEXPNew();
            runnerexpnew.execute("");
        }

        // "valimsg_pref" stays "no" until AsyncTaskVali parses a reply containing both expected
        // keys, so the validity check repeats on each creation until that happens.
        String valimsg = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getString("valimsg_pref", "no");

        if (valimsg.equalsIgnoreCase("no")) {
            try {
                AsyncTaskVali runnervali = new AsyncTaskVali();
                runnervali.execute("");
            } catch (Exception e) {
            }
        }

        return rootView;
    }

    /**
     * Swaps the fragment in container id with slide animations, committing it with no tag and no
     * back-stack entry, so Back does not return to the replaced fragment.
     */
    void replaceFragment1(Fragment mFragment, int id, String tag) {
        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        mTransaction.replace(id, mFragment);
        mTransaction.commit();
    }

    /**
     * Shows the update prompt with msg. It cannot be cancelled by Back or an outside tap, so one
     * of the two buttons must be pressed. Both buttons set "update_pref" to "no", so either choice
     * stops Downloaderapp on later visits. Any exception while building the dialog is printed and
     * no dialog appears.
     */
    private void getInfoDialogapp(String msg) {
        try {

            final Dialog dialog2 = new Dialog(contfrggrech);
            Window window = dialog2.getWindow();

            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.customdialog);
            dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView textViewtitle1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);

            textViewtitle1.setText("Update New Version");

            TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
            textmsg.setText(msg);
            textmsg.setMovementMethod(new ScrollingMovementMethod());

            dialog2.setCancelable(false);

            Button buttonOK = (Button) dialog2.findViewById(R.id.btnsmssend);
            buttonOK.setText("UPDATE");

            buttonOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Tries the store app's market: URI first. If no activity can handle it,
                        // the ActivityNotFoundException branch opens the web listing for the same
                        // package instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.belrevik.torrentgas")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.belrevik.torrentgas")));
                    }

                    SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                    SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                    // commit() writes synchronously, so the flag is stored before the dialog
                    // closes.
                    editor22.putString("update_pref", "no");
                    editor22.commit();

                    dialog2.dismiss();
                }
            });

            Button buttonCancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
            buttonCancel.setText("NOT NOW");

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                    SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                    editor22.putString("update_pref", "no");
                    editor22.commit();

                    dialog2.dismiss();
                }
            });
            dialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payment reminder with a single OK button that only dismisses it. The cancel button is hidden
     * and setCancelable(false) blocks Back, so OK is the only way out.
     */
    private void getInfoDialog(String msg) {

        final Dialog dialog2 = new Dialog(contfrggrech);
        Window window = dialog2.getWindow();

        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textViewtitle1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textViewtitle1.setText("Payment Reminder");

        textmsg.setText(msg);
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog2.setCancelable(false);

        Button btnsmssend = (Button) dialog2.findViewById(R.id.btnsmssend);
        btnsmssend.setText("OK");

        btnsmssend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        Button btnsmscancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
        btnsmscancel.setVisibility(View.GONE);

        dialog2.show();
    }

    /**
     * Vehicle-expiry alert whose only button closes it and then opens HomeActivity.fragmentVehexp
     * with a back-stack entry.
     */
    private void getInfoDialogExp(String msg) {

        final Dialog dialog2 = new Dialog(contfrggrech);
        Window window = dialog2.getWindow();

        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textViewtitle1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
        textViewtitle1.setText("Vehicle Expire");

        textmsg.setText(msg);
        textmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog2.setCancelable(false);

        Button btnsmssend = (Button) dialog2.findViewById(R.id.btnsmssend);
        btnsmssend.setText("Check List");

        btnsmssend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Dismissing first keeps the dialog closed even if the transaction below throws
                // and the exception is swallowed.
                dialog2.dismiss();

                try {
                    FragmentTransaction ft = ((FragmentActivity) contfrggrech).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, HomeActivity.fragmentVehexp);
                    ft.addToBackStack(String.valueOf(HomeActivity.fragmentVehexp));
                    ft.commit();
                } catch (Exception e) {

                }
            }
        });

        Button btnsmscancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
        btnsmscancel.setVisibility(View.GONE);

        dialog2.show();
    }

    /**
     * Fetches the vehicle status counts, stores them in the five shared count fields, and writes
     * them into the labels. The loading animation runs from onPreExecute until onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ivCircle.setAnimation(hide);
            // setFillAfter(true) keeps the animation's last frame after it ends, until
            // clearAnimation in onPostExecute removes it.
            hide.setFillAfter(true);
            hide.startNow();
        }

        @Override
        protected String doInBackground(String... params) {

            // The counts are reset before the request, so a failed or unreadable reply leaves
            // every label at "0" instead of earlier values. Taps during the request also see "0"
            // and show the toast.
            running = "0";
            stop = "0";
            ideal = "0";
            dead = "0";
            total = "0";

            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                String mid = sharedPrefs.getString("managerid", "");
                // Takes the status path template from Apputils and replaces "<mid>" with the
                // URL-encoded manager id. replaceAll treats its first argument as a regex, but
                // "<mid>" has no metacharacters, so it matches literally. A missing id gives an
                // empty value.
                String parameter = new String(Apputils.vehiclelist_status);
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                // Server choice: a stored 2 selects the second base, and any other value,
                // including the default 1, selects the first.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server1.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.example/");
                }
                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns "" when the request threw. onPostExecute then fails to parse it and treats
            // it as no answer.
            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ivCircle.clearAnimation();
            try {
                // Each array element overwrites all five counts, so with several elements the last
                // one wins. An empty array leaves all counts at "0" with no toast. Example:
                // [{"running":"3","stop":"1","ideal":"0","dead":"2","total":"6"}] gives
                // "3\nRunning" and "6\nTotal", and tapping Idle shows the toast. A missing key
                // throws part-way through, and counts already copied from that element remain.
                JSONArray jarray = new JSONArray(result);
                System.out.println("JArray===>" + jarray);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jo = jarray.getJSONObject(i);
                    running = jo.getString("running");
                    stop = jo.getString("stop");
                    ideal = jo.getString("ideal");
                    dead = jo.getString("dead");
                    total = jo.getString("total");
                    System.out.println("Moving Cars: " + running);
                    System.out.println("Stopped Cars: " + stop);
                    System.out.println("Idle Cars: " + ideal);
                    System.out.println("Dead Cars: " + dead);
                    System.out.println("total Cars: " + total);
                }
            } catch (Exception e) {
                result = ""; // an answer that can't be read is no answer
            }
            if (result.equalsIgnoreCase("")) {
                Toast.makeText(contfrggrech, "Sorry Unable to connect", Toast.LENGTH_LONG).show();
            }
            // Labels are written even after a failure, showing "0" or whatever was copied before
            // the error.
            txtRunning.setText(running + "\nRunning");
            txtStop.setText(stop + "\nStop");
            txtIdle.setText(ideal + "\nIdle");
            txtInactive.setText(dead + "\nInActive");
            txtTotal.setText(total + "\nTotal");
            System.out.println("onPostExecute============");
        }
    }

    /**
     * Reads the version text from the app's public store listing and prompts for an update when it
     * differs from the installed version.
     */
    public class Downloaderapp extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            try {
                // Fetches the page with a 10 second timeout, takes the last div containing
                // "Current Version", moves to its parent, and reads the own text of that parent's
                // last span. If no element matches, last() returns null and the resulting
                // exception is caught, so "" is returned.
                response = Jsoup
                        .connect("http://play.google.com/store/apps/details?id="
                                + "com.belrevik.torrentgas" + "&hl=en")
                        .timeout(10000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                        .select("div:contains(Current Version)").last()
                        .parent().select("span").last().ownText();
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result == null || result.equals("")) {
                    return;
                } else {
                    try {
                        // Only texts of 3 to 5 characters are treated as versions. For example,
                        // "2.1" and "1.0.4" are compared, while "1.10.2" or longer page text is
                        // ignored. The comparison with the installed versionName is trimmed and
                        // case-insensitive, and any difference, older or newer, opens the prompt.
                        if (result.length() == 3 || result.length() == 4 || result.length() == 5) {
                            PackageManager m = contfrggrech.getPackageManager();
                            String app_ver = m.getPackageInfo(contfrggrech.getPackageName(), 0).versionName;
                            if (!app_ver.trim().equalsIgnoreCase(result.trim())) {
                                getInfoDialogapp("We have noticed that you are using an older version ("
                                        + app_ver
                                        + ") of ExampleApp. So we reccommend you to upgrade to the latest version ("
                                        + result + ") for new features.");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the account validity entries and shows a payment reminder when one ends within the
     * next fifteen days or has already passed.
     */
    private class AsyncTaskEXP extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                String mid = sharedPrefs.getString("managerid", "");
                String parameter = new String(Apputils.EXPIRY_Url);
                // This template uses the "<md>" placeholder, unlike the status template's "<mid>".
                parameter = parameter.replaceAll("<md>", URLEncoder.encode(mid));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server1.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.example/");
                }
                System.out.println(parametersurl + parameter);
                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
                System.out.println(grptext);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONArray jarray = new JSONArray(result);
                System.out.println("JArray===>" + jarray);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jo = jarray.getJSONObject(i);

                    // Only the first ten characters are parsed as yyyy-MM-dd. A value of ten
                    // characters or fewer is skipped, because the check requires more than ten.
                    String scommandname = jo.getString("validity").trim();
                    System.out.println("expdate=" + scommandname);

                    if (scommandname.length() > 10) {

                        String expdt = scommandname.substring(0, 10).trim();
                        System.out.println("expdate=" + expdt);

                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar cc = Calendar.getInstance();
                        // Today is formatted and parsed back so both dates fall at midnight in the
                        // default time zone, making the difference a count of whole days.
                        String formattedDateloc = dateFormat2.format(cc.getTime());

                        Date currDate = dateFormat2.parse(formattedDateloc);
                        Date oldDate = dateFormat2.parse(expdt);

                        long different = oldDate.getTime() - currDate.getTime();

                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;

                        // Division truncates toward zero. Example: an expiry 15 days after today
                        // gives 15 × 86,400,000 ms / 86,400,000 = 15, so the reminder shows; 16
                        // days gives 16 and no reminder. Past dates give negative values and also
                        // show the reminder.
                        long elapsedDays = different / daysInMilli;
                        // 15 days or fewer left
                        if (elapsedDays < 16) {
                            SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                            String userName = sharedPrefs1.getString("username", "");

                            String fnlmsg = "Dear " + userName + ",\nPAYMENT REMINDER\nPlease pay your GPS renewal payment before " + expdt + " to avoid disconnection.\nIf you have already paid your dues please ignore this message.\nThank You\nExample Services";

                            SharedPreferences sharedPrefs14 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                            SharedPreferences.Editor editor12 = sharedPrefs14.edit();
                            // The flag is stored before the dialog opens, so later creations skip
                            // this task. If several entries qualify, each one opens its own
                            // dialog. A JSON or date parse error ends the loop silently in the
                            // catch below.
                            editor12.putString("expirypref", "yes");
                            editor12.commit();
                            getInfoDialog(fnlmsg);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks the server whether any vehicle subscription is about to expire and, if so, shows the
     * alert that links to the expiry list.
     */
    private class AsyncTaskEXPNew extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                String mid = sharedPrefs.getString("managerid", "");

                String parameter = new String(Apputils.EXPIREALERT_Url);
                parameter = parameter.replaceAll("<md>", URLEncoder.encode(mid));

                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);
                String parametersurl = new String("http://server1.example/");
                if (serverposurl == 2) {
                    parametersurl = new String("http://server2.example/");
                }
                System.out.println(parametersurl + parameter);

                grptext = CustomHttpClient.executeHttpGet(parametersurl + parameter);
                System.out.println(grptext);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The flag is set before the reply is inspected, even when the request failed, so this
            // check runs only once while the preference stays "yes".
            SharedPreferences sharedPrefs14 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
            SharedPreferences.Editor editor12 = sharedPrefs14.edit();
            editor12.putString("expiry_pref", "yes");
            editor12.commit();

            try {
                System.out.println("JArray===>" + result);

                // Only a body that is exactly "true", ignoring case, triggers the alert; JSON or
                // any other text shows nothing.
                if (result.equalsIgnoreCase("true")) {
                    getInfoDialogExp("Reminder!\nThis is Just a gentle reminder that One of your vehicles subscription will be expiring soon. ");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches a validity status and message for the manager and shows the message in a dialog when
     * the status is true.
     */
    private class AsyncTaskVali extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                String mid = sharedPrefs.getString("managerid", "");

                int serverpos1 = sharedPrefs.getInt("serverurl_pref", 1);
                String URL;
                // Same server selection as the other tasks: 2 picks the second base and anything
                // else picks the first.
                if (serverpos1 == 2) {
                    URL = new String("http://server2.example/");
                }
                else {
                    URL = new String("http://server1.example/");
                }

                String parameter = new String(Apputils.Validation_Url1);
                parameter = parameter.replaceAll("<mid>", URLEncoder.encode(mid));

                System.out.println(URL + parameter);
                grptext = CustomHttpClient.executeHttpGet(URL + parameter);
                System.out.println(grptext);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return grptext;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String status = "", message = "";
            try {
                // Expects a JSON object with "status" and "message". A non-object reply or a
                // missing key jumps to the outer catch before the flag is written, so the check
                // repeats on the next creation.
                JSONObject joo = new JSONObject(result);

                status = joo.getString("status").trim();
                message = joo.getString("message").trim();

                // The dialog appears only when status is "true". For example,
                // {"status":"false","message":"x"} shows nothing but still sets the flag.
                if (status.equalsIgnoreCase("true")) {

                    try {
                        final Dialog dialog2 = new Dialog(contfrggrech);
                        Window window = dialog2.getWindow();

                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog2.setContentView(R.layout.customdialog);
                        dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        TextView textViewtitle1 = (TextView) dialog2.findViewById(R.id.textViewtitle1);
                        textViewtitle1.setText("Validity Reminder");

                        TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
                        // Both buttons of this dialog only dismiss it; neither navigates anywhere
                        // or writes preferences.
                        textmsg.setText("" + message);
                        textmsg.setMovementMethod(new ScrollingMovementMethod());

                        dialog2.setCancelable(false);

                        Button btnsmssend = (Button) dialog2.findViewById(R.id.btnsmssend);
                        btnsmssend.setText("OK");

                        btnsmssend.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog2.dismiss();
                            }
                        });

                        Button btnsmscancel = (Button) dialog2.findViewById(R.id.btnsmscancel);
                        btnsmscancel.setText("CANCEL");

                        btnsmscancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog2.dismiss();
                            }
                        });
                        dialog2.show();
                    } catch (Exception e) {
                    }
                }

                // Reached after a successful parse whether or not the dialog was shown, and even
                // if building the dialog failed, because the inner catch swallows that error.
                SharedPreferences sharedPrefs226 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);
                SharedPreferences.Editor editor226 = sharedPrefs226.edit();
                editor226.putString("valimsg_pref", "yes");
                editor226.commit();

            } catch (Exception e) {
            }
        }
    }
}
