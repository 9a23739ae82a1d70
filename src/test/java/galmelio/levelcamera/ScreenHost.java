package galmelio.levelcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.View;

import galmelio.levelcamera.mybaseobjects.MyBaseObject;
import galmelio.levelcamera.mybaseobjects.MyLevel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.SensorEventBuilder;

/** The main screen as the user sees and touches it: the texts of a frame, touches, the consent note closed. */
public abstract class ScreenHost extends AppHost {

    /**
     * Records the filled (visible) texts drawn on it, their colours and where they land on the
     * screen, and where circles land (rotations count only under the native graphics mode).
     */
    static class Frame extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        final List<PointF> at = new ArrayList<>(), circles = new ArrayList<>();

        Frame() {
            // Size of the recording bitmap only; positions come from the matrix, so texts drawn
            // outside it are still recorded.
            super(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        }

        private PointF onScreen(float x, float y) {
            float[] p = {x, y};
            // The current matrix holds the view's translations and rotations; rounding to whole
            // pixels lets tests compare with equals.
            getMatrix().mapPoints(p);
            return new PointF(Math.round(p[0]), Math.round(p[1]));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only Style.FILL paints are recorded; stroke and fill-and-stroke paints are drawn but
            // not listed.
            if (paint.getStyle() == Paint.Style.FILL) {
                texts.add(text);
                colors.add(paint.getColor());
                at.add(onScreen(x, y));
            }
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Circles are recorded whatever their paint.
            circles.add(onScreen(cx, cy));
            super.drawCircle(cx, cy, radius, paint);
        }
    }

    protected View drawingView() {
        // The drawing view is the first child of rellayMyView.
        return main.rellayMyView.getChildAt(0);
    }

    /** One frame of the drawing view. */
    protected Frame frame() {
        Frame frame = new Frame();
        drawingView().draw(frame);
        return frame;
    }

    /** What the X and then the Y level draw. */
    protected Frame levels() {
        Frame frame = new Frame();
        // The order of allMyBaseObjects decides that X comes before Y.
        for (MyBaseObject mbo : main.myView.ether.allMyBaseObjects) {
            if (mbo instanceof MyLevel) mbo.draw(frame);
        }
        return frame;
    }


    /** n readings of one sensor. */
    protected void events(Sensor sensor, int n, float... values) {
        for (int i = 0; i < n; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(values.clone()).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        }
    }

    protected void closeConsentNote() {
        // Works only while the dialog shows the OK form; the EU must-accept form has no such
        // button shown.
        main.myConsentDialog.findViewById(R.id.button_cd_ok).performClick();
        idle();
    }
}
