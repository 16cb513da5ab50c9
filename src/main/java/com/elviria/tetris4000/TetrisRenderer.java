package com.elviria.tetris4000;

import android.graphics.Paint;
import android.opengl.GLSurfaceView;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.BitmapHelper;

import glfont.GLFont;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the jPCT world and a score overlay. Pause and stop are only flags, polled by onDrawFrame.
 */
class TetrisRenderer implements GLSurfaceView.Renderer {

	// Frames per second info
	private int fps = 40;
    /**
     * Frames counted since time, copied into fps once a second. fps stays 40 until the first
     * second has passed.
     */
    private int fps_temp = 0;
    private long time = System.currentTimeMillis();

    // Bunch of objects necessary for our proper 3d operations
    private Light sun = null;
    private boolean Paused;
    private boolean Stopped = false;
    private FrameBuffer MainFrameBuffer = null;
    private World world = null;
    private RGBColor back = new RGBColor(15, 15, 15);

    // We need this reference to access active tetris engine
    private Activity_Gameplay ParentActivity = null;

    // Icons with tetris shapes
	private Texture[] ShapeIcons = new Texture[0];
	
	// String blitter
	private GLFont StringBlitter = null;

	public FrameBuffer GetFrameBuffer()
	{
		return MainFrameBuffer;
	}

	// Self-descriptive
	public int GetFps() {
		return fps;
	}

	// Game Pause notification
	public void OnPause() {
		Paused = true;
	}

	// Game Resume notification
	public void OnResume() {
		Paused = false;
		Stopped = false;
	}

	// Self-descriptive
	public World GetWorld()
	{
		return world;
	}

	// Again, we need this reference to get at game data
	private Activity_Gameplay GetParentActivity()
	{
		return ParentActivity;
	}

	// Constructor
	public TetrisRenderer(Activity_Gameplay ParentActivity)
	{
		this.ParentActivity = ParentActivity;

		// Load block textures
		InitColors();
		
		// Load AA font
		Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setTextSize(18);
	    StringBlitter = new GLFont(paint);
	    
	    // The 3d world holding all objects on screen
	    world = new World();
	    
	    // this will set how dark our scene is.
	    world.setAmbientLight(130, 130, 130);

	    // light source, providing brightness to our scene
	    sun = new Light(world);
	    sun.setIntensity(250, 250, 250);

	    // Just like where our "sun" is in the "sky"
	    sun.setPosition(new SimpleVector(-100, 500, 100));
	}

	// We need this to create our graphics objects
	public final void InitColors()
	{
	    // Flushing drops every registered texture, so a repeat call registers the same names from
	    // scratch. Colours are keyed "TETRISCOLOR" plus their index in TextureFiles, each scaled
	    // to 64 by 64.
	    TextureManager.getInstance().flush();

	    for (int i = 0; i < TetrisBlockColor.TextureFiles.length; i++)
	    {
	    	// Each block color texture is registered under its index
	    	TextureManager.getInstance().addTexture(TetrisBlockColor.TextureNamePrefix + i,
	    			new Texture(BitmapHelper.rescale(BitmapHelper.convert(ParentActivity.getApplication().getResources()
	    					.getDrawable(TetrisBlockColor.TextureFiles[i])), 64, 64)));
	    }
	}

	private void InitiateCameraStartPosition() {
	    // Needs MainFrameBuffer, so it must run after the buffer is created. cam_ratio compares
	    // height/width with 1.665625. A buffer 480 wide and 800 high gives about 0.999, so FOV
	    // becomes about 1.249. A buffer 480 by 854 gives about 0.936, which is below 0.95, so the
	    // default FOV is kept.
	    Camera cam = world.getCamera();

	    // Set camera position
	    cam.setPosition(-1000, 850, 450);

	    // Now setting the direction our camera is facing
	    cam.setOrientation(new SimpleVector(1, 0, 0), new SimpleVector(0, -1, 0));

	    // Needed for correct proportions
	    float cam_ratio = 1.665625f / ((float) MainFrameBuffer.getHeight() / MainFrameBuffer.getWidth());

	    // Widen the field of view only when the screen ratio is close enough to the target one
	    if (cam_ratio >= 0.95f)
	    {
	    	cam.setFOV(cam_ratio * 1.25f);
	    }
	}

	// And what if we need to stop game?
	public void OnStop() {
		Stopped = true;

		// Release the frame buffer
		if (MainFrameBuffer != null) {
			MainFrameBuffer.dispose();
			MainFrameBuffer = null;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	// Called on startup and whenever the surface is recreated
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Regaining contact with Textures after reset
        InitColors();

        // The old buffer is disposed before a new one is built for the new size.
        if (MainFrameBuffer != null)
        {
        	MainFrameBuffer.dispose();
        }
        
        // Creating a renderbuffer - our drawing surface
        MainFrameBuffer = new FrameBuffer(gl, width, height);

        // Loading shape icons
        ShapeIcons = new Texture[] {
	        new Texture(ParentActivity.getApplication().getResources().getDrawable(R.drawable.shapeicon0), true),
	        new Texture(ParentActivity.getApplication().getResources().getDrawable(R.drawable.shapeicon1), true),
	        new Texture(ParentActivity.getApplication().getResources().getDrawable(R.drawable.shapeicon2), true),
	        new Texture(ParentActivity.getApplication().getResources().getDrawable(R.drawable.shapeicon3), true),
	        new Texture(ParentActivity.getApplication().getResources().getDrawable(R.drawable.shapeicon4), true),
	        new Texture(ParentActivity.getApplication().getResources().getDrawable(R.drawable.shapeicon5), true),
	        new Texture(ParentActivity.getApplication().getResources().getDrawable(R.drawable.shapeicon6), true),
    	};

        // Fixing camera location and how to draw it
        InitiateCameraStartPosition();
	}

	// Here goes the rendering
	@Override
	public void onDrawFrame(GL10 gl) {
		// Any exception is swallowed and that frame is skipped. This includes a null buffer when
		// OnResume arrives before onSurfaceChanged.
		try {
			// Nothing is drawn until OnResume. Nulling the buffer after disposing keeps it from
			// being disposed twice.
			if (Stopped) {
				if (MainFrameBuffer != null) {
					MainFrameBuffer.dispose();
					MainFrameBuffer = null;
				}
			} else if (Paused) {
				// A paused frame draws nothing and holds the render thread for half a second.
				Thread.sleep(500L);
			} else {
				// Remove objects that are pending removal from the world
				Tetris4000Application.RemovePendingObjects(world);

				// Now we clear the screen, erasing our previous frame
				MainFrameBuffer.clear(back);

				// And render our scene
				world.renderScene(MainFrameBuffer);
			    world.draw(MainFrameBuffer);

			    // Draw score info and next shape on top of the scene
			    if (GetParentActivity().GetTetris() != null) {
				    TetrisEngine CurrentTetris = GetParentActivity().GetTetris();
		    		// Text lines sit 24 px apart, starting at y 32.
		    		StringBlitter.blitString(MainFrameBuffer, "Score: " + CurrentTetris.GetScore(), 16, 32, 100, RGBColor.WHITE);
		    		StringBlitter.blitString(MainFrameBuffer, "Lines: " + CurrentTetris.GetLinesCleared(), 16, 56, 100, RGBColor.WHITE);
		    		StringBlitter.blitString(MainFrameBuffer, "Level: " + CurrentTetris.GetLevel(), 16, 80, 100, RGBColor.WHITE);

		    		StringBlitter.blitString(MainFrameBuffer, "Next:", MainFrameBuffer.getWidth() - 64, 32, 100, RGBColor.WHITE);
		    		// A shape number outside 0..6, or a frame drawn before the icons load, shows
		    		// no icon.
		    		if (CurrentTetris.GetNextShape() >= 0 && CurrentTetris.GetNextShape() < ShapeIcons.length) {
		    			int ShapeNumber = CurrentTetris.GetNextShape();

		    			MainFrameBuffer.blit(ShapeIcons[ShapeNumber],
		        				0,
		        				0,
		        				MainFrameBuffer.getWidth() - ShapeIcons[ShapeNumber].getWidth() - 10,
		        				40,
		        				ShapeIcons[ShapeNumber].getWidth(), ShapeIcons[ShapeNumber].getHeight(), true);
		    		}
			    }
		    
		    	// Show everything we've drawn
				MainFrameBuffer.display();

				// FPS counter
	            if (System.currentTimeMillis() - time >= 1000) {
	                fps = fps_temp;
	                fps_temp = 0;
	                time = System.currentTimeMillis();
	            }
	            // Counted after the check, so the frame that rolls the second over belongs to the
	            // new second.
	            fps_temp++;
			}
		} catch (Exception e) {
			// Rendering errors are ignored
		}
	}
}
