package com.elviria.tetris4000;

import java.util.ArrayList;

/**
 * Playing field of 20 rows by 10 columns. Row 0 is the bottom row, and an empty cell holds null.
 */
public class TetrisField {
	
	private TetrisEngine ParentEngine = null;
	private ArrayList<TetrisBlock> FallTable = new ArrayList<TetrisBlock>();
	private TetrisBlock[][] BlockField;

	public TetrisField(TetrisEngine ParentEngine) {
		this.ParentEngine = ParentEngine;
		
		BlockField = new TetrisBlock[TetrisEngine.TetrisFieldHeight][TetrisEngine.TetrisFieldWidth];
		
		for (int i = 0; i < TetrisEngine.TetrisFieldHeight; i++) {
			for (int j = 0; j < TetrisEngine.TetrisFieldWidth; j++) {
				BlockField[i][j] = null;
			}
		}
	}
	
	/**
	 * Walls and floor count as occupied. Any row at or above 20 counts as free, so a piece may
	 * hang over the top.
	 */
	public boolean IsBlockBusy(int Y, int X) {
		if ((X < 0) || (X >= TetrisEngine.TetrisFieldWidth) || (Y < 0))
			return true;
		if (Y >= TetrisEngine.TetrisFieldHeight)
			return false;
		return (BlockField[Y][X] != null);
	}

	/**
	 * DeltaY is in hundredths of a row: DeltaY / 100 is the row and DeltaY % 100 is the partial
	 * offset. Java truncates toward zero, so DeltaY 350 checks rows 3 and 4, and DeltaY -50 checks
	 * rows 0 and -1.
	 */
	public boolean CanSlideLeft(BlockContainer container) {
		// We'll check every tile of the BC. 
		// If we find 1 tile that can't be slide-ed left - no slide-ing for us!
		for (int i = 0; i < container.GetHeight(); i++) {
			for (int j = 0; j < container.GetWidth(); j++) {
				// Oh, we found one
				if (container.GetTetrisBlock(i, j) != null) { 
					// Is field near it is busy?
					if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i, container.GetDeltaX() + j - 1))
						return false;
					
					// We're checking 1 extra tile per vertical
					if (container.GetDeltaY() % TetrisEngine.CubeSide > 0) {
						if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i + 1, container.GetDeltaX() + j - 1))
							return false;
					} else {
						if (container.GetDeltaY() % TetrisEngine.CubeSide < 0) {
							if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i - 1, container.GetDeltaX() + j - 1))
								return false;
						}
					}
				}
			}
		}

		return true;
	}

	public boolean CanSlideRight(BlockContainer container) {
		// Same as CanSlideLeft, one column to the right
		for (int i = 0; i < container.GetHeight(); i++) {
			for (int j = 0; j < container.GetWidth(); j++) {
				if (container.GetTetrisBlock(i, j) != null) {
					if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i, container.GetDeltaX() + j + 1))
						return false;
					if (container.GetDeltaY() % TetrisEngine.CubeSide > 0) {
						if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i + 1, container.GetDeltaX() + j + 1))
							return false;
					} else {
						if (container.GetDeltaY() % TetrisEngine.CubeSide < 0) {
							if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i - 1, container.GetDeltaX() + j + 1))
								return false;
						}
					}
				}
			}
		}

		return true;		
	}

	/**
	 * LineNumber must be 0..19.
	 */
	public boolean IsLineFull(int LineNumber) {
		for (int j = 0; j < BlockField[LineNumber].length; j++)
			if (BlockField[LineNumber][j] == null)
				return false;
		return true;
	}

	public void InitiateDestruction(boolean[] LinesToDestroy) {
		// Search all field for blocks, marked to destruction
		for (int j = 0; j < TetrisEngine.TetrisFieldWidth; j++) {

			// We have blocks to be destroyed(will be contained in this array), and blocks that now will fall
			ArrayList<TetrisBlock> BlocksToDestroy = new ArrayList<TetrisBlock>();
			ArrayList<TetrisBlock> BlocksToMove = new ArrayList<TetrisBlock>();

			// Rows are scanned top down, so shifting the rows above a cleared one never moves
			// content into a row still to be checked in LinesToDestroy. LinesToDestroy needs at
			// least 20 entries.
			for (int i = TetrisEngine.TetrisFieldHeight - 1; i >= 0; i--) {

				if (!LinesToDestroy[i]) {
					continue;
				}
				if (BlockField[i][j] == null)
					continue;
				
				BlocksToDestroy.add(BlockField[i][j]);
				
				BlockField[i][j] = null;
				
				for (int t = i + 1; t < TetrisEngine.TetrisFieldHeight; t++) {
					if (BlockField[t][j] == null)
						continue;
					
					// Each cleared row under a block adds another 100 (one row), so two cleared
					// lines give 200. The block still joins FallTable only once.
					BlockField[t][j].AddToFall(TetrisEngine.CubeSide);
					
					// Blocks don't start fall instantly, but here I'll set the table...
					if (!FallTable.contains(BlockField[t][j])) {
						BlockField[t][j].SetFreeFallSpeed(TetrisEngine.DestroyFallSpeed);
						FallTable.add(BlockField[t][j]);
						BlocksToMove.add(BlockField[t][j]);
					}
					// This will move next freeing blocks 1 line lower
					// As our Y counter goes down, we had to do it manually
					BlockField[t - 1][j] = BlockField[t][j];
					BlockField[t][j] = null;
				}
			}
			
			// Each column starts its destruction a bit later than the previous one
			new DestructionThread(BlocksToDestroy, BlocksToMove, (j + 1) * 20, ParentEngine).Start();
		}
	}

	/**
	 * Only unlinks each block's object; the cells stay filled.
	 */
	public void Destroy() {
		for (int i = 0; i < TetrisEngine.TetrisFieldHeight; i++)
			for (int j = 0; j < TetrisEngine.TetrisFieldWidth; j++)
				if (BlockField[i][j] != null)
					BlockField[i][j].ClearLinkedObject();
	}

	/**
	 * Moves every falling block by up to its speed in Fall() steps. A block leaves FallTable as
	 * soon as Fall() refuses. Returns true if the table was non-empty on entry.
	 */
	public boolean InitiateFall() {
		boolean result = false;

		// Go through array 
		for (int i = 0; i < FallTable.size(); i++) {
			result = true;
			boolean ToRemove = false;
			
			// Fall according to block's speed
			for (int t = 0; t < FallTable.get(i).GetFreeFallSpeed(); t++) {
				// Can't fall anymore, that will do, remove from array
				if (!FallTable.get(i).Fall()) {
					ToRemove = true;
					break;
				}
			}
			if (ToRemove) {
				FallTable.remove(i);
				// Step back so the element that slid into index i is not skipped.
				i--;
			}
		}
		return result;
	}

	public void InsertBlockContainerContent(BlockContainer container) {
		for (int i = 0; i < container.GetWidth(); i++) {
			for (int j = 0; j < container.GetHeight(); j++) {
				if (container.GetTetrisBlock(i, j) != null) {
					BlockField[container.GetDeltaY() / TetrisEngine.CubeSide + i][container.GetDeltaX() + j] = 
							container.GetTetrisBlock(i, j);
				}
			}
		}
	}

	/**
	 * True when any tile has an occupied cell, floor included, directly beneath it.
	 */
	public boolean IsStanding(BlockContainer container) {
		for (int i = 0; i < container.GetWidth(); i++) {
			for (int j = 0; j < container.GetHeight(); j++) {
				if ((container.GetTetrisBlock(i, j) != null) &&
					(IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i - 1, container.GetDeltaX() + j))) {
					return true;
				}
			}
		}

		return false;		
	}

	public boolean CanPlace(BlockContainer container) {
		for (int i = 0; i < container.GetWidth(); i++) {
			for (int j = 0; j < container.GetHeight(); j++) {
				if ((container.GetTetrisBlock(i, j) != null) && 
					(IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i, container.GetDeltaX() + j))) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Rule rows are read bottom up. The rule's last row is matched with the container's own row,
	 * and its first row with the highest.
	 */
	public boolean CanRotate(BlockContainer container) {
		boolean[][] NeededArea = BlockContainer.RotationRules[container.GetShapeNumber()][container.GetRotationState()];
		
		// We'll check if our rotation rule hits busy cells
		for (int i = 0; i < NeededArea.length; i++) {
			for (int j = 0; j < NeededArea[i].length; j++) {
				if (!NeededArea[NeededArea.length - i - 1][j])
					continue;
				if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i, container.GetDeltaX() + j))
					return false;
				if (container.GetDeltaY() % TetrisEngine.CubeSide > 0) {
					if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i + 1, container.GetDeltaX() + j))
						return false;
					continue;
				} else {
					if (container.GetDeltaY() % TetrisEngine.CubeSide < 0) {
						if (IsBlockBusy(container.GetDeltaY() / TetrisEngine.CubeSide + i - 1, container.GetDeltaX() + j))
							return false;
						continue;
					}
				}
			}
		}

		return true;
	}

	/**
	 * No bounds check: Y must be 0..19 and X 0..9.
	 */
	public TetrisBlock GetBlock(int Y, int X) {
		return BlockField[Y][X];
	}

	public void SetBlock(int Y, int X, TetrisBlock BlockInserted) {
		BlockField[Y][X] = BlockInserted;
	}
}
