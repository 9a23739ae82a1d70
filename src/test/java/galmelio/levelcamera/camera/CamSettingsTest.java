/*
 * Drives the camera settings panel: each check box and radio button must flip or set its setting,
 * and the sensitivity bar, resolution list and flash list must reach the compass and camera. OK,
 * back, the menu and a tap beside the panel close it, with settings stored under "MyPreferences"
 * and read back after a simulated new process. A last test opens the camera three times in a row
 * and checks that only the camera CamStuff holds stays unreleased.
 */
package galmelio.levelcamera.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyDrawingMainView;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** The settings panel. */
public class CamSettingsTest extends CamHost {

    /** Each check box and the setting it switches. */
    private static final Object[][] CHECK_BOXES = {
            {R.id.checkBox_camSettings_keepScreenOn, (BooleanSupplier) () -> SharedPref.IS_KEEP_SCREEN_ON},
            {R.id.checkBox_camSettings_levelSwapXY, (BooleanSupplier) () -> SharedPref.IS_LEVEL_SWAP_XY},
            {R.id.checkBox_camSettings_levelInvertX, (BooleanSupplier) () -> SharedPref.IS_LEVEL_INVERT_X},
            {R.id.checkBox_camSettings_levelInvertY, (BooleanSupplier) () -> SharedPref.IS_LEVEL_INVERT_Y},
            {R.id.checkBox_camSettings_levelAcousticFeedback, (BooleanSupplier) () -> SharedPref.IS_LEVEL_WITH_ACOUSTIC_FEEDBACK},
            {R.id.checkBox_camSettings_levelDecimal, (BooleanSupplier) () -> SharedPref.IS_LEVEL_WITH_DECIMAL},
            {R.id.checkBox_camSettings_screen_lines, (BooleanSupplier) () -> SharedPref.SHOW_LINES},
            {R.id.checkBox_camSettings_screen_level, (BooleanSupplier) () -> SharedPref.SHOW_LEVELS},
            {R.id.checkBox_camSettings_screen_GPS, (BooleanSupplier) () -> SharedPref.SHOW_GPS},
            {R.id.checkBox_camSettings_screen_GPS_format, (BooleanSupplier) () -> SharedPref.IS_GEO_DECIMAL_DEGREE},
            {R.id.checkBox_camSettings_screen_GPS_lastLoc, (BooleanSupplier) () -> SharedPref.IS_GEO_USE_LAST_LOCATION},
            {R.id.checkBox_camSettings_screen_MF, (BooleanSupplier) () -> SharedPref.SHOW_MF},
            {R.id.checkBox_camSettings_screen_comp, (BooleanSupplier) () -> SharedPref.SHOW_COMPASS},
            {R.id.checkBox_camSettings_screen_comp_needle, (BooleanSupplier) () -> SharedPref.SHOW_COMPASS_NEEDLE},
            {R.id.checkBox_camSettings_saveGeoData, (BooleanSupplier) () -> SharedPref.SAVE_GEO_DATA_IN_PIC},
            {R.id.checkBox_camSettings_saveLocationData, (BooleanSupplier) () -> SharedPref.SAVE_POSITION_DATA_IN_PIC},
    };

    /** Each radio button and what holds once it is chosen. */
    private static final Object[][] RADIO_BUTTONS = {
            {R.id.radioButton_camSettings_quality2, (BooleanSupplier) () -> SharedPref.QUAL_ACT == 90},
            {R.id.radioButton_camSettings_quality3, (BooleanSupplier) () -> SharedPref.QUAL_ACT == 80},
            {R.id.radioButton_camSettings_color_white, (BooleanSupplier) () -> SharedPref.COLOR_SET_STATE == SharedPref.COLOR_SET_WHITE
                    && MainActivity.INSTANCE.color1 == Color.rgb(238, 238, 238)},
            {R.id.radioButton_camSettings_altLay_middle, (BooleanSupplier) () -> !SharedPref.IS_ALT_LAYOUT},
            {R.id.radioButton_camSettings_camFront, (BooleanSupplier) () -> !SharedPref.USE_BACK_CAM
                    && CamStuff.CAMERA != null && ShadowCamera.getLastOpenedCameraId() == 1},
            {R.id.radioButton_camSettings_camBack, (BooleanSupplier) () -> SharedPref.USE_BACK_CAM
                    && CamStuff.CAMERA != null && ShadowCamera.getLastOpenedCameraId() == 0},
    };

    /**
     * The panel view under test; it must be set after the panel opens and before text() or
     * select() are called, since both look inside it.
     */
    private View panel;

    /**
     * Runs before each test, and so before start(): it registers the front camera feature and a
     * front camera as id 1, which the camFront radio button is expected to open.
     */
    @Before
    public void addFrontCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void settingsButtonOpensPanelWhoseControlsChangeSettingsAndScreen() throws Exception {
        start();
        tap(main.myView.myBtnSettings);
        assertTrue(MainActivity.CAM_SETTINGS_ARE_OPEN);
        // The inflated panel is the first child of rellayCamSettings; after closing it is removed,
        // which the end of this test awaits.
        panel = main.rellayCamSettings.getChildAt(0);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.linlay_camSettings_camType).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.rellay_camSettings_main_display).getVisibility());
        // The display section starts collapsed; after the clicks on the display and level headers
        // both sections are open, so their boxes can be clicked below.
        panel.findViewById(R.id.textView_camSettings_header_display).performClick();
        panel.findViewById(R.id.textView_camSettings_header_level).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rellay_camSettings_main_display).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.rellay_camSettings_main_level).getVisibility());

        // Each box must first show the setting's current value and then flip it on a click; the
        // box's toString names it in a failure.
        for (Object[] box : CHECK_BOXES) {
            CheckBox checkBox = panel.findViewById((Integer) box[0]);
            boolean before = ((BooleanSupplier) box[1]).getAsBoolean();
            assertEquals(before, checkBox.isChecked());
            checkBox.performClick();
            assertEquals(checkBox.toString(), !before, ((BooleanSupplier) box[1]).getAsBoolean());
        }
        // The loop's click turned keep-screen-on off, so the window must no longer carry the
        // keep-screen-on flag.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((SeekBar) panel.findViewById(R.id.seekBar_camSettings_screen_comp_sensitivity)).setProgress(8);
        // Progress 8 is shown as "9" and sets both the stored sensor precision and the compass's
        // smoothing steps to 5.
        assertEquals(5, SharedPref.SENSOR_PRECISION);
        assertEquals(5, main.zCompass.getSmoothenSteps());
        assertEquals("9", text(R.id.txt_camSettings_screen_comp_sensitivity_value));

        Camera before = CamStuff.CAMERA;
        select(R.id.spinner_camSettings_resolution, "320x240 (4:3)");
        assertEquals(320, SharedPref.CAM_WIDTH_RESOLUTION);
        assertEquals(240, SharedPref.CAM_HEIGHT_RESOLUTION);
        // A new resolution reopens the camera, so CamStuff holds a different Camera object.
        assertNotSame(before, CamStuff.CAMERA);
        // The flash entry is found by its localised label, while the stored mode is the camera's
        // "off" value.
        select(R.id.spinner_camSettings_flashModes, main.getString(R.string.set_camera_flash_off));
        assertEquals("off", SharedPref.CAM_FLASH_MODE);

        for (Object[] radio : RADIO_BUTTONS) {
            // Radios are clicked in table order, so quality3 (80) and the back camera are what
            // stays set when OK saves; the message is the button's resource name.
            panel.findViewById((Integer) radio[0]).performClick();
            assertTrue(main.getResources().getResourceEntryName((Integer) radio[0]), ((BooleanSupplier) radio[1]).getAsBoolean());
        }

        panel.findViewById(R.id.button_camSettings_ok).performClick();
        assertFalse(MainActivity.CAM_SETTINGS_ARE_OPEN);
        // OK applies the chosen flash mode to the open camera and writes the settings: quality 80,
        // a true switchXY from the swap box in the loop, and width 320.
        assertEquals("off", CamStuff.CAMERA.getParameters().getFlashMode());
        SharedPreferences saved = app.getSharedPreferences("MyPreferences", 0);
        assertEquals(80, saved.getInt("qualAct", 0));
        assertTrue(saved.getBoolean("switchXY", false));
        assertEquals(320, saved.getInt("wResolution", 0));
        assertTrue(await(() -> main.rellayCamSettings.getChildCount() == 0));
    }

    @Test
    public void menuBackAndTapCloseThePanelAndSettingsSurviveRestart() throws Exception {
        start();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertTrue(MainActivity.CAM_SETTINGS_ARE_OPEN);
        panel = main.rellayCamSettings.getChildAt(0);
        panel.findViewById(R.id.radioButton_camSettings_quality3).performClick();
        panel.findViewById(R.id.checkBox_camSettings_keepScreenOn).performClick();
        // Back closes the panel instead of leaving the app and stores what was changed, so quality
        // 80 is in the preferences at once.
        main.onBackPressed();
        assertFalse(MainActivity.CAM_SETTINGS_ARE_OPEN);
        assertEquals(80, app.getSharedPreferences("MyPreferences", 0).getInt("qualAct", 0));
        assertFalse(main.isFinishing());

        tap(main.myView.myBtnSettings);
        assertTrue(MainActivity.CAM_SETTINGS_ARE_OPEN);
        tap(main.myView.width * 0.75f, main.myView.centerY); // beside the panel, on no button
        assertFalse(MainActivity.CAM_SETTINGS_ARE_OPEN);

        controller.pause(); // the drawing loop stops with the screen
        assertFalse(MyDrawingMainView.RUNNING_COMPASS);
        // a new process: the settings come from storage only
        controller.stop().destroy();
        // QUAL1 and true are the values the restart must overwrite; the stored quality 80 and
        // keep-screen-on off, saved by the back press, must win.
        SharedPref.QUAL_ACT = SharedPref.QUAL1;
        SharedPref.IS_KEEP_SCREEN_ON = true;
        start();
        assertEquals(80, SharedPref.QUAL_ACT);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        main.openCamSettings();
        panel = main.rellayCamSettings.getChildAt(0);
        assertTrue(((CompoundButton) panel.findViewById(R.id.radioButton_camSettings_quality3)).isChecked());
        assertFalse(((CompoundButton) panel.findViewById(R.id.checkBox_camSettings_keepScreenOn)).isChecked());
    }

    @Test
    @Config(shadows = OpenedCameras.class)
    public void openingWhileAnOpenIsUnderwayLeavesOnlyTheHeldCameraOpen() throws Exception {
        // The record is static and shared by every test run under this shadow, so it is emptied
        // before the activity opens its camera.
        OpenedCameras.all.clear();
        start();
        CamStuff.INIT_CAM_WAS_CALLED = false; // as a pause leaves it
        // Three opens in a row, the first with false and two with true, start while an earlier
        // open may still be running; await polls until CamStuff reports a ready camera.
        CamStuff.openCamera(false);
        CamStuff.openCamera(true);
        CamStuff.openCamera(true);
        assertTrue(await(CamStuff::isCameraReady));
        // The sleep leaves time for any open or release still in flight after the camera turned
        // ready.
        Thread.sleep(100);
        synchronized (CamStuff.class) { // no open or release half done
            // Of all cameras ever opened, those not released must be exactly the one CamStuff
            // holds: none left open beside it, and the held one not released.
            assertEquals(Collections.singletonList(CamStuff.CAMERA),
                    OpenedCameras.all.stream().filter(c -> !shadowOf(c).isReleased()).collect(Collectors.toList()));
        }
    }

    /** Robolectric's camera, keeping each camera it opens. */
    @Implements(Camera.class)
    public static class OpenedCameras extends ShadowCamera {
        /**
         * A CopyOnWriteArrayList lets the test's stream read the list while other threads may
         * still add to it.
         */
        static final List<Camera> all = new CopyOnWriteArrayList<>();

        @Implementation
        protected static Camera open() {
            // Opens through Robolectric's own camera shadow, records the result and returns the
            // last recorded camera.
            all.add(ShadowCamera.open());
            return all.get(all.size() - 1);
        }
    }

    private String text(int id) {
        return text(panel, id);
    }

    /** Picks an entry of a drop-down list, as a finger on the opened list does. */
    private void select(int spinnerId, String entry) {
        // Matches each item's toString against the text and picks the first match. It then idles
        // the main looper for 100 ms so the spinner's posted selection callback reaches the
        // settings. An entry the list does not offer fails the test.
        Spinner spinner = panel.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return;
            }
        }
        fail(entry + " not offered");
    }
}
