/*
 * Compares the live sensor readings held on MainActivity.INSTANCE against the stored comparison
 * data set, with one check each for compass heading, X level and Y level. Each check returns false
 * when no comparison set is loaded, and the compass check also returns false when no compass is
 * connected. With acoustic feedback a reading only has to fall within a tolerance taken from
 * SharedPref; otherwise it must match exactly. The class also holds a static buffered data set.
 */
package galmelio.levelcamera.datacomparison;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyLevel;

/**
 * Holds the buffered Data (picture datas/images)
 */
public class DataSetStuff {

    public static MyDataSet MY_BUFFERED_PIC_DATA;

    public static boolean checkIfHitCompass(boolean isAcousticFeedback) {

        boolean isHit = false;

        // If cam-compass is connected
        if (MainActivity.INSTANCE.zCompass != null) {

            if (MainActivity.INSTANCE.myCurrentComparisonDataSet != null) {
                // The live heading is rounded to a whole degree, so it compares against the stored
                // int compass value in the same unit.
                int actComp = MyCompass.getDegZroundedToInt(MainActivity.INSTANCE.zCompass.degZ);
                int compComp = MainActivity.INSTANCE.myCurrentComparisonDataSet.compass;
                // if ACOUSTIC
                if (isAcousticFeedback) {
                    // Acoustic mode accepts a band, both ends inclusive. With range 2 and stored
                    // 90, any heading from 88 to 92 hits. The band wraps at 0/360: with stored 359,
                    // 0 and 1 hit too.
                    int diffComp = Math.abs(actComp - compComp);
                    if (Math.min(diffComp, 360 - diffComp) <= SharedPref.COMP_DATA_ACOUSTICFEED_COMPASS_RANGE) {
                        isHit = true;
                    } else {
                        isHit = false;
                    }
                } else {
                    // Without acoustic feedback only the same whole degree hits: 89 against 90
                    // misses, and the wrap band does not apply, so 0 against 359 misses too.
                    if (actComp == compComp) {
                        isHit = true;
                    } else {
                        isHit = false;
                    }
                }
            }
        }
        return isHit;
    }

    public static boolean checkIfHitXlevel(boolean isAcousticFeedback) {

        boolean isHit = false;

        if (MainActivity.INSTANCE.myCurrentComparisonDataSet != null) {
            // The live and stored X values both pass through calcBallValueForText with the same
            // flag, so the comparison is made on the derived values rather than on raw degrees.
            double actX = MyLevel.calcBallValueForText(MainActivity.INSTANCE.xDegree, false);
            double compX = MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.xLevel, false);
            double diffX = Math.abs(actX - compX);

            // if ACOUSTIC
            if (isAcousticFeedback) {
                // The tolerance is inclusive. With a range of 0.5, a difference of exactly 0.5
                // still hits.
                if (diffX <= SharedPref.COMP_DATA_ACOUSTICFEED_LEVEL_RANGE) {
                    isHit = true;
                }
            } else {
                // Non-acoustic mode needs the two derived values to be equal.
                if (diffX == 0) {
                    isHit = true;
                }
            }
        }
        return isHit;
    }

    public static boolean checkIfHitYlevel(boolean isAcousticFeedback) {

        boolean isHit = false;

        if (MainActivity.INSTANCE.myCurrentComparisonDataSet != null) {
            // Y follows the same rules as X, but it passes true to calcBallValueForText for both
            // values.
            double actY = MyLevel.calcBallValueForText(MainActivity.INSTANCE.yDegree, true);
            double compY = MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.yLevel, true);
            double diffY = Math.abs(actY - compY);

            // if ACOUSTIC
            if (isAcousticFeedback) {
                if (diffY <= SharedPref.COMP_DATA_ACOUSTICFEED_LEVEL_RANGE) {
                    isHit = true;
                }
            } else {
                if (diffY == 0) {
                    isHit = true;
                }
            }
        }
        return isHit;
    }

}
