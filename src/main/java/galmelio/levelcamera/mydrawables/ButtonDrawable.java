/*
 * Draws one on-screen button for its MyButton, reading the bounds, icon, pressed state and
 * portrait flag from that object. Most buttons get a translucent rounded body with an outline in
 * the theme color while pressed, then their icon, rotated a quarter turn in portrait. The camera
 * button is instead tinted by camera and storage readiness, pressed state and series mode, and can
 * carry the current comparison name along its rim plus a series badge. The comparison button gets
 * a tick badge while comparison data is shown. The theme color is cached and only read again after
 * doUpdateColors is set to true.
 */
package galmelio.levelcamera.mydrawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.mybaseobjects.MyButton;

public class ButtonDrawable extends Drawable {
    public String btnText;
    /**
     * Set to true from outside after the saved hue changes; draw then recomputes mainColor once
     * and clears the flag.
     */
    public boolean doUpdateColors = true;

    private Paint paint = new Paint();
    private MyButton myButton;

    private float textSize, textX, textY;
    private float roundCorner;

    private int mainColor;

    public ButtonDrawable(MyButton myButton) {
        this.myButton = myButton;

        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public void draw(Canvas canvas) {
        // The calibration button is not drawn at all while levels are hidden.
        if (!SharedPref.SHOW_LEVELS && myButton.equals(myButton.myView.myBtnCalibration)) return;

        if (doUpdateColors) {
            mainColor = Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 1f});
            doUpdateColors = false;
        }

        if (!myButton.equals(myButton.myView.myBtnCamera)) {
            // Corner radius is a tenth of the width, e.g. 10 for a 100 px button, and the outline
            // is 2% of the width.
            roundCorner = myButton.bounds.width() / 10;
            //fill
            paint.setStyle(Style.FILL);
            paint.setColor(0x66444444);
            canvas.drawRoundRect(myButton.bounds, roundCorner, roundCorner, paint);

            //outline
            paint.setStyle(Style.STROKE);
            paint.setStrokeJoin(Join.BEVEL);
            paint.setStrokeWidth(myButton.bounds.width() * 0.02f);

            if (myButton.isPressed) {
                paint.setColor(mainColor);

            } else {
                paint.setColor(0x99333333);
            }

            canvas.drawRoundRect(myButton.bounds, roundCorner, roundCorner, paint);
        }

        // The tint is applied before drawing, so a change in pressed state shows in this frame.
        // The camera icon is excluded because it is tinted below, before drawing.
        if (myButton.icon != null && !myButton.equals(myButton.myView.myBtnCamera)) { //set e.g. white or colored drawables based on myButton.isPressed
            if (myButton.isPressed) { //myButton is pressed, so color drawable (if not myBtnCamera)
                myButton.icon.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY);
            } else {
                myButton.icon.setColorFilter(null);
            }
        }

        if (myButton.icon != null) {
            canvas.save();
            if (myButton.myView.isPortraitMode) {
                canvas.rotate(-90, getBounds().centerX(), getBounds().centerY());
            }

            if (myButton.equals(myButton.myView.myBtnCamera)) { //draw myBtnCamera
                // Cleared first so each of the branches below starts from an untinted icon.
                myButton.icon.setColorFilter(null);


                // Not ready shows a flat grey tint. When ready, series mode uses lower saturation
                // and value, and pressing darkens the icon to value 0.2.
                if (CamStuff.isCameraAndStorageReady(false)) {
                    if (myButton.isPressed) {
                        if (SharedPref.DO_SAVE_NEXT_PIC_DATA_SET) {
                            myButton.icon.setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, .2f, .2f}), PorterDuff.Mode.MULTIPLY);

                        } else {
                            myButton.icon.setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, .6f, .2f}), PorterDuff.Mode.MULTIPLY);
                        }
                    } else {
                        if (SharedPref.DO_SAVE_NEXT_PIC_DATA_SET) {
                            myButton.icon.setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, .4f, .4f}), PorterDuff.Mode.MULTIPLY);

                        } else {
                            myButton.icon.setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 1f}), PorterDuff.Mode.MULTIPLY);
                        }
                    }
                } else {
                    myButton.icon.setColorFilter(0x99bbbbbb, PorterDuff.Mode.MULTIPLY);
                }

                myButton.icon.draw(canvas);

                // The name is laid along a circle with the diameter of the button: the path length
                // is pi times the height, and the offset puts the middle of the text three
                // quarters of the way round, which is the top. The vertical offset of 0.28 times
                // the height moves it inward from the rim.
                if (MainActivity.INSTANCE.checkIfShowDataSet() && MainActivity.INSTANCE.myCurrentComparisonDataSet != null) {

                    //draw name of current comparison or series
                    textSize = myButton.bounds.height() * 0.12f;

                    paint.setTextAlign(Align.LEFT);
                    paint.setStyle(Style.FILL_AND_STROKE);
                    paint.setTextSize(textSize);
                    paint.setStrokeWidth(textSize * 0.07f);
                    paint.setTextScaleX(2.5f);
                    paint.setColor(0xffeeeeee);

                    Path path = new Path();
                    path.addCircle(getBounds().centerX(), getBounds().centerY(), getBounds().height() / 2, Path.Direction.CW);

                    String name = MainActivity.INSTANCE.myCurrentComparisonDataSet.name;
                    // Names longer than 8 characters are cut to 7 plus "..", keeping the text
                    // short enough to fit the arc.
                    if (name != null && name.length() > 8) name = name.substring(0, 7) + "..";

                    // A missing or empty name falls back to the generic series label, so the arc
                    // always has text.
                    if (name == null || name.length() < 1) {
                        name = MainActivity.INSTANCE.getResources().getString(R.string.diaDataComp_series);
                    }
                    float measText = paint.measureText(name);
                    float circumference = (float) (2 * Math.PI * getBounds().height()) / 2;
                    float hOffset = 0.75f * circumference - measText / 2;
                    paint.setColor(0xff_333333);
                    canvas.drawTextOnPath(name, path, hOffset, 0.28f * getBounds().height(), paint);
                }

                if (SharedPref.DO_SAVE_NEXT_PIC_DATA_SET) { //draw series icon in myBtnCamera
                    Drawable picSeriesIcon;
                    picSeriesIcon = MainActivity.INSTANCE.getResources().getDrawable(R.drawable.icon_pic_series);

                    // Insets the series icon by 30% of the width on each side, so a 200 px button
                    // gets an 80 px icon in its middle.
                    int dist = (int) (getBounds().width() * 0.3f);
                    picSeriesIcon.setBounds(getBounds().left + dist, getBounds().top + dist, getBounds().right - dist, getBounds().bottom - dist);


                    // Series badge: tinted in the theme color while released.
                    if (myButton.isPressed) {
                        //do not set colorfilter so that it looks as if it were pressed itself as the myBtnCamera
                        picSeriesIcon.setColorFilter(null);

                    } else {
                        picSeriesIcon.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY);
                    }
                    picSeriesIcon.draw(canvas);
                }

            } else if (myButton.equals(myButton.myView.myBtnDataComparison)) { //draw data comparison button
                myButton.icon.draw(canvas);

                if (SharedPref.SHOW_COMPARISON_DATA) {
                    // All badge sizes scale with step, 5% of the width: the dark disc's radius is
                    // 3.5 steps, and the tick is two strokes drawn from a point near the lower
                    // right.
                    float step = 0.05f * getBounds().width();
                    Path path = new Path();
                    path.moveTo(getBounds().left + getBounds().width() * 0.7f, getBounds().top + getBounds().height() * 0.8f);
                    path.rLineTo(1.5f * step, 2 * step);
                    path.rLineTo(2.5f * step, -3.75f * step);

                    paint.setColor(0xAA_222222);
                    paint.setStyle(Style.FILL);
                    canvas.drawCircle(getBounds().left + getBounds().width() * 0.7f + 2 * step, getBounds().top + getBounds().height() * 0.8f, 3.5f * step, paint);
                    paint.setColor(0xffeeeeff);
                    paint.setStyle(Style.STROKE);
                    paint.setStrokeCap(Cap.ROUND);
                    paint.setStrokeWidth(MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 1.5f);
                    canvas.drawPath(path, paint);
                }

            } else { //draw a normal myButton with an icon
                myButton.icon.draw(canvas);
            }

            canvas.restore();
        }


        if (btnText != null) {
            // Text height is 40% of the button height. Moving the baseline down a third of that
            // puts the glyphs roughly in the vertical middle.
            textSize = myButton.bounds.height() * 0.4f;
            textX = myButton.bounds.centerX();
            textY = myButton.bounds.centerY() + textSize / 3;
            paint.setColor(Color.WHITE);
            if (myButton.isPressed) {
                paint.setColor(mainColor);
            }

            paint.setTextAlign(Align.CENTER);
            paint.setTextSize(textSize);
            paint.setStyle(Style.FILL);
            canvas.save();
            // Rotated like the icon in portrait, so label and icon turn together.
            if (myButton.myView.isPortraitMode) {
                canvas.rotate(-90, getBounds().centerX(), getBounds().centerY());
            }

            canvas.drawText(btnText, textX, textY, paint);
            canvas.restore();
        }
    }

    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }
}
