/*
 * Asks for a pattern name in a full-screen dialog. The name goes back to the caller only if it is
 * 1 to 17 characters long and matches no name already in the pattern table. onCreate opens the
 * database adapter, finds its views by child position, and fills and shows the edit field when the
 * intent enables editing; onDestroy closes the adapter. When OK is pressed with a bad length or a
 * duplicate name, the dialog starts DialogRemoteAlertMessage as a one-button notice and stays
 * open. Otherwise it returns the name under the EDIT extra with RESULT_OK. Back, close and cancel
 * finish with RESULT_CANCELED.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DialogRemoteAlertPatternEdit extends Activity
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
	 * Open from onCreate until onDestroy. onClickDialogOK queries it, so it must not be used after
	 * onDestroy.
	 */
	private AdapterRemoteDB m_dbAdapter = null;
	
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // To remove dialog alpha
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    getWindow().setContentView(R.layout.layout_dialog_alert);
	    getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
	    
	    // To remove status bar
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    // Opened here so that OK can read the existing pattern names; closed in onDestroy.
	    m_dbAdapter = new AdapterRemoteDB(this);
	    m_dbAdapter.open();
	    
	    FrameLayout layoutMain 		= (FrameLayout) findViewById(R.id.main);
	    
	    // Pay attention of allocation order like mTitle, mText, mEdit, mBtn1, mBtn2, mBtn3
	    mTitle 						= (TextView)	layoutMain.getChildAt(0);
	    mText 						= (TextView)	layoutMain.getChildAt(1);
	    mEdit 						= (EditText)	layoutMain.getChildAt(2);
	    // Consume the enter key sent by the soft keyboard
	    mEdit.setOnKeyListener(new OnKeyListener() {		
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Consumes an enter key only when its flags are exactly soft keyboard plus
		        // keep-touch-mode; the test is equality, not a mask. An enter with any other flag
		        // set, such as one from a hardware key, returns false and gets default handling.
		        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getFlags() == (KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE)) {
		        	return true;
		        }
		        return false;
		    }
		});
	    
	    mBtn1 						= (FrameLayout)	layoutMain.getChildAt(3);
	    mBtn2 						= (FrameLayout)	layoutMain.getChildAt(4);
	    mBtn3 						= (FrameLayout)	layoutMain.getChildAt(5);
	    mClose 						= (FrameLayout)	findViewById(R.id.close);
	    
	    // Extras are required. A missing boolean reads as false, so without ENABLEEDIT the field
	    // stays hidden and OK returns with no name.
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
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with open() in onCreate, so each instance opens and closes the adapter exactly
		// once.
		m_dbAdapter.close();
	}
	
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
	
	public void onClickDialogClose(View v)
	{
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void onClickDialogOK(View v)
	{
		if(mEnableEdit == true) {
			String strEdit = mEdit.getText().toString();
			// Lengths are counted in UTF-16 units. An empty name (0) or one of 18 or more is
			// rejected, and a 17-character name passes.
			if(strEdit.length() <= 0 || strEdit.length() > MAX_STRING_LENGTH) {
				// The notice asks for one button with the close control shown and editing off. It
				// is started with request code 0 and appears above this dialog, which keeps the
				// typed text so the user can correct it.
				Intent intent = new Intent(this, DialogRemoteAlertMessage.class);
				intent.putExtra("TITLE", getString(R.string.str_confirm));
				intent.putExtra("TEXT", getString(R.string.str_message_pattern_max_string));
				intent.putExtra("EDIT", "");
				intent.putExtra("ENABLEEDIT", false);
				intent.putExtra("ENABLEBUTTONONE", true);
				intent.putExtra("ENABLECLOSE", true);
				startActivityForResult(intent, 0);
				
				// Don't finish and display message of length
			}
			else {
				// Reject a name that already exists in the pattern table
				Cursor iCursor = m_dbAdapter.getAllCursorString("table_pattern");
				// startManagingCursor hands the cursor's lifecycle to this activity, and requery
				// refreshes it before the scan.
				startManagingCursor(iCursor);
				
				iCursor.requery();
				// An empty table makes moveToFirst return false, so the loop is skipped and any
				// name of valid length is accepted.
				if (iCursor.moveToFirst()) { 
					do {
						String strName = iCursor.getString(AdapterRemoteDB.COL_NAME);												// DB_TABLE Column index
						// The match is exact and case-sensitive, so with "Walk" already stored,
						// "walk" is still accepted.
						if(strName.equals(strEdit)) {
							Intent intent = new Intent(this, DialogRemoteAlertMessage.class);
							intent.putExtra("TITLE", getString(R.string.str_confirm));
							intent.putExtra("TEXT", getString(R.string.str_message_same_string));
							intent.putExtra("EDIT", "");
							intent.putExtra("ENABLEEDIT", false);
							intent.putExtra("ENABLEBUTTONONE", true);
							intent.putExtra("ENABLECLOSE", true);
							startActivityForResult(intent, 0);
							// Returning here leaves this dialog open with no result set, under the
							// duplicate-name notice.
							return;
						}
					}
					while (iCursor.moveToNext());
				}
				
				// Reached only after every row has been compared with no match.
				Intent intent = new Intent();
				intent.putExtra("EDIT", strEdit);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		else {
			// With editing off, OK returns RESULT_OK and no EDIT extra.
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
