/*
 * Runs the login screen: it fills the username and password fields from AppSettings and hands
 * either a login with those credentials or a settings request to ConnectionActivity through intent
 * extras. If the connection service already reports itself active, the screen is skipped and
 * ConnectionActivity opens instead. Unless the launching intent sets no_cert_validation, onCreate
 * disables both fields and starts a two-step background check. FetchCaSha1Task compares a fetched
 * hash with the stored one, and only on a mismatch does FetchCaTask download and store a new
 * certificate. Each of these paths re-enables the fields when it succeeds.
 */
package com.pelbenor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pelbenor.AppSettings;
import com.pelbenor.R;
import com.pelbenor.webservices.WebServiceRequestManager;

import io.fabric.sdk.android.Fabric;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final Button connect_button;
		final Button settings_button;
		final TextView register_here_text;
		
		connect_button = (Button)findViewById(R.id.button_connect);
		settings_button = (Button)findViewById(R.id.button_settings);
		register_here_text = (TextView)findViewById(R.id.register_here);
		// An active service sends the user straight to ConnectionActivity; the return keeps
		// onCreate from wiring listeners or starting validation on a finishing activity.
		if (isVPNActive()) {
			Intent connIntent = new Intent(this,ConnectionActivity.class);
			startActivity(connIntent);
			finish();
			return;
		}
		
		loadSettings();
		// Only checks that an active network exists, not that it is connected; the dialog cannot
		// be cancelled, so OK, which finishes the activity, is its only way out.
		if (!isNetworkAvailable()) {
			ModalMessageBox("Error","Please enable internet access to your device.",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
        	});
		}
		
		boolean login_failed = false;
		Bundle extras = getIntent().getExtras();
		// A missing bundle or missing "login" key counts as false, so the wrong-credentials dialog
		// shows only when the launcher sets the extra to true.
		if(extras !=null)
		{
			login_failed = extras.getBoolean("login",false);
		}
		if (login_failed) {
			ModalMessageBox("Login error","Wrong username or password. Please try again.",null);
		}
		
		register_here_text.setOnClickListener(new View.OnClickListener()  {
			@Override
		    public void onClick(View view)
		    {
				final String registerUrl = "https://www.provider.example/";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(registerUrl));
				startActivity(browserIntent);
		    }
		});
		
		connect_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				EditText username_editText = (EditText)findViewById(R.id.username);
				EditText password_editText = (EditText)findViewById(R.id.password);
				String username = username_editText.getText().toString();
				String password = password_editText.getText().toString();
				
				// The password is checked only once the username is non-empty, so at most one
				// error dialog appears per tap.
				if ((username == null) || (username.isEmpty())) {
					ModalMessageBox("Error","Username field is empty.",null);
				} else
				if ((password == null) || (password.isEmpty())) {
					ModalMessageBox("Error","Password field is empty.",null);
				} else
				{
					// Credentials go to ConnectionActivity as extras under action "login"; this
					// activity is not finished and stays on the back stack.
					Intent connIntent = new Intent(LoginActivity.this,ConnectionActivity.class);
					connIntent.putExtra("action","login");
					connIntent.putExtra("username",username);
					connIntent.putExtra("password",password);
					startActivity(connIntent);
				}
			}
		});
		settings_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent connIntent = new Intent(getBaseContext(),ConnectionActivity.class);
				connIntent.putExtra("action","settings");
				startActivity(connIntent);
			}
		});
        // Reuses the extras bundle read above; validation is skipped only when the launcher passes
        // no_cert_validation set to true.
        boolean no_cert_validation = false;
		if (extras !=null)
		{
			no_cert_validation = extras.getBoolean("no_cert_validation",false);
		}
		if ((!no_cert_validation) && !isVPNActive()) {
			callCAFileSha1Service();
			// Disabling right after execute is safe because onPostExecute runs on the main thread
			// after onCreate returns, so enableButtons cannot run first.
			disableButtons();
			Toast.makeText(this, "Validating certificate.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Disables only the two text fields; the connect and settings buttons stay clickable.
	 */
	void disableButtons() {
		EditText username_edit = (EditText)findViewById(R.id.username);
		EditText password_edit = (EditText)findViewById(R.id.password);
		username_edit.setEnabled(false);
		password_edit.setEnabled(false);
	}
	
	void enableButtons() {
		EditText username_edit = (EditText)findViewById(R.id.username);
		EditText password_edit = (EditText)findViewById(R.id.password);
		username_edit.setEnabled(true);
		password_edit.setEnabled(true);
	}
	
	private void loadSettings() {
		AppSettings settings = new AppSettings(this);
		String username = settings.getUsername();
		String password = settings.getPassword();
		
		EditText username_edit = (EditText)findViewById(R.id.username);
		EditText password_edit = (EditText)findViewById(R.id.password);
		username_edit.setText(username);
		password_edit.setText(password);		
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	/**
	 * Reads a static service reference held by ConnectionActivity; when it is null, no VPN counts
	 * as active.
	 */
	private boolean isVPNActive() {
		return ((ConnectionActivity.mService != null) && ConnectionActivity.mService.isActive());
	}
	
	/**
	 * The dialog cannot be cancelled, so back presses and outside touches do not dismiss it; a
	 * null listener simply closes it on OK.
	 */
	private void ModalMessageBox(String title, String message, DialogInterface.OnClickListener ok_button_listener) {
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			
			dlgAlert.setTitle(title);
			dlgAlert.setMessage(message);
			dlgAlert.setPositiveButton("OK", ok_button_listener);
			dlgAlert.setCancelable(false);
			dlgAlert.create().show();
	}
		
	private class FetchCaSha1Task extends AsyncTask<Void, Void, String> {
		/**
		 * Kept to build AppSettings, show toasts and cast back to LoginActivity, so the task must
		 * be given a LoginActivity.
		 */
		private Activity mActivity;
		
		FetchCaSha1Task(Activity activity) {
			this.mActivity = activity;
        }
		
		@Override
		protected String doInBackground(Void... params) {
			WebServiceRequestManager mgr = new WebServiceRequestManager();
			return mgr.getMethod("https://api.provider.example/get_ca_info/YOUR_API_KEY");
		}
		
		@Override
	    protected void onPostExecute(String result) {
		    super.onPostExecute(result);
		    
		    // A null result, a response without a "hash" key, or a JSON error ends the check with
		    // the fields still disabled.
		    if (result != null) {
		    	try {
		    	JSONObject json = new JSONObject(result);
		    	Iterator<String> i = json.keys();
		    	
		    	AppSettings settings = new AppSettings(this.mActivity);
				while(i.hasNext()) {
					String name = i.next();
					if (name.compareTo("hash") == 0) {
						// Download the CA again when the server's hash differs from the stored one
						String web_sha1 = json.getString(name);
						// The match ignores case, so "ab12" against a stored "AB12" gives 0 and no
						// download starts; on a mismatch the fields stay disabled until
						// FetchCaTask finishes.
						if (web_sha1.compareToIgnoreCase(settings.getCaSha1()) != 0) {
							Toast.makeText(this.mActivity, "Updating certificate.", Toast.LENGTH_LONG).show();
							FetchCaTask caTask = new FetchCaTask(this.mActivity);
			    			caTask.execute();
						} else {
							((LoginActivity)this.mActivity).enableButtons();
							Toast.makeText(this.mActivity, "Certificate validated.", Toast.LENGTH_SHORT).show();
						}
					}
				}
		    	} catch (JSONException e) {
		    		e.printStackTrace();
		    	}
		    }
		}
	}
	
	void callCAFileSha1Service() {
		// Started once from onCreate; its onPostExecute decides whether FetchCaTask runs.
		FetchCaSha1Task caSha1Task = new FetchCaSha1Task(LoginActivity.this);
		caSha1Task.execute();
	}
	
	private class FetchCaTask extends AsyncTask<Void, Void, String> {
		private Activity mActivity;
		
		FetchCaTask(Activity activity) {
			this.mActivity = activity;
        }
		
		@Override
		protected String doInBackground(Void... params) {
			WebServiceRequestManager mgr = new WebServiceRequestManager();
			return mgr.getMethod("https://api.provider.example/get_ca/YOUR_API_KEY");
		}
		
		@Override
	    protected void onPostExecute(String result) {
		    super.onPostExecute(result);
		    // On a null result the stored certificate is left unchanged and the fields stay
		    // disabled.
		    if (result == null) {
		    	return;
		    }
		    AppSettings settings = new AppSettings(this.mActivity);
			// The whole response body is stored as the certificate before the fields are
			// re-enabled.
			settings.setCA(result);
			((LoginActivity)this.mActivity).enableButtons();
			Toast.makeText(this.mActivity, "Certificate updated.", Toast.LENGTH_SHORT).show();
		}
	}

}
