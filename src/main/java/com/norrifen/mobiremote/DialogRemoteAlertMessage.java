/*
 * Shows a full-screen message dialog on a transparent background and returns the user's choice as
 * the activity result. Its title, text and button layout come from the launching intent's extras.
 * onCreate finds its views by their position inside the main frame. It then hides either the
 * two-button pair or the single button, and it can also hide the close control. OK finishes with
 * RESULT_OK and an intent with no extras. Back, close and cancel all finish with RESULT_CANCELED.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DialogRemoteAlertMessage extends Activity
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
	
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    // requestWindowFeature must run before any content is set on the window, otherwise Android
	    // throws, so this call has to stay ahead of setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // To remove dialog alpha
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    getWindow().setContentView(R.layout.layout_dialog_alert);
	    getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
	    
	    // To remove status bar
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // Views are taken by child index, so the layout must keep the order title, text, edit
	    // field, then three button frames; reordering it breaks these casts or binds the wrong
	    // views.
	    FrameLayout layoutMain 		= (FrameLayout) findViewById(R.id.main);
	    mTitle 						= (TextView)	layoutMain.getChildAt(0);
	    mText 						= (TextView)	layoutMain.getChildAt(1);
	    mEdit 						= (EditText)	layoutMain.getChildAt(2);
	    mBtn1 						= (FrameLayout)	layoutMain.getChildAt(3);
	    mBtn2 						= (FrameLayout)	layoutMain.getChildAt(4);
	    mBtn3 						= (FrameLayout)	layoutMain.getChildAt(5);
	    mClose 						= (FrameLayout)	findViewById(R.id.close);
	    
	    // getExtras() must not be empty here. A boolean key that is absent reads as false, so an
	    // intent without ENABLECLOSE hides the close control, and one without ENABLEBUTTONONE
	    // shows the two-button pair.
	    String strTitle				= getIntent().getExtras().getString("TITLE");
	    String strText				= getIntent().getExtras().getString("TEXT");
	    mEnableOneButton			= getIntent().getExtras().getBoolean("ENABLEBUTTONONE");
	    mEanbleClose				= getIntent().getExtras().getBoolean("ENABLECLOSE");
	    
	    mTitle.setText(strTitle);
	    mText.setText(strText);	    
	    
	    // This activity is unused text edit layout. Always TEXT_VIEW type.
	    mEdit.setVisibility(View.INVISIBLE);
	    
	    // One-button mode keeps only mBtn3, and two-button mode keeps mBtn1 and mBtn2. INVISIBLE
	    // still reserves each hidden button's space in the layout.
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
	
	/**
	 * Back is handled here instead of by the default handling: it sets RESULT_CANCELED and
	 * finishes. Every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		boolean bprocessed = false; 

		switch(keyCode)  
		{  
			case KeyEvent.KEYCODE_BACK:	
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				bprocessed = super.onKeyDown(keyCode, event);
				break;
		} 
		 
		return bprocessed;
	}
	
	/**
	 * Close gives the same RESULT_CANCELED as cancel and Back, so the caller cannot tell these
	 * three exits apart.
	 */
	public void onClickDialogClose(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void onClickDialogOK(View v)
	{
		Intent intent = new Intent();
		if(mEnableEdit == true) {
			String strEdit = mEdit.getText().toString();
			if(strEdit.length() <= 0 || strEdit.length() > MAX_STRING_LENGTH) {
				// Don't finish
			}
			else {	
				intent.putExtra("EDIT", strEdit);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else {
			// The result intent has no extras; RESULT_OK alone tells the caller that OK was
			// chosen.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	public void onClickDialogCancel(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
}
