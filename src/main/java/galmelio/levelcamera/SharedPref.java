/*
 * Holds the app's persisted settings as public static fields that any class reads and writes
 * directly, and copies them to and from the Android SharedPreferences file named "MyPreferences".
 * loadSharedPref fills every field from its key, or from a per-key default when that key has never
 * been written. saveSharedPref writes the fields back under the same keys and commits. Both reach
 * the preferences through MainActivity.INSTANCE, so that activity must be set before either is
 * called. Until the first load, fields without an initializer hold the Java defaults.
 */
package galmelio.levelcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class SharedPref {
	
	public static boolean IS_EU_NOTE_ACCEPTED;
	public static boolean IS_NEVER_ASK_AGAIN;
	public static boolean IS_REMOVED_ADS;
	public static boolean IS_UPGRADED_PIC_SERIES;
	/**
	 * Persisted under "calledCreate" with default 0; nothing in this class increments it, so a
	 * caller must change it before saveSharedPref for a new count to be stored.
	 */
	public static int TIMES_CALLED_ON_CREATE;
	/**
	 * Calibration offsets for the two axes; they load as 0f when no calibration was ever stored.
	 */
	public static float X_DEGREE_CAL;
	public static float Y_DEGREE_CAL;
	/**
	 * The initializer 20 only holds until loadSharedPref, which overwrites it with the stored
	 * "prec" value or STANDARD_SENSOR_PRECISION.
	 */
	public static int SENSOR_PRECISION = 20;
	public static int COLOR;
	public static int COLOR_SET_STATE;
	/**
	 * COLOR_SET_COLORED and COLOR_SET_WHITE are the values COLOR_SET_STATE is compared against;
	 * load falls back to COLOR_SET_COLORED.
	 */
	public static int COLOR_SET_COLORED = 0;
	public static int COLOR_SET_WHITE = 1;
	public static int BRIGHT;
	public static boolean IS_KEEP_SCREEN_ON;
	public static boolean IS_SHOW_MFCAL_WARNING;
	public static boolean IS_LEVEL_WITH_ACOUSTIC_FEEDBACK;
	public static boolean IS_LEVEL_WITH_DECIMAL;
	public static boolean IS_LEVEL_SWAP_XY;
	public static boolean IS_LEVEL_INVERT_X;
	public static boolean IS_LEVEL_INVERT_Y;
	/**
	 * Persisted as a float under "rangeFb", defaulting to STANDARD_LEVEL_RANGE_FB (0).
	 */
	public static float LEVEL_RANGE_FB;
	public static boolean IS_FEET;
	public static boolean IS_GEO_DECIMAL_DEGREE;
	public static boolean IS_GEO_USE_LAST_LOCATION;
	public static boolean SHOW_LINES;
	public static boolean SHOW_LEVELS;
	public static boolean SHOW_GPS;
	public static boolean SHOW_MF;
	public static boolean SHOW_COMPASS;
	public static boolean SHOW_COMPASS_NEEDLE;
	public static boolean SAVE_GEO_DATA_IN_PIC;
	public static boolean SAVE_POSITION_DATA_IN_PIC;
	public static boolean USE_BACK_CAM;
	/**
	 * Flash and focus modes are kept as strings, one pair for each camera; they load as an empty
	 * string, not null, until first saved.
	 */
	public static String CAM_FLASH_MODE; 
	public static String FRONTCAM_FLASH_MODE; 
	public static String CAM_FOCUS_MODE;
	public static String FRONTCAM_FOCUS_MODE;
	public static boolean IS_DEFAULT_STORAGE_PATH;
	public static String CUSTOM_STORAGE_PATH;
	public static boolean IS_NEVER_SHOW_SELECT_FILE_WARNING_AGAIN;
	/**
	 * Stored width and height for each camera; 0 is what loads when none has been saved for that
	 * camera.
	 */
	public static int CAM_WIDTH_RESOLUTION;
	public static int CAM_HEIGHT_RESOLUTION;
	public static int FRONTCAM_WIDTH_RESOLUTION;
	public static int FRONTCAM_HEIGHT_RESOLUTION;
	/**
	 * The three quality levels available for QUAL_ACT; QUAL_ACT loads as QUAL1 (100) when no value
	 * is stored.
	 */
	public static int QUAL1 = 100;
	public static int QUAL2 = 90;
	public static int QUAL3 = 80;
	public static int QUAL_ACT;
	/**
	 * The STANDARD_ values are the fallbacks that loadSharedPref passes as defaults, so changing
	 * one changes the value used whenever its key has never been written.
	 */
	public static int STANDARD_COLOR = 175;
	public static int STANDARD_BRIGHT = 110;
	public static int STANDARD_SENSOR_PRECISION = 20;
	public static boolean IS_ALT_LAYOUT;
	public static float STANDARD_LEVEL_RANGE_FB = 0;
	public static boolean SHOW_COMPARISON_DATA;
	public static boolean SHOW_COMPARISON_DATA_GPS_COMPARISON;
	public static boolean SHOW_COMPARISON_DATA_OVERLAY;
	public static boolean SHOW_COMPARISON_DATA_MOTION_HANDLER;
	public static boolean IS_COMPARISON_DATA_OVERLAY_MIRRORED;
	public static boolean IS_COMP_DATA_MOTION_HANDLER_TRANSPARENT;
	public static boolean IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW;
	public static boolean SHOW_COMPARISON_DATA_MOTION_HANDLER_COMPASS;
	public static boolean IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_COMPASS;
	public static boolean IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_LEVEL;
	public static boolean DO_SAVE_NEXT_PIC_DATA_SET;
	public static int SELECTED_DATA_SET_ID;
	/**
	 * Persisted under "compDataAlpha", with default 150 when unset.
	 */
	public static int COMP_DATA_APLHA;
	public static int COMP_DATA_ACOUSTICFEED_COMPASS_RANGE;
	public static int COMP_DATA_ACOUSTICFEED_LEVEL_RANGE;
	public static int COMP_DATA_OVERLAY_X_GAP;
	public static int COMP_DATA_OVERLAY_Y_GAP;
	
	
	/**
	 * Each getX call returns the stored value for its key, or the given default when the key is
	 * absent. The key strings here must match those in saveSharedPref exactly, or the default is
	 * silently loaded every time. Reading a key with a getter for a different type than it was
	 * stored with throws ClassCastException.
	 */
	public static void loadSharedPref() {
		// MODE_PRIVATE limits the file to this app; saveSharedPref opens the same file name.
		SharedPreferences settings = MainActivity.INSTANCE.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		
		IS_EU_NOTE_ACCEPTED = settings.getBoolean("euAccept", false);
		IS_NEVER_ASK_AGAIN = settings.getBoolean("neverAskAgain", false);
		IS_REMOVED_ADS = settings.getBoolean("full", false);
		IS_UPGRADED_PIC_SERIES = settings.getBoolean("more", false);
		TIMES_CALLED_ON_CREATE = settings.getInt("calledCreate", 0);
		X_DEGREE_CAL = settings.getFloat("xDegCal", 0f);
		Y_DEGREE_CAL = settings.getFloat("yDegCal", 0f);
		SENSOR_PRECISION = settings.getInt("prec", STANDARD_SENSOR_PRECISION);
		COLOR = settings.getInt("color1", STANDARD_COLOR);
		BRIGHT = settings.getInt("color1Bright", STANDARD_BRIGHT);
		// Several display and capture options default to true, so the first launch starts with the
		// screen kept on, levels, lines, GPS, MF and compass shown, and GPS data saved in
		// pictures.
		IS_KEEP_SCREEN_ON = settings.getBoolean("screenOn", true);
		IS_SHOW_MFCAL_WARNING = settings.getBoolean("showMFCalNote", true);
		IS_LEVEL_WITH_ACOUSTIC_FEEDBACK = settings.getBoolean("withAcuFeed", false);
		IS_LEVEL_WITH_DECIMAL = settings.getBoolean("withDecimal", false);
		IS_LEVEL_SWAP_XY = settings.getBoolean("switchXY", false);
		IS_LEVEL_INVERT_X = settings.getBoolean("invertX", false);
		IS_LEVEL_INVERT_Y = settings.getBoolean("invertY", false);
		LEVEL_RANGE_FB = settings.getFloat("rangeFb", STANDARD_LEVEL_RANGE_FB);
		IS_FEET = settings.getBoolean("feet", false);
		IS_GEO_DECIMAL_DEGREE  = settings.getBoolean("geoDD", false);
		IS_GEO_USE_LAST_LOCATION = settings.getBoolean("geoLastLoc", true);
		SHOW_LEVELS  = settings.getBoolean("showLevels", true);
		SHOW_LINES = settings.getBoolean("showLines", true);
		SHOW_GPS  = settings.getBoolean("showGPS", true);
		SHOW_MF  = settings.getBoolean("showMF", true);
		SHOW_COMPASS  = settings.getBoolean("showComp", true);
		SHOW_COMPASS_NEEDLE  = settings.getBoolean("showCompNeedle", false);
		SAVE_GEO_DATA_IN_PIC  = settings.getBoolean("saveGPS", true);
		SAVE_POSITION_DATA_IN_PIC  = settings.getBoolean("saveLocation", false);
		USE_BACK_CAM  = settings.getBoolean("useBackCam", true);
		IS_DEFAULT_STORAGE_PATH  = settings.getBoolean("isDefaultStore", true);
		// The default path is the public Pictures directory plus the folder name from
		// R.string.folder_pictures. Java evaluates this argument on every load, even when a stored
		// path exists.
		CUSTOM_STORAGE_PATH  = settings.getString("customStoragePath", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/"+MainActivity.INSTANCE.getResources().getString(R.string.folder_pictures));
		IS_NEVER_SHOW_SELECT_FILE_WARNING_AGAIN = settings.getBoolean("isNoSelFileWarning", false);
		CAM_FLASH_MODE = settings.getString("camFlashMode", "");
		FRONTCAM_FLASH_MODE = settings.getString("frontcamFlashMode", "");
		CAM_FOCUS_MODE = settings.getString("camFocusMode", "");
		FRONTCAM_FOCUS_MODE = settings.getString("frontcamFocusMode", "");
		COLOR_SET_STATE = settings.getInt("colorState", COLOR_SET_COLORED);
		QUAL_ACT = settings.getInt("qualAct", QUAL1);
		CAM_WIDTH_RESOLUTION = settings.getInt("wResolution", 0);
		CAM_HEIGHT_RESOLUTION = settings.getInt("hResolution", 0);
		FRONTCAM_WIDTH_RESOLUTION = settings.getInt("wFRONTResolution", 0);
		FRONTCAM_HEIGHT_RESOLUTION = settings.getInt("hFRONTResolution", 0);
		IS_ALT_LAYOUT = settings.getBoolean("isAltLayout", true);
		SHOW_COMPARISON_DATA = settings.getBoolean("comparisonData", false);
		SHOW_COMPARISON_DATA_GPS_COMPARISON = settings.getBoolean("compDataGpsComparison", false);
		SHOW_COMPARISON_DATA_OVERLAY = settings.getBoolean("compDataOverlay", true);
		SHOW_COMPARISON_DATA_MOTION_HANDLER = settings.getBoolean("compDataMotionHandler", true);
		IS_COMPARISON_DATA_OVERLAY_MIRRORED = settings.getBoolean("compDataOverlayMirror", false);
		IS_COMP_DATA_MOTION_HANDLER_TRANSPARENT = settings.getBoolean("compDataTranspMotionHandler", true);
		IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW = settings.getBoolean("compDataMotionHandlerRotationArrows", true);
		SHOW_COMPARISON_DATA_MOTION_HANDLER_COMPASS = settings.getBoolean("compDataMotionHandlerCompass", false);
		IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_COMPASS = settings.getBoolean("compDataAcousticFeedCompass", false);
		IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_LEVEL = settings.getBoolean("compDataAcousticFeedLevel", false);
		// Loaded here, but saveSharedPref always writes false for this key, so after any save the
		// next load yields false.
		DO_SAVE_NEXT_PIC_DATA_SET = settings.getBoolean("saveNextPicData", false);
		// Defaults to 1, not 0, when no data set selection has been stored.
		SELECTED_DATA_SET_ID = settings.getInt("selCompDataIndex", 1);
		COMP_DATA_APLHA = settings.getInt("compDataAlpha", 150);
		COMP_DATA_ACOUSTICFEED_COMPASS_RANGE = settings.getInt("compDataCompassRange", 0);
		COMP_DATA_ACOUSTICFEED_LEVEL_RANGE = settings.getInt("compDataLevelRange", 0);
		COMP_DATA_OVERLAY_X_GAP = settings.getInt("compDataOverlayX", 0);
		COMP_DATA_OVERLAY_Y_GAP = settings.getInt("compDataOverlayY", 0);
	}
	

	/**
	 * Puts every field into one Editor and commits once, so the set is written together. The keys
	 * mirror loadSharedPref one for one, so a new setting needs a put here and a matching get
	 * there.
	 */
	public static void saveSharedPref() {		
		SharedPreferences settings = MainActivity.INSTANCE.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
		
	    editor.putBoolean("euAccept", IS_EU_NOTE_ACCEPTED);
		editor.putBoolean("neverAskAgain", IS_NEVER_ASK_AGAIN);
		editor.putBoolean("full", IS_REMOVED_ADS);
		editor.putBoolean("more", IS_UPGRADED_PIC_SERIES);
		editor.putInt("calledCreate", TIMES_CALLED_ON_CREATE);
		editor.putFloat("xDegCal", X_DEGREE_CAL);
		editor.putFloat("yDegCal", Y_DEGREE_CAL);
		editor.putInt("prec", SENSOR_PRECISION);
		editor.putInt("color1", COLOR);
		editor.putInt("color1Bright", BRIGHT);
		editor.putBoolean("screenOn", IS_KEEP_SCREEN_ON);
		editor.putBoolean("showMFCalNote", IS_SHOW_MFCAL_WARNING);
		editor.putBoolean("withAcuFeed", IS_LEVEL_WITH_ACOUSTIC_FEEDBACK);
		editor.putBoolean("withDecimal", IS_LEVEL_WITH_DECIMAL);
		editor.putBoolean("switchXY", IS_LEVEL_SWAP_XY);
		editor.putBoolean("invertX", IS_LEVEL_INVERT_X);
		editor.putBoolean("invertY", IS_LEVEL_INVERT_Y);
		editor.putFloat("rangeFb", LEVEL_RANGE_FB);
		editor.putBoolean("feet", IS_FEET);
		editor.putBoolean("geoDD", IS_GEO_DECIMAL_DEGREE);
		editor.putBoolean("geoLastLoc", IS_GEO_USE_LAST_LOCATION);
		editor.putBoolean("showLines", SHOW_LINES);	
		editor.putBoolean("showLevels", SHOW_LEVELS);
		editor.putBoolean("showGPS", SHOW_GPS);
		editor.putBoolean("showMF", SHOW_MF);
		editor.putBoolean("showComp", SHOW_COMPASS);
		editor.putBoolean("showCompNeedle", SHOW_COMPASS_NEEDLE);
		editor.putBoolean("saveGPS", SAVE_GEO_DATA_IN_PIC);
		editor.putBoolean("saveLocation", SAVE_POSITION_DATA_IN_PIC);
		editor.putBoolean("useBackCam", USE_BACK_CAM);
		editor.putBoolean("isDefaultStore", IS_DEFAULT_STORAGE_PATH);
		// Saved even when IS_DEFAULT_STORAGE_PATH is true, so a custom path is kept after
		// switching back to the default.
		editor.putString("customStoragePath", CUSTOM_STORAGE_PATH);
		editor.putBoolean("isNoSelFileWarning", IS_NEVER_SHOW_SELECT_FILE_WARNING_AGAIN);
		editor.putString("camFlashMode", CAM_FLASH_MODE);
		editor.putString("frontcamFlashMode", FRONTCAM_FLASH_MODE);
		editor.putString("camFocusMode", CAM_FOCUS_MODE);
		editor.putString("frontcamFocusMode", FRONTCAM_FOCUS_MODE);
		editor.putInt("colorState", COLOR_SET_STATE);
		editor.putInt("qualAct", QUAL_ACT);
		editor.putInt("wResolution", CAM_WIDTH_RESOLUTION);
		editor.putInt("hResolution", CAM_HEIGHT_RESOLUTION);
		editor.putInt("wFRONTResolution", FRONTCAM_WIDTH_RESOLUTION);
		editor.putInt("hFRONTResolution", FRONTCAM_HEIGHT_RESOLUTION);
		editor.putBoolean("isAltLayout", IS_ALT_LAYOUT);
		editor.putBoolean("comparisonData", SHOW_COMPARISON_DATA);
		editor.putBoolean("compDataGpsComparison", SHOW_COMPARISON_DATA_GPS_COMPARISON);
		editor.putBoolean("compDataOverlay", SHOW_COMPARISON_DATA_OVERLAY);
		editor.putBoolean("compDataMotionHandler", SHOW_COMPARISON_DATA_MOTION_HANDLER);
		editor.putBoolean("compDataOverlayMirror", IS_COMPARISON_DATA_OVERLAY_MIRRORED);
		editor.putBoolean("compDataTranspMotionHandler", IS_COMP_DATA_MOTION_HANDLER_TRANSPARENT);
		editor.putBoolean("compDataMotionHandlerRotationArrows", IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW);
		editor.putBoolean("compDataMotionHandlerCompass", SHOW_COMPARISON_DATA_MOTION_HANDLER_COMPASS);
		editor.putBoolean("compDataAcousticFeedCompass", IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_COMPASS);
		editor.putBoolean("compDataAcousticFeedLevel", IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_LEVEL);		
		// Writes false instead of DO_SAVE_NEXT_PIC_DATA_SET, so a pending request is not carried
		// into the next load.
		editor.putBoolean("saveNextPicData", false);
		editor.putInt("selCompDataIndex", SELECTED_DATA_SET_ID);
		editor.putInt("compDataAlpha", COMP_DATA_APLHA);
		editor.putInt("compDataCompassRange", COMP_DATA_ACOUSTICFEED_COMPASS_RANGE);
		editor.putInt("compDataLevelRange", COMP_DATA_ACOUSTICFEED_LEVEL_RANGE);
		editor.putInt("compDataOverlayX", COMP_DATA_OVERLAY_X_GAP);
		editor.putInt("compDataOverlayY", COMP_DATA_OVERLAY_Y_GAP);
		
		// commit() writes synchronously on the calling thread and returns whether it succeeded;
		// that result is ignored here.
		editor.commit();
	}
	
}
