/*
 * Records a new pattern. When the pattern view holds a non-empty index, save opens
 * DialogRemoteAlertPatternEdit to collect a name. A RESULT_OK carrying a non-empty EDIT extra
 * stores that name with the view's index and motion in table_pattern. The screen then sets
 * RESULT_OK, finishes and starts ActivityConfigurationPattern again so that the list shows the new
 * row.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityConfigurationPatternAdd extends ActivityRemoteSubBase 
{
	protected static final int RETURN_SAVE = 0;
	private AdapterRemoteDB m_dbAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.setContentViewID(R.layout.layout_configuration_pattern_add);
		super.setTitleTextID(R.string.str_configuration_pattern_add);
		super.onCreate(savedInstanceState);
		
		m_dbAdapter = new AdapterRemoteDB( this );
		// Stays open until finish(), which closes it, or until onDestroy without finish().
		m_dbAdapter.open();
	}
	
	@Override
	public void finish()
	{
		super.finish();
		
		m_dbAdapter.close();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// A screen destroyed without finish() closes its database here.
		if (!isFinishing())
			m_dbAdapter.close();
	}
	
	@Override
	public void onClickTitlePrevious(View v) 
	{
		finish();
		
		startActivity(new Intent(this, ActivityConfigurationPattern.class));
	}
	
	public void onClickConfigurationPatternAddSave(View v)
	{
		ViewConfigurationPattern viewPattern = (ViewConfigurationPattern)findViewById(R.id.view_remote_pattern);
		// An empty index means nothing has been recorded, so no dialog opens.
		if( viewPattern.getIndex().length() > 0 )
		{
	    	Intent intent = new Intent(this, DialogRemoteAlertPatternEdit.class);
	    	intent.putExtra("TITLE", getString(R.string.str_save));
			intent.putExtra("TEXT", getString(R.string.str_message_pattern_save));
			intent.putExtra( "EDIT", "" );
			intent.putExtra( "ENABLEEDIT", true );
			intent.putExtra( "ENABLEBUTTONONE", false );
			intent.putExtra( "ENABLECLOSE", true );
			startActivityForResult(intent, RETURN_SAVE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch( requestCode )
		{
		case RETURN_SAVE:
			if( resultCode == Activity.RESULT_OK )
			{
				Bundle bundle = intent.getExtras();
				String strEdit = bundle.getString("EDIT");
				// An empty name saves nothing and leaves this screen open.
				if( !"".equals(strEdit) )
				{
					ViewConfigurationPattern viewPattern = (ViewConfigurationPattern)findViewById(R.id.view_remote_pattern);
					// Insert order is name, index, then motion, all read from the view at the
					// moment of saving.
					m_dbAdapter.insertString("table_pattern", strEdit.toString(), viewPattern.getIndex(), viewPattern.getMotion() );

					setResult(Activity.RESULT_OK);
					
					// finish() closes the database, so it comes after the insert.
					finish();
					startActivity(new Intent(this, ActivityConfigurationPattern.class));
				}
			}
			
			break;
		}
	}
}
