/*
 * Shows the rows of the table_pattern database table as a single-choice radio list and stores the
 * chosen row in the shared EntityRemote pattern state. onCreate opens the database adapter and
 * binds the item list to customAdapter. It then fills the list with UpdateList, which also checks
 * the row whose name matches the pattern already selected. Clicking a row moves the check mark and
 * updates the shared selection at once. The preview button also sets the preview flag and returns
 * to ActivityRemotePattern. The database adapter opened in onCreate is closed in finish, or in
 * onDestroy when finish was not called.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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

public class ActivityRemotePatternList extends ActivityRemoteSubBase {
	/**
	 * The same list object is handed to customAdapter, so UpdateList clears and refills it in
	 * place and then only needs to notify the adapter.
	 */
	private ArrayList<listItem> m_lstItem = null;
	private customAdapter m_lstAdapter = null;
	private AdapterRemoteDB m_dbAdapter = null;
	/**
	 * Index into m_lstItem of the row drawn as checked. It stays -1 until UpdateList finds at
	 * least one row, and while it is -1 the preview button does nothing.
	 */
	private int m_selectedItem = -1;

	/**
	 * Rebuilds the items from a fresh cursor and picks the selected index, then redraws the list;
	 * it needs m_dbAdapter to be open.
	 */
	private void UpdateList() {
		m_lstItem.clear();

		Cursor iCursor = m_dbAdapter.getAllCursorString("table_pattern");
		startManagingCursor(iCursor);
		iCursor.requery();

		String strPattern = EntityRemote.getInstance().getPattern().getSelectedName();

		if (iCursor.moveToFirst()) {
			// Any non-empty table defaults the selection to row 0. For example, three rows with no
			// name equal to the saved pattern leave row 0 checked. An empty table leaves
			// m_selectedItem at its previous value.
			m_selectedItem = 0;
			do {
				long rowIndex = iCursor.getLong(iCursor.getColumnIndex("_id"));
				String strName = iCursor.getString(AdapterRemoteDB.COL_NAME);
				String strIndex = iCursor.getString(AdapterRemoteDB.COL_VALUE1);
				String strMotion = iCursor.getString(AdapterRemoteDB.COL_VALUE2);
				m_lstItem.add(new listItem(rowIndex, strName, strIndex, strMotion));

				// With no saved pattern name the default stays. If several rows share the name,
				// the last one wins because each match overwrites the index.
				if (strPattern != null) {
					if (strPattern.equals(strName) == true) {
						m_selectedItem = m_lstItem.size() - 1;
					}
				}
			} while (iCursor.moveToNext());
		}
		m_lstAdapter.notifyDataSetChanged();
	}

	/**
	 * A non-static inner class, so it can read the activity's m_selectedItem and call its
	 * getSystemService. Its own m_lstItem hides the activity field but refers to the same list
	 * passed in from onCreate.
	 */
	public class customAdapter extends ArrayAdapter<listItem> {
		ArrayList<listItem> m_lstItem;
		int m_resourceid;

		public customAdapter(Context context, int textViewResourceId, ArrayList<listItem> itemList) {
			super(context, textViewResourceId, itemList);
			m_resourceid = textViewResourceId;
			m_lstItem = itemList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled row views are reused, and a layout is inflated only when none is supplied.
			if (v == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = mInflater.inflate(m_resourceid, parent, false);
			}

			LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_list_item_background);
			TextView viewText = (TextView) v.findViewById(R.id.text_list_item);
			RadioButton btnRadio = (RadioButton) v.findViewById(R.id.radio);

			// Backgrounds alternate by position: even rows use list_01 and odd rows use list_02.
			if (position % 2 == 0)
				layout.setBackgroundResource(R.drawable.list_01);
			else
				layout.setBackgroundResource(R.drawable.list_02);

			// The radio state is set for every row, because a recycled view still carries the
			// check state of the row it last showed.
			if (position == m_selectedItem)
				btnRadio.setChecked(true);
			else
				btnRadio.setChecked(false);

			viewText.setText(m_lstItem.get(position).getText());
			return v;
		}
	}

	/**
	 * Holds one row: its _id, the name shown in the list, and the index and motion strings passed
	 * on to setSelectedList.
	 */
	private class listItem {
		private long m_id;
		private String m_Text = "";
		private String m_strIndex = "";
		private String m_strMotion = "";

		public listItem(long id, String text, String strIndex, String strMotion) {
			Add(id, text, strIndex, strMotion);
		}

		public void Add(long id, String text, String strIndex, String strMotion) {
			m_id = id;
			m_Text = text;
			m_strIndex = strIndex;
			m_strMotion = strMotion;
		}

		public long getID() {
			return m_id;
		}

		public String getText() {
			return m_Text;
		}

		public String getIndex() {
			return m_strIndex;
		}

		public String getMotion() {
			return m_strMotion;
		}
	}

	@Override
	public void finish() {
		super.finish();

		m_dbAdapter.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A screen destroyed without finish() closes its database here.
		if (!isFinishing())
			m_dbAdapter.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both ids must be set before super.onCreate, because ActivityRemoteSubBase.onCreate reads
		// them to build the window and title.
		super.setContentViewID(R.layout.layout_remote_pattern_list);
		super.setTitleTextID(R.string.str_remote_pattern_list);
		super.onCreate(savedInstanceState);

		// The database must be open before UpdateList reads from it, and it stays open until
		// finish or onDestroy.
		m_dbAdapter = new AdapterRemoteDB(this);
		m_dbAdapter.open();

		m_lstItem = new ArrayList<listItem>();

		m_lstAdapter = new customAdapter(this, R.layout.layout_list_item_radio, m_lstItem);

		ListView  lstView = (ListView ) findViewById(R.id.list_remote_pattern_list);

		lstView.setSelector (R.drawable.list_sel);
		lstView.setAdapter(m_lstAdapter);
		lstView.setItemsCanFocus(false);

		lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Runs after the adapter is attached, so its notifyDataSetChanged redraws the visible
		// list.
		UpdateList();

		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int position, long id) {
				m_selectedItem = position;
				m_lstAdapter.notifyDataSetChanged();
				ListView  lstView = (ListView ) findViewById(R.id.list_remote_pattern_list);
				lstView.setSelection(position);
				String strName = m_lstItem.get(m_selectedItem).getText();
				String strIndex = m_lstItem.get(m_selectedItem).getIndex();
				String strMotion = m_lstItem.get(m_selectedItem).getMotion();
				// The choice is written to the shared pattern state on every click, not only when
				// previewing.
				EntityRemote.getInstance().getPattern().setSelectedList(strName, strIndex, strMotion);
			}
		});
	}

	@Override
	public void onClickTitlePrevious(View v) {
		// Going back explicitly starts ActivityRemotePattern instead of just closing this screen.
		finish();

		Intent intent = new Intent(this, ActivityRemotePattern.class);
		startActivity(intent);
	}

	public void onClickPatternPreview(View v) {
		// Without the -1 guard, an empty list would make get(-1) throw.
		if(m_selectedItem != -1){
			EntityRemote.getInstance().getPattern().setClickPreview(true);
			String strName = m_lstItem.get(m_selectedItem).getText();
			String strIndex = m_lstItem.get(m_selectedItem).getIndex();
			String strMotion = m_lstItem.get(m_selectedItem).getMotion();
			EntityRemote.getInstance().getPattern().setSelectedList(strName, strIndex, strMotion);
			finish();

			Intent intent = new Intent(this, ActivityRemotePattern.class);
			startActivity(intent);
		}
	}

}
