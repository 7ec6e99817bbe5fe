/*
 * Configuration menu screen. Each of its three click handlers calls finish() before starting the
 * message, pattern or contents configuration screen, so the menu does not stay underneath the
 * screen it opens.
 */
package com.norrifen.mobiremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityConfigurationHome extends ActivityRemoteBase {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.setContentViewID(R.layout.layout_configuration);
		super.setTitleTextID(R.string.str_configuration);
		super.onCreate(savedInstanceState);
	}
	
	public void onClickConfigurationMessage(View v)
	{
		finish();
		
		startActivity(new Intent(this, ActivityConfigurationMessage.class));
	}
	
	public void onClickConfigurationPattern(View v)
	{
		finish();
		
		startActivity(new Intent(this, ActivityConfigurationPattern.class));
	}
	
	public void onClickConfigurationContents(View v)
	{
		finish();
		
		startActivity(new Intent(this, ActivityConfigurationContents.class));
	}
}
