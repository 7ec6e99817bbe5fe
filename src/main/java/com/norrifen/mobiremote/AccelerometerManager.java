/*
 * Turns raw accelerometer samples into three callbacks for one AccelerometerListener: every
 * sample, shake starts and shake ends. All state is static, so the app holds at most one
 * registration at a time. A caller must call setContext first. startListening then stores the
 * threshold and interval and registers the single sensorEventListener. onSensorChanged reads those
 * fields on every sample. stopListening unregisters that same listener object. The shake state
 * belongs to that listener instance and is never reset by stopListening or startListening.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Static holder for one accelerometer listener. setContext must be called before isSupported and
 * startListening. Every sample goes to onAccelerationChanged; a change of acceleration whose
 * force passes the threshold is a shake, and onStopShake follows once no sample has passed it
 * for SHAKE_END_MS.
 */
public class AccelerometerManager {

	/**
	 * Quiet time, in milliseconds, after the last strong sample before the shake counts as ended.
	 */
	private static final long SHAKE_END_MS = 500;

	/**
	 * indicates whether or not Accelerometer Sensor is supported
	 */
	private static Boolean supported;
	/**
	 * indicates whether or not Accelerometer Sensor is running
	 */
	private static boolean running = false;

	/**
	 * Set only by setContext; isSupported and startListening both get the SensorManager through
	 * it.
	 */
	private static Context m_context = null;

	/**
	 * The first accelerometer in the system's list; the only one ever registered.
	 */
	private static Sensor sensor;
	/**
	 * Fetched again by isSupported and by each startListening, and used by stopListening to
	 * unregister.
	 */
	private static SensorManager sensorManager;
	/**
	 * Receives all callbacks; each startListening replaces it, and stopListening leaves it set.
	 */
	private static AccelerometerListener listener;

	/**
	 * Force, in m/s^2 of change between two checked samples, that counts as a shake
	 */
	private static float threshold;
	/**
	 * Minimum time, in milliseconds, between two checked samples
	 */
	private static int interval;

	/**
	 * Returns true if the manager is listening to acceleration changes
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
		// Cleared before unregistering, so isListening reports false even when unregisterListener
		// throws and the exception is swallowed.
		running = false;
		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true if at least one Accelerometer sensor is available
	 */
	public static boolean isSupported() {
		// The answer is cached after the first call. A call made before setContext stores FALSE,
		// and that answer then holds for the life of the class.
		if (supported == null) {
			if (m_context != null) {
				sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				supported = Boolean.valueOf(sensors.size() > 0);
			} else {
				supported = Boolean.FALSE;
			}
		}
		return supported;
	}

	/**
	 * Registers a listener and start listening
	 * 
	 * @param accelerometerListener
	 *            callback for accelerometer events
	 * @param threshold
	 *            minimum force that counts as a shake
	 * @param interval
	 *            minimum time in milliseconds between two checked samples
	 */
	public static void startListening(AccelerometerListener accelerometerListener,
			int threshold, int interval) {
		// The int threshold is widened to float, because onSensorChanged compares it with a float
		// force.
		AccelerometerManager.threshold = threshold;
		AccelerometerManager.interval = interval;
		sensorManager = (SensorManager) m_context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer nothing is registered, and running and listener keep whatever
		// values they had before.
		if (sensors.size() > 0) {
			sensor = sensors.get(0);
			// running takes registerListener's result, so isListening is false when the system
			// refuses the registration.
			running = sensorManager.registerListener(sensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
			listener = accelerometerListener;
		}
	}

	/**
	 * The listener that receives events from the accelerometer and forwards them to the
	 * registered AccelerometerListener
	 */
	private static SensorEventListener sensorEventListener = new SensorEventListener() {

		// -1 means no sample has been checked yet. These fields live as long as the one static
		// listener, so a later startListening continues from the previous run's values.
		private long lastCheck = -1;
		private long lastShake = 0;
		private boolean shaking = false;
		private float lastX, lastY, lastZ;

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// event.timestamp is in nanoseconds
			long now = event.timestamp / 1000000;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// Every sample is forwarded before any interval gating, so onAccelerationChanged fires
			// at the full sensor rate.
			listener.onAccelerationChanged(x, y, z);

			// Only samples at least interval ms after the last checked one are compared. With
			// interval 100, samples at 0, 40, 90 and 130 ms get checked at 0 and 130 only.
			if (lastCheck < 0 || now - lastCheck >= interval) {
				float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
				// Euclidean size of the change since the last checked sample. From (0, 0, 9.8) to
				// (6, 8, 9.8), force = sqrt(36 + 64 + 0) = 10. That does not exceed a threshold of
				// 10, so it is not a shake.
				float force = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
				// The first checked sample only seeds lastX/Y/Z, because comparing it with the
				// initial zeros would measure gravity as a shake.
				boolean first = lastCheck < 0;
				lastCheck = now;
				lastX = x;
				lastY = y;
				lastZ = z;

				if (!first && force > threshold) {
					shaking = true;
					lastShake = now;
					listener.onShake(force);
					// Returning here means a sample that starts or extends a shake can never also
					// end one.
					return;
				}
			}

			// Runs on every sample, checked or not. If lastShake is 1000, the first non-shake
			// sample at 1500 ms or later sends onStopShake, and only once.
			if (shaking && now - lastShake >= SHAKE_END_MS) {
				shaking = false;
				listener.onStopShake();
			}
		}
	};
}
