package com.norrifen.mobiremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared set-up for the app's tests: a fresh network adapter for each test, and System.exit
 * turned into an ExitTrapped exception so that the app's own exit path can run without ending
 * the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Thrown in place of System.exit; status holds the code the app exited with. */
	public static class ExitTrapped extends SecurityException {
		public final int status;

		ExitTrapped(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	@Before
	public void trapExitAndResetAdapter() throws Exception {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		setStatic(AdapterRemoteNetwork.class, "m_hInstance", null);
	}

	@After
	public void closeAdapter() {
		AdapterRemoteNetwork.getInstance().close();
		System.setSecurityManager(null);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper's tasks due within the given time. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that act started last, or null. */
	static Intent started(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	/** Starts the activity that the intent names, as Android would. */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Runs r and returns the status it exited with, or -1 when it did not exit. */
	static int exitStatusOf(Runnable r) {
		try {
			r.run();
		} catch (Throwable t) {
			for (Throwable c = t; c != null; c = c.getCause())
				if (c instanceof ExitTrapped)
					return ((ExitTrapped) c).status;
			throw t;
		}
		return -1;
	}
}
