/*
 * Light-control screen whose back title button returns to the screen that opened it. sendLight
 * formats its numbers as "led:<pos>:<speed>,<color>", so (1, 3, 5) gives "led:1:3,5", and hands
 * the text to the AdapterRemoteNetwork singleton.
 */
package com.norrifen.mobiremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityRemoteLight extends ActivityRemoteSubBase {
    private String m_strPreviousClass = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentViewID(R.layout.layout_remote_light);
		super.setTitleTextID(R.string.str_remote_light);
		super.onCreate(savedInstanceState);

		m_strPreviousClass = this.getIntent().getExtras()
				.getString("PREVIOUSCLASS");
	}

	@Override
	public void onClickTitlePrevious(View v) {
		finish();
		// Any other PREVIOUSCLASS value just finishes without starting another screen.
		if (m_strPreviousClass.equals("ActivityRemoteTouch")) {
			startActivity(new Intent(this, ActivityRemoteTouch.class));
		} else if (m_strPreviousClass.equals("ActivityRemotePattern")) {
			startActivity(new Intent(this, ActivityRemotePattern.class));
		}
	}
	
    public void sendLight( int nPos, int nSpeed, int nColor ) {
    	String strSend = "led:" + String.valueOf( nPos ) + 
    					  ":" + String.valueOf( nSpeed ) + 
    					  "," +	String.valueOf( nColor );
    	AdapterRemoteNetwork.getInstance().send( strSend );
    }
}
