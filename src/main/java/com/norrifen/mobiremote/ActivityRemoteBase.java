/*
 * Base for the remote screens: a subclass sets a layout id and a title string id, then calls
 * onCreate, which builds a full-screen window from that layout and overlays the shared menu and a
 * 60-pixel title bar. The title and menu click handlers switch screens by finishing this activity
 * and starting the target, or just hide the menu when the target is already showing. Each menu
 * choice also sends a "swt:" mode command through the AdapterRemoteNetwork singleton.
 * menuMovePreProc is the hook subclasses override to act before the title buttons or the pattern
 * menu switch screens.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityRemoteBase extends ActivityRemoteRoot {

	protected Toast m_toast = null;
	/**
	 * Stays 0 until setContentViewID is called, which must happen before onCreate because onCreate
	 * builds the window from it.
	 */
	protected int m_ContentViewId = 0;
	protected int m_TitleTextId = 0;

	protected void setContentViewID ( int id ) {
		m_ContentViewId = id;
	}
	
	protected void setTitleTextID ( int id ) {
		m_TitleTextId = id;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // The flags and requestWindowFeature must come before setContentView, since Android
        // rejects feature requests once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); /* FLAG_FULLSCREEN */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setContentView(m_ContentViewId);
		
		getWindow().setBackgroundDrawableResource(R.drawable.remot_bg);
		getWindow().getAttributes().format = PixelFormat.RGBA_8888;

		FrameLayout layoutMain = (FrameLayout)findViewById(R.id.main_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The menu is added before the title, so the later-added title sits above it in the
		// FrameLayout.
		FrameLayout layoutMenu = (FrameLayout)inflater.inflate(R.layout.layout_remote_menu, null);
       	FrameLayout.LayoutParams paramMenu = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
       	layoutMain.addView(layoutMenu, paramMenu);
       	
		FrameLayout layoutTitle = (FrameLayout)inflater.inflate(R.layout.layout_title_main, null);
       	// The title bar height of 60 is in pixels, as FrameLayout.LayoutParams takes it.
       	FrameLayout.LayoutParams paramTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 60);
       	layoutMain.addView(layoutTitle, paramTitle);

       	TextView txtTitle = (TextView) findViewById(R.id.title_text_name);
       	// m_TitleTextId must hold a string resource by now, because setText with an id looks it up
       	// in the resources.
       	txtTitle.setText(m_TitleTextId);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// set Activity of NetworkAdapter
    	AdapterRemoteNetwork.getInstance().setActivity( this );
	}

	@Override
    public void finish() {
        super.finish();
    }

	/**
	 * For Back, super is not called, so the default finish never happens here. Back closes an open
	 * menu; otherwise it opens a close-confirmation dialog with request code RETURN_EXIT.
	 */
	@Override
	public boolean onKeyDown(int nKey, KeyEvent event) {
		boolean bRet = false;

		if( nKey == KeyEvent.KEYCODE_BACK )
		{
		    View menu = this.findViewById(R.id.layout_menu_expand);
	    	if (menu.getVisibility() == View.VISIBLE) {
	    		hideMenu();
	    	}
			else
	    	{
				Intent dialogRemote = new Intent(ActivityRemoteBase.this,
						DialogRemoteAlert.class);
		    	dialogRemote.putExtra("TITLE", getString(R.string.str_close));
		    	dialogRemote.putExtra("TEXT", getString(R.string.str_message_close));
		    	dialogRemote.putExtra("EDIT", "");
		    	dialogRemote.putExtra("ENABLEEDIT", false);
		    	dialogRemote.putExtra("ENABLEBUTTONONE", false);
		    	dialogRemote.putExtra("ENABLECLOSE", true);
		    	startActivityForResult(dialogRemote, RETURN_EXIT);
	    	}
		}
		else 
		{
			bRet = super.onKeyDown(nKey, event);
		}		

		return bRet;
	}

	public void hideTitle () {
		View view = this.findViewById(R.id.layout_title_main);
		if (view != null)
			view.setVisibility( View.INVISIBLE );
	}
	
	public void showTitle () {
		View view = this.findViewById(R.id.layout_title_main);
		if (view != null)
			view.setVisibility( View.VISIBLE );
	}
	
	public void hideMenu ()
  	{
  		View view = this.findViewById(R.id.layout_menu_expand);
  		if (view != null)
  			view.setVisibility( View.INVISIBLE );
  	}
  	
  	public void showMenu ()
  	{
  		View view = this.findViewById(R.id.layout_menu_expand);
  		if (view != null)
  			view.setVisibility( View.VISIBLE );
  	}
  	
	public void onClickTitleRemote(View v) {
		// The menu toggles only when the hook allows it; the base hook always returns true.
		if( menuMovePreProc() ) {
			View view = this.findViewById(R.id.layout_menu_expand);
			if (view != null) {
				if( view.getVisibility() == View.INVISIBLE ) {
					view.setVisibility(View.VISIBLE);
				}
				else {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Hook for subclasses: they can clean up here, and returning false blocks the menu toggle and
	 * the settings navigation.
	 */
	protected Boolean menuMovePreProc () {
		return true;
	}

	public void onClickTitleSetting(View v) {
		// initLight runs before the hook and whatever the hook returns.
		initLight();
		
		if( menuMovePreProc() ) {
			if(getClass() == ActivityConfigurationHome.class) {
				hideMenu();
			}
			else {
				finish();
				startActivity(new Intent(this, ActivityConfigurationHome.class));
			}
		}
	}
	
	public void onClickMenuTouch (View v) {	
		
		// The mode command is sent even when the touch screen is already showing.
		AdapterRemoteNetwork.getInstance().send("swt:0");
		if (getClass() == ActivityRemoteTouch.class) {			
			hideMenu();
		}
		else {
	    	finish();
	    	startActivity(new Intent(this, ActivityRemoteTouch.class));
	  	}	
	}

	public void onClickMenuSensor (View v) {
		initLight();
	    
		AdapterRemoteNetwork.getInstance().send("swt:1");
		if (getClass() == ActivityRemoteSensor.class
				) {			
		  	hideMenu();
		}
		else {
		   	finish();
		  	startActivity(new Intent(this, ActivityRemoteSensor.class));
		}
	}

	public void onClickMenuPattern (View v) {

		AdapterRemoteNetwork.getInstance().send("swt:2");		
		if (getClass() == ActivityRemotePattern.class) {			
			hideMenu();
		}
		else {
		   	finish();
		   	// Here the hook is called after finish, and its result does not stop the navigation.
		   	menuMovePreProc();
		  	startActivity(new Intent(this, ActivityRemotePattern.class));
		}
	}	

	public void onClickMenuSensitivity (View v) {	
		initLight();
		
		AdapterRemoteNetwork.getInstance().send("swt:3");		
		if (getClass() == ActivityRemoteSensitivity.class) {			
			hideMenu();
		}
		else {
		   	finish();
		  	startActivity(new Intent(this, ActivityRemoteSensitivity.class));
		}		
	}

	/**
	 * Resets the horn and arm light state in EntityRemote, then sends two commands in the
	 * led:<position>:<speed>,<color> form that ActivityRemoteLight.sendLight builds, position 0
	 * for the LED and 2 for the lamp, both with speed and color 0.
	 */
	private void initLight() {
		EntityRemote.getInstance().getLight().setInitHornArm();

    	// LED
		String strSend;
		strSend = "led:0:0,0";
    	AdapterRemoteNetwork.getInstance().send( strSend );

    	// LAMP
		strSend = "led:2:0,0";
    	AdapterRemoteNetwork.getInstance().send( strSend );    	
    }
}
