/*
 * Stores picture records in an SQLite table named pictures and maps each row to a MyPicture. Each
 * row links to a data set through dataset_id, a plain integer column that is not declared as a
 * foreign key, so deleting a data set leaves its pictures in place. Every public method without a
 * database parameter opens its own connection from DataBaseHandler and closes it.
 * updateDatasetIdToPicture ties pictures to a newly inserted data set by matching on equal time
 * stamps.
 */
package galmelio.levelcamera.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import galmelio.levelcamera.camera.MyPicture;

import java.util.ArrayList;

public class DataBasePictures {

    private static final String TABLE_PICTURES = "pictures";

    /**
     * As with the data set table, readers rely on column position: _ID 0, name 1, time 2, path 3,
     * dataset_id 4.
     */
    private static final String PIC_KEY_ID = "_ID";
    private static final String PIC_KEY_NAME = "name";
    private static final String PIC_KEY_TIME = "time";
    private static final String PIC_KEY_PATH = "path";
    /**
     * Holds the _ID of a pictureSeries row. Any value can be stored, because nothing checks that
     * the row exists.
     */
    private static final String PIC_KEY_DATASET_ID = "dataset_id";

    private DataBaseHandler dataBaseHandler;

    public DataBasePictures(DataBaseHandler dataBaseHandler) {
        this.dataBaseHandler = dataBaseHandler;
    }

    /**
     * Called from DataBaseHandler.onCreate on first creation of the database file.
     */
    public void create(SQLiteDatabase db) {
        String CREATE_PICTURES_TABLE = "CREATE TABLE " + TABLE_PICTURES + " ("
                + PIC_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PIC_KEY_NAME + " TEXT,"
                + PIC_KEY_TIME + " INTEGER,"
                + PIC_KEY_PATH + " TEXT,"
                + PIC_KEY_DATASET_ID + " INTEGER"
                + " )";

        db.execSQL(CREATE_PICTURES_TABLE);
    }

    /**
     * Empty, so a version increase leaves this table unchanged.
     */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts name, time, path and dataSetId; mp.id is ignored because _ID is generated.
     */
    public void addPicture(MyPicture mp) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataBasePictures.PIC_KEY_NAME, mp.name);
        values.put(DataBasePictures.PIC_KEY_TIME, mp.time);
        values.put(DataBasePictures.PIC_KEY_PATH, mp.path);
        values.put(DataBasePictures.PIC_KEY_DATASET_ID, mp.dataSetId);

        // Inserting Row
        db.insert(DataBasePictures.TABLE_PICTURES, null, values);

        db.close(); // Closing database connection

    }

    /**
     * Returns the picture with the given _ID, or null when the table is empty or nothing matches.
     * When a cursor is obtained, the connection is closed inside the branches below.
     */
    public MyPicture getPicture(int id) {

        MyPicture myPicture = null;

        SQLiteDatabase db = dataBaseHandler.getReadableDatabase();

        if(getPictureCount(db)>0) {

            Cursor cursor = db.query(TABLE_PICTURES, new String[]{PIC_KEY_ID, PIC_KEY_NAME, PIC_KEY_TIME, PIC_KEY_PATH, PIC_KEY_DATASET_ID},
                    PIC_KEY_ID + "=?",
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The constructor arguments follow column order: id, name, time, path,
                    // dataset_id.
                    myPicture = new MyPicture(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getLong(2),
                            cursor.getString(3),
                            cursor.getInt(4));

                    cursor.close();
                    db.close();
                } else {
                    cursor.close();
                    db.close();
                }
            }
        }

        return myPicture;
    }

    /**
     * Returns all pictures in the order SQLite yields them, since the query has no ORDER BY.
     * Returns null instead of an empty list when there are none.
     */
    public ArrayList<MyPicture> getAllMyPictures() {
        ArrayList<MyPicture> allData = null;
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_PICTURES;

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();
        int count = getPictureCount(db);
        if(count>0) {

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    allData = new ArrayList<MyPicture>();

                    // looping through all rows and adding to list
                    do {

                        MyPicture mp = new MyPicture(
                                cursor.getInt(0),
                                cursor.getString(1),
                                cursor.getLong(2),
                                cursor.getString(3),
                                cursor.getInt(4));

                        // Adding myPicture to list
                        allData.add(mp);

                    } while (cursor.moveToNext());
                }

                cursor.close();
                db.close();
            }
        }
        return allData;
    }

    /**
     * Returns the pictures of one data set. doAsc true adds no ORDER BY, and false sorts newest
     * _ID first. Returns null when nothing matches.
     */
    public ArrayList<MyPicture> getAllMyPicturesByDatasetId(int datasetId, boolean doAsc) {
        ArrayList<MyPicture> allData = null;
        String selectQuery;
        if(doAsc) {
            // datasetId is concatenated as a number, for example 5 gives "dataset_id LIKE 5". This
            // matches dataset_id 5 but not 15.
            selectQuery = "SELECT * FROM " + TABLE_PICTURES + " WHERE " + PIC_KEY_DATASET_ID + " LIKE " + datasetId;
        }else{
            selectQuery = "SELECT * FROM " + TABLE_PICTURES + " WHERE " + PIC_KEY_DATASET_ID + " LIKE " + datasetId + " ORDER BY " + PIC_KEY_ID + " DESC";
        }
        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();
        // This checks the whole table, not the filtered set, so a non-empty table with no matching
        // pictures still runs the query and returns null from the moveToFirst branch.
        int count = getPictureCount(db);
        if(count>0) {

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    allData = new ArrayList<MyPicture>();

                    // looping through all rows and adding to list
                    do {

                        MyPicture mp = new MyPicture(
                                cursor.getInt(0),
                                cursor.getString(1),
                                cursor.getLong(2),
                                cursor.getString(3),
                                cursor.getInt(4));

                        // Adding myPicture to list
                        allData.add(mp);

                    } while (cursor.moveToNext());
                }

                cursor.close();
                db.close();
            }
        }
        return allData;
    }

    /**
     * Counts one data set's pictures by fetching the matching rows and reading the cursor size.
     */
    public int getPictureCountByDatasetId(int datasetId) {
        String countQuery = "SELECT * FROM "+TABLE_PICTURES + " WHERE " + PIC_KEY_DATASET_ID + " LIKE " + datasetId;

        SQLiteDatabase db = dataBaseHandler.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        db.close();

        return count;
    }

    public int getPictureCount() {
        String countQuery = "SELECT * FROM "+TABLE_PICTURES;

        SQLiteDatabase db = dataBaseHandler.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        db.close();

        return count;
    }
    /**
     * Leaves the caller's connection open so that the query that follows can reuse it.
     */
    public int getPictureCount(SQLiteDatabase db) {
        String countQuery = "SELECT * FROM "+TABLE_PICTURES;

        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Rewrites every column except _ID in the row whose _ID equals mp.id.
     */
    public void updatePicture(MyPicture mp) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataBasePictures.PIC_KEY_NAME, mp.name);
        values.put(DataBasePictures.PIC_KEY_TIME, mp.time);
        values.put(DataBasePictures.PIC_KEY_PATH, mp.path);
        values.put(DataBasePictures.PIC_KEY_DATASET_ID, mp.dataSetId);

        db.update(DataBasePictures.TABLE_PICTURES, values, PIC_KEY_ID + "=?",
                new String[]{String.valueOf(mp.id)});
        db.close();
    }

    /**
     * Sets dataset_id to newDatasetId on every picture whose time equals datasetTime and returns
     * how many rows changed. A result of 0 means no picture had that time stamp.
     */
    public int updateDatasetIdToPicture(long newDatasetId, long datasetTime) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataBasePictures.PIC_KEY_DATASET_ID, newDatasetId); // Set new datasetID

        // pictures are matched by their time stamp
        int rowsAffected = db.update(DataBasePictures.TABLE_PICTURES, values, PIC_KEY_TIME + "=?",
                new String[]{String.valueOf(datasetTime)});
        db.close();
        return rowsAffected;
    }

    public void deletePicture(MyPicture mp) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        // Builds the clause from the number, for example mp.id 3 gives "_ID LIKE 3", which removes
        // only row 3.
        db.delete(DataBasePictures.TABLE_PICTURES, PIC_KEY_ID + " LIKE " + mp.id, null);

        db.close();
    }

    public void deletePicture(int id) {

        SQLiteDatabase db = dataBaseHandler.getWritableDatabase();

        db.delete(DataBasePictures.TABLE_PICTURES, PIC_KEY_ID + " LIKE " + id, null);

        db.close();
    }
}
