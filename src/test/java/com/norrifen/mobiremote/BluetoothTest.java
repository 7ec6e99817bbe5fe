package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth screen lists paired and found devices and connects over RFCOMM. */
public class BluetoothTest extends AppTestBase {

	private BluetoothAdapter adapter;

	@Before
	public void phoneHasBluetooth() {
		// Runs after the base class's setup, so each test also has its Wi-Fi and singletons reset.
		adapter = bluetoothOn();
	}

	/** Bluetooth is on, with the permissions it needs granted. */
	static BluetoothAdapter bluetoothOn() {
		// Both permissions are granted, so that the screen can connect and scan.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		return adapter;
	}

	static BluetoothDevice device(String address, String name) {
		// The name is set through the shadow; passing null leaves the device without a name, as
		// the nameless-device test needs.
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		return d;
	}

	private static ActivityNetworkBluetooth openFromSplash() {
		// PREVIOUSCLASS names the splash screen, which the screen returns to when it gives up.
		return openFrom(ActivityNetworkBluetooth.class, "ActivitySplash");
	}

	private static void broadcast(String action, BluetoothDevice d) {
		Intent i = new Intent(action);
		if (d != null)
			i.putExtra(BluetoothDevice.EXTRA_DEVICE, d);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// The screen's receiver runs on the main looper, so the list updates only after it has
		// been idled.
		idle(0);
	}

	private static List<String> shown(ActivityNetworkBluetooth screen) {
		ListView list = screen.findViewById(R.id.list_network_bluetooth);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	/** Taps row i and OK on the question that follows; returns that question. */
	static Activity connectTo(ActivityNetworkBluetooth screen, int i) {
		ListView list = screen.findViewById(R.id.list_network_bluetooth);
		// The position doubles as the row id, and the row's view is built by the adapter, so the
		// click looks like a real tap on that row.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return confirm(screen);
	}

	@Test
	public void pairedThenFoundDevicesAreListedAndOkConnects() throws Exception {
		BluetoothDevice robotDevice = device("00:11:22:33:44:01", "Robot");
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(robotDevice)));
		ActivityNetworkBluetooth screen = openFromSplash();
		// The paired robot is reported again by discovery, and the expected list below shows it
		// only once.
		broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:01", "Robot"));
		broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:02", "A robot with a very long name"));
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		// A long name is cut to its first 20 characters and followed by "...": "A robot with a
		// very " plus "..." gives "A robot with a very ...".
		assertEquals(Arrays.asList("Robot", "A robot with a very ..."), shown(screen));
		// Devices were found, so the end of discovery starts no "none found" dialog.
		assertEquals(null, shadowOf(screen).peekNextStartedActivityForResult());

		// The robot's end of the RFCOMM link answers as the stand-in does.
		BluetoothSocket socket = serveRobotOver(robotDevice);
		connectTo(screen, 0);

		// Peeks rather than takes the intent, so the startedName check at the end still finds it.
		await(() -> ActivityRemoteTouch.class.getName().equals(
				shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()), 5000);
		assertEquals("swt:0", robotLines(1).get(0));
		assertTrue(AdapterRemoteNetwork.getInstance().getKibotStarted());
		assertEquals(socket, AdapterRemoteNetwork.getInstance().m_socketBluetooth);

		// The thread that wrote last into the link has ended; seconds later the link still carries
		// a line sent from the main thread, and no disconnect dialog comes.
		java.lang.reflect.Field connect = ActivityNetworkBluetooth.class.getDeclaredField("m_connectThread");
		connect.setAccessible(true);
		((Thread) connect.get(screen)).join(5000);
		// The link is left idle for some seconds, so that a disconnect caused by the ending thread
		// would have time to show.
		Thread.sleep(3000);
		assertTrue(AdapterRemoteNetwork.getInstance().send("whl:1:1"));
		assertEquals("whl:1:1", robot.awaitLine("whl", 3000));
		// Still the touch screen, so no disconnect dialog has been started since the connection
		// was made.
		assertEquals(ActivityRemoteTouch.class.getName(), startedName(screen));
	}

	@Test
	public void namelessDeviceIsLeftOutAndSearchAgainStartsFromAnEmptyList() {
		ActivityNetworkBluetooth screen = openFromSplash();
		// A found device with a null name is not added to the list.
		broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:03", null));
		broadcast(BluetoothDevice.ACTION_FOUND, device("00:11:22:33:44:01", "Robot"));
		assertEquals(Arrays.asList("Robot"), shown(screen));

		// No device is paired, so a new search shows nothing until devices are found again.
		click(screen, "Search");
		// Search empties the list, and with no paired device nothing is put back.
		assertEquals(Arrays.asList(), shown(screen));
	}

	@Test
	public void failedConnectShowsSkipAndLeavesScreenUsable() throws Exception {
		BluetoothDevice robotDevice = device("00:11:22:33:44:01", "Robot");
		shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(robotDevice)));
		ActivityNetworkBluetooth screen = openFromSplash();
		// The robot does not take the link: its socket is closed before the app connects.
		robotDevice.createRfcommSocketToServiceRecord(AdapterRemoteNetwork.getInstance().mUUID_KIBOT2).close();
		connectTo(screen, 0);
		await(() -> "\"Robot\" Could not connect.".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertFalse(AdapterRemoteNetwork.getInstance().isConnect());
		// The progress bar is hidden again on failure. The await allows for the failure to arrive
		// from a background thread.
		await(() -> screen.findViewById(R.id.progressbar_network).getVisibility() == android.view.View.INVISIBLE, 3000);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void discoveryFindingNothingSaysSo() {
		ActivityNetworkBluetooth screen = openFromSplash();
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
		// With no device found, the screen asks through a dialog started for a result, and its
		// text goes in the TEXT extra.
		IntentForResult none = shadowOf(screen).getNextStartedActivityForResult();
		assertNotNull(none);
		assertEquals("No Bluetooth device found.", none.intent.getStringExtra("TEXT"));
	}

	@Test
	public void refusingToTurnBluetoothOnGoesBack() {
		// Overrides the setup's enabled adapter, so the screen has to ask the user to turn
		// Bluetooth on.
		shadowOf(adapter).setEnabled(false);
		ActivityNetworkBluetooth screen = openFromSplash();
		IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		// Answering the enable request with cancel makes the screen finish and go back to the
		// screen named in PREVIOUSCLASS.
		shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		assertEquals(ActivitySplash.class.getName(), startedName(screen));
	}
}
