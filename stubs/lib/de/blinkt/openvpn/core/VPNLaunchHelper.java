// Stand-in for the OpenVPN for Android library's launcher. The tunnel itself is a device that is
// not rebuilt here: a launch reports connecting, then connected to the profile's server.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

public final class VPNLaunchHelper {

	private VPNLaunchHelper() {
	}

	public static void startOpenVpn(VpnProfile profile, Context context) {
		String server = profile.mServerName + ":" + profile.mServerPort;
		VpnStatus.updateStateString("WAIT", "Connecting to " + server, 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
		VpnStatus.updateStateString("CONNECTED", "Connected to " + server, 0, ConnectionStatus.LEVEL_CONNECTED);
	}
}
