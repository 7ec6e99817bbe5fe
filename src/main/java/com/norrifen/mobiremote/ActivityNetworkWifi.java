/*
 * Finds hosts on the local subnet that accept a TCP connection on the remote's network port, lists
 * them, and connects to the one the user picks. onCreate builds the list and its adapter, turns
 * Wi-Fi on if it is off, and calls scanIP, which starts one thread per host number from 2 to 254.
 * Each thread takes the next number from a shared counter, tries a socket connect with a 3-second
 * timeout, and adds a reachable address to the list on the UI thread. The thread that probes 254
 * posts checkList, which offers a new search when nothing was found. Tapping an entry asks for
 * confirmation, and onActivityResult then points the AdapterRemoteNetwork singleton at that
 * address and goes home.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;

public class ActivityNetworkWifi extends ActivityRemoteSubBase {
    private static final int RETURN_CONNECT = 0;
    private static final int RETURN_SEARCH =  1;

	private static String LOG_TAG = "ActivityNetworkWifi";
	/**
	 * Host numbers probed in the last address part run from 2 to 254 inclusive, which is 253
	 * hosts, and one thread is started for each.
	 */
	private static int SEEK_RANGE_MIN = 2;
	private static int SEEK_RANGE_MAX = 254;
	
    /**
     * Static, so this list is shared by all instances; onCreate replaces it with a fresh list each
     * time and binds the new adapter to it.
     */
    public static ArrayList<String> m_lstItem = null;
    public ArrayAdapter<String> m_lstAdapter = null;
    /**
     * Row index of the tapped entry, read when the connect confirmation returns; it stays -1 until
     * a row is tapped.
     */
    private int m_selectedItem = -1;
    private WifiManager m_mngWifi = null;   

	private String m_netIP = null;
	/**
	 * Next host number to probe; the scan threads read and advance it under the activity's lock.
	 */
	private int m_nScanIP = SEEK_RANGE_MIN;
	/**
	 * Address prefix for the scan; the host number is appended with no separator, so the prefix
	 * carries its own trailing separator.
	 */
	private String m_strBase =  null;
    private Context m_context = null;
    private String m_strPreviousClass = null;
    
	private Handler handlerUpdateList = new Handler();
    private Runnable updateList = new Runnable() {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    m_lstAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    /**
     * Runs on the handler once the scan ends: an empty list opens an alert whose RESULT_OK, under
     * RETURN_SEARCH, restarts the scan; otherwise a toast is shown.
     */
    private Runnable checkList = new Runnable() {
        public void run() {
        	if( m_lstItem.size() == 0) {
        		
        		Intent dialogRemote = new Intent(ActivityNetworkWifi.this,
                        DialogRemoteAlert.class);
        		dialogRemote.putExtra("TITLE", getString(R.string.str_network_wifi));
        		dialogRemote.putExtra("TEXT", getString(R.string.str_message_ip_resume));
        		dialogRemote.putExtra("EDIT", "");
        		dialogRemote.putExtra("ENABLEEDIT", false);
        		dialogRemote.putExtra("ENABLEBUTTONONE", true);
        		startActivityForResult(dialogRemote, RETURN_SEARCH);
        	} else {
				Toast msgToast = Toast.makeText(m_context, getString(R.string.str_message_ip_finded),
						Toast.LENGTH_LONG);
				msgToast.setGravity(Gravity.CENTER, 0, 0);
				msgToast.show();
			}
        }
    };
    
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentViewID(R.layout.layout_network_wifi);
		super.setTitleTextID(R.string.str_connect_network);
		super.onCreate(savedInstanceState);
		
        findViewById(R.id.layout_network_search).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_network_result).setVisibility(View.INVISIBLE);
		
		// The launching intent must carry PREVIOUSCLASS; when it is ActivitySplash, the back and
		// settings title buttons are hidden.
		m_strPreviousClass = this.getIntent().getExtras().getString("PREVIOUSCLASS");
		if (m_strPreviousClass.equals("ActivitySplash")) {
			findViewById(R.id.title_previous).setVisibility(View.INVISIBLE);
			findViewById(R.id.title_setting).setVisibility(View.INVISIBLE);
		}

		m_lstItem = new ArrayList<String>();		
		
		m_lstAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, m_lstItem);

		ListView lstView = (ListView) findViewById(R.id.list_network_wifi);
		lstView.setAdapter(m_lstAdapter);		
		lstView.setItemsCanFocus(false);
		lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				
				// Kept so onActivityResult knows which address to connect to once the dialog
				// answers.
				m_selectedItem = position;
				
				String strTmp = "\"" +m_lstItem.get(position).toString() + "\"" + getString(R.string.str_message_connect_question);
				
				Intent dialogRemote = new Intent(ActivityNetworkWifi.this,
                        DialogRemoteAlert.class);
				dialogRemote.putExtra("TITLE", getString(R.string.str_network_wifi));
		    	dialogRemote.putExtra("TEXT", strTmp);
		    	dialogRemote.putExtra("EDIT", "");
		    	dialogRemote.putExtra("ENABLEEDIT", false);
		    	dialogRemote.putExtra("ENABLEBUTTONONE", false);
		    	// The answer comes back in onActivityResult under RETURN_CONNECT.
		    	startActivityForResult(dialogRemote, RETURN_CONNECT);
		    	
		    	Log.d( LOG_TAG, "onListItemClick()" + m_netIP );
			}
		});

	    m_mngWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    Log.d(LOG_TAG, "Setup WIfiManager getSystemService");

        // Wi-Fi is only switched on when it is off, and the scan starts right after the request.
        if (m_mngWifi!= null)
            if (!m_mngWifi.isWifiEnabled())
            	m_mngWifi.setWifiEnabled(true);
        // Start WifiSearch
        Log.d(LOG_TAG, "onClickNetworkSearch() btnScanStart()");
        // The search begins at once, swapping the search panel for the result panel as the start
        // button does.
        findViewById(R.id.layout_network_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_network_result).setVisibility(View.VISIBLE);
        
        m_lstItem.clear();
        
		Toast msgToast = Toast.makeText(ActivityNetworkWifi.this, R.string.str_message_ip_search, Toast.LENGTH_LONG);
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.show();	

		m_context = this;
		// The network adapter is pointed at this screen before any probe threads start.
		AdapterRemoteNetwork.getInstance().setActivity( this );
	    scanIP();
	}

	@Override
	public void onActivityResult(int requestCode, 
            					 int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		
		// For RETURN_CONNECT the old connection is closed before the new address is set, connected
		// and opened, and only then does the screen go home.
		switch( requestCode ) {
		case RETURN_CONNECT:
			if (resultCode == RESULT_OK) {
				m_netIP = m_lstItem.get(m_selectedItem);
				AdapterRemoteNetwork.getInstance().close();
				AdapterRemoteNetwork.getInstance().setIP(m_netIP);
				AdapterRemoteNetwork.getInstance().connect();
				AdapterRemoteNetwork.getInstance().open();
				gotoHome();
			}
			break;
		case RETURN_SEARCH:
			if (resultCode == RESULT_OK) {
				scanIP();
			}
			break;
		}		
	}	
	
	@Override
	public void onClickTitlePrevious(View v) {
    	finish();
    	// The network connection is closed on leaving; the splash screen is reopened only when the
    	// user came from it.
    	AdapterRemoteNetwork.getInstance().close();
    	if( m_strPreviousClass.equals("ActivitySplash")) {
    		startActivity(new Intent(this, ActivitySplash.class));
    	}
	}

	/**
	 * The start button only swaps panels and clears the list; it does not call scanIP, and the
	 * stop button only logs.
	 */
	public void onClickNetworkSearch(View v) {

		if (v.getId() == R.id.btn_scan_start) {
			Log.d(LOG_TAG, "onClickNetworkSearch() btnScanStart()");
			findViewById(R.id.layout_network_search).setVisibility(
					View.INVISIBLE);
			findViewById(R.id.layout_network_result).setVisibility(
					View.VISIBLE);

			m_lstItem.clear();
		} else if (v.getId() == R.id.btn_scan_stop) {
			Log.d(LOG_TAG, "onClickNetworkSearch() btnScanStop()");
		}
	}
    
	private void scanIP() {
		// The counter is reset so every scan starts again at 2, and the prefix is read once for
		// all threads.
		m_nScanIP = SEEK_RANGE_MIN;
		m_strBase = AdapterRemoteNetwork.getInstance().getBaseRounterIP();
		
		Thread[] newThread = new Thread[SEEK_RANGE_MAX - SEEK_RANGE_MIN + 1];
		for( int i = 0; i < SEEK_RANGE_MAX - SEEK_RANGE_MIN + 1; i ++ ) {
			newThread[i] = new Thread() {
				private int nScanIP = 0;
				private String strIP;
				// Connect timeout in milliseconds, also used as the delay before checkList runs.
				private int TIME_OUT = 3000;
				private Socket m_socketWifi;
				
		        public void run() {
		        	
		        	// The host number comes from the shared counter when the thread runs, not from
		        	// the loop index i; each thread takes and advances it under one lock, so every
		        	// host is probed once.
		        	synchronized (ActivityNetworkWifi.this) {
		        		nScanIP = m_nScanIP;
		        		m_nScanIP = nScanIP + 1;
		        	}

		        	strIP = m_strBase + String.valueOf(nScanIP);
					try {
						SocketAddress sock_addr = new InetSocketAddress(strIP, AdapterRemoteNetwork.getNetworkPort());
						m_socketWifi = new Socket();
						m_socketWifi.connect(sock_addr, TIME_OUT);
				        // connect either returns connected or throws, so reaching here means the
				        // host accepted on that port.
				        if (m_socketWifi != null && m_socketWifi.isConnected()) {
	                    	// The list backs the ListView, so it is changed on the UI thread only.
	                    	runOnUiThread(new Runnable() {
	                            public void run() {
	                            	m_lstItem.add(strIP);
	                                m_lstAdapter.notifyDataSetChanged();
	                            }
	                        });
	                    	
	                    	Log.d("isconnect", strIP);
	                    	// The probe socket is closed at once; only the address string is kept.
	                    	m_socketWifi.close();
	                    	m_socketWifi = null;
				        }
					}
					catch ( Exception e ) {
					}
					
					m_socketWifi = null;

		    		// Only the thread that drew the last host number, 254, schedules checkList,
		    		// TIME_OUT ms after its own probe ends.
		    		if( nScanIP == SEEK_RANGE_MAX )
			    		handlerUpdateList.postDelayed( checkList, TIME_OUT );

					try {
						Thread.sleep(100);
					}
					catch( Exception e ) {
						e.printStackTrace();
					}
		        }
		    };
		    newThread[i].start();
		}
	}    	
}
