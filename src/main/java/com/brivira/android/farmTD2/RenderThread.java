/*
 * Drawing thread for a GameEngine on a SurfaceHolder: it first locks the canvas once to call
 * startOrResume, then loops update, draw and post until running is changed from 1. frameInterval
 * sets a minimum frame time in milliseconds; slowDown raises it to 500 and pauses the engine, and
 * restoreSpeed sets it back to 0 so frames run back to back.
 */
package com.brivira.android.farmTD2;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public final class RenderThread extends Thread {
	protected SurfaceHolder holder;
	private GameEngine view;
	/**
	 * Volatile so a write from another thread is seen by the loop on its next check.
	 */
	public volatile int running;
	private long frameInterval, sleepTime;

	public RenderThread(SurfaceHolder h, GameEngine v) {
		frameInterval = 0;
		running = 1;
		holder = h;
		view = v;
	}

	public final void slowDown() {
		frameInterval = 500;
		view.pause();
	}

	public final void restoreSpeed() {
		frameInterval = 0;
	}

	@Override
	public final void run() {
		boolean success = false;
		Canvas c = null;
		try{
			// If locking the canvas throws, startOrResume is skipped and the thread goes straight
			// to the frame loop.
			c = holder.lockCanvas(null);
			success = true;
		}catch (Exception e){
		}
		
		if (success){
			try {
				synchronized (holder) {
					view.startOrResume();					
				}				
			} catch (Exception e){			
			}
			
			if (c != null) {
				holder.unlockCanvasAndPost(c);
		    }		
		}

		// Setting running to anything but 1 ends the loop. Exceptions inside a frame are
		// swallowed, so the loop keeps going; a locked canvas is posted even when draw throws.
		while (running == 1) {
			try {
				long start = System.nanoTime();
				view.update();
	            c = holder.lockCanvas(null);
	            try {
	            	synchronized (holder) {
	            		view.draw(c);		
	            	}
	            } finally {
					if (c != null) {
						holder.unlockCanvasAndPost(c);
				    }
	            }
				
				// Sleeps for whatever remains of frameInterval after the frame's own time: with
				// interval 500 and a 120 ms frame it sleeps 380 ms; with interval 0 the result is
				// never positive, so it does not sleep.
				sleepTime = frameInterval - ((System.nanoTime() - start) / 1000000);
				try {
					if (sleepTime > 0)
						Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}		
			} catch (Exception e){				

			}
		}		
	}
}
