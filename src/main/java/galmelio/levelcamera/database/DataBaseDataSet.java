/*
 * Stores and reads camera setting records in an SQLite table named pictureSeries, mapping each row
 * to a MyDataSet. Each public method that takes no database argument gets its own connection from
 * the shared DataBaseHandler and closes it before returning. The overloads that take an
 * SQLiteDatabase let a caller run a count and then a query on one connection. addDataset also
 * writes the new row id into SharedPref.SELECTED_DATA_SET_ID, and DataBaseHandler reads that value
 * back when it starts up.
 */
package galmelio.levelcamera.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.datacomparison.MyDataSet;

import java.util.ArrayList;

public class DataBaseDataSet {

    private static final String TABLE_DATA_SET = "pictureSeries";
    /**
     * The read methods map columns by position, so the column order in create() matters: _ID is
     * index 0 and cam_flash is index 13.
     */
    private static final String DS_KEY_ID = "_ID";
    private static final String DS_KEY_NAME = "name";
    private static final String DS_KEY_TIME = "time";
    private static final String DS_KEY_LATITUDE = "latitude";
    private static final String DS_KEY_LONGITUDE = "longitude";
    private static final String DS_KEY_COMPASS = "compass";
    private static final String DS_KEY_X_LEVEL = "xlevel";
    private static final String DS_KEY_Y_LEVEL = "ylevel";
    private static final String DS_KEY_IMG_PATH = "img_path";
    private static final String DS_KEY_PICTURE_SIZE = "picture_size";
    private static final String DS_KEY_PREVIEW_SIZE = "preview_size";
    /**
     * The schema default of -2 for cam_id only applies when an insert leaves the column out;
     * addDataset always supplies mds.camId.
     */
    private static final String DS_KEY_CAM_ID = "cam_id";
    private static final String DS_KEY_CAM_FOCUS = "cam_focus";
    private static final String DS_KEY_CAM_FLASH = "cam_flash";

    /**
     * Shared helper that supplies the readable and writable connections used by every method here.
     */
    private DataBaseHandler dataBaseHandler;

    public DataBaseDataSet(DataBaseHandler dataBaseHandler) {
        this.dataBaseHandler = dataBaseHandler;
    }

    /**
     * Called from DataBaseHandler.onCreate with the helper's own connection, so the table is built
     * the first time the database file is opened.
     */
    public void create(SQLiteDatabase db) {
        String CREATE_DATASET_TABLE = "CREATE TABLE " + TABLE_DATA_SET + " ("
                + DS_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DS_KEY_NAME + " TEXT,"
                + DS_KEY_TIME + " INTEGER,"
                + DS_KEY_LATITUDE + " REAL,"
                + DS_KEY_LONGITUDE + " REAL,"
                + DS_KEY_COMPASS + " INTEGER,"
                + DS_KEY_X_LEVEL + " REAL,"
                + DS_KEY_Y_LEVEL + " REAL,"
                + DS_KEY_IMG_PATH + " TEXT,"
                + DS_KEY_PICTURE_SIZE + " TEXT,"
                + DS_KEY_PREVIEW_SIZE + " TEXT,"
                + DS_KEY_CAM_ID + " INTEGER DEFAULT -2,"
                + DS_KEY_CAM_FOCUS + " TEXT,"
                + DS_KEY_CAM_FLASH + " TEXT"
                + " )";

        db.execSQL(CREATE_DATASET_TABLE);
    }

    /**
     * Empty, so a DATABASE_VERSION increase leaves this table as it is.
     */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies every MyDataSet field except id into a new row and returns the generated _ID.
     */
    public long addDataset(MyDataSet mds, boolean setAsSelectedID) {
        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataBaseDataSet.DS_KEY_NAME, mds.name);
        values.put(DataBaseDataSet.DS_KEY_TIME, mds.time);
        values.put(DataBaseDataSet.DS_KEY_LATITUDE, mds.latitude);
        values.put(DataBaseDataSet.DS_KEY_LONGITUDE, mds.longitude);
        values.put(DataBaseDataSet.DS_KEY_COMPASS, mds.compass);
        values.put(DataBaseDataSet.DS_KEY_X_LEVEL, mds.xLevel);
        values.put(DataBaseDataSet.DS_KEY_Y_LEVEL, mds.yLevel);
        values.put(DataBaseDataSet.DS_KEY_IMG_PATH, mds.imgPath);
        values.put(DataBaseDataSet.DS_KEY_PICTURE_SIZE, mds.pictureSize);
        values.put(DataBaseDataSet.DS_KEY_PREVIEW_SIZE, mds.previewSize);
        values.put(DataBaseDataSet.DS_KEY_CAM_ID, mds.camId);
        values.put(DataBaseDataSet.DS_KEY_CAM_FOCUS, mds.camFocus);
        values.put(DataBaseDataSet.DS_KEY_CAM_FLASH, mds.camFlash);

        // Inserting Row
        long rowID = db.insert(DataBaseDataSet.TABLE_DATA_SET, null, values);

        db.close(); // Closing database connection
        // Records the new row as the selected data set; if the insert failed, the stored selection
        // becomes -1.
        SharedPref.SELECTED_DATA_SET_ID = (int) rowID;

        return rowID;

    }

    /**
     * Returns the row whose _ID equals id, or null if the table is empty or no row matches. When a
     * cursor is obtained, this method closes the passed connection itself; when the table is
     * empty, the connection is left open.
     */
    public MyDataSet getDataSet(int id, SQLiteDatabase db) {

        MyDataSet myDataSet = null;

        // The count pre-check means an empty table skips the query and returns null at once.
        if(getDataSetCount(db)>0) {

            Cursor cursor = db.query(TABLE_DATA_SET,
                    new String[]{DS_KEY_ID, DS_KEY_NAME, DS_KEY_TIME, DS_KEY_LATITUDE, DS_KEY_LONGITUDE, DS_KEY_COMPASS, DS_KEY_X_LEVEL, DS_KEY_Y_LEVEL, DS_KEY_IMG_PATH,
                            DS_KEY_PICTURE_SIZE, DS_KEY_PREVIEW_SIZE, DS_KEY_CAM_ID, DS_KEY_CAM_FOCUS, DS_KEY_CAM_FLASH},
                    DS_KEY_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null);

            if (cursor != null) {
                // Fields are read by column index in the same order as the projection array. For
                // example, index 11 is cam_id, read as an int.
                if (cursor.moveToFirst()) {

                    myDataSet = new MyDataSet();

                    myDataSet.id = cursor.getInt(0);
                    myDataSet.name = cursor.getString(1);
                    myDataSet.time = cursor.getLong(2);
                    myDataSet.latitude = cursor.getDouble(3);
                    myDataSet.longitude = cursor.getDouble(4);
                    myDataSet.compass = cursor.getInt(5);
                    myDataSet.xLevel = cursor.getFloat(6);
                    myDataSet.yLevel = cursor.getFloat(7);
                    myDataSet.imgPath = cursor.getString(8);
                    myDataSet.pictureSize = cursor.getString(9);
                    myDataSet.previewSize = cursor.getString(10);
                    myDataSet.camId = cursor.getInt(11);
                    myDataSet.camFocus = cursor.getString(12);
                    myDataSet.camFlash = cursor.getString(13);

                    cursor.close();
                    db.close();
                } else {
                    cursor.close();
                    db.close();
                }
            }
        }

        return myDataSet;
    }

    /**
     * Opens its own readable connection for the lookup and closes it afterwards.
     */
    public MyDataSet getDataSet(int id) {
        SQLiteDatabase db = dataBaseHandler.getReadableDatabase();
        MyDataSet mds = getDataSet(id, db);
        db.close();
        return mds;
    }

    /**
     * Returns every row newest first, because _ID is autoincrement and the query sorts it in
     * descending order. Returns null rather than an empty list when the table has no rows.
     */
    public ArrayList<MyDataSet> getAllMyDataSets() {
        ArrayList<MyDataSet> allData = null;
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_DATA_SET + " ORDER BY " + DS_KEY_ID + " DESC";

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();
        // Counting on the same connection avoids opening a second one just to test for an empty
        // table.
        int count = getDataSetCount(db);
        if(count>0) {

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    allData = new ArrayList<MyDataSet>();

                    // looping through all rows and adding to list
                    do {

                        MyDataSet mds = new MyDataSet();
                        mds.id = cursor.getInt(0);
                        mds.name = cursor.getString(1);
                        mds.time = cursor.getLong(2);
                        mds.latitude = cursor.getDouble(3);
                        mds.longitude = cursor.getDouble(4);
                        mds.compass = cursor.getInt(5);
                        mds.xLevel = cursor.getFloat(6);
                        mds.yLevel = cursor.getFloat(7);
                        mds.imgPath = cursor.getString(8);
                        mds.pictureSize = cursor.getString(9);
                        mds.previewSize = cursor.getString(10);
                        mds.camId = cursor.getInt(11);
                        mds.camFocus = cursor.getString(12);
                        mds.camFlash = cursor.getString(13);

                        // Adding data set to list
                        allData.add(mds);

                    } while (cursor.moveToNext());
                }

                cursor.close();
                db.close();
            }
        }
        return allData;
    }

    /**
     * Counts rows by fetching all of them and reading the cursor size, on a connection it opens
     * and closes itself.
     */
    public int getDataSetCount() {
        String countQuery = "SELECT * FROM "+TABLE_DATA_SET;

        SQLiteDatabase db = dataBaseHandler.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        db.close();

        return count;
    }
    /**
     * Same count, but on the caller's connection, which is left open so the caller can keep
     * querying with it.
     */
    public int getDataSetCount(SQLiteDatabase db) {
        String countQuery = "SELECT * FROM "+TABLE_DATA_SET;

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Overwrites every column except _ID in the row whose _ID equals mds.id. If no row has that
     * id, nothing is changed.
     */
    public void updateDataset(MyDataSet mds) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DS_KEY_NAME, mds.name);
        values.put(DS_KEY_TIME, mds.time);
        values.put(DS_KEY_LATITUDE, mds.latitude);
        values.put(DS_KEY_LONGITUDE, mds.longitude);
        values.put(DS_KEY_COMPASS, mds.compass);
        values.put(DS_KEY_X_LEVEL, mds.xLevel);
        values.put(DS_KEY_Y_LEVEL, mds.yLevel);
        values.put(DS_KEY_IMG_PATH, mds.imgPath);
        values.put(DS_KEY_PICTURE_SIZE, mds.pictureSize);
        values.put(DS_KEY_PREVIEW_SIZE, mds.previewSize);
        values.put(DS_KEY_CAM_ID, mds.camId);
        values.put(DS_KEY_CAM_FOCUS, mds.camFocus);
        values.put(DS_KEY_CAM_FLASH, mds.camFlash);

        // The id is passed as a bound argument; a non-matching id updates zero rows.
        db.update(DataBaseDataSet.TABLE_DATA_SET, values, DS_KEY_ID + "=?",
                new String[]{String.valueOf(mds.id)});
        db.close();
    }

    public void deleteDataset(MyDataSet mds) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        // The id is concatenated into the clause, for example mds.id 7 gives "_ID LIKE 7". Without
        // wildcards, SQLite compares the text forms, so only _ID 7 matches and 17 does not.
        db.delete(DataBaseDataSet.TABLE_DATA_SET, DS_KEY_ID + " LIKE " + mds.id, null);

        db.close();
    }

    public void deleteDataset(int id) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        // Same match as the other overload, for callers that hold only the id.
        db.delete(DataBaseDataSet.TABLE_DATA_SET, DS_KEY_ID + " LIKE " + id, null);

        db.close();
    }
}
