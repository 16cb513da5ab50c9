/*
 * One cell of a falling piece, drawn as a visible clone of the application's box sample that is
 * added to the given World. It counts pending fall steps that Fall spends one unit per call once
 * StartFalling is called, and it sums the angles passed to RotateLinkedObject. ClearLinkedObject
 * hides the cube and hands it to the application's removal queue, and methods that touch the cube
 * do nothing afterwards. FunRotation spins the cube a quarter turn on its own thread.
 */
package com.elviria.tetris4000;

import com.threed.jpct.Object3D;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

public class TetrisBlock {
	
	/**
	 * Ten steps of pi/20 make a quarter turn, and with 30 ms between steps the spin takes about
	 * 300 ms.
	 */
	public static final int FunRotateParts = 10;
	public static final int FunRotateStepDelay = 30;
	
	private Object3D LinkedObject;
	private World RenderingWorld;
	/**
	 * These hold the arguments of the last MoveLinkedObject call, not a running total of movement.
	 */
	private float PositionX = 0.0f;	//matrix positioning relative
	private float PositionY = 0.0f;	//matrix positioning relative
	private float CurrentAngle = 0.0f;
	private float TempAngle = 0.0f;	//used during rotation
	/**
	 * Number of one-unit steps still to take. Fall lowers it only while Falling is set.
	 */
	private int SetToFall = 0;	//how many cells
	private boolean Falling = false;
	private int FallSpeed = 0;
	private boolean FunRotating = false;
	private String SurfaceTexture;
	
	/**
	 * Needs BoxSample from onCreate, or cloneObject fails. The texture wait polls up to ten times
	 * at 50 ms, about 500 ms in all. If the texture is still missing, the cube keeps no texture,
	 * and RuntimeExceptions from the lookup are swallowed.
	 */
	public TetrisBlock(String SurfaceTexture, World world){
		RenderingWorld = world;
		this.SurfaceTexture = SurfaceTexture;
		LinkedObject = Tetris4000Application.BoxSample.cloneObject();
		LinkedObject.setVisibility(true);
		
		LinkedObject.calcTextureWrapSpherical();
		
		//Textures are loaded asynchronously, so wait a little for them
		try{
			int i = 0;
			while(!TextureManager.getInstance().containsTexture(this.SurfaceTexture)){
				i++;
				if(i<=10)
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {}
				else break;
			}
			if(TextureManager.getInstance().containsTexture(this.SurfaceTexture))LinkedObject.setTexture(this.SurfaceTexture);
		}catch(RuntimeException ex){}
		LinkedObject.build();
		
		RenderingWorld.addObject(LinkedObject);
	}
	public void SetTempAngle(float tAngle){
		TempAngle = tAngle;
	}
	public float GetTempAngle(){
		return TempAngle;
	}
	/**
	 * Negative amounts are ignored, so the count never drops through this method.
	 */
	public void AddToFall(int Addition){
		if(Addition>=0)SetToFall+=Addition;
	}
	public void StartFalling(){
		Falling = true;
	}
	public void SetInvisible(){
		if(LinkedObject!=null)LinkedObject.setVisibility(false);
	}
	public void SetVisible(){
		if(LinkedObject!=null)LinkedObject.setVisibility(true);
	}
	public void SetTransparent(){
		if(LinkedObject!=null)LinkedObject.setTransparency(5);
	}
	public void SetFreeFallSpeed(int Speed){
		FallSpeed = Speed;
	}
	public int GetFreeFallSpeed(){
		return FallSpeed;
	}
	/**
	 * Example: after AddToFall(2) and StartFalling, the first two calls each move the cube down
	 * one unit and return true, the second one also clears Falling, and the third returns false.
	 * Pending steps without StartFalling make it return true without moving.
	 */
	public boolean Fall(){
		if(LinkedObject!=null){
			if(SetToFall>0){
				if(Falling){
					MoveLinkedObject(-1.0f,0.0f);
					SetToFall--;
					if(SetToFall==0)Falling = false;
				}
				return true;
			}
		}else{
			return false;
		}
		return false;
	}
	public String GetColor(){
		return SurfaceTexture;
	}
	/**
	 * Takes Y first. Y goes to the world Y axis and X to the world Z axis, and the world X axis is
	 * left unchanged.
	 */
	public void MoveLinkedObject(float Y, float X){
		PositionX = X;
		PositionY = Y;
		final Object3D Linked = LinkedObject;
		if(Linked!=null){
			Linked.translate(0.0f,PositionY,PositionX);
		}
	}
	/**
	 * The object turns about X by the negated delta, while CurrentAngle keeps the positive sum.
	 */
	public void RotateLinkedObject(float DeltaAngle){
		CurrentAngle += DeltaAngle;
		final Object3D Linked = LinkedObject;
		if(Linked!=null)Linked.rotateX(-DeltaAngle);
	}
	public float GetCurrentAngle(){
		return CurrentAngle;
	}
	/**
	 * The cube is hidden at once, but it leaves its World only when RemovePendingObjects runs.
	 * Clearing the reference makes later moves, turns and spin steps do nothing.
	 */
	public void ClearLinkedObject(){
		if(LinkedObject!=null){
			LinkedObject.setVisibility(false);
			Tetris4000Application.PutObjectToRemove(LinkedObject);
			LinkedObject = null;
		}
	}
	/**
	 * While a spin runs, further calls are ignored. The spin thread clears the flag when it ends.
	 */
	public void FunRotation(){
		if(!FunRotating){
			FunRotating = true;
			Thread FunRotationThread = new Thread(new Runnable(){
	
				@Override
				public void run() {
					// nextInt()%6 lies between -5 and 5, and abs maps it to 0 to 5, which picks
					// one of six axis and direction pairs.
					int FunRandomNumber = Math.abs(Tetris4000Application.RandomGenerator.nextInt()%6);
					float dx=0,dy=0,dz=0;
					switch(FunRandomNumber){
					case 0:
						dx = 0.5f*(float)Math.PI/FunRotateParts;
						break;
					case 1:
						dy = 0.5f*(float)Math.PI/FunRotateParts;
						break;
					case 2:
						dz = 0.5f*(float)Math.PI/FunRotateParts;
						break;
					case 3:
						dx = -0.5f*(float)Math.PI/FunRotateParts;
						break;
					case 4:
						dy = -0.5f*(float)Math.PI/FunRotateParts;
						break;
					case 5:
						dz = -0.5f*(float)Math.PI/FunRotateParts;
						break;
					}
					
					for(int i=0;i<FunRotateParts;i++){
						// Stops early once ClearLinkedObject has nulled the object. The object is
						// read once, since another thread may clear it between the test and the turns.
						final Object3D Spun = LinkedObject;
						if(Spun!=null){
							Spun.rotateX(dx);
							Spun.rotateY(dy);
							Spun.rotateZ(dz);
						}else break;
						try {
							Thread.sleep(FunRotateStepDelay);
						} catch (InterruptedException e) {
						}
					}
					FunRotating = false;
				}
				
			});
			FunRotationThread.start();
		}
	}
}
