/*
 * Robolectric tests of the start menu, run on the JVM. The first test finds the activity that the
 * manifest registers for the launcher intent, builds it and checks that its three rows carry the
 * new game, highscores and options titles in that order. The second test clicks every row and
 * names the screen that each one starts. It then writes a file named tetris.save and expects a
 * resume row on top that starts gameplay with run parameter 1, while new game starts it with 0.
 */
package com.elviria.tetris4000;

import static com.elviria.tetris4000.GameDriver.app;
import static com.elviria.tetris4000.GameDriver.click;
import static com.elviria.tetris4000.GameDriver.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsThroughTheManifest() throws Exception {
		Tetris4000Application app = app();
		assertNotNull(app.GetOptions());
		assertNotNull(Tetris4000Application.BoxSample);
		assertNotNull(Tetris4000Application.BorderSample);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first activity resolved for the launcher intent, so the test fails with an
		// index error if the manifest declares none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		// asSubclass fails unless the launcher activity is an Activity_StartMenu.
		Activity_StartMenu menu = (Activity_StartMenu) Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity_StartMenu.class)).setup().get();
		ListView rows = list(menu);
		int[] titles = {R.string.startmenu_startnewgame, R.string.startmenu_highscores, R.string.startmenu_options};
		// getChildCount counts only the row views laid out, which setup() has produced.
		assertEquals(titles.length, rows.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			CharSequence title = ((TextView) rows.getChildAt(i).findViewById(R.id.TextView01)).getText();
			assertEquals(app.getString(titles[i]), title.toString());
			System.out.println("menu row " + i + ": " + title);
		}
	}

	@Test
	public void eachRowOpensItsScreenAndASavedGameAddsResume() throws Exception {
		Activity_StartMenu menu = Robolectric.buildActivity(Activity_StartMenu.class).setup().get();
		assertRowsOpen(menu, "Activity_Gameplay 0", "Activity_Highscores", "Activity_Options");

		// Only the file's existence matters here, so it is left empty. NotifyListChanged must
		// follow, or the menu keeps its old rows.
		app().openFileOutput("tetris.save", 0).close();
		menu.NotifyListChanged();
		assertEquals(app().getString(R.string.startmenu_resumegame),
				((TextView) list(menu).getChildAt(0).findViewById(R.id.TextView01)).getText().toString());
		assertRowsOpen(menu, "Activity_Gameplay 1", "Activity_Gameplay 0", "Activity_Highscores", "Activity_Options");
	}

	private static void assertRowsOpen(Activity_StartMenu menu, String... screens) {
		ListView rows = list(menu);
		assertEquals(screens.length, rows.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			click(rows, i);
			// Each call takes one started intent off the queue, so each assert sees only the
			// intent from the click just made.
			Intent started = shadowOf(app()).getNextStartedActivity();
			// For a class in the app's package the short name starts with a dot, as in
			// ".Activity_Options", which substring(1) drops.
			String screen = started.getComponent().getShortClassName().substring(1);
			if (started.hasExtra(Activity_Gameplay.RunParamater)) {
				screen += " " + started.getIntExtra(Activity_Gameplay.RunParamater, -1);
			}
			assertEquals(screens[i], screen);
		}
	}
}
