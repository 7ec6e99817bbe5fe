/*
 * Shows the touch control screen, sends wheel commands to the network adapter, and opens the light
 * or talk screen. It passes its own simple class name as PREVIOUSCLASS so those screens can come
 * back here.
 */
package com.norrifen.mobiremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityRemoteTouch extends ActivityRemoteBase {

    /*
     * (non-Javadoc)
     * @see com.norrifen.mobiremote.ActivityRemoteBase#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setContentViewID(R.layout.layout_remote_touch);
        super.setTitleTextID(R.string.str_remote_touch);
        
        super.onCreate(savedInstanceState);
    }
    
    public void onClickTouchLight(View v) {
        // This screen is finished before the next one starts, so returning relies on PREVIOUSCLASS
        // rather than the back stack.
        finish();
        
        Intent iIntent = new Intent(this, ActivityRemoteLight.class);
        iIntent.putExtra("PREVIOUSCLASS", ActivityRemoteTouch.class.getSimpleName());
        startActivity(iIntent);
    }
    
    public void onClickTouchTalk(View v) {
        finish();

        Intent iIntent = new Intent(this, ActivityRemoteTalk.class);
        iIntent.putExtra("PREVIOUSCLASS", ActivityRemoteTouch.class.getSimpleName());
        startActivity(iIntent);
    }
    
    public void sendTouch(int statusLeft, int statusRight) {
        String strSend;
        
        // For example, sendTouch(1, -1) sends "whl:1:-1".
        strSend = "whl:" + String.valueOf(statusLeft) + ":" + String.valueOf(statusRight);
        AdapterRemoteNetwork.getInstance().send(strSend);
    }
}
