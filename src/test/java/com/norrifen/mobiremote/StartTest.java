/*
 * Checks how the app opens. The launcher intent names ActivityIntro, which starts ActivitySplash
 * after two seconds and finishes. The tests also cover the splash's buttons and its Back dialog.
 * Dialog results are handed back with receiveResult, since Robolectric does not deliver one
 * activity's result to another by itself.
 */
package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

/** The launcher's intro opens the splash, and the splash's buttons and Back. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherIntroOpensSplashAfterTwoSeconds() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		assertEquals(ActivityIntro.class.getName(), launch.getComponent().getClassName());

		Activity intro = open(ActivityIntro.class, launch);
		// At 1.9 s nothing has started yet; 200 ms more, 2.1 s in all, passes the two-second mark.
		idle(1900);
		assertNull(started(intro));
		assertFalse(intro.isFinishing());

		idle(200);
		assertEquals(ActivitySplash.class.getName(), started(intro).getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void splashButtonsOpenNetworkScreens() {
		String[] labels = { "Wi-Fi", "Bluetooth" };
		Class<?>[] screens = { ActivityNetworkWifi.class, ActivityNetworkBluetooth.class };
		for (int i = 0; i < 2; i++) {
			ActivitySplash splash = open(ActivitySplash.class);
			View button = findByText(splash.getWindow().getDecorView(), labels[i]);
			assertTrue(button.performClick());

			Intent next = started(splash);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each network screen learns from this extra that it came from the splash.
			assertEquals("ActivitySplash", next.getStringExtra("PREVIOUSCLASS"));
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void backAsksToCloseAndOkEndsTheApp() {
		ActivitySplash splash = open(ActivitySplash.class);

		// Cancel keeps the app.
		DialogRemoteAlert dialog = openCloseDialog(splash);
		dialog.findViewById(R.id.button2).performClick();
		// Cancel's result reaches the splash only when it is passed in by hand, and it keeps the
		// splash open.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		shadowOf(splash).receiveResult(dialog.getIntent(), Activity.RESULT_CANCELED, null);
		assertFalse(splash.isFinishing());

		// OK ends it through ActivityRemoteRoot's exit.
		DialogRemoteAlert dialog2 = openCloseDialog(splash);
		// The close dialog uses button1 for OK and button2 for Cancel, and hides button3.
		assertEquals(View.INVISIBLE, dialog2.findViewById(R.id.button3).getVisibility());
		dialog2.findViewById(R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog2).getResultCode());
		// exitStatusOf captures the status of the exit that the splash runs on RESULT_OK; 0 is a
		// normal end.
		int status = exitStatusOf(() -> shadowOf(splash).receiveResult(
				dialog2.getIntent(), Activity.RESULT_OK, shadowOf(dialog2).getResultIntent()));
		assertEquals(0, status);
		assertTrue(splash.isFinishing());
	}

	private static DialogRemoteAlert openCloseDialog(ActivitySplash splash) {
		back(splash);
		android.content.Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(DialogRemoteAlert.class.getName(), ask.getComponent().getClassName());
		return open(DialogRemoteAlert.class, ask);
	}
}
