/*
 * Plays a drawn motion pattern on the remote and keeps the Start/Stop button, the list button and
 * the pattern view in step with the execute flag held by EntityRemote's pattern.
 * onClickPatternExecute toggles between motionPlay, which stores the view's index and motion as
 * the selection, locks the view and sends "ptn:<speed>:<motion>", and motionFinish, which unlocks
 * and clears the view, restores the controls and resets the speed to 2. A stop sends "ptn:0:", as
 * does menuMovePreProc when the base class calls it. onStart rebuilds the running or previewed
 * state from the stored selection, since navigation finishes one screen and starts a fresh one.
 */
package com.norrifen.mobiremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityRemotePattern extends ActivityRemoteBase { 
    protected static final int RETURN_PREVIEW = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.setContentViewID(R.layout.layout_remote_pattern);
		super.setTitleTextID(R.string.str_remote_pattern);		
		super.onCreate (savedInstanceState);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// drawing when entering page 
		if (EntityRemote.getInstance().getPattern().getClickExecute() == true) {
			
	        // The execute flag still being set means a pattern was running when the screen was
	        // left, so the view is redrawn from the stored selection and locked.
	        ViewRemotePattern viewPattern = (ViewRemotePattern)findViewById(R.id.view_remote_pattern);
	        String strIndex = EntityRemote.getInstance().getPattern().getSelectedIndex();
	        String strMotion = EntityRemote.getInstance().getPattern().getSelectedMotion();
	        viewPattern.setPath(strIndex, strMotion, true);
	        viewPattern.setEnabled(false);
	        
			findViewById(R.id.btn_remote_pattern_list).setEnabled(false);			
			TextView txtMotionList = (TextView)findViewById(R.id.text_remote_pattern_list);			
			// Greyed list label; motionFinish restores 0xFF1C86AD.
			txtMotionList.setTextColor(0xDD9F9F9F);
			
			FrameLayout btnExecute = (FrameLayout)findViewById(R.id.btn_remote_pattern_execute);
			btnExecute.setBackgroundResource(R.drawable.driver_stop_bt_selector);	        
	        
	        TextView btnText = (TextView)findViewById(R.id.text_remote_pattern_execute);
	        btnText.setText(getString(R.string.str_stop));
	        
		} else if (EntityRemote.getInstance().getPattern().getClickPreview()) {
			
	        ViewRemotePattern viewPattern = (ViewRemotePattern)findViewById(R.id.view_remote_pattern);
	        String strIndex = EntityRemote.getInstance().getPattern().getSelectedIndex();
	        String strMotion = EntityRemote.getInstance().getPattern().getSelectedMotion();
	        viewPattern.setPath(strIndex, strMotion, true);
	        
	        // The preview flag is cleared after one use, so a later onStart does not redraw it
	        // again.
	        EntityRemote.getInstance().getPattern().setClickPreview(false);
		}
	}
	
	@Override
	protected Boolean menuMovePreProc () {
		
		// motion stop when move menu
		EntityRemote.getInstance().getPattern().setClickExecute(false);
		motionFinish();
		sendPattern( null );
		
		return super.menuMovePreProc();
	}
	
    public void onClickPatternExecute (View v) {	
    	if (EntityRemote.getInstance().getPattern().getClickExecute() == false) {			
    		
    		// When nothing can be played, motionFinish resets the controls instead.
    		if (motionPlay() == true) {
    			findViewById(R.id.btn_remote_pattern_list).setEnabled(false);
    			TextView txtMotionList = (TextView)findViewById(R.id.text_remote_pattern_list);
    			txtMotionList.setTextColor(0xDD9F9F9F);
    		} else {
    			motionFinish();
    		}
    		
    	} else {
    		sendPattern( null );
    		motionFinish();
    	}	
    }
    
    public Boolean motionPlay() {
    	try
    	{
    		ViewRemotePattern viewPattern = (ViewRemotePattern)findViewById(R.id.view_remote_pattern);
    		String strIndex = viewPattern.getIndex();
    		String strMotion = viewPattern.getMotion();
    		
    		// Only a missing path or both strings empty return false; for example, index "" with a
    		// non-empty motion still plays.
    		if (strIndex == null || strMotion == null)
    			return false;
    			
    		if (strIndex.equals("") && strMotion.equals("")) {
    			return false;
    		} 

    		// The selection is stored so onStart can redraw it when the screen is entered again.
    		EntityRemote.getInstance().getPattern().setSelectedList("", strIndex, strMotion);
    		        		
	        viewPattern.setEnabled(false);
	        // send motion
	        sendPattern( strMotion );
    	}
	    catch (Exception e)
	    {
	    	// After an exception the method still carries on below, so the button shows Stop and
	    	// true is returned.
	    	String strTmp=e.getMessage();	    	
	    	Toast msgToast = Toast.makeText(ActivityRemotePattern.this, strTmp, Toast.LENGTH_LONG);
	    	msgToast.setGravity(Gravity.CENTER, 0, 0);
	    	msgToast.show();		       
	    }
    	
    	TextView btnText = (TextView)findViewById(R.id.text_remote_pattern_execute);
        btnText.setText(getString(R.string.str_stop));
        
        EntityRemote.getInstance().getPattern().setClickExecute(true);        
        return true;
    }
    
    public void motionFinish() {
    	
    	FrameLayout btnExecute = (FrameLayout)findViewById(R.id.btn_remote_pattern_execute);
		
		ViewRemotePattern viewPattern = (ViewRemotePattern)findViewById(R.id.view_remote_pattern);
		viewPattern.setEnabled(true);
		viewPattern.setPath(null, null, false);
		
		findViewById(R.id.btn_remote_pattern_list).setEnabled(true);
		TextView txtMotionList = (TextView)findViewById(R.id.text_remote_pattern_list);
		txtMotionList.setTextColor(0xFF1C86AD);
		
		TextView btnText = (TextView)findViewById(R.id.text_remote_pattern_execute);
    	btnText.setText(getString(R.string.str_start));
    	
    	EntityRemote.getInstance().getPattern().setClickExecute(false);
    	// Every stop resets the playback speed to 2.
    	viewPattern.setSpeed(2);
    }	

    public void onClickPatternLight (View v) {
    	finish();
		Intent patten = new Intent(this, ActivityRemoteLight.class);
		// The light screen gets PREVIOUSCLASS so its back button comes back here.
		patten.putExtra("PREVIOUSCLASS", "ActivityRemotePattern");
		startActivity(patten);
    }

    public void onClickPatternTalk (View v) {
		finish();
		Intent patten = new Intent(this, ActivityRemoteTalk.class);
		patten.putExtra("PREVIOUSCLASS", "ActivityRemotePattern"); 
		startActivity(patten);
    }
    
    public void onClickPatternPreview (View v) {
		finish();
		Intent RemoteIntent = new Intent(this, ActivityRemotePatternList.class);
		startActivity(RemoteIntent);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A non-empty motion gives "ptn:<speed>:<motion>" with the view's current speed, for example
	 * speed 2 and motion "abc" give "ptn:2:abc"; null or empty gives the stop command "ptn:0:".
	 */
	private void sendPattern(String strMotion) {
	    ViewRemotePattern viewPattern = (ViewRemotePattern)findViewById(R.id.view_remote_pattern);
		String strSend = new String();
		if (strMotion != null) {
			if (strMotion.equals("") != true )
				strSend = "ptn:" + viewPattern.getSpeed() + ":" + strMotion;
			else
				strSend = "ptn:0:";
		} else
			strSend = "ptn:0:";
	    AdapterRemoteNetwork.getInstance().send( strSend );
    }
}
