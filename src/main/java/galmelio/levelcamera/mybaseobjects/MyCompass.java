/*
 * Shows a compass that fills the whole MyView, drawn by a CompMainDrawable whose alpha and
 * colour-filter calls do nothing. The static helpers turn a heading in degrees into a whole number
 * and a label with one of eight directions.
 */
package galmelio.levelcamera.mybaseobjects;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.R;
import galmelio.levelcamera.Stuff;
import galmelio.levelcamera.mydrawables.CompMainDrawable;

public class MyCompass extends MyBaseObject {

    public CompMainDrawable drawable = new CompMainDrawable(this) {
        @Override public void setAlpha(int alpha) {}
        @Override public void setColorFilter(ColorFilter cf) {}
        public int getOpacity() { return PixelFormat.UNKNOWN; }
    };

    public MyCompass(MyView myView) {
        super(myView);
    }

    public void setBounds() {
        // Uses the view's own left, top, right and bottom, so setBounds should run after the view
        // has been laid out.
        bounds = new RectF(myView.getLeft(), myView.getTop(), myView.getRight(), myView.getBottom());
        drawable.setBounds(new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
    }

    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    public void setOnClickListener(MyButton.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static int getDegZroundedToInt(float degZ) {
        // A value of 360 or more has 360 subtracted once, so 360 is shown as 0; values below 0 are
        // not changed.
        int degZrounded = (int)(Stuff.round(degZ, 0));
        if(degZrounded >= 360) degZrounded = degZrounded - 360;
        return degZrounded;
    }

    public static String createCompassString(float degZ, boolean shouldBeSimple) {
        String string = "";
        int comp = getDegZroundedToInt(degZ);
        string += comp;

        // The simple form leaves out the degree sign.
        if(shouldBeSimple) {
            string += " ";
        } else {
            string += "\u00B0 ";
        }

        // Each direction covers a 45-degree sector: 23 to 67 is north-east, and 0 to 22 plus 338
        // and above fall through to north. E.g. 90 with the simple form gives "90 E".
        if (22 < comp  && comp <= 67) {
            if(shouldBeSimple) {
                string += "NE";
            } else {
                string += MainActivity.INSTANCE.getString(R.string.NO);
            }
        } else if (67 < comp  && comp <= 112) {
            if(shouldBeSimple) {
                string += "E";
            } else {
                string += MainActivity.INSTANCE.getString(R.string.O);
            }
        } else if (112 < comp  && comp <= 157) {
            if(shouldBeSimple) {
                string += "SE";
            } else {
                string += MainActivity.INSTANCE.getString(R.string.SO);
            }
        } else if (157 < comp  && comp <= 202) {
            // Only the three eastern directions have plain-letter forms; the other sectors always
            // use string resources.
            string += MainActivity.INSTANCE.getString(R.string.S);
        } else if (202 < comp  && comp <= 247) {
            string += MainActivity.INSTANCE.getString(R.string.SW);
        } else if (247 < comp  && comp <= 292) {
            string += MainActivity.INSTANCE.getString(R.string.W);
        } else if (292 < comp  && comp <= 337) {
            string += MainActivity.INSTANCE.getString(R.string.NW);
        } else {
            string += MainActivity.INSTANCE.getString(R.string.N);
        }
        return string;
    }
}
