/*
 * Feeds fake accelerometer and orientation readings through Robolectric's shadow SensorManager,
 * and checks the sensor drive screen and the two managers that interpret those readings. A test
 * clock, now, stamps each sample, so time passes only through accel's pauses and never through
 * real waiting. Before each test the setup resets the managers' statics, because a listener left
 * by one test would otherwise carry its state into the next. tilt picks a side, accel jolts the
 * phone, and ViewRemoteSensor's private mode field is read by reflection to see which drive is
 * active.
 */
package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Tilt picks a side, a shake drives that way; AccelerometerManager's and OrientationManager's rules. */
public class SensorTest extends AppTestBase {

	private Sensor accelerometer, orientation;
	private SensorManager sensors;
	/**
	 * The test clock counts milliseconds, while sensor timestamps are in nanoseconds, hence the
	 * factor of 1 000 000 in send.
	 */
	private long now = 1000;

	@Before
	public void phoneHasSensors() throws Exception {
		// Both managers keep their state in statics: start each test from a new phone.
		for (Class<?> c : new Class<?>[] { AccelerometerManager.class, OrientationManager.class }) {
			setStatic(c, "supported", null);
			// c$1 is the binary name of the first anonymous class declared in c; a fresh instance
			// of it goes into sensorEventListener.
			java.lang.reflect.Constructor<?> k = Class.forName(c.getName() + "$1").getDeclaredConstructor();
			k.setAccessible(true);
			setStatic(c, "sensorEventListener", k.newInstance());
		}
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(orientation);
	}

	/** Holds the phone still for three orientation readings: pitch and roll in degrees. */
	private void tilt(float pitch, float roll) {
		for (int i = 0; i < 3; i++)
			send(orientation, 0, pitch, roll);
	}

	/** One accelerometer sample, after the given pause in milliseconds. */
	private void accel(long pause, float x) {
		now += pause;
		// Only x carries the jolt, while z stays at 9.8, which is gravity with the phone lying
		// flat.
		send(accelerometer, x, 0, 9.8f);
	}

	private void send(Sensor s, float a, float b, float c) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
				.setValues(new float[] { a, b, c }).setTimestamp(now * 1000000).build(), s);
	}

	/** A quick jolt, then the phone at rest for 600 ms. */
	private void shake() {
		accel(40, 0);
		accel(40, 25);
		accel(40, 0);
		accel(100, 0);
		accel(600, 0);
	}

	private static int mode(ViewRemoteSensor v) throws Exception {
		java.lang.reflect.Field f = ViewRemoteSensor.class.getDeclaredField("m_modeTurn");
		f.setAccessible(true);
		// m_modeTurn is read directly as the drive currently chosen; 0 means no drive.
		return f.getInt(v);
	}

	@Test
	public void tiltPicksSideAndShakeDrivesThatWay() throws Exception {
		connectRobot(null);
		ActivityController<ActivityRemoteSensor> c = Robolectric.buildActivity(ActivityRemoteSensor.class).setup();
		ActivityRemoteSensor screen = c.get();
		ViewRemoteSensor view = screen.findViewById(R.id.view_remote_sensor);
		Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);

		// Each side is paired with the mode it should give: flat, roll 70, roll −70 and pitch 170.
		float[][] sides = { { 0, 0 }, { 0, 70 }, { 0, -70 }, { 170, 0 } };
		int[] modes = { 1, 2, 3, 4 };
		for (int i = 0; i < sides.length; i++) {
			tilt(sides[i][0], sides[i][1]);
			// Cancelling first means that isVibrating below proves the shake itself made the phone
			// vibrate.
			vibrator.cancel();
			accel(40, 0);
			// The jump from 0 to 25 is the shake that starts the drive for the side tilted last.
			accel(40, 25);
			assertEquals(modes[i], mode(view));
			assertTrue(shadowOf(vibrator).isVibrating());
			accel(40, 0);
			accel(100, 0);
			// 600 ms at rest after the last movement ends the shake, and the mode drops back to 0.
			accel(600, 0);
			assertEquals(0, mode(view));
		}
		// Each side sends one drive line, then the stop line whl:r:r:0 when its shake ends.
		assertEquals(Arrays.asList("whl:f:f:5", "whl:r:r:0", "whl:r:f:5", "whl:r:r:0", "whl:f:r:5", "whl:r:r:0",
				"whl:b:b:5", "whl:r:r:0"), robotLines(8));

		// Holding the on-screen button hides the title, and keys are ignored meanwhile.
		touch(view, MotionEvent.ACTION_DOWN, 650, 200);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.layout_title_main).getVisibility());
		back(screen);
		// Back pressed during the hold starts no dialog.
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		touch(view, MotionEvent.ACTION_UP, 650, 200);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_title_main).getVisibility());

		// Pausing and stopping the screen must release both managers and leave the shadow manager
		// with no listeners.
		c.pause().stop();
		assertFalse(AccelerometerManager.isListening());
		assertFalse(OrientationManager.isListening());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void accelerometerReportsShakesOverThresholdAndTheirEndOnce() {
		List<String> calls = new ArrayList<>();
		int[] samples = { 0 };
		AccelerometerManager.setContext(RuntimeEnvironment.getApplication());
		assertTrue(AccelerometerManager.isSupported());
		AccelerometerManager.startListening(new AccelerometerListener() {
			public void onAccelerationChanged(float x, float y, float z) {
				samples[0]++;
			}

			public void onShake(float force) {
				calls.add("shake " + Math.round(force));
			}

			public void onStopShake() {
				calls.add("stop");
			}
		}, 20, 30);

		accel(40, 0);
		accel(40, 15); // force 15: under the threshold
		accel(40, 45); // force 30
		accel(10, 0); // within the 30 ms interval: not checked
		// The 10 ms sample is skipped, so this one is compared with the 45 before it, which gives
		// force 0.
		accel(200, 45); // force 0: the shake goes on for now
		accel(400, 45); // 600 ms after the last shake: its end
		// The shake has already ended, so this second quiet sample adds no second stop.
		accel(400, 45);
		assertEquals(Arrays.asList("shake 30", "stop"), calls);
		// All seven samples reach onAccelerationChanged, including the one inside the interval.
		assertEquals(7, samples[0]);

		AccelerometerManager.stopListening();
		assertFalse(AccelerometerManager.isListening());
	}

	@Test
	public void orientationReportsOnlyStableSides() {
		List<String> calls = new ArrayList<>();
		OrientationManager.setContext(RuntimeEnvironment.getApplication());
		OrientationManager.startListening(new OrientationListener() {
			public void onBack() {
				calls.add("back");
			}

			public void onFront() {
				calls.add("front");
			}

			public void onLeftUp() {
				calls.add("left");
			}

			public void onRightUp() {
				calls.add("right");
			}

			public void onTopUp() {
			}

			public void onBottomUp() {
			}

			public void onOrientationChanged(float dx, float dy, float dz) {
			}
		});
		// The flat readings settle on front first.
		tilt(0, 0);
		// Readings that swing between sides never settle on one.
		for (int i = 0; i < 3; i++) {
			send(orientation, 0, 0, 70);
			send(orientation, 0, 0, -70);
		}
		// Two readings of 70 in a row, after the swinging ones, are expected to give right.
		send(orientation, 0, 0, 70);
		send(orientation, 0, 0, 70);
		assertEquals(Arrays.asList("front", "right"), calls);
	}
}
