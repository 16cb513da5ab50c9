/*
 * Runs a delayed block clear on a new background thread. After Delay milliseconds it signals the
 * engine, clears each block to destroy, then starts each block to move falling. The lists are kept
 * by reference, not copied.
 */
package com.elviria.tetris4000;

import java.util.ArrayList;

public class DestructionThread 
{
	private ArrayList<TetrisBlock> BlocksToDestroy = null;
	private ArrayList<TetrisBlock> BlocksToMove = null;
	private int Delay;
	
	private TetrisEngine ParentEngine = null;
	
	public DestructionThread( ArrayList<TetrisBlock> BlocksToDestroy, ArrayList<TetrisBlock> BlocksToMove, int Delay, TetrisEngine ParentEngine)
	{
		this.BlocksToDestroy = BlocksToDestroy;
		this.BlocksToMove = BlocksToMove;
		this.Delay = Delay;
		
		this.ParentEngine = ParentEngine;
	}
	
	
	public void Start()
	{
		Thread thread = new Thread(new Runnable (){
	        public void run() 
	        {
	        try 
	      	{
	    		// Delay is in milliseconds. An interrupt ends the wait early, and the clear still
	    		// runs.
	    		Thread.sleep(Delay);
	    	} 
	    	catch (InterruptedException e) {}
	    	
	    	// destroy
	    	
	    	if (ParentEngine != null)
	    	{
	    		ParentEngine.OnBlockDestroySound();
	    		ParentEngine.OnGameEventSuccess();
	    	}
	    	
	    	for (int i = 0; i < BlocksToDestroy.size(); i++)
	    	{
	    		BlocksToDestroy.get(i).ClearLinkedObject();
	    	}
	    	
	    	// move down
	    	for (int i = 0; i < BlocksToMove.size(); i++)
	    	{
	    		BlocksToMove.get(i).StartFalling();
	    	}
	    	
	        } });
		
		// Returns at once, so the caller carries on while the thread waits out the delay.
		thread.start();
		
		
	}
}
