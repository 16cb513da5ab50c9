package com.elviria.tetris4000;

import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app in tests the way a player and the GL host do. */
final class GameDriver {
	/** The games that play has started, for stopGames. */
	private static final ArrayList<ActivityController<Activity_Gameplay>> playing = new ArrayList<>();

	private GameDriver() {
	}

	static Tetris4000Application app() {
		return (Tetris4000Application) RuntimeEnvironment.getApplication();
	}

	/**
	 * The game's random draws answer values in order, then the last one for good: the engine
	 * draws the first shape, then each new piece its random colour and the next shape.
	 */
	static void shapes(final int... values) {
		Tetris4000Application.RandomGenerator = new SecureRandom() {
			private int draw = 0;

			@Override
			public synchronized int nextInt() {
				return values[Math.min(draw++, values.length - 1)];
			}
		};
	}

	static Object read(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static TetrisField field(TetrisEngine engine) {
		return (TetrisField) read(engine, "GameField");
	}

	static BlockContainer piece(TetrisEngine engine) {
		return (BlockContainer) read(engine, "CurrentBlock");
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(5);
		}
	}

	/** The game screen created as the start menu starts it; the game runs from play. */
	static ActivityController<Activity_Gameplay> game(int runParameter) {
		Intent intent = new Intent(app(), Activity_Gameplay.class).putExtra(Activity_Gameplay.RunParamater, runParameter);
		return Robolectric.buildActivity(Activity_Gameplay.class, intent).create();
	}

	/** Resumes the screen, which starts the simulation, and gives the renderer its surface. */
	static Activity_Gameplay play(ActivityController<Activity_Gameplay> controller) {
		playing.add(controller);
		controller.start().resume().visible();
		controller.get().GetRenderer().onSurfaceChanged(null, 480, 800);
		return controller.get();
	}

	static BlockContainer nextPiece(final TetrisEngine engine, final BlockContainer previous) throws InterruptedException {
		waitFor("a new piece", () -> piece(engine) != null && piece(engine) != previous);
		return piece(engine);
	}

	/** Fills row with blocks, leaving the given columns empty. */
	static void fillRow(Activity_Gameplay game, int row, int... gaps) {
		columns: for (int column = 0; column < TetrisEngine.TetrisFieldWidth; column++) {
			for (int gap : gaps) {
				if (gap == column) {
					continue columns;
				}
			}
			field(game.GetTetris()).SetBlock(row, column, new TetrisBlock("TETRISCOLOR0", game.GetWorld()));
		}
	}

	/** The field's rows, top first: '#' for a block. */
	static String rows(TetrisField field) {
		StringBuilder text = new StringBuilder();
		for (int row = TetrisEngine.TetrisFieldHeight - 1; row >= 0; row--) {
			for (int column = 0; column < TetrisEngine.TetrisFieldWidth; column++) {
				text.append(field.GetBlock(row, column) == null ? '.' : '#');
			}
			text.append('\n');
		}
		return text.toString();
	}

	static void press(Activity_Gameplay game, int keyCode) throws InterruptedException {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		// the engine takes one input each 26 ms
		Thread.sleep(40);
	}

	static MotionEvent motion(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** Lays out a screen's list so that its rows exist. */
	static ListView list(android.app.Activity activity) {
		ListView list = activity.findViewById(R.id.ListView01);
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		return list;
	}

	static void click(ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, row);
	}

	/** Stops every game that play started, and gives the app its own random draws back. */
	static void stopGames() {
		for (ActivityController<Activity_Gameplay> controller : playing) {
			controller.get().GetTetris().StopSimulating();
		}
		playing.clear();
		Tetris4000Application.RandomGenerator = new SecureRandom();
	}
}
