/*
 * Drives the picture-folder choice in the camera settings panel through three dialogs: the warning
 * raised by picking the custom radio, the folder browser and the new-folder dialog. The first test
 * cancels the warning and gets the default folder back. It then accepts the warning, climbs to the
 * pictures folder and creates a folder after a name with a colon is refused. Finally it opens that
 * folder and saves it as the custom path. The second test ticks don't-ask-again and finds saving
 * disabled at the root. It cancels without changing the path and sees a later custom pick open the
 * browser directly.
 */
package galmelio.levelcamera.dialogs;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.camera.CamHost;
import galmelio.levelcamera.camera.CamStuff;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Choosing the picture folder from the settings panel. */
public class DialogSelectFileTest extends CamHost {

    /**
     * The settings panel, taken by openSettings as the first child of the camera settings layout;
     * every test calls openSettings before using it.
     */
    private View panel;

    @Test
    public void customFolderGoesThroughWarningBrowserAndNewFolderDialog() throws Exception {
        File pictures = pictures();
        openSettings();
        String defaultFolder = CamStuff.MY_STANDARD_EXTERNAL_STORAGE_DIRECTORY.getPath();

        // warning, cancelled: the default folder again
        panel.findViewById(R.id.radioButton_camSettings_picStorage_custom).performClick();
        DialogSelectFileWarning warning = main.diaManager.diaSelectFileWarning;
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.btn_diaSelWarning_btnCancel).performClick();
        assertFalse(warning.isShowing());
        assertTrue(SharedPref.IS_DEFAULT_STORAGE_PATH);
        assertTrue(((CompoundButton) panel.findViewById(R.id.radioButton_camSettings_picStorage_default)).isChecked());
        assertEquals(defaultFolder, text(panel, R.id.txt_camSettings_picStorage_text_path));

        // warning, OK: the browser at the current folder
        panel.findViewById(R.id.radioButton_camSettings_picStorage_custom).performClick();
        main.diaManager.diaSelectFileWarning.findViewById(R.id.btn_diaSelWarning_btnOk).performClick();
        DialogSelectFile browser = main.diaManager.diaSelectFile;
        assertTrue(browser.isShowing());
        assertEquals(defaultFolder, text(browser, R.id.txt_diaSel_path_file));
        // The default folder has no subfolders yet, so the right column's second child is the "no
        // folders found" note, not a folder entry.
        assertEquals(main.getString(R.string.diaSelFile_noFoldersFound), ((TextView) right(browser).getChildAt(1)).getText());

        // Back goes one level up, from the default folder to the pictures folder, whose only
        // listed subfolder at this point is LevelCamera.
        browser.findViewById(R.id.txt_diaSelScvBtn_back).performClick();
        assertEquals(pictures.getPath(), text(browser, R.id.txt_diaSel_path_file));
        assertEquals(List.of("LevelCamera"), folders(browser));

        // new folder: an invalid name is refused, a valid one made and listed
        browser.findViewById(R.id.txt_diaSelScvBtn_addFolder).performClick();
        DialogSelectFileNewFolder newFolder = main.diaManager.diaSelectFileNewFolder;
        assertEquals(pictures.getPath(), text(newFolder, R.id.txt_diaSelAddFolder_dest_path));
        View save = newFolder.findViewById(R.id.btn_diaSelAddFolder_btnSave);
        View invalid = newFolder.findViewById(R.id.txt_diaSelAddFolder_invalidCharacter_characters);
        // Save stays disabled while the name is empty or holds "Trip:1", with the
        // invalid-character note visible for the latter; "Trip" enables it and hides the note.
        assertFalse(save.isEnabled());
        EditText name = newFolder.findViewById(R.id.edit_diaSelAddFolder_file_name);
        name.setText("Trip:1");
        assertFalse(save.isEnabled());
        assertEquals(View.VISIBLE, invalid.getVisibility());
        name.setText("Trip");
        assertTrue(save.isEnabled());
        assertEquals(View.GONE, invalid.getVisibility());
        save.performClick();
        assertFalse(newFolder.isShowing());
        // Saving creates the folder on disk, and the browser's list is refreshed to include it.
        File trip = new File(pictures, "Trip");
        assertTrue(trip.isDirectory());
        assertTrue(folders(browser).contains("Trip"));

        // walk into it and pick it
        open(browser, "Trip");
        assertEquals(trip.getPath(), text(browser, R.id.txt_diaSel_path_file));
        // Saving takes the browser's current path: the default-path flag goes false, the custom
        // path is set and the panel shows it.
        browser.findViewById(R.id.btn_diaSel_btnSave).performClick();
        assertFalse(browser.isShowing());
        assertFalse(SharedPref.IS_DEFAULT_STORAGE_PATH);
        assertEquals(trip.getPath(), SharedPref.CUSTOM_STORAGE_PATH);
        assertEquals(trip.getPath(), text(panel, R.id.txt_camSettings_picStorage_text_path));
    }

    @Test
    public void browserRefusesUnwritableFolderAndSkipsTheWarningWhenToldTo() throws Exception {
        pictures();
        openSettings();
        String before = SharedPref.CUSTOM_STORAGE_PATH;
        panel.findViewById(R.id.radioButton_camSettings_picStorage_custom).performClick();
        DialogSelectFileWarning warning = main.diaManager.diaSelectFileWarning;
        // Ticking don't-ask-again before OK is what lets the last custom pick in this test skip
        // the warning.
        warning.findViewById(R.id.checkBox_diaSelWarning_dontAskAgain).performClick();
        warning.findViewById(R.id.btn_diaSelWarning_btnOk).performClick();
        assertTrue(SharedPref.IS_NEVER_SHOW_SELECT_FILE_WARNING_AGAIN);
        DialogSelectFile browser = main.diaManager.diaSelectFile;

        // the root, first in the left column, cannot take pictures
        ViewGroup roots = browser.findViewById(R.id.linlay_diaSel_left);
        ((ViewGroup) roots.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("/", text(browser, R.id.txt_diaSel_path_file));
        // At an unwritable folder, save, new folder and back are all disabled, and the
        // not-writable note is shown.
        assertFalse(browser.findViewById(R.id.btn_diaSel_btnSave).isEnabled());
        assertFalse(browser.findViewById(R.id.txt_diaSelScvBtn_addFolder).isEnabled());
        assertFalse(browser.findViewById(R.id.txt_diaSelScvBtn_back).isEnabled());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.txt_diaSel_directoryNotWritable).getVisibility());
        browser.findViewById(R.id.btn_diaSel_btnCancel).performClick();
        assertFalse(browser.isShowing());
        // Cancelling the browser leaves the custom path as it was before the warning.
        assertEquals(before, SharedPref.CUSTOM_STORAGE_PATH);

        panel.findViewById(R.id.radioButton_camSettings_picStorage_default).performClick();
        assertTrue(SharedPref.IS_DEFAULT_STORAGE_PATH);
        panel.findViewById(R.id.radioButton_camSettings_picStorage_custom).performClick();
        // The same warning object is still held, yet the browser is showing, so the warning was
        // skipped this time.
        assertSame(warning, main.diaManager.diaSelectFileWarning);
        assertTrue(main.diaManager.diaSelectFile.isShowing());
    }

    private void openSettings() throws InterruptedException {
        start();
        tap(main.myView.myBtnSettings);
        panel = main.rellayCamSettings.getChildAt(0);
    }

    private static ViewGroup right(DialogSelectFile browser) {
        return browser.findViewById(R.id.linlay_diaSel_right);
    }

    /** The folder entries of the right column, below its Up / New folder row. */
    private static List<String> folders(DialogSelectFile browser) {
        // Children with no txt_fileLink view, such as the "no folders found" note, are left out,
        // and the names come in display order.
        List<String> names = new ArrayList<>();
        for (int i = 1; i < right(browser).getChildCount(); i++) {
            View entry = right(browser).getChildAt(i).findViewById(R.id.txt_fileLink);
            if (entry != null) {
                names.add(((TextView) entry).getText().toString());
            }
        }
        return names;
    }

    private static void open(DialogSelectFile browser, String folder) {
        // Clicks the first entry whose text equals the folder name exactly, and fails the test if
        // none matches.
        for (int i = 1; i < right(browser).getChildCount(); i++) {
            TextView entry = right(browser).getChildAt(i).findViewById(R.id.txt_fileLink);
            if (entry != null && entry.getText().toString().equals(folder)) {
                entry.performClick();
                return;
            }
        }
        fail(folder + " not listed");
    }
}
