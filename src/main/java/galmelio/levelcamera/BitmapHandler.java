/*
 * Keeps two bitmap caches keyed by an integer data set id, one for data set images and one for
 * overlay images. Both caches work the same way: add only if the id is absent, get, and remove.
 * Removing or clearing recycles each bitmap before dropping it from its map, so a bitmap taken
 * from a getter must not be drawn after its entry is removed or cleared. clearAllBitmaps empties
 * both caches.
 */
package galmelio.levelcamera;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BitmapHandler {

    private HashMap<Integer, Bitmap> hmDataSetImages = new HashMap<Integer, Bitmap>();
    private HashMap<Integer, Bitmap> hmOverlayImages = new HashMap<Integer, Bitmap>();

    //--------------------
    //Data Set Stuff
    public void addDataSetBmpIfNotAvailable(int dataSetID, Bitmap bmp){
        // The first bitmap stored for an id wins; a later call with the same id leaves the map as
        // it is and does not recycle the bitmap it was given.
        if(!hmDataSetImages.containsKey(dataSetID)){
            hmDataSetImages.put(dataSetID, bmp);
        }
    }

    public Bitmap getDataSetBitmap(int dataSetID) {
        // Returns null when nothing is stored for the id.
        return hmDataSetImages.get(dataSetID);
    }

    public boolean removeDataSetBitmap(int dataSetID) {
        boolean bmpWasRemoved = false;
        if(hmDataSetImages.containsKey(dataSetID)){
            // The stored bitmap is recycled before its entry is removed; the method returns false
            // and does nothing when the id is absent.
            hmDataSetImages.get(dataSetID).recycle();
            hmDataSetImages.remove(dataSetID);
            bmpWasRemoved = true;
        }
        return bmpWasRemoved;
    }
    //--------------------


    //--------------------
    //Overlay stuff
    public void addOverlayBmpIfNotAvailable(int dataSetID, Bitmap bmp){
        if(!hmOverlayImages.containsKey(dataSetID)){
            hmOverlayImages.put(dataSetID, bmp);
        }
    }

    public Bitmap getOverlayBitmap(int dataSetID) {
        return hmOverlayImages.get(dataSetID);
    }

    public boolean removeOverlayBitmap(int dataSetID) {
        boolean bmpWasRemoved = false;
        if(hmOverlayImages.containsKey(dataSetID)){
            hmOverlayImages.get(dataSetID).recycle();
            hmOverlayImages.remove(dataSetID);
            bmpWasRemoved = true;
        }
        return bmpWasRemoved;
    }

    public void clearOverlayBitmaps() {
        if(hmOverlayImages!=null) {
            Set<Map.Entry<Integer, Bitmap>> set = hmOverlayImages.entrySet();
            for (Map.Entry<Integer, Bitmap> e: set){
                // Null values are skipped because the add methods accept a null bitmap.
                if(e.getValue()!=null){
                    e.getValue().recycle();
                }
            }
            // The map is cleared after the loop rather than during the iteration, so the entry set
            // is never changed while it is being walked.
            hmOverlayImages.clear();
        }
    }
    //-----------------

    //--------------------
    //Clear all stuff
    public void clearAllBitmaps() {
        if(hmDataSetImages!=null){
            Set<Map.Entry<Integer, Bitmap>> set = hmDataSetImages.entrySet();
            for (Map.Entry<Integer, Bitmap> e: set){
                if(e.getValue()!=null){
                    e.getValue().recycle();
                }
            }
            hmDataSetImages.clear();
        }
        if(hmOverlayImages!=null){
            clearOverlayBitmaps();
        }
    }
//---------------------
}
