package galmelio.levelcamera.mybaseobjects;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;
import galmelio.levelcamera.mydrawables.LevelDrawable;

public class MyLevel extends MyBaseObject {

    private boolean isHorizontal;
    private LevelDrawable drawable;

    public MyLevel(MyView myView, boolean isHorizontal) {
        super(myView);
        this.isHorizontal = isHorizontal;
        drawable = new LevelDrawable(this, isHorizontal);
    }

    /**
     * The X level lies along the bottom between the two bottom buttons, the Y level along the left
     * edge with the same clearance at both ends, so both scales are centred on the view's middle
     * and never overlap a button.
     */
    public void setBounds() {
        // Example: with spaceButton 10 and widthButton 60, the clearance is 80, so the X level
        // runs from 80 to width - 80.
        float clearance = 2 * myView.spaceButton + myView.widthButton;
        if (isHorizontal) {
            // The X level is widthLevel tall and its bottom sits spaceLevel above topLinlayAd.
            bounds = new RectF(clearance, myView.topLinlayAd - myView.spaceLevel - myView.widthLevel, myView.width - clearance, myView.topLinlayAd - myView.spaceLevel);
        } else {
            bounds = new RectF(myView.spaceLevel, clearance, myView.spaceLevel + myView.widthLevel, myView.topLinlayAd - clearance);
        }
        // The int casts truncate the float edges toward zero.
        drawable.setBounds(new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
    }

    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    /**
     * The value the pointer shows (MyBall's conversion), rounded as the text shows it, so values
     * that read the same on screen compare equal.
     */
    public static double calcBallValueForText(float degree, boolean isY) {
        float value = isY ? MyBall.calcYdegree(degree) : MyBall.calcXdegree(degree);
        return Stuff.round(value, SharedPref.IS_LEVEL_WITH_DECIMAL ? 1 : 0);
    }

    /**
     * Plain number (one decimal with the decimal setting), with a degree sign if withDegreeSign.
     */
    public static String createLevelText(float value, boolean withDegreeSign) {
        String text;
        if (SharedPref.IS_LEVEL_WITH_DECIMAL) {
            text = Float.toString(Stuff.round(value, 1));
        } else {
            // The value is rounded to 0 places before the cast, so the cast never truncates a
            // fraction.
            text = Integer.toString((int) Stuff.round(value, 0));
        }
        if (withDegreeSign) text += "\u00B0";
        return text;
    }

    public static boolean checkIfXisLevelled() {
        // Compares the value as rounded for display, so the levelled state always agrees with the
        // number on screen; the limit itself counts as levelled.
        return Math.abs(calcBallValueForText(MainActivity.INSTANCE.xDegree, false)) <= SharedPref.LEVEL_RANGE_FB;
    }

    public static boolean checkIfYisLevelled() {
        return Math.abs(calcBallValueForText(MainActivity.INSTANCE.yDegree, true)) <= SharedPref.LEVEL_RANGE_FB;
    }
}
