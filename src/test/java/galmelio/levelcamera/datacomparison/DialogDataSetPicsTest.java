/*
 * Opens a set's picture list from its manager row and checks its order, the standard-picture
 * checkbox, opening a picture in a viewer, moving the standard picture with the upgrade, and
 * removing a picture after a warning. The list is newest first. The standard picture is the set's
 * imgPath, which has to change both in the database and in main's current comparison set.
 */
package galmelio.levelcamera.datacomparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;

import java.io.File;

import org.junit.Test;

/** The pictures of a data set: listed, opened, made the standard picture, removed. */
public class DialogDataSetPicsTest extends SeriesHost {

    private DialogDataSetPics pictures(MyDataSetView row) {
        // The row's picture-count button opens the dialog, which diaManager holds.
        row.btnPicDetails.performClick();
        return main.diaManager.dialogDataSetPics;
    }

    private static CheckBox standard(View row) {
        return (CheckBox) row.findViewById(R.id.chbox_mds_pic_standardPic);
    }

    @Test
    public void picturesAreListedOpenedMadeStandardAndRemoved() throws Exception {
        startSeries(9.7f, 0.8f, 0.6f);
        int id = newSet("Pier");
        String first = main.myCurrentComparisonDataSet.imgPath;
        nextSecond();
        // A second shot after the set exists adds a picture to it.
        shoot();
        MyDataSetView row = openManager().allViewDataSet.get(0);
        row.btnDetails.performClick();
        DialogDataSetPics p = pictures(row);
        assertEquals(2, p.linlayAllPics.getChildCount());
        View newest = p.linlayAllPics.getChildAt(0);
        // Path and name are shown in two fields; joined, they give the file's full path.
        String second = text(newest, R.id.txt_mds_pic_imgPath) + text(newest, R.id.txt_mds_pic_imgName);
        assertTrue(new File(second).exists());
        // The first picture, the one the set was made from, is the standard.
        assertTrue(standard(p.linlayAllPics.getChildAt(1)).isChecked());
        assertFalse(standard(newest).isChecked());
        assertFalse(standard(newest).isEnabled()); // upgrade only

        // Clicking a picture's name sends a view intent for its file URI.
        newest.findViewById(R.id.txt_mds_pic_imgName).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(second)), view.getData());
        click(p, R.id.btn_diaPicsDataset_btnOk);

        SharedPref.IS_UPGRADED_PIC_SERIES = true;
        p = pictures(row);
        newest = p.linlayAllPics.getChildAt(0);
        View older = p.linlayAllPics.getChildAt(1);
        // Checking the newest unchecks the older one and writes its path to the database and to
        // the current comparison set.
        standard(newest).performClick();
        assertTrue(standard(newest).isChecked());
        assertFalse(standard(older).isChecked());
        assertEquals(second, main.dataBaseHandler.dbDataSet.getDataSet(id).imgPath);
        assertEquals(second, main.myCurrentComparisonDataSet.imgPath);

        // Removal asks first, naming the file without its folder.
        older.findViewById(R.id.btn_mds_pic_btnRemove).performClick();
        DialogDataSetPicsDeleteWarning w = main.diaManager.dialogDataSetPicsDeleteWarning;
        assertEquals(new File(first).getName(), text(w, R.id.txt_diaPicsDataset_deleteW_picName));
        click(w, R.id.btn_diaPicsDataset_deleteW_btnDelete);
        assertEquals(1, p.linlayAllPics.getChildCount());
        assertEquals(main.getString(R.string.diaDataComp_dataset_picCount_picCount) + " 1", row.btnPicDetails.getText().toString());
        // Removing drops the picture from the set and from the count, but the file stays on disk.
        assertTrue(new File(first).exists());
    }
}
