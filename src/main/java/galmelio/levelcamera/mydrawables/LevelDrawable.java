/*
 * Draws one level bar, horizontal or vertical as chosen in the constructor, inside the drawable's
 * bounds. The bar has a moving pointer whose position comes from a MyBall, an optional comparison
 * marker, a tick scale with two guide lines, and the numeric reading. setBounds must run before
 * draw, because it creates rectBounds and ball. On each frame draw reads the current degrees from
 * MainActivity.INSTANCE, moves the ball and then calls drawComparisonLines, drawPointer,
 * drawRectLines and drawText in that order, so each later layer paints over the earlier ones. One
 * Paint is shared and reconfigured by every step, so each method sets the colour, style, width and
 * size it needs before it draws.
 */
package galmelio.levelcamera.mydrawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyBall;
import galmelio.levelcamera.mybaseobjects.MyLevel;

/**
 * Draws a horizontal or vertical level with its pointer, scale and value text
 */

public class LevelDrawable extends Drawable {
    private Paint paint = new Paint();
    protected boolean isHorizontal;

    /**
     * One third of the short side of myLevel.bounds (its height when horizontal, its width when
     * vertical), in pixels. It sizes the pointer, its casing, the comparison marker, the
     * guide-line gap and the text offsets.
     */
    private int widthPointer;
    /**
     * colorPure is the user's hue at full saturation and value; it marks a levelled axis.
     */
    private int color1, colorPure;

    private float radius, lineWidth;
    private float heightPointerLarge, heightPointerSmall;
    /**
     * Scratch coordinates that the drawing methods reuse; they hold no meaning between calls.
     */
    private float startY, startYTopLine, startYBottomLine, stopY,
                    startX, startXLeftLine, startXRightLine, stopX,
                    dist;
    private float textSize;
    private RectF rectBounds;

    /**
     * Values used for the text, from MyLevel.calcBallValueForText: x from xDegree with flag false
     * and y from yDegree with flag true. xComp and yComp are computed the same way from the
     * comparison data set.
     */
    private double x, y, xComp, yComp;
    private String textHor, textVert, textHorCompData, textVertCompData;

    protected MyBall ball, compBall;
    private MyLevel myLevel;
    private int noOfLines;

    public LevelDrawable(MyLevel myLevel, boolean isHorizontal) {
        this.myLevel = myLevel;
        this.isHorizontal = isHorizontal;
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        rectBounds = new RectF(getBounds());

        if (isHorizontal) widthPointer = (int) (myLevel.bounds.height() / 3f);
        else widthPointer = (int) (myLevel.bounds.width() / 3f);
        // widthPointer is an int, so this is integer division before the conversion to float; for
        // example a bounds height of 76 gives widthPointer 25 and radius 12.0.
        radius = widthPointer /2;

        // The ball starts at the centre of the bounds. The mode constant selects the axis, and the
        // last argument is false here but true for compBall.
        if (isHorizontal) ball = new MyBall(rectBounds.centerX(), rectBounds.centerY(), radius, MyBall.IN_HORIZONTAL, false);
        else ball = new MyBall(rectBounds.centerX(), rectBounds.centerY(), radius, MyBall.IN_VERTICAL, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (SharedPref.SHOW_LEVELS) {

            //Set Variables
            x = MyLevel.calcBallValueForText(MainActivity.INSTANCE.xDegree, false);
            y = MyLevel.calcBallValueForText(MainActivity.INSTANCE.yDegree, true);
            color1 = MainActivity.INSTANCE.color1;
            colorPure = Color.HSVToColor(new float[]{SharedPref.COLOR, 1, 1});

            paint.setColor(color1);

            //Execute draw functions
            ball.parentRect = rectBounds;
            ball.moveBall();
            drawComparisonLines(canvas);
            drawPointer(canvas);
            drawRectLines(canvas);
            drawText(canvas);
        }
    }

    /**
     * Runs only when a comparison data set is shown, and builds a fresh compBall on every call. It
     * draws a black bar 0.8 widthPointer thick, then a white bar 0.6 thick over it. The white bar
     * starts 0.4 widthPointer beyond the outer edge instead of 0.6, so a black rim shows around
     * it; for example widthPointer 25 gives a 20px black bar from top - 15 and a 15px white bar
     * from top - 10.
     */
    public void drawComparisonLines(Canvas canvas) {
        if (MainActivity.INSTANCE.checkIfShowDataSet()){
            xComp= MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.xLevel,false);
            yComp= MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.yLevel,true);

            if (isHorizontal) compBall = new MyBall(rectBounds.centerX(), rectBounds.centerY(), radius, MyBall.IN_HORIZONTAL, true);
            else compBall = new MyBall(rectBounds.centerX(), rectBounds.centerY(), radius, MyBall.IN_VERTICAL, true);

            compBall.parentRect = rectBounds;
            compBall.moveBall();

            lineWidth = MainActivity.INSTANCE.getResources().getDisplayMetrics().density *1;
            paint.setColor(Color.BLACK);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(widthPointer* 0.8f);

            if (isHorizontal) {
                startX = compBall.x;
                startY = rectBounds.top - widthPointer * 0.6f;
                stopY = rectBounds.bottom;
                canvas.drawLine(startX, startY, startX, stopY, paint);
            } else {
                startY = compBall.y;
                startX = rectBounds.right+ widthPointer * 0.6f;
                stopX = rectBounds.left;
                canvas.drawLine(startX, startY, stopX, startY, paint);
            }
            
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(widthPointer* 0.6f);

            if (isHorizontal) {
                startX = compBall.x;
                startY = rectBounds.top - widthPointer * 0.4f;
                stopY = rectBounds.bottom;
                canvas.drawLine(startX, startY, startX, stopY, paint);
            } else {
                startY = compBall.y;
                startX = rectBounds.right+ widthPointer * 0.4f;
                stopX = rectBounds.left;
                canvas.drawLine(startX, startY, stopX, startY, paint);
            }


        }
    }

    public void drawRectLines(Canvas canvas){
        lineWidth =MainActivity.INSTANCE.getResources().getDisplayMetrics().density;
        paint.setColor(Color.LTGRAY);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        if (isHorizontal) {
            // The two guide lines sit widthPointer/2 (integer division) either side of the centre
            // and mark the levelled zone. They cover the lower 70% of the height.
            startXLeftLine = rectBounds.left+rectBounds.width()/2-widthPointer/2;
            startXRightLine = rectBounds.left+rectBounds.width()/2+widthPointer/2;

            startY = rectBounds.bottom-rectBounds.height()*0.7f;
            stopY = rectBounds.bottom;

            // The ticks and the bottom line below keep this same colour, because the paint colour
            // is not reset before they are drawn.
            if (MyLevel.checkIfXisLevelled()) paint.setColor(colorPure);
            else paint.setColor(Color.LTGRAY);

            canvas.drawLine(startXLeftLine, startY, startXLeftLine, stopY, paint);
            canvas.drawLine(startXRightLine, startY, startXRightLine, stopY, paint);

            //Draw short lines indicating degrees
            noOfLines = 8;
            heightPointerSmall = rectBounds.height()*0.4f;
            heightPointerLarge = rectBounds.height()*0.75f;
            for (int i = 0; i <= noOfLines; i++) {
                dist = rectBounds.width()/noOfLines;
                if (i == 0 || i == noOfLines) {
                    canvas.drawLine(rectBounds.left + i * dist, rectBounds.bottom - heightPointerLarge,
                            rectBounds.left + i * dist, rectBounds.bottom, paint);
                } else {
                    if (i!= noOfLines/2) canvas.drawLine(rectBounds.left + i * dist, rectBounds.bottom - heightPointerSmall,
                            rectBounds.left + i * dist, rectBounds.bottom, paint);
                }
            }

            //Bottom Line
            canvas.drawLine(rectBounds.left, rectBounds.bottom- lineWidth/2,
                    rectBounds.right, rectBounds.bottom- lineWidth/2, paint);

        } else {
            //Vertical
            startX = rectBounds.left;
            stopX = rectBounds.left+rectBounds.width()*0.7f;

            startYTopLine = rectBounds.top+rectBounds.height()/2-widthPointer/2;
            startYBottomLine = rectBounds.top+rectBounds.height()/2+widthPointer/2;

            // Vertical variant of the same layout, with the guide lines spanning the left 70% of
            // the width.
            if (MyLevel.checkIfYisLevelled()) paint.setColor(colorPure);
            else paint.setColor(Color.LTGRAY);

            canvas.drawLine(startX, startYTopLine, stopX, startYTopLine, paint);
            canvas.drawLine(startX, startYBottomLine, stopX, startYBottomLine, paint);

            //Draw small lines indicating degrees
            noOfLines = 4;
            heightPointerSmall = rectBounds.width()*0.4f;
            heightPointerLarge = rectBounds.width()*0.75f;
            for (int i = 0; i <= noOfLines; i++) {
                dist = rectBounds.height()/noOfLines;
                if (i == 0 || i == noOfLines) {
                    canvas.drawLine(rectBounds.left, rectBounds.top + i * dist,
                            rectBounds.left + heightPointerLarge, rectBounds.top + i * dist, paint);
                } else {
                    if (i!= noOfLines/2) canvas.drawLine(rectBounds.left, rectBounds.top + i * dist,
                            rectBounds.left + heightPointerSmall, rectBounds.top + i * dist, paint);
                }
            }

            //Left Line
            canvas.drawLine(rectBounds.left+lineWidth/2, rectBounds.top,
                    rectBounds.left+lineWidth/2, rectBounds.bottom, paint);

        }
        paint.setAlpha(255);
    }

    /**
     * Text is anchored to ball.x and ball.y, so it moves with the pointer. The comparison value,
     * prefixed with a space, is placed right after the main value by measuring the main text at
     * full size, then drawn at 0.8 size. In portrait mode the rotation about the ball stays in
     * effect for both the outline and fill passes until restore.
     */
    public void drawText(Canvas canvas) {
        textSize = MainActivity.INSTANCE.getResources().getDisplayMetrics().density * 18;

        //Save texts
        textHor = MyLevel.createLevelText((float) x, true);
        textVert = MyLevel.createLevelText((float) y, true);

        //Comparison data
        if (MainActivity.INSTANCE.checkIfShowDataSet()) {
            textHorCompData = " "+MyLevel.createLevelText((float) xComp, true);
            textVertCompData = " "+MyLevel.createLevelText((float) yComp, true);
        }

        //Draw texts
        canvas.save();

        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(MainActivity.INSTANCE.getResources().getDisplayMetrics().density *24 * 0.07f);
        paint.setColor(-1717986919);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
        // Offsets from the ball: a horizontal portrait bar puts the text widthPointer to the left
        // and widthPointer + textSize below before rotation. A horizontal landscape bar puts it
        // 1.5 widthPointer to the right. A vertical portrait bar puts it widthPointer to the
        // right, and a vertical landscape bar puts it widthPointer to the left and above.
        if (isHorizontal) {
            if (myLevel.myView.isPortraitMode) {
                canvas.rotate(-90, ball.x, ball.y);
                canvas.drawText(textHor, ball.x - widthPointer, ball.y + widthPointer + textSize, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textHor);
                    paint.setTextSize(textSize*0.8f);
                    canvas.drawText(textHorCompData, ball.x - widthPointer+ widthTextLeft, ball.y + widthPointer + textSize, paint);
                }
            } else {
                canvas.drawText(textHor, ball.x + widthPointer * 1.5f, ball.y + textSize * 0.2f, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textHor);
                    paint.setTextSize(textSize*0.8f);
                    canvas.drawText(textHorCompData, ball.x + widthPointer * 1.5f+ widthTextLeft, ball.y + textSize * 0.2f, paint);
                }
            }
        } else {
            if (myLevel.myView.isPortraitMode) {
                canvas.rotate(-90, ball.x, ball.y);
                canvas.drawText(textVert, ball.x + widthPointer, ball.y + textSize / 2, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textVert);
                    paint.setTextSize(textSize*0.8f);
                    canvas.drawText(textVertCompData, ball.x + widthPointer+ widthTextLeft, ball.y + textSize / 2, paint);
                }
            } else {
                canvas.drawText(textVert, ball.x - widthPointer, ball.y - widthPointer, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textVert);
                    paint.setTextSize(textSize*0.8f);
                    canvas.drawText(textVertCompData, ball.x - widthPointer+ widthTextLeft, ball.y - widthPointer, paint);
                }
            }
        }

        // The text size is reset because the outline pass may have left it at 0.8 size for the
        // comparison text.
        paint.setColor(color1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        if (isHorizontal) {
            if (myLevel.myView.isPortraitMode) {
                canvas.drawText(textHor, ball.x - widthPointer, ball.y + widthPointer + textSize, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textHor);
                    paint.setTextSize(textSize*0.8f);
                    // The comparison value is white unless this axis is levelled, when it takes
                    // colorPure; the outline pass does not make this switch.
                    if (!MyLevel.checkIfXisLevelled()) paint.setColor(Color.WHITE);
                    else paint.setColor(colorPure);
                    canvas.drawText(textHorCompData, ball.x - widthPointer+ widthTextLeft, ball.y + widthPointer + textSize, paint);
                }
            } else {
                canvas.drawText(textHor, ball.x + widthPointer * 1.5f, ball.y + textSize * 0.2f, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textHor);
                    paint.setTextSize(textSize*0.8f);
                    if (!MyLevel.checkIfXisLevelled()) paint.setColor(Color.WHITE);
                    else paint.setColor(colorPure);
                    canvas.drawText(textHorCompData, ball.x + widthPointer * 1.5f+ widthTextLeft, ball.y + textSize * 0.2f, paint);
                }
            }
        } else {
            if (myLevel.myView.isPortraitMode) {
                canvas.drawText(textVert, ball.x + widthPointer, ball.y + textSize / 2, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textVert);
                    paint.setTextSize(textSize*0.8f);
                    if (!MyLevel.checkIfYisLevelled()) paint.setColor(Color.WHITE);
                    else paint.setColor(colorPure);
                    canvas.drawText(textVertCompData, ball.x + widthPointer+ widthTextLeft, ball.y + textSize / 2, paint);
                }
            } else {
                canvas.drawText(textVert, ball.x - widthPointer, ball.y - widthPointer, paint);
                if (MainActivity.INSTANCE.checkIfShowDataSet()) {
                    float widthTextLeft = paint.measureText(textVert);
                    paint.setTextSize(textSize*0.8f);
                    if (!MyLevel.checkIfYisLevelled()) paint.setColor(Color.WHITE);
                    else paint.setColor(colorPure);
                    canvas.drawText(textVertCompData, ball.x - widthPointer+ widthTextLeft, ball.y - widthPointer, paint);
                }
            }
        }

        canvas.restore();

    }

    /**
     * A wide casing line (0.7 widthPointer) that reaches 0.2 widthPointer past the top or right
     * edge is drawn first, then a narrower pointer (0.4) in color1 within the bounds; for example
     * widthPointer 25 gives a 17.5px casing and a 10px pointer.
     */
    public void drawPointer(Canvas canvas){
        paint.setColor(color1);
        paint.setStyle(Paint.Style.FILL);

        //Draw Casing
        paint.setColor(-1717986919);
        paint.setStrokeWidth(widthPointer*0.7f);
        if (isHorizontal) canvas.drawLine(ball.x, rectBounds.top - widthPointer*0.2f, ball.x, rectBounds.bottom, paint);
        else canvas.drawLine(rectBounds.left, ball.y, rectBounds.right + widthPointer*0.2f, ball.y, paint);

        //Draw Pointer
        paint.setColor(color1);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(widthPointer*0.4f);
        if (isHorizontal) canvas.drawLine(ball.x, rectBounds.top, ball.x, rectBounds.bottom, paint);
        else canvas.drawLine(rectBounds.left, ball.y, rectBounds.right, ball.y, paint);
    }

    /**
     * Alpha and colour-filter requests are ignored; the colours and alpha are set directly on the
     * paint while drawing.
     */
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
        return PixelFormat.UNKNOWN;
    }
}
