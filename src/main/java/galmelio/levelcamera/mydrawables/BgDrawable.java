/*
 * Paints the camera-preview overlay: a gradient strip behind the data readouts in the alternative
 * layout, the rotating horizon line with its angle label and the levelling cross, and then at most
 * one status panel: no camera, storage not writable, or a spinning ring while a picture is taken.
 * setBounds must run before draw, because it fills in the density, the centers, the longest screen
 * side and the three linear gradients that draw reads. The drawing state is one shared Paint, so
 * each helper sets the style, color and shader it needs, and the shader helpers clear the shader
 * again when done. The rotation angles of the ring persist across frames, so it advances on every
 * redraw.
 */
package galmelio.levelcamera.mydrawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;
import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.mybaseobjects.MyLevel;

public class BgDrawable extends Drawable {
    private Paint paint = new Paint();

    private MainActivity main;
    private MyView myView;

    /**
     * Right-edge strip of the portrait alternative layout, as wide as
     * heightDataBgInPortraitAltLayout and as tall as the background view or these bounds.
     */
    public Rect boundsPoAltBackground; //used for background gradient of portrait alternative layout
    private float horizon;
    private float maxScreenLength;
    private float centerX, centerY; //circle center and center of screen
    /**
     * Kept between frames and advanced by drawTakingPictureInProgress, so the ring turns a little
     * on each redraw.
     */
    private float arcRotation = 0; //rotation degrees of SweepGradient
    private float linesRotation = 0;
    private float density;

    private int colorPure;
    private int colorTransparent;
    private float radiusTakePic;
    private float strokeWidthTakePic;


    //Gradient Shader for bg of alternative layout:
    private LinearGradient lgAlt;
    private LinearGradient lgAltDoubleLined;
    /**
     * Three mirrored dark gradients: a horizontal one for the portrait strip, a vertical one for
     * one data row, and a vertical one twice as tall for two rows.
     */
    private LinearGradient lgPoAlt;

    private SweepGradient sg;


    public BgDrawable(MainActivity main) {
        this.main = main;

        this.myView = main.myView;

        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * Recomputes every geometry value and gradient that draw depends on, so a size change must
     * come through here before the next frame.
     */
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);

        density = main.getResources().getDisplayMetrics().density;

        // The longer side is used as the half-length of the horizon line, so the line still
        // crosses the whole screen at any rotation.
        maxScreenLength = Math.max(bounds.width(), bounds.height());

        centerX = getBounds().centerX();
        // When the background view is laid out, its width sets the horizontal center. The integer
        // division rounds odd widths down, so a width of 1081 gives 540.
        if (main.rellayBg != null && main.rellayBg.getWidth() > 0) {
            centerX = (float) (main.rellayBg.getWidth() / 2);
        }

        centerY = getBounds().centerY();

        if (main.rellayBg != null && main.rellayBg.getWidth() > 0) {
            // Spans from the view's right edge back by the strip width. The fallback below uses
            // the display width until the view has a size.
            boundsPoAltBackground = new Rect(main.rellayBg.getWidth() - (int) myView.heightDataBgInPortraitAltLayout, getBounds().top, main.rellayBg.getWidth(), main.rellayBg.getBottom());

        } else {
            boundsPoAltBackground = new Rect(main.getResources().getDisplayMetrics().widthPixels - (int) myView.heightDataBgInPortraitAltLayout, getBounds().top, main.getResources().getDisplayMetrics().widthPixels, getBounds().bottom);
        }

        lgAlt = new LinearGradient(0, 0, 0, myView.heightDataBgInAltLayout, new int[]{0xdd161616, 0xdd111111, 0xdd161616}, new float[]{0.0f, 0.4f, 1.0f}, Shader.TileMode.MIRROR);
        lgAltDoubleLined = new LinearGradient(0, 0, 0, (myView.heightDataBgInAltLayout * 2f), new int[]{0xdd161616, 0xdd111111, 0xdd161616}, new float[]{0.0f, 0.4f, 1.0f}, Shader.TileMode.MIRROR);
        // Starts and ends at the strip's left and right edges, so the dark middle stop at 0.4
        // falls inside the strip.
        lgPoAlt = new LinearGradient(bounds.right - myView.heightDataBgInPortraitAltLayout, 0, (float) bounds.right, 0, new int[]{0xdd161616, 0xdd111111, 0xdd161616}, new float[]{0.0f, 0.4f, 1.0f}, Shader.TileMode.MIRROR);
    }

    /**
     * Layers go bottom to top: data background, then horizon and cross, then one status panel. The
     * status panels are tested in priority order, so a missing camera hides the storage and
     * capture notices.
     */
    public void draw(Canvas canvas) {
        // Rebuilt every frame from the saved hue at full saturation and value, so a hue change
        // shows at once.
        colorPure = Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 1f});

        // Refreshed here as well, because the background view may get its width after setBounds
        // has run.
        if (main.rellayBg != null && main.rellayBg.getWidth() > 0) {
            centerX = (float) (main.rellayBg.getWidth() / 2);
        }

        // The alternative layout gets its strip only when at least one of GPS, magnetic field or
        // compass data is shown.
        if (SharedPref.IS_ALT_LAYOUT && (SharedPref.SHOW_GPS || SharedPref.SHOW_MF || (SharedPref.SHOW_COMPASS))) {
            drawAltLayoutBg(canvas);
        }

        //draw horizon lines and cross
        if (SharedPref.SHOW_LINES && !main.zCompass.deviceOrientationFlat) {
            drawHorizonAndAimingCross(canvas);
        }

        //draw error messages
        if (CamStuff.IS_CAMERA_OPENING_DONE && !CamStuff.isCameraReady()) {
            drawTextNoCamAvailable(canvas);
        } else if (!Stuff.isSelectedStorageCanWrite()) {
            drawTextStorageNotAvailable(canvas);
        } else if (CamStuff.TAKING_PICTURE_IN_PROGRESS) {
            drawTakingPictureInProgress(canvas);
        }

    }


    /**
     * Draws three lines of text over a rounded translucent panel, centered horizontally, three
     * quarters of the way down when the bounds start at 0.
     */
    public void drawTextNoCamAvailable(Canvas canvas) {
        @SuppressWarnings("deprecation") String text1 = main.getResources().getString(R.string.failed_no_camera_bgtext1);
        @SuppressWarnings("deprecation") String text2 = main.getResources().getString(R.string.failed_no_camera_bgtext2);
        @SuppressWarnings("deprecation") String text3 = main.getResources().getString(R.string.failed_no_camera_bgtext3);

        float txtSize = 14 * density;

        paint.setTextSize(txtSize);

        float w1 = paint.measureText(text1);
        float w2 = paint.measureText(text2);
        float w3 = paint.measureText(text3);

        float wmax = Math.max(w1, w2);
        wmax = Math.max(wmax, w3);

        // Panel width is the widest line plus 10 dp padding on each side.
        float wBg = wmax + 20 * density;


        // Shrinks the text by 10% per pass until the panel fits the view width. For example, at 2
        // dp/px, text 400 px wide gives a 440 px panel; at a view width of 400 about one pass
        // brings it to roughly 360 + 40.
        while (wBg > myView.width) { //scale textSize if too long
            txtSize = txtSize * 0.9f;
            paint.setTextSize(txtSize);
            w1 = paint.measureText(text1);
            w2 = paint.measureText(text2);
            w3 = paint.measureText(text3);
            wmax = Math.max(w1, w2);
            wmax = Math.max(wmax, w3);
            wBg = wmax + 20 * density;
        }

        paint.setStyle(Style.FILL);
        paint.setColor(0x99333333);

        // The panel reaches 2.8 text heights plus 8 dp above the anchor line and 1.4 text heights
        // below it, enough to hold the three baselines drawn below.
        RectF bg = new RectF(centerX - wBg / 2, (centerY) * 1.5f - 2.8f * txtSize - 8 * density, centerX + wBg / 2, (centerY) * 1.5f + 1.4f * txtSize);
        canvas.drawRoundRect(bg, 2 * density, 2 * density, paint);

        paint.setColor(0xff44ccff);

        paint.setTextAlign(Align.CENTER);

        canvas.drawText(text1, centerX, (centerY) * 1.5f - 1.9f * txtSize, paint);
        canvas.drawText(text2, centerX, (centerY) * 1.5f - 0.5f * txtSize, paint);
        canvas.drawText(text3, centerX, (centerY) * 1.5f + 0.7f * txtSize, paint);

    }

    /**
     * Same layout as the no-camera panel, with two lines and a panel reaching 1.5 text heights
     * above and below the anchor.
     */
    public void drawTextStorageNotAvailable(Canvas canvas) {
        @SuppressWarnings("deprecation") String text1 = main.getResources().getString(R.string.failed_noExternalStorage_toastInOnCreate1);
        @SuppressWarnings("deprecation") String text2 = main.getResources().getString(R.string.failed_noExternalStorage_toastInOnCreate2);

        float txtSize = 14 * density;

        paint.setTextSize(txtSize);

        float w1 = paint.measureText(text1);
        float w2 = paint.measureText(text2);

        float wBg = Math.max(w1, w2) + 20 * density;

        while (wBg > myView.width) { //scale textSize if too long
            txtSize = txtSize * 0.9f;
            paint.setTextSize(txtSize);
            w1 = paint.measureText(text1);
            w2 = paint.measureText(text2);
            wBg = Math.max(w1, w2) + 20 * density;
        }

        paint.setStyle(Style.FILL);
        paint.setColor(0x99333333);

        RectF bg = new RectF(centerX - (wBg / 2), (centerY) * 1.5f - 1.5f * txtSize - 8 * density, centerX + (wBg / 2), (centerY) * 1.5f + 1.5f * txtSize);
        canvas.drawRoundRect(bg, 2 * density, 2 * density, paint);

        paint.setColor(0xff44ccff);

        paint.setTextAlign(Align.CENTER);

        canvas.drawText(text1, centerX, (centerY) * 1.5f - 0.7f * txtSize, paint);
        canvas.drawText(text2, centerX, (centerY) * 1.5f + 0.7f * txtSize, paint);
    }


    /**
     * Draws a 60 dp ring whose sweep gradient fades from transparent through the theme color to
     * white and back. A second, slightly smaller ring uses the same shader under a different
     * rotation, so the two appear to turn at different speeds.
     */
    public void drawTakingPictureInProgress(Canvas canvas) {
        radiusTakePic = 60 * density;
        strokeWidthTakePic = radiusTakePic * 0.06f;
        // Same hue with value 0, used as the fully faded end of the sweep.
        colorTransparent = Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 0f});
        canvas.save();

        //The colored rotating circle line
        paint.setStyle(Style.STROKE);

        paint.setStrokeWidth(strokeWidthTakePic);

        // Steps of 10 from 0 hit 360 exactly, so the equality check wraps the angle; the lines
        // below do the same in steps of 20.
        arcRotation += 10;
        if (arcRotation == 360) arcRotation = 0;

        canvas.rotate(arcRotation, centerX, centerY);

        sg = new SweepGradient(centerX, centerY, new int[]{colorTransparent, colorPure, Color.WHITE, colorPure, colorTransparent}, new float[]{0, 0.25f, 0.5f, 0.75f, 1});

        paint.setShader(sg);

        canvas.drawCircle(centerX, getBounds().centerY(), radiusTakePic, paint);

        // Restoring between the rings keeps the second rotation from adding to the first.
        canvas.restore();

        //The rotating lines
        linesRotation += 20;
        if (linesRotation == 360) linesRotation = 0;

        canvas.save();
        canvas.rotate(linesRotation, centerX, centerY);


        canvas.drawCircle(centerX, getBounds().centerY(), (radiusTakePic - strokeWidthTakePic), paint);

        canvas.restore();


        // Clears the shader so later text and lines are drawn in plain colors.
        paint.setShader(null);

    }


    /**
     * Picks the portrait right strip, a two-row top band or a one-row top band, each filled with
     * its matching gradient.
     */
    public void drawAltLayoutBg(Canvas canvas) {
        //draw data background
        paint.setColor(0xff333333);
        paint.setStyle(Style.FILL);

        if (main.myView.isPortraitMode) {
            paint.setShader(lgPoAlt);
            canvas.drawRect(boundsPoAltBackground, paint);

        } else if (myView.isAltLayDoubleLined) {
            paint.setShader(lgAltDoubleLined);
            // The top band runs from the left bound to the background view's width and is twice
            // the row height tall, matching the height of lgAltDoubleLined.
            canvas.drawRect(new Rect(getBounds().left, getBounds().top, main.rellayBg.getWidth(), (int) myView.heightDataBgInAltLayout * 2), paint);

        } else {
            paint.setShader(lgAlt);
            canvas.drawRect(new Rect(getBounds().left, getBounds().top, main.rellayBg.getWidth(), (int) myView.heightDataBgInAltLayout), paint);

        }
        paint.setShader(null);
    }


    /**
     * Draws the horizon line tilted by the roll angle with a label of that angle, then, unless a
     * needle or motion overlay takes the center, a cross whose arms turn the theme color once that
     * axis is level.
     */
    public void drawHorizonAndAimingCross(Canvas canvas) {

        // Maps pitch to a vertical offset in which each 90 degrees equals half the screen height.
        // At pitch 0 (camera level) the offset is 0; at pitch 45 with centerY=1000 the offset is
        // 500, and the line is drawn at centerY-500.
        horizon = centerY - ((90 - main.zCompass.pitch) * centerY / 90);

        canvas.save();

        // Rotating around the center makes the line and its label tilt with degXY. The restore
        // below keeps the cross upright.
        canvas.rotate(main.zCompass.degXY, centerX, centerY);

        //draw horizontal line
        //draw a line as a drop stroke of the horizontal line, first
        paint.setStyle(Style.STROKE);
        paint.setColor(0xcc999999);
        paint.setStrokeWidth(3 * density);
        // A wider grey line under the colored one acts as a shadow, so the horizon stays visible
        // over bright or dark scenes.
        canvas.drawLine(centerX - maxScreenLength, centerY - horizon, centerX + maxScreenLength, centerY - horizon, paint);

        //draw the line
        paint.setColor(main.color1);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(centerX - maxScreenLength, centerY - horizon, centerX + maxScreenLength, centerY - horizon, paint);

        paint.setColor(0xcc999999);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Align.LEFT);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1 * density);
        // The label is drawn twice, first as a grey outline and then filled in color on top, for
        // the same legibility.
        canvas.drawText(Stuff.round(main.zCompass.degXY, 1) + " \u00B0", centerX + 6 * density, centerY - horizon - 4 * density, paint);

        paint.setColor(main.color1);

        paint.setStyle(Style.FILL);
        canvas.drawText(Stuff.round(main.zCompass.degXY, 1) + " \u00B0", centerX + 6 * density, centerY - horizon - 4 * density, paint);


        canvas.restore();


        if (SharedPref.SHOW_COMPASS_NEEDLE || (SharedPref.SHOW_COMPARISON_DATA && SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER)) return;

        //draw center cross if not (SharedPref.SHOW_COMPASS_NEEDLE || (SharedPref.SHOW_COMPARISON_DATA && SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER))
        paint.setAlpha(200);
        paint.setColor(0xcc111111);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2.5f * MainActivity.INSTANCE.getResources().getDisplayMetrics().density);
        // Each arm is 15% of the bounds height, so a height of 1000 gives 150 px arms, 75 px
        // either side of the center.
        float crossSize = getBounds().height() * 0.15f;

        // A dark 2.5 dp cross sits under the thinner colored one and serves as its outline.
        canvas.drawLine(centerX - crossSize / 2, centerY, centerX + crossSize / 2, centerY, paint);
        canvas.drawLine(centerX, centerY - crossSize / 2, centerX, centerY + crossSize / 2, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1.5f * MainActivity.INSTANCE.getResources().getDisplayMetrics().density);

        if (MyLevel.checkIfXisLevelled()) { //X - horizontal
            paint.setColor(Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 1f}));
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawLine(centerX - crossSize / 2, centerY, centerX + crossSize / 2, centerY, paint);

        if (MyLevel.checkIfYisLevelled()) { //Y - vertical
            paint.setColor(Color.HSVToColor(new float[]{SharedPref.COLOR, 1f, 1f}));
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawLine(centerX, centerY - crossSize / 2, centerX, centerY + crossSize / 2, paint);


        paint.setAlpha(255);

    }


    /**
     * The alpha and color filter setters below do nothing; all translucency comes from the colors
     * set in draw.
     */
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }


}
