package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The remote frame's title and menu, the connection watchdog, touch drive. */
public class RemoteTest extends AppTestBase {

	/** Centre of the left and right thumbs, and the height of one step, in the touch view. */
	static final float LEFT_X = 104.5f, RIGHT_X = 695.5f, MID_Y = 241f, STEP = 31.6f;

	@Test
	public void thumbsDriveWheelsAndSnapBackOnRelease() throws Exception {
		ActivityRemoteTouch screen = open(ActivityRemoteTouch.class);
		connectRobot(screen);
		View view = mainView(screen);

		touch(view, MotionEvent.ACTION_DOWN, LEFT_X, MID_Y);
		// The pause puts the first move more than 100 ms after the press, so it is reported at
		// once.
		Thread.sleep(150);
		touch(view, MotionEvent.ACTION_MOVE, LEFT_X, MID_Y - 3 * STEP);
		// A second step within 100 ms of the last report is not sent on its own.
		touch(view, MotionEvent.ACTION_MOVE, LEFT_X, MID_Y - 4 * STEP);
		// Release snaps the left thumb back and is sent as whl:0:0; the 4-step move never goes
		// out.
		touch(view, MotionEvent.ACTION_UP, LEFT_X, MID_Y);

		// This pause keeps the right thumb's first report apart from the left thumb's release.
		Thread.sleep(150);
		touch(view, MotionEvent.ACTION_DOWN, RIGHT_X, MID_Y);
		// The move is 5 × 31.6 − 2 = 156 px, about 4.94 steps, and it is still reported as −5
		// below, not cut down to −4.
		touch(view, MotionEvent.ACTION_MOVE, RIGHT_X, MID_Y + 5 * STEP - 2);
		touch(view, MotionEvent.ACTION_UP, RIGHT_X, MID_Y);

		assertEquals(Arrays.asList("whl:3:0", "whl:0:0", "whl:0:-5", "whl:0:0"), robotLines(4));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void touchViewDrawsTheSameAfterItsSizeChangesAgain() {
		assertDrawsSameAfterResize(mainView(open(ActivityRemoteTouch.class)));
	}

	@Test
	public void remoteButtonTogglesMenuAndBackClosesItFirst() throws Exception {
		ActivityRemoteTouch screen = open(ActivityRemoteTouch.class);
		View menu = screen.findViewById(R.id.layout_menu_expand);
		View remote = findByText(screen.getWindow().getDecorView(), "Remote");
		// The menu starts hidden, and each click on Remote toggles it.
		assertEquals(View.INVISIBLE, menu.getVisibility());
		remote.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		remote.performClick();
		assertEquals(View.INVISIBLE, menu.getVisibility());

		remote.performClick();
		// With the menu open, Back only closes the menu and starts nothing.
		back(screen);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(null, started(screen));

		back(screen);
		// With the menu closed, Back asks DialogRemoteAlert for a result, and OK passed back ends
		// the app with status 0.
		Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DialogRemoteAlert.class.getName(), ask.getComponent().getClassName());
		assertEquals(0, exitStatusOf(() -> shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent())));
	}

	@Test
	public void menuItemsSendModeAndSwitchScreens() throws Exception {
		ActivityRemoteTouch own = open(ActivityRemoteTouch.class);
		connectRobot(own);
		own.findViewById(R.id.btn_menu_touch).performClick();
		// The Touch item on the touch screen itself sends swt:0 and keeps the screen open.
		assertFalse(own.isFinishing());
		assertEquals(Arrays.asList("swt:0"), robotLines(1));

		int[] items = { R.id.btn_menu_sensor, R.id.btn_menu_pattern, R.id.btn_menu_sensitivity };
		Class<?>[] next = { ActivityRemoteSensor.class, ActivityRemotePattern.class, ActivityRemoteSensitivity.class };
		for (int i = 0; i < items.length; i++) {
			// Each item gets a fresh touch screen, since the click finishes the screen it is on.
			ActivityRemoteTouch screen = open(ActivityRemoteTouch.class);
			screen.findViewById(items[i]).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(next[i].getName(), startedName(screen));
		}
		// robotLines(8) holds every line since the first, so this list spans all three switches.
		// The LED pair goes out before the sensor and sensitivity switches, but not before the
		// pattern switch.
		assertEquals(Arrays.asList("swt:0", "led:0:0,0", "led:2:0,0", "swt:1", "swt:2",
				"led:0:0,0", "led:2:0,0", "swt:3"), robotLines(8));

		ActivityRemoteTouch screen = open(ActivityRemoteTouch.class);
		click(screen, "Settings");
		assertEquals(ActivityConfigurationHome.class.getName(), startedName(screen));
		// Settings sends the same LED pair, as the two commands after the first eight.
		assertEquals(Arrays.asList("led:0:0,0", "led:2:0,0"), robotLines(10).subList(8, 10));
	}

	@Test
	public void watchdogPingsAndRobotCloseShowsOneExitDialog() throws Exception {
		ActivityRemoteTouch first = open(ActivityRemoteTouch.class);
		connectRobot(first);
		AdapterRemoteNetwork.getInstance().send("swt:0");
		await(() -> AdapterRemoteNetwork.getInstance().getKibotStarted(), 3000);

		ActivityRemoteTouch screen = open(ActivityRemoteTouch.class);
		long t0 = System.currentTimeMillis();
		await(() -> robot.received().stream().filter("isc"::equals).count() >= 2, 4000);
		// Two pings take at least 1.5 s, so they are spaced out rather than sent as soon as the
		// screen opens.
		assertTrue(System.currentTimeMillis() - t0 >= 1500);

		robot.sendClose();
		// remo_close from the robot ends the link and starts the exit dialog without any tap.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null, 4000);
		assertFalse(AdapterRemoteNetwork.getInstance().isConnect());
		Intent exit = shadowOf(screen).getNextStartedActivity();
		assertEquals(DialogRemoteAlertSystemExit.class.getName(), exit.getComponent().getClassName());

		DialogRemoteAlertSystemExit dialog = open(DialogRemoteAlertSystemExit.class, exit);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.button3).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.button1).getVisibility());
		// A second copy of the same dialog finishes at once, so only one stays on screen.
		assertTrue(open(DialogRemoteAlertSystemExit.class, exit).isFinishing());
		assertEquals(0, exitStatusOf(() -> dialog.findViewById(R.id.button3).performClick()));
	}
}
