/*
 * Lets the user pick a Bluetooth device and open an RFCOMM link to it. onCreate builds the list
 * and either asks for Bluetooth to be turned on or calls scanBluetooth. scanBluetooth fills
 * m_scanResult from bonded devices and then from discovery broadcasts, and updateList copies the
 * names into m_lstItem for the adapter. Tapping a row stores the device in EntityRemote and asks
 * for confirmation; an OK result starts ConnectThread, which hands the socket and its streams to
 * AdapterRemoteNetwork and polls until the remote reports it started or the link drops. A 20 s
 * handler watchdog ends a hung attempt, and m_connectThread gates taps and keys while an attempt
 * runs.
 */
package com.norrifen.mobiremote;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Set;

public class ActivityNetworkBluetooth extends ActivityRemoteSubBase {
	private static String LOG_TAG = "ActivityNetworkBluetooth";

	/**
	 * Display names in the same order as m_scanResult, rebuilt by updateList; a row position is
	 * used directly as an index into m_scanResult.
	 */
	private ArrayList<String> m_lstItem = null;
	private customAdapter m_lstAdapter = null;
	/**
	 * Position of the last tapped row, or -1 before any tap; getView shows that row's button as
	 * pressed.
	 */
	private int m_selectedItem = -1;

	/**
	 * Longer names are cut to this many characters plus "..."; for example, a 25-character name
	 * shows its first 20 characters, then three dots.
	 */
	private static final int NAME_MAX_LENGTH = 20;

	private BluetoothAdapter m_mngBluetooth = null;
	private ArrayList<BluetoothDevice> m_scanResult = null;

	private BluetoothDevice m_selectedDevice = null;

	/**
	 * Value of the PREVIOUSCLASS extra; "ActivitySplash" hides the title buttons and makes going
	 * back reopen the splash screen.
	 */
	private String m_strPreviousClass = null;

	private Context m_context = null;

	/**
	 * Created on the thread that builds the activity; it runs the connect watchdog posted in
	 * onActivityResult.
	 */
	private Handler m_Handler = new Handler();
	/**
	 * Thread of the current connect attempt; null before any attempt and after the watchdog has
	 * run.
	 */
	private ConnectThread m_connectThread = null;
	private ProgressBar m_progress = null;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int RETURN_CONNECT = 0;
	private static final int RETURN_SEARCH = 1;
	private static final int RETURN_REQUEST_ENABLE = 2;
	private static final int RETURN_REQUEST_DISCOVERABLE = 3;

	/**
	 * Runs the blocking connect and the wait for the remote off the UI thread, so its UI changes
	 * go through runOnUiThread or showToast.
	 */
	private class ConnectThread extends Thread {

		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;

		/**
		 * Reads the device that the tap stored in EntityRemote and makes an RFCOMM socket for the
		 * service UUID; mmSocket is left null if creating it throws.
		 */
		public ConnectThread() {
			BluetoothSocket tmp = null;
			mmDevice = EntityRemote.getInstance().getNetwork().getBluetoothDevice();

			try {
				tmp = mmDevice.createRfcommSocketToServiceRecord(AdapterRemoteNetwork.getInstance().mUUID_KIBOT2);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mmSocket = tmp;
		}

		@Override
		public void run() {
			try {
				// Records the target device in the shared network adapter before connecting.
				AdapterRemoteNetwork.getInstance().setResultBluetooth(mmDevice);

				try {
					mmSocket.connect();
					// Once connect returns, the socket, a UTF-8 writer and a data reader over its
					// streams are put on the AdapterRemoteNetwork singleton, and only then are
					// open and send called.
					AdapterRemoteNetwork.getInstance().m_socketBluetooth = mmSocket;
					OutputStream outputStream = mmSocket.getOutputStream();
					AdapterRemoteNetwork.getInstance().m_streamOut = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
					InputStream inputStream = mmSocket.getInputStream();
					AdapterRemoteNetwork.getInstance().m_streamIn = new DataInputStream(inputStream);
					AdapterRemoteNetwork.getInstance().m_ConnectMode = AdapterRemoteNetwork.CONNECT_BLUETOOTH;

					AdapterRemoteNetwork.getInstance().open();
					// First message sent once the link is open.
					AdapterRemoteNetwork.getInstance().send("swt:0");

					// 커넥션 유지 OX 판단
					while (true) {
						// Polls every 500 ms with no limit of its own. A started flag ends the
						// wait and moves on to gotoHome; a disconnect flag closes the link and
						// reports skipping the device. When the watchdog interrupts the thread,
						// sleep throws and control lands in the generic catch below.
						if (AdapterRemoteNetwork.getInstance().getKibotStarted()) {
							break;
						}
						else if (AdapterRemoteNetwork.getInstance().getDisconnectNetwork()) {
							AdapterRemoteNetwork.getInstance().close();
							String strTmp = "\"" + mmDevice.getName().toString() + "\"" + getString(R.string.str_message_skip);
							showToast(strTmp);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									m_progress.setVisibility(View.INVISIBLE);
								}
							});

							// Returns early, so the shared progress-hiding step after the try
							// block is not reached; the bar was hidden just above.
							return;
						}

						sleep(500);
					}

					Log.d(LOG_TAG, "gotoHome");
					gotoHome();
				} catch (IOException e) {
					String strTmp = "\"" + mmDevice.getName().toString() + "\"" + getString(R.string.str_message_skip);
					showToast(strTmp);
					
					Log.e(LOG_TAG, "IOException !!");
					e.printStackTrace();
					// A socket whose connect failed was never handed on, so it is closed here.
					try {
						mmSocket.close();
					} catch (IOException e2) {
					}

					AdapterRemoteNetwork.getInstance().close();
				} catch (Exception e) {
					String strTmp = "\"" + mmDevice.getName().toString() + "\"" + getString(R.string.str_message_skip);
					showToast(strTmp);
				
					Log.e(LOG_TAG, "Exception !!");
					e.printStackTrace();

					AdapterRemoteNetwork.getInstance().close();
				}
				
				// Reached after success and after both caught failures, so the bar is hidden
				// however the attempt ends.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_progress.setVisibility(View.INVISIBLE);
					}
				});

			} catch (Exception e) {
				// Catches what escapes the inner handlers, for example getName returning null
				// while an inner catch builds its message; this toast therefore carries no device
				// name.
				Log.d(LOG_TAG, "bt Exception");
				AdapterRemoteNetwork.getInstance().close();
				String strTmp = getString(R.string.str_message_skip);
				showToast(strTmp);
			}

			super.run();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a connect thread is alive, every key is consumed and ignored, so back cannot leave
		// mid-connect. If a thread exists but has ended, a key closes the link and shows a cancel
		// toast before the default handling runs. With m_connectThread null, keys pass straight
		// through.
		if (m_connectThread != null) {
			if (!m_connectThread.isAlive()) {
				String strTmp = getString(R.string.str_message_cancle_connect);
				showToast(strTmp);
				
				AdapterRemoteNetwork.getInstance().close();
				return super.onKeyDown(keyCode, event);
			} else {
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void finish() {
		// Stops discovery and drops the receiver before finishing. Unregistering throws if the
		// receiver was never registered, because scanBluetooth registers it only when it starts
		// discovery, so the exception is swallowed.
		if (m_mngBluetooth != null) {
			m_mngBluetooth.cancelDiscovery();
		}

		if (m_Receiver != null) {
			try {
				unregisterReceiver(m_Receiver);
			} catch (Exception e) {

				Log.d(LOG_TAG, "unregisterReceiver Exception!!");
			}
		}
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentViewID(R.layout.layout_network_bluetooth);
		super.setTitleTextID(R.string.str_connect_network);
		super.onCreate(savedInstanceState);

		m_context = this;

		m_progress = (ProgressBar) findViewById(R.id.progressbar_network);
		m_progress.setVisibility(View.INVISIBLE);

		findViewById(R.id.layout_network_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_network_result).setVisibility(View.VISIBLE);

		// 이전 화면 체크
		Bundle extras = getIntent().getExtras();
		// Requires the starting intent to carry a PREVIOUSCLASS string; a missing bundle or key
		// throws here.
		m_strPreviousClass = extras.getString("PREVIOUSCLASS");
		if (m_strPreviousClass.equals("ActivitySplash")) {
			findViewById(R.id.title_previous).setVisibility(View.INVISIBLE);
			findViewById(R.id.title_setting).setVisibility(View.INVISIBLE);
		}

		m_lstItem = new ArrayList<String>();
		// The adapter holds the same list object, so clearing and refilling m_lstItem and then
		// calling notifyDataSetChanged is how rows update.
		m_lstAdapter = new customAdapter(this, R.layout.layout_list_item_button, m_lstItem);

		ListView lstView = (ListView) findViewById(R.id.list_network_bluetooth);
		lstView.setAdapter(m_lstAdapter);
		lstView.setItemsCanFocus(false);

		lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// A transparent selector hides the stock highlight; the chosen row shows instead through
		// the pressed button set in getView.
		lstView.setSelector(new PaintDrawable(Color.TRANSPARENT));

		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				// Taps are ignored while a connect thread is alive.
				if ((m_connectThread == null) || (!m_connectThread.isAlive())) {
					m_selectedItem = position;
					m_mngBluetooth.cancelDiscovery();

					m_selectedDevice = m_scanResult.get(position);

					String bluetooth_name = "";
					if (m_selectedDevice.getName().length() > NAME_MAX_LENGTH)
						bluetooth_name = m_selectedDevice.getName().substring(0, NAME_MAX_LENGTH) + "...";
					else
						bluetooth_name = m_selectedDevice.getName();

					String strTmp = "";
					// For Arabic, the question-mark string comes first, followed by the quoted
					// name with no space. Other languages get the question, a space, the quoted
					// name and a trailing question mark.
					if (m_context.getResources().getConfiguration().locale.getLanguage().equals("ar")) {
						strTmp = getString(R.string.str_message_content_question_mark) + "\"" + bluetooth_name + "\"" + getString(R.string.str_message_connect_question);
					}
					else {
						strTmp = getString(R.string.str_message_connect_question) + " \"" + bluetooth_name + "\"?";
					}

					// 원격 객체 할당
					EntityRemote.getInstance().getNetwork().setBluetoothDevice(m_selectedDevice);

					// The answer returns through onActivityResult under RETURN_CONNECT, and only
					// RESULT_OK starts a connect.
					Intent intent = new Intent(ActivityNetworkBluetooth.this, DialogRemoteAlert.class);
					intent.putExtra("TITLE", getString(R.string.str_network_bluetooth));
					intent.putExtra("TEXT", strTmp);
					intent.putExtra("EDIT", "");
					intent.putExtra("ENABLEEDIT", false);
					intent.putExtra("ENABLEBUTTONONE", false);
					intent.putExtra("ENABLECLOSE", true);
					startActivityForResult(intent, RETURN_CONNECT);

					Log.d(LOG_TAG, "onListItemClick()");
				}
			}
		});

		m_scanResult = new ArrayList<BluetoothDevice>();
		// A null adapter means the device has no Bluetooth; then nothing is scanned and the list
		// stays empty.
		m_mngBluetooth = BluetoothAdapter.getDefaultAdapter();

		if (m_mngBluetooth != null) {
			// 블루투스가 비활성 상태
			if (m_mngBluetooth.isEnabled() == false) {
				String enableBluetooth = BluetoothAdapter.ACTION_REQUEST_ENABLE;
				// The system prompt answers under RETURN_REQUEST_ENABLE: OK starts a scan, and any
				// other result leaves the screen.
				startActivityForResult(new Intent(enableBluetooth), RETURN_REQUEST_ENABLE);
			} else {
				scanBluetooth();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RETURN_CONNECT:
			if (resultCode == RESULT_OK) {
				try {
					// Reads the device back from EntityRemote, where the tap stored it, and
					// truncates its name the same way updateList does.
					BluetoothDevice device = EntityRemote.getInstance().getNetwork().getBluetoothDevice();
					String bluetooth_name = "";
					if (device.getName().length() > NAME_MAX_LENGTH)
						bluetooth_name = device.getName().substring(0, NAME_MAX_LENGTH) + "...";
					else
						bluetooth_name = device.getName();

					String strTmp = "\"" + bluetooth_name + "\"" + getString(R.string.str_message_connecting);
					showToast(strTmp);

					
					m_progress.setVisibility(View.VISIBLE);
					// A new thread for each confirmed attempt; the tap guard keeps two attempts
					// from running at once.
					m_connectThread = new ConnectThread();
					m_connectThread.start();

					// Watchdog: if the thread is still alive after 20 s, it is interrupted, given
					// 1 s to end, then stopped. The progress bar is hidden either way. The watchdog
					// of an earlier attempt, which has ended, is dropped first.
					m_Handler.removeCallbacksAndMessages(null);
					m_Handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								if (m_connectThread.isAlive()) {
									m_connectThread.interrupt();
									m_connectThread.join(1000);
									m_connectThread.stop();
									m_connectThread = null;
								}

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										m_progress.setVisibility(View.INVISIBLE);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								m_connectThread = null;
							}
						}
					}, 20000);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case RETURN_SEARCH:
			if (resultCode == RESULT_OK) {
				scanBluetooth();
			}
			break;
		case RETURN_REQUEST_ENABLE:
			if (resultCode == RESULT_OK) {
				scanBluetooth();
			} else {
				// Refusing to enable Bluetooth acts like the title back button: it finishes,
				// closes the link and returns to the splash screen if the user came from there.
				onClickTitlePrevious(null);
			}
			break;
		}
	}

	BroadcastReceiver m_Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();

				// ACTION_FOUND can report the same device more than once, so an address already in
				// m_scanResult is skipped, including bonded devices that scanBluetooth added.
				if (action.equals(BluetoothDevice.ACTION_FOUND)) {
					boolean bCheck = false;
					BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					for (int i = 0; i < m_scanResult.size(); i++) {
						if (m_scanResult.get(i).getAddress().equals(remoteDevice.getAddress())) {
							bCheck = true;
							break;
						}
					}

					// A device that reports no name yet is left out, since the list shows names.
					if (!bCheck && remoteDevice.getName() != null) {
						m_scanResult.add(remoteDevice);
						updateList();
					}
				} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
					// 검색 종료시 기존 등록 장비가 없으면 장비없음 메시지 출력
					if (m_lstItem.size() == 0) {
						Intent intent2 = new Intent(ActivityNetworkBluetooth.this, DialogRemoteAlert.class);
						intent2.putExtra("TITLE", getString(R.string.str_network_bluetooth));
						intent2.putExtra("TEXT", getString(R.string.str_message_bluetooth_none));
						intent2.putExtra("EDIT", "");
						intent2.putExtra("ENABLEEDIT", false);
						intent2.putExtra("ENABLEBUTTONONE", true);
						startActivityForResult(intent2, RETURN_EXIT);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClickTitlePrevious(View v) {
		// finish runs first, so discovery is cancelled and the receiver dropped before the link is
		// closed.
		finish();
		AdapterRemoteNetwork.getInstance().close();

		if (m_strPreviousClass.equals("ActivitySplash")) {
			startActivity(new Intent(this, ActivitySplash.class));
		}
	}

	public void onClickNetworkSearch(View v) {
		scanBluetooth();
	}

	/**
	 * Clears the list, then adds bonded devices that have a name and starts discovery, whose
	 * results arrive in m_Receiver. The receiver is registered only when no discovery is running,
	 * so a repeat search during a scan keeps the earlier registration and only re-lists bonded
	 * devices. The search toast shows even when Bluetooth is off.
	 */
	public void scanBluetooth() {
		if (m_mngBluetooth != null) {
			m_scanResult.clear();
			updateList();

			try {
				if (m_mngBluetooth.isEnabled()) {
					Set<BluetoothDevice> pairedDevices = m_mngBluetooth.getBondedDevices();
					if (pairedDevices.size() > 0) {
						for (BluetoothDevice device : pairedDevices) {
							if (device.getName() != null)
								m_scanResult.add(device);
						}

						updateList();
					}

					if (!m_mngBluetooth.isDiscovering()) {
						// One receiver is registered with two filters, so both actions reach the
						// same onReceive.
						registerReceiver(m_Receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
						registerReceiver(m_Receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
						m_mngBluetooth.startDiscovery();
					}
				}

				showToast(getString(R.string.str_message_ip_search));
				Log.d(LOG_TAG, "m_mngBluetooth.startDiscovery()");
			} catch (Exception e) {
				Log.d(LOG_TAG, e.getMessage());
			}
		}
	}

	/**
	 * Rebuilds m_lstItem from m_scanResult in the same order, truncating each name, then notifies
	 * the adapter. Each entry must have a non-null name; both paths that fill m_scanResult check
	 * this before adding.
	 */
	public void updateList() {
		// 블루투스 목록을 갱신
		m_lstItem.clear();

		for (int i = 0; i < m_scanResult.size(); i++) {
			BluetoothDevice result = m_scanResult.get(i);
			String strTmp = "";
			if (result.getName().length() > NAME_MAX_LENGTH)
				strTmp = result.getName().substring(0, NAME_MAX_LENGTH) + "...";
			else
				strTmp = result.getName();
			m_lstItem.add(strTmp);
		}
		m_lstAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts the toast to the UI thread, so ConnectThread and the watchdog can call it.
	 */
	private void showToast(final String strTmp) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(m_context, strTmp, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
	

	/**
	 * Inflates the row layout only when no recycled view is given, then sets the text and the
	 * button's pressed state on every call, so a recycled row never keeps a stale pressed state.
	 */
	public class customAdapter extends ArrayAdapter<String> {
		int m_resourceid;
		ArrayList<String> m_lstItem;

		public customAdapter(Context context, int textViewResourceId, ArrayList<String> itemList) {

			super(context, textViewResourceId, itemList);
			m_resourceid = textViewResourceId;
			m_lstItem = itemList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(m_resourceid, parent, false);
			}

			TextView viewText = (TextView) convertView.findViewById(R.id.text_list_item);
			Button btn = (Button) convertView.findViewById(R.id.button);
			if (position == m_selectedItem) {
				btn.setPressed(true);
			} else {
				btn.setPressed(false);
			}

			viewText.setText(m_lstItem.get(position).toString());
			return convertView;
		}
	}
}
