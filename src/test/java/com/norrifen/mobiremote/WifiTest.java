package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The Wi-Fi screen scans the phone's subnet, lists the robot and connects to it. */
public class WifiTest extends AppTestBase {

	private ActivityNetworkWifi openFromSplash() {
		// The screen is opened as if from the splash; that origin hides the title's previous
		// button, as the first test checks.
		return openFrom(ActivityNetworkWifi.class, "ActivitySplash");
	}

	/** Lets every probe of the scan end, then runs what the scan posted for 3 s later. */
	private static void finishScan() throws InterruptedException {
		Thread.sleep(1500);
		idle(3100);
	}

	@Test
	public void scanListsRobotAndOkConnects() throws Exception {
		startRobot();
		ActivityNetworkWifi wifi = openFromSplash();
		assertEquals(View.INVISIBLE, wifi.findViewById(R.id.title_previous).getVisibility());
		finishScan();
		assertEquals(Arrays.asList(ROBOT), ActivityNetworkWifi.m_lstItem);

		ListView list = wifi.findViewById(R.id.list_network_wifi);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		confirm(wifi);

		assertNotNull(robot.awaitLine("cnt:get:0", 3000));
		// Connecting fills three rows in table_message and five in table_pattern.
		assertEquals(3, table("table_message").size());
		assertEquals(5, table("table_pattern").size());
		assertEquals(ActivityRemoteTouch.class.getName(), started(wifi).getComponent().getClassName());
		assertTrue(AdapterRemoteNetwork.getInstance().isConnect());

		// The robot's content list has reached the app.
		await(() -> EntityRemote.getInstance().findContents(0) != null, 3000);
		assertEquals(3, EntityRemote.getInstance().findContents(0).getSize());

		// Back closes the link and returns to the splash.
		back(wifi);
		assertFalse(AdapterRemoteNetwork.getInstance().isConnect());
		assertEquals(ActivitySplash.class.getName(), started(wifi).getComponent().getClassName());

		// Connecting again from a new Wi-Fi screen reads the robot's answers again.
		EntityRemote.getInstance().clearContents();
		ActivityNetworkWifi again = openFromSplash();
		finishScan();
		list = again.findViewById(R.id.list_network_wifi);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		confirm(again);
		await(() -> EntityRemote.getInstance().findContents(0) != null, 3000);
	}

	@Test
	public void frameWhoseHeaderComesInPiecesIsRead() throws Exception {
		// A bare server socket plays the robot, so the test decides how each frame's bytes arrive.
		try (ServerSocket server = new ServerSocket(AdapterRemoteNetwork.getNetworkPort(), 1, InetAddress.getByName(ROBOT))) {
			AdapterRemoteNetwork net = AdapterRemoteNetwork.getInstance();
			net.setIP(ROBOT);
			net.connect();
			net.open();
			try (Socket robotEnd = server.accept()) {
				OutputStream out = robotEnd.getOutputStream();
				// Only the type and its colon arrive first; the rest of the header and the body
				// follow 300 ms later.
				out.write("swt:".getBytes(StandardCharsets.UTF_8));
				out.flush();
				Thread.sleep(300);
				// 10 is the byte length of swt:0:true, so the newline completes the frame.
				out.write("10:swt:0:true\n".getBytes(StandardCharsets.UTF_8));
				out.flush();
				await(() -> net.getKibotStarted(), 3000);
				// Reassembling the split header must not be taken for a broken link.
				assertFalse(net.getDisconnectNetwork());
			}
		}
	}

	@Test
	public void nothingFoundOffersNewSearch() throws Exception {
		ActivityNetworkWifi wifi = openFromSplash();
		finishScan();
		assertTrue(ActivityNetworkWifi.m_lstItem.isEmpty());
		// An empty scan opens a dialog that asks whether to search again.
		IntentForResult again = shadowOf(wifi).getNextStartedActivityForResult();
		assertEquals(DialogRemoteAlert.class.getName(), again.intent.getComponent().getClassName());

		startRobot();
		shadowOf(wifi).receiveResult(again.intent, Activity.RESULT_OK, new Intent());
		finishScan();
		assertEquals(Arrays.asList(ROBOT), ActivityNetworkWifi.m_lstItem);
	}
}
