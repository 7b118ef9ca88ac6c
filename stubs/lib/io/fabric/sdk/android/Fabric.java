// Stand-in for the Fabric crash-reporting SDK, which no registry here serves.
// It only takes the kits that LoginActivity hands it and reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private Fabric() {
	}

	/**
	 * Starts none of the kits, unlike the real SDK.
	 */
	public static void with(Context context, Object... kits) {
	}
}
