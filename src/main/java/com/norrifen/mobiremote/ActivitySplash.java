/*
 * Shows a full-screen start screen from which the user picks a Wi-Fi or Bluetooth network screen.
 * Each choice finishes the splash and passes its class name as PREVIOUSCLASS. The back key opens a
 * close-confirmation dialog instead of leaving directly.
 */
package com.norrifen.mobiremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivitySplash extends ActivityRemoteRoot {

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(R.layout.layout_splash);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturn = false;

        // For back, the dialog gets a title and text but an empty, disabled edit field, no
        // single-button mode and the close option enabled.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, DialogRemoteAlert.class);
            intent.putExtra("TITLE", getString(R.string.str_close));
            intent.putExtra("TEXT", getString(R.string.str_message_close));
            intent.putExtra("EDIT", "");
            intent.putExtra("ENABLEEDIT", false);
            intent.putExtra("ENABLEBUTTONONE", false);
            intent.putExtra("ENABLECLOSE", true);
    
            // Request code RETURN_EXIT identifies the result of this dialog.
            startActivityForResult(intent, RETURN_EXIT);
        } else {
            // Only keys other than back reach the default handling. For back, false is returned.
            bReturn = super.onKeyDown(keyCode, event);
        }

        return bReturn;
    }

    public void onClickNetworkWifi(View v) {
        // The splash is removed from the back stack before the network screen opens.
        finish();

        Intent iIntent = new Intent(this, ActivityNetworkWifi.class);
        iIntent.putExtra("PREVIOUSCLASS", ActivitySplash.class.getSimpleName());
        startActivity(iIntent);
    }
    
    public void onClickNetworkBluetooth(View v) {
        finish();

        Intent iIntent = new Intent(this, ActivityNetworkBluetooth.class);
        iIntent.putExtra("PREVIOUSCLASS", ActivitySplash.class.getSimpleName());
        startActivity(iIntent);
    }
}
