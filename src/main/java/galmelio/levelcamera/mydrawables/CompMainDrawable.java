/*
 * Draws the compass overlay for each frame: the heading text, the magnetic field strength text, a
 * level-ball aim marker and a rotating needle. Live angles come from the ZCompass held by
 * MainActivity.INSTANCE, and SharedPref switches decide what is visible. setBounds must run before
 * draw, because it sets bounds, the text sizes, the degree-text anchor and the ball that
 * drawLevelBallStuff moves. draw reads degXY, degZ and color1 once, then calls the helpers, which
 * share one Paint and restyle it before each use. Subclasses supply alpha, color filter and
 * opacity.
 */
package galmelio.levelcamera.mydrawables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;
import galmelio.levelcamera.ZCompass;
import galmelio.levelcamera.datacomparison.DataSetStuff;
import galmelio.levelcamera.mybaseobjects.MyBall;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyLevel;

public abstract class CompMainDrawable extends Drawable {

    private MyCompass myCompass;
    private MyView myView;
    private ZCompass zCompass;

    public int color1;

    public Paint paint = new Paint();

    public Bitmap bmpBgGradient;
    public Bitmap bmpBgDegreeLines;

    private String text;
    private String textCompass;
    private String textCompData;
    private Rect bounds;

    /**
     * Per-frame snapshot of zCompass.degXY, used only to tilt the needle when the device is not
     * flat.
     */
    private float degXY;

    /**
     * Per-frame heading snapshot, used both for the heading string and for the needle rotation.
     */
    private float degZ;
    /**
     * Field strength after rounding and clamping to the range 0..maxMF.
     */
    private int mf;
    private int maxMF = 200;

    /**
     * Cleared by draw after two frames (see counter). Nothing in this class sets it back to true,
     * so each new cycle needs an outside write.
     */
    public boolean doUpdateColors = true;
    private int counter = 0;

    //motion draw stuff:
    private float radiusAim;
    private MyBall ball;
    private MyBall parentBall;

    private Path path;


    //comp:
    private float strokeWidthFactor; //compared to the text size
    public float largeDegreeTextSize;
    public float smallTextSize;
    /**
     * Anchor of the normal-layout heading and field strength text, set in setBounds. In portrait
     * the text is rotated about this point.
     */
    public float degreeTextX;

    public float degreeTextY;

    private Path path2;


    public CompMainDrawable(MyCompass myCompass) {
        this.myCompass = myCompass;
        this.myView = myCompass.myView;

        // Taken once at construction, so MainActivity.INSTANCE.zCompass must already exist when
        // this drawable is built.
        zCompass = MainActivity.INSTANCE.zCompass;


        paint.setAntiAlias(true);
    }

    @Override
    public abstract void setAlpha(int alpha);


    @Override
    public abstract void setColorFilter(ColorFilter colorFilter);


    @Override
    public abstract int getOpacity();


    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new Rect(left, top, right, bottom);

        // Sizes in pixels from density. For example, at density 2 this is 48 px, and smallTextSize
        // is 36 px.
        largeDegreeTextSize = MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 24;
        smallTextSize = MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 18;

        strokeWidthFactor = 0.065f;

        degreeTextX = myView.width * 0.75f;
        // Keeps the text at least 25dp from the top on short views. For example, centerY 540 gives
        // 135; at density 3 the floor is 75, so 135 wins.
        degreeTextY = Math.max(myView.centerY / 4f, MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 25);

        // Created at the current x/y tilt with a 12dp radius. Its parentBall is replaced every
        // frame in drawLevelBallStuff.
        ball = new MyBall(MainActivity.INSTANCE.xDegree, MainActivity.INSTANCE.yDegree, MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 12, MyBall.IS_BALL, false);
    }


    @Override
    public void draw(Canvas canvas) {
        // Read once so the heading text and the needle use the same angle within a frame.
        degXY = zCompass.degXY;
        degZ = zCompass.degZ;

        color1 = MainActivity.INSTANCE.color1;

        //level ball stuff:
        if (zCompass.deviceOrientationFlat && SharedPref.SHOW_LEVELS && !SharedPref.SHOW_COMPASS_NEEDLE) {
            drawLevelBallStuff(canvas);
        }

        // Scopes the rotations below to the text only; the needle is drawn after restore in its
        // own save/restore.
        canvas.save();

        //rotate portrait texts if necessary:
        if (myView.isPortraitMode && !SharedPref.IS_ALT_LAYOUT) {
            // Portrait rotates by -90° about the text anchor so the text runs along the long edge
            // while the anchor stays put. The two rotate branches exclude each other.
            canvas.rotate(-90, degreeTextX, degreeTextY);
        }

        //Alt LayOption, Portrait mode:
        if (SharedPref.IS_ALT_LAYOUT && myView.isPortraitMode) {
            canvas.rotate(-90, myView.width / 2f, myView.height / 2f);
        }

        //degree text:
        if (SharedPref.SHOW_COMPASS) {
            drawCompassDegreeText(canvas);
        }

        //magnetic field strength:
        if (SharedPref.SHOW_MF) {
            drawMFText(canvas);
        }

        canvas.restore();


        //compass needle:
        if (SharedPref.SHOW_COMPASS_NEEDLE
                && (!MainActivity.INSTANCE.checkIfShowDataSet() || !SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER)) {
            canvas.save();
            // When the device is upright, the tilt angle is added before the heading rotation, all
            // about the view center.
            if (!zCompass.deviceOrientationFlat) {
                canvas.rotate(degXY, myView.centerX, myView.centerY);
            }
            canvas.rotate(-degZ, myView.centerX, myView.centerY);
            drawNeedle(canvas);

            canvas.restore();
        }


        //update false after 2 frames:
        if (counter >= 1) {
            counter = 0;
            doUpdateColors = false;
        } else {
            counter++;
        }
    }


    public void drawCompassDegreeText(Canvas canvas) {

        textCompass = MyCompass.createCompassString(degZ, false);

        // With a comparison data set, the stored heading is appended in parentheses, e.g. the
        // current heading followed by the stored one in brackets.
        if (MainActivity.INSTANCE.checkIfShowDataSet()) {
            textCompData = "(" + MyCompass.createCompassString(MainActivity.INSTANCE.myCurrentComparisonDataSet.compass, false) + ")";
            text = textCompass + " " + textCompData;
        } else {
            text = textCompass;
        }

        boolean isTwoLines = false;

        if (SharedPref.IS_ALT_LAYOUT) {

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(myView.textSizeAltLayout);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(-1118482);

            // Switches to the hue of SharedPref.COLOR when DataSetStuff.checkIfHitCompass(false)
            // reports a match.
            if (MainActivity.INSTANCE.checkIfShowDataSet() && DataSetStuff.checkIfHitCompass(false)) {
                paint.setColor(Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 0.75f}));
            }


            if (myView.isPortraitMode) {
                canvas.drawText(text, myView.centerX, myView.bottomDataBgInPortraitAltLayout - 3.5f * myView.textSizeAltLayout, paint);
            } else {
                // This flag is set by GeoAltDrawable when the GPS block leaves too little room.
                // The heading and the comparison value then go on two lines, the second at 2.3 ×
                // lineSpaceAltLayout.
                if (myView.isAltLayCompassCompacted) {
                    canvas.drawText(textCompass, myView.width / 2f, myView.textSizeAltLayout, paint);
                    canvas.drawText(textCompData, myView.width / 2f, myView.lineSpaceAltLayout * 2.3f, paint);
                } else {
                    canvas.drawText(text, myView.width / 2f, myView.textSizeAltLayout, paint);
                }
            }


        } else
        {//normal layout

            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextSize(largeDegreeTextSize);
            paint.setTextAlign(Paint.Align.CENTER);

            //split into two lines if the text is too wide:
            float widthText = paint.measureText(text);
            // Splits only when comparison data is on and the text is at least a third of the view
            // width. For example, width 1080 splits at 360 px or more.
            if (SharedPref.SHOW_COMPARISON_DATA && widthText >= myView.width / 3f) {isTwoLines = true;}


            //shift text in portrait mode if it would leave the screen:
            if (myView.isPortraitMode) {
                // After the -90° rotation the text length runs vertically, so half its width
                // larger than degreeTextY means it would cross the edge. The translate amount
                // degreeTextY − halfWidth − halfTextSize is negative, which pushes it back inside.
                // For example, 135 − 200 − 24 = −89 px. Two-line mode measures the comparison line
                // instead.
                if (degreeTextY - (paint.measureText(text) / 2f) < 0) {
                    if (isTwoLines) {
                        canvas.translate(degreeTextY - paint.measureText(textCompData) / 2f - largeDegreeTextSize / 2f, 0);
                    } else {
                        canvas.translate(degreeTextY - paint.measureText(text) / 2f - largeDegreeTextSize / 2f, 0);
                    }
                }
            }

            // First pass strokes an outline; the fill pass at the same coordinates is drawn on
            // top. Stroke width is 0.065 × size, e.g. 3.12 px for 48 px text.
            paint.setColor(-862348903);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidthFactor * largeDegreeTextSize);

            if (isTwoLines) {
                if (myView.isPortraitMode) {
                    canvas.drawText(textCompass, degreeTextX, degreeTextY, paint);
                    canvas.drawText(textCompData, degreeTextX, degreeTextY + (largeDegreeTextSize * 1.2f), paint);
                } else {
                    // Lines sit 1.5 × smallTextSize below the anchor, leaving the space above for
                    // the field strength text from drawMFText.
                    canvas.drawText(textCompass, degreeTextX, degreeTextY + smallTextSize / 2f + (smallTextSize * 1f), paint);
                    canvas.drawText(textCompData, degreeTextX, degreeTextY + smallTextSize / 2f + (smallTextSize * 1f) + (largeDegreeTextSize * 1.2f), paint);
                }
            } else {
                canvas.drawText(text, degreeTextX, degreeTextY + smallTextSize / 2f + (smallTextSize * 1f), paint);
            }

            // The fill must reuse exactly the outline pass coordinates, or the outline shows
            // offset.
            paint.setColor(color1);
            paint.setStyle(Paint.Style.FILL);
            if (isTwoLines) {
                if (myView.isPortraitMode) {
                    canvas.drawText(textCompass, degreeTextX, degreeTextY, paint);
                    canvas.drawText(textCompData, degreeTextX, degreeTextY + (largeDegreeTextSize * 1.2f), paint);
                } else {
                    canvas.drawText(textCompass, degreeTextX, degreeTextY + smallTextSize / 2f + (smallTextSize * 1f), paint);
                    canvas.drawText(textCompData, degreeTextX, degreeTextY + smallTextSize / 2f + (smallTextSize * 1f) + (largeDegreeTextSize * 1.2f), paint);
                }
            } else {
                canvas.drawText(text, degreeTextX, degreeTextY + smallTextSize / 2f + (smallTextSize * 1f), paint);
            }
        }
    }

    public void drawMFText(Canvas canvas) {
        // Rounded via Stuff.round, cast to int and clamped. For example, 250 becomes 200 and −3
        // becomes 0.
        mf = (int) Stuff.round(MainActivity.INSTANCE.zCompass.strengthOfMagneticField, 0L);

        if (mf > maxMF) {mf = maxMF;}
        else if (mf < 0) {mf = 0;}

        // Reuses the shared text field. drawCompassDegreeText has already drawn with it earlier in
        // the same frame.
        text = mf + " \u00B5T";

        if (SharedPref.IS_ALT_LAYOUT) {

            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(myView.textSizeAltLayout);
            paint.setTextAlign(Paint.Align.CENTER);

            if (myView.isPortraitMode) {
                paint.setColor(-1118482);
                paint.setStyle(Paint.Style.FILL);
                // Alt portrait stacks lines above bottomDataBgInPortraitAltLayout: heading at 3.5,
                // this at 2.5, and GeoAltDrawable's latitude at 1.5 and longitude at 0.5 ×
                // textSizeAltLayout.
                canvas.drawText(text, myView.width / 2f, myView.bottomDataBgInPortraitAltLayout - 2.5f * myView.textSizeAltLayout, paint);
            } else {
                paint.setColor(-1118482);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(text, degreeTextX, myView.textSizeAltLayout, paint);
            }

        } else {//normal layout

            paint.setTypeface(Typeface.MONOSPACE);
            paint.setTextSize(smallTextSize);
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setColor(-862348903);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidthFactor * smallTextSize);

            // With comparison data in portrait, the text rises 1.8 × smallTextSize above the
            // anchor to clear the two-line heading. Otherwise the offset is small/2 − 0.8 × small
            // = −0.3 × small, e.g. −10.8 px at 36 px.
            if (SharedPref.SHOW_COMPARISON_DATA && myView.isPortraitMode) {
                canvas.drawText(text, degreeTextX, degreeTextY - smallTextSize * 1.8f, paint);
            } else {
                canvas.drawText(text, degreeTextX, degreeTextY + smallTextSize / 2f - (smallTextSize * 0.8f), paint);
            }

            paint.setColor(color1);
            paint.setStyle(Paint.Style.FILL);

            if (SharedPref.SHOW_COMPARISON_DATA && myView.isPortraitMode) {
                canvas.drawText(text, degreeTextX, degreeTextY - smallTextSize * 1.8f, paint);
            } else {
                canvas.drawText(text, degreeTextX, degreeTextY + smallTextSize / 2f - (smallTextSize * 0.8f), paint);
            }

        }
    }


    public void drawLevelBallStuff(Canvas canvas) {
        // The whole marker is skipped while a comparison data set is shown.
        if (!MainActivity.INSTANCE.checkIfShowDataSet()) {

            if (SharedPref.SHOW_LEVELS) {
                // A new parent is built every frame at the view center with a radius of 0.2 ×
                // topLinlayAd. moveBall then positions the ball relative to it.
                ball.parentBall = new MyBall(myView.width / 2f, myView.height / 2f, myView.topLinlayAd * 0.2f, MyBall.IS_BALL, false);
                ball.moveBall();
                myCompass.drawBubble(canvas, paint, ball, false);
            }

            paint.setColor(Color.DKGRAY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 1.0f);
            parentBall = ball.parentBall;

            // The aim ring is 5% larger than the ball, e.g. a 36 px ball gives 37.8 px.
            radiusAim = ball.radius * 1.05f;

            // The ring and ticks turn the full hue of SharedPref.COLOR only when both axes report
            // level.
            if (MyLevel.checkIfXisLevelled() && MyLevel.checkIfYisLevelled()) {
                paint.setColor(Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 1f}));
            }

            if (SharedPref.SHOW_LEVELS) {
                canvas.drawCircle(parentBall.x, parentBall.y, radiusAim, paint);
            }

            // Four short ticks run from the parent's radius out to the aim radius, one on each
            // side.
            canvas.drawLine(parentBall.x - parentBall.radius, parentBall.y, parentBall.x - radiusAim, parentBall.y, paint);
            canvas.drawLine(parentBall.x + parentBall.radius, parentBall.y, parentBall.x + radiusAim, parentBall.y, paint);

            canvas.drawLine(parentBall.x, parentBall.y - parentBall.radius, parentBall.x, parentBall.y - radiusAim, paint);
            canvas.drawLine(parentBall.x, parentBall.y + parentBall.radius, parentBall.x, parentBall.y + radiusAim, paint);
        }
    }


    public void drawNeedle(Canvas canvas) {
        // h is half the view height. The path is built once, in absolute coordinates around
        // centerX/centerY, and reused on later calls. The tail sits 0.2h below center, the wings
        // are 0.3h wide at 0.4h below, and the tip is 0.5h above; for height 1080 the tip is 270
        // px above center.
        float h = myView.height * 0.5f;

        if (path == null) {
            path = new Path();
            path.moveTo(myView.centerX, myView.centerY + (h * 0.2f));
            path.lineTo(myView.centerX + (h * 0.3f), myView.centerY + (h * 0.4f));
            path.lineTo(myView.centerX, myView.centerY - (h * 0.5f));
            path.lineTo(myView.centerX - (h * 0.3f), myView.centerY + (h * 0.4f));
            path.close();
        }

        //compass needle:
        paint.setColor(-15658735);
        // Three strokes over the same path, 4dp, then 3dp, then 2dp, each narrower one inside the
        // last, so each leaves a rim of the previous color.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 4f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, paint);
        paint.setColor(-1118482);
        paint.setStrokeWidth(MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 3f);
        canvas.drawPath(path, paint);
        paint.setColor(this.color1);
        // Alpha 150 of 255 lets the layer below show through the inner color1 stroke.
        paint.setAlpha(150);
        paint.setStrokeWidth(MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 2f);
        canvas.drawPath(path, paint);

        // Restores full opacity on the shared Paint after the translucent stroke.
        paint.setAlpha(255);

    }
}
