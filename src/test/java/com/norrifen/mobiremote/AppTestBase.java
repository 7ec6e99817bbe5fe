package com.norrifen.mobiremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import robot.RobotStandIn;

/**
 * Shared set-up for the app's tests: a fresh network adapter for each test, and System.exit
 * turned into an ExitTrapped exception so that the app's own exit path can run without ending
 * the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Thrown in place of System.exit; status holds the code the app exited with. */
	public static class ExitTrapped extends SecurityException {
		/**
		 * The status passed to System.exit, read back by exitStatusOf.
		 */
		public final int status;

		ExitTrapped(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	@Before
	public void trapExitAndResetAdapter() throws Exception {
		// Installed again for each test. checkPermission allows everything, so that only exit is
		// blocked. That includes the later setSecurityManager(null) in the tear-down.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// checkExit may throw SecurityException. Throwing this subclass stops the exit and
				// carries the status up to the caller.
				throw new ExitTrapped(status);
			}
		});
		// These reflective resets clear the static singletons, so each getInstance call in a test
		// builds a new object rather than one left over from an earlier test.
		setStatic(AdapterRemoteNetwork.class, "m_hInstance", null);
		setStatic(EntityRemote.class, "m_hInstance", null);
		setStatic(DialogRemoteAlertSystemExit.class, "mExitCount", 0);
		// Runs before each test because the adapter reads the Wi-Fi state, and the Wi-Fi shadow
		// does not keep settings made by an earlier test.
		phoneOnWifi();
	}

	@After
	public void closeAdapter() throws Exception {
		// Finishing stops each screen's connection timer, so none runs on into the next test.
		for (Activity a : opened)
			a.finish();
		opened.clear();
		// getInstance here may create a fresh adapter if the test never used one; close then runs
		// on that adapter.
		AdapterRemoteNetwork.getInstance().close();
		if (robot != null)
			robot.close();
		// Restored last, so an exit during the tear-down is still trapped.
		System.setSecurityManager(null);
	}

	/** The phone's own address, and the robot stand-in's, on the same loopback /24. */
	static final String PHONE = "127.0.0.1", ROBOT = "127.0.0.77";

	/**
	 * Set by startRobot; the tear-down closes it.
	 */
	RobotStandIn robot;

	/** The phone has a completed Wi-Fi connection with a loopback address. */
	static void phoneOnWifi() throws Exception {
		// The connection must report an address and a COMPLETED supplicant state, so that the
		// phone counts as on Wi-Fi.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(PHONE));
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Starts the robot stand-in on ROBOT with the content list of stubs/contents.xml. */
	RobotStandIn startRobot() throws Exception {
		robot = new RobotStandIn(ROBOT, AdapterRemoteNetwork.getNetworkPort(),
				Files.readString(Paths.get("stubs/contents.xml")));
		return robot;
	}

	/** Connects the adapter to the stand-in the way the Wi-Fi screen does on OK. */
	RobotStandIn connectRobot(Activity screen) throws Exception {
		startRobot();
		AdapterRemoteNetwork net = AdapterRemoteNetwork.getInstance();
		// With a null screen the adapter keeps whatever activity it had, as tests that connect
		// without a screen rely on.
		if (screen != null)
			net.setActivity(screen);
		net.setIP(ROBOT);
		net.connect();
		net.open();
		return robot;
	}

	/** Starts the stand-in and has it serve the robot's end of the device's RFCOMM socket. */
	BluetoothSocket serveRobotOver(BluetoothDevice device) throws Exception {
		startRobot();
		// The same service UUID the app uses, mUUID_KIBOT2, so this socket is the one the app's
		// connect goes through; BluetoothTest checks that by comparing the adapter's socket with
		// it.
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(AdapterRemoteNetwork.getInstance().mUUID_KIBOT2);
		robot.serveLink(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		return socket;
	}

	/** Stores the given rows' names in one of the app's tables. */
	static void insert(String table, String... names) {
		AdapterRemoteDB db = new AdapterRemoteDB(RuntimeEnvironment.getApplication());
		db.open();
		for (String n : names)
			db.insertString(table, n, null, null);
		db.close();
	}

	/** The rows of a table, each as its name, value1 and value2 joined by "|". */
	static java.util.List<String> table(String name) {
		AdapterRemoteDB db = new AdapterRemoteDB(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getAllCursorString(name);
		java.util.List<String> rows = new java.util.ArrayList<>();
		while (c.moveToNext())
			rows.add(c.getString(1) + (c.isNull(2) ? "" : "|" + c.getString(2) + "|" + c.getString(3)));
		c.close();
		db.close();
		return rows;
	}

	/** Waits, in real time, until the condition holds, running the main looper meanwhile. */
	static void await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
		// Uses wall-clock time, because background threads such as socket readers run in real time
		// while the main looper's clock is paused.
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the deadline, so one that already holds returns at once,
		// even with millis 0.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			// Running tasks that are already due lets the main looper handle results that
			// background threads have posted to it.
			idle(0);
		}
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// A null target because the field is static; setAccessible allows private fields.
		f.set(null, value);
	}

	/** Runs the main looper's tasks due within the given time. */
	static void idle(long millis) {
		// Advances the paused main looper's clock by millis and runs every task due by then; with
		// 0 it runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity that act started last, or null. */
	static Intent started(Activity act) {
		// Removes the intent from Robolectric's record, so a second call returns the one started
		// before it, or null.
		return shadowOf(act).getNextStartedActivity();
	}

	/**
	 * Static so that the helpers can fill it; the tear-down finishes each entry and clears it for
	 * the next test.
	 */
	private static final java.util.List<Activity> opened = new java.util.ArrayList<>();

	/** Starts the activity that the intent names, as Android would. */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and its timers and receivers are running.
		T a = Robolectric.buildActivity(c, intent).setup().get();
		opened.add(a);
		return a;
	}

	/** Starts the activity of class c with PREVIOUSCLASS set to the named screen. */
	static <T extends Activity> T openFrom(Class<T> c, String previous) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("PREVIOUSCLASS", previous));
	}

	/** Sends one touch event of the given action at (x, y) to the view. */
	static void touch(View v, int action, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		// Down time and event time are the same instant and meta state is 0. The event is recycled
		// once dispatched, because MotionEvent objects are pooled.
		android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the view at (x, y), with the small move a finger makes. */
	static void tap(View v, float x, float y) {
		touch(v, android.view.MotionEvent.ACTION_DOWN, x, y);
		// The move at the same point comes between down and up, as it does for a real finger.
		touch(v, android.view.MotionEvent.ACTION_MOVE, x, y);
		touch(v, android.view.MotionEvent.ACTION_UP, x, y);
	}

	/** The view under v that shows exactly the given text, or null. */
	static View findByText(View v, String text) {
		// Button extends TextView, so a button can be found by its label. The view itself is
		// matched before its children.
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()))
			return v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			// Depth-first in child order; the first match wins, so with two views showing the same
			// text the earlier one is found.
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findByText(g.getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Clicks the view on the screen that shows the given text. */
	static void click(Activity a, String text) {
		// When no view shows the text, findByText returns null and this line fails the test with a
		// NullPointerException.
		findByText(a.getWindow().getDecorView(), text).performClick();
	}

	/** The first child of the screen's main_layout: its custom view. */
	static View mainView(Activity a) {
		return ((android.view.ViewGroup) a.findViewById(R.id.main_layout)).getChildAt(0);
	}

	/** The pixels the view draws; needs Robolectric's native graphics. */
	static int[] pixels(View v) {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		int[] p = new int[v.getWidth() * v.getHeight()];
		// Row-major with a stride of the width, so pixel (x, y) is at p[y * width + x].
		b.getPixels(p, 0, v.getWidth(), 0, 0, v.getWidth(), v.getHeight());
		return p;
	}

	/** Checks that the view draws the same after its size changes, as on a new layout, and back. */
	static void assertDrawsSameAfterResize(View v) {
		int[] before = pixels(v);
		// Shrinks by 100 by 50 and then restores the original bounds. An 800 by 480 view becomes
		// 700 by 430 and then 800 by 480 again, so both captures have the same size.
		v.layout(v.getLeft(), v.getTop(), v.getRight() - 100, v.getBottom() - 50);
		v.layout(v.getLeft(), v.getTop(), v.getRight() + 100, v.getBottom() + 50);
		org.junit.Assert.assertArrayEquals(before, pixels(v));
	}

	/** Starts the activity of class c with no extras. */
	static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/**
	 * Opens the dialog that the screen asked for a result from, presses its OK, and hands the
	 * result back to the screen; returns the dialog.
	 */
	static Activity confirm(Activity screen) {
		// Takes the screen's latest request for a result, so each call answers one question, and a
		// second call answers the one asked before it.
		org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		DialogRemoteAlert dialog = open(DialogRemoteAlert.class, ask.intent);
		dialog.findViewById(R.id.button1).performClick();
		// The original request intent is passed back, so the screen receives the result under the
		// request code it asked with.
		shadowOf(screen).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return dialog;
	}

	/** Presses Back on the screen. */
	static void back(Activity a) {
		// Calls onKeyDown directly with a down event only. That triggers the screen's own Back
		// handling without going through key dispatch.
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
	}

	/** The class name of the activity that act started last. */
	static String startedName(Activity act) {
		Intent i = started(act);
		// Like started, this consumes the intent, so it can be called once for each activity
		// started.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Waits until the robot has received n lines besides the watchdog's isc, and returns those. */
	java.util.List<String> robotLines(int n) throws InterruptedException {
		java.util.List<String> lines = new java.util.ArrayList<>();
		// Gives up after 5 s and returns what has arrived, so a short list fails the caller's own
		// assertion instead of timing out here.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			// received() is read again in full on each round, so the list is rebuilt rather than
			// added to, and it may hold more than n lines.
			lines.clear();
			for (String l : robot.received())
				if (!l.equals("isc"))
					lines.add(l);
			if (lines.size() >= n)
				break;
			Thread.sleep(20);
		}
		return lines;
	}

	/** Runs r and returns the status it exited with, or -1 when it did not exit. */
	static int exitStatusOf(Runnable r) {
		try {
			r.run();
		} catch (Throwable t) {
			// Walks the whole cause chain, because the trapped exit may reach here wrapped in
			// another exception.
			for (Throwable c = t; c != null; c = c.getCause())
				if (c instanceof ExitTrapped)
					return ((ExitTrapped) c).status;
			// Any failure other than an exit is rethrown unchanged, so it still fails the test.
			throw t;
		}
		return -1;
	}
}
