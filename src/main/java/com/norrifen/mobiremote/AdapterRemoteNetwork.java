/*
 * Keeps one shared link from the app to a remote device, either a TCP socket to a fixed port or a
 * Bluetooth RFCOMM socket, and turns incoming frames into calls on the current activity. Callers
 * choose a target with setIP or setResultBluetooth, call connect to build the socket and streams,
 * then call open to start the single receiver thread; send writes newline-ended lines on the same
 * streams. The receiver reads "type:length:contents" frames into m_strReceive and hands them to
 * receivePaser, which sets flags, posts UI work through m_Handler or fills EntityRemote from XML.
 * Failures are passed to onNetworkMsg with a code naming the step.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdapterRemoteNetwork 
{					
	private static final String LOG_TAG = "AdapterRemoteNetwork";
		
	public static final String CODE_LANG = "utf-8";
    /**
     * Values of m_ConnectMode; connect() dispatches on it, and isConnect treats CONNECT_NONE as
     * not connected.
     */
    public static final int CONNECT_NONE = 0;
    public static final int CONNECT_WIFI = 1;
    public static final int CONNECT_BLUETOOTH = 2;
	    	
    private static final int 	BUFFER_SIZE			= 4096;
    /**
     * Timeouts are in milliseconds: connect waits up to 6 s, and TIME_OUT_SEND is the value given
     * to setSoTimeout, which limits reads.
     */
    private static final int 	TIME_OUT_CONNECT 	= 1000 * 6;
    private static final int 	TIME_OUT_SEND 		= 1000 * 6;
    private static final int 	TIME_OUT_RECEIVE	= 1000 * 6;
    private static final int 	NETWORK_PORT 		= 9002;
    
    /**
     * Codes passed to onNetworkMsg, each naming the step that failed, such as NETWORK_RECEIVE for
     * the receiver thread or NETWORK_XML_PARSER for XML parsing.
     */
    protected static final int 	RETURN_EXIT			= 100;
    protected static final int 	NETWORK_WIFI_CONNECT 	= 101;
    protected static final int 	NETWORK_WIFI_CLOSE 		= 102;
    protected static final int 	NETWORK_WIFI_ISCONNECT 	= 111;
    protected static final int 	NETWORK_EXCEPTION 	= 1;
    protected static final int 	NETWORK_OPEN 		= 9;
    protected static final int 	NETWORK_RECEIVE 	= 10;
    protected static final int 	NETWORK_SEND 		= 11;
    protected static final int 	NETWORK_XML_PARSER 	= 12;
    protected static final int 	SYSTEM_EXIT 		= 14;
    
    protected static final int 	RETURN_DISCONNECT 	= 200;
    protected static final int 	NETWORK_DISCONNECT 	= 13;
    protected static final int 	NETWORK_BLUETOOTH_CONNECT = 201;
    protected static final int 	NETWORK_BLUETOOTH_CLOSE = 202;
    
    public static int getNetworkPort() 
    {
    	return NETWORK_PORT;
    }

    /**
     * The one instance handed out by getInstance; all state below is shared by every caller and by
     * the receiver thread.
     */
    private static AdapterRemoteNetwork m_hInstance = null;
    
    /**
     * Service record UUID that connectBluetooth opens the RFCOMM socket with; the remote side has
     * to offer the same one.
     */
    public UUID mUUID_KIBOT2 = UUID.fromString("18e03796-0947-40b8-e81f-9c6e24bd8375");			
    
    private Socket m_socketWifi = null;
    private String m_netIP = null;
    
    private BluetoothDevice m_netBluetooth = null;
    public BluetoothSocket m_socketBluetooth = null;
        
    private Context m_context = null;
	private Activity  m_activity = null;
	
	/**
	 * These streams belong to whichever socket connected last; connectWifi and connectBluetooth
	 * replace them, and both the receiver thread and send use them.
	 */
	public BufferedWriter m_streamOut = null;
	public DataInputStream m_streamIn = null;
		
	/**
	 * Holds the contents part of the frame being handled; the receiver sets it, receivePaser reads
	 * it, and it is reset to "" after each frame.
	 */
	private String				m_strReceive		= "";
	/**
	 * Built with the looper of the thread that constructs the singleton, so runnables posted from
	 * the receiver thread run on that thread instead.
	 */
	private android.os.Handler 	m_Handler 			= new android.os.Handler();
	
	/**
	 * m_bDisconnectNetwork turns true when the receiver thread ends, when closeBluetooth runs, or
	 * when a "remo_close" message arrives; open() resets it.
	 */
	private Boolean 			m_bKibotStarted 	= false;
	private Boolean 			m_bDisconnectNetwork 		= false;
	
	/**
	 * Set true by an "isc" message; nothing in this class sets it back to false.
	 */
	public Boolean 				m_bPing 			= true;
	public int					m_ConnectMode 		= CONNECT_NONE;
				
	/**
	 * The receiver thread runs in this group, so an exception escaping it still reaches the
	 * activity as NETWORK_EXCEPTION.
	 */
	private ThreadGroup m_grpTread = new ThreadGroup("AdapterRemoteNetwork") 
	{
		public void uncaughtException(Thread t, Throwable e) 
		{
			onNetworkMsg(NETWORK_EXCEPTION, e.getMessage());
			String strTmp = "m_grpTread : " + e.getMessage();
			Log.d(LOG_TAG, strTmp);
		}
	};		
	
	public Boolean getDisconnectNetwork()
	{
		return m_bDisconnectNetwork;
	}
	
	public Boolean getKibotStarted()
	{
		return m_bKibotStarted;
	}
	
	/**
	 * Also takes the base context that getBaseRounterIP needs; a null activity throws here.
	 */
	public void setActivity(Activity  activity) {
		m_activity = activity;
		m_context = m_activity.getBaseContext();
		
	}
	
	public Activity getActivity() {
		return m_activity;
	}
	
	/**
	 * Choosing a target also selects the link type connect() will use; whichever setter was called
	 * last wins.
	 */
	public void setIP(String strIP) {
		m_netIP = strIP;
		m_ConnectMode = CONNECT_WIFI;
	}
	
	public void setResultBluetooth(BluetoothDevice result) {
		m_netBluetooth = result;
		m_ConnectMode = CONNECT_BLUETOOTH;
	}
	
	/**
	 * Casts to ActivityRemoteRoot, so any activity given to setActivity has to be one or this
	 * throws ClassCastException; with no activity the message is dropped.
	 */
	protected void onNetworkMsg(int msgCode, String msgString)
	{
		if(m_activity != null)
		{
			ActivityRemoteRoot actRoot = (ActivityRemoteRoot)m_activity;
			actRoot.onNetworkMsg(msgCode, msgString);
		}		
	}
	
	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls still share one
	 * object.
	 */
	public static AdapterRemoteNetwork getInstance()
	{
		synchronized (AdapterRemoteNetwork.class) 
		{
			if (m_hInstance == null) 			
			{
				m_hInstance = new AdapterRemoteNetwork();
			}
		}
        
        return m_hInstance;
	}	
	
	/**
	 * Returns the first three dotted parts of the device's Wi-Fi address with a trailing dot, so
	 * a.b.c.d gives "a.b.c."; null when no activity is set or the Wi-Fi association is not
	 * complete.
	 */
	public String getBaseRounterIP()
	{
		String baseRounterIP = null;
		
		if(m_context != null)
		{
			WifiManager mngWifi = (WifiManager)m_context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo infoWifi = mngWifi.getConnectionInfo();
			SupplicantState st = infoWifi.getSupplicantState();        	        		 
			
			if(st == SupplicantState.COMPLETED)
			{
				String strIp = Formatter.formatIpAddress(infoWifi.getIpAddress());
				
				StringTokenizer token = new StringTokenizer(strIp,".");				
				String strIp1 = token.nextToken();
				String strIp2 = token.nextToken();				
				String strIp3 = token.nextToken();
				
				baseRounterIP = strIp1 + "." + strIp2 + "." + strIp3 + ".";		
			}			
		}		
		
		return baseRounterIP;
	}
	
	/**
	 * Starts the receiver thread once; while m_Receiver is non-null a second call only resets the
	 * disconnect flag and returns true. Call it after connect(), since the thread reads m_streamIn
	 * as soon as a socket field is set; with no socket it keeps looping on a zero length.
	 */
	public boolean open() 
	{		
		boolean retVal=false;
	
		try
		{							
			m_bDisconnectNetwork = false;
						
			if(m_Receiver == null) 
			{
				m_Receiver = new Thread(m_grpTread, "m_Receiver") 
				{
					public void run() 
					{
						try 
						{										
							m_bDisconnectNetwork = false;
							
							// Polls available() rather than blocking, so an interrupt from
							// closeWifi or closeBluetooth is seen on the next pass.
							while(!m_Receiver.isInterrupted()) 
							{															
								int nLength = 0;
								
								if(m_socketWifi != null || m_socketBluetooth != null){
									nLength = m_streamIn.available();									
								}								

								if(nLength > 0)
								{
									Log.d(LOG_TAG, "start receive");
																		
									// Reads only what is already buffered; a frame may be cut
									// anywhere, which the header and remainder loops below make up
									// for.
									byte[] buffer = new byte[nLength];
									m_streamIn.read(buffer, 0, buffer.length);
									
									// A chunk that ends inside the header "type:length:" waits for the
									// rest of the header, one byte at a time.
									while(new String(buffer, "UTF-8").split(":", 3).length < 3) {
										buffer = Arrays.copyOf(buffer, buffer.length + 1);
										// A read of -1 means the peer closed; the EOFException
										// ends the thread through the catch below.
										if(m_streamIn.read(buffer, buffer.length - 1, 1) < 0){
											throw new EOFException();
										}
									}
									nLength = buffer.length;
									
									Log.d(LOG_TAG, "first received");
									String strTemp = new String(buffer, "UTF-8");
									Log.d(LOG_TAG, strTemp);		
									
									// Message format: "type:length:contents"
									String strType = new String(buffer, "UTF-8").split(":")[0];
									String strLength = new String(buffer, "UTF-8").split(":")[1];
									
									int nContentsLength = Integer.valueOf(strLength);									
									// Byte count of the whole frame: for "ptn:4:true" it is 3 + 4
									// + 1 + 1 + 1 = 10, so a 10-byte chunk is complete and the
									// else branch yields "true". A non-numeric length makes
									// Integer.valueOf throw, ending the thread.
									int nTotalLength = strType.getBytes().length + nContentsLength + ":".getBytes().length + strLength.getBytes().length + ":".getBytes().length;
									
									if(nTotalLength > nLength) {
										
										// For a 7-byte chunk "ptn:4:t" of that frame, nRemaining
										// is 10 - 7 + 1 = 4, one byte more than the counted total,
										// and the loop below waits until all 4 have been read.
										int nRemaining = nTotalLength - buffer.length + 1;
										ByteArrayOutputStream streamTotal = new ByteArrayOutputStream(buffer.length + Math.min(nRemaining, BUFFER_SIZE));
										streamTotal.write(buffer, 0, buffer.length);
										byte[] buffer_add = new byte[BUFFER_SIZE];
										int nOffset = 0;
										
										// Spins on available() until the rest arrives, never
										// reading more than nRemaining - nOffset or 4096 bytes in
										// one call.
										while(nOffset < nRemaining){	
											
											int nReceiveSize =  m_streamIn.available();
											
											if(nReceiveSize > 0){					
												
												if(nReceiveSize > (nRemaining - nOffset)){
													nReceiveSize = nRemaining - nOffset;
												}
												
												if(nReceiveSize > buffer_add.length){
													nReceiveSize = buffer_add.length;
												}
												
												int nRead = m_streamIn.read(buffer_add, 0, nReceiveSize);
												if(nRead < 0){
													throw new EOFException();
												}
												streamTotal.write(buffer_add, 0, nRead);
												Log.d(LOG_TAG, "another received");
												nOffset += nRead;
											}										
										}	
										
										byte[] bufferTotal = streamTotal.toByteArray();
										
										m_strReceive = new String(bufferTotal, "UTF-8").split(":", 3)[2];
									} else {
										m_strReceive = new String(buffer, "UTF-8").split(":", 3)[2];
										Log.d(LOG_TAG, "received once");
									}
									
									
									Log.d(LOG_TAG, m_strReceive);									
									// Parsing runs on the receiver thread; receivePaser posts UI
									// work through m_Handler instead of touching views here.
									receivePaser();																
									m_strReceive = "";	
								} 
							} 
						} 
						catch(Exception e) 
						{
							onNetworkMsg(NETWORK_RECEIVE, e.getMessage());
							String strTmp = "m_Receiver exception : " + e.getMessage();
							Log.d(LOG_TAG, strTmp);
						}
						finally
						{
							// Closes the streams while a socket field is still set, which holds
							// during closeWifi's join because that socket is nulled only after the
							// join.
							try 
							{
								if(m_socketWifi != null || m_socketBluetooth != null) {
									if(m_streamOut != null)					
										m_streamOut.close();
									
									if(m_streamIn != null)					
										m_streamIn.close();
								}							
							}
							catch(Exception e) 
							{
								onNetworkMsg(NETWORK_RECEIVE, e.getMessage());
								String strTmp = "m_Receiver Exception : " + e.getMessage();
								Log.d(LOG_TAG, strTmp);
							}
							// Tells the activity, through getDisconnectNetwork, that the link is
							// gone.
							m_bDisconnectNetwork = true;							
						} 	
					}
				};				
				
				m_Receiver.start();		
			}					
						
			retVal = true;						
		}
		catch (Exception e) 
		{
			onNetworkMsg(NETWORK_OPEN, e.getMessage());
			String strTmp = "open : " + e.getMessage();
			Log.d(LOG_TAG, strTmp);
		}

		return retVal;
	}
	
	/**
	 * Uses the link chosen by setIP or setResultBluetooth; with CONNECT_NONE nothing is opened and
	 * false is returned.
	 */
	public boolean connect()
	{		
		boolean retVal=false;	
		
		switch(m_ConnectMode) 
		{
			case CONNECT_WIFI:
				retVal = connectWifi();
				break;
				
			case CONNECT_BLUETOOTH:
				retVal = connectBluetooth();
				break;
		}
		
		return retVal;
	}

	/**
	 * Clears the mode first, so isConnect reports false at once; both links are closed whichever
	 * was in use, and the result is always false.
	 */
	public boolean close() 
	{
		m_ConnectMode = CONNECT_NONE;
		closeWifi();
		closeBluetooth();		
		return false;
	}
	
	/**
	 * Closes any old socket and its streams, then builds a new socket to m_netIP on port 9002; on
	 * success the streams are replaced and true is returned, and any failure is reported as
	 * NETWORK_WIFI_CONNECT with false returned.
	 */
	public boolean connectWifi() 
	{		
		boolean retVal=false;	
	
		try 
		{
			if(m_socketWifi != null) 
			{
				if(m_streamOut != null)					
					m_streamOut.close();
				
				if(m_streamIn != null)					
					m_streamIn.close();
								
				m_socketWifi.close();	
				m_socketWifi = null;				
			} 		 		
			
			SocketAddress sock_addr = new InetSocketAddress(m_netIP, NETWORK_PORT);
			m_socketWifi = new Socket();			
			m_socketWifi.setReceiveBufferSize(BUFFER_SIZE);  
			m_socketWifi.setSendBufferSize(BUFFER_SIZE);  			
			m_socketWifi.setSoLinger(true, TIME_OUT_RECEIVE);			
			// Reads on this socket give up after TIME_OUT_SEND milliseconds.
			m_socketWifi.setSoTimeout(TIME_OUT_SEND);
			m_socketWifi.connect(sock_addr, TIME_OUT_CONNECT);
			
			if(m_socketWifi != null && m_socketWifi.isConnected()) 
			{
				m_streamOut =  new BufferedWriter(new OutputStreamWriter(m_socketWifi.getOutputStream(),"utf-8"));
				m_streamIn = new DataInputStream(m_socketWifi.getInputStream());		 			
				m_ConnectMode = CONNECT_WIFI;
				retVal = true;
			}
		}
		catch (Exception e) 
		{
			if(m_socketWifi != null) {
				try {
					m_socketWifi.close();
				} catch (IOException e2) {
				}
			}
			onNetworkMsg(NETWORK_WIFI_CONNECT, e.getMessage());
			String strTmp = "connect Exception : " + e.getMessage();
			Log.d(LOG_TAG, strTmp);
		}
		
		return retVal;
	}
	
	/**
	 * Shutting input down first makes the receiver's reads hit end of stream, so the join below
	 * can finish; returns true only when a socket was open and every step succeeded.
	 */
	public boolean closeWifi() 
	{
		if(m_socketWifi != null) 
		{
			try 
			{
				if(m_streamIn != null)
					m_socketWifi.shutdownInput();
					
				if(m_streamOut != null)
					m_socketWifi.shutdownOutput();
									
				if(m_Receiver != null && m_Receiver.isAlive()) 
				{
					m_Receiver.interrupt();	
					m_Receiver.join();
				}
				// A later open() starts a new receiver for the next link.
				m_Receiver = null;
								
				m_socketWifi.close();
				m_socketWifi = null;
				
				return true;
			}
			catch (Exception e) 
			{
				onNetworkMsg(NETWORK_WIFI_CLOSE, e.getMessage());
				String strTmp = "close : " + e.getMessage();
				Log.d(LOG_TAG, strTmp);
			}
		}
		
		return false;
	}
	
	
	/**
	 * Needs setResultBluetooth first; with no device the NullPointerException is caught by the
	 * outer catch and reported as NETWORK_BLUETOOTH_CONNECT.
	 */
	public boolean connectBluetooth()
	{		
		boolean retVal=false;	
	
		try 
		{
			if(m_socketBluetooth != null) 
			{
				if(m_streamOut != null)					
					m_streamOut.close();
				
				if(m_streamIn != null)					
					m_streamIn.close();
								
				m_socketBluetooth.close();				
				m_socketBluetooth = null;						 											
			} 
			
			m_socketBluetooth = m_netBluetooth.createRfcommSocketToServiceRecord(mUUID_KIBOT2);
			
			try 
			{
				m_socketBluetooth.connect();
				m_streamOut =  new BufferedWriter(new OutputStreamWriter(m_socketBluetooth.getOutputStream(),"utf-8"));
				m_streamIn = new DataInputStream(m_socketBluetooth.getInputStream());		 			
				m_ConnectMode = CONNECT_BLUETOOTH;
				retVal = true;
			} 
			catch (IOException e) {
				// Closes and drops the half-opened socket, then rethrows so the outer catch
				// reports the failure.
				try {
					m_socketBluetooth.close();					
				} catch (IOException e2) {					
				} 
				m_socketBluetooth = null;
				throw e;
			} 												
		}
		catch (Exception e) 
		{
			onNetworkMsg(NETWORK_BLUETOOTH_CONNECT, e.getMessage());
			String strTmp = "connectBluetooth : " + e.getMessage();
			Log.d(LOG_TAG, strTmp);
		}
		
		return retVal;
	}
	
	
	/**
	 * Stops the receiver before closing the socket: interrupt ends the polling loop and join waits
	 * for it, and the finally clears the field so a later open() can start a new thread. The
	 * streams are set to null after the socket closes; returns true only when a socket was open.
	 */
	public boolean closeBluetooth() 
	{
		if(m_socketBluetooth != null) 
		{
			try 
			{			
				
				if(m_Receiver != null) {
					Log.d(LOG_TAG, "interrupt");
					m_Receiver.interrupt();
					Log.d(LOG_TAG, "join");
					m_Receiver.join();
					
					try {
						m_Receiver.stop();
						m_Receiver = null;
						Log.d(LOG_TAG, "stop");
						
					} catch (Exception e) {
						Log.d(LOG_TAG, "receiver stop exception!!");
					} finally {
						m_Receiver = null;
					}
				}
								
				
				try {
					m_socketBluetooth.close();
					m_streamIn = null;
				} catch (Exception e) {
					e.printStackTrace();
				}					
				
        		try {
        			m_streamOut = null;
        			m_socketBluetooth = null;
					Log.d(LOG_TAG, "m_socketBluetooth close");
				} catch (Exception e) {
					e.printStackTrace();
				}
								
	        	m_bDisconnectNetwork = true;	        	        			
				
				return true;
			}			
			catch (Exception e) 
			{
				onNetworkMsg(NETWORK_BLUETOOTH_CLOSE, e.getMessage());
				String strTmp = "close : " + e.getMessage();
				Log.d(LOG_TAG, strTmp);
			}
		}
        
		return false;
	}
	
	/**
	 * Checks only the mode and the socket fields, not the live socket state, so a peer that has
	 * hung up still counts as connected until close() runs.
	 */
	public boolean isConnect()
	{
		boolean retVal = false;
		
		if((m_ConnectMode != CONNECT_NONE) && (m_socketWifi != null || m_socketBluetooth != null))
		{
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Each message goes out as one line ending in "\n" and is flushed at once; returns false when
	 * no socket is set or the write fails, and a failed write is also reported as
	 * NETWORK_DISCONNECT.
	 */
	public boolean send(String strMessage)
	{	
		boolean retVal=false;	
		
		if(m_socketWifi != null || m_socketBluetooth != null) 
		{
			try
			{
				Log.d(LOG_TAG, strMessage);
				
				m_streamOut.write(strMessage+"\n");					
			    m_streamOut.flush();
				
				retVal = true;				
			}
			catch (Exception e) 
			{
				onNetworkMsg(NETWORK_DISCONNECT, e.getMessage());
				String strTmp = "send Exception : " + e.getMessage();
				Log.d(LOG_TAG, strTmp);
			}					
		}

		return retVal;
	}
    
	/**
	 * Matches m_strReceive by substring, so branch order matters: the first match wins, and
	 * contents holding both "ptn:" and "response" take the ptn branch. Branches with empty bodies
	 * accept the message and do nothing.
	 */
	private void receivePaser() 
	{
		if(m_strReceive.equals(""))
			return;
		
		if(m_strReceive.contains("whl:"))
		{
			if(m_strReceive.contains("true"))
			{	
			}
			else if(m_strReceive.contains("false"))
			{
			}								
		}
		else if(m_strReceive.contains("ptn:"))
		{
			Log.d(LOG_TAG, m_strReceive);
			if(m_strReceive.contains("true") || m_strReceive.contains("false"))
			{
				// A pattern reply, true or false, clears the pattern's click-execute flag, then
				// notifies the pattern screen if it is showing.
				EntityRemote.getInstance().getPattern().setClickExecute(false);
				// getClass equality matches only that exact class, not a subclass; any other
				// screen gets no callback.
				if(m_activity.getClass() == ActivityRemotePattern.class) {
					Runnable receiveRun = new Runnable() {
						public void run() 
						{
							try {
								ActivityRemotePattern actPattern = (ActivityRemotePattern)m_activity;
								
								actPattern.motionFinish();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					
					
					m_Handler.post(receiveRun);
				}								
			}						
		}
		else if(m_strReceive.contains("led:"))
		{
			if(m_strReceive.contains("true"))
			{
			}
			else if(m_strReceive.contains("false"))
			{
			}			
		}
		else if(m_strReceive.contains("emo:"))
		{
			if(m_strReceive.contains("finish") || m_strReceive.contains("false"))
			{							
				// Same exact-class check: on the sensitivity screen the buttons are enabled again
				// when the reply says finish or false.
				if(m_activity.getClass() == ActivityRemoteSensitivity.class) {
					Runnable receiveRun = new Runnable() {
						public void run() 
						{
							try {
								ActivityRemoteSensitivity actSensitivity = (ActivityRemoteSensitivity)m_activity;
								actSensitivity.setEnableBtn(true);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};	
									
					m_Handler.post(receiveRun);
				}							
			}
		}
		else if(m_strReceive.contains("out:"))
		{
			if(m_strReceive.contains("true"))
			{
			}
			else if(m_strReceive.contains("false"))
			{
			}		
		}		
		else if(m_strReceive.contains("tts:"))
		{
			if(m_strReceive.contains("true"))
			{
			}
			else if(m_strReceive.contains("false"))
			{
			}						
		}								
		else if(m_strReceive.contains("swt:"))
		{
			// Any "swt:" message marks the device as started, which getKibotStarted then reports.
			m_bKibotStarted = true;
		}			
		else if(m_strReceive.contains("response"))
		{
			receivePaserXML();
		}
		else if(m_strReceive.contains("remo_close"))
		{
			m_bDisconnectNetwork = true;
		}
		else if(m_strReceive.contains("isc"))
		{
			m_bPing = true;
		}
	}
	
	/**
	 * Rebuilds EntityRemote's contents from the XML in m_strReceive, clearing them first. Flags
	 * mark which element is open so each TEXT event knows where its text goes: a category's text
	 * starts a new ItemContents, each used_date text adds an item from the title, _id and reg_date
	 * seen before it, and the end of content_list stores the group. A used_date before any
	 * category, or non-numeric category or _id text, throws and is reported as NETWORK_XML_PARSER,
	 * leaving the contents partly filled.
	 */
	private void receivePaserXML() 
	{	
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(m_strReceive));
			
			int eventType = parser.getEventType();
			boolean bCategory = false;
			boolean bId = false;
			boolean bTitle = false;
			boolean bRedData = false;
			boolean bUsedData = false;	
			
			int nId = -1;
			int nCategory = -1;
			String strTitle = "";
			String regData = "";
			String usedData = "";
			
			EntityRemote.ItemContents itemContents = null;			
			EntityRemote.getInstance().clearContents();
			
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{ 
		          
		       switch(eventType) 
		       {
		          case XmlPullParser.START_TAG:
	
		        	if(parser.getName().equals("category")) 
		        	{
		        		bCategory = true;
		        	}			        	
		        	else if(parser.getName().equals("_id")) 
		        	{
		        		bId = true;
		        	}
		        	else if(parser.getName().equals("title")) 
		        	{
		        		bTitle = true;			        		
		        	}
		        	else if(parser.getName().equals("reg_date")) 
		        	{
		        		bRedData = true;			        		
		        	}
		        	else if(parser.getName().equals("used_date"))
		        	{
		        		bUsedData = true;
		        	}				        	
		        	
	                break; 	
					          
		          case XmlPullParser.TEXT: 
		
		        	if(bCategory){
		        		nCategory = Integer.valueOf(parser.getText());
		        		itemContents = new EntityRemote.ItemContents(nCategory);
		        	}
		        	else if(bId){
		        		nId = Integer.valueOf(parser.getText());
		        	} 
		        	else if(bTitle){
		        		strTitle = parser.getText();
		        	}
		        	else if(bRedData){
		        		regData = parser.getText();
		        	}
		        	else if(bUsedData){
		        		usedData = parser.getText();
		        		itemContents.addItem(strTitle, nId, regData, usedData);
		        	}
		        	
		            break; 
		          
		          case XmlPullParser.END_TAG: 
		
		        	if(parser.getName().equals("category")) 
		        	{
		        		bCategory = false;
		        	}			        		        	
		        	else if(parser.getName().equals("_id")) 
		        	{
		        		bId = false;
		        	}
		        	else if(parser.getName().equals("title")) 
		        	{
		        		bTitle = false;
		        	}			 
		        	else if(parser.getName().equals("reg_date")) 
		        	{
		        		bRedData = false;
		        	} 
		        	else if(parser.getName().equals("used_date")) 
		        	{
		        		bUsedData = false;
		        		// Resets the per-item values so the next item does not inherit them;
		        		// regData and usedData carry over until overwritten.
		        		nId = -1;
		        		strTitle = "";
		        	} 
		        	else if(parser.getName().equals("content_list")) 
		        	{
		        		EntityRemote.getInstance().addContents(itemContents);
		        	}		        	
		        	
		            break;
		          case XmlPullParser.CDSECT:
		              break;
		          case XmlPullParser.COMMENT:
		              break;
		          case XmlPullParser.DOCDECL:
		              break; 
		          case XmlPullParser.END_DOCUMENT:
		              break;           
		          case XmlPullParser.ENTITY_REF:
		              break; 
		          case XmlPullParser.IGNORABLE_WHITESPACE:
		              break;
		          case XmlPullParser.PROCESSING_INSTRUCTION:
		              break;
		       }
		       
		       eventType = parser.next();
			}
		} 
		catch (Exception e) 
		{
			onNetworkMsg(NETWORK_XML_PARSER, e.getMessage());
			String strTmp = "receivePaserXML : " + e.getMessage();
			Log.d(LOG_TAG, strTmp);
		}	
	}
    
	/**
	 * The single receiver thread; while it is non-null open() starts no other, and closeWifi and
	 * closeBluetooth set it back to null.
	 */
	private Thread m_Receiver = null;     
}
