package com.norrifen.mobiremote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ActivityConfigurationContents extends ActivityRemoteSubBase {
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Layout and title IDs are handed to the base class before super.onCreate runs.
		super.setContentViewID(R.layout.layout_configuration_contents);
		super.setTitleTextID(R.string.str_configuration_contents);
		super.onCreate(savedInstanceState);
		
		RadioGroup rg = (RadioGroup)findViewById(R.id.group_contents);
		rg.setOnCheckedChangeListener(m_listenerRadio);
		
		// The listener is attached first, so checking the button of the stored sort fires it and
		// writes that same value again.
		RadioButton rb = (RadioButton)findViewById(EntityRemote.getInstance().getItemContentsSort() == EntityRemote.CONTENTS_USED ? R.id.rad_contents_2 : R.id.rad_contents_1);
		rb.setChecked(true);
	}
	
	@Override
	public void onClickTitlePrevious(View v) 
	{
		finish();
		
		startActivity(new Intent(this, ActivityConfigurationHome.class));
	}
    
	RadioGroup.OnCheckedChangeListener m_listenerRadio = new RadioGroup.OnCheckedChangeListener()
    {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) 
		{
			// Button 1 maps to CONTENTS_REG and button 2 to CONTENTS_USED. Any other ID leaves the
			// setting unchanged.
			switch( checkedId )
			{
			case R.id.rad_contents_1:
				EntityRemote.getInstance().setItemContentsSort( EntityRemote.CONTENTS_REG );
				
				break;
				
			case R.id.rad_contents_2:
				EntityRemote.getInstance().setItemContentsSort( EntityRemote.CONTENTS_USED );
				
				break;
			}
		}
    };
}
