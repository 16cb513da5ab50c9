/*
 * Keeps one falling piece as a grid of block objects in the jPCT world, built from a shape table,
 * and tracks its logical position apart from where its blocks are drawn: DeltaX in columns, DeltaY
 * in world units. MoveX changes DeltaX at once and leaves the visible slide to a short-lived
 * thread driven by ProcessSliding. Rotate swaps BlockField to the rotated layout at once, then
 * animates the old layout on another thread through PhysicalyStepRotate, holding Busy until
 * RotationState advances. An optional transparent preview copy is dropped onto the TetrisField
 * after each move or rotation, and GetBusiness exports the piece's occupied cells in field
 * coordinates.
 */
package com.elviria.tetris4000;

import com.threed.jpct.World;

public class BlockContainer {
	/**
	 * Seven layouts written top row first; the constructors store them upside down, so BlockField
	 * row 0 is the shape's last row. A layout's size fixes the piece's Height and Width, and its
	 * index is the ShapeNumber used by every other table here.
	 */
	public static final boolean[][][] TetrisShapes = {
		{
			{false, false,  true, false},
			{false, false,  true, false},
			{false, false,  true, false},
			{false, false,  true, false}
		},
		{ 
			{false, false, false},
	     	{false,  true, false},
    	 	{ true,  true,  true},	
		},	
		{
			{ true, false, false},
			{ true,  true,  true},	
			{false, false, false},
		},		
		{
			{false, false,  true},
			{ true,  true,  true},
			{false, false, false},
	    },		
		{
			{true,  true},
			{true,  true},
		},
		{
			{false, false,  false},
			{false,  true,  true},
		    { true,  true, false},
		},
		{
			{ true,  true, false},	
			{false,  true,  true},
			{false, false, false},
	    }
	};	
	
	/**
	 * Cell {row, column} in BlockField that each shape turns around; Rotate spins that block in
	 * place and moves every other block along an arc around it.
	 */
	private static final int[][] ShapeRotationCenters = {
		 {2, 2},
		 {1, 1},
		 {1, 1},
		 {1, 1},	
		 {0, 0},
		 {1, 1},
		 {1, 1}	
	};
	public static final boolean[][][][] RotationRules = {
		{
	        {
	        	{false, false,  true,  true},
	        	{ true,  true,  true,  true},
	        	{ true,  true,  true, false},
	        	{ true,  true,  true, false}
	        },
	        {
	        	{false, false,  true,  true},
	        	{ true,  true,  true,  true},
	        	{ true,  true,  true, false},
	        	{ true,  true,  true, false}
	        }
	    },
	    { 
	        {
	        	{ true, false, false},
	           	{ true,  true, false},
	           	{ true,  true,  true},
	    	},
	        {
	        	{ true,  true,  true},
	           	{ true,  true, false},
	           	{ true, false, false},
	    	},	
	        {
	        	{ true,  true,  true},
	           	{false,  true,  true},
	           	{false, false,  true},
	    	},		
	        {
	        	{false, false,  true},
	           	{false,  true,  true},
	           	{ true,  true,  true},
	    	},	
	    },		
	    {
	        {
	        	{ true,  true,  true},
	           	{ true,  true,  true},
	           	{false,  true,  true},
	    	},
	        {
	        	{false,  true,  true},
	           	{ true,  true,  true},
	           	{ true,  true,  true},
	    	},
	        {
	        	{ true,  true, false},
	           	{ true,  true,  true},
	           	{ true,  true,  true},
	    	},
	        {
	        	{ true,  true,  true},
	           	{ true,  true,  true},
	           	{ true,  true, false},
	    	},
	    },		
	    {
	        {
	        	{ true,  true,  true},
	           	{ true,  true,  true},
	           	{false,  true,  true},
	    	},
	        {
	        	{false,  true,  true},
	           	{ true,  true,  true},
	           	{ true,  true,  true},
	    	},
	        {
	        	{ true,  true, false},
	           	{ true,  true,  true},
	           	{ true,  true,  true},
	    	},
	        {
	        	{ true,  true,  true},
	           	{ true,  true,  true},
	           	{ true,  true, false},
	    	},
	    },		
	    {
	        {
	        	{ true,  true},
	        	{ true,  true},
	        },
	    },
	    {
	        {
	        	{ true, false, false},
	          	{ true,  true,  true},
	          	{ true,  true,  true},
		    },
	        {
	        	{ true, false, false},
	          	{ true,  true,  true},
	          	{ true,  true,  true},
		    },
	    },		
	    {
	        {
	        	{ true,  true,  true},
	           	{false,  true,  true},
	           	{false,  true,  true},
	    	},
	        {
	        	{ true,  true,  true},
	           	{false,  true,  true},
	           	{false,  true,  true},
		    },
	    }	    
	};
	/**
	 * Per shape and rotation state, the sign applied to RotationStepAngle while animating. Shapes
	 * 0, 5 and 6 alternate 1 and -1, so they turn one way and then back; shape 4's empty row fails
	 * the length test in Rotate, so it never turns.
	 */
	private static final int[][] RotationDirections = {
		 {1, -1},
		 {1, 1, 1, 1},
		 {1, 1, 1, 1},
		 {1, 1, 1, 1},	
		 {},
		 {1, -1},
		 {1, -1}	
	};	
	// New cell {row, column} of each block, per shape, rotation state and source cell
	private static final int[][][][][] RotationInstructions = {
		{
			{
				{{-1, -1},{-1, -1}, {2, 3}, {-1, -1}},
				{{-1, -1}, {-1, -1}, {2, 2}, {-1, -1}},
				{{-1, -1},{-1, -1}, { 2, 1}, {-1, -1}},
				{{-1, -1}, {-1, -1}, {2, 0}, {-1, -1}}
			},
			{
				{{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}},
				{{0, 2}, {1, 2}, {2, 2}, {3, 2}},
				{{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}},
				{{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}}
			}
		},
		{
			{
				{{-1, -1}, {-1, -1}, {-1, -1}},
				{{-1, -1}, {1, 1}, {-1, -1}},
				{{2, 0}, {1, 0}, {0, 0}}
			},
			{
				{{2, 2}, {-1, -1}, {-1, -1}},
				{{2, 1}, {1, 1}, {-1, -1}},
				{{2, 0}, {-1, -1}, {-1, -1}}
			},
			{
				{{2, 2}, {1, 2}, {0, 2}},
				{{-1, -1}, {1, 1}, {-1, -1}},
				{{-1, -1}, {-1, -1}, {-1, -1}}
			},
			{
				{{-1, -1}, {-1, -1}, {0, 2}},
				{{-1, -1}, {1, 1}, {0, 1}},
				{{-1, -1}, {-1, -1}, {0, 0}}
			}
		},
		{
			{
				{{2, 2}, {-1, -1}, {-1, -1}},
				{{2, 1}, {1, 1}, {0, 1}},
				{{-1, -1}, {-1, -1}, {-1, -1}}
			},
			{
				{{-1, -1}, {1, 2}, {0, 2}},
				{{-1, -1}, {1, 1}, {-1, -1}},
				{{-1, -1}, {1, 0}, {-1, -1}}
			},
			{
				{{-1, -1}, {-1, -1}, {-1, -1}},
				{{2, 1}, {1, 1}, {0, 1}},
				{{-1, -1}, {-1, -1}, {0, 0}}
			},
			{
				{{-1, -1}, {1, 2}, {-1, -1}},
				{{-1, -1}, {1, 1}, {-1, -1}},
				{{2, 0}, {1, 0}, {-1, -1}}
			}
		},
		{
			{
				{{-1, -1}, {-1, -1}, {0, 2}},
				{{2, 1}, {1, 1}, {0, 1}},
				{{-1, -1}, {-1, -1}, {-1, -1}}
			},
			{
				{{-1, -1}, {1, 2}, {-1, -1}},
				{{-1, -1}, {1, 1}, {-1, -1}},
				{{-1, -1}, {1, 0}, {0, 0}}
			},
			{
				{{-1, -1}, {-1, -1}, {-1, -1}},
				{{2, 1}, {1, 1}, {0, 1}},
				{{2, 0}, {-1, -1}, {-1, -1}}
			},
			{
				{{2, 2}, {1, 2}, {-1, -1}},
				{{-1, -1}, {1, 1}, {-1, -1}},
				{{-1, -1}, {1, 0}, {-1, -1}}
			}
		},
		{},
		{
			{
				{{-1, -1}, {-1, -1}, {-1, -1}},
				{{-1, -1}, {1, 1}, {0, 1}},
				{{2, 0}, {1, 0}, {-1, -1}}
			},
			{
				{{0, 0}, {-1, -1}, {-1, -1}},	
				{{0, 1}, {1, 1}, {-1, -1}},
				{{-1, -1}, {1, 2}, {-1, -1}}
			}
		},
		{
			{
				{{2, 2}, {1, 2}, {-1, -1}},
				{{-1, -1}, {1, 1}, {0, 1}},
				{{-1, -1}, {-1, -1}, {-1, -1}}
			},
			{
				{{-1, -1}, {-1, -1}, {2, 0}},
				{{-1, -1}, {1, 1}, {2, 1}},
				{{-1, -1}, {1, 2}, {-1, -1}}
			}
		}
	};
	/**
	 * Layout before the current rotation, holding the same block objects as BlockField but at
	 * their old indices, which PhysicalyStepRotate needs to compute each radius.
	 */
	private TetrisBlock[][] RotationBlockField;
	private TetrisBlock[][] Preview = null;
	/**
	 * Drop of the preview in whole cells; MovePreview undoes the old value before computing the
	 * new one, so it must match the ghosts' drawn height.
	 */
	private int PreviewDeltaY = 0;
	private boolean ShowPreview = false;
	private TetrisField CurrentField = null;
	/**
	 * Field column of BlockField column 0, in cells.
	 */
	private int DeltaX = 0;
	/**
	 * Vertical offset in world units, not cells; it lies on a row boundary only when it is a
	 * multiple of CubeSide.
	 */
	private int DeltaY = 0;
	private int Height, Width;
	private int ShapeNumber = 0;
	private int RotationState = 0;
	private TetrisBlock[][] BlockField;
	private float CurrentAngle = 0;
	private String Color = null;
	/**
	 * Set by Rotate until the animation thread ends; MoveX and Rotate do nothing meanwhile.
	 */
	private boolean Busy = false;
	private World RenderingWorld = null;
	/**
	 * Animation steps still to run; nonzero means a rotation is in progress.
	 */
	private int LeftToRotate = 0;
	/**
	 * Horizontal distance in world units the blocks still have to slide; its sign gives the
	 * direction.
	 */
	private int StateSliding = 0;
	
	// Constructor 
	public BlockContainer(final World world, final int NewShapeNumber, final String color, final boolean forloading) {
		ShapeNumber = NewShapeNumber;
		RenderingWorld = world;
		Color = color;
		// With forloading no blocks are created and both offsets stay 0, so BlockField starts all
		// null; SetTetrisBlock is the shown way to fill it.
		if (forloading)	{
			final boolean[][] Shape = TetrisShapes[ShapeNumber];
			Height = Shape.length;
			Width = Shape[0].length;
			DeltaX = 0;
			DeltaY = 0;
			BlockField = new TetrisBlock[Height][Width];
		} else {
			final boolean[][] Shape = TetrisShapes[ShapeNumber];
			Height = Shape.length;
			Width = Shape[0].length;
			// Puts the piece near column 5: width 4 gives 5 - 2 - 1 = 2, width 3 gives 3, width 2
			// gives 3.
			DeltaX = 5 - (Width / 2) - 1;
			// The piece's top row sits one row below the field's top row.
			DeltaY = (TetrisEngine.TetrisFieldHeight - Height - 1) * TetrisEngine.CubeSide;
			BlockField = new TetrisBlock[Height][Width];
			for (int i = 0; i < Height; i++) {
				for (int j = 0; j < Width; j++) {
					// Reading the shape from its last row stores it bottom up, matching the
					// field's row order.
					if (Shape[Height - i - 1][j]) {
						BlockField[i][j] = new TetrisBlock(color, world);
						BlockField[i][j].MoveLinkedObject(DeltaY + i * TetrisEngine.CubeSide, (DeltaX + j) * TetrisEngine.CubeSide); 
					} else {
						BlockField[i][j] = null;
					}
				}
			}		
		}
	}
	
	/**
	 * Colour is random or tied to the shape number, and the blocks start hidden until MakeVisible.
	 */
	public BlockContainer(final World world, final int NewShapeNumber, final boolean RandomColor) {
		ShapeNumber = NewShapeNumber;
		RenderingWorld = world;
		final boolean[][] Shape = TetrisShapes[ShapeNumber];
		Height = Shape.length;
		Width = Shape[0].length;
		DeltaX = 5 - (Width / 2) - 1;
		DeltaY = (TetrisEngine.TetrisFieldHeight - Height - 1) * TetrisEngine.CubeSide;
		if (RandomColor) {
			Color = TetrisBlockColor.GetRandomColor();
		} else {
			Color = TetrisBlockColor.GetColorWithID(ShapeNumber);
		}	
		BlockField = new TetrisBlock[Height][Width];
		for (int i = 0; i < Height; i++) {
			for (int j = 0; j < Width; j++) {
				if (Shape[Height - i - 1][j]) {
					BlockField[i][j] = new TetrisBlock(Color, world); 
					BlockField[i][j].SetInvisible();
					BlockField[i][j].MoveLinkedObject(DeltaY + i * TetrisEngine.CubeSide, (DeltaX + j) * TetrisEngine.CubeSide); 
				} else {
					BlockField[i][j] = null;
				}
			}
		}		
	}
	
	/**
	 * Copies the occupied cells of BlockField, so it needs a container whose blocks exist;
	 * CurrentField is kept for the drop test in MovePreview.
	 */
	public void CreatePreview(final TetrisField CurrentField, 
			                   final boolean ShouldShow) {
		ShowPreview = ShouldShow;
		this.CurrentField = CurrentField;
		Preview = new TetrisBlock[Height][Width];
		for (int i = 0; i < Height; i++) {
			for (int j = 0; j < Width; j++) {
				if (BlockField[i][j] != null) {
					Preview[i][j] = new TetrisBlock(Color, RenderingWorld); 
					Preview[i][j].SetInvisible();
					Preview[i][j].MoveLinkedObject(i * TetrisEngine.CubeSide, j * TetrisEngine.CubeSide); 
					Preview[i][j].SetTransparent();
				} else {
					Preview[i][j] = null;
				}
			}
		}
		// The ghosts were built at column 0, so the first shift is the whole DeltaX.
		MovePreview(DeltaX);
	}
	
	public void RemovePreview() {
		if (Preview != null) 
		{
			for (int i = 0; i < Height; i++) {
				for (int j = 0; j < Width; j++) {
					if (Preview[i][j] != null) {
						Preview[i][j].ClearLinkedObject();
						Preview[i][j] = null;
					}
				}
			}
			Preview = null;
		}
	}
	
	/**
	 * Delta is the column change since the last call; the code treats MoveLinkedObject as a
	 * relative shift, so each ghost is first hidden, lifted back by the old drop and moved Delta
	 * columns, then lowered by the newly found drop.
	 */
	private void MovePreview(final int Delta) {
		if (Preview != null) {
			int i,j;
			boolean matching = true;
			for (i = 0; i < Height; i++) {
				for (j = 0; j < Width; j++) {
					if (Preview[i][j] != null) { 
						Preview[i][j].SetInvisible();
						Preview[i][j].MoveLinkedObject(-PreviewDeltaY * TetrisEngine.CubeSide, Delta * TetrisEngine.CubeSide); 
					}
				}
			}
			// The search starts at the piece's own row, rounded down when it lies between rows: a
			// DeltaY of 7 cells plus half a cell gives 7.
			PreviewDeltaY = DeltaY / TetrisEngine.CubeSide;
			// Drop the preview until it would hit a busy cell
			while(matching) 
			{
				matching = true;
				for (i = 0; i < Height; i++) {
					for (j = 0; j < Width; j++) {
						if (Preview[i][j] != null) {
							// Checks the cell one row below each ghost block; the loop stops only
							// once some such cell is busy, so it relies on IsBlockBusy reporting
							// the floor as busy.
							if (CurrentField.IsBlockBusy(PreviewDeltaY +  i - 1,
									DeltaX + j)) {
								matching = false;
							}
						}
					}
				}
				if (matching) 
				{
					PreviewDeltaY -= 1;
				}
			}
			for (i = 0; i < Height; i++) {
				for (j = 0; j < Width; j++) {
					if (Preview[i][j] != null) {
						Preview[i][j].MoveLinkedObject(PreviewDeltaY * TetrisEngine.CubeSide, 0); 
						if (ShowPreview) {
							Preview[i][j].SetVisible();
						}
					}					
				}
			}
		}
	}

	/**
	 * Moves the ghosts straight to their rotated cells without animation, using RotationState
	 * before Rotate's thread advances it; MovePreview(0) then recomputes the drop, since the new
	 * layout can reach lower or higher.
	 */
	private void RotatePreview(){
		if (Preview != null) {
			final TetrisBlock[][] new_blocks_locations = new TetrisBlock [Height][Width];
			int i, j;
			for (i = 0; i < Height; i++) {
				for (j = 0; j < Width; j++) {
					new_blocks_locations[i][j] = null;
				}
			}		
			for (i = 0; i < Height; i++) {
				for (j = 0; j < Width; j++) {
					if (Preview[i][j] != null) {
						final int NewI = RotationInstructions[ShapeNumber][RotationState][Height - i - 1][j][0];
						final int NewJ = RotationInstructions[ShapeNumber][RotationState][Height - i - 1][j][1];
						new_blocks_locations[NewI][NewJ] = Preview[i][j];
						// Only the cell difference is applied here; the drop is undone and redone
						// by MovePreview.
						Preview[i][j].MoveLinkedObject((NewI - i) * TetrisEngine.CubeSide, (NewJ - j) * TetrisEngine.CubeSide); 
					}
				}
			}	
			Preview = new_blocks_locations;
			MovePreview(0);
		}
	}
	
	/**
	 * Needed after the three-argument constructor, which creates the blocks hidden.
	 */
	public void MakeVisible() {
		for (int i = 0; i < Height; i++) {
			for (int j = 0; j < Width; j++) {
				if (BlockField[i][j] != null) {
					BlockField[i][j].SetVisible();
				}
			}
		}		
	}
	
	public String GetColor() {
		return Color;
	}
	/**
	 * Takes every block and ghost out of the world; the offsets and rotation state stay as they
	 * were.
	 */
	public void Destroy() {
		for (int i = 0; i < Height; i++) {
			for (int j = 0; j < Width; j++) {
				if (BlockField[i][j] != null) {
					BlockField[i][j].ClearLinkedObject();
					BlockField[i][j] = null;
				}
			}
		}
		RemovePreview();
	}
	
		
  	public int GetHeight() {
  		return Height;
  	}
  	public int GetWidth()
  	{
  		return Width;
  	}
   	
  	public int GetRotationState() {
  		return RotationState;
  	}
   	
  	public int GetShapeNumber() {
  		return ShapeNumber;
  	}
   	
  	/**
  	 * Delta is in columns; while a rotation runs the whole call is dropped, so callers can check
  	 * IsBusy first.
  	 */
  	public synchronized void MoveX(final int Delta) {
  		if (!Busy) {
  			
  			DeltaX += Delta;
  			if (StateSliding == 0) {
  				// DeltaX changes at once for the game logic, and the blocks slide after it. A move
  				// made while sliding only lengthens StateSliding, so the running thread carries it
  				// out and no second thread starts. This and ProcessSliding are synchronized, so the
  				// thread cannot end between the test and the change.
  				StateSliding += Delta * TetrisEngine.CubeSide;
  				StartSliding(); 			
  			}	
  			else {
  				StateSliding += Delta * TetrisEngine.CubeSide;
  			}
  			// The preview jumps to the new column at once rather than sliding.
  			MovePreview(Delta);
  		}
  	}
  	/**
  	 * Moves the blocks Delta columns at once: no slide, no Busy check and no preview update.
  	 */
  	public void JustMoveX(final int Delta) {
  		
  		DeltaX += Delta;
  		for (int i = 0; i < Height; i++) {
  			for (int j = 0; j < Width; j++) {
  				if (BlockField[i][j] != null) {
  					BlockField[i][j].MoveLinkedObject(0, Delta * TetrisEngine.CubeSide); 
  				}
  			}
  		}
  			
  	}
  	/**
  	 * Delta is in world units, unlike JustMoveX, and the preview stays where it was.
  	 */
  	public void JustMoveY(final int Delta) {
  		
  		DeltaY += Delta;
  		for (int i = 0; i < Height; i++) {
  			for (int j = 0; j < Width; j++) {
  				if (BlockField[i][j] != null) {
  					BlockField[i][j].MoveLinkedObject(Delta, 0); 
  				}
  			}
  		}
  			
  	}
  	
  	public boolean IsSliding() {
  		return StateSliding != 0;
  	}
  	/**
  	 * Changes only the drawn position; MoveX has already updated DeltaX.
  	 */
  	private void MovePhysicalX(final int Delta) {
  		for (int i = 0; i < Height; i++) {
  			for (int j = 0; j < Width; j++) {
  				if (BlockField[i][j] != null) {
  					BlockField[i][j].MoveLinkedObject(0, Delta); 
  				}
  			}
  		}
  	}
  	/**
  	 * Each call moves the blocks SlideSpeed world units and brings StateSliding that much closer
  	 * to zero, so a one-column move is worked off in CubeSide / SlideSpeed calls; returning false
  	 * ends the sliding thread.
  	 */
  	private synchronized boolean ProcessSliding() {
		if (StateSliding != 0) {
			if (StateSliding > 0) {
				StateSliding -= TetrisEngine.SlideSpeed;
				MovePhysicalX(TetrisEngine.SlideSpeed);
			}
			else {
				StateSliding += TetrisEngine.SlideSpeed;
				MovePhysicalX(-TetrisEngine.SlideSpeed);
			}
			return true;
		}	
		StateSliding = 0;
		return false;
  	}
  	/**
  	 * State indexes RotationInstructions and RotationDirections directly, so it must stay below
  	 * the shape's state count.
  	 */
  	public void SetRotationState(final int State) {
  		RotationState = State; 
  	}	
   	
	private void StartSliding() {
		// Polls every 4 ms until no distance is left; an interrupt only cuts one pause short.
		final Thread SlidingThread = new Thread( new Runnable() {
			@Override
			public void run() {
				while(ProcessSliding()) {
				    try {
				    	Thread.sleep(4);
				    } catch (InterruptedException e) { };
				}    
			}
		});
		SlidingThread.start();
	}
   	
  	/**
  	 * Same effect as JustMoveY: Delta is in world units and the preview is not recomputed.
  	 */
  	public void MoveY(final int Delta) {
  		DeltaY += Delta;
		for (int i = 0; i < Height; i++) {
			for (int j = 0; j < Width; j++) {
				if (BlockField[i][j] != null) {
					BlockField[i][j].MoveLinkedObject(Delta, 0); 
				}
			}
		}
	
  	} 
   	
  	public int GetDeltaX() {
  		return DeltaX;
  	}
  	public int GetDeltaY() {
  		return DeltaY;
  	}
  	public int GetPreviewDeltaY() {
  		return PreviewDeltaY;
  	}
  	
  	/**
  	 * Only sets the flag; the ghosts appear at the next MovePreview.
  	 */
  	public void ShowPreview() {
  		ShowPreview = true;
  	}
  	
  	/**
  	 * Y is the BlockField row counted from the piece's bottom, X its column.
  	 */
  	public void SetTetrisBlock(final int Y, final int X, final TetrisBlock Block) {
  		BlockField[Y][X] = Block;
  	}
   	
  	public TetrisBlock GetTetrisBlock(final int Y, final int X) {
  		return BlockField[Y][X];
  	}
	/**
	 * BlockField[i][j] lands on row DeltaY / CubeSide + i and column DeltaX + j, so the piece,
	 * plus one extra row when it lies between rows, has to fit inside the field. With DeltaY at 3
	 * cells plus a fraction and DeltaX 2, BlockField[0][1] marks rows 3 and 4 of column 3.
	 */
	public boolean[][] GetBusiness() {
  		int i,j;
  		final boolean[][] temp_blockfield = new boolean[TetrisEngine.TetrisFieldHeight][TetrisEngine.TetrisFieldWidth];
		for (i = 0; i < TetrisEngine.TetrisFieldHeight; i++) {
			for (j = 0; j < TetrisEngine.TetrisFieldWidth; j++) {
				temp_blockfield[i][j] = false;
			}
		}			
		for (i = 0; i < GetHeight(); i++) {
			for (j = 0; j < GetWidth(); j++) { 
		   		if (BlockField[i][j] != null) { 
					temp_blockfield[GetDeltaY() / TetrisEngine.CubeSide + i][GetDeltaX() + j] = true;
					// A block between two rows occupies both
					if (GetDeltaY() % TetrisEngine.CubeSide != 0) {
						temp_blockfield[GetDeltaY() / TetrisEngine.CubeSide + i + 1][GetDeltaX() + j] = true;
					}
		   		}
		   	}
		}
		
		return temp_blockfield;
	}
	
	/**
	 * True when DeltaY lies on a row boundary, which is also when GetBusiness marks one field row
	 * per block row.
	 */
	public boolean IsNormalPositioned(){
		return DeltaY % TetrisEngine.CubeSide == 0;
	}
	
	public boolean IsBusy() {
		return Busy;
	}
 	/**
 	 * Picks the new layout at once and animates afterwards. The source index is [Height - i -
 	 * 1][j] because BlockField is stored bottom up: for shape 1 in state 0, BlockField[0][0] reads
 	 * entry [2][0] = {2, 0} and moves to the top-left cell, while centre [1][1] maps to itself.
 	 * Each other block gets its starting angle about the centre for the arc.
 	 */
 	public void Rotate(){
 		// Busy, set just below, makes MoveX and later calls here do nothing until the animation
 		// thread clears it.
 		if (LeftToRotate == 0 && RotationDirections[ShapeNumber].length >= 2 && !Busy) {
	 		Busy = true;
	  		RotatePreview();
	  		int i, j;
	  		final TetrisBlock[][] new_blocks_locations = new TetrisBlock [Height][Width];
	  		for (i = 0; i < Height; i++) {
	  			for (j = 0; j < Width; j++) {
	  				new_blocks_locations[i][j] = null;
	  			}
	  		}		
	   		
		
			for (i = 0; i < Height; i++) {
				for (j = 0; j < Width; j++) {
					if (BlockField[i][j] != null) {
						final int NewI = RotationInstructions[ShapeNumber][RotationState][Height - i - 1][j][0];
						final int NewJ = RotationInstructions[ShapeNumber][RotationState][Height - i - 1][j][1];
						new_blocks_locations[NewI][NewJ] = BlockField[i][j];
						if ((i != ShapeRotationCenters[ShapeNumber][0]) || (j != ShapeRotationCenters[ShapeNumber][1])) {
							BlockField[i][j].SetTempAngle(GetAngleWithDifferences(ShapeRotationCenters[ShapeNumber][0], ShapeRotationCenters[ShapeNumber][1], i, j)); 
						}
					}
				}
			}
			// Collision logic sees the new layout right away, while the animation keeps working on
			// the old indices.
			RotationBlockField = BlockField;
			BlockField = new_blocks_locations;	
			LeftToRotate = TetrisEngine.RotationStepParts;
			StartPhysicalRotation();
 		}
	}	

	// Turns the old block layout one animation step around the rotation center
	private boolean PhysicalyStepRotate() {
		// Each call spins every block by the signed step and moves each non-centre block along its
		// circle; with x = -R cos a and y = R sin a, the convention of GetAngleWithDifferences, dx
		// and dy are the change of those between the old and new angle.
		if (LeftToRotate != 0) {
			for (int i = 0; i < GetHeight(); i++) {
				for (int j = 0; j < GetWidth(); j++) {
			   		if (RotationBlockField[i][j] != null) { 
						RotationBlockField[i][j].RotateLinkedObject(RotationDirections[ShapeNumber][RotationState] * TetrisEngine.RotationStepAngle);
				   		if ((i != ShapeRotationCenters[ShapeNumber][0]) || (j != ShapeRotationCenters[ShapeNumber][1])) {				
				   			final float sy = ((i - ShapeRotationCenters[ShapeNumber][0]) * TetrisEngine.CubeSide);
				   			final float sx = ((j - ShapeRotationCenters[ShapeNumber][1]) * TetrisEngine.CubeSide);
				   			final float RotationRadius = (float)Math.sqrt(sx * sx + sy * sy);
				   			
							final float dx = -(float)(RotationRadius * (Math.cos(RotationBlockField[i][j].GetTempAngle() + RotationDirections[ShapeNumber][RotationState] * TetrisEngine.RotationStepAngle) - Math.cos(RotationBlockField[i][j].GetTempAngle())));
							final float dy = (float)(RotationRadius * (Math.sin(RotationBlockField[i][j].GetTempAngle() + RotationDirections[ShapeNumber][RotationState] * TetrisEngine.RotationStepAngle) - Math.sin(RotationBlockField[i][j].GetTempAngle())));
							RotationBlockField[i][j].MoveLinkedObject(dy, dx);
				   			RotationBlockField[i][j].SetTempAngle(RotationBlockField[i][j].GetTempAngle() + RotationDirections[ShapeNumber][RotationState] * TetrisEngine.RotationStepAngle);
				   		}
			   		}
		   		}
		   	}
			CurrentAngle += TetrisEngine.RotationStepAngle;
			LeftToRotate--;

			return true;
		}	
		return false;
	}
	
	private void StartPhysicalRotation() {
		// Steps every 10 ms; only after the last step does RotationState advance, wrapping at the
		// shape's state count of 2 or 4, and Busy clear.
		final Thread RotatingThread = new Thread( new Runnable() {
			@Override
			public void run() {
				while(PhysicalyStepRotate()) {
				    try {
				    	Thread.sleep(10);
				    } catch (InterruptedException e) { };
				}    
				RotationState = (RotationState + 1) % RotationInstructions[ShapeNumber].length;
				Busy = false;
			}
		});
		RotatingThread.start();
		
	}

	// Angle of cell (DY, DX) as seen from the rotation center (CY, CX)
	private final static float GetAngleWithDifferences(final int CY, final int CX, final int DY, final int DX) {			
		// Recognises only offsets on an axis or diagonal: 0 points to lower columns, PI/2 to
		// higher rows, PI to higher columns and 3PI/2 to lower rows. From centre (1,1), cell (0,0)
		// gives sy = sx = -1 and 7PI/4; other offsets, and the centre itself, yield 0.
		int sy = DY - CY;
		int sx = DX - CX;
		if (Math.abs(sy) == Math.abs(sx)) {
			if (sy < 0 && sx < 0) {
				return (float)Math.PI * 3 / 2 + (float)Math.PI / 4;
			}
			else if (sy > 0 && sx < 0) {
				return (float)Math.PI / 4;
			}
			else if (sy > 0 && sx > 0) {
				return (float)Math.PI / 2 + (float)Math.PI / 4;
			}
			else if (sy < 0 && sx > 0) {
				return (float)Math.PI + (float)Math.PI / 4;
			}
		} 
		else if (sx == 0) {
			if (sy > 0) {
				return (float)Math.PI / 2;
			} 
			else {
				return (float)Math.PI + (float)Math.PI / 2;
			}
		}
		else if (sy == 0) {
			if (sx > 0) {
				return (float)Math.PI;
			}
			else {
				return 0F;
			}
		}
		return 0F;
	}
}
