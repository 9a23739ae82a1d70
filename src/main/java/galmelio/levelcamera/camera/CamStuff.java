/*
 * Opens, lays out and releases the device camera through static state shared with the rest of the
 * app, and takes photos with it. initCam finds which cameras exist and picks the picture folder,
 * then calls openCamera. openCamera releases any old camera, opens the selected one (optionally on
 * a worker thread) and passes layout to the UI thread through MyCameraPreView or MainActivity.
 * takePicture runs up to three auto-focus attempts before shooting into MyPictureCallback. The
 * remaining helpers name files, format coordinates, choose picture and preview sizes, and convert
 * sizes to and from "WxH (a:b)" text.
 */
package galmelio.levelcamera.camera;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CamStuff
{
	/**
	 * Folder used when the default storage path is selected; initCam places it under the public
	 * Pictures directory.
	 */
	public static File MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY;
	/**
	 * Raised by takePicture before focusing or shooting, and lowered on a focus failure and by
	 * releaseCamAndPreview.
	 */
	public static boolean TAKING_PICTURE_IN_PROGRESS;
	/**
	 * The one open Camera, or null when none is open or opening failed; openCamPart1open and
	 * releaseCamAndPreview change it under the class lock.
	 */
	public static Camera CAMERA;
	/**
	 * Set only after the preview layout step, so isCameraReady stays false while the camera is
	 * open but not yet shown.
	 */
	public static boolean IS_CAMERA_OPENING_DONE;
	/**
	 * Guards openCamera: until initCam has run, openCamera runs initCam instead.
	 */
	public static boolean INIT_CAM_WAS_CALLED;
	public static boolean HAS_BACK_CAMERA;
	public static boolean HAS_FRONT_CAMERA;
	public static String CURRENT_FLASH_MODE;
	public static String CURRENT_FOCUS_MODE;
	/**
	 * Index of the first front-facing camera; stays 0 if none is found.
	 */
	public static int FRONT_CAM_ID;
	/**
	 * Counts failed auto-focus runs in a row inside takePicture; reset to 0 on success, on giving
	 * up, and when no focus is needed.
	 */
	private static int COUNT_AUTO_FOCUS_TRIALS = 0;

	public static void initCam ()
	{
		TAKING_PICTURE_IN_PROGRESS = false;
		HAS_BACK_CAMERA = MainActivity.INSTANCE.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		HAS_FRONT_CAMERA = MainActivity.INSTANCE.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY = new File(Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES), MainActivity.INSTANCE.getString(R.string.folder_pictures));

		// mkdirs runs only when the folder is missing; if it fails, a toast is shown and setup
		// goes on.
		if (!MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY.exists() &&  !MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY.mkdirs())
			Toast.makeText(MainActivity.INSTANCE, MainActivity.INSTANCE.getResources().getString(R.string.failed_cam_createPicDirectory), Toast.LENGTH_LONG). show();

		if (HAS_FRONT_CAMERA)
		{
			Camera.CameraInfo camInfo = new Camera.CameraInfo ();
			int cameraCount = Camera.getNumberOfCameras ();
			// Scans camera indexes in order and keeps the first front-facing one.
			for (int i=0; i<cameraCount; i++) 
			{
				Camera.getCameraInfo (i, camInfo);
				if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					FRONT_CAM_ID = i;
					break;
				}
			}
			// With only a front camera the saved choice is forced to front; with no front camera
			// it is forced to back.
			if (!HAS_BACK_CAMERA) SharedPref.USE_BACK_CAM = false;
		}
		else SharedPref.USE_BACK_CAM = true;

		// Set before openCamera so that its guard does not call initCam again and loop.
		INIT_CAM_WAS_CALLED = true;
		openCamera (true);
	}


	/**
	 * Reopens the camera from scratch: it shows the loading cover, releases any open camera, then
	 * runs the open step and the layout step. With processInNewThread the open runs on a new
	 * thread, and the layout, the cover hiding and IS_CAMERA_OPENING_DONE follow later on the UI
	 * thread, so the method returns before the camera is ready. Otherwise everything runs on the
	 * caller's thread, which must be the UI thread because views are touched.
	 */
	public static void openCamera (boolean processInNewThread)
	{
		if (!INIT_CAM_WAS_CALLED)
		{
			// initCam opens the camera itself; going on here would open it a second time.
			initCam ();
			return;
		}
		
		if (MainActivity.INSTANCE.rellayLoadingCover != null)
		{
			MainActivity.INSTANCE.rellayLoadingCover.setVisibility(View.VISIBLE);
			// postInvalidate queues the redraw, so this works from any thread.
			MainActivity.INSTANCE.rellayLoadingCover.postInvalidate();
		}
		releaseCamAndPreview ();
		// With no camera hardware, nothing is opened after the release and CAMERA stays null.
		if (!HAS_BACK_CAMERA && !HAS_FRONT_CAMERA) return;		
		
		if (processInNewThread)
		{
			Thread t = new Thread (new Runnable ()
			{
				@Override
				public void run ()
				{
					openCamPart1open ();
					MainActivity.INSTANCE.runOnUiThread (new Runnable ()
					{
						@Override
						public void run ()
						{
							// Layout touches views, so it runs on the UI thread after the open
							// step; the done flag is set last so isCameraReady turns true only
							// once the preview is set up.
							openCamPart2layout ();
							if (MainActivity.INSTANCE.rellayLoadingCover != null)
							{
								MainActivity.INSTANCE.rellayLoadingCover.setVisibility(View.GONE);
								MainActivity.INSTANCE.rellayLoadingCover.invalidate();
							}
							IS_CAMERA_OPENING_DONE = true;
						}
					});					
				}
			});
			t.start ();
		}
		else
		{
			openCamPart1open ();
			openCamPart2layout ();
			IS_CAMERA_OPENING_DONE = true;
			if (MainActivity.INSTANCE.rellayLoadingCover != null)
			{
				MainActivity.INSTANCE.rellayLoadingCover.setVisibility(View.GONE);
				MainActivity.INSTANCE.rellayLoadingCover.postInvalidate();
			}
		}
	}
	
	
	/**
	 * An open failure leaves CAMERA null; the later steps check for that and skip the parameter
	 * setup. Opens and releases hold the class lock, so two opens in flight run one after the
	 * other: the later one finds the camera the earlier one opened after the release and keeps it.
	 */
	static synchronized void openCamPart1open ()
	{
		// An already open camera is kept; only releaseCamAndPreview clears it.
		if (CAMERA != null) return;
		try 
		{			
			// Camera.open() with no index opens the first back-facing camera; the front camera
			// uses the index found in initCam.
			if (SharedPref.USE_BACK_CAM) CAMERA = Camera.open();
			else CAMERA = Camera.open(FRONT_CAM_ID);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			CAMERA = null;
		}
		
		if (CAMERA != null)
		{
			// enableShutterSound exists only from API 17 (Jelly Bean MR1) on, so older devices
			// skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) disableShutterSound ();
			CamParams.setupMyFocusModes ();
			CamParams.setupMyFlashModes ();
			CamParams.updateCameraParams ();				
		}
	}

	/**
	 * Must run on the UI thread. With no camera, the preview container is emptied; with a camera,
	 * an existing surface is reconfigured through makeSurface, and otherwise
	 * MainActivity.createCameraPreview is asked to build a new preview.
	 */
	static void openCamPart2layout ()
	{
		if (CAMERA == null)
		{
			if (MainActivity.INSTANCE.rellayMyCameraView != null)
				MainActivity.INSTANCE.rellayMyCameraView.removeAllViews ();
		}
		else
		{
			if (MyCameraPreView.isSurfaceCreated) MainActivity.INSTANCE.myCameraPreview.makeSurface ();
			else MainActivity.INSTANCE.createCameraPreview ();
		}
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void disableShutterSound ()
	{
		// Callers must make sure CAMERA is non-null and that the device runs API 17 or higher.
		CAMERA.enableShutterSound (false);
	}

	/**
	 * Shares the class lock with openCamPart1open, so a release cannot interleave with an open.
	 */
	public static synchronized void releaseCamAndPreview ()
	{
		if (CAMERA != null)
		{
			// Each stop call is wrapped on its own so that release() still runs if the camera has
			// already failed.
			try {CAMERA.cancelAutoFocus ();} catch (Exception e) {e.printStackTrace();}
			try {CAMERA.stopPreview();} catch (Exception e) {e.printStackTrace();}
			CAMERA.release();
			CAMERA = null;
			TAKING_PICTURE_IN_PROGRESS = false;
			IS_CAMERA_OPENING_DONE = false;
			// Cleared so that the next makeSurface computes a fresh preview size for the new
			// camera.
			MyCameraPreView.CURRENT_PREVIEW_SIZE = null;
			if (MainActivity.INSTANCE.bmpHandler != null) MainActivity.INSTANCE.bmpHandler.clearOverlayBitmaps();
			
		}
	}

	
	public static boolean isCameraReady ()
	{
		if (CAMERA == null || !IS_CAMERA_OPENING_DONE) return false;
		return true;
	}
	
	
	/**
	 * The camera is checked before storage, so at most one toast is shown, naming the first failed
	 * check.
	 */
	public static boolean isCameraAndStorageReady (boolean fireToastAtFailure)
	{
		if (!isCameraReady ())
		{
			if (fireToastAtFailure) Toast.makeText(MainActivity.INSTANCE, MainActivity.INSTANCE.getString(R.string.failed_cam_noCam), Toast.LENGTH_LONG).show();
			return false;
		}
		if (!Stuff.isExternalStorageMountedWritable () || !Stuff.isSelectedStorageCanWrite())
		{
			if (fireToastAtFailure) Toast.makeText(MainActivity.INSTANCE, MainActivity.INSTANCE.getString(R.string.failed_noExternalStorage_takingPicture), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Does nothing when no camera is open. For the "auto" and "macro" focus modes of the selected
	 * camera it starts an autoFocus and shoots from its callback; for any other mode it shoots at
	 * once, passing only a JPEG callback.
	 */
	public static void takePicture ()
	{
		if (CAMERA != null)
		{
			TAKING_PICTURE_IN_PROGRESS = true;
			MainActivity.INSTANCE.myView.postInvalidate ();
			
			boolean doAutoFocus = false;
			if (SharedPref.USE_BACK_CAM)
			{
				if (SharedPref.CAM_FOCUS_MODE.equals("auto") || SharedPref.CAM_FOCUS_MODE.equals("macro"))
					doAutoFocus = true;
			}
			else
			{
				if (SharedPref.FRONTCAM_FOCUS_MODE.equals("auto") || SharedPref.FRONTCAM_FOCUS_MODE.equals("macro"))
					doAutoFocus = true;
			}
				
			
			if (doAutoFocus)
			{
				CAMERA.autoFocus(new Camera.AutoFocusCallback ()
				{
					@Override
					public void onAutoFocus (boolean success, Camera camera)
					{
						// On a failed focus it retries through a fresh takePicture call until
						// three failures in a row, then resets the counter and shows a toast.
						// Example: fail (count 1) leads to a retry, fail (2) leads to a retry, and
						// fail (3) gives up.
						if (!success)
						{
							TAKING_PICTURE_IN_PROGRESS = false;
							COUNT_AUTO_FOCUS_TRIALS ++;
							if (COUNT_AUTO_FOCUS_TRIALS <3)
							{
								try
								{
									// Cancels the failed run before takePicture starts a new one.
									CAMERA.cancelAutoFocus ();
									takePicture ();
								}
								catch (Exception e)
								{
									e.printStackTrace();
									TAKING_PICTURE_IN_PROGRESS = false;
									Toast.makeText(MainActivity.INSTANCE, R.string.failed_cam_autoFocus, Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								COUNT_AUTO_FOCUS_TRIALS = 0;
								Toast.makeText(MainActivity.INSTANCE, R.string.failed_cam_autoFocus, Toast.LENGTH_SHORT).show();
								return;
							}
						}
						else
						{
							COUNT_AUTO_FOCUS_TRIALS = 0;
							// The counter is reset so the next photo starts with the full three
							// attempts.
							CAMERA.takePicture(null, null, new MyPictureCallback (CAMERA));							
						}
					}
				});
			}
			else
			{
				COUNT_AUTO_FOCUS_TRIALS = 0;
				CAMERA.takePicture(null, null, new MyPictureCallback (CAMERA));
			}
		}
	}

	
	public static String getDateAsString (Date date)
	{				
		// Gives 8 date digits, an underscore and 6 time digits in the default time zone, so stamps
		// sort by time as text.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}
	
	
	public static File createFileNameForFotoOnExternal (String timeStamp)
	{
		// The name is "IMG_" + stamp + ".jpg"; the folder is neither created nor checked here.
		String fileName = "IMG_"+ timeStamp +".jpg";
		return new File (getActualParentFolder(), fileName);
	}
	
	
	private static File getActualParentFolder ()
	{
		File f;
		// The custom path is read from SharedPref on each call, so a change takes effect for the
		// next photo.
		if (SharedPref.IS_DEFAULT_STORAGE_PATH) f = MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY;
		else f = new File (SharedPref.CUSTOM_STORAGE_PATH);
		return f;
	}
	

	/**
	 * Formats the absolute value of a coordinate as three numerator/denominator parts: whole
	 * degrees, whole minutes, and seconds in thousandths. Example: 10.75 gives "10/1,45/1,0/1000".
	 * The sign is dropped.
	 */
	public static String convertCoordToDegMinSec (double coord)
	{
		if (!(coord > 0D)) coord = -coord;
		String sOut = new StringBuilder(Long.toString((long)coord)).append("/1,").toString();
		// The fractional degree times 60 gives the minutes, keeping their own fraction for the
		// next step.
		coord = (coord % 1) * 60;
		sOut = new StringBuilder(sOut).append(Long.toString((long)coord)).append("/1,").toString();
		// The fractional minute times 60000 gives the seconds times 1000, truncated by the long
		// cast.
		coord = (coord % 1) * 60000;
		sOut = new StringBuilder(sOut).append(Long.toString((long)coord)).append("/1000").toString();
		return sOut;
	}

	
	/**
	 * Picks a preview size whose aspect ratio matches the saved picture size of the selected
	 * camera and whose height is near the container height. The limits are loosened over three
	 * passes (ratio 0.05, 0.1, 0.15; height 10%, 20%, 40%), and a last pass takes the closest
	 * height regardless of ratio. Returns null for null input or an empty list.
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height, Camera camera)
	{
		if (sizes == null || camera == null) return null;
		
		int picWidth;
		int picHeight;
		if (SharedPref.USE_BACK_CAM)
		{
			picWidth = SharedPref.CAM_WIDTH_RESOLUTION;
			picHeight = SharedPref.CAM_HEIGHT_RESOLUTION;
		}
		else
		{
			picWidth = SharedPref.FRONTCAM_WIDTH_RESOLUTION;
			picHeight = SharedPref.FRONTCAM_HEIGHT_RESOLUTION;
		}
        		
        double picRatio = (double) picWidth / picHeight;
        
		Camera.Size optimalSize = null;
		// minDiff is a height gap in pixels; the large start value lets the first size that passes
		// be taken.
		double minDiff = 1000000;
		double aspectTolerance = 0.05;

		
		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes)
		{
			// Example: picture 4000x3000 (ratio 1.333), container 1920x1080, sizes 1920x1080,
			// 1440x1080, 1280x960. 1920x1080 fails the ratio (1.778), 1440x1080 passes with a gap
			// of 0 and is kept, and 1280x960 is 120 off, over the 108 limit, so 1440x1080 is
			// returned.
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - picRatio) > aspectTolerance) continue;
			if (Math.abs(size.height - height) > height*0.1) continue;
			if (Math.abs(size.height - height) < minDiff)
			{
				optimalSize = size;
				minDiff = Math.abs(size.height - height);
				// An exact size ends the pass early; otherwise scanning goes on, and because of
				// strict < the first of equal gaps stays.
				if (size.width == width && size.height == height) break;
			}				
		}
		
		// No match found: retry with looser tolerances.
		if (optimalSize == null)
		{  
			aspectTolerance = 0.1;
			for (Camera.Size size : sizes)
			{
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - picRatio) > aspectTolerance) continue;
				if (Math.abs(size.height - height) > height*0.2) continue;
				if (Math.abs(size.height - height) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
					if (size.width == width && size.height == height) break;
				}				
			}
		}
		
		if (optimalSize == null)
		{  
			aspectTolerance = 0.15;
			for (Camera.Size size : sizes)
			{
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - picRatio) > aspectTolerance) continue;
				if (Math.abs(size.height - height) > height*0.4) continue;
				if (Math.abs(size.height - height) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
					if (size.width == width && size.height == height) break;
				}				
			}
		}
		
		// The last resort ignores the ratio: the closest height wins, and on a tie the first one.
		if (optimalSize == null)
		{
			minDiff = 1000000;
			for (Camera.Size size : sizes)
			{
				if (Math.abs(size.height - height) < minDiff)
				{
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
				}
			}
		}
		return optimalSize;
	}
	
	
	/**
	 * Walking the supported picture sizes in order, a size replaces the current pick if it is at
	 * least as wide and its ratio is no farther from width/height. Example with display 1920x1080
	 * (1.778): for the list 4000x3000 then 3840x2160, 4000x3000 is taken and 3840x2160 is skipped
	 * as narrower. Reversed, 3840x2160 (gap 0) wins and 4000x3000 is skipped for its larger gap.
	 */
	public static Camera.Size getStandardPicSize(int width, int height, Camera camera)
    {
        if (camera == null) return null;
        Camera.Size optimalSize = null;
        double displayRatio = (double) width / height;
        
        // A start of 10 lets almost any first size be taken.
        double minDiffRatio = 10;
        for (Camera.Size size : camera.getParameters().getSupportedPictureSizes())
        {
            double ratio = (double) size.width / size.height;
            if (optimalSize != null && size.width < optimalSize.width) continue;
            if (Math.abs(displayRatio - ratio) > minDiffRatio) continue;
            optimalSize = size;
            minDiffRatio = Math.abs(displayRatio - ratio);
        }
        // Reached only when no size passed, for example when every ratio is more than 10 away.
        if (optimalSize == null) optimalSize= (camera.getParameters().getSupportedPictureSizes()).get(0);
        return optimalSize;
    }

	
	/**
	 * Gives "WxH", plus " (a:b)" reduced by the gcd when isWithRatio is set; for example 1920x1080
	 * has gcd 120, giving "1920x1080 (16:9)".
	 */
	public static String getStringFromCameraSize (Camera.Size size, boolean isWithRatio)
	{
		String sPictureSize = new StringBuilder(Integer.toString(size.width)).append("x").append(Integer.toString(size.height)).toString();
		if (isWithRatio)
		{
			int gcf = BigInteger.valueOf(size.width).gcd(BigInteger.valueOf(size.height)).intValue();
			sPictureSize = new StringBuilder(sPictureSize).append(" (").append(size.width/gcf).append(":").append(size.height/gcf).append(")").toString();
		}
		return sPictureSize;
	}


	/**
	 * Gives the same text for the saved picture size of the selected camera. With isWithRatio,
	 * width and height must not both be 0, since gcd(0,0) is 0 and the division then throws
	 * ArithmeticException.
	 */
	public static String getStringOfCurrentPictureSize (boolean isWithRatio)
	{
		int width;
		int height;
		if (SharedPref.USE_BACK_CAM)
		{
			width = SharedPref.CAM_WIDTH_RESOLUTION;
			height = SharedPref.CAM_HEIGHT_RESOLUTION;
		}
		else
		{
			width = SharedPref.FRONTCAM_WIDTH_RESOLUTION;
			height = SharedPref.FRONTCAM_HEIGHT_RESOLUTION;
		}
		String sPictureSize = new StringBuilder(Integer.toString(width)).append("x").append(Integer.toString(height)).toString();
		if (isWithRatio)
		{
			int gcf = BigInteger.valueOf(width).gcd(BigInteger.valueOf(height)).intValue();
			String ratio = " ("+ (width/gcf) +":"+ (height/gcf) +")";
			sPictureSize = new StringBuilder(sPictureSize).append(ratio).toString();
		}
		return sPictureSize;
	}
	
	
	/**
	 * Inverse of the two formatters, returning [width, height]. Example: "4000x3000 (4:3)" with
	 * isWithRatio has 'x' at 4 and " (" at 9, giving 4000 and 3000. Without isWithRatio,
	 * everything after 'x' must be digits or parseInt throws NumberFormatException.
	 */
	public static int[] getWidthAndHeightFromFormat (String string, boolean isWithRatio)
	{
		int[] res = new int[2];
		int xPos = string.indexOf("x");
		res[0] = Integer.parseInt(string.substring(0,xPos));
		if (isWithRatio)
		{
			int formatPos = string.indexOf(" (");
			res[1] = Integer.parseInt(string.substring(xPos+1, formatPos));
		}
		else res[1] = Integer.parseInt(string.substring(xPos+1, string.length()));
		return res;
	}
}
