/*
 * Shows the camera preview and ties CamStuff.CAMERA to its surface. The surface callbacks drive
 * it: surfaceCreated attaches and starts the preview, surfaceChanged and
 * CamStuff.openCamPart2layout call makeSurface to stop, resize and restart it, and
 * surfaceDestroyed stops it. The holder, the created flag and the current preview size are static,
 * so CamStuff shares them and releaseCamAndPreview or surfaceDestroyed reset them.
 */
package galmelio.levelcamera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;

import java.io.IOException;

/**
 * SurfaceView showing the camera preview.
 * makeSurface() sets picture and preview size and (re)starts the preview;
 * it does nothing until MainActivity has created its views and the camera is open.
 */


public class MyCameraPreView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Static, so it holds the holder of the most recently built instance; makeSurface and the
	 * callbacks use it instead of their holder argument.
	 */
	protected static SurfaceHolder surfaceHolder;
	
	public boolean doTakeFoto;

	/**
	 * Read by CamStuff.openCamPart2layout to choose between reusing this surface and building a
	 * new preview.
	 */
	public static boolean isSurfaceCreated = false;

	/**
	 * Size of MainActivity's background layout, read again on each makeSurface.
	 */
	private int width, height;

	/**
	 * Chosen in makeSurface and cleared when the camera is released.
	 */
	public static Camera.Size CURRENT_PREVIEW_SIZE;


	public MyCameraPreView (Context context)
	{
		super (context);
		surfaceHolder = getHolder ();
		surfaceHolder.addCallback (this);
		// Push buffers were needed for camera preview on old Android versions; newer versions set
		// this on their own.
		surfaceHolder.setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public MyCameraPreView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);		
	}

	public MyCameraPreView (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);		
	}

	
	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b)
	{
	}


	@Override
	public void surfaceCreated (SurfaceHolder holder)
	{
		// Without an open camera the flag stays false, so the next open builds a new preview
		// instead of reusing this one.
		if (CamStuff.CAMERA == null) return;
		isSurfaceCreated = true;
        try
		{
			CamStuff.CAMERA.setPreviewDisplay(surfaceHolder);
		}
		catch (IOException e) {e.printStackTrace();}
        try {CamStuff.CAMERA.startPreview();} catch (RuntimeException e){e.printStackTrace();}
	}

	
	@Override
	public void surfaceChanged (SurfaceHolder holder, int format, int newWidth, int newHeight)
	{
		// The arguments are ignored; makeSurface measures the background layout itself.
		makeSurface ();
	}
	
	
	public void makeSurface ()
	{
		// Waits until both the surface and MainActivity's views exist, because the sizes are read
		// from them.
		if (surfaceHolder.getSurface () == null) return;
		if (!MainActivity.INSTANCE.viewsAreCreated) return;
		
		width = MainActivity.INSTANCE.rellayBg.getWidth();
		height = MainActivity.INSTANCE.rellayBg.getHeight();
		
		if (CamStuff.CAMERA == null) return;

		// The preview is stopped first because the camera does not accept a new preview size while
		// previewing.
		try {CamStuff.CAMERA.stopPreview ();} catch (Exception e) {e.printStackTrace();}
		
		Camera.Parameters params = CamStuff.CAMERA.getParameters();
		
    	if (params.getPictureSize() != null)
		{
        	
    		// Use the previously saved size (again and again) or get a standard size by calculating.
			if (SharedPref.USE_BACK_CAM)
        	{
        		// A zero saved size means none is chosen yet, so one is computed once and stored
        		// in SharedPref for later calls to reuse.
        		if (SharedPref.CAM_WIDTH_RESOLUTION == 0 || SharedPref.CAM_HEIGHT_RESOLUTION == 0)
	        	{
					Camera.Size standardSize = CamStuff.getStandardPicSize(width, height, CamStuff.CAMERA);
        			SharedPref.CAM_WIDTH_RESOLUTION = standardSize.width;
        			SharedPref.CAM_HEIGHT_RESOLUTION = standardSize.height;
	        	}
				params.setPictureSize(SharedPref.CAM_WIDTH_RESOLUTION, SharedPref.CAM_HEIGHT_RESOLUTION);
        	}
			else
			{
        		if (SharedPref.FRONTCAM_WIDTH_RESOLUTION == 0 || SharedPref.FRONTCAM_HEIGHT_RESOLUTION == 0)
	        	{
					Camera.Size standardSize = CamStuff.getStandardPicSize(width, height, CamStuff.CAMERA);
        			SharedPref.FRONTCAM_WIDTH_RESOLUTION = standardSize.width;
        			SharedPref.FRONTCAM_HEIGHT_RESOLUTION = standardSize.height;
	        	}
				params.setPictureSize(SharedPref.FRONTCAM_WIDTH_RESOLUTION, SharedPref.FRONTCAM_HEIGHT_RESOLUTION);
			}
        }
    	
    	
    	// set the preview
    	CURRENT_PREVIEW_SIZE = CamStuff.getOptimalPreviewSize(params.getSupportedPreviewSizes(), width, height, CamStuff.CAMERA);
    	if (params.getPreviewSize() != null) params.setPreviewSize(CURRENT_PREVIEW_SIZE.width, CURRENT_PREVIEW_SIZE.height);
    	
		// On failure a toast is shown, but layout and restart go on with the camera's previous
		// parameters.
		try {CamStuff.CAMERA.setParameters(params);}
		catch (Exception e) 
		{
			Toast.makeText (MainActivity.INSTANCE, MainActivity.INSTANCE.getResources().getString(R.string.failed_cam_saveCameraParameters), Toast.LENGTH_SHORT). show();
			e.printStackTrace();
		}

		// resize MyCameraView to the preview size and center it in its parent
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) MainActivity.INSTANCE.rellayMyCameraView.getLayoutParams ();
		// The container takes the preview size in pixels and is centered inside its parent.
		lp.width = CURRENT_PREVIEW_SIZE.width;
		lp.height = CURRENT_PREVIEW_SIZE.height;
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		MainActivity.INSTANCE.rellayMyCameraView.setLayoutParams(lp);

		
    	// start the preview
        try
		{
			CamStuff.CAMERA.setPreviewDisplay(surfaceHolder);
		}
		catch (IOException e) {e.printStackTrace();}
        try {CamStuff.CAMERA.startPreview();} catch (RuntimeException e){e.printStackTrace();}
	}

	
	@Override
	public void surfaceDestroyed (SurfaceHolder holder)
	{
		// The flag is cleared first so that a later open builds a new preview.
		isSurfaceCreated = false;
		if (CamStuff.CAMERA != null) CamStuff.CAMERA.stopPreview();
		if (surfaceHolder != null)
		{
			// Unregisters MainActivity's preview and drops the static holder; a new instance sets
			// it again in its constructor.
			surfaceHolder.removeCallback (MainActivity.INSTANCE.myCameraPreview);
			surfaceHolder = null;
		}
	}
}
