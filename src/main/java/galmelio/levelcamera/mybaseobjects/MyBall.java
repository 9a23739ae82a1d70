/*
 * Places a level bubble from tilt angles: inside a parent circle, or along the horizontal or
 * vertical axis of a parent rectangle, chosen by type. moveBall dispatches on type, and each mover
 * reads either the live device degrees from MainActivity or, for a comparison ball while a data
 * set is shown, that data set's levels. The static helpers fold angles beyond ±90 back into range
 * and scale degrees to pixels.
 */
package galmelio.levelcamera.mybaseobjects;

import android.graphics.RectF;

import galmelio.levelcamera.MainActivity;

public class MyBall {
    public static String MUMPS = "afiZ6WFzMHd7ra8TIa7Bs/HFwslQlqXDGortvJ97q17U0BKQ6xMxpOXfvwnuYpY167RaXITYCqeqp5pbgxfN0rqgF9OoIL1S3zICvLR6BC/XOJx3KARzBlsA4yHpl4SFDidTE4YNirjGeCp9rD";
    public float x, y, radius;

    public static int IS_BALL = 0;
    public static int IN_HORIZONTAL = 1;
    public static int IN_VERTICAL = 2;

    public int type;
    public boolean isComparisonBall;

    /**
     * parentBall must be set for type IS_BALL, and parentRect for the two line types, before
     * moveBall is called.
     */
    public MyBall parentBall;
    public RectF parentRect;

    public MyBall(float x, float y, float radius, int type, boolean isComparisonBall) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.type = type;
        this.isComparisonBall = isComparisonBall;
    }

    public void moveBall() {
        // A type other than the three constants leaves the position unchanged.
        if (this.type == IS_BALL) {
            moveBallInParentBall();
        } else if (this.type == IN_HORIZONTAL) {
            moveBallInHorizontal();
        } else if(this.type == IN_VERTICAL) {
            moveBallInVertical();
        }
    }

    public void moveBallInParentBall() {
        // 70 degrees of tilt moves the ball one parent radius from the centre, e.g. parent radius
        // 140 gives factor 2, so 30 degrees puts x 60 px right of centre.
        float accFactor = this.parentBall.radius/70;

        // move X and Y
        float accX;
        if(this.isComparisonBall && MainActivity.INSTANCE.checkIfShowDataSet()) {
            accX = calcXdegree(MainActivity.INSTANCE.myCurrentComparisonDataSet.xLevel);
        } else {
            accX = calcXdegree(MainActivity.INSTANCE.xDegree);
        }
        x = parentBall.x + accX * accFactor;
        float dx = x - parentBall.x;

        float accY;
        if(this.isComparisonBall && MainActivity.INSTANCE.checkIfShowDataSet()) {
            accY = calcYdegree(MainActivity.INSTANCE.myCurrentComparisonDataSet.yLevel);
        } else {
            accY = calcYdegree(MainActivity.INSTANCE.yDegree);
        }
        y = parentBall.y + accY * accFactor;
        float dy = y - parentBall.y;

        float maxDistanceFromCenter = this.parentBall.radius - this.radius;

        // get the distance from center and convert accValue to new accValue inside circle
        float distFromCenter = (float)Math.sqrt((float)Math.pow(dx, 2) + (float)Math.pow(dy, 2));

        // Pulls the ball back along its direction onto the largest circle it fits in: parent
        // radius 140 and ball radius 20 give a limit of 120, and dx 90, dy 120 (distance 150)
        // scale by 0.8 to 72, 96.
        if(distFromCenter > maxDistanceFromCenter) {
            float ratio = maxDistanceFromCenter/distFromCenter;
            x = parentBall.x + ratio * dx;
            y = parentBall.y + ratio * dy;
        }
    }

    public void moveBallInHorizontal() {
        float accFactor = calcAccFactor(this.parentRect.left, this.parentRect.right);
        float rectCenter = (parentRect.right-parentRect.left)/2 + parentRect.left;

        float accX;
        if(this.isComparisonBall && MainActivity.INSTANCE.checkIfShowDataSet()) {
            accX = calcXdegree(MainActivity.INSTANCE.myCurrentComparisonDataSet.xLevel);
        } else {
            accX = calcXdegree(MainActivity.INSTANCE.xDegree);
        }
        float newX = rectCenter + accX * accFactor;
        // Keeps the whole ball inside the rectangle: its centre stays at least one radius from
        // each end.
        if(newX < parentRect.left + radius) {
            newX = parentRect.left + radius;
        } else if(newX > parentRect.right - radius) {
            newX = parentRect.right - radius;
        }
        x = newX;
    }

    public void moveBallInVertical() {
        float accFactor = calcAccFactor(this.parentRect.top, this.parentRect.bottom);
        float rectCenter = (parentRect.bottom-parentRect.top)/2 + parentRect.top;

        float accY;
        if(this.isComparisonBall && MainActivity.INSTANCE.checkIfShowDataSet()) {
            accY = calcYdegree(MainActivity.INSTANCE.myCurrentComparisonDataSet.yLevel);
        } else {
            accY = calcYdegree(MainActivity.INSTANCE.yDegree);
        }
        float newY = rectCenter + accY * accFactor;
        if(newY < parentRect.top + radius) {
            newY = parentRect.top + radius;
        } else if(newY > parentRect.bottom - radius) {
            newY = parentRect.bottom - radius;
        }
        y = newY;
    }

    public static float calcAccFactor(float min, float max) {
        // 90 degrees maps to half the span, i.e. the edge: left 0 and right 360 give factor 2, so
        // 90 degrees moves 180 px from the centre at 180.
        return ((max-min)/2)/90f;
    }

    //converts degrees in comparison to device (flat or up or down)
    public static float calcXdegree(float x) {
        // Angles past ±90 are folded back, e.g. 120 becomes 60 and -150 becomes -30.
        if(x > 90) {
            x = -1*(x-180);
        } else if (x < -90) {
            x = -1*(x+180);
        }
        return x;
    }
    public static float calcYdegree(float y) {
        // The sign is flipped before folding, e.g. 30 becomes -30 and -120 becomes 120, then 60.
        y = -1*y;
        if(y > 90) {
            y = -1*(y-180);
        } else if (y < -90) {
            y = -1*(y+180);
        }
        return y;
    }
}
