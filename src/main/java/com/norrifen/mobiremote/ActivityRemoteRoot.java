/*
 * Base activity that, when AdapterRemoteNetwork.getKibotStarted() is true, checks the connection
 * every 2000 ms on a Timer thread and raises NETWORK_DISCONNECT when a check fails. onNetworkMsg
 * turns a disconnect into a DialogRemoteAlertSystemExit screen. It turns SYSTEM_EXIT into closing
 * the network and ending the process. onActivityResult does the same for an OK result on request
 * code RETURN_EXIT. Each instance cancels its timer in finish and onDestroy.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityRemoteRoot extends Activity {

	/**
	 * Message and request codes shared with subclasses. In this class onNetworkMsg handles only
	 * NETWORK_DISCONNECT and SYSTEM_EXIT, and RETURN_EXIT is matched only as a request code.
	 */
	protected final static int NETWORK_EXCEPTION = 1;
	protected final static int NETWORK_OPEN = 9;
	protected final static int NETWORK_RECEIVE = 10;
	protected final static int NETWORK_SEND = 11;
	protected final static int NETWORK_XML_PARSER = 12;
	protected final static int NETWORK_WIFI_CLOSE = 102;
	protected final static int NETWORK_BLUETOOTH_CLOSE = 202;
	protected final static int NETWORK_WIFI_OPEN = 106;
	protected final static int NETWORK_DISCONNECT = 13;
	protected final static int NETWORK_WIFI_ISCONNECT = 111;
	protected final static int SYSTEM_EXIT = 14;
	protected final static int RETURN_EXIT = 100;
	protected final static int RETURN_DISCONNECT = 200;
	protected final static int NETWORK_WIFI_CONNECT = 101;
	protected final static int NETWORK_BLUETOOTH_CONNECT = 201;
	
	/**
	 * A java.util.Timer cannot schedule again once cancelled, so each activity instance gets one
	 * check run at most.
	 */
	private Timer timerDisconnect = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The timer is scheduled before super.onCreate, and only if the link is already started
		// when this screen is created.
		if (AdapterRemoteNetwork.getInstance().getKibotStarted() == true) {
			timerDisconnect.scheduleAtFixedRate(
					new TimerTask() {
						@Override
						public void run() {
							// Each tick runs on the Timer's own thread. A false m_bPing, a failed
							// "isc" send or a disconnect flag from the adapter all lead to the
							// same path: cancel the timer first so no later tick repeats it, close
							// the network, then report NETWORK_DISCONNECT.
							if (AdapterRemoteNetwork.getInstance().m_bPing == false) {
								timerDisconnect.cancel();
								
								AdapterRemoteNetwork.getInstance().close();
								
								Log.d("AdapterRemoteRoot", "ping close!!!");
								
								onNetworkMsg(NETWORK_DISCONNECT, null);
								
							} else {
								if (!AdapterRemoteNetwork.getInstance().send("isc")) {
									timerDisconnect.cancel();
									
									AdapterRemoteNetwork.getInstance().close();
									
									onNetworkMsg(NETWORK_DISCONNECT, null);
									
									Log.d("AdapterRemoteRoot", "ping io exception");
								} else if (AdapterRemoteNetwork.getInstance().getDisconnectNetwork()){
									timerDisconnect.cancel();
									
									AdapterRemoteNetwork.getInstance().close();
									
									onNetworkMsg(NETWORK_DISCONNECT, null);
									
									Log.d("AdapterRemoteRoot", "remo close!!!");
								}
								
								Log.d("AdapterRemoteRoot", "Network Check Timer 2000ms !!!!");
							}
						}
					},
					0, // Initial delay
					2000 // Subsequent rate
			);
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		timerDisconnect.cancel();

		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A screen destroyed without finish stops its timer here.
		timerDisconnect.cancel();

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RETURN_EXIT is handled, and only when the launched screen returned RESULT_OK.
		switch (requestCode) {
		case RETURN_EXIT:
			if (resultCode == Activity.RESULT_OK) {
				AdapterRemoteNetwork.getInstance().close();
				finish();
				System.exit(0);

				requestKillProcess();
			}
			break;

		default:
		}
	}

	protected void requestKillProcess() {
		// Build.VERSION.SDK is a numeric string parsed to an int. Below 8 the package is restarted
		// directly. Otherwise a background thread named "Process Killer" scans the running
		// processes for this app's process name. It calls restartPackage once that process's
		// importance is IMPORTANCE_BACKGROUND or higher, and otherwise yields and scans again.
		// Each break leaves only the inner for loop, so the outer loop keeps polling.
		int sdk = Integer.parseInt(Build.VERSION.SDK);
		System.err.println("SDK VERSION=>"+sdk);
		if (sdk<8){
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		else {
			new Thread(new Runnable() {
				public void run() {
					ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
					String me = getApplicationInfo().processName;
					while (true)
					{
						List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo i : infoList)
						{
							if (i.processName.equals(me))
							{
								if (i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
								{
									am.restartPackage(getPackageName());
									break;
								}
								else
								{
									Thread.yield();
									break;
								}
							}
						}
					}
				}
			}, "Process Killer").start();
		}
	}

	public void onNetworkMsg(int msgCode, String msgString) {
		switch (msgCode) {
		case NETWORK_DISCONNECT:
			// FLAG_ACTIVITY_NEW_TASK lets the dialog start from this call even when it comes from
			// the timer thread. The extras are keys read by DialogRemoteAlertSystemExit.
			Intent intent = new Intent(this, DialogRemoteAlertSystemExit.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("TITLE", getString(R.string.str_confirm));
			intent.putExtra("TEXT", getString(R.string.str_message_remote_close));
			intent.putExtra("EDIT", "");
			intent.putExtra("ENABLEEDIT", false);
			intent.putExtra("ENABLEBUTTONONE", true);
			intent.putExtra("ENABLECLOSE", false);
			startActivity(intent);
			break;

		case SYSTEM_EXIT:
			AdapterRemoteNetwork.getInstance().close();
			finish();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			System.exit(0);

			requestKillProcess();
			break;
		}
	}

}
