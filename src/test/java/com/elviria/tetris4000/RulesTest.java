package com.elviria.tetris4000;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The field's collisions, the pieces' rotations and the byte conversions that the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final World world = new World();

	@Before
	public void registerBlockTextures() {
		Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		for (int color = 0; color < TetrisBlockColor.TextureFiles.length; color++) {
			TextureManager.getInstance().addTexture(TetrisBlockColor.TextureNamePrefix + color, new Texture(image));
		}
	}

	@Test
	public void fieldWallsFloorAndNeighboursStopAPiece() {
		TetrisField field = new TetrisField(null);
		assertTrue(field.IsBlockBusy(0, -1));
		assertTrue(field.IsBlockBusy(0, 10));
		assertTrue(field.IsBlockBusy(-1, 5));
		assertFalse("above the top is free", field.IsBlockBusy(20, 5));

		BlockContainer square = new BlockContainer(world, 4, false); // columns 4 and 5, rows 17 and 18
		assertTrue(field.CanPlace(square));
		assertFalse(field.IsStanding(square));
		field.SetBlock(18, 3, new TetrisBlock("TETRISCOLOR0", world));
		assertFalse(field.CanSlideLeft(square));
		assertTrue(field.CanSlideRight(square));
		field.SetBlock(16, 4, new TetrisBlock("TETRISCOLOR0", world));
		assertTrue(field.IsStanding(square));
		field.SetBlock(17, 5, new TetrisBlock("TETRISCOLOR0", world));
		assertFalse(field.CanPlace(square));

		// between two rows a piece also touches the row below its own
		BlockContainer bar = new BlockContainer(world, 0, false); // column 4, rows 15 to 18
		field = new TetrisField(null);
		field.SetBlock(14, 5, new TetrisBlock("TETRISCOLOR0", world));
		assertTrue(field.CanSlideRight(bar));
		bar.MoveY(-50);
		assertFalse(field.CanSlideRight(bar));
	}

	@Test
	public void rotationNeedsFreeRoomAndEveryShapeTurnsBackToItsStart() throws Exception {
		TetrisField field = new TetrisField(null);
		BlockContainer bar = new BlockContainer(world, 0, false);
		assertTrue(field.CanRotate(bar));
		field.SetBlock(17, 3, new TetrisBlock("TETRISCOLOR0", world));
		assertFalse(field.CanRotate(bar));
		bar.JustMoveX(5); // column 9: the flat bar would stick out of the wall
		assertFalse(new TetrisField(null).CanRotate(bar));

		for (int shape = 0; shape < BlockContainer.TetrisShapes.length; shape++) {
			BlockContainer piece = new BlockContainer(world, shape, false);
			String start = cells(piece);
			for (int turn = 1; turn <= 4; turn++) {
				boolean[][] room = BlockContainer.RotationRules[shape][piece.GetRotationState()];
				piece.Rotate();
				while (piece.IsBusy()) {
					Thread.sleep(5);
				}
				for (int row = 0; row < piece.GetHeight(); row++) {
					for (int column = 0; column < piece.GetWidth(); column++) {
						assertTrue("shape " + shape + " turns within its rule",
								piece.GetTetrisBlock(row, column) == null || room[room.length - row - 1][column]);
					}
				}
				if (turn == 4) {
					assertEquals("shape " + shape, start, cells(piece));
				}
			}
		}
	}

	private static String cells(BlockContainer piece) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < piece.GetHeight(); row++) {
			for (int column = 0; column < piece.GetWidth(); column++) {
				text.append(piece.GetTetrisBlock(row, column) == null ? '.' : '#');
			}
		}
		return text.toString();
	}

	@Test
	public void convertorWritesAndReadsMostSignificantByteFirst() {
		assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, Convertor.GetBytes(0x12345678));
		assertEquals(-2, Convertor.GetIntFromBytes(Convertor.GetBytes(-2)));
		assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, Convertor.GetBytes(0x12345678, true));
		assertArrayEquals(new byte[] {0x34, 0x12}, Convertor.GetBytes((short) 0x1234, true));
		assertEquals(-1, Convertor.GetIntFromBytes(new byte[] {(byte) 0xff}));
		assertEquals(0xffff, Convertor.GetIntFromBytes(new byte[] {(byte) 0xff, (byte) 0xff}));
		assertEquals(0, Convertor.GetShortFromBytes(new byte[3]));
		assertEquals(0x12, Convertor.GetByte(0x1234, 1));
		assertEquals(0, Convertor.GetByte(0x1234, 4));
		assertArrayEquals(new byte[] {1, 2, 3}, Convertor.JoinBytes(new byte[] {1}, new byte[] {2, 3}));
	}
}
