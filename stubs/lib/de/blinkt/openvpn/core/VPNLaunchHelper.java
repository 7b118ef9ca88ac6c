// Stand-in for the OpenVPN for Android library's launcher. The tunnel itself is a device that is
// not rebuilt here: a launch reports connecting, waits a moment that stands for the tunnel's
// handshake, then reports connected to the profile's server.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

public final class VPNLaunchHelper {

	private static final long HANDSHAKE_MILLIS = 1000;

	private VPNLaunchHelper() {
	}

	// Called on the app's background thread, which the handshake holds.
	public static void startOpenVpn(VpnProfile profile, Context context) {
		String server = profile.mServerName + ":" + profile.mServerPort;
		VpnStatus.updateStateString("WAIT", "Connecting to " + server, 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
		try {
			// The library starts the VPN service and returns at once rather than blocking here.
			Thread.sleep(HANDSHAKE_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		VpnStatus.updateStateString("CONNECTED", "Connected to " + server, 0, ConnectionStatus.LEVEL_CONNECTED);
	}
}
