/*
 * Handles the end of a still capture with the old Camera API: onPictureTaken stores the JPEG bytes
 * and capture time in fields, optionally snapshots level, compass, location and camera settings
 * into DataSetStuff.MY_BUFFERED_PIC_DATA, then starts a worker thread and restarts the preview.
 * The worker decodes and re-encodes the image to a file, writes EXIF tags, fills the buffered
 * set's image path, adds a row to the picture database, posts the save dialog to the UI thread and
 * asks the media scanner to index the file. Nearly everything else is read from the static
 * MainActivity.INSTANCE and SharedPref.
 */
package galmelio.levelcamera.camera;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;
import galmelio.levelcamera.datacomparison.DataSetStuff;
import galmelio.levelcamera.datacomparison.MyDataSet;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyPictureCallback implements Camera.PictureCallback {

    /**
     * Raw JPEG bytes of the latest capture, read later by the worker thread rather than by the
     * callback itself.
     */
    public byte[] picData;
    /**
     * Camera handed to the latest callback; passed on to writeExif, which reads its parameters
     * from myCamera instead.
     */
    public Camera picCamera;
    /**
     * Capture time in epoch milliseconds, shared by the buffered data set, the database row and
     * the EXIF date so all three agree.
     */
    public long timePicTaken;
    /**
     * Derived from the same Date as timePicTaken and used to build the output file name.
     */
    public String timeStamp;
    /**
     * Camera given at construction; its parameters supply the preview size and the flash, focal
     * length and white balance written to EXIF.
     */
    private Camera myCamera;

    /**
     * Decoded bitmaps waiting to be recycled; the worker empties it both before decoding and after
     * saving.
     */
    public ArrayList<Bitmap> allBmps = new ArrayList<>();

    public MyPictureCallback(Camera camera) {
        this.myCamera = camera;
    }

    @Override
    public void onPictureTaken(byte[] data, final Camera camera) {

        picData = data;
        picCamera = camera;

        // get date and time
        Date date = new Date();
        timePicTaken = date.getTime();
        timeStamp = CamStuff.getDateAsString(date);

        // set "buffered" values for MyDataSet (these values are saved fast, on a callback we can use after a picture is taken)
        if (SharedPref.DO_SAVE_NEXT_PIC_DATA_SET) {

            // Runs on the callback thread before the worker starts, so the buffered set already
            // exists when the worker later sets its imgPath.
            bufferThisPicDataWithoutImgPath();
        }

        // make picture file asynchron
        Thread t = new Thread(new Runnable() {
            public void run() {

                // recycle old images, of it is not that 1 instance is running but not yet saved and ans second instance wants to save
                if (allBmps != null && allBmps.size() > 0) {
                    for (Bitmap b : allBmps) {
                        b.recycle();
                    }
                    allBmps.clear();
                }

                // The re-encode below means the saved file gets the chosen quality, not the
                // quality the camera delivered.
                Bitmap bitmapOriginal = BitmapFactory.decodeByteArray(picData, 0, picData.length);

                try {
                    File filePicture = CamStuff.createFileNameForFotoOnExternal(timeStamp);
                    FileOutputStream out = new FileOutputStream(filePicture);

                    // init compression size for picture
                    int qual = SharedPref.QUAL_ACT;
                    // Any quality outside 30 to 100 falls back to 100; for example 20 or 0 becomes
                    // 100, while 85 is kept.
                    if (qual < 30 || qual > 100) {
                        qual = 100;
                    }

                    // compress
                    boolean savedPicture = bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, qual, out);

                    if (savedPicture) {

                        // add exif data
                        writeExif(filePicture, picCamera);

                        // add filepath to buffered value
                        if (SharedPref.DO_SAVE_NEXT_PIC_DATA_SET && DataSetStuff.MY_BUFFERED_PIC_DATA != null) {
                            // Completes the data set buffered in onPictureTaken, which was created
                            // without a path because the file did not exist yet.
                            DataSetStuff.MY_BUFFERED_PIC_DATA.imgPath = filePicture.getAbsolutePath();
                        }

                        // add filepath to local db
                        addPicToDataBase(filePicture);
                    } else {
                        // Passes true because this code runs on the worker thread, and a Toast has
                        // to be shown from the UI thread.
                        makeToastFailedTakingPicture(true);
                    }

                    // outputstream might now be automatically released, so close it else its a memory leak
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // add bmp to recycle
                    allBmps.add(bitmapOriginal);

                    // recycle it
                    if (allBmps != null && allBmps.size() > 0) {
                        for (Bitmap b : allBmps) {
                            if (b != null) {
                                b.recycle();
                            }
                        }
                        allBmps.clear();
                    }

                    // post to main-thread -> maybe show dialog
                    if (SharedPref.DO_SAVE_NEXT_PIC_DATA_SET) {

                        // Dialog code touches views, so it is posted to the UI thread instead of
                        // being called from the worker.
                        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                            public void run() {

                                MainActivity.INSTANCE.diaManager.manageSaveThisPicDataDialog();
                            }
                        });
                    }

                    // add to mediathek
                    if (savedPicture) {
                        // Only files that were written successfully are sent to the media scanner.
                        addFileToMediaLibrary(filePicture);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // The file could not be opened, so nothing is saved, recorded or scanned for
                    // this capture.
                    makeToastFailedTakingPicture(true);
                }
            }
        });
        // onPictureTaken returns right after this without waiting for the file to be written.
        t.start();

        // play sound
        MainActivity.INSTANCE.soundHandler.playPhotoShot();

        // toggle boolean, we just took picture
        CamStuff.TAKING_PICTURE_IN_PROGRESS = false;

        // important: refresh preview after taken picture
        camera.startPreview();
    }

    /**
     * When the flag is true the Toast is posted to the UI thread; otherwise the caller must
     * already be on it.
     */
    private void makeToastFailedTakingPicture(boolean mustRunInOnUI) {
        if (mustRunInOnUI) {
            MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.INSTANCE, MainActivity.INSTANCE.getResources().getString(R.string.failed_cam_savePic), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(MainActivity.INSTANCE, MainActivity.INSTANCE.getResources().getString(R.string.failed_cam_savePic), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a row only when the database handler and its picture table both exist; otherwise the
     * file is saved but not recorded.
     */
    public void addPicToDataBase(File filePicture) {
        if (MainActivity.INSTANCE.dataBaseHandler != null && MainActivity.INSTANCE.dataBaseHandler.dbPictures != null) {

            // -1 marks a picture taken with no comparison data set selected; otherwise the row
            // carries that set's id.
            int dataSetId = -1;
            if (MainActivity.INSTANCE.myCurrentComparisonDataSet != null) {
                dataSetId = MainActivity.INSTANCE.myCurrentComparisonDataSet.id;
            }

            // Name and absolute path come from the same file, and the time is the capture time,
            // not the save time.
            MyPicture mp = new MyPicture(filePicture.getName(), timePicTaken, filePicture.getAbsolutePath(), dataSetId);
            MainActivity.INSTANCE.dataBaseHandler.dbPictures.addPicture(mp);
        }
    }

    /**
     * Fills every MyDataSet field except imgPath, which the worker adds after saving the file.
     */
    public void bufferThisPicDataWithoutImgPath() {

        float fx, fy;
        // Passes 1 to Stuff.round when decimal levels are enabled and 0 otherwise; the same choice
        // applies to both axes.
        if (SharedPref.IS_LEVEL_WITH_DECIMAL) {
            fx = Stuff.round(MainActivity.INSTANCE.xDegree, 1);
        } else {
            fx = Stuff.round(MainActivity.INSTANCE.xDegree, 0);// round all java isnt able anyways
        }
        if (SharedPref.IS_LEVEL_WITH_DECIMAL) {
            fy = Stuff.round(MainActivity.INSTANCE.yDegree, 1);
        } else {
            fy = Stuff.round(MainActivity.INSTANCE.yDegree, 0);// round all java isnt able anyways
        }

        MyDataSet mds = new MyDataSet();
        mds.time = timePicTaken;
        mds.latitude = MainActivity.INSTANCE.myView.myGeo.latitude;
        mds.longitude = MainActivity.INSTANCE.myView.myGeo.longitude;
        // Level values here come from MainActivity.xDegree and yDegree, while writeExif reads
        // zCompass.degX and degY.
        mds.compass = MyCompass.getDegZroundedToInt(MainActivity.INSTANCE.zCompass.degZ);
        mds.xLevel = fx;
        mds.yLevel = fy;
        mds.pictureSize = CamStuff.getStringOfCurrentPictureSize(true);
        // Preview size comes from myCamera's current parameters at the moment of capture.
        mds.previewSize = CamStuff.getStringFromCameraSize(myCamera.getParameters().getPreviewSize(), false);
        if (SharedPref.USE_BACK_CAM) {

            // The back camera is stored as -1 and the front camera as CamStuff.FRONT_CAM_ID, each
            // with its own focus and flash preferences.
            mds.camId = -1;
            // A null preference leaves that MyDataSet field at its default.
            if (SharedPref.CAM_FOCUS_MODE != null) {
                mds.camFocus = SharedPref.CAM_FOCUS_MODE;
            }
            if (SharedPref.CAM_FLASH_MODE != null) {
                mds.camFlash = SharedPref.CAM_FLASH_MODE;
            }

        } else {

            mds.camId = CamStuff.FRONT_CAM_ID;
            if (SharedPref.FRONTCAM_FOCUS_MODE != null) {
                mds.camFocus = SharedPref.FRONTCAM_FOCUS_MODE;
            }
            if (SharedPref.FRONTCAM_FLASH_MODE != null) {
                mds.camFlash = SharedPref.FRONTCAM_FLASH_MODE;
            }
        }

        DataSetStuff.MY_BUFFERED_PIC_DATA = mds;
    }

    /**
     * Reopens the saved JPEG, sets tags and rewrites it with saveAttributes; an IOException at any
     * step skips all remaining tags and the save.
     */
    public void writeExif(File filePicture, Camera camera) {

        ExifInterface exif;
        try {
            exif = new ExifInterface(filePicture.getAbsolutePath());
            // The date is written in the EXIF form year:month:day with a 24-hour time, taken from
            // the capture time rather than the save time.
            exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date(timePicTaken)));

            // write location
            if (SharedPref.SAVE_GEO_DATA_IN_PIC) {

                // Writes coordinates when the fix is current, or when it is a last-known location
                // and the user allowed using those.
                if (!MainActivity.INSTANCE.myView.myGeo.isLastLocation || (MainActivity.INSTANCE.myView.myGeo.isLastLocation && SharedPref.IS_GEO_USE_LAST_LOCATION)) {

                    double latitude = MainActivity.INSTANCE.myView.myGeo.latitude;
                    double longitude = MainActivity.INSTANCE.myView.myGeo.longitude;

                    // Magnitudes go into the value tags and the sign goes into the reference tags;
                    // for example latitude -33.9 is written as 33.9 with reference "S".
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, CamStuff.convertCoordToDegMinSec(Stuff.absolute(latitude)));

                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, CamStuff.convertCoordToDegMinSec(Stuff.absolute(longitude)));

                    // Only strictly positive values get "N" or "E", so exactly 0.0 is written as
                    // "S" or "W".
                    if (latitude > 0.0) {
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
                    } else {
                        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
                    }

                    if (longitude > 0.0) {
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
                    } else {
                        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
                    }
                }
            }

            // write orientation in exif
            if (MainActivity.INSTANCE.myView.isPortraitMode) {
                // 6 means normal orientation 90° right
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90 + "");
            }

            // write compass + level informations
            if (SharedPref.SAVE_POSITION_DATA_IN_PIC) {

                // Same rounding choice as in bufferThisPicDataWithoutImgPath: 1 place with decimal
                // levels enabled, else 0.
                float fx, fy;
                if (SharedPref.IS_LEVEL_WITH_DECIMAL) {
                    fx = Stuff.round(MainActivity.INSTANCE.zCompass.degX, 1);
                } else {
                    fx = Stuff.round(MainActivity.INSTANCE.zCompass.degX, 0); // round all java isnt able anyways
                }
                if (SharedPref.IS_LEVEL_WITH_DECIMAL) {
                    fy = Stuff.round(MainActivity.INSTANCE.zCompass.degY, 1);
                } else {
                    fy = Stuff.round(MainActivity.INSTANCE.zCompass.degY, 0); // round all java isnt able anyways
                }

                // One text with compass heading and both level readings, stored in both the model
                // tag and the user comment tag.
                String loc = "Location info: " + MyCompass.createCompassString(MainActivity.INSTANCE.zCompass.degZ, true) + "," + "x=" + MyLevel.createLevelText(fx, false) + "," + "y=" + MyLevel.createLevelText(fy, false);
                if (loc != null)
                    exif.setAttribute(ExifInterface.TAG_MODEL, loc);
                if (loc != null)
                    exif.setAttribute(ExifInterface.TAG_USER_COMMENT, loc);
            }

            // try to add all usefull data from android parameter button, never all of available are really set on all devices
            try {
                // Kept in its own try so a failing parameter read loses only these camera tags and
                // the tags above are still saved.
                Camera.Parameters p = myCamera.getParameters();

                // flash mode, as the number EXIF takes: 1 (fired) for "on", 0 (did not fire) for
                // "off"; the other modes do not tell whether it fired, so they write none
                if (Camera.Parameters.FLASH_MODE_ON.equals(p.getFlashMode()) || Camera.Parameters.FLASH_MODE_OFF.equals(p.getFlashMode())) {
                    exif.setAttribute(ExifInterface.TAG_FLASH, Camera.Parameters.FLASH_MODE_ON.equals(p.getFlashMode()) ? "1" : "0");
                }

                // exposure information
                exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, p.getFocalLength() + "");

                if (p.getWhiteBalance() != null) {
                    exif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, p.getWhiteBalance());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Nothing set above reaches the file until this call writes all tags back.
            exif.saveAttributes();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setExifDataStartingApi11(ExifInterface exif) {
    }

    public void addFileToMediaLibrary(File file) {
        // Broadcasts a scan request for the single saved file, then starts a scan of the whole
        // picture folder as well.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        MainActivity.INSTANCE.sendBroadcast(intent);
        doMediaUpdateScan();
    }

    public void doMediaUpdateScan() {
        // Scans on a new thread, so neither the caller nor the UI waits for it.
        new Thread(new Runnable() {
            public void run() {

                try {
                    // Scans the public Pictures directory when the default storage path is
                    // selected, otherwise the user's custom path.
                    if (SharedPref.IS_DEFAULT_STORAGE_PATH) {
                        MediaScannerConnection.scanFile(MainActivity.INSTANCE, new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            // The completion callback is empty, so the result of the scan is not
                            // used.
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    } else {
                        MediaScannerConnection.scanFile(MainActivity.INSTANCE, new String[]{SharedPref.CUSTOM_STORAGE_PATH}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Errors here come from the background thread, so the message Toast is posted
                    // to the UI thread.
                    MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.INSTANCE, "Error MediaScannerConnection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
