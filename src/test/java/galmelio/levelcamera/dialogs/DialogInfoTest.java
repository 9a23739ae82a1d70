/*
 * Checks the compass info dialog opened from the options menu. Its field-warning checkbox starts
 * ticked, and unticking it clears SharedPref.IS_SHOW_MFCAL_WARNING. After a pause the stored
 * "showMFCalNote" value is false, and after a resume the menu builds a new dialog whose checkbox
 * reads that value back as unticked.
 */
package galmelio.levelcamera.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import galmelio.levelcamera.AppHost;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;

import org.junit.Test;

/** The compass info from the menu. */
public class DialogInfoTest extends AppHost {

    @Test
    public void compassInfoCheckboxSwitchesTheFieldWarning() throws Exception {
        start();
        shadowOf(main).clickMenuItem(R.id.menu_compass_info);
        DialogInfo info = main.diaManager.diaInfo;
        assertTrue(info.isShowing());
        assertTrue(main.diaManager.checkIfAnyDialogIsActive());
        CheckBox warning = info.findViewById(R.id.checkBox_diaInfo_doShowWarning);
        assertTrue(warning.isChecked());

        warning.performClick();
        assertFalse(SharedPref.IS_SHOW_MFCAL_WARNING);
        info.findViewById(R.id.button_diaInfo_ok).performClick();
        assertFalse(info.isShowing());
        // The stored value is checked only after the pause, and it is read from the
        // "MyPreferences" file rather than from the static field.
        controller.pause();
        assertFalse(app.getSharedPreferences("MyPreferences", 0).getBoolean("showMFCalNote", true));

        controller.resume();
        shadowOf(main).clickMenuItem(R.id.menu_compass_info);
        // Each opening makes a new dialog object, so the checkbox state below comes from the saved
        // setting, not from the old view.
        assertNotSame(info, main.diaManager.diaInfo);
        warning = main.diaManager.diaInfo.findViewById(R.id.checkBox_diaInfo_doShowWarning);
        assertFalse(warning.isChecked());
        warning.performClick();
        assertTrue(SharedPref.IS_SHOW_MFCAL_WARNING);
    }
}
