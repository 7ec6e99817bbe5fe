/*
 * Base for sub-screens. Subclasses set a content layout id and a title string id and then call
 * onCreate, which builds a fullscreen window without a title bar and lays a 60-pixel title strip
 * over the content. onStart makes the screen the current activity of AdapterRemoteNetwork. The
 * Back key and the title buttons lead to onClickTitlePrevious or onClickTitleSetting. gotoHome
 * seeds default database rows, sends "cnt:get:0" and moves to ActivityRemoteTouch.
 */
package com.norrifen.mobiremote;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ActivityRemoteSubBase extends ActivityRemoteRoot {
	/**
	 * Both ids stay 0 until a subclass sets them, and they must be set before onCreate uses them.
	 */
	protected int m_ContentViewId = 0;
	protected int m_TitleTextId = 0;

	protected void setContentViewID(int id) {
		m_ContentViewId = id;
	}

	protected void setTitleTextID(int id) {
		m_TitleTextId = id;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, so the connection-check timer in ActivityRemoteRoot is set up
		// before the window is built.
		super.onCreate(savedInstanceState);

		// set FULLSCREEN
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// set NO TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set WINDOW background
		getWindow().setBackgroundDrawableResource(R.drawable.remot_bg);
		getWindow().getAttributes().format = PixelFormat.RGBA_8888;

		// set Content
		getWindow().setContentView(m_ContentViewId);

		// add title view : make as upper layer
		FrameLayout layoutMain = (FrameLayout) findViewById(R.id.main_layout);
		// The title layout is inflated without a parent and added last to main_layout, so it draws
		// above the content. Every content layout passed in must therefore contain a FrameLayout
		// with id main_layout. The 60 in the layout params is in pixels.
		FrameLayout layoutTitle = (FrameLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_title_sub, null);
		FrameLayout.LayoutParams paramTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 60);
		layoutMain.addView(layoutTitle, paramTitle);

		// set title name
		TextView textView = (TextView) findViewById(R.id.title_text_name);
		// setText with an int looks up the string resource, so m_TitleTextId must be a valid
		// string id.
		textView.setText(m_TitleTextId);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Each sub-screen that becomes visible replaces the activity held by the network adapter
		// singleton.
		AdapterRemoteNetwork.getInstance().setActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs onClickTitlePrevious. Every key returns false and super.onKeyDown is never
		// called, so the base Activity key handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickTitlePrevious(null);
		}

		return false;
	}

	public void onClickTitlePrevious(View v) {
		finish();
	}

	public void onClickTitleSetting(View v) {
		// The light reset commands are sent before this screen finishes and configuration opens.
		initLight();

		finish();

		Intent intent = new Intent(this, ActivityConfigurationHome.class);
		startActivity(intent);
	}

	protected void gotoHome() {
		// The default rows are seeded before the count request is sent and the touch screen is
		// started.
		initDB();

		AdapterRemoteNetwork.getInstance().send("cnt:get:0");

		finish();

		Intent intent = new Intent(this, ActivityRemoteTouch.class);
		startActivity(intent);
	}

	/**
	 * Opens its own database adapter and closes it at the end. Only an empty table_message gets
	 * three default messages, and only an empty table_pattern gets five default patterns, each
	 * with an index and a motion string. Existing rows are never changed.
	 */
	protected void initDB() {
		String strName = new String();
		String strIndex = new String();
		String strMotion = new String();

		AdapterRemoteDB dbAdapter = new AdapterRemoteDB(this);
		dbAdapter.open();
		Cursor iCursor = dbAdapter.getAllCursorString("table_message");
		startManagingCursor(iCursor);
		iCursor.requery();

		if (!iCursor.moveToFirst()) {
			strName = getString(R.string.str_db_talk1);
			dbAdapter.insertString("table_message", strName, null, null);
			strName = getString(R.string.str_db_talk2);
			dbAdapter.insertString("table_message", strName, null, null);
			strName = getString(R.string.str_db_talk3);
			dbAdapter.insertString("table_message", strName, null, null);
		}

		iCursor = dbAdapter.getAllCursorString("table_pattern");
		startManagingCursor(iCursor);
		iCursor.requery();

		if (!iCursor.moveToFirst()) {
			strName = getString(R.string.str_db_pattern1);
			strIndex = "048cdef";
			strMotion = "3,4,3";
			dbAdapter.insertString("table_pattern", strName, strIndex, strMotion);
			strName = getString(R.string.str_db_pattern2);
			strIndex = "01237bf";
			strMotion = "3,5,3";
			dbAdapter.insertString("table_pattern", strName, strIndex, strMotion);
			strName = getString(R.string.str_db_pattern3);
			strIndex = "c8401237bf";
			strMotion = "3,5,3,5,3";
			dbAdapter.insertString("table_pattern", strName, strIndex, strMotion);
			strName = getString(R.string.str_db_pattern4);
			strIndex = "048cd951237bf";
			strMotion = "3,4,1,4,3,5,2,5,3";
			dbAdapter.insertString("table_pattern", strName, strIndex, strMotion);
			strName = getString(R.string.str_db_pattern5);
			strIndex = "01237bfedc840";
			strMotion = "3,5,3,5,3,5,3";
			dbAdapter.insertString("table_pattern", strName, strIndex, strMotion);
		}

		dbAdapter.close();
	}

	private void initLight() {
		// Resets the horn and arm state in EntityRemote, then sends two "led:" commands.
		EntityRemote.getInstance().getLight().setInitHornArm();

		String strSend = "led:0:0,0";
		AdapterRemoteNetwork.getInstance().send(strSend);

		strSend = "led:2:0,0";
		AdapterRemoteNetwork.getInstance().send(strSend);
	}
}
