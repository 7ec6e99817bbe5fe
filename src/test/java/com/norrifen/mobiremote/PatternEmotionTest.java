package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import robot.RobotStandIn;

/** Pattern drive, the pattern list and emotions. */
public class PatternEmotionTest extends AppTestBase {

	/** Drags a finger through the pattern screen's grid points given by index (column * 4 + row). */
	static void drawPath(View grid, int... points) {
		// Index 9, for example, is column 2 and row 1, which the next overload turns into the
		// point (258, 198).
		drawPath(grid, 0, 0, points);
	}

	/** The same on a grid whose points lie (left, top) further right and down. */
	static void drawPath(View grid, float left, float top, int[] points) {
		// There are four pixel positions per axis: point / 4 picks the column from xs and point %
		// 4 picks the row from ys, so indices run from 0 to 15. The points come as an array rather
		// than varargs, which keeps calls such as drawPath(grid, 0, 4, 8, 9) bound to the first
		// overload.
		float[] xs = { left + 75, left + 166, left + 258, left + 349 }, ys = { top + 121, top + 198, top + 275, top + 352 };
		for (int i = 0; i < points.length; i++)
			touch(grid, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
					xs[points[i] / 4], ys[points[i] % 4]);
		// The finger lifts at the last point. An empty points array skips the loop and then throws
		// here.
		int last = points[points.length - 1];
		touch(grid, MotionEvent.ACTION_UP, xs[last / 4], ys[last % 4]);
	}

	private static String executeText(ActivityRemotePattern screen) {
		return ((TextView) screen.findViewById(R.id.text_remote_pattern_execute)).getText().toString();
	}

	@Test
	public void drawnPathRunsUntilRobotAnswersAndStopStops() throws Exception {
		connectRobot(null);
		ActivityRemotePattern screen = open(ActivityRemotePattern.class);
		View grid = screen.findViewById(R.id.view_remote_pattern);
		View execute = screen.findViewById(R.id.btn_remote_pattern_execute);

		tap(grid, 626 + 50, 218); // speed 4
		drawPath(grid, 0, 4, 8, 9);
		execute.performClick();
		assertEquals("Stop", executeText(screen));
		assertFalse(grid.isEnabled());
		assertEquals("ptn:4:2,4,1", robotLines(1).get(0));
		// The robot's answer at the end of the motion resets the screen.
		await(() -> "Execute".equals(executeText(screen)), 3000);
		assertTrue(grid.isEnabled());

		drawPath(grid, 0, 4, 8, 12);
		execute.performClick();
		execute.performClick(); // Stop
		assertEquals("Execute", executeText(screen));

		drawPath(grid, 0, 4, 5, 9);
		execute.performClick();
		click(screen, "Remote");
		// The last ptn:0: comes after the Remote click, while the third run is still going.
		assertEquals(Arrays.asList("ptn:4:2,4,1", "ptn:3:3", "ptn:0:", "ptn:3:1,4,1,5,1", "ptn:0:"), robotLines(5));
	}

	@Test
	public void onePointPathSendsNothing() throws Exception {
		connectRobot(null);
		ActivityRemotePattern screen = open(ActivityRemotePattern.class);
		drawPath(screen.findViewById(R.id.view_remote_pattern), 5);
		screen.findViewById(R.id.btn_remote_pattern_execute).performClick();
		assertEquals("Execute", executeText(screen));
		AdapterRemoteNetwork.getInstance().send("isc");
		robot.awaitLine("isc", 3000);
		assertEquals(Arrays.asList(), robotLines(0));
	}

	@Test
	public void listSelectsLastChoiceAndPreviewDrawsIt() throws Exception {
		connectRobot(null);
		// initDB runs on a first list screen before any selection is stored; the screen checked
		// below is opened afterwards.
		open(ActivityRemotePatternList.class).initDB();
		EntityRemote.getInstance().getPattern().setSelectedList("Zigzag", null, null);
		ActivityRemotePatternList list = open(ActivityRemotePatternList.class);
		ListView rows = list.findViewById(R.id.list_remote_pattern_list);
		assertEquals(5, rows.getAdapter().getCount());
		// Zigzag is expected at position 2 of the five rows, so its radio button is the checked
		// one.
		assertTrue(((RadioButton) rows.getAdapter().getView(2, null, rows).findViewById(R.id.radio)).isChecked());

		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		idle(0);
		// Child views are numbered from the first visible row, so a row's position is
		// getFirstVisiblePosition plus its child index; only row 3 may be checked.
		for (int i = 0; i < rows.getChildCount(); i++)
			assertEquals(rows.getFirstVisiblePosition() + i == 3,
					((RadioButton) rows.getChildAt(i).findViewById(R.id.radio)).isChecked());
		click(list, "Preview");
		assertEquals(ActivityRemotePattern.class.getName(), startedName(list));

		ActivityRemotePattern screen = open(ActivityRemotePattern.class);
		screen.findViewById(R.id.btn_remote_pattern_execute).performClick();
		// Executing after Preview sends the pattern chosen in the list, without any path being
		// drawn.
		assertEquals(Arrays.asList("ptn:3:3,4,1,4,3,5,2,5,3"), robotLines(1));
	}

	@Test
	@Config(qualifiers = "+ar")
	public void arabicPreviewThenANewDrawnPathRuns() throws Exception {
		connectRobot(null);
		EntityRemote.getInstance().getPattern().setSelectedList("Zigzag", "048cdef", "3,4,3");
		// Even with a stored preview and its path, a newly drawn path wins. The line sent below
		// carries the drawn moves, the same 2,4,1 that the left-to-right test gets from 0, 4, 8,
		// 9.
		EntityRemote.getInstance().getPattern().setClickPreview(true);
		ActivityRemotePattern screen = open(ActivityRemotePattern.class);
		// The Arabic grid lies 396 px further right.
		drawPath(screen.findViewById(R.id.view_remote_pattern), 396, 0, new int[] { 0, 4, 8, 9 });
		screen.findViewById(R.id.btn_remote_pattern_execute).performClick();
		assertEquals(Arrays.asList("ptn:3:2,4,1"), robotLines(1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void emotionViewDrawsTheSameAfterItsSizeChangesAgain() {
		assertDrawsSameAfterResize(open(ActivityRemoteSensitivity.class).findViewById(R.id.view_remote_sensitivity));
	}

	@Test
	public void emotionDroppedOnFaceIsSentAndButtonsWaitForRobot() throws Exception {
		connectRobot(null);
		ActivityRemoteSensitivity screen = open(ActivityRemoteSensitivity.class);
		View view = screen.findViewById(R.id.view_remote_sensitivity);
		// This is the drop point on the face, in the view's pixels, and every drag below uses it.
		float faceX = 212, faceY = 264;

		drag(view, 431, 292, 600, 440); // button 3, dropped off the face
		drag(view, 431, 292, faceX, faceY); // button 3
		drag(view, 714, 180, faceX, faceY); // greyed out: ignored
		// Only the drop on the face is sent. The drag from the greyed-out button adds nothing
		// while the robot is busy.
		assertEquals(Arrays.asList("emo:4"), robotLines(1));

		robot.awaitLine("emo:4", 1000);
		Thread.sleep(RobotStandIn.EMOTION_MILLIS + 300);
		idle(0);
		drag(view, 573, 292, faceX, faceY); // button 4, once the robot has finished
		assertEquals(Arrays.asList("emo:4", "emo:2"), robotLines(2));
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// A single MOVE straight to the end point is enough for a drop, and the UP repeats that
		// point.
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}
}
