/*
 * Forwards drawing, size changes and touches to the MyView given at construction, and keeps it
 * repainting from a background loop. startThread sets the shared static flag and starts a thread
 * that requests a redraw about every 15 ms until stopThread clears the flag. Forwarding needs the
 * two-argument constructor, which sets myView.
 */
package galmelio.levelcamera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class MyDrawingMainView extends View {


	private MyView myView;
	private Thread thread;
	/**
	 * Static, so one call to stopThread ends the loop of every instance; volatile, so the loop
	 * thread sees a cleared flag at once.
	 */
	public static volatile boolean RUNNING_COMPASS;

	public MyDrawingMainView(Context context) {
		super(context);
		
	}
	
	public MyDrawingMainView(Context context, MyView myView) {
		super(context);
		
		this.myView = myView;
		
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		   turnOffHardwareAcceleration();
		 }
	}
	
	public void startThread(){
    	RUNNING_COMPASS = true;
    	
    	// Each call starts a new thread; the field keeps only the latest one.
    	thread = new Thread(new Runnable() {
	    	
			@Override
			public void run() {
				
				while(RUNNING_COMPASS){
					
					// postInvalidate is needed because this loop runs off the UI thread.
					postInvalidate();
					
					try {
						// 15 ms caps redraw requests at roughly 66 per second.
						Thread.sleep(15);
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
					
				}//while
				
			}//run
	    });
    	
		thread.start();
	
	}
	
	public void stopThread(){
    	RUNNING_COMPASS = false;
	}
	
	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas){
	    try {
	       myView.onDraw(canvas);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	
		super.onSizeChanged(w, h, oldw, oldh);
		
	    myView.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			
		return myView.onTouchEvent(event);
	}
	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 private void turnOffHardwareAcceleration() {

		 setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
