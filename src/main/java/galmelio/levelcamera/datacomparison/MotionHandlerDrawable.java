/*
 * Draws a circular guide that compares the device's current tilt and compass heading with the
 * active comparison data set. On each frame, draw reads the live and stored values through
 * MainActivity and DataSetStuff and saves per-axis differences and hit flags in fields.
 * drawDataSetMotionHelper then paints the ring. For each axis it adds either highlight arcs (when
 * that axis matches) or an arrow, and the arrow's width or stroke grows with the difference. A
 * compass marker is added when that setting is on. Every step reuses one Paint and sets its own
 * style, colour and width first. setBounds must run before draw, because it sets the density scale
 * and the centre.
 */
package galmelio.levelcamera.datacomparison;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyLevel;

public class MotionHandlerDrawable extends Drawable {
    private MainActivity main;
    private MyView myView;

    /**
     * Screen density. Every length below is multiplied by it, so 50 means 50 dp.
     */
    private float base;
    private float centerX;
    private float centerY;
    /**
     * Fully saturated, full-brightness colour built from the hue in SharedPref.COLOR. It marks
     * every "matched" state.
     */
    private int colorPure;

    private float mhCenterX;
    private float mhCenterY;
    /**
     * Ring radius in pixels, always base * 50. mhOval is the square around that ring and is used
     * for all highlight arcs.
     */
    private float mhCenterRadius;
    private RectF mhOval;

    private double mhActX;
    private double mhActY;
    private double mhCompX;
    private double mhCompY;

    /**
     * Absolute difference between live and stored ball values, capped at 60. It drives arrow size:
     * for 60, sqrt(60 * 0.25) ≈ 3.87, so arrows scale by about 3.87 * base. For 4 the scale is
     * exactly base, and for 0 the straight arrows collapse to zero width.
     */
    private double mhDiffX;
    private double mhDiffY;

    private boolean isXLevelled;
    private boolean isYLevelled;

    private Paint paint = new Paint();

    /**
     * Takes the view from main straight away, so main.myView must already exist when this drawable
     * is built.
     */
    public MotionHandlerDrawable(MainActivity main){
        this.main = main;
        this.myView = main.myView;
        // Anti-aliasing and dithering are set once here, because the same Paint is reused for
        // every shape.
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void setBounds(Rect rect) {
        super.setBounds(rect);
        // Density is read here, so draw relies on setBounds having run at least once.
        base  = main.getResources().getDisplayMetrics().density;

        //init
        centerX = getBounds().centerX();
        // When the background layout already has a width, half of it replaces the bounds centre.
        // The integer division drops half a pixel for odd widths.
        if (main.rellayBg != null && main.rellayBg.getWidth() > 0) {
            centerX = main.rellayBg.getWidth() / 2;
        }
        centerY = getBounds().centerY();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn unless a comparison data set is shown and this overlay is enabled.
        if (main.checkIfShowDataSet() && SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER) {

            //das muss nochma extra... warum sonst wird es nicht angepasst?
            if (main.rellayBg != null && main.rellayBg.getWidth() > 0) {
                // Repeated on every frame: if rellayBg had no width yet when setBounds ran, the
                // bounds centre would otherwise stay in use.
                centerX = main.rellayBg.getWidth() / 2;
            }

            colorPure = Color.HSVToColor(new float[]{SharedPref.COLOR, 1, 1});

            // The round join and cap give the arrow outlines rounded corners. The style is set
            // again inside the helper before the ring is drawn.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // init values
            if (myView.isPortraitMode) {
                mhActX = MyLevel.calcBallValueForText(MainActivity.INSTANCE.yDegree, true);
                mhCompX = MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.yLevel, true);
                isXLevelled = DataSetStuff.checkIfHitYlevel(false);
            } else {
                mhActX = MyLevel.calcBallValueForText(MainActivity.INSTANCE.xDegree, false);
                mhCompX = MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.xLevel, false);
                isXLevelled = DataSetStuff.checkIfHitXlevel(false);
            }
            // Example: a live value of 10 and a stored value of 85 give 75, which is capped to 60.
            mhDiffX = Math.min(60, Math.abs(mhActX - mhCompX));

            if (myView.isPortraitMode) {
                mhActY = MyLevel.calcBallValueForText(MainActivity.INSTANCE.xDegree, false);
                mhCompY = MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.xLevel, false);
                isYLevelled = DataSetStuff.checkIfHitXlevel(false);
            } else {
                mhActY = MyLevel.calcBallValueForText(MainActivity.INSTANCE.yDegree, true);
                mhCompY = MyLevel.calcBallValueForText(MainActivity.INSTANCE.myCurrentComparisonDataSet.yLevel, true);
                isYLevelled = DataSetStuff.checkIfHitYlevel(false);
            }
            mhDiffY = Math.min(60, Math.abs(mhActY - mhCompY));

            //base values
            mhCenterX = centerX;
            mhCenterY = centerY;
            // 50 dp. On a density-2 screen that is a radius of 100 px, and mhOval spans 200 px.
            mhCenterRadius = base * 50;

            mhOval = new RectF(mhCenterX - mhCenterRadius, mhCenterY - mhCenterRadius, mhCenterX + mhCenterRadius, mhCenterY + mhCenterRadius);

            if (myView.isPortraitMode) {
                // The whole guide is rotated -90 degrees about the view's centre, not the ring's
                // centre. save and restore are paired so the rotation does not leak into later
                // drawing.
                canvas.save();
                canvas.rotate(-90, myView.centerX, myView.centerY);
            }

            //do the drawing
            drawDataSetMotionHelper(canvas);

            if (myView.isPortraitMode) {
                canvas.restore();
            }
        }
    }

    public void drawDataSetMotionHelper(Canvas canvas) {
        // The optional dark translucent disc is 10 % larger than the ring, so it shows as a
        // backing border.
        if (!SharedPref.IS_COMP_DATA_MOTION_HANDLER_TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xDD131313);

            canvas.drawCircle(mhCenterX, mhCenterY, mhCenterRadius * 1.1f, paint);
        }
        paint.setStyle(Paint.Style.STROKE);

        // The ring is drawn twice: a wide dark stroke, then a thin light one on top, which gives
        // an outlined edge. It turns to the pure colour only when X, Y and the compass all match.
        if (isXLevelled && isYLevelled && DataSetStuff.checkIfHitCompass(false)) {
            paint.setColor(colorPure);
        } else {
            paint.setColor(Color.DKGRAY);
        }
        paint.setStrokeWidth(2 * base);
        canvas.drawCircle(mhCenterX, mhCenterY, mhCenterRadius, paint);

        if (isXLevelled && isYLevelled && DataSetStuff.checkIfHitCompass(false)) {
            paint.setColor(colorPure);
        } else {
            paint.setColor(Color.LTGRAY);
        }
        paint.setStrokeWidth(1 * base);
        canvas.drawCircle(mhCenterX, mhCenterY, mhCenterRadius, paint);

        //X levelled?
        if (isXLevelled) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorPure);
            paint.setStrokeWidth(1 * base);

            // Android arc angles start at 3 o'clock and run clockwise. These two 45-degree arcs
            // are centred on 0 and 180 degrees, the right and left sides of the ring.
            canvas.drawArc(mhOval, 337.5f, 45, false, paint);
            canvas.drawArc(mhOval, 157.5f, 45, false, paint);

        } else {
            //auf X richtig drehen
            if (!myView.isPortraitMode && mhActY < 65) {
                if (mhActX > mhCompX) {
                    if (SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW) {
                        drawDataSetArrowXRotate(canvas, true);
                    } else {
                        drawDataSetArrowX(canvas, true);
                    }
                } else {
                    if (SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW) {
                        drawDataSetArrowXRotate(canvas, false);
                    } else {
                        drawDataSetArrowX(canvas, false);
                    }
                }
            }
                //--------- portrait mode (X steht senkrecht)

            else {
                // Here the flag meaning is inverted compared with the landscape branch: live
                // greater than stored passes false ("not left").
                if (mhActX > mhCompX) {
                    if (SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW) {
                        drawDataSetArrowXRotatePortrait(canvas, false);
                    } else {
                        drawDataSetArrowXPortrait(canvas, false);
                    }
                } else {
                    if (SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW) {
                        drawDataSetArrowXRotatePortrait(canvas, true);
                    } else {
                        drawDataSetArrowXPortrait(canvas, true);
                    }
                }
            }
        }

        //Y levelled?
        if (isYLevelled) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorPure);
            paint.setStrokeWidth(1 * base);

            // Arcs centred on 90 and 270 degrees, the bottom and top of the ring.
            canvas.drawArc(mhOval, 67.5f, 45, false, paint);
            canvas.drawArc(mhOval, 247.5f, 45, false, paint);

        } else {
            // A live Y above the stored Y draws the upper arrow, otherwise the lower one.
            if (mhActY > mhCompY) {
                if (SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW) {
                    drawDataSetArrowYRotate(canvas, false);
                } else {
                    drawDataSetArrowY(canvas, false);
                }
            } else {
                if (SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW) {
                    drawDataSetArrowYRotate(canvas, true);
                } else {
                    drawDataSetArrowY(canvas, true);
                }
            }

        }

        //kompass machen?
        if (SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER_COMPASS) {
            drawDataSetCompass(canvas);
        }

    }

    /**
     * The heading difference is stored minus live and is not normalised. A stored 350 and a live
     * 10 give 340, which rotates to the same place as -20.
     */
    public void drawDataSetCompass(Canvas canvas) {
        int actComp = MyCompass.getDegZroundedToInt(main.zCompass.degZ);
        int compComp = main.myCurrentComparisonDataSet.compass;
        int degrees = compComp - actComp;

        if (DataSetStuff.checkIfHitCompass(false)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colorPure);
            paint.setStrokeWidth(1 * base);

            // Four arcs centred on 45, 135, 225 and 315 degrees mark a compass match. They fill
            // the gaps between the X and Y arcs.
            canvas.drawArc(mhOval, 22.5f, 45, false, paint);
            canvas.drawArc(mhOval, 112.5f, 45, false, paint);
            canvas.drawArc(mhOval, 202.5f, 45, false, paint);
            canvas.drawArc(mhOval, 292.5f, 45, false, paint);
        }

        canvas.save();
        // The marker is drawn straight up and then rotated by the heading difference, so it sits
        // at 12 o'clock only when the headings match.
        canvas.rotate(degrees, mhCenterX, mhCenterY);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99666666);
        paint.setStrokeWidth(base * 5);
        // The tick runs from 8 dp outside the ring to 4 dp inside it. It is drawn as a dark 5 dp
        // line with a 3 dp line on top, which gives an outline.
        canvas.drawLine(mhCenterX, mhCenterY - mhCenterRadius - base * 8, mhCenterX, mhCenterY - mhCenterRadius + base * 4, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(base * 3);

        // The top line takes the match colour only on an exact zero difference, compared as whole
        // degrees.
        if (degrees == 0) {
            paint.setColor(colorPure);
        }
        canvas.drawLine(mhCenterX, mhCenterY - mhCenterRadius - base * 8, mhCenterX, mhCenterY - mhCenterRadius + base * 4, paint);


        // Restored before the fixed marks, so the two short reference lines stay at 12 o'clock and
        // do not rotate.
        canvas.restore();

        //kleiner nordstrich
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(base * 2.5f);
        // Two marks 3 dp either side of the top, dark 2.5 dp with white 1.5 dp over them. A
        // matched heading puts the rotating tick between them.
        canvas.drawLine(mhCenterX + base * 3, mhCenterY - mhCenterRadius - base * 8, mhCenterX + base * 3, mhCenterY - mhCenterRadius + base * 4, paint);
        canvas.drawLine(mhCenterX - base * 3, mhCenterY - mhCenterRadius - base * 8, mhCenterX - base * 3, mhCenterY - mhCenterRadius + base * 4, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(base * 1.5f);
        canvas.drawLine(mhCenterX + base * 3, mhCenterY - mhCenterRadius - base * 8, mhCenterX + base * 3, mhCenterY - mhCenterRadius + base * 4, paint);
        canvas.drawLine(mhCenterX - base * 3, mhCenterY - mhCenterRadius - base * 8, mhCenterX - base * 3, mhCenterY - mhCenterRadius + base * 4, paint);
    }

    public void drawDataSetArrowX(Canvas canvas, boolean isRight) {
        //für Portrait umstellen!
        if (myView.isPortraitMode) {
            // The direction flag is swapped only in portrait, where draw has rotated the canvas by
            // -90 degrees.
            if (isRight) {
                isRight = false;
            } else {
                isRight = true;
            }
        }

        // The vertical half-height of the arrow comes from the X difference. The horizontal
        // lengths are fixed in dp.
        float varBaseY = base * (float) Math.sqrt(mhDiffX * 0.25);
        Path path = new Path();

        if (isRight) {
            // Outline of a right-pointing arrow. It starts 16 dp right of centre, has a 16 dp
            // shaft that is 2·v tall, and a 12 dp head that is 6·v tall, with the tip 44 dp from
            // centre. The shape is stroked, not filled, because the helper last set the style to
            // STROKE.
            path.moveTo(mhCenterX + base * 16, mhCenterY);
            path.rLineTo(0, -varBaseY * 2);
            path.rLineTo(base * 16, varBaseY * 1);
            path.rLineTo(-base * 0, -varBaseY * 2);
            path.rLineTo(base * 12, varBaseY * 3);
            path.rLineTo(-base * 12, varBaseY * 3);
            path.rLineTo(base * 0, -varBaseY * 2);
            path.rLineTo(-base * 16, varBaseY * 1);
            path.close();

        } else {
            // Mirror image of the right arrow, ending 44 dp left of centre.
            path.moveTo(mhCenterX - base * 16, mhCenterY);
            path.rLineTo(0, -varBaseY * 2);
            path.rLineTo(-base * 16, varBaseY * 1);
            path.rLineTo(base * 0, -varBaseY * 2);
            path.rLineTo(-base * 12, varBaseY * 3);
            path.rLineTo(base * 12, varBaseY * 3);
            path.rLineTo(-base * 0, -varBaseY * 2);
            path.rLineTo(base * 16, varBaseY * 1);
            path.close();
        }

        // Dark 3 dp outline first, then a white 2 dp stroke over it.
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(base * 3);
        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(base * 2);
        canvas.drawPath(path, paint);
    }

    public void drawDataSetArrowXRotate(Canvas canvas, boolean isRight) {
        //für Portrait umstellen!
        if (myView.isPortraitMode) {
            if (isRight) {
                isRight = false;
            } else {
                isRight = true;
            }
        }

        // Here the difference changes only the stroke width, not the shape.
        float varBaseY = base * (float) Math.sqrt(mhDiffX * 0.25);
        Path path = new Path();
        Path path2 = new Path();

        if (isRight == true) {
            // A curve below the centre runs from (-20, -8) dp through (0, +8) dp to (+20, -8) dp.
            // The two short line segments after it form the arrowhead at its right end.
            path.moveTo(mhCenterX - base * 20, mhCenterY - base * 8);
            path.cubicTo(mhCenterX - base * 52, mhCenterY, mhCenterX - base * 24, mhCenterY + base * 8, mhCenterX, mhCenterY + base * 8);
            path.cubicTo(mhCenterX + base * 24, mhCenterY + base * 8, mhCenterX + base * 52, mhCenterY, mhCenterX + base * 20, mhCenterY - base * 8);
            path.rLineTo(base * 2, base * 5);
            path.rLineTo(-base * 2, -base * 5);
            path.rLineTo(base * 5, -base * 2);

            //path2
            path2.moveTo(mhCenterX - base * 20, mhCenterY - base * 8);
            // A second curve that dips to +10 dp instead of +8 dp. Stroked together with the
            // first, it makes a thicker band.
            path2.cubicTo(mhCenterX - base * 52, mhCenterY, mhCenterX - base * 24, mhCenterY + base * 10, mhCenterX, mhCenterY + base * 10);
            path2.cubicTo(mhCenterX + base * 24, mhCenterY + base * 10, mhCenterX + base * 52, mhCenterY, mhCenterX + base * 20, mhCenterY - base * 8);

        } else {
            path.moveTo(mhCenterX - base * 20, mhCenterY - base * 8);
            // The head is drawn at the left start point before the curve, so it points the other
            // way.
            path.rLineTo(-base * 2, base * 5);
            path.rLineTo(base * 2, -base * 5);
            path.rLineTo(-base * 5, -base * 2);
            path.rLineTo(base * 5, base * 2);
            path.cubicTo(mhCenterX - base * 52, mhCenterY, mhCenterX - base * 24, mhCenterY + base * 8, mhCenterX, mhCenterY + base * 8);
            path.cubicTo(mhCenterX + base * 24, mhCenterY + base * 8, mhCenterX + base * 52, mhCenterY, mhCenterX + base * 20, mhCenterY - base * 8);

            //path2
            path2.moveTo(mhCenterX - base * 20, mhCenterY - base * 8);
            path2.cubicTo(mhCenterX - base * 52, mhCenterY, mhCenterX - base * 24, mhCenterY + base * 10, mhCenterX, mhCenterY + base * 10);
            path2.cubicTo(mhCenterX + base * 24, mhCenterY + base * 10, mhCenterX + base * 52, mhCenterY, mhCenterX + base * 20, mhCenterY - base * 8);
        }

        //malen
        paint.setColor(Color.DKGRAY);
        // Stroke width is at least 3 dp and grows as 1.2·v + 1 dp. For a difference of 60, v ≈
        // 3.87 dp, which gives about 5.6 dp. For a difference of 4 it gives 2.2 dp, so 3 dp is
        // used.
        paint.setStrokeWidth(Math.max(base * 3, 1.2f * varBaseY + base));
        canvas.drawPath(path, paint);
        canvas.drawPath(path2, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(base * 2, 1.2f * varBaseY));
        canvas.drawPath(path, paint);
        canvas.drawPath(path2, paint);
    }

    public void drawDataSetArrowXPortrait(Canvas canvas, boolean isLeft) {
        //für Portrait umstellen!
        if (myView.isPortraitMode) {
            if (isLeft) {
                isLeft = false;
            } else {
                isLeft = true;
            }
        }

        // Unlike the other arrows, this width factor is capped at 9.2 pixels, a cap that does not
        // scale with density.
        float varBaseX = Math.min(9.2f, base * (float) Math.sqrt(mhDiffX * 0.25));
        Path path = new Path();

        if (isLeft == true) {
            // A downward arrow 30 dp left of centre. Vertical extents are fixed in dp and
            // horizontal ones scale with varBaseX. It is a curved shaft, a head whose tip is 12 dp
            // lower, then a curve back up.
            path.moveTo(mhCenterX - base * 30 + 1 * varBaseX, mhCenterY - base * 13);
            path.rCubicTo(0, 0, -varBaseX * 3, base * 6, -varBaseX * 2, base * 15);

            path.rLineTo(2 * varBaseX, -base * 1);
            path.rLineTo(-varBaseX * 1, base * 12);
            path.rLineTo(-varBaseX * 5, -base * 9);
            path.rLineTo(2 * varBaseX, -base * 1);
            path.rCubicTo(0, 0, -varBaseX * 2, -base * 6, -varBaseX * 0.5f, -base * 17);

            path.close();

        } else {
            // Mirror image placed 30 dp right of centre.
            path.moveTo(mhCenterX + base * 30 - 1 * varBaseX, mhCenterY - base * 13);
            path.rCubicTo(0, 0, 3 * varBaseX, base * 6, 2 * varBaseX, base * 15);

            path.rLineTo(-2 * varBaseX, -base * 1);
            path.rLineTo(1 * varBaseX, base * 12);
            path.rLineTo(5 * varBaseX, -base * 9);
            path.rLineTo(-2 * varBaseX, -base * 1);
            path.rCubicTo(0, 0, 2 * varBaseX, -base * 6, 0.5f * varBaseX, -base * 17);

            path.close();
        }

        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(base * 3);
        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(base * 2);
        canvas.drawPath(path, paint);

    }

    public void drawDataSetArrowXRotatePortrait(Canvas canvas, boolean isLeft) {
        //für Portrait umstellen!
        if (myView.isPortraitMode) {
            if (isLeft) {
                isLeft = false;
            } else {
                isLeft = true;
            }
        }

        float varBaseX = base * (float) Math.sqrt(mhDiffX * 0.25);
        Path path = new Path();

        if (isLeft == true) {
            // A short arc that bulges outward, between 34 and 40 dp left of centre, from 14 dp
            // above to 14 dp below. The arrowhead sits at its lower end.
            path.moveTo(mhCenterX - base * 34, mhCenterY - base * 14);
            path.cubicTo(mhCenterX - base * 40, mhCenterY - base * 4, mhCenterX - base * 40, mhCenterY + base * 4, mhCenterX - base * 34, mhCenterY + base * 14);

            path.rLineTo(-base * 5, -base * 2);
            path.rLineTo(base * 5, base * 2);
            path.rLineTo(base * 2, -base * 5);
            path.rLineTo(-base * 2, base * 5);

        } else {
            // The same arc mirrored to the right side, also with the head at the lower end.
            path.moveTo(mhCenterX + base * 34, mhCenterY - base * 14);
            path.cubicTo(mhCenterX + base * 40, mhCenterY - base * 4, mhCenterX + base * 40, mhCenterY + base * 4, mhCenterX + base * 34, mhCenterY + base * 14);

            path.rLineTo(-base * 2, -base * 5);
            path.rLineTo(base * 2, base * 5);
            path.rLineTo(base * 5, -base * 2);
            path.rLineTo(-base * 5, base * 2);
        }

        paint.setColor(Color.DKGRAY);
        // Same stroke-width rule as the landscape rotation arrow: at least 3 dp, growing with the
        // X difference.
        paint.setStrokeWidth(Math.max(base * 3, 1.2f * varBaseX + base));
        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(base * 2, 1.2f * varBaseX));
        canvas.drawPath(path, paint);

    }

    public void drawDataSetArrowY(Canvas canvas, boolean isBottom) {
        //für Portrait umstellen!
        if (myView.isPortraitMode) {
            if (isBottom) {
                isBottom = false;
            } else {
                isBottom = true;
            }
        }

        // Here the arrow's width comes from the Y difference. Its vertical lengths stay fixed in
        // dp.
        float varBaseX = base * (float) Math.sqrt(mhDiffY * 0.25);
        Path path = new Path();

        if (isBottom) {
            // Arrow pointing down. It starts 16 dp below centre, has a 16 dp shaft that is 2·v
            // wide, and a 12 dp head that is 6·v wide, with the tip 44 dp below centre.
            path.moveTo(mhCenterX, mhCenterY + base * 16);
            path.rLineTo(varBaseX * 2, 0);
            path.rLineTo(-varBaseX * 1, base * 16);
            path.rLineTo(varBaseX * 2, -base * 0);
            path.rLineTo(-varBaseX * 3, base * 12);
            path.rLineTo(-varBaseX * 3, -base * 12);
            path.rLineTo(varBaseX * 2, base * 0);
            path.rLineTo(-varBaseX * 1, -base * 16);
            path.close();

        } else {
            // Mirror image pointing up, with the tip 44 dp above centre.
            path.moveTo(mhCenterX, mhCenterY - base * 16);
            path.rLineTo(varBaseX * 2, 0);
            path.rLineTo(-varBaseX * 1, -base * 16);
            path.rLineTo(varBaseX * 2, base * 0);
            path.rLineTo(-varBaseX * 3, -base * 12);
            path.rLineTo(-varBaseX * 3, base * 12);
            path.rLineTo(varBaseX * 2, -base * 0);
            path.rLineTo(-varBaseX * 1, base * 16);
            path.close();
        }

        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(base * 3);
        canvas.drawPath(path, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(base * 2);
        canvas.drawPath(path, paint);
    }

    public void drawDataSetArrowYRotate(Canvas canvas, boolean isBottom) {
        //für Portrait umstellen!
        if (myView.isPortraitMode) {
            if (isBottom) {
                isBottom = false;
            } else {
                isBottom = true;
            }
        }

        float varBaseX = base * (float) Math.sqrt(mhDiffY * 0.25);
        Path path = new Path();
        Path path2 = new Path();

        if (isBottom) {
            // A curve left of centre from (+12, -20) dp through (-8, 0) dp to (+12, +20) dp, with
            // the head at the lower end. path2 bows to -10 dp to thicken the band.
            path.moveTo(mhCenterX + base * 12, mhCenterY - base * 20);
            path.cubicTo(mhCenterX, mhCenterY - base * 52, mhCenterX - base * 8, mhCenterY - base * 24, mhCenterX - base * 8, mhCenterY);
            path.cubicTo(mhCenterX - base * 8, mhCenterY + base * 24, mhCenterX, mhCenterY + base * 52, mhCenterX + base * 12, mhCenterY + base * 20);
            path.rLineTo(-base * 5, base * 2);
            path.rLineTo(base * 5, -base * 2);
            path.rLineTo(base * 2, base * 5);

            //path2
            path2.moveTo(mhCenterX + base * 12, mhCenterY - base * 20);
            path2.cubicTo(mhCenterX, mhCenterY - base * 52, mhCenterX - base * 10, mhCenterY - base * 24, mhCenterX - base * 10, mhCenterY);
            path2.cubicTo(mhCenterX - base * 10, mhCenterY + base * 24, mhCenterX, mhCenterY + base * 52, mhCenterX + base * 12, mhCenterY + base * 20);

        } else {
            path.moveTo(mhCenterX + base * 12, mhCenterY - base * 20);
            // The head is drawn at the upper start point before the curves, so this arrow points
            // up.
            path.rLineTo(-base * 5, -base * 2);
            path.rLineTo(base * 5, base * 2);
            path.rLineTo(base * 2, -base * 5);
            path.rLineTo(-base * 2, base * 5);
            path.cubicTo(mhCenterX, mhCenterY - base * 52, mhCenterX - base * 8, mhCenterY - base * 24, mhCenterX - base * 8, mhCenterY);
            path.cubicTo(mhCenterX - base * 8, mhCenterY + base * 24, mhCenterX, mhCenterY + base * 52, mhCenterX + base * 12, mhCenterY + base * 20);

            //path2
            path2.moveTo(mhCenterX + base * 12, mhCenterY - base * 20);
            path2.cubicTo(mhCenterX, mhCenterY - base * 52, mhCenterX - base * 10, mhCenterY - base * 24, mhCenterX - base * 10, mhCenterY);
            path2.cubicTo(mhCenterX - base * 10, mhCenterY + base * 24, mhCenterX, mhCenterY + base * 52, mhCenterX + base * 12, mhCenterY + base * 20);
        }

        //malen
        paint.setColor(Color.DKGRAY);
        // The stroke-width rule is the same as in the other rotation arrows, driven here by the Y
        // difference.
        paint.setStrokeWidth(Math.max(base * 3, 1.2f * varBaseX + base));
        canvas.drawPath(path, paint);
        canvas.drawPath(path2, paint);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(base * 2, 1.2f * varBaseX));
        canvas.drawPath(path, paint);
        canvas.drawPath(path2, paint);

    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // UNKNOWN makes no claim about transparency, which suits the optional translucent backing
        // disc.
        return PixelFormat.UNKNOWN;
    }
}
