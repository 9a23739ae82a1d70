/*
 * Binds a view's background thread to the activity lifecycle: when the main view is a
 * MySurfaceView, its thread is started on each resume and stopped on each pause.
 */
package galmelio.mylibsurfaceview;

import android.view.View;

import galmelio.mylib.DisplayActivity;

public abstract class SurfaceViewActivity extends DisplayActivity
{
	protected View mainView;


	@Override
	public void onResume()
	{
		super.onResume();
		
		if(mainView != null)
		{
			if(mainView instanceof MySurfaceView){ ((MySurfaceView)mainView).startSurfaceViewThread();}
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();

		if(mainView != null)
		{
			if(mainView instanceof MySurfaceView){ ((MySurfaceView)mainView).stopSurfaceViewThread();}
		}
	}
}
