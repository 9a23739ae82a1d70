/*
 * Edits data sets from the manager's rows: renaming updates the row, the database and main's
 * current set, while deleting after a warning removes the row and moves the selection to the
 * remaining set, or to -1 with nothing compared once none is left.
 */
package galmelio.levelcamera.datacomparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;

import org.junit.Test;

/** Rename a data set; delete it after a warning, the selection moving to a set that remains. */
public class DialogEditDataSetTest extends SeriesHost {

    private DialogEditDataSet edit(DialogDataComparison m, int row) {
        // The row's edit button opens the edit dialog, which diaManager holds.
        m.allViewDataSet.get(row).btnEdit.performClick();
        return main.diaManager.diaEditDataSet;
    }

    /**
     * Confirms a delete: the warning must name the set, and both dialogs must be closed
     * afterwards.
     */
    private void delete(DialogEditDataSet e, String shownName) {
        click(e, R.id.btn_diaEditDataset_btnDelete);
        DialogEditDataSetDeleteWarning w = main.diaManager.diaEditDataSetDeleteWarning;
        assertEquals(shownName, text(w, R.id.txt_diaEditDataset_deleteW_datasetName));
        click(w, R.id.btn_diaEditDataset_deleteW_btnDelete);
        assertFalse(w.isShowing());
        assertFalse(e.isShowing());
    }

    @Test
    public void renameAndDeleteMoveTheSelectionToARemainingSet() throws Exception {
        startSeries(9.7f, 0.8f, 0.6f);
        int arch = newSet("Arch");
        int bridge = newSet("Bridge");
        DialogDataComparison m = openManager();
        // The newest set is listed first and is selected, since newSet made it last.
        assertEquals(bridge, m.allViewDataSet.get(0).mds.id);
        assertTrue(tinted(m.allViewDataSet.get(0)));

        DialogEditDataSet e = edit(m, 0);
        assertEquals("Bridge", text(e, R.id.edit_diaEditDataset_newName));
        ((TextView) e.findViewById(R.id.edit_diaEditDataset_newName)).setText("Bay");
        click(e, R.id.btn_diaEditDataset_btnSave);
        assertFalse(e.isShowing());
        assertEquals("Bay", text(m.allViewDataSet.get(0).view, R.id.txt_dataSet_header));
        assertEquals("Bay", main.dataBaseHandler.dbDataSet.getDataSet(bridge).name);
        assertEquals("Bay", main.myCurrentComparisonDataSet.name);

        // the selected, newest set goes: the other one is selected and compared
        delete(edit(m, 0), "Bay");
        assertEquals(1, m.linlayDataSets.getChildCount());
        assertEquals(arch, SharedPref.SELECTED_DATA_SET_ID);
        assertEquals(arch, main.myCurrentComparisonDataSet.id);
        assertTrue(tinted(m.allViewDataSet.get(0)));

        // the last set goes: the list is empty, nothing is compared
        delete(edit(m, 0), "Arch");
        assertEquals(0, m.linlayDataSets.getChildCount());
        // -1 marks that no set is selected.
        assertEquals(-1, SharedPref.SELECTED_DATA_SET_ID);
        assertNull(main.myCurrentComparisonDataSet);
        assertFalse(main.checkIfShowDataSet());
    }
}
