/*
 * Shows an exit notice that Back cannot dismiss. On OK it closes and sends SYSTEM_EXIT through the
 * AdapterRemoteNetwork singleton. A static counter shared by all instances keeps more than one
 * from showing at once. onCreate builds the view only when the counter is zero and then raises it,
 * and the overridden finish lowers it while it is above zero. Title, text, optional edit field and
 * button layout come from the intent extras, read the same way as in the other alert dialogs.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DialogRemoteAlertSystemExit extends Activity
{
	// Variable;
	private TextView		mTitle = null;
	private TextView		mText = null;
	private EditText		mEdit = null;
	private FrameLayout		mBtn1 = null;
	private FrameLayout		mBtn2 = null;
	private FrameLayout		mBtn3 = null;
	private FrameLayout		mClose = null;
	
	private boolean			mEnableEdit = false;
	private boolean			mEnableOneButton = false;
	private boolean			mEanbleClose = true;
	
	private static final int MAX_STRING_LENGTH = 17;							// Dialog에서 입력할 수 있는 최대 문자열 숫자
	
	/**
	 * Static, so every instance sees the same count, and the count outlives any single activity.
	 */
	private static int mExitCount = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    // An instance started while another is open closes at once without showing anything. It
	    // never counted itself, so it leaves the counter as it is.
	    if(mExitCount > 0) {
	    	// Calls super.finish rather than this class's finish so the count is not lowered.
	    	// Example: with one dialog open the count is 1; a second launch sees 1, closes here,
	    	// and the count stays 1.
	    	super.finish();
	    }
	    else {
	    	Log.d("DialogRemoteAlerySystemExit", "mExitCount++");
	    	mExitCount++;
	    	// Must come before setContentView, as the window throws if a feature is requested
	    	// after content is set.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		    
		    // To remove dialog alpha
		    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    getWindow().setContentView(R.layout.layout_dialog_alert);
		    getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
		    
		    // To remove status bar
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    
		    FrameLayout layoutMain 		= (FrameLayout) findViewById(R.id.main);
		    // Children are bound by index, so the layout must keep the order title, text, edit
		    // field, then three buttons.
		    mTitle 						= (TextView)	layoutMain.getChildAt(0);
		    mText 						= (TextView)	layoutMain.getChildAt(1);
		    mEdit 						= (EditText)	layoutMain.getChildAt(2);
		    mBtn1 						= (FrameLayout)	layoutMain.getChildAt(3);
		    mBtn2 						= (FrameLayout)	layoutMain.getChildAt(4);
		    mBtn3 						= (FrameLayout)	layoutMain.getChildAt(5);
		    mClose 						= (FrameLayout)	findViewById(R.id.close);
		    
		    // Extras are required. Booleans that are absent read as false, which hides the edit
		    // field and the close control and shows two buttons.
		    String strTitle				= getIntent().getExtras().getString("TITLE");
		    String strText				= getIntent().getExtras().getString("TEXT");
		    String strEdit				= getIntent().getExtras().getString("EDIT");
		    mEnableEdit					= getIntent().getExtras().getBoolean("ENABLEEDIT");
		    mEnableOneButton			= getIntent().getExtras().getBoolean("ENABLEBUTTONONE");
		    mEanbleClose				= getIntent().getExtras().getBoolean("ENABLECLOSE");
		    
		    mTitle.setText(strTitle);
		    mText.setText(strText);	    
		    
		    if(mEnableEdit == false) {
		    	mEdit.setVisibility(View.INVISIBLE);
		    }
		    else {
		    	mEdit.setText(strEdit);
		    }
		    
		    if(mEnableOneButton == true) {
		    	mBtn1.setVisibility(View.INVISIBLE);
		    	mBtn2.setVisibility(View.INVISIBLE);
		    }
		    else {
		    	mBtn3.setVisibility(View.INVISIBLE);
		    }
		    
		    if(mEanbleClose == false) {
		    	mClose.setVisibility(View.INVISIBLE);
		    }
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		boolean bprocessed = false; 

		switch(keyCode)  
		{  
			// Back is kept from the default handling and neither finishes nor sets a result.
			case KeyEvent.KEYCODE_BACK:	
				bprocessed = false;
				break;
			default:
				bprocessed = super.onKeyDown(keyCode, event);
				break;
		} 
		 
		return bprocessed;
	}
	
	public void onClickDialogClose(View v)
	{
	}
	
	public void onClickDialogOK(View v)
	{
		// finish lowers the counter first. It only marks the activity to close, so the SYSTEM_EXIT
		// call below still runs inside this handler.
		finish();
		AdapterRemoteNetwork.getInstance().onNetworkMsg(AdapterRemoteNetwork.SYSTEM_EXIT, null);
	}
	
	public void finish() {
		// The guard keeps the count from going below zero if finish runs more than once. Each
		// finish after the first leaves it at 0.
		if(mExitCount > 0) {
			Log.d("DialogRemoteAlerySystemExit", "mExitCount--");
			mExitCount--;
		}
		super.finish();
	}
}
