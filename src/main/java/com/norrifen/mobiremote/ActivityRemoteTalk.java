/*
 * Lists the names stored in the message table as radio-button rows and sends the selected one over
 * the network as a "tts:" command. The selected row index m_selectedItem is shared by the list
 * click listener, the adapter's getView and onClickTouchTalkStart. The selection is also kept as
 * the selected talk in EntityRemote, so reopening the screen checks the same name again. When the
 * table has rows, onCreate sends the restored or first entry straight away. The database opened in
 * onCreate is closed either in finish or in onDestroy, and the back button reopens the screen
 * named by the PREVIOUSCLASS extra.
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

public class ActivityRemoteTalk extends ActivityRemoteSubBase {

    /**
     * Names from the name column in cursor order, so list positions, adapter positions and
     * m_selectedItem all index this one list.
     */
    private ArrayList<String> m_lstItem = null;  // local 전용 얘라서 그냥 string으로 처리.
    private customAdapter m_lstAdapter = null;
    private AdapterRemoteDB m_dbAdapter = null;
    /**
     * Stays -1 only when the message table is empty, which makes onClickTouchTalkStart send
     * nothing.
     */
    private int m_selectedItem = -1;
    /**
     * Simple class name of the launching screen, compared in onClickTitlePrevious to decide which
     * screen to restart.
     */
    private String m_strPreviousClass = null;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
        
        // The database is closed after super.finish(); a screen destroyed without finish()
        // closes it in onDestroy.
        m_dbAdapter.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When finish() caused the destroy, it has already closed the database, so closing here is
        // limited to other destroys.
        if (!isFinishing())
            m_dbAdapter.close();
    }
    
    /*
     * (non-Javadoc)
     * @see com.norrifen.mobiremote.ActivityRemoteSubBase#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and title IDs are handed to the base class before its onCreate is called.
        super.setContentViewID(R.layout.layout_remote_talk);
        super.setTitleTextID(R.string.str_remote_talk);

        super.onCreate(savedInstanceState);

        m_strPreviousClass = getIntent().getExtras().getString("PREVIOUSCLASS");
        
        m_dbAdapter = new AdapterRemoteDB(this);
        m_dbAdapter.open();

        m_lstItem = new ArrayList<String>();
        Cursor iCursor = m_dbAdapter.getAllCursorString(AdapterRemoteDB.TABLE_MESSAGE);
        // The activity manages the cursor's lifecycle, and requery reloads its rows before they
        // are read.
        startManagingCursor(iCursor);
        iCursor.requery();

        // The talk last chosen by a click, used to restore the checked row.
        String strTalk = EntityRemote.getInstance().getTalk().getSelectedTalk();
        if(iCursor.moveToFirst()) {
            // The first row is the default. A later name equal to the stored talk replaces it, and
            // the last match wins: for rows "hi", "bye", "hi" with "hi" stored, the index becomes
            // 2.
            m_selectedItem = 0;

            do {
                String strName = iCursor.getString(AdapterRemoteDB.COL_NAME);
                m_lstItem.add(strName);

                if(strTalk != null && strTalk.equals(strName)) {
                    m_selectedItem = m_lstItem.size() - 1;
                }

            } while (iCursor.moveToNext());

            // 처음 list 가 선택되었을때 음성을 싣는다.
            onClickTouchTalkStart(null);
        }
        
        // The adapter is given the same list object, so positions match m_lstItem.
        m_lstAdapter = new customAdapter(this, R.layout.layout_list_item_radio, m_lstItem);
        ListView lstView = (ListView)this.findViewById(R.id.list_remote_touch_talk);
        lstView.setSelector(R.drawable.list_sel);
        lstView.setAdapter(m_lstAdapter);
        lstView.setItemsCanFocus(false);
        lstView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // The redraw makes getView re-check radios against the new index, leaving only the
                // clicked row checked.
                m_selectedItem = position;
                m_lstAdapter.notifyDataSetChanged();
                
                ListView lstView = (ListView)findViewById(R.id.list_remote_touch_talk);
                lstView.setSelection(position);
                
                // 현재 선택된 놈을 system 전역변수로 선언해서 접근한다.
                EntityRemote.getInstance().getTalk().setSelectedTalk(m_lstItem.get(m_selectedItem));
            }
        });
    }
    
    @Override
    public void onClickTitlePrevious(View v) {
        finish();
        
        if(m_strPreviousClass.equals(ActivityRemoteTouch.class.getSimpleName())) {
            Intent iIntent = new Intent(this, ActivityRemoteTouch.class);
            startActivity(iIntent);
        } else if(m_strPreviousClass.equals(ActivityRemotePattern.class.getSimpleName())) {
            Intent iIntent = new Intent(this, ActivityRemotePattern.class);
            startActivity(iIntent);
        }
    }
    
    /**
     * 현재 선택된 message를 송신한다.
     * @param v
     */
    public void onClickTouchTalkStart(View v) {
        // Guards the empty-table case, where no index is valid.
        if(m_selectedItem >= 0) {
            sendMsg(m_lstItem.get(m_selectedItem));
        }
    }
    
    /**
     * 송신하는 함수
     * @param strMsg
     */
    private void sendMsg(String strMsg) {
        String strSend;

        // For a message "Hello" the string sent is "tts:Hello".
        strSend = "tts:" + strMsg;
        AdapterRemoteNetwork.getInstance().send(strSend);
    }

    /**
     * Draws each row from a radio-item layout, taking the checked state from the activity's
     * m_selectedItem rather than from the ListView's own choice state.
     */
    public class customAdapter extends ArrayAdapter<String> {
        int m_resourceid;
        ArrayList<String> m_lstItem;
        
        public customAdapter(Context context, int textViewResourceId, ArrayList<String> itemList) {
            super(context, textViewResourceId, itemList);
            
            m_resourceid = textViewResourceId;
            m_lstItem = itemList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every field below is set again on each call.
            if(convertView == null) {
                LayoutInflater mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(m_resourceid, parent, false);
            }

            LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.layout_list_item_background);
            TextView viewText = (TextView)convertView.findViewById(R.id.text_list_item);
            RadioButton btnRadio = (RadioButton)convertView.findViewById(R.id.radio);
        
            // Rows alternate backgrounds: positions 0 and 2 get list_01, and 1 and 3 get list_02.
            if(position % 2 == 0) {
                layout.setBackgroundResource(R.drawable.list_01);
            } else {
                layout.setBackgroundResource(R.drawable.list_02);
            }

            // The checked state is set in both branches, because a recycled row may still show a
            // previous row's check.
            if(position == m_selectedItem) {
                btnRadio.setChecked(true);
            } else {
                btnRadio.setChecked(false);
            }

            viewText.setText(m_lstItem.get(position));
            
            return convertView;
        }
    }
}
