package com.norrifen.mobiremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a phone would: the manifest's launcher activity, shown until
 * the activity it starts replaces it. Run with the README's start command; it prints each screen.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		splash();
	}

	/**
	 * Goes on from the splash as a user would: Wi-Fi, the scan of the phone's loopback subnet, a
	 * tap on the first robot found and OK. Start the robot stand-in first (see the README).
	 */
	@Test
	public void wifi() throws Exception {
		Activity splash = splash();
		click(splash, "Wi-Fi");
		ActivityNetworkWifi wifi = (ActivityNetworkWifi) open(started(splash));
		// This is the same wait as WifiTest's finishScan: the probes end, then the work posted for
		// 3 s later runs.
		Thread.sleep(1500);
		idle(3100);
		show(wifi);
		if (ActivityNetworkWifi.m_lstItem.isEmpty())
			return;
		ListView list = wifi.findViewById(R.id.list_network_wifi);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		show(confirm(wifi));
		show(open(started(wifi)));
		Thread.sleep(1000);
	}

	/**
	 * Goes on from the splash over Bluetooth: the adapter on, the robot paired and the robot's end
	 * of its RFCOMM link served by the stand-in in this process. Taps the robot and OK, then drags
	 * the left thumb up on the touch screen; the stand-in prints the whl lines it receives.
	 */
	@Test
	public void bluetooth() throws Exception {
		BluetoothDevice device = BluetoothTest.device("00:11:22:33:44:01", "Robot");
		shadowOf(BluetoothTest.bluetoothOn()).setBondedDevices(Collections.singleton(device));
		serveRobotOver(device);

		Activity splash = splash();
		click(splash, "Bluetooth");
		ActivityNetworkBluetooth screen = (ActivityNetworkBluetooth) open(started(splash));
		show(screen);
		show(BluetoothTest.connectTo(screen, 0));
		// This waits up to 5 s until the next started activity is the touch screen.
		await(() -> ActivityRemoteTouch.class.getName().equals(
				shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()), 5000);
		Activity touch = open(started(screen));
		show(touch);

		Thread.sleep(3000);
		View view = mainView(touch);
		touch(view, MotionEvent.ACTION_DOWN, RemoteTest.LEFT_X, RemoteTest.MID_Y);
		// As in RemoteTest, the first move must come more than 100 ms after the press to be sent.
		Thread.sleep(150);
		touch(view, MotionEvent.ACTION_MOVE, RemoteTest.LEFT_X, RemoteTest.MID_Y - 3 * RemoteTest.STEP);
		touch(view, MotionEvent.ACTION_UP, RemoteTest.LEFT_X, RemoteTest.MID_Y);
		robot.awaitLine("whl:0:0", 3000);
	}

	private static Activity splash() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		show(screen);
		// Idles the main looper 100 ms at a time until the launcher activity finishes itself; if
		// it never finishes, this loops forever.
		while (!screen.isFinishing())
			idle(100);
		Activity splash = open(started(screen));
		show(splash);
		return splash;
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent intent) {
		try {
			// The component's class name picks the activity class to build. An intent with no
			// component throws a NullPointerException here.
			return open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static void show(Activity screen) {
		StringBuilder text = new StringBuilder();
		collect(screen.getWindow().getDecorView(), text);
		System.out.println("[screen] " + screen.getClass().getSimpleName() + ":" + text);
	}

	private static void collect(View v, StringBuilder text) {
		// An invisible or gone view hides its whole subtree, so texts inside it are skipped even
		// where the child itself is visible.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			text.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), text);
	}
}
