/*
 * Login screen that asks for location and phone-state permissions (plus notifications on Android
 * 13 and later), restores saved credentials from the default SharedPreferences, and sends a login
 * request to one of two server bases. A saved user name and password trigger an automatic login in
 * onCreate; otherwise the button validates the fields, saves them, and builds the same kind of URL
 * from an Apputils template. Both paths call generateToken before logindwnldrsp, so the Firebase
 * token registration and the login GET run side by side. The login reply is parsed as an integer
 * on the main thread, and only a non-negative code opens HomeActivity.
 */
package com.belrevik.livenewst.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.permissionutils.AskagainCallback;
import com.belrevik.livenewst.permissionutils.FullCallback;
import com.belrevik.livenewst.permissionutils.PermissionEnum;
import com.belrevik.livenewst.permissionutils.PermissionManager;
import com.belrevik.livenewst.permissionutils.PermissionUtils;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.MyApplication;
import com.belrevik.livenewst.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MainActivity extends Activity implements FullCallback {

    /**
     * Credential inputs; the login handler clears both after a successful login.
     */
    private EditText edtusername, edtpassword;
    private EditText txtMobile;
    private Button btnlogin;
    private RadioGroup radioGroup;
    private RadioButton radioButtonServer1url, radioButtonServer2url;
    /**
     * Trimmed label of the checked radio button; only a case-insensitive "User" picks the
     * main-user template, and any other label picks the sub-user one.
     */
    private String selectuser;


    /**
     * Application object cast from getApplicationContext() in onCreate.
     */
    MyApplication singleton;
    String TAG = "MainActivity";
    /**
     * Reused to hold whichever radio button is checked each time the group is read.
     */
    RadioButton radioButton;
    /**
     * Choices in radioGroupserver_dialog; onCreate restores which one is checked from the saved
     * "SelectUSer" key.
     */
    RadioButton radioButtonimps_dialog, radioButtonneft_dialog;

    /**
     * Wires the views, resets a few preference flags, restores the last selection, and starts an
     * automatic login when credentials are already stored. The button listener handles manual
     * logins.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        singleton = (MyApplication) getApplicationContext();
        try {
            String parkingalert = getIntent().getStringExtra("KEY");
            Log.e(TAG, "parkingalert  " + parkingalert);

            // When the "KEY" extra is absent, getStringExtra gives null and the call throws inside
            // the try; the empty catch then skips the isPlaysing call.
            if (parkingalert.equalsIgnoreCase("parkingalert")) {
                MyApplication.isPlaysing(false);
            }
        } catch (Exception e) {
        }
        mActivity = this;
        this.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Android 13 (TIRAMISU) and later also need POST_NOTIFICATIONS, so each SDK range has its
        // own request method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            askRequiredPermissions();
        } else {
            askRequiredPermissions2();
        }
        edtusername = (EditText) findViewById(R.id.edUsername);
        edtpassword = (EditText) findViewById(R.id.edPassword);
        txtMobile = (EditText) findViewById(R.id.txtMobile);


        btnlogin = (Button) findViewById(R.id.btnLogin);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroupserver_dialog);
        radioButtonimps_dialog = (RadioButton) findViewById(R.id.radioButtonimps_dialog);
        radioButtonneft_dialog = (RadioButton) findViewById(R.id.radioButtonneft_dialog);
        edtpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // ***************** Previous user name and password storage and validate ***************************
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String userName = sharedPrefs.getString("username", "");
        String pin = sharedPrefs.getString("password", "");

        String SELECTUSERradio = sharedPrefs.getString("SelectUSer", "");

        sharedPrefs.getString("mobileno", "");

        String selectuser123 = sharedPrefs.getString("SelectUSer", "");
        Log.e(TAG, "selectuser123...." + selectuser123);

        Log.e(TAG, "SELECTUSERradio...." + SELECTUSERradio);

        // This read happens before the saved selection is restored below. The automatic-login path
        // reads the group again at 148 so the restored choice is the one used.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        radioButton = (RadioButton) findViewById(selectedId);
        selectuser = radioButton.getText().toString().trim();

        // The saved value is the endpoint key written at 231. The sub-user key checks the neft
        // button, and anything else, including the empty default on first run, checks imps.
        if (SELECTUSERradio.equalsIgnoreCase("getandrojsonforsaharshsubnew")) {
            radioButtonneft_dialog.setChecked(true);
        } else {
            radioButtonimps_dialog.setChecked(true);
        }

        radioButtonServer1url = (RadioButton) findViewById(R.id.radioButtonServer1url);
        radioButtonServer2url = (RadioButton) findViewById(R.id.radioButtonServer2url);
        // Defaults to 1 when no server was ever saved, so server 1 is the fallback.
        final int serverposurl = sharedPrefs.getInt("serverurl_pref", 1);

        SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor1 = sharedPrefs1.edit();
        // Written on every creation, before any login attempt; commit() writes synchronously.
        editor1.putString("expirypref", "no");
        editor1.putString("expiry_pref", "no");
        editor1.commit();

        SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor22 = sharedPrefs22.edit();
        editor22.putString("update_pref", "yes");
        editor22.commit();


        // Automatic login needs both a stored user name and a stored password. The stored mobile
        // number is not checked here, unlike the button path, which requires exactly 10
        // characters.
        if ((userName.length() > 0) && (pin.length() > 0)) {
            Apputils.saveUser(MainActivity.this);
            Apputils.AllUrl();

            edtusername.setText("" + userName);
            edtpassword.setText("" + pin);
            // Only a stored value of exactly 2 switches to server 2; any other value keeps server
            // 1.
            String parametersurl = new String("http://server1.example/");
            if (serverposurl == 2) {
                parametersurl = new String("http://server2.example/");
            }

            // Read after setChecked above, so the label reflects the saved selection and not the
            // layout default.
            int selectedIdmain = radioGroup.getCheckedRadioButtonId();
            radioButton = (RadioButton) findViewById(selectedIdmain);
            selectuser = radioButton.getText().toString().trim();

            if (selectuser.equalsIgnoreCase("User")) {
                Apputils.selectuser = "getandrojsonforsaharsh";
            } else {
                Apputils.selectuser = "getandrojsonforsaharshsubnew";
            }

            String parameters1;
            if (selectuser.equalsIgnoreCase("User")) {
                parameters1 = new String(Apputils.Login_Url);
                // URLEncoder turns "$" into "%24" and "\" into "%5C", so the replacement text for
                // replaceAll holds no group references. For example, the user name "a$b" becomes
                // "a%24b" in the URL.
                parameters1 = parameters1.replaceAll("<usrnm>", URLEncoder.encode(userName));
                parameters1 = parameters1.replaceAll("<pwd>", URLEncoder.encode(pin));
            } else {
                parameters1 = new String(Apputils.Login_Url_Subuser);
                parameters1 = parameters1.replaceAll("<usrnm>", URLEncoder.encode(userName));
                parameters1 = parameters1.replaceAll("<pwd>", URLEncoder.encode(pin));
            }

            // generateToken reads the user name and mobile number from preferences, so here it
            // registers the previously saved values.
            generateToken();
            logindwnldrsp(parametersurl + parameters1);
            //****************** Login through previous user name and password******************
        }
        // Manual login: the first failing check shows a toast and stops. When every check passes,
        // the choices are saved, then the token is registered, then the login request is sent.
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                String userid = edtusername.getText().toString().trim();
                String password = edtpassword.getText().toString().trim();

                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(selectedId);
                selectuser = radioButton.getText().toString().trim();

                // Cleared, then set to one of the two endpoint keys before Apputils.AllUrl() runs
                // below.
                Apputils.selectuser = "";

                Log.e(TAG, "selectuser..." + selectuser);
                if (selectuser.equalsIgnoreCase("User")) {
                    Apputils.selectuser = "getandrojsonforsaharsh";
                } else {
                    Apputils.selectuser = "getandrojsonforsaharshsubnew";
                }

                Log.e(TAG, "Apputils.selectuser...." + Apputils.selectuser);
                Apputils.AllUrl();
                String mobb = txtMobile.getText().toString().trim();

                // Checked in order: user name, password, mobile. The mobile number must be exactly
                // 10 characters after trimming, and its characters are not checked to be digits.
                if (userid.length() <= 0) {
                    Toast.makeText(MainActivity.this, "Invalid User Name.", Toast.LENGTH_SHORT).show();
                }

                else if (password.length() <= 0) {

                    Toast.makeText(MainActivity.this, "Invalid Password.", Toast.LENGTH_SHORT).show();

                }

                else if (mobb.length() != 10) {

                    Toast.makeText(MainActivity.this, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();

                }

                else {
                    // Saves the chosen server as 1 or 2; this key selects the base URL here and in
                    // later automatic logins.
                    if (radioButtonServer1url.isChecked()) {
                        SharedPreferences sharedPrefs11 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor11 = sharedPrefs11.edit();
                        editor11.putInt("serverurl_pref", 1);
                        editor11.commit();
                    } else {
                        SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                        editor22.putInt("serverurl_pref", 2);
                        editor22.commit();
                    }

                    // Saved before generateToken runs, because that method reads "username" and
                    // "mobileno" back from these preferences. "SelectUSer" drives the radio
                    // restore at 115 on the next launch.
                    SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                    editor22.putString("username", userid);
                    editor22.putString("password", password);
                    editor22.putString("mobileno", mobb);
                    editor22.putString("SelectUSer", Apputils.selectuser);
                    editor22.commit();
                    String parametersurl, parameters;
                    if (selectuser.equalsIgnoreCase("User")) {
                        // Reads back the value just committed, so the base URL always matches the
                        // radio button saved above.
                        int serverposurl = sharedPrefs22.getInt("serverurl_pref", 1);
                        parametersurl = new String("http://server1.example/");
                        if (serverposurl == 2) {
                            parametersurl = new String("http://server2.example/");
                        }
                        parameters = new String(Apputils.Login_Url);
                        parameters = parameters.replaceAll("<usrnm>", URLEncoder.encode(userid));
                        parameters = parameters.replaceAll("<pwd>", URLEncoder.encode(password));
                    } else {
                        int serverposurl = sharedPrefs22.getInt("serverurl_pref", 1);
                        parametersurl = new String("http://server1.example/");
                        if (serverposurl == 2) {
                            parametersurl = new String("http://server2.example/");
                        }
                        parameters = new String(Apputils.Login_Url_Subuser);
                        parameters = parameters.replaceAll("<usrnm>", URLEncoder.encode(userid));
                        parameters = parameters.replaceAll("<pwd>", URLEncoder.encode(password));
                    }

                    // Fires the token registration without waiting for it; the login request
                    // starts right after.
                    generateToken();
                    logindwnldrsp(parametersurl + parameters);

                }

            }

        });

    }

    /**
     * Sends the current Firebase registration token to the registration endpoint, together with
     * the saved mobile number and user name. Any exception is logged and swallowed, so login
     * continues either way.
     */
    private void generateToken() {
        try {
            // The token can still be null before Firebase has issued one. The check below then
            // returns without registering, and nothing retries here.
            String regId = FirebaseInstanceId.getInstance().getToken();
            Log.e(TAG, "Send Token regId: " + regId);
            if (regId == null || regId.length() <= 1) {
                return;
            } else {
                String[] ss = new String[1];
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                String userName = sharedPrefs.getString("username", "");
                String mob = sharedPrefs.getString("mobileno", "");
                // The e-mail field is the URL-encoded user name with a fixed domain suffix; the
                // token is appended as-is at the end.
                String fnlurll = "http://fcm.example/register?" +
                        "&defaultAppGrpName=default&mobile_number=" + URLEncoder.encode(mob) +
                        "&user_name=" + URLEncoder.encode(userName) +
                        "&email_id=" + URLEncoder.encode(userName) + "@gmail.com" +
                        "&client_name=torrentgas" +
                        "&regId=" + regId;
                ss[0] = fnlurll;
                Log.e("FCMmessageActivity", "fcmurl: " + fnlurll);
                try {

                    SendPostRequest taskbalvodabbdd = new SendPostRequest();
                    // THREAD_POOL_EXECUTOR lets this run alongside other tasks instead of queueing
                    // behind them on the default serial executor.
                    taskbalvodabbdd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ss);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception y) {
            Log.e(TAG, "Exception  " + y);
            y.printStackTrace();
        }

    }

    /**
     * Performs a GET of the first URL argument through CustomHttpClient on a background thread.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                String grptext = CustomHttpClient.executeHttpGet(urls[0]);

                return grptext;

            } catch (Exception e) {
                // A failure turns into an "Exception: ..." string, but onPostExecute ignores the
                // result, so success and failure look the same to the caller.
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Shows a blocking progress dialog, fetches the URL on a new thread, and hands the body to a
     * Handler for processing. Each branch of the handler dismisses the dialog.
     */
    protected void logindwnldrsp(final String urllogin) {

        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this, R.style.MyTheme);
        progressDialog.setMessage("Waiting for authentication...");
        progressDialog.show();

        new Thread() {
            public void run() {
                String grptext = "";
                // what is set to 2 to match the only case the handler processes.
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                try {
                    // If this throws, grptext keeps its initial "", so the handler receives an
                    // empty body and shows the "Server not reachable" message.
                    grptext = CustomHttpClient.executeHttpGet(urllogin);
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);

                } catch (IOException e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);

                    e.printStackTrace();
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);

                    e.printStackTrace();
                    e.printStackTrace();
                }
                // Delivers the message to the handler's thread; UI updates must not run on this
                // worker thread.
                grpmessageHandler2.sendMessage(grpresp);
            }

            // This field initializer runs when the anonymous Thread is constructed in
            // logindwnldrsp, which is on the UI thread. The Handler therefore binds to the main
            // looper, and handleMessage can touch views and start activities.
            private Handler grpmessageHandler2 = new Handler() {

                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                        case 2:

                            String grpsms = grpmsg2.getData().getString("text").trim();
                            // Html.fromHtml strips markup, so a body of "<p>42</p>" becomes "42".
                            String grpsms2 = Html.fromHtml(grpsms).toString().trim();

                            System.out.println("Response = " + grpsms2);

                            int code;
                            try {
                                // A non-numeric reply such as "Error", or an empty one, fails to
                                // parse and maps to -5. That keeps it out of the non-negative
                                // success branch.
                                code = Integer.parseInt(grpsms2);
                            } catch (Exception e) {
                                code = -5;
                                e.printStackTrace();
                            }

                            //*********** After response process for Login*****************

                            if (code >= 0) {
                                SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                SharedPreferences.Editor editor22 = sharedPrefs22.edit();
                                // The code is stored as its decimal string; for example, a reply
                                // of 42 saves managerid "42".
                                editor22.putString("managerid", "" + code);
                                editor22.commit();

                                progressDialog.dismiss();

                                edtpassword.setText("");
                                edtusername.setText("");

                                // Clears the shared device list so HomeActivity starts without
                                // entries from an earlier session.
                                Apputils.alldevicelist.clear();

                                // finish() comes first so the login screen is not left in the back
                                // stack behind HomeActivity.
                                finish();
                                Intent inte = new Intent(MainActivity.this, HomeActivity.class);
                                startActivity(inte);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else if (code == -1) {
                                progressDialog.dismiss();

                                Toast.makeText(MainActivity.this, "Please enter valid Username/Password.",
                                        Toast.LENGTH_SHORT).show();
                            } else if (code == -2) {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Right now your Account is Deactivate.",
                                        Toast.LENGTH_SHORT).show();
                            } else if (code == -3) {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Your Account Validity Expired!\nPlease Contact your Supplier",
                                        Toast.LENGTH_SHORT).show();
                            } else if (grpsms2.length() == 0) {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Server not reachable. Please try again.",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "Please enter valid information.",
                                        Toast.LENGTH_SHORT).show();
                            }
                            //****************************************************************************

                            break;
                    }

                }

            };
        }.start();
    }


    /**
     * Set in onCreate; the dialog callbacks use it to finish the screen.
     */
    Activity mActivity;

    /**
     * Requests the four permissions as a group when any one of them is missing, including ones
     * already granted. A rationale prompt goes through showDialog, and the final outcome arrives
     * in result().
     */
    private void askRequiredPermissions() {
        if (!PermissionUtils.isGranted(this, PermissionEnum.ACCESS_COARSE_LOCATION)
                || !PermissionUtils.isGranted(this, PermissionEnum.ACCESS_FINE_LOCATION)
                || !PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE)
                || !PermissionUtils.isGranted(this, PermissionEnum.POST_NOTIFICATIONS)) {

            ArrayList<PermissionEnum> permissions = new ArrayList<>();
            permissions.add(PermissionEnum.ACCESS_COARSE_LOCATION);
            permissions.add(PermissionEnum.ACCESS_FINE_LOCATION);
            permissions.add(PermissionEnum.READ_PHONE_STATE);
            permissions.add(PermissionEnum.POST_NOTIFICATIONS);

            PermissionManager.with(this).permissions(permissions).askagain(true).askagainCallback(new AskagainCallback() {
                @Override
                public void showRequestPermission(UserResponse response) {
                    showDialog(response);
                }
            }).callback(this).ask();
        }
    }

    /**
     * Pre-Android 13 variant of the same request, without POST_NOTIFICATIONS.
     */
    private void askRequiredPermissions2() {
        if (!PermissionUtils.isGranted(this, PermissionEnum.ACCESS_COARSE_LOCATION)
                || !PermissionUtils.isGranted(this, PermissionEnum.ACCESS_FINE_LOCATION)
                || !PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE)) {

            ArrayList<PermissionEnum> permissions = new ArrayList<>();
            permissions.add(PermissionEnum.ACCESS_COARSE_LOCATION);
            permissions.add(PermissionEnum.ACCESS_FINE_LOCATION);
            permissions.add(PermissionEnum.READ_PHONE_STATE);
            PermissionManager.with(this).permissions(permissions).askagain(true).askagainCallback(new AskagainCallback() {
                @Override
                public void showRequestPermission(UserResponse response) {
                    showDialog(response);
                }
            }).callback(this).ask();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the platform's answer to PermissionManager, which handles requests made through
        // PermissionManager.with(this).
        PermissionManager.handleResult(requestCode, permissions, grantResults);
        if (PermissionUtils.isGranted(this, PermissionEnum.ACCESS_COARSE_LOCATION)
                && PermissionUtils.isGranted(this, PermissionEnum.ACCESS_FINE_LOCATION)) {
            PermissionUtils.isGranted(mActivity, PermissionEnum.READ_PHONE_STATE);
        }
    }

    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {

        // Only the asked and denied lists decide the outcome. Permissions denied forever with
        // nothing in the denied list show no dialog.
        boolean isAsked = !permissionsAsked.isEmpty();
        boolean isDenied = !permissionsDenied.isEmpty();

        if (isAsked) {
            if (isDenied) {
                String message = "You haven't allowed all permission requested by " + getString(R.string.app_name);
                new AlertDialog.Builder(mActivity)
                        .setTitle("Permission Request")
                        .setMessage(message)
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    // "Allow" reruns the request method for the running SDK, so
                                    // the prompt can repeat until the user grants or exits.
                                    askRequiredPermissions();
                                } else {
                                    askRequiredPermissions2();
                                }
                            }
                        })
                        .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                mActivity.finish();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Rationale prompt for the ask-again flow. OK answers true to the permission library, and
     * CANCEL answers false and also closes this screen.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage("Application really needs this permission to run all function properly, Allow this permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(true);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        response.result(false);
                        mActivity.finish();
                    }
                })
                .show();
    }


    /**
     * Runs on every return to the screen: it shows the no-network dialog when there is no active
     * network, or when the active one is neither connected nor connecting. It then resets
     * "valimsg_pref" to "no".
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                NetworkCheck.onCreateDialog(this);
            }
            SharedPreferences sharedPrefs226 = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor226 = sharedPrefs226.edit();
            editor226.putString("valimsg_pref", "no");
            editor226.commit();
        } catch (Exception ty) {
            ty.printStackTrace();
        }
    }

    /**
     * Finishes this screen and moves the whole task to the background instead of returning to a
     * previous screen, using the custom back-slide animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        moveTaskToBack(true);
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);


    }


}
