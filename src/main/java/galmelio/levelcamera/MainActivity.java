/*
 * Runs a full-screen spirit-level camera screen. Magnetometer and accelerometer events go through
 * a ZCompass, and mySensorValueCalc turns them into tilt angles in xDegree and yDegree, with
 * calibration, swapping and inversion applied. The activity also keeps a drawing view, camera
 * preview, settings panel, ads, consent dialog and in-app billing in step with its lifecycle.
 * onCreate loads preferences, starts billing setup and builds sensors only if the base class
 * reports layoutWasCreated. onResume registers listeners, builds views and starts the drawing
 * thread and camera, and onPause undoes these and saves preferences. Other code reaches the
 * activity through static fields such as INSTANCE and CAM_SETTINGS_ARE_OPEN and through SharedPref
 * values.
 */
package galmelio.levelcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import galmelio.levelcamera.camera.CamSettings;
import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.camera.MyCameraPreView;
import galmelio.levelcamera.database.DataBaseHandler;
import galmelio.levelcamera.datacomparison.MyDataSet;
import galmelio.levelcamera.dialogs.DialogManager;
import galmelio.levelcamera.inappbilling.MyIabHelper;
import galmelio.levelcamera.mybaseobjects.MyBall;
import galmelio.levelcamera.mybaseobjects.MyBaseObject;
import galmelio.levelcamera.mybaseobjects.MyButton;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.mylibsurfaceview.SurfaceViewActivity;
import galmelio.spaceadcbbad.MyOfflineAdEngine;
import galmelio.userconsent.ConsentManager;
import galmelio.userconsentcbb.MyConsentDialog;

import java.util.ArrayList;

import rennetec.ads.SpaceAds;
import rennetec.ads.admob.AdmobEngine;
import rennetec.ads.admob.SpaceAdAdmob;
import rennetec.ads.rennetec.AdCom;
import rennetec.ads.rennetec.RennetecAdEngine;

public class MainActivity extends SurfaceViewActivity {

	/**
	 * Set to the newest instance at the start of onCreate, so callbacks and helpers can reach the
	 * activity statically.
	 */
	public static MainActivity INSTANCE;

	
	//----------------
	public MyView myView;
    public RelativeLayout rellayBg;
	public RelativeLayout rellayCamSettings;
	public RelativeLayout rellayMainParent;
	public LinearLayout linlayAd;
	private ImageView imgViewMyAd; // this has to be a custom ad for the app!
	public RelativeLayout rellayLoadingCover;
	/**
	 * Replaced by createCameraPreview; onPause empties its container before the camera is
	 * released.
	 */
	public MyCameraPreView myCameraPreview;
	public RelativeLayout rellayMyView; //rellayMyView will contain "MyView"
	public RelativeLayout rellayMyCameraView;  //rellayMyCameraView will contain "MyCameraPreView"

	//user consent
	public ConsentManager consentManager;
	public MyConsentDialog myConsentDialog;
	
	//camera settings-view
	private View viewCamSettings;
	/**
	 * Static flag that is true from openCamSettings until closeCamSettings; onBackPressed reads it
	 * to close the panel instead of leaving.
	 */
	public static boolean CAM_SETTINGS_ARE_OPEN = false;
	public CamSettings camSettings;

	//dataBase
	public DataBaseHandler dataBaseHandler;
	/**
	 * Must be non-null for checkIfShowDataSet to return true.
	 */
	public MyDataSet myCurrentComparisonDataSet;

	//sensor values
	public float xDegree;
    public float yDegree;
	private Sensor sensorOrient;
	private Sensor sensorAcc;
	private SensorManager sensorManager;
	private SensorEventListener sensorEventListenerOrient;
	private SensorEventListener sensorEventListenerAcc;
	/**
	 * Copied from zCompass on every magnetometer event.
	 */
	public float totalStrength;
	public ZCompass zCompass;
    /**
     * One-shot request: the next sensor event stores the current raw angles as calibration offsets
     * and clears this flag.
     */
    public boolean doCalibrate;
	/**
	 * Chooses whether the stored offsets are subtracted from the raw angles.
	 */
	public boolean isCalibrated;

	public SoundHandler soundHandler;
	public int color1;
	/**
	 * Set by calcColorMain when the HSV value drops below 0.8; updateColors then picks a brighter
	 * ad font colour.
	 */
	public boolean isVeryDarkColor;
	/**
	 * Starts at 0, so the first calibration warning always passes the 30-second throttle.
	 */
	private long lastTimeWarningShowdUp;

	public DialogManager diaManager;
	
	/**
	 * Every bitmap here is recycled and the list cleared in onDestroy.
	 */
	public ArrayList<Bitmap> allMyButtonBitmaps = new ArrayList<Bitmap>();
	/**
	 * Limits the re-inflation fallback in createViews to five attempts; reset at the start of each
	 * onCreate.
	 */
	public int createViewsRetryCount;
	public BitmapHandler bmpHandler;
	public MyIabHelper myIabHelper;
    public boolean onCreateWasCalled;
    public boolean onResumeWasCalled;
	/**
	 * Set by createViews and cleared in onPause, so the next onResume rebuilds the views.
	 */
	public boolean viewsAreCreated;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees each result first; only results it does not handle, or all of
		// them when no helper exists, reach the default handling.
		if (myIabHelper == null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else if (!myIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Full-screen mode is reapplied each time the window regains focus, but only on API 19 or
		// newer; older devices rely on FLAG_FULLSCREEN set in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			Stuff.fullscreenApi19();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.createViewsRetryCount = 0;
		MainActivity.INSTANCE = MainActivity.this;

		//initialize shared preference
		SharedPref.loadSharedPref();
		
		// Preferences and the layout fields are set before super.onCreate runs; both layout ids
		// point to the same resource.
		isPortrait = false;
        isKeepScreenOn = SharedPref.IS_KEEP_SCREEN_ON;
		layoutIdPortrait = R.layout.activity_main;
		layoutIdLandscape = R.layout.activity_main;

        //set full-screen proper
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

        //assemble the in-app billing public key
		String helpKey = "" +  (Ether.SWIP_SWAP_1);
		// The billing key is joined from three constants held in other classes and handed
		// unchanged to MyIabHelper.
		String key = helpKey + MyBall.MUMPS + MyView.HUBS3;
		
		//init in-app billing
		 this.myIabHelper = new MyIabHelper(this, key);
		 this.myIabHelper.enableDebugLogging(false);
		 // If setup throws, the error is only printed and startup continues without working
		 // billing.
		 try {
			this.myIabHelper.startSetup(this.myIabHelper.getOnIabSetupFinishedListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		// layoutWasCreated comes from the base class; when it is false, no dialogs, sensors or ads
		// are set up, and onResume and onPause skip most of their work too.
		if (layoutWasCreated) {			//check if the layout was created correctly

			//initialize sensors
			diaManager = new DialogManager(this);
			this.zCompass = new ZCompass();
			this.zCompass.setSmoothenSteps(SharedPref.SENSOR_PRECISION);

			this.zCompass.enableCalibrationWarning = true;
			this.zCompass.setListener(new ZCompass.ZCompassListener() {

				@Override
				public void onCalibrationWarningChanged(boolean isMagneticFieldValueUnreliable) {
					// The warning needs all of these: an unreliable field, the warning enabled, at
					// least one magnetic-field display turned on, and no other dialog open.
					if (isMagneticFieldValueUnreliable
							&& SharedPref.IS_SHOW_MFCAL_WARNING
							&& (SharedPref.SHOW_MF
							|| SharedPref.SHOW_COMPASS
							|| SharedPref.SHOW_LEVELS
							|| SharedPref.SHOW_LINES)
							&& !diaManager.checkIfAnyDialogIsActive()) {
						// Throttled to one toast per 30,000 ms, so warnings at 0 s and 10 s give
						// one toast, and another is allowed only after 30 s have passed.
						if (System.currentTimeMillis() - lastTimeWarningShowdUp > 30000) {
							Toast to = Toast.makeText(
									MainActivity.INSTANCE,
									getResources().getString(R.string.mf_calibNote),
									Toast.LENGTH_SHORT);
							to.setGravity(Gravity.TOP, 0, 20);
							to.show();

							lastTimeWarningShowdUp = System.currentTimeMillis();;
						}
					}
				}

				@Override
				public void onDeviceOrientationFlatChanged(boolean isFlat) {}
				
			});

			// If either init throws, a toast reports missing sensors; the listeners may stay null,
			// and onResume wraps registration in a try.
			try {
				initSensorMagField();
				initSensorAccelerometer();
			} catch (Exception e) {
				Toast to = Toast.makeText(MainActivity.this, this.getResources().getString(R.string.failed_sensors_noSensors), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}

            this.onCreateWasCalled = true;
			
			// Preferences are read again just before deciding whether to create the ad setup.
			SharedPref.loadSharedPref();
            //initialize ad
            if (!SharedPref.IS_REMOVED_ADS)
                createAd();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
		if (layoutWasCreated) {
            onResumeWasCalled = true;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Stuff.fullscreenApi19();
			}

			//register sensor listeners
			try {
				this.sensorManager.registerListener(this.sensorEventListenerOrient, this.sensorOrient, SensorManager.SENSOR_DELAY_GAME);
				this.sensorManager.registerListener(this.sensorEventListenerAcc, this.sensorAcc, SensorManager.SENSOR_DELAY_GAME);
			} catch (Exception e) {}
            
			SharedPref.loadSharedPref();

			// Views are rebuilt only when onPause has cleared viewsAreCreated.
			if (this.myView != null) {
				this.myView.setDoAlwaysDraw(true);
				this.myView.setDoDrawFPS(false); //debug
				if (!this.viewsAreCreated) {
					createViews();
				}
			}

			startMainThread();

			// The camera and a new SoundHandler are set up on every resume, because onPause
			// releases the camera and shuts sound down.
			CamStuff.initCam();
			this.soundHandler = new SoundHandler();
			this.soundHandler.createSFX();

			//if not -> ask for rating
			if (!SharedPref.IS_NEVER_ASK_AGAIN) {
				diaManager.manageRateDialog();
			}
			
			showConsentDialog(false); //show user consent dialog (GDPR)

			// consentManager is non-null here because showConsentDialog creates it. The ad shows
			// only when consent allows it, ads are not removed and createAd has initialised
			// SpaceAds.
			if (this.consentManager.checkIfAdMayBeShown() && !SharedPref.IS_REMOVED_ADS && SpaceAds.instance != null)
				SpaceAds.instance.displayAd(R.id.linlay_ad);

			//initialize database handler
			this.dataBaseHandler = new DataBaseHandler(this);
		}
	}

	/**
	 * When no main view exists yet, the layout is built first; if that still yields none, no
	 * thread is started.
	 */
	public void startMainThread() {
		if (mainView != null) {
			((MyDrawingMainView)mainView).startThread();
		}
		else {
			doCreateLayout();
			if (mainView != null) {
				((MyDrawingMainView)mainView).startThread();
			}
		}
	}

	/**
	 * Casts without checks, so mainView must be a non-null MyDrawingMainView; onPause checks this
	 * before calling.
	 */
	public void stopMainThread() {
		((MyDrawingMainView)mainView).stopThread();
	}

	/**
	 * postInvalidate can be called from any thread, not only the UI thread.
	 */
	public void invalidateMainThread() {
		((MyDrawingMainView)mainView).postInvalidate();
	}
	
	@Override
	public void onPause() {
		super.onPause();

        //unregister sensors
		try {
		if (this.sensorManager != null) {
			this.sensorManager.unregisterListener(this.sensorEventListenerOrient, this.sensorOrient);
			this.sensorManager.unregisterListener(this.sensorEventListenerAcc, this.sensorAcc);
		}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (layoutWasCreated) {
			this.viewsAreCreated = false;
			if (this.soundHandler != null) {
				this.soundHandler.shutdownSound();
			}
			
		    if (this.bmpHandler != null) {
		    	// Bitmaps are freed and the handler nulled, so createViews makes a fresh one.
		    	this.bmpHandler.clearAllBitmaps();
		    	this.bmpHandler = null;
		    }
			if (this.myView != null) {
				// Both GPS and network updates are removed, the manager is nulled and the fix-age
				// timer is cancelled.
				if (this.myView.myGeo != null && this.myView.myGeo.locationManager != null) {
					this.myView.myGeo.locationManager.removeUpdates(this.myView.myGeo.locationListenerGps);
					this.myView.myGeo.locationManager.removeUpdates(this.myView.myGeo.locationListenerNetwork);
					this.myView.myGeo.locationManager = null;
					if (this.myView.myGeo.fixAgeTimer != null) {
						this.myView.myGeo.fixAgeTimer.cancel();
					}
				}
				this.rellayMyCameraView.removeAllViews();
				if (this.camSettings != null) {
					// Closed without animation, since the activity is leaving the screen.
					closeCamSettings(false);
				}
			}
			// Stopped after closeCamSettings, which starts the drawing thread again.
			if (this.mainView != null && this.mainView instanceof MyDrawingMainView) {
				stopMainThread();
			}
		}
		CamStuff.releaseCamAndPreview();
		CamStuff.INIT_CAM_WAS_CALLED = false;
		// Preferences are saved on every pause, even when the layout was never created.
		SharedPref.saveSharedPref();
	}
	

	@Override
	public void onDestroy() {

		if (layoutWasCreated) {
			// Calibration offsets are zeroed before preferences are saved, so a calibration does
			// not outlive the activity.
			resetCalib();
			SharedPref.saveSharedPref();
			if (this.allMyButtonBitmaps != null) {
				// Each bitmap is recycled, then the list is cleared so no recycled bitmap is drawn
				// again.
				for (Bitmap bmp : this.allMyButtonBitmaps) {
					bmp.recycle();
				}
				this.allMyButtonBitmaps.clear();
			}
		}
		
		super.onDestroy();
		
		// Cleared after super.onDestroy so later lifecycle code treats the layout as gone.
		layoutWasCreated = false;

		if (SpaceAds.instance != null)
			SpaceAds.instance.dispose();
		if (this.soundHandler != null) {
			this.soundHandler.shutdownSound();
		}
		
		MyDrawingMainView.RUNNING_COMPASS = false;
		CamStuff.releaseCamAndPreview();

		// After disposal the helper is nulled, so onActivityResult falls back to default handling
		// and the purchase menu items do nothing.
		if (myIabHelper != null)
			myIabHelper.dispose();
		myIabHelper = null;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open settings panel, with animation, instead of leaving the
		// activity.
		if (CAM_SETTINGS_ARE_OPEN == true) {
			closeCamSettings(true);
		}
		else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);

		// Purchase items already bought are hidden.
		if (SharedPref.IS_REMOVED_ADS) {
			MenuItem menuRemoveAds = menu.findItem(R.id.menu_remove_ad);
			menuRemoveAds.setVisible(false);
		}
        if (SharedPref.IS_UPGRADED_PIC_SERIES) {
			MenuItem menuUpgradeLevelSnap = menu.findItem(R.id.menu_upgrade_picseries);
			menuUpgradeLevelSnap.setVisible(false);
        }
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Stays true for every item handled here; any other id takes super's answer.
		boolean backTruthValue = true;
		
		if (item.getItemId() == R.id.menu_settings) {
			openCamSettings();
			
		}		
		else if (item.getItemId() == R.id.menu_picseries_manager) {
			// diaManager is null when onCreate skipped setup, so it is created on demand.
			if (this.diaManager == null) this.diaManager = new DialogManager(MainActivity.INSTANCE);
			this.diaManager.manageDataComparisonDialog();
		}
		else if (item.getItemId() == R.id.menu_compass_info) {
			if (this.diaManager == null) this.diaManager = new DialogManager(MainActivity.INSTANCE);
			this.diaManager.manageInfoDialog();
        }
		else if (item.getItemId() == R.id.menu_remove_ad) {
			if (myIabHelper != null)
				myIabHelper.launchPurchaseFlow_RemoveAd();
		}
		else if (item.getItemId() == R.id.menu_upgrade_picseries) {
			if (myIabHelper != null)
				myIabHelper.launchPurchaseFlow_UpgradePicSeries();
		}
		else if (item.getItemId() == R.id.menu_rate_app) {
			Stuff.goToRateApp(this);
		}
		else if (item.getItemId() == R.id.menu_more_apps) {
			Stuff.goToPlayStore(this);
		}
		else if (item.getItemId() == R.id.menu_policy) {
			// true shows the dialog as information, skipping the first-run and acceptance checks.
			showConsentDialog(true);
		}
		else
		backTruthValue = super.onOptionsItemSelected(item);
	
		
		return backTruthValue;
	}

	@Override
	public void doCreateLayout() {
		// Containers are looked up before createViews, and colours are updated last because
		// updateColors walks objects owned by myView.
		this.rellayMainParent = (RelativeLayout)findViewById(R.id.rellay_main);
		this.rellayMyView = (RelativeLayout)findViewById(R.id.rellay_myViewLay);
		this.rellayMyCameraView = (RelativeLayout)findViewById(R.id.rellay_myCameraViewLay);
		this.rellayCamSettings = (RelativeLayout)findViewById(R.id.rellay_camSettings);
        this.rellayBg = (RelativeLayout)findViewById(R.id.rellay_bg);
		this.rellayLoadingCover = (RelativeLayout)findViewById(R.id.rellay_loading_cover);
		this.linlayAd = (LinearLayout)findViewById(R.id.linlay_ad);
		this.imgViewMyAd = (ImageView)findViewById(R.id.imageView_ad);

		createViews();
		
		//set colors
		updateColors();
	}

	public void createViews() {
		// If the view container is missing, the content view is re-inflated and doCreateLayout
		// runs again; this happens at most five times per onCreate.
		if (this.rellayMyView == null && this.createViewsRetryCount < 5) {
			Log.e("CBB-Main", "myView: " + this.myView + "-- mainView: " + this.mainView);
			this.createViewsRetryCount++;
			setContentView(layoutIdLandscape);
			doCreateLayout();
		}
		this.rellayMyView.removeAllViews();
		
		if  (SharedPref.IS_REMOVED_ADS) {
			this.linlayAd.setVisibility(View.GONE);
		}
		
		//initializes also the view
		if (this.bmpHandler == null) this.bmpHandler = new BitmapHandler();
		if (this.myView == null) this.myView = new MyView(this);
		this.mainView = new MyDrawingMainView(this, this.myView);
		this.rellayMyView.addView(this.mainView);

		this.viewsAreCreated = true;
	}

	public void createCameraPreview() {
		// Any earlier preview is removed so only one preview sits in the container.
		this.rellayMyCameraView.removeAllViews();
		this.myCameraPreview = new MyCameraPreView(MainActivity.this);
		this.rellayMyCameraView.addView(this.myCameraPreview);
	}

	/**
	 * The comparison set shows only when the option is on, a database handler exists, the next
	 * picture is not saving a data set and a data set is loaded.
	 */
	public boolean checkIfShowDataSet() {
		if (!SharedPref.SHOW_COMPARISON_DATA
				|| this.dataBaseHandler == null
				|| SharedPref.DO_SAVE_NEXT_PIC_DATA_SET
				|| this.myCurrentComparisonDataSet == null) {
			return false;
		}
		else
			return true;
	}

	public void updateColors() {
		// color1 is worked out first. Compass and button drawables are then flagged to recolour; a
		// compass is flagged only once its degree-line bitmap exists.
		this.color1 = calcColorMain();
		
		for (MyBaseObject mbo : this.myView.ether.allMyBaseObjects) {
			if (mbo instanceof MyCompass) {
				if (((MyCompass) mbo).drawable.bmpBgDegreeLines != null) {
					((MyCompass) mbo).drawable.doUpdateColors = true;
				}
			}
			else if (mbo instanceof MyButton) {
				if (((MyButton) mbo).drawable != null) {
					((MyButton) mbo).drawable.doUpdateColors = true;
				}
			}
		}

		if (CAM_SETTINGS_ARE_OPEN && this.camSettings != null) {
			this.camSettings.updateColors();
		}

		// The custom ad image always gets a fixed teal multiply filter, whatever the theme colour.
		imgViewMyAd.setColorFilter(Color.HSVToColor(new float[]{175, 0.7f, 1}), PorterDuff.Mode.MULTIPLY);

		// For dark themes the ad font uses the theme hue at full saturation and value 0.8, instead
		// of color1.
		if (this.isVeryDarkColor) {
			setAdMyAdColor(Color.HSVToColor(new float[]{SharedPref.COLOR, 1, 0.80f}));
		}
		else {
			setAdMyAdColor(this.color1);
		}
	}

	
	/**
	 * With the white set, the result is a fixed light grey and isVeryDarkColor is left unchanged.
	 * Otherwise BRIGHT below 100 scales saturation at full value, and 100 or more lowers value at
	 * full saturation. Examples: BRIGHT 50 gives s=0.5, v=1; BRIGHT 150 gives s=1, v=0.5 (very
	 * dark); BRIGHT 120 gives v=0.8, which is not below 0.8, so not dark.
	 */
	public int calcColorMain() {
		int backInt = 0;
		if (SharedPref.COLOR_SET_STATE == SharedPref.COLOR_SET_WHITE) {
			backInt = Color.rgb(238, 238, 238);
		}
		else {
			float hue = 0;
			float saturation = 0;
			float value = 0;
			
			float helpBright = SharedPref.BRIGHT;
			
			if (helpBright < 100) {
				value = 1;
				saturation = helpBright / 100;
			}
			else {
				saturation = 1;
				value = 1 - ((helpBright - 100) / 100);
			}
			
			hue = SharedPref.COLOR;

			backInt = Color.HSVToColor(new float[]{hue, saturation, value});
			if (value < 0.80f)
				this.isVeryDarkColor = true;
			else
				this.isVeryDarkColor = false;
		}
		return backInt;
	}
	
	/**
	 * Each magnetometer event updates zCompass, copies the field strength and recomputes the tilt,
	 * so both sensors refresh xDegree and yDegree.
	 */
	public void initSensorMagField() {
		this.sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		this.sensorOrient = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		this.sensorEventListenerOrient = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {}
			@Override
			public void onSensorChanged(SensorEvent event) {
				//receive the magnetic field values from sensor and store them in ZCompass!
				zCompass.receiveMagneticFieldEvent(event);

				totalStrength = zCompass.strengthOfMagneticField;

				mySensorValueCalc();
			}
		};
	}

	/**
	 * Shares the same SensorManager field as initSensorMagField. The raw angles copied here are
	 * overwritten at once by mySensorValueCalc.
	 */
	public void initSensorAccelerometer() {
		this.sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		this.sensorAcc = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		this.sensorEventListenerAcc = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {}
			@Override
			public void onSensorChanged(SensorEvent event) {
				//receive the accelerometer values from sensor and store them in ZCompass!
				zCompass.receiveAccelerometerEvent(event);

				xDegree = zCompass.degX;
				yDegree = zCompass.degY;

				mySensorValueCalc();
			}
		};
	}

	/**
	 * Order matters: capture offsets, subtract them, swap, then invert. Example: raw degX 5, degY
	 * 2 with offsets 1 and 1 gives x=4, y=1; the swap gives x=-1, y=4; inverting X then gives x=1.
	 */
	private void mySensorValueCalc() {
		if (this.doCalibrate) {
			SharedPref.X_DEGREE_CAL = zCompass.degX;
			SharedPref.Y_DEGREE_CAL = zCompass.degY;
			this.doCalibrate = false;
			this.isCalibrated = true;
        }

		if (this.isCalibrated) {
			xDegree = zCompass.degX - SharedPref.X_DEGREE_CAL;
			yDegree = zCompass.degY - SharedPref.Y_DEGREE_CAL;
		}
		else {
			xDegree = zCompass.degX;
			yDegree = zCompass.degY;
		}
        
		if (SharedPref.IS_LEVEL_SWAP_XY) {
			float oldXDegree = this.xDegree;
			this.xDegree = this.yDegree * -1;
			this.yDegree = oldXDegree;
		}
		
		if (SharedPref.IS_LEVEL_INVERT_X) {
			this.xDegree *= -1;
		}
		if (SharedPref.IS_LEVEL_INVERT_Y) {
			this.yDegree *= -1;
		}
	}

	/**
	 * Because isCalibrated is set at once, the next event both stores the offsets and subtracts
	 * them, so the angles read 0 and 0 right after calibrating.
	 */
	public void startCalibration() {
        this.doCalibrate = true;
		this.isCalibrated = true;
    }
        
	public void resetCalib() {
		this.isCalibrated = false;
		SharedPref.X_DEGREE_CAL = 0;
		SharedPref.Y_DEGREE_CAL = 0;
	}
	
	
	/**
	 * The drawing thread stops while the panel is open. The settings view is built once and then
	 * only refreshed with updateView.
	 */
	public void openCamSettings() {
		stopMainThread();
		MainActivity.CAM_SETTINGS_ARE_OPEN = true;
		if (this.camSettings == null) {
			this.camSettings = new CamSettings();
			this.viewCamSettings = this.camSettings.createView();
		}
		else {
			this.camSettings.updateView();
		}
		this.rellayCamSettings.removeAllViews();
		this.rellayCamSettings.addView(this.viewCamSettings);
		this.rellayCamSettings.setClickable(true);
		doTranslateAnimationOpen(rellayCamSettings);
	}
	
	public void closeCamSettings(boolean doAnimation) {
		// The flag is cleared even when no settings object exists.
		CAM_SETTINGS_ARE_OPEN = false;
		
		if (this.camSettings != null) {
			this.camSettings.finishSettings();
			
			this.rellayCamSettings.setClickable(false);
			if (this.myView != null) {
				this.myView.setDoAlwaysDraw(true);
			}
			startMainThread();
			
			// The panel is cleared 200 ms later on the UI thread so the 200 ms close animation can
			// play first.
			if (doAnimation) {
				doTranslateAnimationClose(this.viewCamSettings);

				Thread t = new Thread(new Runnable() {
					public void run () {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						runOnUiThread(new Runnable() {
							public void run() {
								rellayCamSettings.removeAllViews();
							}
						});
					}
				});
				t.start();
			}
			else {
				this.rellayCamSettings.removeAllViews();
			}
		}
	}

	public void doTranslateAnimationOpen(View v) {
		// Starts shifted by the view's right edge and ends at 0, so the panel slides in from the
		// right over 400 ms.
		TranslateAnimation ta = new TranslateAnimation(v.getRight(), 0, 0, 0);
		ta.setDuration(400);

		try {v.startAnimation(ta);} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Reverse of the open slide, moving the view out to the right over 200 ms.
	 */
	public void doTranslateAnimationClose(View v) {
		TranslateAnimation ta = new TranslateAnimation(0, v.getRight(), 0, 0);
		ta.setDuration(200);	

		try {v.startAnimation(ta);} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * The ConsentManager is created once, and its showTheAdNow override displays the ad unless ads
	 * are removed or SpaceAds is not set up.
	 */
	public void showConsentDialog(boolean doShowAsInfo) {
		if (this.consentManager == null) {
			this.consentManager = new ConsentManager(this) {
				@Override
				public void showTheAdNow() {
					if (!SharedPref.IS_REMOVED_ADS && SpaceAds.instance != null)
						SpaceAds.instance.displayAd(R.id.linlay_ad);
				}
			};
		}

		consentManager.prepareConsentDialogStuff(doShowAsInfo, false);
		consentManager.setShowDialogAtStartIfNoEuUser(true);

		// The dialog shows in info mode always; for EU users on first run or while the policy is
		// not accepted; for others on first run only.
		if (doShowAsInfo
				|| (consentManager.checkIfEuCountry() ? consentManager.getIsFirstRun()
				|| !consentManager.getIsPolicyAccepted()
				: consentManager.getIsFirstRun())) {

			// A new dialog is built unless one is already active, and it is shown only while the
			// activity is not finishing.
			if (this.myConsentDialog == null
					|| (this.myConsentDialog != null && !this.myConsentDialog.isDialogActive)) {
				this.myConsentDialog = new MyConsentDialog(this.consentManager);
				this.myConsentDialog.setTextHint(getResources().getString(R.string.userContent_hint));
				this.myConsentDialog.setTextPolicyLink(getResources().getString(R.string.userContent_policy_link));
				if (!((Activity) consentManager.context).isFinishing()) {
					this.myConsentDialog.show();
				}

				this.myConsentDialog.setBackgroundResource(R.drawable.my_consent_dialog_border);
				this.myConsentDialog.setBackgroundColor(Color.HSVToColor(new float[]{SharedPref.COLOR, 1, 1}));

				// The width comes from the dialog manager only when one exists.
				if (this.diaManager != null) {
					this.myConsentDialog.setDialogWidth(this.diaManager.widthLarge);
				}
			}
		}
	}

	/**
	 * Any default engines are cleared, three engines are registered at positions 0, 1 and 2, and
	 * applyAdOrder then applies that order.
	 */
	public void createAd() {
		SpaceAds.init(MainActivity.this, true);
		SpaceAds.instance.config.setPublisher("cbb");
		SpaceAds.instance.config.getEngines().clear();
		SpaceAds.instance.config.registerEngine(new MyOfflineAdEngine(), 0);
		SpaceAds.instance.config.registerEngine(new RennetecAdEngine(), 1);
		SpaceAdAdmob.useSmartBanner = false;
		RennetecAdEngine.adTypeOverride = 1;
		SpaceAds.instance.config.registerEngine(new AdmobEngine("ca-app-pub-0000000000000000/0000000000"), 2); //AdMob
		SpaceAds.instance.config.applyAdOrder();
		AdCom.setTestServer("http://192.168.2.120:17777/cbb");
	}

	/**
	 * Sets the font colour used by the offline ad engine; updateColors calls this.
	 */
	public void setAdMyAdColor(int colorA) {
		MyOfflineAdEngine.setFontColor(colorA);
	}
}
