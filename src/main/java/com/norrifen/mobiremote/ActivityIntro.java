/*
 * Full-screen intro. onCreate hides the title, shows the layout and posts a runnable on a Handler
 * that, after 2000 ms, starts ActivitySplash and finishes this screen. onDestroy cancels that
 * runnable if it is still pending.
 */
package com.norrifen.mobiremote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class ActivityIntro extends ActivityRemoteRoot {

	private Handler mHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Window features must be requested before content is set, which is why this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setContentView(R.layout.layout_intro);
		
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				Intent intent = new Intent(ActivityIntro.this, ActivitySplash.class);
				startActivity(intent);
				
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// An intro left before the 2000 ms are up opens no splash.
		mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}
}
