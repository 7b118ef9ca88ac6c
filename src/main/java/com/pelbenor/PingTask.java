/*
 * Measures the reachability of each VPN host in a ListView's adapter on a background thread and
 * shows the results in the list rows. The loop picks the first item not yet pinged, times an
 * InetAddress reachability check, and stores the time on every item with that host. It then
 * publishes progress so the UI thread refreshes the ping labels of the visible rows. It stops when
 * no unpinged item remains, on cancellation or on interruption, and the Item objects are shared
 * between both threads.
 */
package com.pelbenor;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenor.listview_row.Item;
import com.pelbenor.listview_row.ItemView;

import java.net.InetAddress;
import java.util.Calendar;

public final class PingTask extends AsyncTask<Void, Void, Void> {
	
	private ListView target_view;
	
	public PingTask(ListView view) {
		target_view = view;
	}
	
	@Override
	protected Void doInBackground(Void...arg0) {
		
		StrictMode.ThreadPolicy policy = 
		 new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// Lifts StrictMode restrictions for this worker thread, which makes network calls.
		StrictMode.setThreadPolicy(policy);				

		while (true) {
			if (isCancelled()) {
				break;
			}
			// Find VPN-host for ping
			String vpn_host = findVPNHostToPing();
			// Null means every item has been pinged, which ends the loop.
			if (vpn_host == null) { 
				break;
			} 
			
			long pingMS = pingHost(vpn_host);
			
			updateVPNItems(vpn_host, pingMS);									
			publishProgress();
			
			// Pause
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}										
		
		return null;
	}
	
	// UI thread
    protected void onProgressUpdate(Void...arg0) {
    	updateItems();
    }
    
    // UI thread
    protected void onPostExecute(Void v) {
    	updateItems();
    }    	
    
    private void updateItems() {
		// Iterate over VPN
		for (int i = 0; i < target_view.getChildCount(); ++i) {
			ItemView item_view = (ItemView) target_view.getChildAt(i);
			
			TextView connection_name_view = (TextView) item_view.findViewById(R.id.item_titleTextView);										
			String connection_name = connection_name_view.getText().toString();

			Item item = getItemByConnectionName(connection_name);
			String ping_str;
			// An unpinged item shows "--", an unreachable one shows "down", and otherwise the
			// milliseconds appear, so 120 shows "120".
			if (item.pinged) {
				if (item.pingMS >= 0) {
					ping_str = Long.toString(item.pingMS);
				}
				else {
					ping_str = "down";
				}
			}
			else {
				ping_str = "--";
			}

			// Update VPN ping view
			TextView ping_view = (TextView) item_view.findViewById(R.id.item_pingValueTextView);
			ping_view.setText(ping_str);
		}    	    	    	
    }
    
    private String findVPNHostToPing() {
    	String host = null;
    	
		// Iterate over VPN, picking a host that has not been pinged yet
		for (int i = 0; i < target_view.getCount(); ++i)  {
			Item item = (Item)target_view.getItemAtPosition(i);
			
			if (item.pingMS < 0 && !item.pinged) {
				host = item.host;
				break;
			}
		}    	
		return host;
    }
    
    private long pingHost(String host) {
    	long ret = -1;
    	
		try {
			long start_ping = Calendar.getInstance().getTimeInMillis();

			// Check whether the VPN server is reachable
			boolean pinged = InetAddress.getByName(host).isReachable(5000);

			long end_ping = Calendar.getInstance().getTimeInMillis();
			
			if (pinged) {
				// -1 is returned when the host is unreachable or the check throws, and the rows
				// show that as "down".
				ret = end_ping - start_ping;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}    	
		return ret;
    }
    
    private void updateVPNItems(String host, long pingMS) {
		// Iterate over VPN
		for (int i = 0; i < target_view.getCount(); ++i)  {
			Item item = (Item)target_view.getItemAtPosition(i);
			
			// Every item sharing this host is marked, so a host listed more than once is pinged
			// only once.
			if (item.host.compareTo(host) == 0) {
				item.pingMS = pingMS;
				item.pinged = true;
			}									
		}    	
    }
    
    private Item getItemByConnectionName(String connection) {
		for (int i = 0; i < target_view.getCount(); ++i)  {
			Item item = (Item)target_view.getItemAtPosition(i);
			
			if (item.name.compareTo(connection) == 0) {
				return item;
			}									
		}
		return null;
    }    
}
