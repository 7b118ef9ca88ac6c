/*
 * Drives ConnectionActivity under Robolectric against the web API replacement that AppTestBase
 * starts before each test. Most tests call launch, which waits until both the server list and the
 * IP text have been filled. The helpers then look up rows by name, read text views, and compare
 * drawables by the resource id they were loaded from. Tests check the results in the "PelbeNor"
 * preferences and in the intents the activity starts.
 */
package com.pelbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.TrafficStats;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenor.activities.ConnectionActivity;
import com.pelbenor.activities.LoginActivity;
import com.pelbenor.listview_row.ItemView;
import com.pelbenor.views.BandwidthView;
import com.pelbenor.views.BandwidthView.BandwidthSampleType;

import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import com.sun.net.httpserver.HttpsServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowTrafficStats;

import webapi.WebApiServer;

public class ConnectionActivityTest extends AppTestBase {

	private ConnectionActivity activity;

	/**
	 * The activity is stored in the field so that every helper reads from the screen launched
	 * last. A null intent gives a plain launch.
	 */
	private ConnectionActivity launch(Intent intent) throws InterruptedException {
		activity = Robolectric.buildActivity(ConnectionActivity.class, intent).setup().get();
		waitUntil(() -> list().getChildCount() > 0 && text(R.id.ip_textView).length() > 0);
		return activity;
	}

	private ListView list() {
		return activity.findViewById(R.id.servers_list);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Searches only the child views the list has laid out, not the adapter's items, and fails with
	 * AssertionError when no row has that name.
	 */
	private ItemView row(String name) {
		for (int i = 0; i < list().getChildCount(); i++) {
			ItemView row = (ItemView) list().getChildAt(i);
			if (name.equals(row.getNameValue())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String rowText(ItemView row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int imageOf(View view, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so the assertions
		// can tell which image a view shows.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private SharedPreferences settings() {
		// Mode 0 is MODE_PRIVATE. LoginActivityTest uses the same file name.
		return app.getSharedPreferences("PelbeNor", 0);
	}

	private void connect() throws InterruptedException {
		activity.findViewById(R.id.connect_layout).performClick();
		waitUntil(() -> text(R.id.status_textView).equals("CONNECTED"));
	}

	private Intent nextStarted(Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// started activity in order.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void startFillsServerListAndIp() throws Exception {
		// The flag is written before launch, so only Japan's row should show the lit star.
		settings().edit().putBoolean("vpn_favorite_Japan", true).commit();
		launch(null);
		assertEquals("Automatic", text(R.id.connection_name));
		assertEquals("127.0.0.1", text(R.id.ip_textView));
		// These five servers and their flag drawables come from the replacement's server list. The
		// ping column reads "--" until a ping has been made.
		assertEquals(5, list().getCount());
		String[][] rows = {{"United States", "flag_us"}, {"Germany", "flag_de"}, {"Japan", "flag_jp"}, {"Brazil", "flag_br"}, {"Fastest", "flag_auto"}};
		for (String[] expected : rows) {
			ItemView row = row(expected[0]);
			assertEquals("--", rowText(row, R.id.item_pingValueTextView));
			// Turns the flag's drawable name into its resource id in the com.pelbenor package.
			assertEquals(app.getResources().getIdentifier(expected[1], "drawable", "com.pelbenor"), imageOf(row, R.id.item_FlagImageView));
			assertEquals(expected[0].equals("Japan") ? R.drawable.star_lit : R.drawable.star, imageOf(row, R.id.item_starImageView));
		}
	}

	@Test
	public void ipShowsUnknownWhenApiIsDownOrAnswersBadJson() throws Exception {
		// With the API stopped, the IP request fails and the field shows "Unknown". A 200 reply
		// with the body "oops" then checks that unparseable JSON gives "Unknown" and an empty
		// list. The finally block restarts the replacement for the tests that follow.
		WebApiServer.stop();
		HttpsServer bad = null;
		try {
			activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
			waitUntil(() -> text(R.id.ip_textView).equals("Unknown"));

			bad = serveInstead(exchange -> {
				exchange.sendResponseHeaders(200, 4);
				exchange.getResponseBody().write("oops".getBytes());
				exchange.close();
			});
			activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
			waitUntil(() -> text(R.id.ip_textView).equals("Unknown"));
			assertEquals(0, list().getCount());
		} finally {
			if (bad != null) {
				bad.stop(0);
			}
			WebApiServer.start();
		}
	}

	@Test
	public void chooseServerPingsEachHost() throws Exception {
		launch(null);
		activity.findViewById(R.id.button_choose_server).performClick();
		assertEquals(View.VISIBLE, list().getVisibility());
		// Waits for both Fastest and Brazil to be pinged. Germany's reply is then a number and
		// Brazil's is "down".
		waitUntil(() -> !rowText(row("Fastest"), R.id.item_pingValueTextView).equals("--")
				&& !rowText(row("Brazil"), R.id.item_pingValueTextView).equals("--"));
		assertTrue(rowText(row("Germany"), R.id.item_pingValueTextView).matches("\\d+"));
		assertEquals("down", rowText(row("Brazil"), R.id.item_pingValueTextView));
	}

	@Test
	public void rowTapChoosesServer() throws Exception {
		launch(null);
		// The list is made visible directly. A row tap must hide it again (INVISIBLE) and save the
		// server's name and host.
		list().setVisibility(View.VISIBLE);
		ItemView germany = row("Germany");
		int position = list().getPositionForView(germany);
		list().performItemClick(germany, position, list().getItemIdAtPosition(position));
		assertEquals(View.INVISIBLE, list().getVisibility());
		assertEquals("Germany", text(R.id.connection_name));
		assertEquals("Germany", settings().getString("vpn_name", null));
		assertEquals("de.service.example", settings().getString("vpn_hostname", null));
	}

	@Test
	public void starTapTogglesSavedFavorite() throws Exception {
		launch(null);
		row("Germany").findViewById(R.id.item_starImageView).performClick();
		assertTrue(settings().getBoolean("vpn_favorite_Germany", false));
		assertEquals(R.drawable.star_lit, imageOf(row("Germany"), R.id.item_starImageView));

		// A second launch reads the flag back from preferences. Using true as the default in the
		// later check proves the second tap stored false and did not just remove the key.
		launch(null);
		assertEquals(R.drawable.star_lit, imageOf(row("Germany"), R.id.item_starImageView));
		row("Germany").findViewById(R.id.item_starImageView).performClick();
		assertFalse(settings().getBoolean("vpn_favorite_Germany", true));
		assertEquals(R.drawable.star, imageOf(row("Germany"), R.id.item_starImageView));
	}

	@Test
	public void loginActionSavesCredentialsAndConnects() throws Exception {
		// The "login" action with credentials both saves the credentials and connects, with no tap
		// on the connect button.
		Intent intent = new Intent(app, ConnectionActivity.class).putExtra("action", "login")
				.putExtra("username", "alice").putExtra("password", "secret");
		launch(intent);
		waitUntil(() -> text(R.id.status_textView).equals("CONNECTED"));
		assertEquals("alice", settings().getString("username", null));
		assertEquals("secret", settings().getString("password", null));
		// The pattern accepts 00:00:00 to 00:00:09, so the counter must have just started.
		waitUntil(() -> text(R.id.time_connected_textView).matches("00:00:0\\d"));
	}

	@Test
	public void connectShowsConnectingThenConnectedWithCounter() throws Exception {
		// This activity is destroyed before the other one connects. The last assertion checks that
		// its status text stayed "DISCONNECTED" through the state changes that follow.
		ConnectionActivity closed = Robolectric.buildActivity(ConnectionActivity.class).setup().pause().stop().destroy().get();
		launch(null);
		activity.findViewById(R.id.connect_layout).performClick();
		waitUntil(() -> text(R.id.status_textView).equals("CONNECTING"));
		assertEquals("Connecting..", text(R.id.connect_status));
		waitUntil(() -> text(R.id.status_textView).equals("CONNECTED"));
		assertEquals("Disconnect", text(R.id.connect_status));
		assertEquals(R.drawable.connected, imageOf(activity.findViewById(R.id.mainLayout), R.id.lock_imageView));
		// The service is the one AppTestBase bound, and isActive follows the states it receives.
		assertTrue(service.isActive());
		waitUntil(() -> text(R.id.time_connected_textView).matches("00:00:0\\d"));
		assertEquals("DISCONNECTED", ((TextView) closed.findViewById(R.id.status_textView)).getText().toString());
	}

	@Test
	public void tapWhenConnectedDisconnects() throws Exception {
		launch(null);
		connect();
		activity.findViewById(R.id.connect_layout).performClick();
		waitUntil(() -> text(R.id.status_textView).equals("DISCONNECTED"));
		assertFalse(service.isActive());
		assertEquals("Connect", text(R.id.connect_status));
		// Real time passes beyond a second before the looper runs, so a tick pending after the
		// disconnect gets its chance to change the counter text.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Not connected", text(R.id.time_connected_textView));
	}

	@Test
	public void authFailureReturnsToLogin() throws Exception {
		launch(null);
		// Reports the failure through the static VpnStatus, where the activity listens; the idle
		// lets it react by opening the login screen with "login" true.
		VpnStatus.updateStateString("AUTH_FAILED", "", 0, ConnectionStatus.LEVEL_AUTH_FAILED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nextStarted(LoginActivity.class).getBooleanExtra("login", false));
	}

	@Test
	public void navigationByLogoBackAndMainLayout() throws Exception {
		launch(null);
		activity.findViewById(R.id.logo).performClick();
		// Leaving through the logo opens the login screen without the no_cert_validation extra.
		assertFalse(nextStarted(LoginActivity.class).hasExtra("no_cert_validation"));

		list().setVisibility(View.VISIBLE);
		activity.findViewById(R.id.mainLayout).performClick();
		assertEquals(View.INVISIBLE, list().getVisibility());

		list().setVisibility(View.VISIBLE);
		// The first back press only hides the open list. The second one opens the login screen
		// with no_cert_validation true and finishes the activity.
		activity.onBackPressed();
		assertEquals(View.INVISIBLE, list().getVisibility());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(nextStarted(LoginActivity.class).getBooleanExtra("no_cert_validation", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bandwidthViewSamplesTheTypeSetLast() throws Exception {
		launch(null);
		BandwidthView view = activity.findViewById(R.id.bandwidth_view);
		// Clamped like BandwidthView's own reading, so this matches the baseline the view took on
		// attach while nothing else is counted.
		long received = Math.max(0, TrafficStats.getTotalRxBytes());
		view.setInternetType(BandwidthSampleType.VPN_ON);
		// Each idleFor of one second runs the sampler once: the first sample is 2048 bytes tagged
		// VPN_ON, and the second is 3072 - 2048 = 1024 bytes tagged VPN_OFF.
		ShadowTrafficStats.setTotalRxBytes((int) received + 2048);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.setInternetType(BandwidthSampleType.VPN_OFF);
		ShadowTrafficStats.setTotalRxBytes((int) received + 3072);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// Two rectangles: the first, at full height, has top 0, and the 1024-byte bar reaches half
		// the height. The label shows the newest sample, 1.0 KB/s.
		assertEquals(2, drawn.getRectPaintHistoryCount());
		assertEquals(0xFF42B0E3, drawn.getDrawnRect(0).paint.getColor());
		assertEquals(0f, drawn.getDrawnRect(0).top, 0.01f);
		assertEquals(0xFFCACACD, drawn.getDrawnRect(1).paint.getColor());
		assertEquals(view.getHeight() / 2f, drawn.getDrawnRect(1).top, 0.01f);
		assertEquals("1.0 KB/s", drawn.getDrawnTextEvent(0).text);
	}
}
