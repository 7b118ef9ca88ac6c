// Stand-in for the OpenVPN for Android library's profile manager: it keeps the temporary profile.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

public final class ProfileManager {

	private static VpnProfile mTemporaryProfile;

	private ProfileManager() {
	}

	public static void setTemporaryProfile(VpnProfile profile) {
		mTemporaryProfile = profile;
	}
}
