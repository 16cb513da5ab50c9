/*
 * Application object that holds the game's process-wide resources: the Options settings, a
 * SoundPool with two effects, invisible sample models that blocks clone, and a static queue of 3D
 * objects waiting to leave a World. Activities report when they start and when they are destroyed,
 * which gives OnGameOver the references it needs. OnGameOver stores the final figures for the
 * getters, closes gameplay, opens the game-over screen from the start menu and deletes the saved
 * game. The static samples stay null until onCreate has run.
 */
package com.elviria.tetris4000;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.threed.jpct.Loader;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;

public class Tetris4000Application extends Application {
	
	public static final String ScoresTableFilename = "highscores.dat";
	
	//Used for random generation
	public static SecureRandom RandomGenerator = new SecureRandom();
	
	//Sample models cloned for every block
	public static Object3D BoxSample = null;	//Initialized in application onCreate
	public static Object3D BorderSample = null;	//Initialized in application onCreate
	/**
	 * Filled by PutObjectToRemove and drained by RemovePendingObjects. Because it is static, the
	 * queue is shared by all callers regardless of which World they render.
	 */
	private static ArrayList<Object3D> ObjectsToRemove = new ArrayList<Object3D>();
	
	//Finished game
	private int Score;
	private int LinesCleared;
	private int Level;
	
	//Configuration
	private Options Preferences = null;
	
	//Sounds
	private SoundPool Sounds = new SoundPool(15,AudioManager.STREAM_MUSIC,0);
	/**
	 * Values returned by SoundPool.load in onCreate. Until then they are 0, and the play calls
	 * pass that value as they stand.
	 */
	private int DestroySoundID = 0;
	private int HitSoundID = 0;
	
	//Navigation helpers
	private Activity_Gameplay GameplayActivity = null;
	private Activity_StartMenu StartMenuActivity = null;
	
	/**
	 * Queues the object instead of removing it, so the removal happens later in whichever code
	 * calls RemovePendingObjects with its World.
	 */
	public static void PutObjectToRemove(Object3D object){
		ObjectsToRemove.add(object);
	}
	
	/**
	 * Drains the queue from the front. Each object is removed only if an identity match shows the
	 * World still contains it, and either way it leaves the queue. A null world leaves the queue
	 * untouched.
	 */
	public static void RemovePendingObjects(World world){
		if(world!=null){
		boolean result = false;
		while(ObjectsToRemove.size()>0){
			Object3D object = ObjectsToRemove.get(0);
			result = false;
			Enumeration<Object3D> objects = world.getObjects();
			while(objects.hasMoreElements()){
				if(objects.nextElement()==object){
					result = true;
					break;
				}
			}
			if(result){
				world.removeObject(object);
			}
			ObjectsToRemove.remove(0);
		}
		}
	}
	
	/**
	 * Discards every queued object without touching any World, so those objects stay in their
	 * world.
	 */
	public static void FlushPendingForRemoveObject(){
		ObjectsToRemove.clear();
	}
	
	public Options GetOptions(){
		return Preferences;
	}
	
	public boolean IsTheGameOn(){
		return TetrisEngine.IsGameSaved(this);
	}
	
	/**
	 * Arguments: left and right volume 1, priority 1, no loop, normal playback rate.
	 */
	public void PlayDestroySound(){
		Sounds.play(DestroySoundID, 1, 1, 1, 0, 1);
	}
	
	public void PlayHitSound(){
		Sounds.play(HitSoundID, 1, 1, 1, 0, 1);
	}
	
	@Override
	public void onCreate() {
		//Load application's settings
		Preferences = new Options(this);
		// The Options constructor has already loaded once, so this call rereads the file and ends
		// with the same values.
		Preferences.Load();
		
		//Load sounds
		HitSoundID = Sounds.load(this, R.raw.block_hit, 1);
		DestroySoundID = Sounds.load(this, R.raw.block_destroy, 1);
		
		//Creating basic blocks.
		BoxSample = loadModel(this.getResources().openRawResource(R.raw.box));
		// The samples are kept hidden. TetrisBlock turns visibility back on for each clone.
		BoxSample.setVisibility(false);
		BorderSample = loadModel(this.getResources().openRawResource(R.raw.border));
		BorderSample.setVisibility(false);
	}
	
	/**
	 * Merges every mesh from the 3DS stream into one object. Each part is centred on the origin,
	 * turned a quarter turn about X, and that turn is baked into the vertices by rotateMesh. Its
	 * rotation matrix is then reset, so the merged model starts unrotated.
	 */
	private Object3D loadModel(InputStream istream) {
		Object3D[] model = Loader.load3DS(istream, 1f);
		Object3D o3d = new Object3D(0);
		Object3D temp = null;
		for (int i = 0; i < model.length; i++) {
			temp = model[i];
			temp.setCenter(SimpleVector.ORIGIN);
			temp.rotateX((float)( -0.5f*Math.PI ));
			temp.rotateMesh();
			temp.setRotationMatrix(new Matrix());
			o3d = Object3D.mergeObjects(o3d, temp);
			o3d.build();
		}
		return o3d;
	}
	
	public int GetScore(){
		return Score;
	}
	
	public int GetLevel(){
		return Level;
	}
	
	public int GetLines(){
		return LinesCleared;
	}
	
	public void StartMenuActivityStarted(Activity_StartMenu activity){
		StartMenuActivity = activity;
	}
	
	public void GameplayActivityStarted(Activity_Gameplay activity){
		GameplayActivity = activity;
	}
	
	public void StartMenuActivityDestroyed(){
		StartMenuActivity = null;
	}
	
	public void GameplayActivityDestroyed(){
		GameplayActivity = null;
	}
	
	public Activity_StartMenu GetStartMenu(){
		return StartMenuActivity;
	}
	
	public Activity_Gameplay GetGameplay(){
		return GameplayActivity;
	}
	
	/**
	 * Stores the results, pauses the calling thread for 300 ms, then finishes gameplay if it is
	 * registered. The game-over screen starts only when a start menu is registered, but the saved
	 * game is deleted in either case.
	 */
	public void OnGameOver(int Score, int Lines, int Level){
		this.Score = Score;
		this.LinesCleared = Lines;
		this.Level = Level;
		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e1) {
		}
		
		if(GameplayActivity!=null)GameplayActivity.finish();
		Log.d("TETRIS4000","finished gameplay activity");
		if(StartMenuActivity!=null)StartMenuActivity.startActivity(new Intent(StartMenuActivity,Activity_Gameover.class));
		Log.d("TETRIS4000","started gameover activity");
		TetrisEngine.DestroySaveGame(this);
	}

}
