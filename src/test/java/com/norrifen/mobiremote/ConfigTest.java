package com.norrifen.mobiremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings home, messages, patterns and the contents order. */
public class ConfigTest extends AppTestBase {

	/** The notice that the screen opened with startActivity, or null. */
	private static String notice(Activity a) {
		// Takes the latest started intent, so each call reads a newer notice, or one started
		// earlier if nothing new was started.
		Intent i = started(a);
		return i == null ? null : i.getStringExtra("TEXT");
	}

	@Test
	public void homeOpensEachSettingsScreenAndEachReturns() {
		String[] buttons = { "Message settings", "Pattern settings", "Contents order" };
		Class<?>[] screens = { ActivityConfigurationMessage.class, ActivityConfigurationPattern.class,
				ActivityConfigurationContents.class };
		// A new home screen is opened on each round, because the click finishes the one before it.
		for (int i = 0; i < 3; i++) {
			ActivityConfigurationHome home = open(ActivityConfigurationHome.class);
			click(home, buttons[i]);
			assertTrue(home.isFinishing());
			assertEquals(screens[i].getName(), startedName(home));
			@SuppressWarnings("unchecked")
			Activity sub = open((Class<Activity>) screens[i]);
			// Back on each settings screen starts the home screen again.
			back(sub);
			assertEquals(ActivityConfigurationHome.class.getName(), startedName(sub));
		}
	}

	@Test
	public void messagesAreAddedModifiedAndDeleted() {
		ActivityConfigurationMessage screen = open(ActivityConfigurationMessage.class);
		EditText field = screen.findViewById(R.id.edit_message_input);
		ListView list = screen.findViewById(R.id.list_configuration_message);
		// The input is disabled until Add or Modify is pressed.
		assertFalse(field.isEnabled());

		click(screen, "Add");
		field.setText("good morning");
		click(screen, "Save");
		// Nothing is stored until the confirmation dialog's OK is pressed.
		confirm(screen);
		assertEquals(Arrays.asList("good morning"), table("table_message"));

		// Tapping a row loads its text into the input field.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("good morning", field.getText().toString());
		click(screen, "Modify");
		field.setText("good night");
		click(screen, "Save");
		confirm(screen);
		// Modify replaces the row rather than adding one, so the table still holds a single
		// message.
		assertEquals(Arrays.asList("good night"), table("table_message"));

		// The same text again, text over 100 characters, and empty text store nothing.
		click(screen, "Add");
		field.setText("good night");
		click(screen, "Save");
		assertEquals("That text is already stored.", notice(screen));
		// 101 characters is one more than the limit of 100 named in the notice.
		field.setText("x".repeat(101));
		click(screen, "Save");
		assertEquals("Enter 1 to 100 characters.", notice(screen));
		field.setText("");
		// The notice about 101 characters was already taken by notice, so this is the earlier
		// latest intent, kept for comparison.
		Intent last = shadowOf(screen).peekNextStartedActivity();
		click(screen, "Save");
		// The same intent object is still the latest, so saving empty text started no activity at
		// all.
		assertSame(last, shadowOf(screen).peekNextStartedActivity());
		assertEquals(Arrays.asList("good night"), table("table_message"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		click(screen, "Delete");
		confirm(screen);
		assertEquals(Arrays.asList(), table("table_message"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void patternsAreDeletedAndDrawnOnesNamedAndStored() throws Exception {
		// initDB is called on a first screen to fill the pattern table; the second screen then
		// lists what it stored.
		open(ActivityConfigurationPattern.class).initDB();
		ActivityConfigurationPattern screen = open(ActivityConfigurationPattern.class);
		ListView list = screen.findViewById(R.id.list_configuration_pattern);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		click(screen, "Delete");
		confirm(screen);
		assertEquals(4, list.getAdapter().getCount());
		// The deleted row was the one at position 1.
		assertFalse(table("table_pattern").contains("Turn left|01237bf|3,5,3"));

		click(screen, "Add");
		Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
		ActivityConfigurationPatternAdd pad = open(ActivityConfigurationPatternAdd.class, add);
		click(pad, "Save"); // nothing drawn yet
		// With nothing drawn, Save asks no question.
		assertNull(shadowOf(pad).getNextStartedActivityForResult());

		// The path passes through points 0, 1, 2 and 6, which are stored below as "0126".
		PatternEmotionTest.drawPath(pad.findViewById(R.id.view_remote_pattern), 100, 64, new int[] { 0, 1, 2, 6 });
		click(pad, "Save");
		Intent ask = shadowOf(pad).getNextStartedActivityForResult().intent;
		org.robolectric.android.controller.ActivityController<DialogRemoteAlertPatternEdit> dialog =
				org.robolectric.Robolectric.buildActivity(DialogRemoteAlertPatternEdit.class, ask).setup();
		DialogRemoteAlertPatternEdit name = dialog.get();
		// The name field is taken by position, as child 2 of the dialog's main layout.
		EditText edit = (EditText) ((android.view.ViewGroup) name.findViewById(R.id.main)).getChildAt(2);
		// Each rejected name starts a message dialog and leaves the naming dialog open: empty, 18
		// characters, and "Zigzag".
		for (String bad : new String[] { "", "x".repeat(18), "Zigzag" }) {
			edit.setText(bad);
			name.findViewById(R.id.button1).performClick();
			assertFalse(name.isFinishing());
			assertEquals(DialogRemoteAlertMessage.class.getName(), startedName(name));
		}
		edit.setText("Hook");
		name.findViewById(R.id.button1).performClick();
		// Closed, the dialog leaves no database open.
		dialog.pause().stop().destroy();
		// Reflection reaches the dialog's private database adapter and that adapter's private
		// SQLiteDatabase.
		java.lang.reflect.Field adapter = DialogRemoteAlertPatternEdit.class.getDeclaredField("m_dbAdapter"),
				db = AdapterRemoteDB.class.getDeclaredField("m_db");
		adapter.setAccessible(true);
		db.setAccessible(true);
		assertFalse(((android.database.sqlite.SQLiteDatabase) db.get(adapter.get(name))).isOpen());
		// The naming dialog's result is handed to the drawing screen, which then starts the
		// pattern list.
		shadowOf(pad).receiveResult(ask, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals(ActivityConfigurationPattern.class.getName(), startedName(pad));
		assertTrue(table("table_pattern").contains("Hook|0126|2,5,1"));

		ListView shown = open(ActivityConfigurationPattern.class).findViewById(R.id.list_configuration_pattern);
		// The four left after the deletion, plus Hook.
		assertEquals(5, shown.getAdapter().getCount());
		// The remote pattern list reads the same table and shows the same five rows.
		ListView remote = open(ActivityRemotePatternList.class).findViewById(R.id.list_remote_pattern_list);
		assertEquals(5, remote.getAdapter().getCount());
	}

	/** The titles of content category 0, in the order EntityRemote hands them out. */
	private static List<String> titles() {
		// Reads the order from EntityRemote itself rather than from any screen, so the test checks
		// the order the rest of the app is handed.
		EntityRemote.ItemContents items = EntityRemote.getInstance().getContents(0);
		List<String> t = new ArrayList<>();
		for (int i = 0; i < items.getSize(); i++)
			t.add(items.getItem(i).getText());
		return t;
	}

	@Test
	public void radioButtonsSetTheOrderOfTheRobotsContents() throws Exception {
		// Connects with no screen, because only the adapter and EntityRemote are needed.
		connectRobot(null);
		AdapterRemoteNetwork.getInstance().send("cnt:get:0");
		// The reply is handled off the test thread, so the test waits until category 0 has been
		// filled.
		await(() -> EntityRemote.getInstance().findContents(0) != null, 3000);

		ActivityConfigurationContents screen = open(ActivityConfigurationContents.class);
		assertEquals(Arrays.asList("Counting game", "Morning song", "Bedtime story"), titles());
		screen.findViewById(R.id.rad_contents_2).performClick();
		assertEquals(Arrays.asList("Bedtime story", "Morning song", "Counting game"), titles());
		// Opened again, the screen shows the stored order and keeps it.
		ActivityConfigurationContents again = open(ActivityConfigurationContents.class);
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rad_contents_2)).isChecked());
		assertEquals(Arrays.asList("Bedtime story", "Morning song", "Counting game"), titles());
		// Clicking on the first screen still takes effect after the second one has been opened.
		screen.findViewById(R.id.rad_contents_1).performClick();
		assertEquals(Arrays.asList("Counting game", "Morning song", "Bedtime story"), titles());
	}
}
