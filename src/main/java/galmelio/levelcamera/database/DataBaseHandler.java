/*
 * Opens the LevelCamera.db SQLite file at schema version 1 and owns one helper per table:
 * pictureSeries through dbDataSet and pictures through dbPictures. Creation and upgrade are
 * delegated to both helpers. When comparison data is enabled, the constructor also loads the
 * selected data set into MainActivity.
 */
package galmelio.levelcamera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.SharedPref;

public class DataBaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "LevelCamera.db";

    public DataBaseDataSet dbDataSet;
    public DataBasePictures dbPictures;

    public DataBaseHandler(Context context) {
        // Opening is lazy; the file is created or opened on the first getReadableDatabase or
        // getWritableDatabase call, which can happen later in this constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Both helpers must be assigned before any database access, because onCreate calls them
        // when the first access creates the file.
        dbDataSet = new DataBaseDataSet(this);
        dbPictures = new DataBasePictures(this);

        if(SharedPref.SHOW_COMPARISON_DATA) {
            // The count opens the database. On a fresh install this triggers onCreate, so the
            // table exists and the count is 0.
            if (dbDataSet.getDataSetCount() > 0) {
                //the activity may start with selected overlay - so set MyDataSet here
                MainActivity.INSTANCE.myCurrentComparisonDataSet = dbDataSet.getDataSet(SharedPref.SELECTED_DATA_SET_ID);
                // Clears the current overlay view so that it is rebuilt from the newly loaded data
                // set.
                MainActivity.INSTANCE.myView.myOverlayView = null;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        dbDataSet.create(db);
        dbPictures.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dbDataSet.upgrade(db, oldVersion, newVersion);
        dbPictures.upgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
