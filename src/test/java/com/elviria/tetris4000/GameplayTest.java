package com.elviria.tetris4000;

import static com.elviria.tetris4000.GameDriver.app;
import static com.elviria.tetris4000.GameDriver.click;
import static com.elviria.tetris4000.GameDriver.field;
import static com.elviria.tetris4000.GameDriver.fillRow;
import static com.elviria.tetris4000.GameDriver.game;
import static com.elviria.tetris4000.GameDriver.list;
import static com.elviria.tetris4000.GameDriver.motion;
import static com.elviria.tetris4000.GameDriver.nextPiece;
import static com.elviria.tetris4000.GameDriver.piece;
import static com.elviria.tetris4000.GameDriver.play;
import static com.elviria.tetris4000.GameDriver.press;
import static com.elviria.tetris4000.GameDriver.read;
import static com.elviria.tetris4000.GameDriver.rows;
import static com.elviria.tetris4000.GameDriver.shapes;
import static com.elviria.tetris4000.GameDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {
	@After
	public void stopGames() {
		GameDriver.stopGames();
	}

	@Test
	public void newGameSpawnsTheNamedShapeWhichFallsAndLocks() throws Exception {
		shapes(2, 6, 2);
		Activity_StartMenu menu = Robolectric.buildActivity(Activity_StartMenu.class).setup().get();
		click(list(menu), 0);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(0, started.getIntExtra(Activity_Gameplay.RunParamater, -1));
		ActivityController<Activity_Gameplay> controller = Robolectric.buildActivity(Activity_Gameplay.class, started).create();
		Activity_Gameplay game = controller.get();
		TetrisEngine engine = game.GetTetris();
		assertEquals(2, engine.GetNextShape());
		play(controller);

		final BlockContainer first = nextPiece(engine, null);
		assertEquals(2, first.GetShapeNumber());
		assertEquals("a random colour", TetrisBlockColor.TextureNamePrefix + 6, first.GetColor());
		assertEquals(true, read(first, "ShowPreview"));
		waitFor("the piece to fall", () -> first.GetDeltaY() < 1595);
		assertTrue("one unit a pass", first.GetDeltaY() > 1500);

		press(game, KeyEvent.KEYCODE_DPAD_CENTER);
		BlockContainer second = nextPiece(engine, first);
		assertEquals(2, second.GetShapeNumber());
		assertTrue(rows(field(engine)).endsWith("...#......\n...###....\n"));
	}

	@Test
	public void touchSlidesPushesRotatesAndTaps() throws Exception {
		shapes(1);
		ActivityController<Activity_Gameplay> controller = game(0);
		Activity_Gameplay game = play(controller);
		TetrisEngine engine = game.GetTetris();
		final BlockContainer piece = nextPiece(engine, null);

		swipe(game, 240, 400, 320, 400);
		waitFor("a slide right", () -> piece.GetDeltaX() == 4);
		assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(game.GetRenderView()).lastHapticFeedbackPerformed());
		swipe(game, 240, 400, 160, 400);
		waitFor("a slide left", () -> piece.GetDeltaX() == 3 && !piece.IsSliding());

		game.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, 240, 300));
		game.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, 240, 360));
		assertEquals(true, read(engine, "Pushed"));
		game.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, 240, 360));
		assertEquals(false, read(engine, "Pushed"));

		swipe(game, 240, 400, 240, 340);
		waitFor("a rotation by swipe", () -> piece.GetRotationState() == 1);
		swipe(game, 240, 400, 240, 400);
		waitFor("a rotation by tap", () -> piece.GetRotationState() == 2);

		// without tap to rotate, with hard drop: a tap above the preview does nothing, below it drops
		app().GetOptions().SetTapToRotate(false);
		app().GetOptions().SetHardDrop(true);
		swipe(game, 240, 100, 240, 100);
		Thread.sleep(150);
		assertEquals(2, piece.GetRotationState());
		assertTrue(piece == piece(engine));
		swipe(game, 240, 790, 240, 790);
		nextPiece(engine, piece);
	}

	@Test
	public void keysAndTrackballSteerThePiece() throws Exception {
		shapes(1);
		ActivityController<Activity_Gameplay> controller = game(0);
		Activity_Gameplay game = play(controller);
		TetrisEngine engine = game.GetTetris();
		final BlockContainer piece = nextPiece(engine, null);

		press(game, KeyEvent.KEYCODE_DPAD_RIGHT);
		waitFor("a key slide right", () -> piece.GetDeltaX() == 4);
		press(game, KeyEvent.KEYCODE_DPAD_LEFT);
		waitFor("a key slide left", () -> piece.GetDeltaX() == 3 && !piece.IsSliding());
		press(game, KeyEvent.KEYCODE_DPAD_UP);
		waitFor("a key rotation", () -> piece.GetRotationState() == 1);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(true, read(engine, "Pushed"));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(false, read(engine, "Pushed"));

		trackball(game, 2, 0);
		waitFor("a trackball slide right", () -> piece.GetDeltaX() == 4);
		trackball(game, -2, 0);
		waitFor("a trackball slide left", () -> piece.GetDeltaX() == 3 && !piece.IsSliding());
		trackball(game, 0, -2);
		waitFor("a trackball rotation", () -> piece.GetRotationState() == 2);
		int height = piece.GetDeltaY();
		trackball(game, 0, 1);
		assertTrue("a trackball push falls fast", height - piece.GetDeltaY() > 40);

		press(game, KeyEvent.KEYCODE_DPAD_CENTER);
		nextPiece(engine, piece);
	}

	@Test
	public void rendererBuildsTheSceneAndDrawsEachFrame() throws Exception {
		ActivityController<Activity_Gameplay> controller = game(0);
		Activity_Gameplay game = play(controller);
		TetrisRenderer renderer = game.GetRenderer();
		assertEquals(480, renderer.GetFrameBuffer().getWidth());
		assertEquals(800, renderer.GetFrameBuffer().getHeight());
		for (int color = 0; color < TetrisBlockColor.TextureFiles.length; color++) {
			assertTrue(TextureManager.getInstance().containsTexture(TetrisBlockColor.TextureNamePrefix + color));
		}
		assertEquals(7, ((Object[]) read(renderer, "ShapeIcons")).length);

		World world = game.GetWorld();
		new TetrisBlock("TETRISCOLOR0", world).ClearLinkedObject();
		int objects = Collections.list(world.getObjects()).size();
		for (int frame = 1; frame <= 3; frame++) {
			renderer.onDrawFrame(null);
			// a frame counts only once it has drawn everything without an exception
			assertEquals(frame, read(renderer, "fps_temp"));
		}
		assertEquals(objects - 1, Collections.list(world.getObjects()).size());

		renderer.OnStop();
		assertNull(renderer.GetFrameBuffer());
	}

	@Test
	public void leavingSavesAndResumeRestoresTheGame() throws Exception {
		shapes(3);
		app().GetOptions().SetHardMode(true);
		ActivityController<Activity_Gameplay> controller = game(0);
		Activity_Gameplay game = controller.get();
		fillRow(game, 0, 3, 4, 5);
		play(controller);
		TetrisEngine engine = game.GetTetris();
		BlockContainer first = nextPiece(engine, null);
		press(game, KeyEvent.KEYCODE_DPAD_CENTER);
		final BlockContainer second = nextPiece(engine, first);
		press(game, KeyEvent.KEYCODE_DPAD_RIGHT);
		waitFor("a slide", () -> second.GetDeltaX() == 4);
		assertEquals(10, engine.GetScore());

		controller.pause().stop().destroy();
		String field = rows(field(engine));
		Activity_StartMenu menu = Robolectric.buildActivity(Activity_StartMenu.class).setup().get();
		click(list(menu), 0);
		app().GetOptions().SetHardMode(false);
		ActivityController<Activity_Gameplay> resumed = Robolectric.buildActivity(Activity_Gameplay.class,
				shadowOf(app()).getNextStartedActivity()).create();
		TetrisEngine loaded = resumed.get().GetTetris();
		assertEquals(field, rows(field(loaded)));
		BlockContainer piece = piece(loaded);
		assertEquals(3, piece.GetShapeNumber());
		assertEquals(4, piece.GetDeltaX());
		// a pass that was under way when the game stopped may still move the piece by one unit
		assertTrue(Math.abs(second.GetDeltaY() - piece.GetDeltaY()) <= 1);
		assertEquals(second.GetColor(), piece.GetColor());
		assertEquals(10, loaded.GetScore());
		assertEquals(1, loaded.GetLinesCleared());
		assertEquals(1, loaded.GetLevel());
		assertEquals(true, read(loaded, "HardMode"));
	}

	@Test
	public void gameOverEndsTheGameAndShowsItsResult() throws Exception {
		shapes(0);
		Robolectric.buildActivity(Activity_StartMenu.class).setup();
		ActivityController<Activity_Gameplay> controller = game(0);
		Activity_Gameplay game = controller.get();
		fillRow(game, 0, 4);
		play(controller);
		TetrisEngine engine = game.GetTetris();
		for (int drops = 0; drops < 50 && !engine.IsGameOver(); drops++) {
			press(game, KeyEvent.KEYCODE_DPAD_CENTER);
		}
		waitFor("the game screen to finish", game::isFinishing);
		waitFor("the game-over screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals(Activity_Gameover.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		waitFor("the save to go", () -> !app().IsTheGameOn());
		controller.pause();
		assertFalse("a finished game is not saved", app().IsTheGameOn());

		Activity_Gameover over = Robolectric.buildActivity(Activity_Gameover.class).setup().get();
		assertEquals("Score: 10", ((TextView) over.findViewById(R.id.TextViewScore)).getText().toString());
		assertEquals("Lines: 1", ((TextView) over.findViewById(R.id.TextViewLines)).getText().toString());
		assertEquals("Level: 1", ((TextView) over.findViewById(R.id.TextViewLevel)).getText().toString());
	}

	@Test
	public void adFocusGoesBackToTheGameView() {
		ActivityController<Activity_Gameplay> controller = game(0);
		Activity_Gameplay game = play(controller);
		assertTrue(game.findViewById(R.id.ad).requestFocus());
		assertTrue(game.GetRenderView().isFocused());
	}

	private static void swipe(Activity_Gameplay game, float fromX, float fromY, float toX, float toY) {
		game.dispatchTouchEvent(motion(MotionEvent.ACTION_DOWN, fromX, fromY));
		if (fromX != toX || fromY != toY) {
			game.dispatchTouchEvent(motion(MotionEvent.ACTION_MOVE, toX, toY));
		}
		game.dispatchTouchEvent(motion(MotionEvent.ACTION_UP, toX, toY));
	}

	private static void trackball(Activity_Gameplay game, float x, float y) throws InterruptedException {
		game.dispatchTrackballEvent(motion(MotionEvent.ACTION_MOVE, x, y));
		Thread.sleep(40);
	}
}
