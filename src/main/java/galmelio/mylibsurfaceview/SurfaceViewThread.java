/*
 * Runs a render loop on its own thread that paints a MySurfaceView's surface. Each pass draws a
 * frame when the view's doAlwaysDraw is set or an update was requested; otherwise it sleeps 10 ms.
 * Update requests from other threads go into a buffer flag, which the loop copies into the working
 * flag at the start of a pass. A request made while a frame is being drawn is therefore not
 * cleared by that draw, and triggers one more frame. The loop runs until stopThread clears the
 * volatile running flag.
 */
package galmelio.mylibsurfaceview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.SurfaceHolder;

public class SurfaceViewThread extends Thread
{
    private SurfaceHolder surfaceHolder;
    private MySurfaceView mySurfaceView;
    private volatile boolean running;
    private boolean updateRequired,updateRequiredBuffer;
    private int sleepTimeForDraw;
    

    public SurfaceViewThread(MySurfaceView mySurfaceView) 
    {
        this.mySurfaceView=mySurfaceView;
    	surfaceHolder = mySurfaceView.getHolder();
    }


    public void run() 
    {
        while (running)
        {		
			Log.e("surfViewThread","doAlwaySdraw: "+mySurfaceView.doAlwaysDraw+"    updateReq: "+updateRequired);
			if(updateRequiredBuffer)
			{ 
				updateRequired=true;
				updateRequiredBuffer=false;
			}

			if ((mySurfaceView.doAlwaysDraw)||(updateRequired)) { draw();}
			else
			{
				try { sleep(10); }
				catch (InterruptedException e) { e.printStackTrace(); }
			}	
			
        }
    }
    
    public void start()
    {
    	// Set before super.start, so the loop's first check of running already sees true.
    	running=true;
    	super.start();
    }

    
    public void stopThread() { running = false; }


    @SuppressLint("WrongCall")
    public void draw() 
    {
        Canvas c = null;
        try 
        {
        	c = surfaceHolder.lockCanvas();
            
            if (c != null) 
            {
                synchronized (surfaceHolder) 
                {
                	c.drawColor(Color.BLACK);
                	try
        			{
                		mySurfaceView.onDraw(c);
                		updateRequired=false;

            			// A zero delay is raised to 1 ms, so each drawn frame pauses at least 1
            			// ms; this sleep happens while the canvas is still locked.
            			if(sleepTimeForDraw == 0){sleepTimeForDraw = 1; }
            			Thread.sleep(sleepTimeForDraw);
        			}
                	catch (RuntimeException ex) { ex.printStackTrace(); }
        			catch (Exception ex) { ex.printStackTrace(); }
                }
            }
            else{ try { sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }}
        } 
        finally 
        {          
            // do this in a finally so that if an exception is thrown during the above, we don't leave the Surface in an inconsistent state
            if (c != null) { surfaceHolder.unlockCanvasAndPost(c); }
        }
    }


	public boolean isRunning() { return running; }

	public void setUpdateRequiredTrue() { updateRequiredBuffer=true; }

	public int isSleepTimeForDraw() { return sleepTimeForDraw; }

	public void setSleepTimeForDraw(int sleepTimeForDraw) { this.sleepTimeForDraw = sleepTimeForDraw; } 
}
