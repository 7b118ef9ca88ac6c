// Stand-in for the OpenVPN for Android library's profile, which is not published as a package:
// the fields that ConnectionActivity fills in, kept for the launch stand-in to read.
package de.blinkt.openvpn;

public class VpnProfile {

	public static final int TYPE_USERPASS = 3;
	public static final int X509_VERIFY_TLSREMOTE_RDN = 2;

	public String mName;
	public String mVerb;
	public String mAuth;
	public String mCaFilename;
	public String mUsername;
	public String mPassword;
	public String mKeyPassword;
	public String mCipher;
	public String mConnectRetry;
	public String mConnectRetryMax;
	public String mCustomConfigOptions;
	public String mCustomRoutes;
	public String mCustomRoutesv6;
	public String mServerName;
	public String mServerPort;
	public boolean mRoutenopull;
	public boolean mPersistTun;
	public boolean mOverrideDNS;
	public int mMssFix;
	public boolean mExpectTLSCert;
	public boolean mUseCustomConfig;
	public boolean mUseDefaultRoute;
	public boolean mUseDefaultRoutev6;
	public boolean mUseFloat;
	public boolean mUseLzo;
	public boolean mUsePull;
	public boolean mUseRandomHostname;
	public boolean mUseTLSAuth;
	public boolean mUseUdp;
	public boolean mUserEditable;
	public boolean mCheckRemoteCN;
	public int mAuthenticationType;
	public boolean mAllowLocalLAN;
	public int mX509AuthType;
	public boolean profileDleted;

	/**
	 * The library's constructor also gives the profile a random UUID; this one sets only the name.
	 */
	public VpnProfile(String name) {
		mName = name;
	}
}
