package com.elviria.tetris4000;

import static com.elviria.tetris4000.GameDriver.app;
import static com.elviria.tetris4000.GameDriver.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
	@Test
	public void addNeedsTwoCharactersAndAppendsEachGamesRecord() throws Exception {
		Robolectric.buildActivity(Activity_StartMenu.class).setup();
		for (int game = 0; game < 2; game++) {
			app().OnGameOver(100 + game, 4, 1);
			shadowOf(app()).getNextStartedActivity();
			Activity_Gameover over = Robolectric.buildActivity(Activity_Gameover.class).setup().get();
			Button add = over.findViewById(R.id.ButtonAdd);
			EditText name = over.findViewById(R.id.EditTextUsername);
			assertFalse(add.isEnabled());
			name.setText("A");
			assertFalse(add.isEnabled());
			name.setText("Al" + game);
			assertTrue(add.isEnabled());
			add.performClick();
			assertEquals(Activity_Highscores.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent()
					.getClassName());
			assertTrue(over.isFinishing());
		}
		FileInputStream table = app().openFileInput(Tetris4000Application.ScoresTableFilename);
		for (int game = 0; game < 2; game++) {
			Userscore record = new Userscore(table);
			assertEquals("Al" + game, record.GetName());
			assertEquals(100 + game, record.GetScore());
		}
		assertEquals(0, table.available());
		table.close();
	}

	@Test
	public void tableListsBestFirstWithDatesAndClearEmptiesIt() throws Exception {
		Activity_Highscores empty = Robolectric.buildActivity(Activity_Highscores.class).setup().get();
		assertNull(empty.findViewById(R.id.ListView01));
		assertNull(shadowOf(empty).getOptionsMenu());

		FileOutputStream table = app().openFileOutput(Tetris4000Application.ScoresTableFilename, 0);
		table.write(new Userscore("Cy", 50).GetBytes());
		table.write(new Userscore("Bo", 200).GetBytes());
		table.write(new Userscore("Al", 120).GetBytes());
		table.close();
		Activity_Highscores screen = Robolectric.buildActivity(Activity_Highscores.class).setup().get();
		ListView rows = list(screen);
		Calendar today = Calendar.getInstance();
		String date = " (" + today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + "."
				+ today.get(Calendar.YEAR) + ")";
		String[] expected = {"1. Bo: 200", "2. Al: 120", "3. Cy: 50"};
		assertEquals(expected.length, rows.getChildCount());
		for (int row = 0; row < expected.length; row++) {
			assertEquals(expected[row] + date, ((TextView) rows.getChildAt(row).findViewById(R.id.TextViewTablePlaceNumber))
					.getText() + " " + ((TextView) rows.getChildAt(row).findViewById(R.id.TextViewTableScore)).getText());
		}

		assertTrue(shadowOf(screen).clickMenuItem(R.id.clear_scores_button));
		assertFalse(app().getFileStreamPath(Tetris4000Application.ScoresTableFilename).exists());
		assertNull(screen.findViewById(R.id.ListView01));
	}
}
