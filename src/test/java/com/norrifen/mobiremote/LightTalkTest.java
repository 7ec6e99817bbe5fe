package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The lights and the talk screens. */
public class LightTalkTest extends AppTestBase {

	/**
	 * Fixed tap points on the lights view, in the view's own pixel coordinates.
	 */
	private static final float HORN_X = 150, HORN_Y = 100, ARM_X = 150, ARM_Y = 310;
	private static final float HORN_BAR_Y = 290, ARM_BAR_Y = 400;

	/** x of speed column i on both bars, and the centres of swatch 1 (blue) and 4 (red). */
	private static float speed(int i) {
		// Adds 32 to the column's left x; speed(3) is 579 + 32 = 611.
		return new int[] { 375, 442, 512, 579, 646, 714 }[i] + 32;
	}

	@Test
	public void colourAndSpeedGoToBothLightsAndAreKept() throws Exception {
		ActivityRemoteLight light = openFrom(ActivityRemoteLight.class, "ActivityRemoteTouch");
		connectRobot(light);
		View view = mainView(light);

		tap(view, HORN_X, HORN_Y); // no colour picked yet: nothing is sent
		tap(view, speed(3), HORN_BAR_Y); // no horn colour yet: the bar does nothing
		tap(view, 360, 195); // red
		tap(view, HORN_X, HORN_Y);
		tap(view, speed(3), HORN_BAR_Y);
		tap(view, speed(2), ARM_BAR_Y); // no arm colour yet
		tap(view, 483, 108); // blue
		tap(view, ARM_X, ARM_Y);
		assertEquals(Arrays.asList("led:0:0,4", "led:2:0,-1", "led:0:3,4", "led:2:0,1", "led:0:3,4"), robotLines(5));

		back(light);
		assertEquals(ActivityRemoteTouch.class.getName(), startedName(light));

		// Back on the screen, the arm keeps its colour, so its bar sends at once, on the press.
		ActivityRemoteLight again = openFrom(ActivityRemoteLight.class, "ActivityRemotePattern");
		// Only ACTION_DOWN is sent, so the line must go out on the press, with no move or release
		// needed.
		touch(mainView(again), android.view.MotionEvent.ACTION_DOWN, speed(2), ARM_BAR_Y);
		// The sixth line, at index 5, counting the five lines sent before the screen was reopened.
		assertEquals("led:2:2,1", robotLines(6).get(5));
		back(again);
		assertEquals(ActivityRemotePattern.class.getName(), startedName(again));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lightViewDrawsTheSameAfterItsSizeChangesAgain() {
		// A horn colour is set before the screen opens, so the view also draws the selected-colour
		// state.
		EntityRemote.getInstance().getLight().setIndexColorHorn(4);
		assertDrawsSameAfterResize(mainView(openFrom(ActivityRemoteLight.class, "ActivityRemoteTouch")));
	}

	@Test
	public void talkSendsSelectedMessage() throws Exception {
		insert("table_message", "hello", "dance", "bye");
		connectRobot(null);
		ActivityRemoteTalk talk = openFrom(ActivityRemoteTalk.class, "ActivityRemoteTouch");
		ListView list = talk.findViewById(R.id.list_remote_touch_talk);
		// Taps the row at position 2.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(Arrays.asList("tts:hello"), robotLines(1));
		click(talk, "Start");
		back(talk);
		assertEquals(ActivityRemoteTouch.class.getName(), startedName(talk));

		// Opening again selects and sends the message chosen last.
		ActivityRemoteTalk again = openFrom(ActivityRemoteTalk.class, "ActivityRemotePattern");
		assertTrue(((android.widget.RadioButton) list(again).getAdapter().getView(2, null, list(again))
				.findViewById(R.id.radio)).isChecked());
		// The earlier line comes first, followed by two more lines sent after the tap.
		assertEquals(Arrays.asList("tts:hello", "tts:bye", "tts:bye"), robotLines(3));
	}

	@Test
	public void emptyMessageTableSendsNothing() throws Exception {
		connectRobot(null);
		ActivityRemoteTalk talk = openFrom(ActivityRemoteTalk.class, "ActivityRemoteTouch");
		click(talk, "Start");
		// The test sends isc itself and waits for it to arrive. Lines on the same connection
		// arrive in order, so anything Start sent has arrived by then.
		AdapterRemoteNetwork.getInstance().send("isc");
		robot.awaitLine("isc", 3000);
		// With n of 0, robotLines returns at once with every non-isc line received, and none is
		// expected.
		assertEquals(Arrays.asList(), robotLines(0));
	}

	private static ListView list(ActivityRemoteTalk talk) {
		return talk.findViewById(R.id.list_remote_touch_talk);
	}
}
