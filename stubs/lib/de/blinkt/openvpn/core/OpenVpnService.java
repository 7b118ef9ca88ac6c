// Stand-in for the OpenVPN for Android library's VPN service. It follows the reported states to
// tell whether the VPN is up and since when, and a revoke takes it down.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus.StateListener;

import java.util.Date;

public class OpenVpnService extends VpnService implements StateListener {

	public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

	private final IBinder mBinder = new LocalBinder();
	private volatile ConnectionStatus mLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
	private volatile Date mConnectedTime;

	public class LocalBinder extends Binder {
		public OpenVpnService getService() {
			return OpenVpnService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		VpnStatus.addStateListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (intent != null && START_SERVICE.equals(intent.getAction())) {
			return mBinder;
		}
		return super.onBind(intent);
	}

	@Override
	public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
		if (level == ConnectionStatus.LEVEL_CONNECTED && mLevel != ConnectionStatus.LEVEL_CONNECTED) {
			mConnectedTime = new Date();
		} else if (level != ConnectionStatus.LEVEL_CONNECTED) {
			mConnectedTime = null;
		}
		mLevel = level;
	}

	public Date getConnectedTime() {
		return mConnectedTime;
	}

	public boolean isActive() {
		return mLevel == ConnectionStatus.LEVEL_CONNECTED
				|| mLevel == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
				|| mLevel == ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED;
	}

	/**
	 * This stub only reports NOPROCESS with LEVEL_NOTCONNECTED. The library's service also logs
	 * the revoke and stops its management connection and the VPN.
	 */
	@Override
	public void onRevoke() {
		VpnStatus.updateStateString("NOPROCESS", "VPN revoked", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
	}
}
