/*
 * Lets the user keep a list of text messages stored in table_message. onCreate opens the database
 * adapter and fills m_lstItem through UpdateList, and customAdapter draws that list, checking the
 * radio of the row at m_selectedItem. Add and modify enable the edit box. Save checks the text and
 * asks for confirmation through DialogRemoteAlert, and onActivityResult then applies the insert,
 * update or delete to both the database and the list. m_selectedItem is shared by all of these: -1
 * means a confirmed save inserts, and any other value names the row to update or delete.
 */
package com.norrifen.mobiremote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ActivityConfigurationMessage extends ActivityRemoteSubBase{
	/**
	 * Request codes for the confirmation dialogs; onActivityResult switches on RETURN_DELETE and
	 * RETURN_SAVE.
	 */
	private static final int RETURN_ADD = 0;
	private static final int RETURN_DELETE = 1;
	private static final int RETURN_SAVE = 2;
	
	private final static int MAX_INSERT_TALK = 6;
	/**
	 * Longest text, by String.length(), that save accepts; a 101-character entry gets the
	 * max-string notice instead of the save dialog.
	 */
	private final static int MAX_STRING_LENGTH = 100;
	
	/**
	 * Backing list handed to customAdapter, so its positions are the list view's positions and the
	 * values m_selectedItem holds.
	 */
	private ArrayList<listItem> m_lstItem = null;
	private customAdapter m_lstAdapter = null;
	/**
	 * -1 means no row is selected, so a confirmed save inserts; 0 or more is the list position
	 * that a save updates or a delete removes.
	 */
	private int m_selectedItem = -1;
	private AdapterRemoteDB m_dbAdapter = null;
	
	/**
	 * Closes the database after finishing; onClickTitlePrevious calls this before starting the
	 * home screen.
	 */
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
		super.setContentViewID(R.layout.layout_configuration_message);
		super.setTitleTextID(R.string.str_configuration_message);
		super.onCreate(savedInstanceState);
		
		// Editing starts disabled; add or modify enables the box and the save button, and save
		// ignores a disabled box.
		findViewById(R.id.edit_message_input).setEnabled( false );
		findViewById(R.id.btn_message_save).setEnabled( false );
		
		// Must be open before UpdateList below, which reads table_message through this adapter.
		m_dbAdapter = new AdapterRemoteDB( this );
		m_dbAdapter.open();
		
		m_lstItem = new ArrayList<ActivityConfigurationMessage.listItem>();
		// The adapter holds the same m_lstItem reference, so edits to the list show once
		// notifyDataSetChanged is called.
		m_lstAdapter = new customAdapter( this, R.layout.layout_list_item_radio, m_lstItem );
		
        ListView lstView = (ListView)findViewById(R.id.list_configuration_message);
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
        		// A row click copies its text into the still-disabled box; modify then enables it,
        		// and a confirmed save updates this position.
        		m_selectedItem = position;
        		EditText editText = (EditText)findViewById(R.id.edit_message_input);
        		editText.setText( m_lstItem.get(position).getText());
    			
        		Log.d(getString(R.string.str_app_name), "onListItemClick()" );
        	}
        }
        );
	}
	
	/**
	 * Data changes only when the confirmation dialog returns RESULT_OK; any other result, or any
	 * other request code, leaves the database and the list untouched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch( requestCode )
		{
		case RETURN_DELETE:
			if( resultCode == Activity.RESULT_OK )
			{
				EditText editText = (EditText)findViewById(R.id.edit_message_input);
				
				ListView lstView = (ListView)findViewById(R.id.list_configuration_message);
				// The item is read before removal so that its database _ID is still known.
				listItem iItem = (listItem)lstView.getItemAtPosition( m_selectedItem );
				// The database row is removed by _ID first, then the list entry at the same
				// position, which keeps the two in step.
				m_dbAdapter.remove("table_message", iItem.getID() );
				m_lstItem.remove(m_selectedItem);
				m_lstAdapter.notifyDataSetChanged();
				// Unchecks the old position and resets the selection to -1, so a later save
				// inserts instead of updating a removed row.
				lstView.setItemChecked(m_selectedItem, false );
				editText.setText("" );
				m_selectedItem = -1;
				
				findViewById(R.id.edit_message_input).setEnabled( false );
				findViewById(R.id.btn_message_save).setEnabled( false );
			}
			
			break;
			
		case RETURN_SAVE:
			if( resultCode == Activity.RESULT_OK )
			{
				EditText editText = (EditText)findViewById(R.id.edit_message_input);
				String strEdit = editText.getText().toString();
				
				// An empty box at return time changes nothing and leaves the editor as it was.
				if( strEdit.length() > 0 )
				{
					// With no selection a new row is inserted and appended with the returned row
					// ID; otherwise the selected position is replaced by a new item that keeps the
					// old ID, and that row is updated.
					if( m_selectedItem == -1 )
					{
						long rowIndex = m_dbAdapter.insertString("table_message", strEdit, null, null );
						m_lstItem.add( new listItem( rowIndex, strEdit ) );
					}
					else
					{
						ListView lstView = (ListView)findViewById(R.id.list_configuration_message);
						listItem iItem = (listItem)lstView.getItemAtPosition( m_selectedItem );
						
						m_lstItem.set(m_selectedItem, new listItem( iItem.getID(), strEdit ) );
						m_dbAdapter.updateString("table_message", iItem.getID(), strEdit, null, null );
						lstView.setItemChecked(m_selectedItem, false );
					}
					
					m_lstAdapter.notifyDataSetChanged();
					editText.setText("" );
					// Both paths reset the selection and disable the editor again, so the next
					// save needs add or modify first.
					m_selectedItem = -1;
					
					findViewById(R.id.edit_message_input).setEnabled( false );
					findViewById(R.id.btn_message_save).setEnabled( false );
					
					InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0 );
				}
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
	 * Prepares the editor for a new message by clearing the text and the selection, so the
	 * confirmed save takes the insert path.
	 */
	public void onClickConfigurationMessageAdd(View v)
	{
		findViewById(R.id.edit_message_input).setEnabled( true );
		findViewById(R.id.btn_message_save).setEnabled( true );
		
		ListView lstView = (ListView)findViewById(R.id.list_configuration_message);
		// Unchecks the previous position; this has to happen before m_selectedItem becomes -1
		// below.
		lstView.setItemChecked(m_selectedItem, false);
		
		EditText editText = (EditText)findViewById(R.id.edit_message_input);
		editText.setText("");
		editText.requestFocus();
		editText.setOnKeyListener(new View.OnKeyListener() {
			
			// Swallow Enter coming from the soft keyboard
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter with any other flag set still reaches the field.
				return keyCode == KeyEvent.KEYCODE_ENTER && event.getFlags() == (KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			}
		});
		
		m_selectedItem = -1;
		InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.showSoftInput(editText, 0 );
	}
	
	/**
	 * Enables editing of whatever the box holds, usually text copied in by a row click.
	 * m_selectedItem is left as it is, so a save updates that row, or inserts when none is
	 * selected.
	 */
	public void onClickConfigurationMessageModify(View v)
	{
		findViewById(R.id.edit_message_input).setEnabled( true );
		findViewById(R.id.btn_message_save).setEnabled( true );
		
		EditText editText = (EditText)findViewById(R.id.edit_message_input);
		editText.setOnKeyListener(new View.OnKeyListener() {
			
			// Swallow Enter coming from the soft keyboard
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_ENTER && event.getFlags() == (KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			}
		});
		String strInput = editText.getText().toString();
		// Focus and the keyboard come only when the box holds non-blank text; a blank box is only
		// enabled.
		if ( strInput.trim().length() != 0 ) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.showSoftInput(editText, 0 );
		}
	}
	
	/**
	 * Opens the confirmation only when a row is selected; the delete itself runs in
	 * onActivityResult under RETURN_DELETE.
	 */
	public void onClickConfigurationMessageDelete(View v)
	{
		if( m_selectedItem >= 0 )
		{
	    	Intent intent = new Intent(this, DialogRemoteAlert.class);
	    	intent.putExtra("TITLE", getString(R.string.str_delete));
			intent.putExtra("TEXT", getString(R.string.str_message_delete_message));
		   	intent.putExtra( "EDIT", "" );
		   	intent.putExtra( "ENABLEEDIT", false );
		   	intent.putExtra( "ENABLEBUTTONONE", false );
		   	intent.putExtra( "ENABLECLOSE", true );
			startActivityForResult(intent, RETURN_DELETE);
		}
	}
	
	/**
	 * Checks run before any dialog opens. A disabled or empty box does nothing. Text longer than
	 * MAX_STRING_LENGTH, or equal to an existing entry, opens a notice with no result. Only text
	 * that passes both checks reaches the RETURN_SAVE confirmation.
	 */
	public void onClickConfigurationMessageSave(View v)
	{
		EditText editText = (EditText)findViewById(R.id.edit_message_input);
		String strEdit = editText.getText().toString();
		
		if( editText.isEnabled() && strEdit.length() > 0 )
		{
			if( strEdit.length() <= MAX_STRING_LENGTH )
			{
				// Exact, case-sensitive match against every listed text, including the selected
				// row itself, so saving a selected row unchanged is reported as a duplicate.
				for( int i = 0 ; i < m_lstItem.size() ; i++ )
				{
					if( m_lstItem.get(i).getText().equals(strEdit) )
					{
						Intent intent = new Intent(this, DialogRemoteAlert.class);
						intent.putExtra("TITLE", getString(R.string.str_confirm));
						intent.putExtra("TEXT", getString(R.string.str_message_same_string));
						intent.putExtra( "EDIT", "" );
						intent.putExtra( "ENABLEEDIT", false );
						intent.putExtra( "ENABLEBUTTONONE", true );
						intent.putExtra( "ENABLECLOSE", true );
						// Plain startActivity: no result comes back, so nothing is saved.
						startActivity(intent);
						
						return;
					}
				}
				
		    	Intent intent = new Intent(this, DialogRemoteAlert.class);
		    	intent.putExtra("TITLE", getString(R.string.str_save));
				intent.putExtra("TEXT", getString(R.string.str_message_save));
			   	intent.putExtra( "EDIT", "" );
			   	intent.putExtra( "ENABLEEDIT", false );
			   	intent.putExtra( "ENABLEBUTTONONE", false );
			   	intent.putExtra( "ENABLECLOSE", true );
				startActivityForResult(intent, RETURN_SAVE);
			}
			else
			{
				Intent intent = new Intent(this, DialogRemoteAlert.class);
				intent.putExtra("TITLE", getString(R.string.str_confirm));
				intent.putExtra("TEXT", getString(R.string.str_message_max_string));
				intent.putExtra( "EDIT", "" );
				intent.putExtra( "ENABLEEDIT", false );
				intent.putExtra( "ENABLEBUTTONONE", true );
				intent.putExtra( "ENABLECLOSE", true );
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Rebuilds the list from every table_message row. _ID is read by name and the text from column
	 * COL_NAME.
	 */
	private void UpdateList()
	{
		// Cleared first so that repeated calls don't duplicate rows.
		m_lstItem.clear();
		
		Cursor iCursor = m_dbAdapter.getAllCursorString("table_message");
		
		// startManagingCursor ties the cursor to this activity's lifecycle, and requery refreshes
		// it before it is read.
		startManagingCursor(iCursor);
		
		iCursor.requery();
		
		// moveToFirst is false on an empty table, which leaves the list empty.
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
	 * Draws each row from the layout resource passed in, with alternating backgrounds and the
	 * radio checked only at the outer m_selectedItem.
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
    		// A recycled view is reused; only a null convertView is inflated.
    		if( convertView == null )
    		{
    			LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate( m_resourceid, parent, false );
    		}
    		
    		LinearLayout layout = (LinearLayout)convertView.findViewById( R.id.layout_list_item_background );
    		TextView viewText = (TextView)convertView.findViewById( R.id.text_list_item );
    		RadioButton btnRadio = (RadioButton)convertView.findViewById( R.id.radio );
    		
    		// Even positions get list_01 and odd positions list_02, so rows 0, 2 and 4 share one
    		// background.
    		if( position%2 == 0 )
    			layout.setBackgroundResource(R.drawable.list_01);
    		else
    			layout.setBackgroundResource(R.drawable.list_02);
    		
    		// The radio is set in both directions because a recycled view may still be checked
    		// from an earlier row.
    		if( position == m_selectedItem )
    			btnRadio.setChecked( true );
    		else
    			btnRadio.setChecked( false );
    		
    		viewText.setText( m_lstItem.get( position ).getText() );
    		
    		return convertView;
    	}
    }
	
	/**
	 * Pairs a table_message row _ID with its text; remove and updateString use the ID.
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
