/*
 * Shows a full-screen, transparent message box whose title, text, optional edit field, button set
 * and close button are chosen by intent extras, and reports the choice back through setResult. OK
 * returns RESULT_OK, carrying the edited text under "EDIT" when editing is on; close, cancel and
 * the back key return RESULT_CANCELED.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DialogRemoteAlert extends Activity
{	
	/**
	 * Longest edit text that onClickDialogOK accepts.
	 */
	private static final int MAX_STRING_LENGTH = 17;
	
	private TextView		mTitle 	= null;
	private TextView		mText 	= null;
	private EditText		mEdit 	= null;
	private FrameLayout		mBtn1	= null;
	private FrameLayout		mBtn2 	= null;
	private FrameLayout		mBtn3 	= null;
	private FrameLayout		mClose	= null;
	
	private boolean			mEnableEdit = false;
	private boolean			mEnableOneButton = false; 
	private boolean			mEanbleClose = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features have to be requested before content is set, so requestWindowFeature
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);					
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 	
		getWindow().setContentView(R.layout.layout_dialog_alert);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		
		FrameLayout layoutMain = (FrameLayout)findViewById(R.id.main);
				
		// Views are found by position inside R.id.main, so the layout has to keep this child order
		// and these types, or the casts fail.
		mTitle = (TextView)layoutMain.getChildAt(0);
		mText = (TextView)layoutMain.getChildAt(1);
		mEdit = (EditText)layoutMain.getChildAt(2);
		mBtn1 = (FrameLayout)layoutMain.getChildAt(3);
		mBtn2 = (FrameLayout)layoutMain.getChildAt(4);
		mBtn3 = (FrameLayout)layoutMain.getChildAt(5);
		mClose = (FrameLayout)findViewById(R.id.close);
		
		// getExtras() must not be null, so callers always pass extras; a missing boolean reads as
		// false, which hides the close button unless ENABLECLOSE is true.
		String strTitle 	= getIntent().getExtras().getString("TITLE");
		String strText 		= getIntent().getExtras().getString("TEXT");
		String strEdit 		= getIntent().getExtras().getString("EDIT");
		mEnableEdit 		= getIntent().getExtras().getBoolean("ENABLEEDIT");
		mEnableOneButton 	= getIntent().getExtras().getBoolean("ENABLEBUTTONONE");
		mEanbleClose		= getIntent().getExtras().getBoolean("ENABLECLOSE");
		
		mTitle.setText(strTitle);
		mText.setText(strText);
		
		if(!mEnableEdit) 
		{
			mEdit.setVisibility(View.INVISIBLE);
		}					
		else
		{
			mEdit.setText(strEdit);
		}
					
		// One-button mode shows only mBtn3; otherwise mBtn1 and mBtn2 are shown and mBtn3 is
		// hidden.
		if(mEnableOneButton) 
		{
			mBtn1.setVisibility(View.INVISIBLE);
			mBtn2.setVisibility(View.INVISIBLE);
		}
		else
		{				
			mBtn3.setVisibility(View.INVISIBLE);
		}
				
		if(!mEanbleClose) 
		{
			mClose.setVisibility(View.INVISIBLE);
		}		
			
	}
		
	/**
	 * Back cancels like the close button and returns false for that key; other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{			
		boolean retVal = false; 		
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{									
			setResult(RESULT_CANCELED);
			finish();
		}				
		else
		{		
			retVal = super.onKeyDown(keyCode, event);
		}
						
		return retVal;
	}
	
	/**
	 * Public with a single View argument, the form that layout onClick attributes call.
	 */
	public void onClickDialogClose(View v)
	{		
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void onClickDialogOK(View v)
	{		
		
		if(mEnableEdit)
		{
			String strEdit = mEdit.getText().toString();
			
			// Text of 1 to 17 characters is returned; an empty or 18-character entry instead opens
			// a one-button notice and this dialog stays open.
			if(strEdit.length() > 0 && strEdit.length() <= MAX_STRING_LENGTH) 
			{
				Intent intent = new Intent();
				intent.putExtra("EDIT", strEdit);
				setResult(RESULT_OK, intent);
				finish();
			} 			
			else 
			{
				Intent intent = new Intent(this, DialogRemoteAlertMessage.class);				
				intent.putExtra("TITLE", getString(R.string.str_confirm));
				intent.putExtra("TEXT", getString(R.string.str_message_max_string));
				intent.putExtra("ENABLEBUTTONONE", true);
				intent.putExtra("ENABLECLOSE", true);			
				startActivityForResult(intent, 0);							
			}
		}
		else
		{		
			Intent intent = new Intent();			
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
