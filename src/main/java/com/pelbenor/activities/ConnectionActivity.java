/*
 * Drives the VPN connection screen. The activity listens for OpenVPN status callbacks, folds each
 * level into its own four-value state, and redraws the connect area, status text, IP and
 * connected-time views on the UI thread. A connection starts by asking the system for VPN
 * permission through VpnService.prepare. Once that is granted, or was already granted,
 * onActivityResult starts a background thread that builds a temporary profile from AppSettings and
 * launches OpenVPN. Binding to OpenVpnService in onResume fills the static mService, which
 * stopping and the elapsed-time ticker rely on. Two AsyncTasks fetch the public IP and the server
 * list, and picking a row saves its name and host for the next connection.
 */
package com.pelbenor.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenor.AppSettings;
import com.pelbenor.PingTask;
import com.pelbenor.R;
import com.pelbenor.listview_row.Item;
import com.pelbenor.listview_row.ItemAdapter;
import com.pelbenor.listview_row.ItemView;
import com.pelbenor.views.BandwidthView;
import com.pelbenor.views.BandwidthView.BandwidthSampleType;
import com.pelbenor.webservices.WebServiceRequestManager;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVpnService;
import de.blinkt.openvpn.core.OpenVpnService.LocalBinder;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus.StateListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements StateListener so OpenVPN status changes arrive in updateState; the listener is
 * registered in onCreate and removed in onDestroy.
 */
public final class ConnectionActivity extends Activity implements StateListener 
{
	private ImageButton button_choose_server;
	private LinearLayout connect_layout;
	private ListView servers_list;
	private ImageView connection_status_image;
	private TextView status_text;
	private TextView connection_status;
	private TextView connection_name;
	private TextView ip_text;
	private TextView time_connected_text;
	private BandwidthView bandwidth_view;

	/**
	 * The latest ping job over the server rows, kept so that reopening the list can cancel it
	 * before a new one starts.
	 */
	private PingTask ping_task;

	/**
	 * Screen-level state. Taps on the connect area act only in DISCONNECTED (start) and CONNECTED
	 * (stop), so taps while CONNECTING or ERROR do nothing.
	 */
	private VpnConnectionState vpn_state;
	/**
	 * Static and written only by the service connection callbacks. It is null until the first bind
	 * completes, and while it is null stopping does nothing and the ticker shows no time.
	 */
	public static OpenVpnService mService;
	/**
	 * The last launcher thread; vpn_stop reuses it only for its stopVpn call.
	 */
	private startOpenVpnThread mThread;

	/**
	 * Request code that onActivityResult matches to recognise the VPN permission dialog's result.
	 */
	private static final int START_VPN_PROFILE = 70;
	
	/**
	 * Written on the Timer thread and read by the runnable that thread posts to the UI thread.
	 */
	private String vpn_connect_time_str;
	private Date vpn_connect_time;
	/**
	 * Non-null only while the elapsed-time ticker runs; reset to null on disconnect and in
	 * onDestroy, so a later connect schedules a fresh one.
	 */
	private Timer vpn_connect_timer;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connection);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Starting as DISCONNECTED makes the first tap on the connect area call vpn_start until a
		// real OpenVPN level arrives through updateState.
		vpn_state = VpnConnectionState.DISCONNECTED;
		
		ImageView logo = (ImageView)findViewById(R.id.logo);
		button_choose_server = (ImageButton)findViewById(R.id.button_choose_server);
		connection_status_image = (ImageView)findViewById(R.id.lock_imageView);
		servers_list = (ListView)findViewById(R.id.servers_list);
		bandwidth_view = (BandwidthView)findViewById(R.id.bandwidth_view);
		connection_status = (TextView)findViewById(R.id.connect_status);
		connection_name = (TextView)findViewById(R.id.connection_name);
		connect_layout = (LinearLayout)findViewById(R.id.connect_layout);
		status_text = (TextView)findViewById(R.id.status_textView);
		ip_text = (TextView)findViewById(R.id.ip_textView);
		time_connected_text = (TextView)findViewById(R.id.time_connected_textView);
		LinearLayout main_layout = (LinearLayout)findViewById(R.id.mainLayout);
				
		AppSettings app_settings = new AppSettings(this);
		
		connection_name.setText(app_settings.getVPNName());
		
		
		VpnStatus.addStateListener(this);
		
		//UP Banner click listener
		logo.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				// The login screen is reachable from the banner only while no tunnel is up.
				if(vpn_state == VpnConnectionState.DISCONNECTED)
				{
					Intent intent = new Intent(ConnectionActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		
		//Connection button listener
		connect_layout.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				if(vpn_state == VpnConnectionState.DISCONNECTED)
				{
					vpn_start();
				}
				else if (vpn_state == VpnConnectionState.CONNECTED)
				{
					vpn_stop();
				}
				
			}
		});

		//Choose server button listener
		button_choose_server.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Cancelling the previous job first means a cancelled AsyncTask does not run
				// onPostExecute, so old ping results are not written over the reset "--" values.
				if(ping_task != null)
				{
					ping_task.cancel(true);
				}

				cleanPingValues();
				
				servers_list.setVisibility(View.VISIBLE);
				
				ping_task = new PingTask(servers_list);
				ping_task.execute();
				
			}
		});

		//Mainlayout click listener
		main_layout.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View view) 
			{
				// Any tap on the main layout closes an open server list.
				if(servers_list.getVisibility() == View.VISIBLE)
				{
					servers_list.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		
		//Servers list on item click listener
		servers_list.setOnItemClickListener(new OnItemClickListener() 
		{
			
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) 
			{
				servers_list.setVisibility(View.INVISIBLE);
				
				// Name and host are read from the tapped row view and stored in AppSettings. Both
				// the launcher and vpn_stop read them back from there, so the choice applies to
				// the next connection, not the running one.
				String vpn_name = ((ItemView) view).getNameValue();
				String vpn_host = ((ItemView) view).getHostValue();
				ConnectionActivity connection_activity = (ConnectionActivity)view.getContext();

				AppSettings app_settings = new AppSettings(connection_activity);
				
				app_settings.setVPNName(vpn_name);
				app_settings.setVPNHostName(vpn_host);
				
				connection_activity.connection_name.setText(vpn_name);
				
				
				
			}
		});
		
		
		//Check if login is necessary at start
		Bundle extras = getIntent().getExtras();
		// The server list and IP requests run on every creation, whether or not login extras were
		// passed.
		callGetServersWebService();
		
		GetIPTask ip_task = new GetIPTask(this);
		ip_task.execute();
		
		// An "action" of "login" carries credentials from the login screen. They are saved before
		// vpn_start because the launcher thread reads username and password from AppSettings, not
		// from these extras.
		if(extras != null)
		{
			String action = extras.getString("action");
			 
			if(action.compareTo("login") == 0)
			{
				String username = extras.getString("username");
				String password = extras.getString("password");
				
				app_settings.setUsername(username);
				app_settings.setPassword(password);
				
				vpn_start();
			}
		}
		
		
		
	}
	
	public void onBackPressed() 
	{
		// Back first closes the server list. Otherwise it leaves this screen, and opens the login
		// screen first only while disconnected.
		if (servers_list.getVisibility() == View.VISIBLE)
		{
			servers_list.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(vpn_state == VpnConnectionState.DISCONNECTED)
			{
				Intent log_intent = new Intent(ConnectionActivity.this, LoginActivity.class);
				log_intent.putExtra("no_cert_validation", true);
				startActivity(log_intent);
			}
			
			finish();
		}
	}

	//Calls the get servers webservice to fill the servers list view
	void callGetServersWebService()
	{
		ServerListTask task = new ServerListTask(this);
		task.execute();
	}
	
	//OpenVPN state listener ###############
	//Changes the state of the main interface
	@Override
	public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) 
	{		
		// This first switch only logs the level; the screen state is worked out in the next one.
		switch(level)
		{
			case LEVEL_CONNECTED:
				System.out.println("State changed to LEVEL_CONNECTED");
			break;
			case LEVEL_VPNPAUSED:
				System.out.println("State changed to LEVEL_VPNPAUSED");
			break;
			case LEVEL_CONNECTING_SERVER_REPLIED:
				System.out.println("State changed to LEVEL_CONNECTING_SERVER_REPLIED");
			break;
			case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
				System.out.println("State changed to LEVEL_CONNECTING_NO_SERVER_REPLY_YET");
			break;
			case LEVEL_NONETWORK:
				System.out.println("State changed to LEVEL_NONETWORK");
			break;
			case LEVEL_NOTCONNECTED:
				System.out.println("State changed to LEVEL_NOTCONNECTED");
			break;
			case LEVEL_AUTH_FAILED:
				System.out.println("State changed to LEVEL_AUTH_FAILED");
			break;
			case LEVEL_WAITING_FOR_USER_INPUT:
				System.out.println("State changed to LEVEL_WAITING_FOR_USER_INPUT");
			break;
			case UNKNOWN_LEVEL:
				System.out.println("State changed to UNKNOWN_LEVEL");
			break;
			default:
		}
		
		VpnConnectionState new_state;
		 
		 // Folds OpenVPN levels into four screen states: both connecting levels become CONNECTING,
		 // LEVEL_CONNECTED becomes CONNECTED and LEVEL_NOTCONNECTED becomes DISCONNECTED. Auth
		 // failure and every other level, such as paused, no network or waiting for input, become
		 // ERROR. For example, LEVEL_NONETWORK falls to default, giving ERROR and switching the
		 // bandwidth graph to VPN_OFF.
		 switch(level)
		 {
		 	case LEVEL_CONNECTING_SERVER_REPLIED:
		 	case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
		 		new_state = VpnConnectionState.CONNECTING;
		 		break;
		 	case LEVEL_CONNECTED:
		 		new_state = VpnConnectionState.CONNECTED;
		 		// The graph switches to VPN mode only on the transition into CONNECTED, so
		 		// repeated connected callbacks do not reset it.
		 		if(vpn_state != VpnConnectionState.CONNECTED)
		 		{
		 			bandwidth_view.setInternetType(BandwidthSampleType.VPN_ON);
		 		}
		 		break;
		 	case LEVEL_NOTCONNECTED:
		 		new_state = VpnConnectionState.DISCONNECTED;
		 		bandwidth_view.setInternetType(BandwidthSampleType.VPN_OFF);
		 		break;			
		 	case LEVEL_AUTH_FAILED:
		 		new_state = VpnConnectionState.ERROR;
		 		bandwidth_view.setInternetType(BandwidthSampleType.VPN_OFF);
		 		// On auth failure the login screen is opened with the "login" extra; like every
		 		// view change in this method, it goes through runOnUiThread.
		 		Runnable runnable = new Runnable() 
		 			{
			 			@Override
			 			public void run() 
			 			{
			 				Intent login_activity_intent = new Intent(ConnectionActivity.this, LoginActivity.class);
			 				login_activity_intent.putExtra("login", true);
			 				startActivity(login_activity_intent);
				 		}
			 		};

		 		this.runOnUiThread(runnable);
			 	
		 		break;
		 	default:
		 		new_state = VpnConnectionState.ERROR;
		 		bandwidth_view.setInternetType(BandwidthSampleType.VPN_OFF);
		 		break;
		 }
		 
		 // Views are redrawn only when the screen state changes, so a run of CONNECTING callbacks
		 // redraws once. ERROR has no case in the inner switch, so entering it leaves the views as
		 // they were.
		 if(vpn_state != new_state)
		 {
			 vpn_state = new_state;
			 
				Runnable runnable = new Runnable() 
				{
					@Override
					public void run() 
					{
						
						 // The runnable reads vpn_state when it runs, so if a newer state was
						 // stored in between, the newer one is drawn.
						 switch (vpn_state)
						 {
						 	case DISCONNECTED:
						 		connect_layout.setBackgroundResource(R.drawable.connect_button);
								connection_status_image.setImageResource(R.drawable.not_connected);
								button_choose_server.setVisibility(View.VISIBLE);
								connection_status.setText("Connect");
								status_text.setText("DISCONNECTED");
								status_text.setBackgroundColor(0xFFCACACD);
								ip_text.setText("Disconnected");
								// The IP is requested again after disconnecting so the IP view is
								// refreshed.
								GetIPTask ip_task = new GetIPTask(ConnectionActivity.this);
								ip_task.execute();
								time_connected_text.setText("Not connected");
								
								// Stopping and clearing the ticker lets the next CONNECTED
								// transition start a new one.
								if (vpn_connect_timer != null) 
								{
									vpn_connect_timer.cancel();
									vpn_connect_timer = null;
								}
								
								break;
							case CONNECTING:
								connect_layout.setBackgroundResource(R.drawable.connect_button_alone_connecting);
								connection_status_image.setImageResource(R.drawable.not_connected);
								button_choose_server.setVisibility(View.GONE);
								connection_status.setText("Connecting..");
								status_text.setText("CONNECTING");
								status_text.setBackgroundColor(0xFFCACACD);
								ip_text.setText("Detecting...");
								
								break;
							case CONNECTED:
								connect_layout.setBackgroundResource(R.drawable.connect_button_alone_connected);
								connection_status_image.setImageResource(R.drawable.connected);
								button_choose_server.setVisibility(View.GONE);
								connection_status.setText("Disconnect");
								status_text.setText("CONNECTED");
								status_text.setBackgroundColor(0xFF42B0E3);
								// The IP is requested again once the tunnel is up, replacing
								// "Detecting...".
								GetIPTask connected_ip_task = new GetIPTask(ConnectionActivity.this);
								connected_ip_task.execute();
								
								//Start the connected time chronometer
								if(vpn_connect_timer == null)
								{
									vpn_connect_timer = new Timer();
								
 									// Fires at once and then every 1000 ms on the Timer's own
 									// thread; the text is set through runOnUiThread.
 									vpn_connect_timer.scheduleAtFixedRate(new TimerTask() 
								    {
								        @Override public void run() 
								        {
								        	// If the service is unbound or reports no connect
								        	// time, this tick is skipped and the text keeps its
								        	// last value.
								        	vpn_connect_time = (mService != null) ? mService.getConnectedTime() : null;
								        	
								        	if(vpn_connect_time != null)
								        	{
								        		Date now_date = new Date();
								        		// Example: 3,723,000 ms gives 1 hour, 62 % 60 = 2
								        		// minutes and 3723 % 60 = 3 seconds, so "01:02:03".
								        		// Hours are not wrapped, so 25 hours shows as
								        		// "25:..".
								        		long millis = now_date.getTime() - vpn_connect_time.getTime();
								        		
								        		vpn_connect_time_str = String.format("%02d:%02d:%02d", 
								        			    TimeUnit.MILLISECONDS.toHours(millis),
								        			    TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
								        			    TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
								        		
								        		Runnable runnable = new Runnable() 
								    			{
										 			@Override
										 			public void run() 
										 			{
										 				time_connected_text.setText(vpn_connect_time_str);
											 		}
												 };

												 ConnectionActivity.this.runOnUiThread(runnable);
								        	}
								        }
								     }, 0, 1000);
								}
								break;
						 }
					}
			 };
			 
			 ConnectionActivity.this.runOnUiThread(runnable);
		 }
	}
	//###################

	//Enumerated variable to change the main view. 
	//Different to the Open VPN state variable
	enum VpnConnectionState
	{
		DISCONNECTED,
		CONNECTING,
		CONNECTED,
		ERROR,
	}

	//Opens the Android permission dialog to create a vpn tunnel
	public void vpn_start()
	{
		Intent intent;
		
		// prepare returns null when permission is already held. In that case onActivityResult is
		// called directly with RESULT_OK, so both paths start the connection in one place.
		if( (intent = VpnService.prepare(this)) != null) 
		{
			startActivityForResult(intent, START_VPN_PROFILE);
		
		} 
		else 
		{
			onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
		}
	}
	
	//Stops the vpn connection
	public void vpn_stop()
	{
		// When no launcher exists in this activity, for example for a tunnel started by another
		// instance, one is built only to reach stopVpn. Stopping works through the static
		// mService.
		if(mThread == null)
		{
			AppSettings app_settings = new AppSettings(this);
			
			mThread = new startOpenVpnThread(this, app_settings.getUsername(), app_settings.getPassword(), app_settings.getVPNHostName());
		}
		
		mThread.stopVpn();
	}
	
	//When the user agrees to create a vpn tunnel, then creates the vpn connection
	@Override
	 public void onActivityResult(int request, int result, Intent data) {
	         // A denied dialog or any other request code does nothing, and the screen stays
	         // DISCONNECTED.
	         if (request == START_VPN_PROFILE && result == Activity.RESULT_OK)
	         {
	 			AppSettings app_settings = new AppSettings(this);
	 			// A new thread is made on every connect, replacing the previous reference.
	 			// Credentials and host are read now, so the latest server choice is used.
	 			mThread = new startOpenVpnThread(this, app_settings.getUsername(), app_settings.getPassword(), app_settings.getVPNHostName());
	 			mThread.start();
	         }
	}
	
	//To communicate with openVPN we use a service binding
	private ServiceConnection mConnection = new ServiceConnection() 
	{
        public void onServiceConnected(ComponentName className, IBinder service) 
        {       
        	// The cast to LocalBinder assumes the binder comes from OpenVpnService in this
        	// process.
        	LocalBinder mLocalBinder = (LocalBinder)service;
        	mService = mLocalBinder.getService();
        }
        
        public void onServiceDisconnected(ComponentName className) 
        {
        	// Only called when the service connection is lost; unbinding in onPause does not call
        	// it, so mService keeps its last value.
        	mService = null;
        }

	};
	
	//Binds to the opesn vpn service
	public void vpn_bind()
	{
		Intent intent = new Intent(this, OpenVpnService.class);
		intent.setAction(OpenVpnService.START_SERVICE);
		// BIND_AUTO_CREATE creates the service if it is not running; the START_SERVICE action is
		// set on the binding intent.
		bindService(intent, mConnection,Context.BIND_AUTO_CREATE);
	}
	
	//Unbinds from the openvpn service
	public void vpn_unbind()
	{
		unbindService(mConnection);
	}
	
	//When connection interface resumes, then binds to OpenVPN
	@Override
	protected void onResume() 
	{
		super.onResume();
		vpn_bind();
	}
	
	//When connection interface pauses, then unbinds from OpenVPN
	@Override
	protected void onPause() 
	{
		// Paired with the bind in onResume, so each resume adds exactly one binding and each pause
		// releases it.
		vpn_unbind();
		super.onPause();
	}
	
	//When connection interface is destroyed, then stops listening to OpenVPN and the chronometer
	@Override
	protected void onDestroy() 
	{
		// Removing the listener stops callbacks from touching this activity's views. The timer is
		// cancelled because it runs on its own thread and would keep posting updates.
		VpnStatus.removeStateListener(this);
		
		if (vpn_connect_timer != null) 
		{
			vpn_connect_timer.cancel();
			vpn_connect_timer = null;
		}
		
		super.onDestroy();
	}

	//Cleans all the ping values. Used to reset them on servers change
	void cleanPingValues()
	{
		// First pass: every adapter item is marked not pinged with pingMS -1. Second pass: only
		// rows that currently have a view, the visible ones, get "--" as their ping text.
		for(int i=0;i<servers_list.getCount();i++)
		{
			Item item = (Item)servers_list.getItemAtPosition(i);
			item.pinged = false;
			item.pingMS = -1;
		}
		
		for(int i=0;i<servers_list.getChildCount();i++)
		{
			ItemView item_view = (ItemView)servers_list.getChildAt(i);
			TextView ping_value = (TextView)item_view.findViewById(R.id.item_pingValueTextView);
			ping_value.setText("--");
		}
	}
	
	//Asynchronous task that request to API_IP an chage the IP value text
	private class GetIPTask extends AsyncTask<Void, Void, String> 
	{
		private ConnectionActivity mActivity;
		
		GetIPTask(ConnectionActivity activity) 
		{
			mActivity = activity;
		}
		 
		 @Override
		 protected String doInBackground(Void... args0) 
		 {
			 WebServiceRequestManager request_manager = new WebServiceRequestManager();
			 String url = "https://api.service-host.example/get_ip/YOUR_API_KEY";
			 // The raw response string goes to onPostExecute, where null counts as failure.
			 return request_manager.getMethod(url);
		 }
		 
		  @Override
		 protected void onPostExecute(final String response) 
		 {
			  super.onPostExecute(response);
			  
			  // A null response and a body without a string "ip" field both show "Unknown".
			  if(response != null)
			  {
				  //Decode the JSON response from the Get IP API
				  try 
				  {
					  JSONObject json_object = new JSONObject(response);
					  String ip = json_object.getString("ip");
					  mActivity.ip_text.setText(ip);
				  }
				  catch (JSONException e) 
				  {
					  mActivity.ip_text.setText("Unknown");
				  }
				  
			  }
			  else
			  {
				  mActivity.ip_text.setText("Unknown");
			  }
		 }
	 }
	
	//Runs on background and starts the OpenVPN connection with a temporary profile
	private class startOpenVpnThread extends Thread
	{
		private String mUsername;
		private String mPassword;
		private String mHost;
		
		private Activity mActivity;
		
		public startOpenVpnThread(Activity activity, String username, String password, String host)
		{
			mActivity = activity;
			mUsername = username;
			mPassword = password;
			mHost = host;
		}
		
		/**
		 * Uses none of the thread's fields; it calls onRevoke on the bound service and does
		 * nothing when unbound.
		 */
		public void stopVpn()
		{
			if(mService != null)
			{
				mService.onRevoke();
			}
		}
		
		public void run()
		{
			// A fresh profile is built on every connect from the stored username, password and
			// chosen host, using UDP to port 443 and username/password authentication.
			VpnProfile mSelectedProfile = new VpnProfile("pelbenor");
			
			mSelectedProfile.mVerb = "1";
			mSelectedProfile.mAuth = "";
			mSelectedProfile.mCaFilename = getCaContent();
			mSelectedProfile.mUsername = mUsername;
			mSelectedProfile.mCipher="";
			mSelectedProfile.mConnectRetry = "5";
			mSelectedProfile.mConnectRetryMax = "1";
			mSelectedProfile.mCustomConfigOptions = "";			
			mSelectedProfile.mCustomRoutes = null;
			mSelectedProfile.mCustomRoutesv6 = "";
			mSelectedProfile.mKeyPassword = "";
			mSelectedProfile.mName = "pelbenor";
			mSelectedProfile.mPassword = mPassword;
			mSelectedProfile.mServerPort = "443";
			mSelectedProfile.mServerName = mHost;
			
			mSelectedProfile.mRoutenopull = false;
			mSelectedProfile.mPersistTun = true;
			mSelectedProfile.mOverrideDNS = false;
			mSelectedProfile.mMssFix  = 0;
			mSelectedProfile.mExpectTLSCert = false;
			mSelectedProfile.mUseCustomConfig = false;
			mSelectedProfile.mUseDefaultRoute = true;
			mSelectedProfile.mUseDefaultRoutev6 = false;
			mSelectedProfile.mUseFloat = false;
			mSelectedProfile.mUseLzo = true;
			mSelectedProfile.mUsePull = true;
			mSelectedProfile.mUseRandomHostname = false;
			mSelectedProfile.mUseTLSAuth = false;
			mSelectedProfile.mUseUdp = true;
			mSelectedProfile.mUserEditable = true;
			
			mSelectedProfile.mCheckRemoteCN = false;
			
			mSelectedProfile.mAuthenticationType = VpnProfile.TYPE_USERPASS;
			
			//TODO we can activate this option
			mSelectedProfile.mAllowLocalLAN = false;

			
			mSelectedProfile.mX509AuthType = VpnProfile.X509_VERIFY_TLSREMOTE_RDN;
		
			mSelectedProfile.profileDleted = false;
			
			// The profile is registered with ProfileManager as the temporary profile and then
			// given to VPNLaunchHelper together with the activity.
			ProfileManager.setTemporaryProfile(mSelectedProfile);
	
			VPNLaunchHelper.startOpenVpn(mSelectedProfile, mActivity);
		}
		
	    private String getCaContent()
	    {
	    	AppSettings app_settings = new AppSettings(mActivity);
	   	   
	    	// The CA field gets the stored CA text prefixed with a marker and a file name.
	    	return "[[NAME]]topvpn.crt[[INLINE]]" + app_settings.getCA();
	    }
	}
	
	//Asynchronous task that requests the servers list and fills the servers list view
	private class ServerListTask extends AsyncTask<Void, Void, String> 
	{
		private Activity mActivity;
		
		ServerListTask(Activity activity) 
		{
   			mActivity = activity;
		}
		 
		 @Override
		 protected String doInBackground(Void... args0) 
		 {
			 WebServiceRequestManager request_manager = new WebServiceRequestManager();
			 String url = "https://api.service-host.example/get_list/YOUR_API_KEY";
			 return request_manager.getMethod(url);
		 }
		 
		  @Override
		 protected void onPostExecute(final String response) 
		 {
			  super.onPostExecute(response);
			  
			  // A null response leaves the list's current adapter untouched.
			  if(response != null)
			  {
				  //Decode the JSON response from the Get Server List API
				  try 
				  {
					  JSONObject json_object = new JSONObject(response);
					  @SuppressWarnings("unchecked")
					  
					  Iterator<String> keys =  json_object.keys();
					  ArrayList<Item> items = new ArrayList<Item>();
					  
					  AppSettings app_settings = new AppSettings(mActivity);
					  
					  // Each top-level key is a server name whose object needs string "host" and
					  // "code" fields. One missing field throws JSONException, which drops the
					  // whole list, so no adapter is set.
					  while(keys.hasNext())
					  {
						  String key = keys.next();
						  
						  JSONObject vpn_item = json_object.getJSONObject(key);
						  
						  String host = vpn_item.getString("host");
						  String code = vpn_item.getString("code");
						  // Each item's favourite flag is looked up by server name in AppSettings.
						  Item item = new Item(key, host, code, app_settings.isVPNNameFavorite(key));
						  items.add(item); 
					  }
					  
					  // A new adapter replaces the old one, and the rows appear in the order
					  // JSONObject yields its keys.
					  servers_list.setAdapter(new ItemAdapter(getBaseContext(), items));
				  
				  }
				  catch (JSONException e) 
				  {
					e.printStackTrace();
				  }
				  
			  }

		 }
	 }
}
