package com.elviria.tetris4000;

import android.content.Context;
import android.view.HapticFeedbackConstants;

import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Main tetris game engine. This class works as hub for controlling the playable block and
 * implementing game logics. Engine also cares about misc things like score, level changing and
 * so on.
 */
public class TetrisEngine
{
	private final static int		StartFallSpeed					= 6;				// initial fall speed, divides the simulation cycle delay
	private final static int		LevelupLines					= 30;
	private final static int		LevelupLinesHardMode			= 10;
	private final static int		LevelupLinesDelta				= 10;				// increase of needed lines per level
	private final static int		LevelupSpeedDelta				= 1;
	private final static int		LevelupSpeedDeltaHardMode		= 2;
	private final static String		SaveFilename					= "tetris.save";
	private final static int		TETRIS_ACTION_ROTATE			= 100;
	private final static int		TETRIS_ACTION_LEFT				= 101;
	private final static int		TETRIS_ACTION_RIGHT				= 102;				// pending action constants. will run in next simulate pass
	/**
	 * Defines size of field.
	 */
	public final static int			TetrisFieldWidth				= 10;
	/**
	 * Defines max amount of blocks, which tetris field could take in height.
	 */
	public final static int			TetrisFieldHeight				= 20;
	/**
	 * Defines how many points bonus is added to score for each cleared line
	 */
	public final static int			Scoreone						= 10;
	/**
	 * Maximal achieving level
	 */
	public final static int			MaxLevel						= 20;
	/**
	 * Size of cube side in jPCT units
	 */
	public final static int			CubeSide						= 100;
	/**
	 * How many points should object move for one slide action
	 */
	public final static int			SlideSpeed						= 10;
	/**
	 * How many points should object move for one falling action during destroy statce
	 */
	public final static int			DestroyFallSpeed				= 10;
	/**
	 * Angle delta per available rotation step.
	 */
	public final static float		RotationStepAngle				= (float) (Math.PI / 20);
	/**
	 * Parts of rotation
	 */
	public final static int			RotationStepParts				= 10;
	/**
	 * Controls weather any form of simulation is running. Prevents concurrent simulation
	 */
	private boolean					Simulating						= false;
	/**
	 * Controls hard mode of game. true causes hard mode.
	 */
	private boolean					HardMode						= false;
	/**
	 * ActionPending filed.
	 */
	private int						ActionPending					= 0;
	/**
	 * Current level.
	 */
	private int						Level							= 1;
	private int						FallSpeed						= StartFallSpeed;
	private int						ThisLevelFallSpeed				= StartFallSpeed;
	private int						PushFallSpeed					= 65;
	private int						NextShape						= -1;
	private long					LastControlTime					= 0;				// used for control time limiting, minimal value 26 milliseconds!
	/**
	 * Reference to parent activity.
	 */
	private Activity_Gameplay		ParentActivity;
	/**
	 * Field of tetris blocks.
	 */
	private TetrisField				GameField;
	/**
	 * Block container of playable shape.
	 */
	private BlockContainer			CurrentBlock;
	/**
	 * Reference to border graphics object.
	 */
	private Object3D				LinkedBorder					= null;
	/**
	 * Reference to thread, controlling play.
	 */
	private Thread					SimulatingThread				= null;
	/**
	 * Stores number of total score collected by player.
	 */
	private int						Score							= 0;
	/**
	 * Stores number of lines which player fulfilled through all game.
	 */
	private int						LinesFullfilled					= 0;
	/**
	 * Stores state of "Go fast down" key. true means key down is pushed.
	 */
	private boolean					Pushed							= false;
	/**
	 * Control if block is immediately dropped.
	 */
	private boolean					Dropped							= false;
	/**
	 * Indicates state, in which line destroy moment is performed. This should prevent new block
	 * insertion before line destruction is done.
	 */
	private boolean					IsClearing						= false;
	/**
	 * Information about lines to destroy.
	 */
	private boolean[]				LinesToBeCleared				= new boolean[TetrisEngine.TetrisFieldHeight];
	/**
	 * Controls if game over event has been sent. Id does, it doesn't need to be sent again.
	 */
	private boolean					GameIsOver						= false;
	/**
	 * Controls pushing and underlaying logics.
	 */
	private boolean					PushedLeft						= false;
	private boolean					PushedRight						= false;

	/**
	 * This is default constructor, initializing all data and creating the border object.
	 */
	public TetrisEngine(Activity_Gameplay ParentActivity)
	{
		this.ParentActivity = ParentActivity;
		// HardMode comes from options here, but Loadgame can overwrite it from the save file.
		this.HardMode = ((Tetris4000Application) (this.ParentActivity.getApplication())).GetOptions().ShouldHardMode();
		this.GameField = new TetrisField(this);
		this.NextShape = Math.abs(Tetris4000Application.RandomGenerator.nextInt() % BlockContainer.TetrisShapes.length);
		// The border is only created when a renderer exists.
		if (this.ParentActivity.GetRenderer() != null)
		{
			// create border
			this.LinkedBorder = Tetris4000Application.BorderSample.cloneObject();
			this.ParentActivity.GetRenderer().GetWorld().addObject(this.LinkedBorder);
			this.LinkedBorder.translate(0, -115, 450);
			this.LinkedBorder.setTransparency(1);
			this.LinkedBorder.setVisibility(true);
		}
	}

	/**
	 * Getter for {@link #NextShape}.
	 */
	public int GetNextShape()
	{
		return this.NextShape;
	}

	/**
	 * Method for easy detection of saved tetris game, which could be loaded. This method is not
	 * related with any functional method in engine.
	 */
	static public final boolean IsGameSaved(Tetris4000Application App)
	{
		boolean saved = false;
		try
		{
			// The save counts as present only if it opens. Any I/O error reports false.
			FileInputStream istream = App.openFileInput(SaveFilename);
			istream.close();
			saved = true;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		return saved;
	}

	/**
	 * Method for easy game save remove. If there won't be any saved game present, method will not do
	 * anything.
	 */
	static public final void DestroySaveGame(Tetris4000Application App)
	{
		if (TetrisEngine.IsGameSaved(App))
		{
			App.deleteFile(SaveFilename);
		}
	}

	/**
	 * Getter for {@link #ParentActivity}.
	 */
	public Activity_Gameplay GetParentActivity()
	{
		return this.ParentActivity;
	}

	/**
	 * Getter for {@link #Score}.
	 */
	public int GetScore()
	{
		return this.Score;
	}

	/**
	 * Getter for {@link #Level}.
	 */
	public int GetLevel()
	{
		return this.Level;
	}

	/**
	 * Getter for {@link #LinesFullfilled}.
	 */
	public int GetLinesCleared()
	{
		return this.LinesFullfilled;
	}

	/**
	 * Writes the current game state to the save file. A failed write removes the partial file, so
	 * no broken game is offered for resume.
	 */
	public void Savegame()
	{
		FileOutputStream ostream = null;
		try
		{
			ostream = ((Tetris4000Application) (this.ParentActivity.getApplication()))
					.openFileOutput(SaveFilename, Context.MODE_PRIVATE);
			// Layout: four integers (level, score, lines, next shape), then 200 field cells, each
			// 0 or 1 plus color length and color bytes. Then a flag, followed by the current
			// block's shape, Y, X, rotation, color and cell mask. Last comes the hard-mode byte.
			// Loadgame depends on this order.
			ostream.write(Convertor.GetBytes(this.Level));
			ostream.write(Convertor.GetBytes(this.Score));
			ostream.write(Convertor.GetBytes(this.LinesFullfilled));
			ostream.write(Convertor.GetBytes(this.NextShape));
			int i, j;
			for (i = 0; i < TetrisEngine.TetrisFieldHeight; i++)
			{
				for (j = 0; j < TetrisEngine.TetrisFieldWidth; j++)
				{
					if (this.GameField.GetBlock(i, j) != null)
					{
						ostream.write(1);
						ostream.write(Convertor.GetBytes(this.GameField.GetBlock(i, j).GetColor().length()));
						ostream.write(this.GameField.GetBlock(i, j).GetColor().getBytes());
					}
					else
					{
						ostream.write(0);
					}
				}
			}
			if (this.CurrentBlock != null)
			{
				ostream.write(1);
				ostream.write(Convertor.GetBytes(this.CurrentBlock.GetShapeNumber()));
				ostream.write(Convertor.GetBytes(this.CurrentBlock.GetDeltaY()));
				ostream.write(Convertor.GetBytes(this.CurrentBlock.GetDeltaX()));
				ostream.write(Convertor.GetBytes(this.CurrentBlock.GetRotationState()));
				ostream.write(Convertor.GetBytes(this.CurrentBlock.GetColor().length()));
				ostream.write(this.CurrentBlock.GetColor().getBytes());
				for (i = 0; i < this.CurrentBlock.GetHeight(); i++)
				{
					for (j = 0; j < this.CurrentBlock.GetWidth(); j++)
					{
						if (this.CurrentBlock.GetTetrisBlock(i, j) != null)
						{
							ostream.write(1);
						}
						else
						{
							ostream.write(0);
						}
					}
				}
			}
			else
			{
				ostream.write(0);
			}
			ostream.write((this.HardMode == true) ? 1 : 0);
			ostream.close();
		}
		catch (IOException e)
		{
			if (ostream != null)
			{
				try
				{
					ostream.close();
				}
				catch (IOException e1)
				{
				}
				TetrisEngine.DestroySaveGame((Tetris4000Application) (this.ParentActivity.getApplication()));
			}
			e.printStackTrace();
		}
	}

	/**
	 * The same as savegame, but loading game data. Calls {@link #CastLevel()} so loaded level could
	 * be adjusted.
	 */
	public void Loadgame()
	{
		FileInputStream istream = null;
		try
		{
			istream = this.ParentActivity.getApplication().openFileInput(SaveFilename);
			byte[] intbytes = new byte[4];
			int i, j, color_name_length;
			int code;
			// stored level is skipped, it is recomputed from the line count
			istream.read(intbytes);
			istream.read(intbytes);
			this.Score = Convertor.GetIntFromBytes(intbytes);
			istream.read(intbytes);
			this.LinesFullfilled = Convertor.GetIntFromBytes(intbytes);
			istream.read(intbytes);
			this.NextShape = Convertor.GetIntFromBytes(intbytes);
			for (i = 0; i < TetrisEngine.TetrisFieldHeight; i++)
			{
				for (j = 0; j < TetrisEngine.TetrisFieldWidth; j++)
				{
					code = istream.read();
					switch (code)
					{
						case 0:
							this.GameField.SetBlock(i, j, null);
							break;
						case 1:
							istream.read(intbytes);
							color_name_length = Convertor.GetIntFromBytes(intbytes);
							byte[] color_name = new byte[color_name_length];
							istream.read(color_name);
							TetrisBlock tmpBlock = new TetrisBlock(new String(color_name), this.ParentActivity.GetWorld());
							tmpBlock.MoveLinkedObject(i * TetrisEngine.CubeSide, j * TetrisEngine.CubeSide);
							this.GameField.SetBlock(i, j, tmpBlock);
							break;
						default:
							break;
					}
				}
			}
			code = istream.read();
			switch (code)
			{
				case 0:
					this.CurrentBlock = null;
					break;
				case 1:
					// Y is read before X to match the write order in Savegame.
					istream.read(intbytes);
					int LoadedShapeNumber, LoadedDeltaX, LoadedDeltaY, LoadedRotationState;
					LoadedShapeNumber = Convertor.GetIntFromBytes(intbytes);
					istream.read(intbytes);
					LoadedDeltaY = Convertor.GetIntFromBytes(intbytes);
					istream.read(intbytes);
					LoadedDeltaX = Convertor.GetIntFromBytes(intbytes);
					istream.read(intbytes);
					LoadedRotationState = Convertor.GetIntFromBytes(intbytes);
					istream.read(intbytes);
					int LoadedColorName_length = Convertor.GetIntFromBytes(intbytes);
					byte[] LoadedColorName = new byte[LoadedColorName_length];
					istream.read(LoadedColorName);
					String color_name = new String(LoadedColorName);
					this.CurrentBlock = new BlockContainer(this.ParentActivity.GetWorld(), LoadedShapeNumber, color_name, true);
					for (i = 0; i < this.CurrentBlock.GetHeight(); i++)
					{
						for (j = 0; j < this.CurrentBlock.GetWidth(); j++)
						{
							switch (istream.read())
							{
								case 0:
									this.CurrentBlock.SetTetrisBlock(i, j, null);
									break;
								case 1:
									TetrisBlock tmpBlock = new TetrisBlock(color_name, this.ParentActivity.GetWorld());
									tmpBlock.MoveLinkedObject(i * TetrisEngine.CubeSide, j * TetrisEngine.CubeSide);
									this.CurrentBlock.SetTetrisBlock(i, j, tmpBlock);
									break;
								default:
									break;
							}
						}
					}
					// The cells are built at the container origin, then moved by the saved offsets
					// and rotation.
					this.CurrentBlock.JustMoveX(LoadedDeltaX);
					this.CurrentBlock.JustMoveY(LoadedDeltaY);
					this.CurrentBlock.SetRotationState(LoadedRotationState);
					if (((Tetris4000Application) (this.ParentActivity.getApplication())).GetOptions().ShouldPreview())
					{
						this.CurrentBlock.CreatePreview(this.GameField, true);
					}
					else
					{
						this.CurrentBlock.CreatePreview(this.GameField, false);
					}
					break;
			}

			// The hard-mode byte is optional. A file without it keeps the mode taken from options
			// in the constructor. It has to be read before CastLevel, which depends on it.
			if (istream.available() > 0)
			{
				int HardModeByte = istream.read();
				this.HardMode = (HardModeByte == 1) ? true : false;
			}
			// Level is derived from the loaded line count and the mode, starting from the current
			// Level and fall speed.
			this.CastLevel();
			istream.close();
		}
		catch (IOException e)
		{
			if (istream != null)
			{
				try
				{
					istream.close();
				}
				catch (IOException e1)
				{
				}
			}
		}
	}

	/**
	 * Checks weather next preview of new block is clicked or not.
	 */
	public boolean IsPreviewClicked(float X, float Y)
	{
		boolean clicked;
		// Any missing block, renderer, frame buffer or world counts as not clicked.
		if (this.CurrentBlock != null)
		{
			if (this.ParentActivity.GetRenderer() != null)
			{
				if (this.ParentActivity.GetRenderer().GetFrameBuffer() != null)
				{
					if (this.ParentActivity.GetRenderer().GetWorld() != null)
					{
						SimpleVector screen_coords = Interact2D.project3D2D(this.ParentActivity.GetRenderer().GetWorld()
								.getCamera(), this.ParentActivity.GetRenderer().GetFrameBuffer(), new SimpleVector(0,
								(this.CurrentBlock.GetPreviewDeltaY() + this.CurrentBlock.GetHeight() / 2.0f) * TetrisEngine.CubeSide, (this.CurrentBlock
										.GetDeltaX() + this.CurrentBlock.GetWidth() / 2.0f)
										* TetrisEngine.CubeSide));

						// A touch below the projected center of the preview counts. X is not used.
						clicked = Y > screen_coords.y;
					}
					else
					{
						clicked = false;
					}
				}
				else
				{
					clicked = false;
				}
			}
			else
			{
				clicked = false;
			}
		}
		else
		{
			clicked = false;
		}
		return clicked;
	}

	/**
	 * This method handles lines destroy method call and score count.
	 */
	private void ProcessLines()
	{
		int i;
		int ScoreAddition = 0;
		for (i = 0; i < TetrisEngine.TetrisFieldHeight; i++)
		{
			if (this.GameField.IsLineFull(i))
			{
				ScoreAddition = ScoreAddition * 2 + TetrisEngine.Scoreone;
				/*
				 * 1 line: 10 2 lines: 30 3 lines: 70 4 lines: 150
				 */
				this.LinesFullfilled++;
				// The array is reused between calls, so rows that are not full must be reset to
				// false.
				this.LinesToBeCleared[i] = true;
				// IsClearing is set before the clearing thread starts. Simulate and Drop both wait
				// until that thread resets it.
				this.IsClearing = true;
			}
			else
			{
				this.LinesToBeCleared[i] = false;
			}
		}
		if (this.IsClearing == true)
		{
			this.GameField.InitiateDestruction(this.LinesToBeCleared);
			// start clearing thread here
			this.ProcessClearing();
		}
		this.Score += ScoreAddition;
		// CastLevel runs after every landing, whether or not lines were cleared.
		this.CastLevel();
	}

	/**
	 * A background thread calls InitiateFall every 20 ms until it reports no more movement or the
	 * game ends. Only then does it clear IsClearing, which lets Simulate spawn the next block.
	 */
	private void ProcessClearing()
	{
		// The thread keeps its own reference, as ClearEverything may null GameField meanwhile.
		final TetrisField ClearedField = this.GameField;
		Thread ClearingThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean result;
				do
				{
					result = false;
					if (ClearedField.InitiateFall())
					{
						result = true;
					}
					try
					{
						Thread.sleep(20);
					}
					catch (InterruptedException e)
					{
					}
				}
				while ((result == true) && (TetrisEngine.this.GameIsOver == false));
				TetrisEngine.this.IsClearing = false;
			}
		});
		ClearingThread.start();
	}

	/**
	 * Ends the game and releases the current block, the field and the border object.
	 */
	public void ClearEverything()
	{
		// GameIsOver is set first so the simulation and clearing loops stop and the feedback
		// methods do nothing.
		this.GameIsOver = true;
		if (this.CurrentBlock != null)
		{
			this.CurrentBlock.Destroy();
			this.CurrentBlock = null;
		}
		if (this.GameField != null)
		{
			this.GameField.Destroy();
			this.GameField = null;
		}
		if (this.LinkedBorder != null)
		{
			this.LinkedBorder.setVisibility(false);
			Tetris4000Application.PutObjectToRemove(this.LinkedBorder);
			this.LinkedBorder = null;
		}
	}

	/**
	 * Handles full block insertion.
	 */
	private void InitiateInsertion()
	{
		if (this.CurrentBlock != null)
		{
			if (((Tetris4000Application) (this.ParentActivity.getApplication())).GetOptions().ShouldSound())
			{
				((Tetris4000Application) (this.ParentActivity.getApplication())).PlayHitSound();
			}
			this.OnGameEventSuccess();
			if (this.CurrentBlock != null)
			{
				this.CurrentBlock.RemovePreview();
				this.GameField.InsertBlockContainerContent(this.CurrentBlock); // inserts block to field maps
				this.CurrentBlock = null; // release current block reference
			}
			this.ProcessLines();
		}
	}

	/**
	 * Processes level adjusting. Level judges according to amount of lines fulfilled. Once it
	 * changed, it cannot be changed back.
	 */
	private void CastLevel()
	{
		// Once Level reaches MaxLevel nothing is recomputed. Level never goes down, because only a
		// higher result is applied.
		if (this.Level != TetrisEngine.MaxLevel)
		{
			int CurrentSuccess = 1; // start w/ 1 for normal level
			if (this.HardMode == false)
			{
				int LD = TetrisEngine.LevelupLines;
				int CL = this.LinesFullfilled;
				// In normal mode each level needs 10 more lines than the one before: level 2 at 30
				// lines, level 3 at 70 and level 4 at 120.
				while (CL >= LD)
				{
					CurrentSuccess++;
					CL -= LD;
					LD += TetrisEngine.LevelupLinesDelta;
				}
			}
			else
			{
				// In hard mode there is one level per 10 lines, e.g. 25 lines gives level 3.
				CurrentSuccess += (this.LinesFullfilled / TetrisEngine.LevelupLinesHardMode);
			}
			if (CurrentSuccess > TetrisEngine.MaxLevel)
			{
				CurrentSuccess = TetrisEngine.MaxLevel;
			}
			if (CurrentSuccess > this.Level)
			// we leveled up
			{
				if (this.HardMode == false)
				{
					// Fall speed grows per level gained. Going from level 1 to 3 adds 2 in normal
					// mode and 4 in hard mode.
					this.ThisLevelFallSpeed += ((CurrentSuccess - this.Level) * TetrisEngine.LevelupSpeedDelta);
				}
				else
				{
					this.ThisLevelFallSpeed += ((CurrentSuccess - this.Level) * TetrisEngine.LevelupSpeedDeltaHardMode);
				}
				this.Level = CurrentSuccess;
			}
		}
	}

	/**
	 * Sends game over message to the application.
	 */
	private void OnGameOver()
	{
		this.GameIsOver = true;
		// The game-over callback runs on its own thread, so the simulation pass does not wait for
		// it.
		Thread MessegingThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				((Tetris4000Application) (TetrisEngine.this.ParentActivity.getApplication())).OnGameOver(TetrisEngine.this.Score,
						TetrisEngine.this.LinesFullfilled, TetrisEngine.this.Level);
			}
		});
		MessegingThread.start();
	}

	/**
	 * Getter for {@link #GameIsOver}.
	 */
	public boolean IsGameOver()
	{
		return this.GameIsOver;
	}

	private void ServiceSlideLeft()
	{
		if ((this.CurrentBlock != null) && (this.CurrentBlock.IsBusy() == false))
		{
			if (this.GameField.CanSlideLeft(this.CurrentBlock) == true)
			{
				this.OnUserActionSuccess();
				this.CurrentBlock.MoveX(-1);
			}
			else
			{
				// A blocked slide is remembered. It is retried on every pass where the block is
				// grid-aligned, until Unpush clears it.
				this.PushedLeft = true;
			}
		}
	}

	private void ServiceSlideRight()
	{
		if ((this.CurrentBlock != null) && (this.CurrentBlock.IsBusy() == false))
		{
			if (this.GameField.CanSlideRight(this.CurrentBlock) == true)
			{
				this.OnUserActionSuccess();
				this.CurrentBlock.MoveX(1);
			}
			else
			{
				this.PushedRight = true;
			}
		}
	}

	private void ServiceRotate()
	{
		// Rotation is refused while the block is still sliding.
		if ((this.CurrentBlock != null) && (this.CurrentBlock.IsBusy() == false) && (this.CurrentBlock.IsSliding() == false))
		{
			if (this.GameField.CanRotate(this.CurrentBlock) == true)
			{
				this.CurrentBlock.Rotate();
				this.OnUserActionSuccess();
			}
		}
	}

	public void OnUserActionSuccess()
	{
		if ((this.GameIsOver == false) && (this.ParentActivity.GetRenderView() != null))
		{
			if (((Tetris4000Application) (this.ParentActivity.getApplication())).GetOptions().ShouldFeedback())
			{
				this.ParentActivity.GetRenderView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
	}

	public void OnGameEventSuccess()
	{
		if ((this.GameIsOver == false) && (this.ParentActivity.GetRenderView() != null))
		{
			if (((Tetris4000Application) (this.ParentActivity.getApplication())).GetOptions().ShouldFeedbackExplosions())
			{
				this.ParentActivity.GetRenderView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
	}

	public void OnBlockDestroySound()
	{
		if ((this.GameIsOver == false))
		{
			if (((Tetris4000Application) (this.ParentActivity.getApplication())).GetOptions().ShouldSound())
			{
				((Tetris4000Application) (this.ParentActivity.getApplication())).PlayDestroySound();
			}
		}
	}

	/**
	 * Queues a left slide for the next simulation pass.
	 */
	public void SlideLeft()
	{
		// Any tap cancels fast fall, drop and the stuck-slide flags.
		this.Unpush();
		if (CanControl())
		{
			// There is only one pending slot, so a later input replaces an earlier one before the
			// next pass.
			this.ActionPending = TetrisEngine.TETRIS_ACTION_LEFT;
		}
	}

	public void SlideRight()
	{
		this.Unpush();
		if (CanControl())
		{
			this.ActionPending = TetrisEngine.TETRIS_ACTION_RIGHT;
		}
	}

	private boolean CanControl()
	{
		boolean allowed;
		// Accepted inputs must be more than 26 ms apart. A rejected input does not move the
		// timestamp.
		if ((System.currentTimeMillis() - this.LastControlTime) > 26)
		{
			this.LastControlTime = System.currentTimeMillis();
			allowed = true;
		}
		else
		{
			allowed = false;
		}
		return allowed;
	}

	public void Rotate()
	{
		this.Unpush();
		if (CanControl())
		{
			this.ActionPending = TetrisEngine.TETRIS_ACTION_ROTATE;
		}
	}

	public void Push()
	{
		// Haptic feedback fires only when the pushed state changes.
		if (this.Pushed == false)
		{
			this.OnUserActionSuccess();
		}
		this.Pushed = true;
	}

	public void Unpush()
	{
		if (this.Pushed == true)
		{
			this.OnUserActionSuccess();
		}
		this.Pushed = false;
		this.PushedLeft = false;
		this.PushedRight = false;
		this.Dropped = false;
	}

	public void Drop()
	{
		// A drop is ignored while lines are being cleared.
		if (this.IsClearing == false)
		{
			this.Dropped = true;
		}
	}

	/**
	 * Commands SimulatorThread to start simulating task.
	 */
	public void StartSimulating()
	{
		if (this.SimulatingThread == null)
		{
			this.SimulatingThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// The thread exits on game over, on interrupt, or once SimulatingThread no
						// longer refers to it. StopSimulating nulls the field, and a later
						// StartSimulating installs a new thread, so an old loop cannot keep
						// running beside the new one.
						while ((TetrisEngine.this.GameIsOver == false) && (Thread.interrupted() == false)
								&& (TetrisEngine.this.SimulatingThread == Thread.currentThread()))
						{
							if (TetrisEngine.this.Pushed == true)
							{
								TetrisEngine.this.FallSpeed = TetrisEngine.this.PushFallSpeed;
							}
							TetrisEngine.this.Simulate();
							/*
							 * occasionally spins a random block of the field for visual effect
							 */
							if ((TetrisEngine.this.FallSpeed != 0)
									&& ((System.currentTimeMillis() % (TetrisEngine.this.FallSpeed * 2)) == 0))
							{
								int tx = Math.abs(Tetris4000Application.RandomGenerator.nextInt() % TetrisEngine.TetrisFieldWidth);
								int ty = Math.abs(Tetris4000Application.RandomGenerator.nextInt() % TetrisEngine.TetrisFieldHeight);
								TetrisBlock tb = TetrisEngine.this.GameField.GetBlock(ty, tx);
								if (tb != null)
								{
									tb.FunRotation();
								}
							}
							// The pass delay is 100 ms divided by the fall speed, with integer
							// division: speed 6 sleeps 16 ms, the normal-mode cap of 25 sleeps 4
							// ms, hard mode's 44 sleeps 2 ms, and a push at 65 sleeps 1 ms.
							// FallSpeed is then reset to the level speed, so a push only lasts
							// while Pushed stays set.
							Thread.sleep(100 / TetrisEngine.this.FallSpeed);
							TetrisEngine.this.FallSpeed = TetrisEngine.this.ThisLevelFallSpeed;
						}
					}
					catch (InterruptedException e)
					{
					}
					catch (NullPointerException e)
					{
					}
				}
			});
			this.SimulatingThread.start();
		}
	}

	/**
	 * Stops simulation thread work(when finishing game for example). Calling this method on engine
	 * without sim thread havn't got any effect. The running sim thread is interrupted and no longer
	 * referenced, so it ends its loop.
	 */
	public void StopSimulating()
	{
		if (this.SimulatingThread != null)
		{
			this.SimulatingThread.interrupt();
			this.SimulatingThread = null;
		}
	}

	/**
	 * Major simulation method. Performs one pass: handles pending actions, falling, insertion of the
	 * current block and creation of a new one.
	 */
	private void Simulate()
	{
		int j;
		// Simulating keeps a second pass from starting while one is in progress. Nothing moves
		// while IsClearing is set, so no block is inserted or created until the clearing thread
		// finishes.
		if ((this.GameIsOver == false) && (this.Simulating == false))
		{
			this.Simulating = true;
			if (this.IsClearing == false)
			{
				if (this.CurrentBlock != null)
				{
					if (this.Dropped == true)
					{
						BlockContainer DroppedBlock = this.CurrentBlock;
						// Insertion sets CurrentBlock to null, which ends this loop. Each step
						// moves one unit down, and standing is only tested at a normal
						// (grid-aligned) position, with 5 ms between tests.
						while (DroppedBlock == this.CurrentBlock)
						{
							if (this.CurrentBlock.IsNormalPositioned() == true)
							{
								try
								{
									Thread.sleep(5);
								}
								catch (InterruptedException e)
								{
								}
								if (this.GameField.IsStanding(this.CurrentBlock) == true)
								{
									this.InitiateInsertion();
									break;
								}
							}
							if (this.CurrentBlock != null)
							{
								this.CurrentBlock.MoveY(-1);
							}
						}
						for (int t = 0; t < 15; t++) // give some a lot of feedback on this time
						{
							this.OnGameEventSuccess();
						}
						this.Unpush();
						// Inputs queued during the drop are discarded, and the push, drop and
						// stuck-slide flags are cleared for the next block.
						this.ActionPending = -1;
					}
					else
					{
						switch (this.ActionPending)
						{
							case TETRIS_ACTION_ROTATE:
								this.ServiceRotate();
								break;
							case TETRIS_ACTION_LEFT:
								this.ServiceSlideLeft();
								break;
							case TETRIS_ACTION_RIGHT:
								this.ServiceSlideRight();
								break;
						}
						this.ActionPending = -1;

						if (this.CurrentBlock.IsNormalPositioned() == true)
						{
							/*
							 * this is placed here, because we don't calculate on time interval, but
							 * rather on pass. this is same transition step.
							 */
							if (this.PushedLeft == true)
							{
								this.ServiceSlideLeft();
							}
							if (this.PushedRight == true)
							{
								this.ServiceSlideRight();
							}
							// If the block stands but could still slide, it gets one window of 40
							// x 10 ms = 400 ms where left and right input are serviced. If a slide
							// leaves it able to fall, the loop breaks out of Landing and insertion
							// is skipped. Otherwise it is inserted.
							Landing:
							{
								do
								// waits while the standing block can still slide; the block is inserted
								// once it can neither fall nor slide
								{
									if (this.GameField.IsStanding(this.CurrentBlock) == false)
									{
										break Landing; // can move down, skip insertion
									}
									if ((this.GameField.CanSlideLeft(this.CurrentBlock) == true)
											|| (this.GameField.CanSlideRight(this.CurrentBlock) == true))
									// if we can move
									{
										// wait 40 times, handling 2 types of events.
										for (j = 0; j < 40; j++)
										{
											try
											{
												Thread.sleep(10);
											}
											catch (InterruptedException e)
											{
											}
											switch (this.ActionPending)
											{
												case TETRIS_ACTION_LEFT:
													this.ServiceSlideLeft();
													break;
												case TETRIS_ACTION_RIGHT:
													this.ServiceSlideRight();
													break;
											}
											this.ActionPending = -1;
										}
									}
								}
								while (this.GameField.IsStanding(this.CurrentBlock) == false);
								this.InitiateInsertion();
							}
						}
						// InitiateInsertion may have released the block, so it can be null here.
						if (this.CurrentBlock != null)
						{
							this.CurrentBlock.MoveY(-1);
						}
					}
				}
				else
				// no block in play, create a new one
				{
					// Unpush keeps a held fast-fall or drop from carrying over to the new block.
					this.Unpush();
					BlockContainer TempContainer = new BlockContainer(this.ParentActivity.GetWorld(), this.NextShape, ((Tetris4000Application) (this.ParentActivity
							.getApplication())).GetOptions().ShouldRandomColors());
					// If the new shape cannot be placed, the game ends. The unplaced container is
					// destroyed, and NextShape is only advanced after a successful placement.
					if (this.GameField.CanPlace(TempContainer))
					{
						this.CurrentBlock = TempContainer;
						this.CurrentBlock.MakeVisible();
						if (((Tetris4000Application) (this.ParentActivity.getApplication())).GetOptions().ShouldPreview())
						{
							this.CurrentBlock.CreatePreview(this.GameField, true);
						}
						else
						{
							this.CurrentBlock.CreatePreview(this.GameField, false);
						}
						// Taking abs of the remainder keeps the index in 0..length-1.
						this.NextShape = Math.abs(Tetris4000Application.RandomGenerator.nextInt() % BlockContainer.TetrisShapes.length);
					}
					else
					{
						TempContainer.Destroy();
						this.OnGameOver();
					}
				}
			}
			this.Simulating = false;
		}
	}
}
