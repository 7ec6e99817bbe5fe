package com.norrifen.mobiremote;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;

import java.util.List;

/**
 * Static holder for one orientation listener. setContext must be called before startListening,
 * which uses m_context without a null check.
 */
public class OrientationManager {

	/**
	 * TAG for logging
	 */
	private static String LOG_TAG = "OrientationManager";

	/**
	 * indicates whether or not Orientation Sensor is supported
	 */
	private static Boolean supported;
	/**
	 * indicates whether or not Orientation Sensor is running
	 */
	private static boolean running = false;

	private static Context m_context = null;

	/**
	 * Sides of the phone. These are the different orientations while the phone
	 * is stable.
	 */
	enum Side {
		FRONT, TOP, BOTTOM, LEFT, RIGHT, BACK
	}

	/**
	 * Returns true if the manager is listening to orientation changes
	 */
	public static boolean isListening() {
		return running;
	}

	public static void setContext(Context context) {
		m_context = context;
	}

	/**
	 * Unregisters listeners
	 */
	public static void stopListening() {
		running = false;
		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true if at least one Orientation sensor is available
	 */
	public static boolean isSupported() {
		// The first answer is cached. If no context is set yet, FALSE is stored and later calls
		// return it even after setContext.
		if (supported == null) {
			if (m_context != null) {

				sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager
						.getSensorList(Sensor.TYPE_ORIENTATION);
				boolean supported = (sensors.size() > 0);

				OrientationManager.supported = new Boolean(supported);

			} else {
				OrientationManager.supported = Boolean.FALSE;
			}
		}
		return supported;
	}

	/**
	 * Registers a listener and start listening
	 * 
	 * @param orientationListener
	 *            callback for orientation changes
	 */
	public static void startListening(
			OrientationListener orientationListener) {
		sensorManager = (SensorManager) m_context
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(
				Sensor.TYPE_ORIENTATION);
		// With no orientation sensor, nothing is registered and running and listener keep their
		// old values. The vibrator below is still fetched.
		if (sensors.size() > 0) {
			sensor = sensors.get(0);
			// running is whatever registerListener returns, so it stays false if registration is
			// refused.
			running = sensorManager.registerListener(
					sensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			listener = orientationListener;
		}

		vibe = (Vibrator) m_context
				.getSystemService(Context.VIBRATOR_SERVICE);
		
	}

	private static Sensor sensor;
	private static SensorManager sensorManager;
	private static Vibrator vibe;
	private static OrientationListener listener;

	/**
	 * The listener that receives events from the orientation sensor and
	 * forwards them to the registered OrientationListener
	 */
	private static SensorEventListener sensorEventListener = new SensorEventListener() {

		private Side currentSide = null;
		private Side oldSide = null;
		private final int nMax = 4;
		private Side[] sideTemp = new Side[nMax];
		private int cntTemp = 0;
		private float azimuth, pitch, roll;

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

				azimuth = event.values[0]; // azimuth is the angle around the z
											// axis
				pitch = event.values[1]; // pitch is the angle around the x axis
				roll = event.values[2]; // roll is the angle around the y axis

				// Angles are in degrees. TOP and BOTTOM are never assigned here. A reading that
				// fits no range keeps the previous currentSide, so it still counts toward the
				// filter below.
				if (roll < 30 && roll > -30 && pitch < 30 && pitch > -30) {
					currentSide = Side.FRONT;
				}
				else if (roll < 30 && roll > -30 && (pitch < -150 || pitch >150)) {
					currentSide = Side.BACK;
				}
				else if (roll> 60 && (Math.abs(pitch)>150 || Math.abs(pitch)<30)) {
					currentSide = Side.RIGHT;
				}
				else if (roll < -60 && (Math.abs(pitch)>140 || Math.abs(pitch)<40)) {
					currentSide = Side.LEFT;
					Log.d("roll","left");
				}

				// remember the last nMax readings to filter out unstable positions
				sideTemp[cntTemp % nMax] = currentSide;
				cntTemp++;
				// Wraps the write position so it always stays within 0..3.
				if (cntTemp % nMax == 0) {
					cntTemp = 0;
				}

				int trueCnt = 0;
				for (int i = 0; i < nMax; i++) {
					if (sideTemp[i] == currentSide) {
						trueCnt++;
					}
				}

				// At least 3 of the last 4 readings must agree. Otherwise no side is reported for
				// this event.
				if(trueCnt<2.8)
					currentSide = null;
				
				// Fires only when the stable side differs from the last reported one. A flicker
				// through null does not repeat the same side.
				if (currentSide != null && !currentSide.equals(oldSide)) {
					vibe.vibrate(100);
					switch (currentSide) {
					case TOP:
						listener.onTopUp();
						break;
					case FRONT:
						listener.onFront();
						Log.d("currentSide","front");
						break;
					case BACK:
						listener.onBack();
						Log.d("currentSide","back");
						break;
					case RIGHT:
						listener.onRightUp();
						Log.d("currentSide","right");
						break;
					case LEFT:
						listener.onLeftUp();
						Log.d("currentSide","left");
						break;
					case BOTTOM:
						listener.onBottomUp();
						break;
					default:
						break;
					}
					oldSide = currentSide;
				}

				// Raw angles are forwarded on every event, whether or not the side changed.
				listener.onOrientationChanged(azimuth, pitch, roll);
			}
		}

	};

}
