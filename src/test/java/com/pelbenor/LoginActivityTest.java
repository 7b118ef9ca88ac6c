/*
 * Drives LoginActivity under Robolectric against the web API replacement. Each test checks what
 * the screen shows through its text fields, toasts, dialogs and the intents it starts. launch
 * turns the certValidation flag into the no_cert_validation extra. waitForCheck treats an enabled
 * username field as the end of the certificate check.
 */
package com.pelbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelbenor.activities.ConnectionActivity;
import com.pelbenor.activities.LoginActivity;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiServer;

public class LoginActivityTest extends AppTestBase {

	private LoginActivity launch(boolean certValidation) {
		// Inverted on purpose: launch(true) sends no_cert_validation false.
		Intent intent = new Intent(app, LoginActivity.class).putExtra("no_cert_validation", !certValidation);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void waitForCheck(LoginActivity activity) throws InterruptedException {
		// The certificate test shows the field disabled right after launch and enabled once the
		// check is over.
		waitUntil(() -> activity.findViewById(R.id.username).isEnabled());
	}

	private static void assertDialog(String title, String message) {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(title, dialog.getTitle());
		assertEquals(message, dialog.getMessage());
	}

	private static String text(LoginActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static void setText(LoginActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void assertStartedConnection(LoginActivity activity, String action) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConnectionActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(action, started.getStringExtra("action"));
	}

	@Test
	public void startShowsSavedCredentialsAndAboutToast() throws Exception {
		app.getSharedPreferences("PelbeNor", 0).edit().putString("username", "alice").putString("password", "secret").commit();
		LoginActivity activity = launch(true);
		assertEquals("alice", text(activity, R.id.username));
		assertEquals("secret", text(activity, R.id.password));
		assertTrue(ShadowToast.showedToast("Modded by: Jane Doe"));
		waitForCheck(activity);
	}

	@Test
	public void noNetworkShowsErrorAndOkFinishes() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means no connection. The error dialog is already up when setup
		// returns, and its OK button finishes the activity once the looper runs.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LoginActivity activity = launch(false);
		assertDialog("Error", "Please enable internet access to your device.");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void certificateCheckUpdatesAStaleCaAndValidatesACurrentOne() throws Exception {
		// Read as ISO-8859-1, the way getMethod decodes response bodies, so that it compares char
		// for char with the stored certificate.
		String served = new String(Files.readAllBytes(Paths.get("stubs/data/ca.pem")), "ISO-8859-1");
		// A stored value whose hash differs makes the first launch download and store the served
		// CA. The second launch finds that CA and only validates it.
		app.getSharedPreferences("PelbeNor", 0).edit().putString("certificate", "stale").commit();
		LoginActivity activity = launch(true);
		assertFalse(activity.findViewById(R.id.username).isEnabled());
		assertTrue(ShadowToast.showedToast("Validating certificate."));
		waitForCheck(activity);
		assertEquals("Certificate updated.", ShadowToast.getTextOfLatestToast());
		assertEquals(served, new AppSettings(activity).getCA());

		activity = launch(true);
		waitForCheck(activity);
		assertEquals("Certificate validated.", ShadowToast.getTextOfLatestToast());

		// A hash that differs, then no certificate: the stored one stays and the fields stay disabled.
		HttpsServer noCa = serveInstead(exchange -> {
			byte[] body = "{\"hash\": \"0\"}".getBytes();
			// Answers only the CA info path, with hash "0", and gives 404 to every other request,
			// so the certificate download fails after the hash check.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/get_ca_info/") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		try {
			// Runs AsyncTask work on the calling thread, so one idle of the looper finishes the
			// whole check without waitUntil.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			activity = launch(true);
			shadowOf(Looper.getMainLooper()).idle();
			// "Updating certificate." stays the latest toast: no success toast follows, the stored
			// CA is unchanged and the fields stay disabled.
			assertEquals("Updating certificate.", ShadowToast.getTextOfLatestToast());
			assertEquals(served, new AppSettings(activity).getCA());
			assertFalse(activity.findViewById(R.id.username).isEnabled());
		} finally {
			noCa.stop(0);
			WebApiServer.start();
		}
	}

	@Test
	public void connectChecksFieldsThenStartsLogin() {
		LoginActivity activity = launch(false);
		View connect = activity.findViewById(R.id.button_connect);
		setText(activity, R.id.username, "");
		setText(activity, R.id.password, "secret");
		connect.performClick();
		assertDialog("Error", "Username field is empty.");
		setText(activity, R.id.username, "alice");
		setText(activity, R.id.password, "");
		connect.performClick();
		assertDialog("Error", "Password field is empty.");
		setText(activity, R.id.password, "secret");
		connect.performClick();
		// peekNextStartedActivity leaves the intent queued, so assertStartedConnection can still
		// take it with getNextStartedActivity.
		Intent started = shadowOf(activity).peekNextStartedActivity();
		assertStartedConnection(activity, "login");
		assertEquals("alice", started.getStringExtra("username"));
		assertEquals("secret", started.getStringExtra("password"));
	}

	@Test
	public void settingsOpensServerScreen() {
		LoginActivity activity = launch(false);
		activity.findViewById(R.id.button_settings).performClick();
		assertStartedConnection(activity, "settings");
	}

	@Test
	public void registerLinkOpensBrowser() {
		LoginActivity activity = launch(false);
		activity.findViewById(R.id.register_here).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://www.provider.example/", started.getDataString());
	}

	@Test
	public void failedLoginShowsLoginError() {
		// The "login" extra makes the screen start with the login error dialog.
		Intent intent = new Intent(app, LoginActivity.class).putExtra("no_cert_validation", true).putExtra("login", true);
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		assertDialog("Login error", "Wrong username or password. Please try again.");
	}

	@Test
	public void activeVpnGoesStraightToServerScreen() throws Exception {
		ConnectionActivity connection = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		connection.findViewById(R.id.connect_layout).performClick();
		// Waits until the connection started by the tap gives the service a connected time. Only
		// then does a new login screen skip to the server screen, with no action extra, and
		// finish.
		waitUntil(() -> ConnectionActivity.mService != null && ConnectionActivity.mService.getConnectedTime() != null);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertStartedConnection(activity, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutButtonShowsAboutDialog() {
		LoginActivity activity = launch(false);
		ViewGroup login_layout = (ViewGroup) activity.findViewById(R.id.register_here).getParent();
		// The about button is taken as the last child of the layout that holds the register link.
		login_layout.getChildAt(login_layout.getChildCount() - 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(dialog).getTitle());
		assertEquals("Got it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
