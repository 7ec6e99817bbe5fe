/*
 * Lists the stored patterns from table_pattern and lets the user select one and delete it after a
 * confirmation dialog, or move to ActivityConfigurationPatternAdd. The database adapter opened in
 * onCreate feeds UpdateList, which fills m_lstItem for customAdapter. m_selectedItem links a row
 * click, the radio drawn in getView and the delete in onActivityResult. The adapter is closed in
 * finish(), or in onDestroy when the screen is destroyed without finishing.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityConfigurationPattern extends ActivityRemoteSubBase 
{
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int RETURN_ADD = 0;
	private static final int RETURN_DELETE = 1;
	
	private ArrayList<listItem> m_lstItem;
	private customAdapter m_lstAdapter;
	/**
	 * -1 means nothing is selected, and then delete opens no dialog.
	 */
	private int m_selectedItem = -1;
	private AdapterRemoteDB m_dbAdapter;
	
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
	public void onCreate(Bundle savedInstanceState) 
	{
		super.setContentViewID(R.layout.layout_configuration_pattern);
		super.setTitleTextID(R.string.str_configuration_pattern);
		super.onCreate(savedInstanceState);
		
		// Must be open before UpdateList below reads table_pattern.
		m_dbAdapter = new AdapterRemoteDB( this );
		m_dbAdapter.open();
		
		m_lstItem = new ArrayList<ActivityConfigurationPattern.listItem>();
		m_lstAdapter = new customAdapter( this, R.layout.layout_list_item_radio, m_lstItem );
		
        ListView lstView = (ListView)findViewById(R.id.list_configuration_pattern);
        lstView.setSelector(R.drawable.list_sel);
		lstView.setAdapter( m_lstAdapter );
        lstView.setItemsCanFocus(false);
        lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        UpdateList();
        lstView.setOnItemClickListener( new AdapterView.OnItemClickListener() 
        {
        	@Override
        	public void onItemClick(AdapterView<?> list, View view, int position, long id) 
        	{
        		// A click records the position that delete will act on, and the radios show it.
        		m_selectedItem = position;
        		m_lstAdapter.notifyDataSetChanged();
        	}
        });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch( requestCode )
		{
		// A RESULT_OK from the add request reloads the whole list from the database.
		case RETURN_ADD:
			if( resultCode == Activity.RESULT_OK )
			{
				UpdateList();
			}
			
			break;
			
		case RETURN_DELETE:
			if( resultCode == Activity.RESULT_OK )
			{
				ListView lstView = (ListView)findViewById(R.id.list_configuration_pattern);
				// The item is read before removal so that its _ID is known; the database row goes
				// first, then the list entry at the same position.
				listItem iItem = (listItem)lstView.getItemAtPosition( m_selectedItem );
				m_dbAdapter.remove("table_pattern", iItem.getID() );
				m_lstItem.remove(m_selectedItem);
				m_lstAdapter.notifyDataSetChanged();
				lstView.setItemChecked(m_selectedItem, false );
				
				// Reset so that delete does nothing until another row is clicked.
				m_selectedItem = -1;
			}
			
			break;
		}
	}
	
	@Override
	public void onClickTitlePrevious(View v) 
	{
		finish();

		startActivity(new Intent(this, ActivityConfigurationHome.class));
	}

	/**
	 * Finishes this screen, which closes its database, before opening the add screen; after a
	 * save, the add screen starts this screen again, and onCreate rebuilds the list.
	 */
	public void onClickConfigurationPatternAdd(View v)
	{
		finish();
		
		startActivityForResult(new Intent(this, ActivityConfigurationPatternAdd.class), RETURN_ADD);
	}
	
	public void onClickConfigurationPatternDelete(View v)
	{
		if( m_selectedItem >= 0 )
		{
	    	Intent intent = new Intent(this, DialogRemoteAlert.class);
	    	intent.putExtra("TITLE", getString(R.string.str_delete));
			intent.putExtra("TEXT", getString(R.string.str_message_delete_pattern));
		   	intent.putExtra( "EDIT", "" );
		   	intent.putExtra( "ENABLEEDIT", false );
		   	intent.putExtra( "ENABLEBUTTONONE", false );
		   	intent.putExtra( "ENABLECLOSE", true );
			startActivityForResult(intent, RETURN_DELETE);
		}
	}
	
	/**
	 * Rebuilds the list from every table_pattern row. _ID is read by name and the name from column
	 * COL_NAME.
	 */
	private void UpdateList()
	{
		// Cleared first so that a reload after an add does not duplicate rows.
		m_lstItem.clear();
		
		Cursor iCursor = m_dbAdapter.getAllCursorString("table_pattern");
		
		startManagingCursor(iCursor);
		
		iCursor.requery();
		
		// An empty table leaves the list empty.
		if( iCursor.moveToFirst() )
		{
			do
			{
				long rowIndex = iCursor.getLong(iCursor.getColumnIndex(BaseColumns._ID));
				String strName = iCursor.getString(AdapterRemoteDB.COL_NAME);

				m_lstItem.add( new listItem( rowIndex, strName ) );
			}
			while( iCursor.moveToNext() );
		}
		
		m_lstAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws each row with alternating backgrounds and checks the radio only at m_selectedItem.
	 */
	public class customAdapter extends ArrayAdapter<listItem>
    {
    	int m_resourceid;
    	ArrayList<listItem> m_lstItem;
    	
    	public customAdapter( Context context, int textViewResourceId, ArrayList<listItem> itemList )
    	{
    		super( context, textViewResourceId, itemList );
    		m_resourceid = textViewResourceId;
    		m_lstItem = itemList;
    	}
    	
    	@Override
    	public View getView( int position, View convertView, ViewGroup parent )
    	{
    		if( convertView == null )
    		{
    			LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate( m_resourceid, parent, false );
    		}
    		
    		LinearLayout layout = (LinearLayout)convertView.findViewById( R.id.layout_list_item_background );
    		TextView viewText = (TextView)convertView.findViewById( R.id.text_list_item );
    		RadioButton btnRadio = (RadioButton)convertView.findViewById( R.id.radio );
    		
    		if( position%2 == 0 )
    			layout.setBackgroundResource(R.drawable.list_01);
    		else
    			layout.setBackgroundResource(R.drawable.list_02);
    		
    		// Set in both directions because recycled views may keep an earlier check.
    		if( position == m_selectedItem )
    			btnRadio.setChecked( true );
    		else
    			btnRadio.setChecked( false );
    		
    		viewText.setText( m_lstItem.get( position ).getText() );
    		
    		return convertView;
    	}
    }
	
	/**
	 * Pairs a table_pattern row _ID with its name; the delete path uses the ID.
	 */
	private class listItem
    {
    	private String m_Text;
		private long m_id;

    	public listItem( long id, String text )
    	{
    		Add( id, text );
    	}
    	
    	public void Add( long id, String text )
    	{
    		m_id = id;
    		m_Text = text;
    	}
    	
    	public String getText()
    	{
    		return m_Text;
    	}
    	
		public long getID() {
			return m_id;
		}
    }
}
