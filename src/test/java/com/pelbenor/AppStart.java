/*
 * Launches the login screen under Robolectric, runs the main looper until the username field is
 * enabled or the activity finishes, and then writes to standard output what the user would see:
 * the view tree, the text of each toast shown, and the title and message of the latest dialog. It
 * asserts nothing, so it fails only if waitUntil runs past 20 seconds.
 */
package com.pelbenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbenor.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start under its host here (README: mvn test -Dtest=AppStart): launches the login
 * screen, lets its background tasks finish and prints what the screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View username = activity.findViewById(R.id.username);
		waitUntil(() -> username.isEnabled() || activity.isFinishing());
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		for (Toast toast : shadowOf(app).getShownToasts()) {
			// The shadow keeps the toast's text in a private field named "text", which is read by
			// reflection.
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			ShadowAlertDialog shown = shadowOf(dialog);
			System.out.println("dialog: " + shown.getTitle() + ": " + shown.getMessage());
		}
	}

	private static void print(View view, String indent) {
		// Views with no id are listed by class name, and the others by their resource entry name.
		String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + name + text + (view.isEnabled() ? "" : " (disabled)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of depth adds two spaces of indent, so the output mirrors the view
				// hierarchy.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
