/*
 * Builds and runs the camera settings panel. createView inflates the layout, looks up every
 * widget, sets which sections start expanded and fills each control from the static SharedPref
 * fields. Only then does it attach the listeners, and after a short delay it sizes the panel on
 * the UI thread. Each listener writes its value straight back into SharedPref and asks
 * MainActivity to redraw. A change of camera or resolution reopens the camera and rebuilds the
 * spinners. finishSettings clears the open flag, saves the preferences and pushes the camera
 * parameters. createView must run before any other method, because the others use the widget
 * fields it sets.
 */
package galmelio.levelcamera.camera;

import static android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_ON;
import static android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_FIXED;
import static android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY;
import static android.hardware.Camera.Parameters.FOCUS_MODE_MACRO;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

import java.util.ArrayList;
import java.util.List;

public class CamSettings {
	
	////////////////
	/// ATTRIBUTZ
	////////////////
	private MainActivity main;
	
	/**
	 * Whether each of the three collapsible sections is open. The header click listeners flip
	 * these, and the manage*Expansion methods turn them into visibility and arrow icons.
	 */
	private boolean isExpandedCamera;
	private boolean isExpandedDisplay;
	private boolean isExpandedLevel;
	
	/**
	 * Panel width in pixels, worked out by setCorrectWidth and written into rellayMain's layout
	 * params.
	 */
	private int optimalWidth;
	
	public RadioButton rdbtnPicDefaultStorage;
	public RadioButton rdbtnPicCustomStorage;
	
	private View view;
	private RelativeLayout rellayMain;
	private RelativeLayout rellayMainCamera;
	private RelativeLayout rellayMainDisplay;
	private RelativeLayout rellayMainLevel;
	private RelativeLayout rellayDividerCameraType;
	private RelativeLayout rellayFlashModes;
	private RelativeLayout rellayFlashModesDivider;
	private RelativeLayout rellayFocusModes;
	private RelativeLayout rellayFocusModesDivider;
	private RelativeLayout rellayQuality;
	private RelativeLayout rellayAltLay;
	private RelativeLayout rellayColor;
	private RelativeLayout rellayPicStorage;
	private ImageView imgCamArrow;
	private ImageView imgDisplayArrow;
	private ImageView imgLevelArrow;
	
	private LinearLayout linlayCamType;
	private Button btnToGallery;
	private Button btnOK;
	private Button btnInfo;
	private Button btnToPlayStore;
	private Button btnRateApp;
	private Button btnDiaEuNote;
	private Button btnRemoveAd;
	private TextView txtHeaderDisplay;
	private TextView txtHeaderCamera;
	private TextView txtHeaderLevel;
	private TextView txtRemovedAdTextUnderHeader;
	private TextView txtPicPath;
	private CheckBox chBoxKeepScreenOn;
	private CheckBox chBoxSwapXY;
	private CheckBox chBoxInvertX;
	private CheckBox chBoxInvertY;
	private CheckBox chBoxAcousticFeedback;
	private CheckBox chBoxWithDecimal;
	private CheckBox chBoxShowLines;
	private CheckBox chbBoxShowLevels;
	private CheckBox chBoxShowGPS;
	private CheckBox chBoxGPSdecimal;
	private CheckBox chBoxGPSlastLoc;
	private CheckBox chBoxShowMF;
	private CheckBox chBoxShowComp;
	private CheckBox chBoxShowCompNeedle;
	private CheckBox chBoxSaveGeoData;
	private CheckBox chBoxSavePositionData;
	private RadioGroup rdgroupCamType;
	private RadioButton rdbtnCamFront;
	private RadioButton rdbtnCamBack;
	private RadioGroup rdgroupColor;
	private RadioButton rdbtnColored;
	private RadioButton rdbtnWhite;
	private RadioGroup rdgroupQuality;
	private RadioButton rdbtnQu1;
	private RadioButton rdbtnQu2;
	private RadioButton rdbtnQu3;
	private RadioGroup rdgroupAltLayout;
	private RadioButton rdbtnAltLayTop;
	private RadioButton rdbtnAltLayMiddle;
	
	private TextView txtCompassSensValue;
	private SeekBar seekbarCompassSens;
	/**
	 * Bounds for mapping the compass sensitivity seek bar. minSS..maxSS is the range of
	 * SharedPref.SENSOR_PRECISION smoothing steps, and minProgress..maxProgress sets the scale
	 * used for seek bar progress.
	 */
	private int minSS = 5;
	private int maxSS = 100;
	private int minProgress = 1;
	private int maxProgress = 9;
	
	/**
	 * Raw mode and size strings behind the three spinners. The flash and focus lists are pointed
	 * at the CamParams lists when the spinners are rebuilt.
	 */
	private List<String> allFlashModes;
	private List<String> allResolutions;
	private List<String> allFocusModes;
	private Spinner spinnerFlashModes; // off, on, auto
	private Spinner spinnerResolution;
	private Spinner spinnerFocusModes; // auto, macro, infinity
	/**
	 * Flash and focus adapters hold wrappers, so the spinner shows a localized label while the
	 * listener can still read the raw Camera.Parameters constant.
	 */
	private ArrayAdapter<ArrayAdapterString> adapterFlashModes;
	private ArrayAdapter<ArrayAdapterString> adapterFocusModes;
	private ArrayAdapter<String> adapterResolution;
	
	
	/**
	 * Pairs a raw camera mode string with a display label. ArrayAdapter calls toString for each
	 * row, so the label comes from this override and the raw value stays in string.
	 */
	class ArrayAdapterString {//wrapper
		public String string;

		//constructor, with which I create new objects
		public ArrayAdapterString(String s){
			this.string = s;
		}
		
		//The toString method is overwritten so that it can diplay the name in the ArrayAdapter
		public String toString(){
			String s;
			// Each known flash or focus constant maps to its own string resource. The resources
			// come from MainActivity.INSTANCE, so that instance must exist when the spinner draws.
			if(string.equals(FOCUS_MODE_AUTO)){
				s = MainActivity.INSTANCE.getResources().getString(R.string.set_camera_focus_auto);
			}
			else if(string.equals(FOCUS_MODE_MACRO)){
				s = MainActivity.INSTANCE.getResources().getString(R.string.set_camera_focus_macro);
			}
			else if(string.equals(FOCUS_MODE_INFINITY)){
				s = MainActivity.INSTANCE.getResources().getString(R.string.set_camera_focus_infinity);
			}
			else if(string.equals(FOCUS_MODE_FIXED)){
				s = MainActivity.INSTANCE.getResources().getString(R.string.set_camera_focus_fixed);
			}
			else if(string.equals(FLASH_MODE_AUTO)){
				s = MainActivity.INSTANCE.getResources().getString(R.string.set_camera_flash_auto);
			}
			else if(string.equals(FLASH_MODE_OFF)){
				s = MainActivity.INSTANCE.getResources().getString(R.string.set_camera_flash_off);
			}
			else if(string.equals(FLASH_MODE_ON)){
				s = MainActivity.INSTANCE.getResources().getString(R.string.set_camera_flash_on);
			}
			else {
				// An unknown mode falls back to Object's default text (class name and hash), not
				// to the raw mode string.
				s = super.toString();
			}
			return s;
		}
	}

	
	////////////////
	/// CONSTRUKTOR
	////////////////
	public CamSettings() {
		// Keeps the activity singleton that every method here uses for resources, views, dialogs
		// and redraws.
		main = MainActivity.INSTANCE;
	}

	
	////////////////
	/// METHODEN
	////////////////
	public void finishSettings(){
		MainActivity.CAM_SETTINGS_ARE_OPEN = false;
		// Immersive fullscreen needs API 19, so older devices skip this step.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			//Immersive mode: fullscreen bzw. Navigation bar
        	Stuff.fullscreenApi19();
		}
		SharedPref.saveSharedPref();
        // update camera parameters
        CamParams.updateCameraParams();
	}
	
	/**
	 * Shows or hides the camera section body and swaps the header arrow to match isExpandedCamera.
	 * It is called once from createView and again after each header tap.
	 */
	public void manageCameraExpansion(){
        if (isExpandedCamera){
        	 rellayMainCamera.setVisibility(View.VISIBLE);
        	 imgCamArrow.setImageResource(R.drawable.icon_arrow_minimize);
      	}
        else{
        	 rellayMainCamera.setVisibility(View.GONE);
        	 imgCamArrow.setImageResource(R.drawable.icon_arrow_expand);
        }
	}
	
	/**
	 * Same as manageCameraExpansion, for the display section and isExpandedDisplay.
	 */
	public void manageDisplayExpansion(){
        if (isExpandedDisplay){
        	 rellayMainDisplay.setVisibility(View.VISIBLE);
        	 imgDisplayArrow.setImageResource(R.drawable.icon_arrow_minimize);
      	}
        else{
        	 rellayMainDisplay.setVisibility(View.GONE);
        	 imgDisplayArrow.setImageResource(R.drawable.icon_arrow_expand);
        }
	}
	
	/**
	 * Same as manageCameraExpansion, for the level section and isExpandedLevel.
	 */
	public void manageLevelExpansion(){
        if (isExpandedLevel){
        	 rellayMainLevel.setVisibility(View.VISIBLE);
        	 imgLevelArrow.setImageResource(R.drawable.icon_arrow_minimize);
      	}
        else{
        	 rellayMainLevel.setVisibility(View.GONE);
        	 imgLevelArrow.setImageResource(R.drawable.icon_arrow_expand);
        }
	}
	
	/**
	 * Returns a fully wired, unattached panel view. The steps run in a fixed order: inflate, find
	 * views, set expansion, fill values, attach listeners, then size after a delay.
	 */
	public View createView() {
        // LayouInflater
    	LayoutInflater inflater = main.getLayoutInflater();
        // View View erzeugen
    	ViewGroup container = (ViewGroup) main.findViewById(R.id.rellay_camSettings);
        // The container supplies the layout params for the root, but attachToRoot is false, so the
        // caller must add the returned view itself.
        view = inflater.inflate(R.layout.cam_settings, container, false);
        // View initialisieren   
        // RelativeLayouts
        rellayMain = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_main);
        rellayMainCamera = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_main_camera);
        rellayMainDisplay = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_main_display);
        rellayMainLevel = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_main_level);
        rellayDividerCameraType = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_d0);
    	rellayFlashModes = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_flashModes);
    	rellayFlashModesDivider = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_d1);
    	rellayFocusModes = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_focusModes);
    	rellayFocusModesDivider = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_d1b);
    	rellayQuality = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_quality);
    	rellayAltLay = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_altlay);
    	rellayColor = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_color);
    	rellayPicStorage = (RelativeLayout) view.findViewById(R.id.rellay_camSettings_picStorage);
    	imgCamArrow = (ImageView) view.findViewById(R.id.imgview_camSettings_header_camera_arrow);        
        imgDisplayArrow = (ImageView) view.findViewById(R.id.imgview_camSettings_header_display_arrow);        
        imgLevelArrow = (ImageView) view.findViewById(R.id.imgview_camSettings_header_level_arrow);        
	    // LinearLayouts
	    linlayCamType = (LinearLayout) view.findViewById(R.id.linlay_camSettings_camType);        
	    // Buttons
        btnToGallery = (Button) view.findViewById(R.id.button_camSettings_toGallery);
        btnOK = (Button) view.findViewById(R.id.button_camSettings_ok);
        btnInfo = (Button) view.findViewById(R.id.button_camSettings_info);
        btnToPlayStore = (Button) view.findViewById(R.id.button_camSettings_toPlayStore);
        btnRateApp = (Button) view.findViewById(R.id.button_camSettings_rateApp);
      	btnDiaEuNote	= (Button) view.findViewById(R.id.button_camSettings_diaEuNote);
      	btnRemoveAd	= (Button) view.findViewById(R.id.button_camSettings_removeAd);
        // TextViews
		txtHeaderCamera = (TextView) view.findViewById(R.id.textView_camSettings_header_camera);
		txtHeaderDisplay = (TextView) view.findViewById(R.id.textView_camSettings_header_display);
		txtHeaderLevel = (TextView) view.findViewById(R.id.textView_camSettings_header_level);
		txtPicPath = (TextView) view.findViewById(R.id.txt_camSettings_picStorage_text_path);
		txtRemovedAdTextUnderHeader = (TextView) view.findViewById(R.id.txt_camSettings_ra_text1);
		txtCompassSensValue = (TextView) view.findViewById(R.id.txt_camSettings_screen_comp_sensitivity_value);
		// CheckBoxes
		chBoxKeepScreenOn = (CheckBox) view.findViewById(R.id.checkBox_camSettings_keepScreenOn);
		chBoxSwapXY = (CheckBox) view.findViewById(R.id.checkBox_camSettings_levelSwapXY);
		chBoxInvertX = (CheckBox) view.findViewById(R.id.checkBox_camSettings_levelInvertX);
		chBoxInvertY = (CheckBox) view.findViewById(R.id.checkBox_camSettings_levelInvertY);
		chBoxAcousticFeedback = (CheckBox) view.findViewById(R.id.checkBox_camSettings_levelAcousticFeedback);
		chBoxWithDecimal = (CheckBox) view.findViewById(R.id.checkBox_camSettings_levelDecimal);
		chBoxShowLines = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_lines);
		chbBoxShowLevels = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_level);
		chBoxShowGPS = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_GPS);
		chBoxGPSdecimal = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_GPS_format);
		chBoxGPSlastLoc = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_GPS_lastLoc);
		chBoxShowMF = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_MF);
		chBoxShowComp = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_comp);
		chBoxShowCompNeedle = (CheckBox) view.findViewById(R.id.checkBox_camSettings_screen_comp_needle);
		chBoxSaveGeoData = (CheckBox) view.findViewById(R.id.checkBox_camSettings_saveGeoData);
		chBoxSavePositionData = (CheckBox) view.findViewById(R.id.checkBox_camSettings_saveLocationData);
	    // RadioGroups
		rdgroupCamType = (RadioGroup) view.findViewById(R.id.radioGroup_camSettings_camType);
		rdgroupColor = (RadioGroup) view.findViewById(R.id.radioGroup_camSettings_color);
		rdgroupQuality = (RadioGroup) view.findViewById(R.id.radioGroup_camSettings_quality);
		rdgroupAltLayout = (RadioGroup) view.findViewById(R.id.radioGroup_camSettings_altLay);
		// RadioButtons
		rdbtnCamFront = (RadioButton) view.findViewById(R.id.radioButton_camSettings_camFront);
		rdbtnCamBack = (RadioButton) view.findViewById(R.id.radioButton_camSettings_camBack);
		rdbtnColored = (RadioButton) view.findViewById(R.id.radioButton_camSettings_color_color);
		rdbtnWhite = (RadioButton) view.findViewById(R.id.radioButton_camSettings_color_white);
		// Quality RadioButtons
		rdbtnQu1 = (RadioButton) view.findViewById(R.id.radioButton_camSettings_quality1);
		rdbtnQu2 = (RadioButton) view.findViewById(R.id.radioButton_camSettings_quality2);
		rdbtnQu3 = (RadioButton) view.findViewById(R.id.radioButton_camSettings_quality3);
		// Alternative layout RadioButtons
		rdbtnAltLayTop = (RadioButton) view.findViewById(R.id.radioButton_camSettings_altLay_top);
		rdbtnAltLayMiddle = (RadioButton) view.findViewById(R.id.radioButton_camSettings_altLay_middle);
		// Picture storage RadioButtons
		rdbtnPicDefaultStorage = (RadioButton) view.findViewById(R.id.radioButton_camSettings_picStorage_default);
		rdbtnPicCustomStorage = (RadioButton) view.findViewById(R.id.radioButton_camSettings_picStorage_custom);
		// SeekBar
		seekbarCompassSens = (SeekBar) view.findViewById(R.id.seekBar_camSettings_screen_comp_sensitivity);
    	// Spinners    	
		spinnerResolution = (Spinner) view.findViewById(R.id.spinner_camSettings_resolution);
		spinnerFlashModes = (Spinner) view.findViewById(R.id.spinner_camSettings_flashModes);
		spinnerFocusModes = (Spinner) view.findViewById(R.id.spinner_camSettings_focusModes);
   
		// update activity views
		isExpandedCamera = true; 
		isExpandedDisplay = false;
		isExpandedLevel = false;
		manageCameraExpansion();
		manageDisplayExpansion();
		manageLevelExpansion();
        // updateView and the other update calls read view and the widget fields, so they must come
        // after the lookups above.
        updateView();
        updateRemovedAdsStuff();
        // Controls are filled before createOnClickListener runs. On this first build, the
        // setChecked and setProgress calls therefore do not reach the listeners that write
        // SharedPref or reopen the camera.
        updateAllSelections();
        
        // onClick stuff
        createOnClickListener();

        // set layout with timer to get actual container width: rellayQuality.getWidth().
        Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Thread.sleep(100);
					// UI thread operations
					main.runOnUiThread(new Runnable()   
				    {
				      	@Override
				        public void run()
				        {
				       		setCorrectWidth();
				       		rellayMain.invalidate();
				        }
				   });
				}
				 catch(InterruptedException e) {
					// If the sleep is interrupted, the width is never set and the panel keeps its
					// inflated width.
					e.printStackTrace();
				}
			}
        });
        t.start();
        
        return view;
	}
	
	/**
	 * Reapplies the background tint and storage path text, and clears any margin left by a spinner
	 * touch listener.
	 */
	public void updateView(){
		// update background colors
		updateColors();

		// update picture storage path
		updatePicStoragePath();
		
		// layout stuff
        // reset view margins
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
        // The view is inflated against the panel's container, so it has layout params already on
        // the first call, before it is attached.
        if(lp != null){
            lp.setMargins(0, 0, 0, 0);
            view.setLayoutParams(lp);
        }
	}
	
	/**
	 * Shows the CamStuff default external directory when the default is chosen, and otherwise
	 * whatever string CUSTOM_STORAGE_PATH holds.
	 */
	public void updatePicStoragePath(){
		// update txtPicPath
        if (SharedPref.IS_DEFAULT_STORAGE_PATH){
        	txtPicPath.setText(CamStuff.MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY.getAbsolutePath());
        }
        else{
        	txtPicPath.setText(SharedPref.CUSTOM_STORAGE_PATH);
        }
	}
	
	/**
	 * When ads are already removed, the purchase button is disabled and a note is shown. Otherwise
	 * the button is enabled and the note is emptied and collapsed with GONE.
	 */
	public void updateRemovedAdsStuff(){
		// handle removed ads stuff
		if (SharedPref.IS_REMOVED_ADS){
	        btnRemoveAd.setEnabled(false);    
	        txtRemovedAdTextUnderHeader.setText(R.string.set_RA_text1_ads_already_removed);
	        txtRemovedAdTextUnderHeader.setVisibility(View.VISIBLE);
	        txtRemovedAdTextUnderHeader.setTextColor(0xff77cc55);
		}else{
	        btnRemoveAd.setEnabled(true);
	        txtRemovedAdTextUnderHeader.setText("");
	        txtRemovedAdTextUnderHeader.setVisibility(View.GONE);
		}
		rellayMain.invalidate();
	}
	
	/**
	 * Copies every SharedPref value into its control and rebuilds the three spinners. createView
	 * calls it after the widgets are looked up.
	 */
	public void updateAllSelections(){
        chBoxKeepScreenOn.setChecked(SharedPref.IS_KEEP_SCREEN_ON);
        chBoxSwapXY.setChecked(SharedPref.IS_LEVEL_SWAP_XY);
        chBoxInvertX.setChecked(SharedPref.IS_LEVEL_INVERT_X);
        chBoxInvertY.setChecked(SharedPref.IS_LEVEL_INVERT_Y);
        chBoxAcousticFeedback.setChecked(SharedPref.IS_LEVEL_WITH_ACOUSTIC_FEEDBACK);
        chBoxWithDecimal.setChecked(SharedPref.IS_LEVEL_WITH_DECIMAL);
        chBoxShowLines.setChecked(SharedPref.SHOW_LINES);
        chbBoxShowLevels.setChecked(SharedPref.SHOW_LEVELS);
        chBoxShowGPS.setChecked(SharedPref.SHOW_GPS);
        chBoxGPSdecimal.setChecked(SharedPref.IS_GEO_DECIMAL_DEGREE);
        chBoxGPSlastLoc.setChecked(SharedPref.IS_GEO_USE_LAST_LOCATION);
        chBoxShowMF.setChecked(SharedPref.SHOW_MF);
        chBoxShowComp.setChecked(SharedPref.SHOW_COMPASS);
        chBoxShowCompNeedle.setChecked(SharedPref.SHOW_COMPASS_NEEDLE);
        chBoxSaveGeoData.setChecked(SharedPref.SAVE_GEO_DATA_IN_PIC);
        chBoxSavePositionData.setChecked(SharedPref.SAVE_POSITION_DATA_IN_PIC);

		// SeekBar
		int progress = convertSmoothenStepsToProgress();
		txtCompassSensValue.setText("" + (progress + 1));
		seekbarCompassSens.setProgress(progress);
		
		// The front/back choice and its divider appear only when the device has both cameras.
		// Otherwise USE_BACK_CAM is left as it is.
		if (CamStuff.HAS_BACK_CAMERA && CamStuff.HAS_FRONT_CAMERA){
			linlayCamType.setVisibility(View.VISIBLE);
			rellayDividerCameraType.setVisibility(View.VISIBLE);
			if (SharedPref.USE_BACK_CAM){
				rdbtnCamBack.setChecked(true);
			}
			else {
				rdbtnCamFront.setChecked(true);
			}
		}
		else{
			linlayCamType.setVisibility(View.GONE);
			rellayDividerCameraType.setVisibility(View.GONE);
		}
		
		// Any COLOR_SET_STATE other than COLOR_SET_WHITE checks the colored option.
		if (SharedPref.COLOR_SET_STATE == SharedPref.COLOR_SET_WHITE){
			rdbtnWhite.setChecked(true);
		}
		else{
			rdbtnColored.setChecked(true);
		}

		// quality radio buttons
		rdbtnQu1.setText("" + SharedPref.QUAL1);
		rdbtnQu2.setText("" + SharedPref.QUAL2);
		rdbtnQu3.setText("" + SharedPref.QUAL3);
		if (SharedPref.QUAL_ACT == SharedPref.QUAL1) {
			rdbtnQu1.setChecked(true);
		}
		else if (SharedPref.QUAL_ACT == SharedPref.QUAL2){
			rdbtnQu2.setChecked(true);
		}
		else{
			rdbtnQu3.setChecked(true);
		}

		// alternative layout radio buttons
		if(SharedPref.IS_ALT_LAYOUT){
			rdbtnAltLayTop.setChecked(true);
		}
		else{
			rdbtnAltLayMiddle.setChecked(true);
		}

		// storage path radio buttons
		if (SharedPref.IS_DEFAULT_STORAGE_PATH){
			rdbtnPicDefaultStorage.setChecked(true);
		}
		else{
			rdbtnPicCustomStorage.setChecked(true);
		}

		// Spinner for Flash Modes
		allFlashModes = new ArrayList<String>();
		updateSpinnerFlashModes();

		// Spinner for Focus Modes
		allFocusModes = new ArrayList<String>();
		updateSpinnerFocusModes();
		
		//Spinner for CamSizes:
		allResolutions = new ArrayList<String>();
		updateSpinnerResolution();
	}
	
	/**
	 * Tints the panel background with the hue in SharedPref.COLOR at full saturation and value,
	 * using MULTIPLY. It does not check COLOR_SET_STATE.
	 */
	public void updateColors(){
		// background		
		rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, 1, 1}), PorterDuff.Mode.MULTIPLY);
		rellayMain.invalidate();
	}
	
	/**
	 * Picks a width that fits the widest option row. It starts at 44% of the screen width, takes
	 * the largest measured row, adds a 10 dp margin and caps the result at the screen width.
	 * Example: a 1080 px screen gives (int)475.2 = 475. A 520 px quality row raises this to 520.
	 * At density 2.625 the margin is (int)2.625 * 10 = 20, because the cast applies before the
	 * multiply. The final width is 540.
	 */
	public void setCorrectWidth(){
		// rellayQuality is null until createView has looked it up, so calling this earlier does
		// nothing.
		if(rellayQuality != null){
			optimalWidth = (int) (main.getResources().getDisplayMetrics().widthPixels * 0.44f);
			if(rellayQuality.getWidth() > optimalWidth){
				optimalWidth = rellayQuality.getWidth();				
			}
			if(linlayCamType.getWidth() > optimalWidth){
				optimalWidth = linlayCamType.getWidth();				
			}
			if(rellayAltLay.getWidth() > optimalWidth){
				optimalWidth = rellayAltLay.getWidth();				
			}
			if(rellayColor.getWidth() > optimalWidth){
				optimalWidth = rellayColor.getWidth();				
			}
			if(rellayPicStorage.getWidth() > optimalWidth){
				optimalWidth = rellayPicStorage.getWidth();				
			}
			// Falls back to the main background width if every measured width came out zero.
			if(optimalWidth == 0){
				optimalWidth = main.rellayBg.getWidth();
			}
			optimalWidth += (int) main.getResources().getDisplayMetrics().density * 10;
			if(optimalWidth > main.getResources().getDisplayMetrics().widthPixels){
				optimalWidth = main.getResources().getDisplayMetrics().widthPixels;
			}
			// The layout params come from inflating against a RelativeLayout container, which is
			// what makes this cast valid.
			LayoutParams lp = (LayoutParams) rellayMain.getLayoutParams();
			lp.width = optimalWidth;
			rellayMain.setLayoutParams(lp);
		}
	}

	/**
	 * Maps seek bar progress to smoothing steps on an inverted scale, so higher progress gives
	 * fewer steps. Example: progress 0 gives (9-0-1)/8 = 1.0, which is 95*1+5 = 100. Progress 4
	 * gives 0.5, so 52.5 rounds to 53. Progress 8 gives 0.0, which is 5.
	 */
	public int convertProgressToSmoothenSteps(int progress) {
		float percentage = (float)((maxProgress - progress) - minProgress)/(maxProgress - minProgress);
		return Math.round((maxSS - minSS) * percentage + minSS);
	}
	
	/**
	 * Inverse of convertProgressToSmoothenSteps, applied to SharedPref.SENSOR_PRECISION. Example:
	 * 53 gives 48/95 ≈ 0.505, then 8*0.505+1 ≈ 5.04 rounds to 5, and 9-5 returns 4. So 53 and
	 * progress 4 map to each other both ways.
	 */
	public int convertSmoothenStepsToProgress() {
		int progress;
		int ss = SharedPref.SENSOR_PRECISION;
		float percentage = ((float)ss - minSS)/(maxSS - minSS);
		progress = Math.round((maxProgress - minProgress) * percentage + minProgress);
		return maxProgress - progress;
	}
	
	/**
	 * Rebuilds the flash spinner from CamParams.ALL_MY_FLASH_MODES. It does nothing when no camera
	 * is open.
	 */
	public void updateSpinnerFlashModes(){
		if(CamStuff.CAMERA != null){
			List<ArrayAdapterString> allFlashCamSetStrings;
			int actFlashMode = -1;
			if(allFlashModes != null){
				allFlashModes.clear();
			}
			// From here the field refers to the CamParams list itself, so the two share one list.
			allFlashModes = CamParams.ALL_MY_FLASH_MODES;
			// With no flash modes the row and its divider are hidden. The method returns early and
			// leaves the old adapter in place.
			if (allFlashModes != null && allFlashModes.size() >= 1){
				allFlashCamSetStrings = new ArrayList<ArrayAdapterString>();
				for (String s : allFlashModes){
					allFlashCamSetStrings.add(new ArrayAdapterString(s));
				}
				rellayFlashModes.setVisibility(View.VISIBLE);
				rellayFlashModesDivider.setVisibility(View.VISIBLE);
				// update actual selected flash mode
				if(SharedPref.USE_BACK_CAM){
					for (int i = 0; i < allFlashModes.size(); i++) {
						if(allFlashModes.get(i).equals(SharedPref.CAM_FLASH_MODE)){
							actFlashMode = i;
						}
					}
				}
				else{
					for (int i = 0; i < allFlashModes.size(); i++) {
						if(allFlashModes.get(i).equals(SharedPref.FRONTCAM_FLASH_MODE)){
							actFlashMode = i;
						}
					}
				}
			}
			else {
				rellayFlashModes.setVisibility(View.GONE);	
				rellayFlashModesDivider.setVisibility(View.GONE);	
				return;
			}

			if(adapterFlashModes != null){
				adapterFlashModes.clear();
			}
			// A new adapter is built for each rebuild. The old one is cleared first.
			adapterFlashModes = new ArrayAdapter<ArrayAdapterString>(main, android.R.layout.simple_spinner_item, allFlashCamSetStrings);
			adapterFlashModes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerFlashModes.setAdapter(adapterFlashModes);
			spinnerFlashModes.setSelection(actFlashMode);
		}
	}
	
	/**
	 * Same flow as updateSpinnerFlashModes, using CamParams.ALL_MY_FOCUS_MODES and the per-camera
	 * focus preference.
	 */
	public void updateSpinnerFocusModes(){
		if(CamStuff.CAMERA != null){
			int actFocusMode = -1;
			List<ArrayAdapterString> allFocusCamSetStrings;
			if(allFocusModes != null){
				allFocusModes.clear();
			}
			// The field now refers to the CamParams focus list.
			allFocusModes = CamParams.ALL_MY_FOCUS_MODES;
			if (allFocusModes != null && allFocusModes.size() >= 1){
				allFocusCamSetStrings = new ArrayList<ArrayAdapterString>();
				for (String s : allFocusModes){
					allFocusCamSetStrings.add(new ArrayAdapterString(s));
				}
				rellayFocusModes.setVisibility(View.VISIBLE);	
				rellayFocusModesDivider.setVisibility(View.VISIBLE);
				// update actual selected focus mode
				if(SharedPref.USE_BACK_CAM){
					for (int i = 0; i < allFocusModes.size(); i++) {
						if(allFocusModes.get(i).equals(SharedPref.CAM_FOCUS_MODE)){
							actFocusMode = i;
						}
					}
				}
				else{
					for (int i = 0; i < allFocusModes.size(); i++) {
						if(allFocusModes.get(i).equals(SharedPref.FRONTCAM_FOCUS_MODE)){
							actFocusMode = i;
						}
					}
				}
			}
			else {
				rellayFocusModes.setVisibility(View.GONE);	
				rellayFocusModesDivider.setVisibility(View.GONE);
				return;
			}
			
			if(adapterFocusModes != null){
				adapterFocusModes.clear();
			}
			adapterFocusModes = new ArrayAdapter<ArrayAdapterString>(main, android.R.layout.simple_spinner_item, allFocusCamSetStrings);
			adapterFocusModes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerFocusModes.setAdapter(adapterFocusModes);
			spinnerFocusModes.setSelection(actFocusMode);
		}
	}
	
	/**
	 * Lists every picture size the open camera supports and selects the saved size for the camera
	 * in use.
	 */
	public void updateSpinnerResolution(){
		if(CamStuff.CAMERA != null){
			// if stuff hasn't been set yet: define a resolution which fits optimal on the screen
			if(SharedPref.USE_BACK_CAM){
				// A width or height of 0 means no size has been chosen yet.
				// CamStuff.getStandardPicSize then picks one from the background layout's size,
				// and that choice is stored before the list is built.
				if (SharedPref.CAM_WIDTH_RESOLUTION == 0 || SharedPref.CAM_HEIGHT_RESOLUTION == 0){
					Camera.Size cs = CamStuff.getStandardPicSize(main.rellayBg.getWidth(), main.rellayBg.getHeight(), CamStuff.CAMERA);
					SharedPref.CAM_WIDTH_RESOLUTION = cs.width;
					SharedPref.CAM_HEIGHT_RESOLUTION = cs.height;
				}
			}
			else{
				if (SharedPref.FRONTCAM_WIDTH_RESOLUTION == 0 || SharedPref.FRONTCAM_HEIGHT_RESOLUTION == 0){
					Camera.Size cs = CamStuff.getStandardPicSize(main.rellayBg.getWidth(), main.rellayBg.getHeight(), CamStuff.CAMERA);
					SharedPref.FRONTCAM_WIDTH_RESOLUTION = cs.width;
					SharedPref.FRONTCAM_HEIGHT_RESOLUTION = cs.height;
				}
			}
			
			allResolutions.clear();
			if(adapterResolution != null){
				adapterResolution.clear();
			}
			
			// add Resolution to String list and check for actual resolution
			int actResolution = 0;
			int i = 0;
	        @SuppressWarnings("deprecation")
			List<Camera.Size> allPicSizes = CamStuff.CAMERA.getParameters().getSupportedPictureSizes();
			for (Camera.Size s : allPicSizes){
				// Labels are built with the same true flag that the selection listener passes to
				// getWidthAndHeightFromFormat. That keeps the text convertible back into a width
				// and height.
				allResolutions.add(CamStuff.getStringFromCameraSize(s, true));
				if(SharedPref.USE_BACK_CAM){
					if (s.width == SharedPref.CAM_WIDTH_RESOLUTION && s.height == SharedPref.CAM_HEIGHT_RESOLUTION){
						actResolution = i;
					}
				}
				else{
					if (s.width == SharedPref.FRONTCAM_WIDTH_RESOLUTION && s.height == SharedPref.FRONTCAM_HEIGHT_RESOLUTION){
						actResolution = i;
					}
				}
				i++;
			}
			
			adapterResolution = new ArrayAdapter<String>(main, android.R.layout.simple_spinner_item, allResolutions);
			adapterResolution.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerResolution.setAdapter(adapterResolution);
			spinnerResolution.setSelection(actResolution);

			// update drawable stuff
			if(main.myView.myOverlayView != null){
				main.myView.myOverlayView.updateDrawable();
			}
		}

	}
	
	
	////////////////
	/// BUTTONS & ONCLICK-LISTENER
	////////////////
	public void createOnClickListener(){
		btnToGallery.setOnClickListener(new OnClickListener() {  
	        @Override 
	        public void onClick(View view) {
	        	// The gallery is opened only when external storage is mounted and readable.
	        	// Otherwise a toast is shown.
	        	if(!Stuff.isExternalStorageMountedReadable()){
	        		Toast.makeText(main, main.getString(R.string.failed_noExternalStorage_gallery), Toast.LENGTH_LONG).show();
	        	}
	        	else{
	        		boolean startingIntentFailed = false;
	        		try {
	        			Intent i = new Intent(Intent.ACTION_VIEW, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        			main.startActivity(i);
	        			}
	        		catch (Exception e) {
	        			startingIntentFailed = true;
	        			e.printStackTrace();
	        		}
	        		if(startingIntentFailed){
	        			//start Gallery via standard application selection dialog:
	        			try{
	        				Intent intent = new Intent();
	        				intent.setAction(Intent.ACTION_VIEW);
	        				intent.setType("image/*");
	        				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        				main.startActivity(intent);
	        			}
	        			catch (Exception e) {
		        			Toast.makeText(main, "Can not open gallery!", Toast.LENGTH_SHORT).show();
	        				e.printStackTrace();
	        			}
	        		}
	        	}
	        }
		});  

		btnOK.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
	        	// OK always reports a change to closeCamSettings.
	        	boolean changedAnything = true;
	        	main.closeCamSettings(changedAnything);
	        }
		});  

		btnInfo.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
				main.diaManager.manageInfoDialog();
	        }
		});  

		btnToPlayStore.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
	        	Stuff.goToPlayStore(main);
	        }
		});  

		btnRateApp.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
	        	Stuff.goToRateApp(main);
	        }
		});  

		btnDiaEuNote.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
				// show consent dialog
				main.showConsentDialog(true);
	        }
		});  
		
		btnRemoveAd.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
				// With no billing helper, the tap does nothing.
				if (main.myIabHelper != null){
		    		main.myIabHelper.launchPurchaseFlow_RemoveAd();
				}
	        }
		});  
		
		txtHeaderCamera.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
	    		// Header taps flip the section flag and reapply visibility.
	    		isExpandedCamera = !isExpandedCamera;
	    		manageCameraExpansion();
	        }
		});  
		
		txtHeaderDisplay.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
	    		isExpandedDisplay = !isExpandedDisplay;
	    		manageDisplayExpansion();
	        }
		});  
		
		txtHeaderLevel.setOnClickListener(new OnClickListener() {
	        @Override 
	        public void onClick(View view) {
	    		isExpandedLevel = !isExpandedLevel;
	    		manageLevelExpansion();
	        }
		});  

		
		
	    // checkboxes
		chBoxKeepScreenOn.setOnClickListener(new OnClickListener() {
			 @Override 
			 public void onClick(View view) {
				 // Screen-on is applied at once, in addition to being stored.
				 SharedPref.IS_KEEP_SCREEN_ON = chBoxKeepScreenOn.isChecked();
				 main.manageKeepScreenOn(SharedPref.IS_KEEP_SCREEN_ON);
			 }
		});
		
		chBoxAcousticFeedback.setOnClickListener(new OnClickListener() {
			 @Override 
			 public void onClick(View view) {
				 // Only stored. No redraw is requested.
				 SharedPref.IS_LEVEL_WITH_ACOUSTIC_FEEDBACK = chBoxAcousticFeedback.isChecked();
				 // change nothing at layout right now
			 }
		});
		
		// These listeners store the new value first, then call super to request a redraw, so the
		// redraw reads the updated preference.
		chBoxWithDecimal.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.IS_LEVEL_WITH_DECIMAL = chBoxWithDecimal.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxSwapXY.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.IS_LEVEL_SWAP_XY = chBoxSwapXY.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxInvertX.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.IS_LEVEL_INVERT_X = chBoxInvertX.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxInvertY.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.IS_LEVEL_INVERT_Y = chBoxInvertY.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chbBoxShowLevels.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.SHOW_LEVELS = chbBoxShowLevels.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxShowLines.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.SHOW_LINES = chBoxShowLines.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxShowGPS.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
					 SharedPref.SHOW_GPS = chBoxShowGPS.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxGPSdecimal.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
					 SharedPref.IS_GEO_DECIMAL_DEGREE = chBoxGPSdecimal.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxGPSlastLoc.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.IS_GEO_USE_LAST_LOCATION = chBoxGPSlastLoc.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxShowMF.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
					 SharedPref.SHOW_MF = chBoxShowMF.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxShowComp.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
					 SharedPref.SHOW_COMPASS = chBoxShowComp.isChecked();
	             super.onClick(view); 
			 }
		});
		
		chBoxShowCompNeedle.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.SHOW_COMPASS_NEEDLE = chBoxShowCompNeedle.isChecked();				 
	             super.onClick(view); 
			 }
		});
		
		// Geo and position flags are only stored. No redraw is requested.
		chBoxSaveGeoData.setOnClickListener(new OnClickListener() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.SAVE_GEO_DATA_IN_PIC = chBoxSaveGeoData.isChecked();
			 }
		});
		
		chBoxSavePositionData.setOnClickListener(new OnClickListener() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.SAVE_POSITION_DATA_IN_PIC = chBoxSavePositionData.isChecked();
			 }
		});
		
		
		////////////////
		/// RADIO GROUPS
		////////////////
		rdgroupCamType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rdbtnCamBack.isChecked()){
					SharedPref.USE_BACK_CAM = true;
				}
				else{
					SharedPref.USE_BACK_CAM = false;
				}
				CamStuff.openCamera(false);
				main.invalidateMainThread();
				updateSpinnerFlashModes();
				updateSpinnerFocusModes();
				updateSpinnerResolution();
			}
		});
		
		// The panel tint is updated first, then the main screen's colors, then a redraw.
		rdgroupColor.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rdbtnWhite.isChecked()){				
					SharedPref.COLOR_SET_STATE = SharedPref.COLOR_SET_WHITE;
				}
				else{
					SharedPref.COLOR_SET_STATE = SharedPref.COLOR_SET_COLORED;
				}
				updateColors();
				main.updateColors();
				main.invalidateMainThread();
			}
		});
		
		// Only stores the chosen quality value.
		rdgroupQuality.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rdbtnQu1.isChecked()){				
					SharedPref.QUAL_ACT = SharedPref.QUAL1;
				}
				else if(rdbtnQu2.isChecked()){				
					SharedPref.QUAL_ACT = SharedPref.QUAL2;
				}
				else{
					SharedPref.QUAL_ACT = SharedPref.QUAL3;
				}
			}
		});
		
		// Stores the layout choice and redraws the main screen.
		rdgroupAltLayout.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rdbtnAltLayTop.isChecked()){				
					SharedPref.IS_ALT_LAYOUT = true;
				}
				else{
					SharedPref.IS_ALT_LAYOUT = false;
				}
				main.invalidateMainThread();
			}
		});
		
		rdbtnPicDefaultStorage.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.IS_DEFAULT_STORAGE_PATH = true;
				 updatePicStoragePath();
				 super.onClick(view);
			 }
		});
		
		// Asks diaManager for the folder dialog, then at once shows whatever CUSTOM_STORAGE_PATH
		// holds at that moment.
		rdbtnPicCustomStorage.setOnClickListener(new MySettingsOnClickListerner() {
			 @Override 
			 public void onClick(View view) {
				 SharedPref.IS_DEFAULT_STORAGE_PATH = false;
				 main.diaManager.manageSelectFileDialog(false);
				 updatePicStoragePath();				
				 super.onClick(view); 
			 }
		});
		
		seekbarCompassSens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			// fromUser is ignored, so changes made in code also write SENSOR_PRECISION and retune
			// the compass. The label shows progress + 1.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// convert from progress to sensor precision value:
				SharedPref.SENSOR_PRECISION = convertProgressToSmoothenSteps(progress);
				txtCompassSensValue.setText("" + (progress + 1));
				main.zCompass.setSmoothenSteps(SharedPref.SENSOR_PRECISION);
			}
		});
		
		////////////////
		/// SPINNERS
		////////////////
		
		///////
		/// Resolution Spinner
		spinnerResolution.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedItemView,
					int pos, long id) {
				
				// Do action on selection -- called when touching the item, not opening/closing the spinner
				// set new resolution
				boolean resDidChange = true;
				// The selected label is parsed back into res[0] as width and res[1] as height.
				int[] res = CamStuff.getWidthAndHeightFromFormat((String)parent.getItemAtPosition(pos), true);
				
				// The camera is reopened only if the parsed size differs from the stored size for
				// the camera in use, so selecting the stored size again leaves it running.
				if(SharedPref.USE_BACK_CAM){
					if(SharedPref.CAM_WIDTH_RESOLUTION == res[0] && SharedPref.CAM_HEIGHT_RESOLUTION == res[1]){
						// did not change
						resDidChange = false;
					}
					else{
						// set a new pic size
						SharedPref.CAM_WIDTH_RESOLUTION = res[0];
						SharedPref.CAM_HEIGHT_RESOLUTION = res[1];
					}
				}
				else{
					if(SharedPref.FRONTCAM_WIDTH_RESOLUTION == res[0] && SharedPref.FRONTCAM_HEIGHT_RESOLUTION == res[1]){
						// did not change
						resDidChange = false;
					}
					else{
						// set a new pic size
						SharedPref.FRONTCAM_WIDTH_RESOLUTION = res[0];
						SharedPref.FRONTCAM_HEIGHT_RESOLUTION = res[1];
					}
				}
				if(resDidChange){
					CamStuff.openCamera(false);
					// update drawable stuff
					if(main.myView.myOverlayView != null){
						main.myView.myOverlayView.updateDrawable();
					}
				}
				
				// layout stuff
		        // reset view margins
		        LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                view.setLayoutParams(lp);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
    				//Immersive mode: fullscreen bzw. Navigation bar
                	Stuff.fullscreenApi19();
                }
			}

			// Nothing was chosen, so only the margin and fullscreen are restored, and only on API
			// 19 and up.
			public void onNothingSelected(AdapterView<?> parent) {
		        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    view.setLayoutParams(lp);
    				//Immersive mode: fullscreen bzw. Navigation bar
                	Stuff.fullscreenApi19();
		        }
			}
		});
		// Opens the dropdown itself on ACTION_UP. It returns true for every event, so the
		// spinner's own touch handling never runs. The right margin is set to the gap between the
		// background width and the screen width. Example: a 1920 px background on a 1794 px screen
		// gives 126 px, and equal widths give 0.
		spinnerResolution.setOnTouchListener(new OnTouchListener() {
			
	 		@Override
	 		public boolean onTouch(View v, MotionEvent event) {
	 			if(event.getAction() == MotionEvent.ACTION_UP){
	 				spinnerResolution.performClick();
	 				//Eventually a virtual navigation bar may be below
	 				int wNavBar = main.rellayBg.getWidth() - main.getResources().getDisplayMetrics().widthPixels;
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.setMargins(0, 0, wNavBar, 0);
			        view.setLayoutParams(lp);
	 			}
	 			return true;
	 		}
		});
		
		
		///////
		/// Flash Modes Spinner
		spinnerFlashModes.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedItemView,
					int pos, long id) {
				
				// Do action on selection -- called when touching the item, not opening/closing the spinner
				// set new flash mode
				if(SharedPref.USE_BACK_CAM){
					// Stores the raw mode constant from the wrapper, not its label. Nothing is
					// sent to the camera here. finishSettings later calls
					// CamParams.updateCameraParams.
					SharedPref.CAM_FLASH_MODE = ((ArrayAdapterString)parent.getItemAtPosition(pos)).string;
				}
				else{
					SharedPref.FRONTCAM_FLASH_MODE = ((ArrayAdapterString)parent.getItemAtPosition(pos)).string;
				}
				
				// layout stuff
		        // reset view margins
				LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                view.setLayoutParams(lp);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
    				//Immersive mode: fullscreen bzw. Navigation bar
                	Stuff.fullscreenApi19();
                }
			}

			public void onNothingSelected(AdapterView<?> parent) {
		        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
	                LayoutParams lp = (LayoutParams) view.getLayoutParams();
	                lp.setMargins(0, 0, 0, 0);
	                view.setLayoutParams(lp);
    				//Immersive mode: fullscreen bzw. Navigation bar
                	Stuff.fullscreenApi19();
		        }
			}
		});
		// Same open-and-offset touch handling as the resolution spinner.
		spinnerFlashModes.setOnTouchListener(new OnTouchListener() {
			
	 		@Override
	 		public boolean onTouch(View v, MotionEvent event) {
	 			if(event.getAction() == MotionEvent.ACTION_UP){
	 				spinnerFlashModes.performClick();
	 				//Eventually a virtual navigation bar may be below
	 				int wNavBar = main.rellayBg.getWidth() - main.getResources().getDisplayMetrics().widthPixels;
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.setMargins(0, 0, wNavBar, 0);
			        view.setLayoutParams(lp);
	 			}
	 			return true;
	 		}
		});

		///////
		/// Focus Modes Spinner
		spinnerFocusModes.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedItemView,
					int pos, long id) {
				
				// Do action on selection -- called when touching the item, not opening/closing the spinner
				// set new focus mode
				if(SharedPref.USE_BACK_CAM){
					// Stores the raw focus constant for the camera in use. Camera parameters are
					// pushed later by finishSettings.
					SharedPref.CAM_FOCUS_MODE = ((ArrayAdapterString)parent.getItemAtPosition(pos)).string;
				}
				else{
					SharedPref.FRONTCAM_FOCUS_MODE = ((ArrayAdapterString)parent.getItemAtPosition(pos)).string;
				}
				
				// layout stuff
		        // reset view margins
				LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                view.setLayoutParams(lp);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
    				//Immersive mode: fullscreen bzw. Navigation bar
                	Stuff.fullscreenApi19();
                }
			}

			public void onNothingSelected(AdapterView<?> parent) {
		        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
	                LayoutParams lp = (LayoutParams) view.getLayoutParams();
	                lp.setMargins(0, 0, 0, 0);
	                view.setLayoutParams(lp);
    				//Immersive mode: fullscreen bzw. Navigation bar
                	Stuff.fullscreenApi19();
		        }
			}
		});
		// Same open-and-offset touch handling as the resolution spinner.
		spinnerFocusModes.setOnTouchListener(new OnTouchListener() {
			
	 		@Override
	 		public boolean onTouch(View v, MotionEvent event) {
	 			if(event.getAction() == MotionEvent.ACTION_UP){
	 				spinnerFocusModes.performClick();
	 				//Eventually a virtual navigation bar may be below
	 				int wNavBar = main.rellayBg.getWidth() - main.getResources().getDisplayMetrics().widthPixels;
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.setMargins(0, 0, wNavBar, 0);
			        view.setLayoutParams(lp);
	 			}
	 			return true;
	 		}
		});

	}
	
	/**
	 * Base click handler that only asks the activity to redraw. Subclasses update SharedPref
	 * first, then call super.
	 */
	class MySettingsOnClickListerner implements OnClickListener {
        @Override 
        public void onClick(View view) {
        	main.invalidateMainThread();
        }
	}


}
