/*
 * Draws the GPS block from MyGeo's formatted strings when SharedPref.SHOW_GPS is on: the source
 * label, latitude, longitude and, optionally, comparison values. In portrait it rotates -90° about
 * the screen center and places the lines below the heading and field strength text that
 * CompMainDrawable puts above bottomDataBgInPortraitAltLayout. In landscape it fits the block into
 * the space left of the centered heading and shortens the source label when room is short. It also
 * writes isAltLayCompassCompacted and isAltLayDoubleLined on the shared MyView; CompMainDrawable
 * reads the first to split its heading. setBounds must run first so textSize is set.
 */
package galmelio.levelcamera.mydrawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyGeo;

public class GeoAltDrawable extends Drawable {

    private MyGeo myGeo;
    private MyView myView;
    private Paint paint = new Paint();

    private float textSize;

    public GeoAltDrawable(MyGeo myGeo) {
        this.myGeo = myGeo;
        this.myView = myGeo.myView;
        paint.setAntiAlias(true);
    }


    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // 12dp in pixels, e.g. 36 px at density 3.
        textSize = MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 12;
    }


    @Override
    public void draw(Canvas canvas) {

        if (SharedPref.SHOW_GPS) {
            paint.setColor(-1118482);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);

            if (myView.isPortraitMode) {
                canvas.save();
                // Same pivot that CompMainDrawable uses for its alt-layout portrait rotation, so
                // the two drawables' lines line up.
                canvas.rotate(-90, myView.width / 2f, myView.height / 2f);

                paint.setTextAlign(Paint.Align.CENTER);
                String txt1 = myGeo.textGeoLat;
                String txt2 = myGeo.textGeoLong;

                if (myGeo.checkIfDataIsAvailable()) {


                    // Comparison values are appended after two spaces in parentheses on each line.
                    if (MainActivity.INSTANCE.checkIfShowDataSet() && SharedPref.SHOW_COMPARISON_DATA_GPS_COMPARISON) {
                        txt1 = myGeo.textGeoLat + "  (" + myGeo.textGeoLatCompData + ")";
                        txt2 = myGeo.textGeoLong + "  (" + myGeo.textGeoLongCompData + ")";
                    }

                    canvas.drawText(txt1, myView.centerX, myView.bottomDataBgInPortraitAltLayout - 1.5f * myView.textSizeAltLayout, paint);
                    canvas.drawText(txt2, myView.centerX, myView.bottomDataBgInPortraitAltLayout - 0.5f * myView.textSizeAltLayout, paint);

                }

                // The color change affects only the source label drawn below, because latitude and
                // longitude were already drawn.
                if (myGeo.isLastLocation) {
                    paint.setColor(-5592406);
                }

                // An empty latitude string puts the source label alone in the latitude line's
                // place.
                if (myGeo.textGeoLat.length() < 1) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(myGeo.textSource, myView.centerX, myView.bottomDataBgInPortraitAltLayout - 1.5f * myView.textSizeAltLayout, paint);
                }
                else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    String txtsource = myGeo.textSource;

                    //make shorter if necessary
                    if (myView.centerY - (paint.measureText(txt1) / 2f) - paint.measureText(txtsource) < myView.widthButton + myView.spaceButton * 2f) {
                        if (myGeo.isLastLocation) {
                            if (myGeo.currentValuesAreFromGps) {txtsource = "(GPS)";} else {txtsource = "(Net)";}
                        } else {
                            if (myGeo.currentValuesAreFromGps) {txtsource = "GPS";} else {txtsource = "Net";}
                        }
                    }

                    // Drawn only if the label now fits; otherwise no label appears. It starts half
                    // a textSize to the right of the latitude line.
                    if (myView.centerY - (paint.measureText(txt1) / 2f) - paint.measureText(txtsource) >= myView.widthButton + myView.spaceButton * 2f) {
                        canvas.drawText(txtsource, myView.centerX + (paint.measureText(txt1) / 2f) + (textSize / 2f), myView.bottomDataBgInPortraitAltLayout - 1.5f * myView.textSizeAltLayout, paint);
                    }
                }

                canvas.restore();


            } else {//landscape

                paint.setTextAlign(Paint.Align.LEFT);

                float halfWidthCompText;
                float txtXdistanceFromLeft;

                if ( MainActivity.INSTANCE.checkIfShowDataSet() ) {
                    // Reserves room for the centered heading by measuring a sample heading string
                    // (a longer one when comparison data shows), then taking 0.6 of its width.
                    halfWidthCompText = paint.measureText("360° NW (360° NW)");
                } else {
                    halfWidthCompText = paint.measureText("360° W");
                }

                halfWidthCompText = halfWidthCompText * 0.6f;


                String txtsource = myGeo.textSource;
                float widthTxtSource = paint.measureText(txtsource);
                txtXdistanceFromLeft = textSize;

                // Reset every frame; only the comparison branch below sets it true.
                myView.isAltLayCompassCompacted = false;

                // If source, latitude and longitude plus three gaps exceed half the width minus
                // the heading reserve, the gaps halve to textSize/2 and the label is shortened.
                // For example, width 1920 leaves 960 px minus the reserve.
                if (paint.measureText(txtsource + myGeo.textGeoLat + myGeo.textGeoLong) + txtXdistanceFromLeft * 3f > myView.width / 2f - halfWidthCompText) {
                    //make text shorter if necessary

                    txtXdistanceFromLeft = textSize / 2f;
                    if (myGeo.isLastLocation) {
                        if (myGeo.currentValuesAreFromGps) {txtsource = "(GPS)";} else {txtsource = "(Net)";}
                    } else {
                        if (myGeo.currentValuesAreFromGps) {txtsource = "GPS";} else {txtsource = "Net";}
                    }

                    widthTxtSource = paint.measureText(txtsource);
                }


                if (MainActivity.INSTANCE.checkIfShowDataSet() && SharedPref.SHOW_COMPARISON_DATA_GPS_COMPARISON) {

                    // Comparison mode always uses two lines, latitude and longitude, each followed
                    // by its stored value.
                    myView.isAltLayDoubleLined = true;

                    // If the text is still too wide, the heading is compacted to two lines and the
                    // gaps are halved.
                    if (paint.measureText(txtsource + myGeo.textGeoLat + myGeo.textGeoLong) > myView.width / 2f - halfWidthCompText) {

                        myView.isAltLayCompassCompacted = true;

                        txtXdistanceFromLeft = textSize / 2f;
                    }
                    // Only the source label takes the last-location color; the values switch back
                    // before drawing.
                    if (myGeo.isLastLocation) {
                        paint.setColor(-5592406);
                    }
                    canvas.drawText(txtsource, txtXdistanceFromLeft, myView.lineSpaceAltLayout, paint);
                    if (myGeo.checkIfDataIsAvailable()) {
                        paint.setColor(-1118482);
                        canvas.drawText(myGeo.textGeoLat, txtXdistanceFromLeft * 2f + widthTxtSource, myView.lineSpaceAltLayout, paint);
                        canvas.drawText("(" + myGeo.textGeoLatCompData + ")", txtXdistanceFromLeft * 3f + widthTxtSource + paint.measureText(myGeo.textGeoLat), myView.lineSpaceAltLayout, paint);

                        // 2.3 × lineSpaceAltLayout matches the second line CompMainDrawable uses
                        // for its compacted heading.
                        canvas.drawText(myGeo.textGeoLong, txtXdistanceFromLeft * 2f + widthTxtSource, myView.lineSpaceAltLayout * 2.3f, paint);
                        canvas.drawText("(" + myGeo.textGeoLongCompData + ")", txtXdistanceFromLeft * 3f + widthTxtSource + paint.measureText(myGeo.textGeoLong), myView.lineSpaceAltLayout * 2.3f, paint);
                    } else {
                        // Without a fix only the label line is drawn, so the layout counts as
                        // single-lined.
                        myView.isAltLayDoubleLined = false;
                    }


                } else {

                    // Without comparison data, an over-wide line stacks latitude over longitude;
                    // otherwise both sit on one line after the label.
                    if ( paint.measureText(txtsource + myGeo.textGeoLat + myGeo.textGeoLong) + txtXdistanceFromLeft * 3f > myView.width / 2f - halfWidthCompText ) {
                        myView.isAltLayDoubleLined = true;

                        if (myGeo.isLastLocation) {paint.setColor(-5592406);}
                        canvas.drawText(txtsource, txtXdistanceFromLeft, myView.lineSpaceAltLayout, paint);

                        if (myGeo.checkIfDataIsAvailable()) {
                            paint.setColor(-1118482);
                            canvas.drawText(myGeo.textGeoLat, txtXdistanceFromLeft * 2f + widthTxtSource, myView.lineSpaceAltLayout, paint);
                            canvas.drawText(myGeo.textGeoLong, txtXdistanceFromLeft * 2f + widthTxtSource, myView.lineSpaceAltLayout * 2.3f, paint);
                        }
                        else {
                            myView.isAltLayDoubleLined = false;
                        }

                    } else {
                        myView.isAltLayDoubleLined = false;

                        if (myGeo.isLastLocation) {paint.setColor(-5592406);}
                        canvas.drawText(txtsource, txtXdistanceFromLeft, myView.lineSpaceAltLayout, paint);

                        if (myGeo.checkIfDataIsAvailable()) {
                            paint.setColor(-1118482);
                            canvas.drawText(myGeo.textGeoLat, txtXdistanceFromLeft * 2f + widthTxtSource, myView.lineSpaceAltLayout, paint);
                            // Longitude starts one gap after the measured latitude width, on the
                            // same line.
                            canvas.drawText(myGeo.textGeoLong, txtXdistanceFromLeft * 3f + widthTxtSource + paint.measureText(myGeo.textGeoLat), myView.lineSpaceAltLayout, paint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
