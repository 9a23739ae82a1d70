/*
 * Draws the position-source label and the latitude and longitude text for the GPS readout, but
 * only while SharedPref.SHOW_GPS is set. setBounds fixes the text anchor and the two text sizes
 * from the view centre and the screen density, and draw reads the current strings and flags from
 * myGeo on every frame. Each string is drawn twice, first as a stroked outline and then filled in
 * color1 over it. In portrait mode the whole block is rotated about the anchor and may be shifted
 * so that long text stays on screen; the canvas is restored afterwards.
 */
package galmelio.levelcamera.mydrawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyGeo;

/**
 * This is for the GPS Screen
 */

public class GeoDrawable extends Drawable {
    /**
     * Supplies the strings and status flags that draw reads, and myView, which gives the centre
     * and the orientation.
     */
    private MyGeo myGeo;

    /**
     * Anchor point of the text block; xCenter marks the horizontal centre of each line and yCenter
     * the latitude baseline reference.
     */
    private float xCenter, yCenter;
    private Paint paint = new Paint();
    private float textSize;
    private float smallTextSize;
    private float strokeWidthFactor;
    /**
     * Gap between the top screen edge and the top end of the rotated text in portrait mode; a
     * negative value means the text would run past the edge.
     */
    private float overTxtSource;
    private float overTxtLat;

    public GeoDrawable(MyGeo myGeo) {
        this.myGeo = myGeo;
        this.paint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        xCenter= myGeo.myView.centerX/2f;
        // yCenter is a quarter of the view's centre height but never less than 25dp; for example
        // centerY 400 at density 3 gives max(100, 75) = 100.
        yCenter= Math.max(myGeo.myView.centerY/4f, MainActivity.INSTANCE.getResources().getDisplayMetrics().density *25);
        textSize = MainActivity.INSTANCE.getResources().getDisplayMetrics().density *16;
        smallTextSize = MainActivity.INSTANCE.getResources().getDisplayMetrics().density *12;
        strokeWidthFactor = 0.075f;
    }

    @Override
    public void draw(Canvas canvas) {
        if (SharedPref.SHOW_GPS) {

            paint.setTypeface(Typeface.MONOSPACE);
            // Recomputed on every frame so the text follows any change to centerX made after
            // setBounds.
            xCenter= myGeo.myView.centerX/2f;

            if (myGeo.myView.isPortraitMode) {
                // The restore at the end of draw is guarded by the same portrait check.
                canvas.save();
                canvas.rotate(-90, xCenter, yCenter);

                //Calculate if Text and Text will interfere
                paint.setTextSize(textSize*0.8f);

                // After the -90 rotation about the anchor, text centred at xCenter runs upward and
                // reaches yCenter - width/2 on screen, with a 4dp margin subtracted. The source
                // label is measured at 0.8 of the main text size.
                overTxtSource= yCenter- paint.measureText(myGeo.textSource)/2
                        - MainActivity.INSTANCE.getResources().getDisplayMetrics().density *4;
                paint.setTextSize(textSize);
                overTxtLat= yCenter- paint.measureText(myGeo.textGeoLat)/2
                        - MainActivity.INSTANCE.getResources().getDisplayMetrics().density *4;

                // Shifts the text by the larger overshoot plus half a text size; for example at
                // density 2, yCenter 50, textSize 32 and a latitude width of 120 give 50 - 60 - 8
                // = -18, so the canvas moves by -34 along the rotated axis and the text stays
                // inside the screen.
                if (overTxtSource<0 || overTxtLat<0) {
                    if (overTxtSource<overTxtLat) {
                        canvas.translate(overTxtSource-textSize/2,0);
                    } else {
                        canvas.translate(overTxtLat-textSize/2,0);
                    }
                }
            }

            //Draw Text
            paint.setColor(-1717986919);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextSize(smallTextSize);
            paint.setStrokeWidth(MainActivity.INSTANCE.getResources().getDisplayMetrics().density *24 * 0.07f);
            // A last known location for which data has arrived gets its own outline colour, and
            // grey in the fill pass below.
            if (myGeo.isLastLocation && myGeo.didReceiveAnyData) paint.setColor(-1714631476);
            // The source label sits 1.2 text sizes above the latitude line: yCenter + textSize/2 -
            // 1.2*textSize.
            canvas.drawText(myGeo.textSource, xCenter, yCenter+textSize/2-textSize*1.2f, paint);

            // Latitude and longitude are drawn only when myGeo reports data; otherwise only the
            // source label appears.
            if (myGeo.checkIfDataIsAvailable()) {
                paint.setColor(-1717986919);
                paint.setTextSize(textSize);
                canvas.drawText(myGeo.textGeoLat, xCenter, yCenter + textSize / 2, paint);

                // With comparison data, the rows sit at offsets of 0, 1.2, 2.6 and 3.8 text sizes,
                // and each comparison value appears in parentheses under its own coordinate.
                // Without it, longitude moves up to 1.2.
                if (MainActivity.INSTANCE.checkIfShowDataSet() && SharedPref.SHOW_COMPARISON_DATA_GPS_COMPARISON) {
                    canvas.drawText("("+myGeo.textGeoLatCompData+")", xCenter, yCenter + textSize / 2 + textSize * 1.2f, paint);
                    canvas.drawText(myGeo.textGeoLong, xCenter, yCenter + textSize / 2 + textSize * 2.6f, paint);
                    canvas.drawText("("+myGeo.textGeoLongCompData+")", xCenter, yCenter + textSize / 2 + textSize * 3.8f, paint);
                } else {
                    canvas.drawText(myGeo.textGeoLong, xCenter, yCenter + textSize / 2 + textSize * 1.2f, paint);
                }
            }

            // Fill pass: the same strings and positions as the outline pass, so the filled glyphs
            // land exactly on their outlines.
            paint.setColor(MainActivity.INSTANCE.color1);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(smallTextSize);
            if (myGeo.isLastLocation && myGeo.didReceiveAnyData) paint.setColor(Color.GRAY);
            canvas.drawText(myGeo.textSource, xCenter, yCenter+textSize/2-textSize*1.2f, paint);

            if (myGeo.checkIfDataIsAvailable()) {
                paint.setColor(MainActivity.INSTANCE.color1);
                paint.setTextSize(textSize);
                canvas.drawText(myGeo.textGeoLat, xCenter, yCenter + textSize / 2, paint);

                if (MainActivity.INSTANCE.checkIfShowDataSet() && SharedPref.SHOW_COMPARISON_DATA_GPS_COMPARISON) {
                    canvas.drawText("("+myGeo.textGeoLatCompData+")", xCenter, yCenter + textSize / 2 + textSize * 1.2f, paint);
                    canvas.drawText(myGeo.textGeoLong, xCenter, yCenter + textSize / 2 + textSize * 2.6f, paint);
                    canvas.drawText("("+myGeo.textGeoLongCompData+")", xCenter, yCenter + textSize / 2 + textSize * 3.8f, paint);
                } else {
                    canvas.drawText(myGeo.textGeoLong, xCenter, yCenter + textSize / 2 + textSize * 1.2f, paint);
                }
            }

            if (myGeo.myView.isPortraitMode) {
                canvas.restore();
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        //nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //nothing
    }

    @Override
    public int getOpacity() {
        // Returns PixelFormat.UNKNOWN and ignores alpha and colour filters.
        return PixelFormat.UNKNOWN;
    }
}
