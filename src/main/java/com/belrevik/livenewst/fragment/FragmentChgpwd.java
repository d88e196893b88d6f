/*
 * Change-password screen. onCreateView binds the inputs, warns if the device is offline and
 * attaches a click handler that validates the fields. The handler then fills the
 * Apputils.Chgpassword_Url template and appends it to a host chosen by the serverurl_pref setting.
 * chgpwdmethod sends that GET on a worker thread and hands the reply to a Handler, which reads the
 * MSG field and either shows a toast or shows a dialog. Confirming that dialog clears the stored
 * password and reopens MainActivity.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FragmentChgpwd extends BaseFragment { 
		
	private Context contfrggrech;
	private View rootView;

	private Button btnlogin;
	
	private EditText edUsername,txtMobile,edPassword;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmentchgpwd, container, false);
		// The context comes from the static HomeActivity.contMain, so HomeActivity must have set
		// it before this fragment's view is created.
		contfrggrech=HomeActivity.contMain;
		
			// Records this screen as page 2 in the static Apputils state.
			Apputils.pagepos=2;
		
		
		HomeActivity.textViewToolBarTitle.setText("Change Password");

		
		edUsername=(EditText)rootView.findViewById(R.id.edUsername);
		txtMobile=(EditText)rootView.findViewById(R.id.txtMobile);
		edPassword=(EditText)rootView.findViewById(R.id.edPassword);
		btnlogin=(Button)rootView.findViewById(R.id.btnLogin);
		
		 ConnectivityManager cm =
			        (ConnectivityManager)contfrggrech.getSystemService(Context.CONNECTIVITY_SERVICE);

			    // The offline check only shows a dialog; the button stays active and requests are
			    // still attempted.
			    NetworkInfo netInfo = cm.getActiveNetworkInfo();
			    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
			    { } else {
			    	NetworkCheck.onCreateDialog(contfrggrech);
			    }

		btnlogin.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				String userid=edUsername.getText().toString().trim();
				String mobb=txtMobile.getText().toString().trim();
				String newpwd=edPassword.getText().toString().trim();
				
				
				// Checks run in order and the first failure shows a toast. The user name must be
				// non-empty. The mobile number must be exactly 10 characters of any kind. The
				// password must be 1 to 13 characters with no inner space. Trimming drops leading
				// and trailing spaces, so " abc " passes but "ab c" is rejected.
				if (userid.length()>0) 
				{
					if (mobb.length()==10) 
					{
						if (newpwd.length()<14) 
						{
							if(newpwd.contains(" "))
							{
								Toast.makeText(contfrggrech,"SPACE not allowed in Password." , Toast.LENGTH_SHORT).show();
							}
							else if(newpwd.length()==0)
							{
								Toast.makeText(contfrggrech,"Invalid Password." , Toast.LENGTH_SHORT).show();
							}
							else
							{
								 // Defaults to 1 when the setting is missing; only the value 2
								 // selects the second host.
								 int serverposurl = PreferenceManager.getDefaultSharedPreferences(contfrggrech).getInt("serverurl_pref", 1);

									// host chosen by the saved server preference
									String parametersurl=new String("http://primary.example/");
									if(serverposurl==2)
										parametersurl=new String("http://secondary.example/");
							
									String parameters = new String(Apputils.Chgpassword_Url);
									// replaceAll treats '$' and '\' in the replacement specially.
									// URLEncoder turns them into %24 and %5C, so the user values
									// are inserted literally.
									parameters = parameters.replaceAll("<usrnm>", URLEncoder.encode(userid));
									parameters = parameters.replaceAll("<mob>",URLEncoder.encode(mobb));
									parameters = parameters.replaceAll("<newpwd>",URLEncoder.encode(newpwd));
									
									System.out.println(parametersurl+Apputils.Chgpassword_Url);
									chgpwdmethod(parametersurl+parameters);
							}
							
						}
						else
						{
							Toast.makeText(contfrggrech,"Password must not be more than 13 character." , Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(contfrggrech,"Invalid Registered Mobile No." , Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(contfrggrech,"Invalid User Name." , Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return rootView;
	}



	private void chgpwdmethod(final String urlpwd) {
		// Shown before the worker starts and dismissed only in the Handler's case 2.
		final ProgressDialog progressDialog = new ProgressDialog(contfrggrech,R.style.MyTheme);
		progressDialog.setMessage("Waiting for response...");
		progressDialog.show();

		Thread grpth2 = new Thread() {

			public void run() { 
				String grptext = "";
				// what is set to 2 because that is the only case the Handler acts on.
				Message grpresp = Message.obtain();
				grpresp.what = 2;

				try {
					grptext = CustomHttpClient
							.executeHttpGet(urlpwd);
				
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
				} catch (Exception e) {
					// If the request throws, grptext is still "". Parsing then fails and the toast
					// reads "No Data Available.".
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
					e.printStackTrace();
					e.printStackTrace();
				}

				grpmessageHandler2.sendMessage(grpresp);

			}

			// The field initializer runs when the Thread subclass is constructed, on the calling
			// UI thread. The Handler therefore binds to the main looper, so dialogs and toasts in
			// handleMessage run on the UI thread.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog.dismiss();
						String grpsms = grpmsg2.getData().getString("text").trim();
						System.out.println("Response = " + grpsms);
						String msg = "No Data Available.";
						try {
							
							JSONObject json=new JSONObject(grpsms);
							msg=json.getString("MSG").trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Success is detected only by the substring "Successsfully", spelled as
						// here. Any other MSG, including server errors, is shown as a toast.
						if(msg.contains("Successsfully"))
						{
							getInfoDialog1(msg);
						}
						else
						{
							Toast.makeText(contfrggrech, ""+msg, Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			};
		};

		grpth2.start();
		
	
	}

	/**
	 * Shows a modal message dialog whose only working control is the Re-Login button.
	 * setCancelable(false) blocks back-button dismissal.
	 */
	private void getInfoDialog1(String mess) {

		final Dialog dialog2 = new Dialog(contfrggrech);

		Window window=dialog2.getWindow();
		
		// Window features must be requested before setContentView, or the window rejects the
		// request.
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog1); 
		// Layout size is applied after the content is set, stretching the dialog to full width.
		dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
		
		final TextView textmsg = (TextView) dialog2
				.findViewById(R.id.textViewmsg1); 
		textmsg.setText(""+mess); 
		// Lets a long server message scroll inside the TextView.
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("Re-Login");

		
		buttonOK.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				
				// clear the stored password so the user must log in again
				SharedPreferences sharedPrefs2211 = PreferenceManager.getDefaultSharedPreferences(contfrggrech);      
				SharedPreferences.Editor editor2211 = sharedPrefs2211.edit();  
				editor2211.putString("password", "");     
				// commit writes the empty password synchronously, so it is saved before this
				// activity finishes and MainActivity starts.
				editor2211.commit();
				getActivity().finish();
				Intent inte = new Intent(contfrggrech, MainActivity.class);
				startActivity(inte); 
				
			}

		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
				// The cancel button is hidden so the user cannot stay in the session with the old
				// password.
				buttonCancel.setVisibility(View.GONE);
		
		dialog2.show();
	
	}

	
}
