package com.elviria.tetris4000;

import static com.elviria.tetris4000.GameDriver.app;
import static com.elviria.tetris4000.GameDriver.click;
import static com.elviria.tetris4000.GameDriver.fillRow;
import static com.elviria.tetris4000.GameDriver.game;
import static com.elviria.tetris4000.GameDriver.list;
import static com.elviria.tetris4000.GameDriver.nextPiece;
import static com.elviria.tetris4000.GameDriver.play;
import static com.elviria.tetris4000.GameDriver.press;
import static com.elviria.tetris4000.GameDriver.read;
import static com.elviria.tetris4000.GameDriver.shapes;
import static com.elviria.tetris4000.GameDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	private static final boolean[] DEFAULTS = {true, true, false, true, false, true, false, true};

	private static boolean[] switches(Options options) {
		return new boolean[] {options.ShouldFeedback(), options.ShouldFeedbackExplosions(), options.ShouldSound(),
				options.ShouldPreview(), options.ShouldHardMode(), options.ShouldTapToRotate(), options.ShouldHardDrop(),
				options.ShouldRandomColors()};
	}

	@Test
	public void eachRowShowsFlipsAndSavesItsSwitch() {
		Activity_Options screen = Robolectric.buildActivity(Activity_Options.class).setup().get();
		ListView rows = list(screen);
		assertEquals(DEFAULTS.length, rows.getChildCount());
		boolean[] flipped = new boolean[DEFAULTS.length];
		for (int row = 0; row < DEFAULTS.length; row++) {
			CheckBox box = rows.getChildAt(row).findViewById(R.id.CheckBox01);
			assertEquals("row " + row, DEFAULTS[row], box.isChecked());
			click(rows, row);
			assertEquals("row " + row, !DEFAULTS[row], box.isChecked());
			flipped[row] = !DEFAULTS[row];
		}
		assertArrayEquals(flipped, switches(app().GetOptions()));
		// the next start reads them back
		Options read = new Options(app());
		assertTrue(read.SettingsLoaded());
		assertArrayEquals(flipped, switches(read));
	}

	@Test
	public void olderFilesSetTheSwitchesTheyHoldAndBrokenOnesNone() throws Exception {
		// version 2 holds music and the first five switches; the rest keep their defaults
		assertArrayEquals(new boolean[] {false, false, false, false, false, true, false, true},
				load(new byte[] {0, 0, 0, 2, 1, 0, 0, 0, 0, 0}));
		assertArrayEquals(new boolean[] {true, true, true, true, false, true, false, true},
				load(new byte[] {0, 0, 0, 0, 0, 1, 1, 1}));
		assertArrayEquals("short body", DEFAULTS, load(new byte[] {0, 0, 0, 5, 0, 0, 0}));
		assertArrayEquals("unknown version", DEFAULTS, load(new byte[] {0, 0, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
		assertArrayEquals("short header", DEFAULTS, load(new byte[] {0, 0}));
	}

	private static boolean[] load(byte[] file) throws Exception {
		FileOutputStream out = app().openFileOutput("configuration", 0);
		out.write(file);
		out.close();
		return switches(new Options(app()));
	}

	@After
	public void stopGames() {
		GameDriver.stopGames();
	}

	@Test
	public void switchesTakeEffectInTheGame() throws Exception {
		Options options = app().GetOptions();
		options.SetFeedback(false);
		options.SetSound(true);
		options.SetPreview(false);
		options.SetHardMode(true);
		options.SetRandomColors(false);
		shapes(3, 5, 3);
		ActivityController<Activity_Gameplay> controller = game(0);
		Activity_Gameplay game = controller.get();
		fillRow(game, 0, 3, 4, 5);
		play(controller);
		TetrisEngine engine = game.GetTetris();
		assertEquals(true, read(engine, "HardMode"));
		final BlockContainer piece = nextPiece(engine, null);
		assertEquals(TetrisBlockColor.TextureNamePrefix + 3, piece.GetColor());
		assertEquals(false, read(piece, "ShowPreview"));

		press(game, KeyEvent.KEYCODE_DPAD_RIGHT);
		waitFor("a slide", () -> piece.GetDeltaX() == 4);
		press(game, KeyEvent.KEYCODE_DPAD_LEFT);
		waitFor("a slide", () -> piece.GetDeltaX() == 3);
		assertEquals("no haptics for moves", -1, shadowOf(game.GetRenderView()).lastHapticFeedbackPerformed());

		press(game, KeyEvent.KEYCODE_DPAD_CENTER);
		SoundPool sounds = (SoundPool) read(app(), "Sounds");
		waitFor("the destroy sound", () -> shadowOf(sounds).wasResourcePlayed(R.raw.block_destroy));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.block_hit));
		assertEquals("event vibration", HapticFeedbackConstants.LONG_PRESS,
				shadowOf(game.GetRenderView()).lastHapticFeedbackPerformed());

		options.SetSound(false);
		shadowOf(sounds).clearPlayed();
		BlockContainer next = nextPiece(engine, piece);
		press(game, KeyEvent.KEYCODE_DPAD_CENTER);
		nextPiece(engine, next);
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.block_hit));
	}
}
