// Stand-in for the OpenVPN for Android library's status hub: the connection levels that the app
// switches on, and the listeners that every reported state reaches.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VpnStatus {

	public enum ConnectionStatus {
		LEVEL_CONNECTED,
		LEVEL_VPNPAUSED,
		LEVEL_CONNECTING_SERVER_REPLIED,
		LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
		LEVEL_NONETWORK,
		LEVEL_NOTCONNECTED,
		LEVEL_AUTH_FAILED,
		LEVEL_WAITING_FOR_USER_INPUT,
		UNKNOWN_LEVEL
	}

	public interface StateListener {
		void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
	}

	private static final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

	private VpnStatus() {
	}

	public static void addStateListener(StateListener listener) {
		// Keeps duplicates and replays no last state, unlike the library.
		listeners.add(listener);
	}

	public static void removeStateListener(StateListener listener) {
		listeners.remove(listener);
	}

	// Reports a new state to every listener, on the caller's thread.
	public static void updateStateString(String state, String logmessage, int localizedResId, ConnectionStatus level) {
		for (StateListener listener : listeners) {
			listener.updateState(state, logmessage, localizedResId, level);
		}
	}
}
