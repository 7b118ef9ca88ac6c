package com.pelbenor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pelbenor.activities.ConnectionActivity;

import de.blinkt.openvpn.core.OpenVpnService;
import de.blinkt.openvpn.core.VpnStatus;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import webapi.WebApiServer;

/** Starts the web API replacement and hands the VPN service's binder to bindService, as the host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected OpenVpnService service;

	@Before
	public void startHost() throws Exception {
		WebApiServer.start();
		app = RuntimeEnvironment.getApplication();
		service = bindVpnService(app);
		// A null prepare result makes VpnService.prepare report permission as granted, so
		// connecting needs no consent screen.
		ShadowVpnService.setPrepareResult(null);
		// The static service is reset so a service from an earlier test is never reused.
		ConnectionActivity.mService = null;
	}

	// Takes a VPN that the test left up down, so its activity stops the counter, then drops the
	// test's activities and service from the static VpnStatus listeners.
	@After
	public void stopHost() {
		if (ConnectionActivity.mService != null && ConnectionActivity.mService.isActive()) {
			ConnectionActivity.mService.onRevoke();
			// Runs the posted state updates so the activity sees the disconnect before the
			// listeners are dropped.
			shadowOf(Looper.getMainLooper()).idle();
		}
		ReflectionHelpers.<List<?>>getStaticField(VpnStatus.class, "listeners").clear();
	}

	static OpenVpnService bindVpnService(Application app) {
		// The service's onBind returns its local binder only for the START_SERVICE action.
		Intent intent = new Intent(app, OpenVpnService.class).setAction(OpenVpnService.START_SERVICE);
		OpenVpnService service = Robolectric.setupService(OpenVpnService.class);
		// bindService for this component then hands back this very service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), service.onBind(intent));
		return service;
	}

	/** Serves the API hosts with the test's own handler, in the replacement's place, until WebApiServer.start(). */
	static HttpsServer serveInstead(HttpHandler handler) throws Exception {
		// The replacement stops first so the handler can take its place on the same hosts.
		WebApiServer.stop();
		return WebApiServer.serve(handler);
	}

	/** Runs the main looper until the condition holds, while background tasks go on. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The wait gives up after 20 seconds of wall time.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			// Sleeps so background threads get time to post their results to the looper.
			Thread.sleep(20);
		}
	}
}
