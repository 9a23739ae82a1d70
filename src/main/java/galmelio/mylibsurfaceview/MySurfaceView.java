package galmelio.mylibsurfaceview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * Each start builds a new SurfaceViewThread, because a finished Thread cannot be started again.
 */
public class MySurfaceView extends SurfaceView
{
	protected Paint paint = new Paint();
	protected boolean doAlwaysDraw;
	private boolean doDrawFPS;
	private long timeLastFrame;
	private SurfaceViewThread surfaceViewThread;


	public MySurfaceView(Context context)
	{
		super(context);
	}


	public void setDoAlwaysDraw(boolean doAlwaysDraw) { this.doAlwaysDraw = doAlwaysDraw; }

	public void setDoDrawFPS(boolean doDrawFPS) { this.doDrawFPS = doDrawFPS; }


	public void startSurfaceViewThread()
	{
		surfaceViewThread = new SurfaceViewThread(this);
		surfaceViewThread.start();
	}


	public void stopSurfaceViewThread()
	{
		if (surfaceViewThread != null) { surfaceViewThread.stopThread(); }
	}


	/**
	 * Subclasses draw first and call this last; it only adds the frame rate when asked to.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		long now = System.currentTimeMillis();
		// Requiring now > timeLastFrame prevents a division by zero when two frames fall in the
		// same millisecond.
		if (doDrawFPS && now > timeLastFrame)
		{
			paint.setColor(0xffffffff);
			paint.setTextSize(12 * getResources().getDisplayMetrics().density);
			// Integer division: frames 16 ms apart show 1000 / 16 = 62.
			canvas.drawText("FPS: " + (1000 / (now - timeLastFrame)), 10, paint.getTextSize() + 10, paint);
		}
		// Updated on every frame, even with the frame rate hidden, so switching it on measures
		// from the last real frame.
		timeLastFrame = now;
	}
}
