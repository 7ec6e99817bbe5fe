/*
 * Turns phone motion into movement commands. Orientation callbacks record which side is tilted in
 * m_curStatus, a shake sends a "whl:" command for that side at speed "5", and the end of a shake
 * sends "whl:r:r:0". m_oldStatus and m_bStop stop repeated shakes in one direction from being sent
 * again. Listening on both sensor managers starts in onResume and ends in onStop or finish, and
 * each command sent is confirmed with a 100 ms vibration.
 */
package com.norrifen.mobiremote;

import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

public class ActivityRemoteSensor extends ActivityRemoteBase implements 
							AccelerometerListener, OrientationListener {
	private static String LOG_TAG = "ActivityRemoteSensor";	
	
	private static final int SIDE_FRONT = 1;
	private static final int SIDE_RIGHT = 2;
	private static final int SIDE_LEFT = 3;
	private static final int SIDE_BACK = 4;
	private static final int HI_SPEED = 200000;
	
	/**
	 * Static, and reassigned by every onCreate.
	 */
	private static Vibrator vibe;
	
	ViewRemoteSensor m_viewSensor = null;
	
    /**
     * Starts at SIDE_FRONT. onTopUp and onBottomUp leave it unchanged, so it keeps the last of the
     * four sides reported.
     */
    private int m_curStatus = SIDE_FRONT;
    private int m_oldStatus = SIDE_FRONT;
    private int m_forceCnt = 0;
    /**
     * True when no move command is outstanding, either before the first shake or after a stop has
     * been sent.
     */
    private Boolean m_bStop = true;
    private String m_curSpeed = "3";
    private String m_oldSpeed = "3";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentViewID(R.layout.layout_remote_sensor);
		super.setTitleTextID(R.string.str_remote_sensor);
		super.onCreate(savedInstanceState);
		
		AccelerometerManager.setContext(this);
		OrientationManager.setContext(this);
		
		vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		m_viewSensor = (ViewRemoteSensor)findViewById(R.id.view_remote_sensor);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a finger is held on the sensor view, every key, Back included, is swallowed
		// without reaching the base handling.
		if(m_viewSensor.getClickFinger() == true){
        	return false;
		}
        
        return super.onKeyDown(keyCode, event);
    }	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (AccelerometerManager.isSupported()) {
			AccelerometerManager.startListening(this,20,30);
		}
		
		if (OrientationManager.isSupported()) {
			OrientationManager.startListening(this);
		}
	}

	@Override
	public void onStop(){
	    super.onStop();
	    
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		
		if (OrientationManager.isListening()) {
			OrientationManager.stopListening();
		}
	}

	@Override
	public void finish() {		
        super.finish();
        
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		
		if (OrientationManager.isListening()) {
			OrientationManager.stopListening();
		}
	}	
	
	@Override
	public void onStopShake() {
		// A stop is sent only when a move command is outstanding, so several stop events in a row
		// produce one command.
		if (m_curStatus == 0 || m_bStop == true) {
			return;
		}

		String strSend = "whl:r:r:0";
		AdapterRemoteNetwork.getInstance().send(strSend);
		m_bStop = true;
		m_viewSensor.setMode(0);
		
        vibe.vibrate(100);
	}

	@Override
	public void onShake(float force) {
		// m_curSpeed becomes "5" even when the shake is then ignored. A shake is sent only if the
		// side changed or the last command was a stop. For example, after a front shake, a second
		// front shake is ignored, but tilting right and shaking sends "whl:r:f:5".
		m_curSpeed = "5";
		if (m_curStatus == 0 || (m_oldStatus == m_curStatus && m_bStop == false)) {
			return;
		}

		String strSend = null;
        vibe.vibrate(100);
        
		// The callbacks only ever set m_curStatus to one of the four SIDE_ values, so one of these
		// cases always supplies the prefix.
		switch (m_curStatus) {
		case SIDE_FRONT:     
            strSend = "whl:f:f:";
            break;
		case SIDE_RIGHT:
            strSend = "whl:r:f:";
            break;
		case SIDE_LEFT:
            strSend = "whl:f:r:";
			break;
		case SIDE_BACK:
            strSend = "whl:b:b:";
			break;
		}
	
		m_viewSensor.setMode(m_curStatus);	
		strSend += m_curSpeed;
		Log.d("shake", strSend + " : " + String.valueOf(force));
		AdapterRemoteNetwork.getInstance().send(strSend);
		// Recorded after sending, so the next shake compares against the side last sent.
		m_oldStatus = m_curStatus;
		m_bStop = false;
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {		
	}

	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {
	}
	
	@Override
	public void onFront() {		
		m_curStatus = SIDE_FRONT;
	}

	@Override
	public void onTopUp() {
	}

	@Override
	public void onBack() {
		m_curStatus = SIDE_BACK;
	}

	@Override
	public void onBottomUp() {
	}

	@Override
	public void onRightUp() {
		m_curStatus = SIDE_RIGHT;
	}

	@Override
	public void onLeftUp() {
		m_curStatus = SIDE_LEFT;
	}
}
