/*
 * Walks the picture-series manager dialog: arming "save next picture", the save dialog that
 * follows a shot, the list of sets with its selection tint and picture count, the limit of three
 * sets without the upgrade, the how-to dialog with its info and upgrade buttons, what the manager
 * leaves open, and a set whose picture no longer decodes. Each dialog is reached through
 * main.diaManager after the button that opens it is clicked.
 */
package galmelio.levelcamera.datacomparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyGeo;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

/** The picture-series manager, a new data set from a shot, the how-to. */
public class DialogDataComparisonTest extends SeriesHost {

    @Test
    public void aShotSavedAsSetIsListedSelectedAndTakesTheNextShots() throws Exception {
        startSeries(9.7f, 0.8f, 0.6f);
        fix(LocationManager.GPS_PROVIDER, 48.2082, 16.3738);
        DialogDataComparison m = openManager();
        assertTrue(m.isShowing());
        assertEquals(0, m.linlayDataSets.getChildCount());
        click(m, R.id.btn_diaDataComp_saveNextPicData);
        // Arming the save closes the manager; the flag makes the next shot open the save dialog.
        assertFalse(m.isShowing());
        assertTrue(SharedPref.DO_SAVE_NEXT_PIC_DATA_SET);

        shoot();
        DialogSaveDataSet d = main.diaManager.diaSaveDataSet;
        assertTrue(d.isShowing());
        // The save dialog shows the fix taken before the shot, formatted by MyGeo.
        assertEquals("Lat: " + MyGeo.createGeoString(48.2082, true), text(d, R.id.txt_diaSaveThisPicData_loadData_lat));
        ((TextView) d.findViewById(R.id.edit_diaSaveThisPicData_newName)).setText("Tower");
        click(d, R.id.btn_diaSaveThisPicData_btnSave);
        assertFalse(d.isShowing());
        // Saving disarms the flag and selects the new set for comparison.
        assertFalse(SharedPref.DO_SAVE_NEXT_PIC_DATA_SET);
        assertTrue(main.checkIfShowDataSet());
        assertEquals("Tower", main.myCurrentComparisonDataSet.name);

        // the series goes on: this shot belongs to the new set
        shoot();
        // The menu item reopens the manager, so the list is rebuilt with the new set.
        shadowOf(main).clickMenuItem(R.id.menu_picseries_manager);
        m = main.diaManager.diaDataComparison;
        assertEquals(1, m.linlayDataSets.getChildCount());
        MyDataSetView row = m.allViewDataSet.get(0);
        assertEquals("Tower", text(row.view, R.id.txt_dataSet_header));
        // The only row is the selected set and is tinted.
        assertEquals(SharedPref.SELECTED_DATA_SET_ID, row.mds.id);
        assertTrue(tinted(row));
        row.btnDetails.performClick();
        assertEquals(View.VISIBLE, row.relDetails.getVisibility());
        // The count is 2: the shot that made the set and the one taken after it.
        assertEquals(main.getString(R.string.diaDataComp_dataset_picCount_picCount) + " 2", row.btnPicDetails.getText().toString());
    }

    @Test
    public void againKeepsSaveArmedCancelStopsItAndThreeSetsNeedTheUpgrade() throws Exception {
        startSeries(9.7f, 0.8f, 0.6f);
        click(openManager(), R.id.btn_diaDataComp_saveNextPicData);
        shoot();
        // Again leaves the flag armed, so the next shot opens the save dialog once more.
        click(main.diaManager.diaSaveDataSet, R.id.btn_diaSaveThisPicData_btnAgain);
        assertTrue(SharedPref.DO_SAVE_NEXT_PIC_DATA_SET);
        shoot();
        assertTrue(main.diaManager.diaSaveDataSet.isShowing());
        // Cancel disarms the flag without storing a set.
        click(main.diaManager.diaSaveDataSet, R.id.btn_diaSaveThisPicData_btnCancel);
        assertFalse(SharedPref.DO_SAVE_NEXT_PIC_DATA_SET);
        assertNull(main.myCurrentComparisonDataSet);
        DialogDataComparison m = openManager();
        assertEquals(0, m.linlayDataSets.getChildCount());
        click(m, R.id.btn_diaDataComp_btnOk);

        newSet("one");
        newSet("two");
        m = openManager();
        // Two sets still leave the save button enabled.
        assertTrue(m.findViewById(R.id.btn_diaDataComp_saveNextPicData).isEnabled());
        click(m, R.id.btn_diaDataComp_btnOk);
        newSet("three");
        m = openManager();
        assertEquals(3, m.linlayDataSets.getChildCount());
        // At three sets the button is disabled and the top text says no more series can be made.
        assertFalse(m.findViewById(R.id.btn_diaDataComp_saveNextPicData).isEnabled());
        assertEquals(main.getString(R.string.diaDataComp_createDataset_text_noMoreSeries),
                text(m, R.id.txt_diaDataComp_saveNextPicData_toptext));
        click(m, R.id.btn_diaDataComp_btnOk);

        SharedPref.IS_UPGRADED_PIC_SERIES = true;
        m = openManager();
        assertTrue(m.findViewById(R.id.btn_diaDataComp_saveNextPicData).isEnabled());
        // With the upgrade the limit is lifted and the max-pictures note is hidden.
        assertEquals(View.GONE, m.findViewById(R.id.txt_diaDataComp_picSeries_maxPics).getVisibility());
    }

    @Test
    public void howToOffersInfoAndAnUnpaidUpgrade() throws Exception {
        startSeries(9.7f, 0.8f, 0.6f);
        click(openManager(), R.id.btn_diaDataComp_howToDialog);
        DialogDataCompHowTo h = main.diaManager.diaDataCompHowTo;
        assertTrue(h.isShowing());
        click(h, R.id.btn_diaDataComp_howTo_btnInfo);
        assertTrue(main.diaManager.diaInfo.isShowing());
        click(main.diaManager.diaInfo, R.id.button_diaInfo_ok);
        assertFalse(main.diaManager.diaInfo.isShowing());
        click(h, R.id.btn_diaDataComp_howTo_upgrade);
        // Billing reports itself unavailable, so the upgrade is not granted and the button stays
        // enabled for another try.
        assertEquals(main.getString(R.string.billing_result_billingUnavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPref.IS_UPGRADED_PIC_SERIES);
        assertTrue(h.findViewById(R.id.btn_diaDataComp_howTo_upgrade).isEnabled());
        click(h, R.id.button_diaDataComp_howTo_ok);
        assertFalse(h.isShowing());
    }

    @Test
    public void theManagerLeavesNoCursorOpen() throws Exception {
        startSeries(9.7f, 0.8f, 0.6f);
        newSet("Tower");
        // Errors are reset after the set exists, so only what opening and closing the manager
        // leaves unclosed is caught; the empty list means none was reported.
        ShadowCloseGuard.reset();
        click(openManager(), R.id.btn_diaDataComp_btnOk);
        assertEquals("[]", ShadowCloseGuard.getErrors().toString());
    }

    @Test
    public void aSetWhosePictureNoLongerDecodesIsListedWithoutAThumbnail() throws Exception {
        startSeries(9.7f, 0.8f, 0.6f);
        newSet("Tower");
        // Overwrites the stored picture with bytes that are not an image.
        Files.write(Paths.get(main.myCurrentComparisonDataSet.imgPath), "damaged".getBytes());
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: it decodes to null
        MyDataSetVIewImageView thumb = openManager().allViewDataSet.get(0).myImageView;
        // Drawing is what loads the thumbnail; the drawable stays null while the row itself still
        // draws.
        thumb.draw(new Canvas(Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888)));
        assertNull(thumb.drawable);
    }
}
