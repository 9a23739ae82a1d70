/*
 * Serves as the abstract base for objects drawn on a MyView, holding their bounds, pressed state
 * and click listener. Subclasses supply setBounds and draw, and any of them can call drawBubble to
 * paint a ball as a shaded sphere.
 */
package galmelio.levelcamera.mybaseobjects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;

public abstract class MyBaseObject {
    public MyView myView;
    public RectF bounds;
    public boolean isPressed;

    public MyButton.OnClickListener onClickListener;

    private int color1, color2;
    private float strokeWidthBubble;

    public MyBaseObject(MyView myView) {
        this.myView = myView;
    }

    public abstract void setBounds();
    public abstract void draw(Canvas canvas);


    public void drawBubble(Canvas canvas, Paint mPaint, MyBall theBall, boolean shouldBeWeaker) {

        // creating bubbles in 3D look with radial gradients
        if(theBall.x != 0) {
            strokeWidthBubble = theBall.radius*0.03f;
            color1 = 0x99FFFFFF;
            color2 = MainActivity.INSTANCE.color1;
            // The light centre sits up and to the left of the ball's centre, blending from
            // translucent white to the app's first colour over 0.7 of the radius.
            RadialGradient shader = new RadialGradient(theBall.x - theBall.radius/5f, theBall.y - theBall.radius/4f, 0.7f * theBall.radius, color1, color2, Shader.TileMode.CLAMP);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setDither(true);
            mPaint.setShader(shader);
            if (shouldBeWeaker) mPaint.setAlpha(150);
            canvas.drawCircle(theBall.x, theBall.y, theBall.radius - strokeWidthBubble, mPaint);
            // The shader and alpha are reset because the paint is passed in by the caller and
            // reused for later drawing.
            mPaint.setShader(null);
            mPaint.setAlpha(255);
        }
    }
}
