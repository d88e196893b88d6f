/*
 * Runs the app's main drawer screen. onCreate builds the toolbar and drawer, picks a menu from a
 * stored user value, puts the dashboard in content_frame and starts getDashboardDetailTask, which
 * fetches an expiry list over HTTP and shows its first entry in a dialog. onNavigationItemSelected
 * swaps new fragment instances into content_frame or starts other activities. onBackPressed reads
 * Apputils.pagepos to choose which cached static fragment to return to, or to offer an exit.
 * contMain and textViewToolBarTitle are public static and stay null until onCreate has run.
 */
package com.belrevik.livenewst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.fragment.FragmentAbout;
import com.belrevik.livenewst.fragment.FragmentChgpwd;
import com.belrevik.livenewst.fragment.FragmentDashboard;
import com.belrevik.livenewst.fragment.FragmentExpiredMaintainance;
import com.belrevik.livenewst.fragment.FragmentFleetSummaryReport;
import com.belrevik.livenewst.fragment.FragmentHistoryReport;
import com.belrevik.livenewst.fragment.FragmentIdel;
import com.belrevik.livenewst.fragment.FragmentInactive;
import com.belrevik.livenewst.fragment.FragmentInputHistoryReport;
import com.belrevik.livenewst.fragment.FragmentMaintainance;
import com.belrevik.livenewst.fragment.FragmentParking;
import com.belrevik.livenewst.fragment.FragmentPoiHistoryReport;
import com.belrevik.livenewst.fragment.FragmentReportMain;
import com.belrevik.livenewst.fragment.FragmentRunning;
import com.belrevik.livenewst.fragment.FragmentSpeedDistReport;
import com.belrevik.livenewst.fragment.FragmentSpeedMonitorReport;
import com.belrevik.livenewst.fragment.FragmentStop;
import com.belrevik.livenewst.fragment.FragmentStopageReport;
import com.belrevik.livenewst.fragment.FragmentStopageReportDetails;
import com.belrevik.livenewst.fragment.FragmentTotal;
import com.belrevik.livenewst.fragment.FragmentTracking;
import com.belrevik.livenewst.fragment.FragmentTrackingSingle;
import com.belrevik.livenewst.fragment.FragmentTravelReport;
import com.belrevik.livenewst.fragment.FragmentTravelReportDetails;
import com.belrevik.livenewst.fragment.FragmentVehexp;
import com.belrevik.livenewst.fragment.FragmentViewMaintainance;
import com.belrevik.livenewst.fragment.Playback;
import com.belrevik.livenewst.fragment.alerts.FragmentAddDigital;
import com.belrevik.livenewst.fragment.alerts.FragmentAddMaxSpeed;
import com.belrevik.livenewst.fragment.alerts.FragmentAddOverstay;
import com.belrevik.livenewst.fragment.alerts.FragmentAllAlerts;
import com.belrevik.livenewst.fragment.alerts.FragmentAllDigitalalrts;
import com.belrevik.livenewst.fragment.alerts.FragmentAllMaxalrts;
import com.belrevik.livenewst.fragment.alerts.FragmentAllOverstayalrts;
import com.belrevik.livenewst.util.Apputils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseNavigationActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to this activity in onCreate and stays null before that; the preference reads in
     * onCreate and in the logout handler use it as their Context.
     */
    public static Activity contMain;

    /**
     * These instances are created once when the class loads and are reused only by onbackmethod.
     * Drawer selections create fresh instances instead, so the fragment Back returns to is never
     * the same object the drawer opened.
     */
    public static Fragment fragmentdashboard = new FragmentDashboard();
    public static Fragment fragmenttotal = new FragmentTotal();
    public static Fragment fragmentrunning = new FragmentRunning();
    public static Fragment fragmentstop = new FragmentStop();
    public static Fragment fragmentidel = new FragmentIdel();
    public static Fragment fragmentinactive = new FragmentInactive();
    public static Fragment fragmenttracking = new FragmentTracking();
    public static Fragment fragmenttrackingsingle = new FragmentTrackingSingle();

    public static Fragment fragmentplayback = new Playback();

    public static Fragment fragmenttravelreport = new FragmentTravelReport();
    public static Fragment fragmentstopagereport = new FragmentStopageReport();
    public static Fragment fragmenttraveldetails = new FragmentTravelReportDetails();
    public static Fragment fragmentstopagedetails = new FragmentStopageReportDetails();
    public static Fragment fragmentreportmain = new FragmentReportMain();
    public static Fragment fragmentspeeddistance = new FragmentSpeedDistReport();
    public static Fragment fragmentfleetsummary = new FragmentFleetSummaryReport();
    public static Fragment fragmentspeedmonitor = new FragmentSpeedMonitorReport();
    public static Fragment fragmenthistory = new FragmentHistoryReport();
    public static Fragment fragmentpoihistory = new FragmentPoiHistoryReport();
    public static Fragment fragmentinputhistory = new FragmentInputHistoryReport();
    public static Fragment fragmentchgpwd = new FragmentChgpwd();
    public static Fragment fragmentVehexp = new FragmentVehexp();
    public static Fragment fragmentAllAlerts = new FragmentAllAlerts();
    public static Fragment fragmentAllOverstayalrts = new FragmentAllOverstayalrts();
    public static Fragment fragmentaddOverstayalrts = new FragmentAddOverstay();
    public static Fragment fragmentAllDigitalalrts = new FragmentAllDigitalalrts();
    public static Fragment fragmentAddDigital = new FragmentAddDigital();
    public static Fragment fragmentAllMaxalrts = new FragmentAllMaxalrts();
    public static Fragment fragmentAddMaxSpeed = new FragmentAddMaxSpeed();
    public static Fragment fragmentMaintainance = new FragmentMaintainance();
    public static Fragment fragmentViewMaintainance = new FragmentViewMaintainance();
    public static Fragment fragmentExpiredMaintainance = new FragmentExpiredMaintainance();
    public static Fragment fragmentParking = new FragmentParking();

    String TAG = "HomeActivity";

    /**
     * Found in onCreate. Being public static, it can be reached without a HomeActivity instance,
     * but it is null until the first onCreate.
     */
    public static TextView textViewToolBarTitle;
    ImageView navHeaderProfieIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below. contMain must be assigned
        // before getDefaultSharedPreferences reads it two lines later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        contMain = HomeActivity.this;
        textViewToolBarTitle = (TextView) findViewById(R.id.textViewToolBarTitle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(contMain);
        sharedPrefs.getInt("serverurl_pref", 1);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home button to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own drawable colours rather than the
        // theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        // Only a SelectUSer value equal to the fixed literal, ignoring case, gets the main drawer
        // menu; any other value gets the sub-user menu. If inflation throws, the catch block logs
        // the error and falls back to the main menu.
        String user = sharedPrefs.getString("SelectUSer", "");
        try {
            if(user.equalsIgnoreCase("getandrojsonforsaharsh")){
                navigationView.inflateMenu(R.menu.activity_main_drawer);
            } else {
                navigationView.inflateMenu(R.menu.activity_subusr_drawer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            navigationView.inflateMenu(R.menu.activity_main_drawer);
        }
        // to get image from nav header
        navHeaderProfieIv = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.user_profile_iv);

        // The dashboard is placed first, so content_frame has content while the expiry request is
        // still running.
        openHomePage();

        // This runs on every onCreate, so a recreated activity sends the request again and can
        // show the expiry dialog again.
        new getDashboardDetailTask().execute();
    }

    /**
     * Passes a new FragmentDashboard, tagged with its class name, to the inherited
     * replaceFragment. The cached static fragmentdashboard is not involved here.
     */
    public void openHomePage() {
        replaceFragment(new FragmentDashboard(),
                R.id.content_frame, FragmentDashboard.class.getName());
    }

    /**
     * Called from the expiry dialog's Show More button to switch content_frame to a new
     * maintenance fragment.
     */
    public void openExpirePage() {
        replaceFragment(new FragmentMaintainance(),
                R.id.content_frame, FragmentMaintainance.class.getName());
    }

    @Override
    public void onBackPressed() {
        onbackmethod();
    }

    /**
     * Maps the page position to a destination. 0 or 1 asks to exit; 4 returns to a status list
     * chosen by pageposfromback; 6 or 7 returns to the report menu; 60 to 64 return to list
     * fragments; anything else returns to the dashboard. Each branch commits its own transaction
     * without addToBackStack, so Back is driven entirely by these values.
     */
    private void onbackmethod() {
        FragmentTransaction ft;
        if (Apputils.pagepos == 1 || Apputils.pagepos == 0) {
            getInfoDialog1();

        } else if (Apputils.pagepos == 4) {
            // Under page 4, pageposfromback 10 to 14 select running, stop, idle, inactive and
            // total. For example, 11 slides back to fragmentstop and is the only case with custom
            // animations. Any other value goes to the dashboard.
            if (Apputils.pageposfromback == 10) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragmentrunning);
                ft.commit();
            } else if (Apputils.pageposfromback == 11) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.exit_to_right, R.anim.enter_from_left);
                ft.replace(R.id.content_frame, fragmentstop);
                ft.commit();
            } else if (Apputils.pageposfromback == 12) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragmentidel);
                ft.commit();
            } else if (Apputils.pageposfromback == 13) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragmentinactive);
                ft.commit();
            } else if (Apputils.pageposfromback == 14) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragmenttotal);
                ft.commit();
            } else {
                ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragmentdashboard);
                ft.commit();
            }
        } else if (Apputils.pagepos == 6 || Apputils.pagepos == 7) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmentreportmain);
            ft.commit();
        } else if (Apputils.pagepos == 6 || Apputils.pagepos == 7) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmentreportmain);
            ft.commit();
        } else if (Apputils.pagepos == 60) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmenttravelreport);
            ft.commit();
        } else if (Apputils.pagepos == 61) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmentstopagereport);
            ft.commit();
        } else if (Apputils.pagepos == 62) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmentAllOverstayalrts);
            ft.commit();
        } else if (Apputils.pagepos == 63) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmentAllDigitalalrts);
            ft.commit();
        } else if (Apputils.pagepos == 64) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmentAllMaxalrts);
            ft.commit();
        } else {
            // Unmatched values, such as 2 or 5, are printed and then send the user to the cached
            // dashboard.
            System.out.println("back key  elseeeeeeeee called=" + Apputils.pagepos);
            ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragmentdashboard);
            ft.commit();
        }

        // close the drawer if it is open
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // This check runs after every branch, including the exit-dialog one, so Back also closes
        // an open drawer.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }

    }

    /**
     * Each branch either replaces content_frame with a new fragment through the inherited
     * replaceFragment or replaceFragment1, starts another activity, or shows the logout dialog.
     * Unknown ids do nothing. The drawer is still closed and true is returned, so the item is
     * marked selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_dashboard) {
            // When pagepos is already 1, choosing Dashboard keeps the current fragment instead of
            // reloading it.
            if (Apputils.pagepos != 1)
                openHomePage();
        } else if (id == R.id.nav_tracking) {
            replaceFragment(new FragmentTracking(),
                    R.id.content_frame, FragmentTracking.class.getName());
        } else if (id == R.id.nav_parking) {
            replaceFragment(new FragmentParking(),
                    R.id.content_frame, FragmentParking.class.getName());
        } else if (id == R.id.nav_status) {
            replaceFragment(new FragmentTotal(),
                    R.id.content_frame, FragmentTotal.class.getName());
        } else if (id == R.id.nav_report) {
            replaceFragment1(new FragmentReportMain(),
                    R.id.content_frame, FragmentReportMain.class.getName());
        } else if (id == R.id.nav_changepwd) {
            replaceFragment1(new FragmentChgpwd(),
                    R.id.content_frame, FragmentChgpwd.class.getName());
        } else if (id == R.id.nav_overstay) {
            replaceFragment1(new FragmentAllAlerts(),
                    R.id.content_frame, FragmentAllAlerts.class.getName());
        } else if (id == R.id.nav_vehexp) {
            replaceFragment1(new FragmentVehexp(),
                    R.id.content_frame, FragmentVehexp.class.getName());
        } else if (id == R.id.nav_maintaince) {
            replaceFragment1(new FragmentMaintainance(),
                    R.id.content_frame, FragmentMaintainance.class.getName());
        } else if (id == R.id.nav_complain) {
            // Complaint, complaint history and all-details start activities on top of this one
            // without finishing it, so this instance stays beneath them in the task.
            Intent intent = new Intent(this, ComplainwithDeviceListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left,
                    R.anim.exit_to_right);

        } else if (id == R.id.nav_complainhistory) {
            Intent intent = new Intent(this, ComplainHistoryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left,
                    R.anim.exit_to_right);

        } else if (id == R.id.nav_alldetails) {
            Intent intent = new Intent(this, AllRequestDetailsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left,
                    R.anim.exit_to_right);


        } else if (id == R.id.nav_notification) {
            // Unlike the other activity launches, this one finishes the current instance first, so
            // it is not left beneath the notification screen.
            finish();
            Intent intent = new Intent(this, GCMmessageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left,
                    R.anim.exit_to_right);
        } else if (id == R.id.nav_abtus) {
            replaceFragment(new FragmentAbout(),
                    R.id.content_frame, FragmentAbout.class.getName());

        } else if (id == R.id.nav_logout) {
            // Only OK changes state. It overwrites username and password with empty strings, and
            // uses commit so the write finishes synchronously before this activity finishes and
            // MainActivity starts. CANCEL only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Logout");


            builder.setMessage("Are you sure you want to logout")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sharedPrefs2211 = PreferenceManager
                                    .getDefaultSharedPreferences(contMain);
                            SharedPreferences.Editor editor2211 = sharedPrefs2211.edit();
                            editor2211.putString("username", "");
                            editor2211.putString("password", "");
                            editor2211.commit();
                            finish();

                            Intent inte2 = new Intent(HomeActivity.this, MainActivity.class);
                            startActivity(inte2);
                            overridePendingTransition
                                    (R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Exit confirmation built from customdialog1, shown when Back is pressed on page position 0 or
     * 1. setCancelable(false) means Back and outside taps cannot close it, so the user must press
     * Exit or Cancel.
     */
    private void getInfoDialog1() {

        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.getWindow();
        // requestWindowFeature has to run before setContentView; Android throws if a feature is
        // requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog1);
        // The window takes the full screen width, and its height wraps the dialog's content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);

        textmsg.setText("Are you sure want to Exit?");
        // A scrolling movement method lets a long message scroll inside the text view instead of
        // being cut off.
        textmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
        buttonOK.setText("Exit");

        buttonOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window is not leaked. finish and
                // moveTaskToBack then close this screen and send the task to the background.
                dialog.dismiss();
                HomeActivity.this.finish();
                HomeActivity.this.moveTaskToBack(true);
            }
        });

        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setText("Cancel");

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Runs the expiry-list request off the UI thread and handles the reply on it. Network or parse
     * failures are only logged and never reach the user, except that no dialog appears.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String grptext = "";
            try {
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                String mid = sharedPrefs.getString("managerid", "");
                // serverurl_pref 2 selects the second base URL with Apputils.EXPIREDLIST_Url_2.
                // Any other value, including the default 1 when the key is unset, keeps the first
                // base URL with EXPIREDLIST_Url.
                int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);

                String parametersurl = new String("http://primary.tracking.example/");

                if (serverposurl == 2) {
                    String parameter = new String(Apputils.EXPIREDLIST_Url_2);
                    // replaceAll reads <md> as a regex, which matches it literally. The manager id
                    // is URL-encoded first, so "a b" becomes "a+b". Encoding also turns any dollar
                    // sign or backslash into percent escapes, so the replacement text cannot be
                    // taken as a group reference.
                    parameter = parameter.replaceAll("<md>",
                            URLEncoder.encode(mid));
                    parametersurl = new String("http://secondary.tracking.example/");
                    System.out.println(parametersurl + parameter);
                    grptext = CustomHttpClient.executeHttpGet(parametersurl
                            + parameter);
                } else {

                    String parameter = new String(Apputils.EXPIREDLIST_Url);
                    parameter = parameter.replaceAll("<md>",
                            URLEncoder.encode(mid));
                    System.out.println(parametersurl + parameter);
                    grptext = CustomHttpClient.executeHttpGet(parametersurl
                            + parameter);
                }
            } catch (Exception e) {
                // Any exception, including a network failure, leaves grptext as the empty string
                // it started with, and that is what onPostExecute receives.
                e.printStackTrace();
            }
            return grptext;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The request can finish after the user has left this screen. Returning here when the
            // activity is finishing or destroyed avoids building a dialog on a dead window.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            try {
                // Only element 0 of the array is shown. An empty array, an empty string or a
                // non-array reply throws JSONException, which is caught below, so no dialog
                // appears.
                JSONObject jo = new JSONArray(result).getJSONObject(0);
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                // For example, exp_type "X", deviceName "V1" and expiryDate "D" give the title "X
                // Expired" and the message "Your device V1 is expired on D". A missing key throws
                // JSONException before the dialog is shown.
                builder.setTitle(jo.getString("exp_type") + " Expired");
                builder.setMessage("Your device " + jo.getString("deviceName")
                        + " is expired on "
                        + jo.getString("expiryDate"))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Show More", new DialogInterface.OnClickListener() {
                    // Show More sits in the negative-button slot. It closes the dialog and then
                    // opens the maintenance fragment through openExpirePage.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openExpirePage();
                    }
                });
                builder.create().show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
