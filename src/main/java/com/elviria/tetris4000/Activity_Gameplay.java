/*
 * Hosts a running game. It sets up a fullscreen GLSurfaceView with a TetrisRenderer and creates a
 * TetrisEngine, loading a saved game when the launch extra asks for it. Touch gestures, trackball
 * motion and D-pad keys are all turned into the same engine calls: SlideLeft, SlideRight,
 * Push/Unpush, Rotate and Drop. onResume starts the simulation after the renderer and view resume.
 * onPause stops it, saves an unfinished game and finishes the activity, so a pause always ends
 * this screen. The application is told when the activity starts and when it is destroyed.
 */
package com.elviria.tetris4000;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.admob.android.ads.AdView;
import com.threed.jpct.World;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class Activity_Gameplay extends Activity {
	/**
	 * Intent extra key; a value of 1 makes onCreate load the saved game, and any other value
	 * starts a new one.
	 */
	public static String RunParamater = "START_PARAMETER";
	
	private GLSurfaceView mGLView = null;
	
	/**
	 * Refreshed from the default display on every resume.
	 */
	private int DisplayHeight = 0;
	private int DisplayWidth = 0;
	
	private TetrisEngine Tetris = null;
	
	private TetrisRenderer Renderer = null;
	
	private Tetris4000Application ParentApplication = null;
	
	/**
	 * Anchor of the current gesture step. It is reset on touch down and again each time a move
	 * fires, so repeated moves are measured from the last step rather than from the first touch.
	 */
	private float LastX = 0;
	private float LastY = 0;
	/**
	 * Where the finger went down. On release, this point and LastTimeDowned tell a tap apart from
	 * a drag.
	 */
	private float LastDownX = 0;
	private float LastDownY = 0;
	/**
	 * LastAction and PreLastAction hold the last two recognized move codes below. They are
	 * cleared, along with LastActionTime, when more than 150 ms pass between moves.
	 */
	private int LastAction = -1;
	private int ACTION_MOVE_PUSH = 0;
	private int ACTION_MOVE_ROTATE = 1;
	private int ACTION_MOVE_LEFT = 2;
	private int ACTION_MOVE_RIGHT = 3;
	private long LastActionTime = 0;
	private int PreLastAction = -1;
	/**
	 * Set once any move fires during a gesture and cleared on release. It blocks the tap action on
	 * release and blocks the upward rotate check.
	 */
	private boolean ActionDone = false;
	private long LastTimeDowned = 0;
	private long LastDropTime = 0;
	
	private boolean ContainerClicked = false;
	
	/**
	 * Set when the touch goes down on the preview area. With hard drop enabled, a tap there drops
	 * the piece.
	 */
	private boolean PreviewClicked = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ParentApplication = (Tetris4000Application) getApplication();
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main);
        mGLView = (GLSurfaceView) findViewById(R.id.RenderView);
    	// Asks only for a 16-bit depth buffer and takes whichever config EGL ranks first, since
    	// room for just one config is passed.
    	mGLView.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				int[] attributes = new int[] {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
				EGLConfig[] configs = new EGLConfig[1];
            	int[] result = new int[1];
            	egl.eglChooseConfig(display, attributes, configs, 1, result);
            	return configs[0];
			}
    	});
    	Renderer = new TetrisRenderer(this);
    	mGLView.setRenderer(Renderer);
        
        // Create the adView
        AdView admob = (AdView)findViewById(R.id.ad);
        // Whenever the ad view's focus changes, focus is handed back to the render view.
        admob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mGLView.requestFocus();
			}
    	});        
        
        // The same flush runs again in onPause, so each gameplay session starts and ends with it.
        Tetris4000Application.FlushPendingForRemoveObject();
		Renderer.InitColors();
		
		Tetris = new TetrisEngine(this);
		
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		if(getIntent().getExtras().getInt(RunParamater)==1) //loadgame
			Tetris.Loadgame();
		
		// Paired with GameplayActivityDestroyed in onDestroy.
		ParentApplication.GameplayActivityStarted(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Simulation stops before the renderer and view pause. The game is saved only when it is
    	// not over, so a finished game leaves nothing to resume.
    	Tetris.StopSimulating();
    	Renderer.OnPause();
    	mGLView.onPause();    	
    	if(Tetris!=null && Tetris.IsGameOver()==false)
    		Tetris.Savegame();
    	
    	Tetris4000Application.FlushPendingForRemoveObject();
    	
    	// The activity never survives a pause. The game carries over only through Savegame and a
    	// later launch with the load parameter.
    	finish();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Renderer.OnResume();
    	mGLView.onResume();
    	
    	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	DisplayHeight = display.getHeight();
        DisplayWidth = display.getWidth();    
        
    	// Simulation restarts only after the renderer and GL view have resumed.
    	Tetris.StartSimulating();
    }
    
    @Override
    protected void onStop() {
    	Renderer.OnStop();
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	ParentApplication.GameplayActivityDestroyed();
    	super.onDestroy();
    }
    
	protected boolean isFullscreenOpaque() {
		return true;
	}
	
	public GLSurfaceView GetRenderView() {
		return mGLView;
	}
	
	public TetrisRenderer GetRenderer() {
		return Renderer;
	}
	
	public World GetWorld() {
		return Renderer.GetWorld();
	}

	public TetrisEngine GetTetris() {
		return Tetris;
	}
    
	@Override
    public boolean onTouchEvent(final MotionEvent me)
    {
        if(Renderer==null)
            return super.onTouchEvent(me); 

        if(Tetris==null || me==null || Renderer.GetFrameBuffer()==null)
            return super.onTouchEvent(me);

        // Thresholds are scaled from a 320x533 reference frame buffer. For a 480x800 buffer,
        // width_multi is 1.5 and height_multi is about 1.501, so a slide needs more than 37.5 px
        // and a push more than about 45 px.
        final float width_multi = Renderer.GetFrameBuffer().getWidth() / 320.0f;
        final float height_multi = Renderer.GetFrameBuffer().getHeight() / 533.0f;

        try
        {
            // Every touch event blocks the calling thread for 40 ms, which limits how often moves
            // are handled.
            Thread.sleep(40);
        }
        catch (InterruptedException e) { }

        float CurrentX = me.getX();
        float CurrentY = me.getY();

        // Touch down starts a new gesture: it sets both anchors and the down time, and records
        // whether the preview was hit.
        if(me.getAction() == MotionEvent.ACTION_DOWN)
        {
            LastX = CurrentX; 
            LastY = CurrentY;
            LastDownX = LastX;
            LastDownY = LastY;            
            LastTimeDowned = System.currentTimeMillis();
            
            if (Tetris != null && Tetris.IsPreviewClicked(CurrentX, CurrentY))
            	PreviewClicked = true;
            
            return true;
        }
        else if(me.getAction() == MotionEvent.ACTION_UP)
        {
        	if (Tetris != null)
        	{
        		// Every release ends any push started by a downward swipe.
        		Tetris.Unpush();
	            // A release counts as a tap only if no move fired, the finger moved under 30 px
	            // from the down point (not scaled), and less than 1000 ms passed. For example,
	            // down at (100,200) and up at (110,220) gives about 22.4 px, so it is a tap.
	            double DistanceMoved = Math.sqrt((CurrentX-LastDownX)*(CurrentX-LastDownX) + (CurrentY-LastDownY)*(CurrentY-LastDownY));
        		           
	            if(!ActionDone && DistanceMoved < 30 && System.currentTimeMillis()-LastTimeDowned<1000)
	            {
		            //rotate
	            	if(ParentApplication.GetOptions().ShouldHardDrop())
	            	{
		        		if (Tetris != null && PreviewClicked)
		        			Tetris.Drop();
		        		else if (Tetris != null && ParentApplication.GetOptions().ShouldTapToRotate())
		        			Tetris.Rotate();		        		
	            	}
	            	else
	            	{
		        		if (Tetris != null && ParentApplication.GetOptions().ShouldTapToRotate())
		        			Tetris.Rotate();
	            	}		            		            	
	            }
	            
	            PreviewClicked = false;
        	}
        	
            ActionDone = false;
            return true;
        }
        else if(me.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Resets the move history if the last move was more than 150 ms ago.
            if(System.currentTimeMillis()-LastActionTime>150)
            {
                LastActionTime = 0;
                LastAction = -1;
                PreLastAction = -1;
            }

            //jobbra?
            if(CurrentX - LastX > 25.0f * width_multi)
            {
                PreLastAction = LastAction;
                LastAction = ACTION_MOVE_RIGHT;
                LastX = CurrentX;
                LastY = CurrentY;
                LastActionTime = System.currentTimeMillis();
                if(Tetris != null)
                    Tetris.SlideRight();
                ActionDone = true;
                return true;
            }
            //balra?
            else if(CurrentX - LastX < -25.0f * width_multi)
            {
                PreLastAction = LastAction;
                LastAction = ACTION_MOVE_LEFT;
                LastX = CurrentX;
                LastY = CurrentY;
                LastActionTime = System.currentTimeMillis();
                if(Tetris != null)
                    Tetris.SlideLeft();
                ActionDone = true;
                return true;
            }
            //le?
            else if(CurrentY - LastY > 30.0f * height_multi)
            {
                PreLastAction = LastAction;
                LastAction = ACTION_MOVE_PUSH;
                LastX = CurrentX;
                LastY = CurrentY;
                LastActionTime = System.currentTimeMillis();
                if(Tetris != null)
                    Tetris.Push();
                ActionDone = true;
                return true;
            }
            //fel?
            else if(Math.abs(CurrentX - LastX)/(LastY - CurrentY)<0.7f && !ActionDone)
            {
                if(CurrentY - LastY < -20.0f * height_multi)
                {
                    PreLastAction = LastAction;
                    LastAction = ACTION_MOVE_ROTATE;
                    LastX = CurrentX;
                    LastY = CurrentY;
                    LastActionTime = System.currentTimeMillis();
                    if(Tetris != null)
                        Tetris.Rotate();
                    ActionDone = true;
                    return true;

                }
            }
        }

        // Moves below every threshold fall through to the default handling.
        return super.onTouchEvent(me);           
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
    	// Horizontal motion is checked first: beyond ±1.7 it slides once and releases any push. On
    	// the right branch, a null engine falls through to the default handling, while the left
    	// branch consumes the event either way.
    	if(event.getX()<-1.7f) //left
    	{
    		if(Tetris != null)
    		{
    			Tetris.SlideLeft();
    			Tetris.Unpush();
    		}
    		    		
    		return true;
    	}
    	else if(event.getX()>1.7f) //right
    	{
    		if(Tetris != null)
    		{
    			Tetris.SlideRight();
    			Tetris.Unpush();
    			return true;
    		}
    		    		
    		return super.onTrackballEvent(event);
    	}
    	else if(event.getY()>0.1f) //down
    	{
    		if(Tetris != null)
    			Tetris.Push();
    		try {
    			// Holds the push for 200 ms on the calling thread before releasing it, so one
    			// small downward roll pushes briefly.
    			Thread.sleep(200);
    		} catch(InterruptedException ie) { }
    		if(Tetris != null)
    			Tetris.Unpush();
    		    		
    		return true;					
    	}
    	else if(event.getY()<-1.7f) //up
    	{
    		if(Tetris != null)
    			Tetris.Rotate();
    		
    		return true;
    	}
    	else
    		return super.onTrackballEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {    	    	   
    	// The switch reads the code from the event rather than the KeyCode parameter. Handled keys
    	// return false after acting, and unhandled keys go to the default handling.
    	switch (event.getKeyCode()) {
		   case KeyEvent.KEYCODE_DPAD_LEFT:
			   if(Tetris != null)
				   Tetris.SlideLeft();
			   break;
		   case KeyEvent.KEYCODE_DPAD_RIGHT:
			   if(Tetris != null)
				   Tetris.SlideRight();
			   break;
		   case KeyEvent.KEYCODE_DPAD_DOWN:
			   if(Tetris != null)
				   Tetris.Push();
			   break;
		   case KeyEvent.KEYCODE_DPAD_UP:
			   if(Tetris != null)
				   Tetris.Rotate();
			   break;
		   case KeyEvent.KEYCODE_DPAD_CENTER:
			   if(Tetris != null)
				   Tetris.Drop();
			   break;
		   default:
    		return super.onKeyDown(KeyCode, event);
    	}
		   	   
    	return false;
    }
    
    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent event) {
    	// Releasing left, right or down ends a push and consumes the event. Releasing up or center
    	// falls through to the default handling.
    	switch (event.getKeyCode()) {
		   case KeyEvent.KEYCODE_DPAD_LEFT:
		   case KeyEvent.KEYCODE_DPAD_RIGHT:
		   case KeyEvent.KEYCODE_DPAD_DOWN:
			   if(Tetris != null)
				   Tetris.Unpush();
			   return true;
		   default:
    		return super.onKeyUp(KeyCode, event);
    	}
    }
}
