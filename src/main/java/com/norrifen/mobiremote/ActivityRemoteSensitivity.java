/*
 * Hosts ViewRemoteSensitivity, switches its buttons on or off on request, and sends a face number
 * over the shared network adapter as an "emo:" command.
 */
package com.norrifen.mobiremote;

import android.os.Bundle;

public class ActivityRemoteSensitivity extends ActivityRemoteBase {
	public void setEnableBtn(boolean bEnable) {
		ViewRemoteSensitivity viewSensitivity = (ViewRemoteSensitivity)findViewById(R.id.view_remote_sensitivity);
		viewSensitivity.setEnableBtn(bEnable);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setContentViewID(R.layout.layout_remote_sensitivity);
		super.setTitleTextID(R.string.str_remote_sensitivity);
		super.onCreate(savedInstanceState);
	}

    /**
     * Numbers 2 to 5 are swapped before sending (2→5, 3→4, 4→2, 5→3), and any other value is sent
     * unchanged. For example, curFace 4 sends "emo:2".
     */
    public void sendSensitivity(int curFace) {
    	if (curFace == 2) {
    		curFace = 5;
    	} else if (curFace == 3) {
    		curFace = 4;
    	} else if (curFace == 4) {
    		curFace = 2;
    	} else if (curFace == 5) {
    		curFace = 3;
    	}
    	
    	String strSend = "emo:" + String.valueOf(curFace);
    	AdapterRemoteNetwork.getInstance().send(strSend);
    }
			
}
