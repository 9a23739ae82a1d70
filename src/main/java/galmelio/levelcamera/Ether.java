/*
 * Holds the objects drawn on a canvas and turns touch events into clicks or into swipes that edit
 * static SharedPref settings. draw computes any missing bounds and then paints each object in list
 * order. onTouchHandler hit-tests on ACTION_DOWN. Outside a MyButton, it picks one swipe mode from
 * where the touch started: dragging an overlay gap line, alpha, or hue and brightness. Each
 * ACTION_MOVE then writes the new value, and ACTION_UP resets every mode. The mode flags and start
 * values live in fields between events, so a gesture depends on its ACTION_DOWN having passed
 * through here. Nothing is handled while CamStuff.TAKING_PICTURE_IN_PROGRESS is set.
 */
package galmelio.levelcamera;

import android.graphics.Canvas;
import android.view.MotionEvent;

import galmelio.levelcamera.camera.CamStuff;
import galmelio.levelcamera.mybaseobjects.MyBaseObject;
import galmelio.levelcamera.mybaseobjects.MyButton;

import java.util.ArrayList;

public class Ether {
    public static String SWIP_SWAP_1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnemH3yDpf2aKYNjnL7OABzST4oHZLAynfXg5usZu/NSt6dBXXefY5GpRg9+y3NBynnjDbkC7IG+hGZD";

    public MyView myView;
    /**
     * List order matters: draw paints in this order, and getButtonByXY returns the first object
     * whose bounds contain the point.
     */
    public ArrayList<MyBaseObject> allMyBaseObjects = new ArrayList<MyBaseObject>();

    private MyBaseObject pressedBaseObject;
    /**
     * Time of the last ACTION_DOWN. At ACTION_UP, a swipe shorter than 300 ms counts as a tap that
     * closes the camera settings.
     */
    private long timeActionDown;

    private float swipeStartX, swipeStartY;
    /**
     * Set on ACTION_DOWN and all cleared together on ACTION_UP. doOverlaySwiping is true whenever
     * either _left or _top is set.
     */
    private boolean doColorSwiping, doAlphaSwiping, doOverlaySwiping, doOverlaySwiping_left, doOverlaySwiping_top;
    /**
     * Captured at ACTION_DOWN so each move applies the whole offset from the start point instead
     * of adding up small steps.
     */
    private int swipeStartColor, swipeStartBright, swipeStartAlphaX;

    public Ether(MyView myView){
        this.myView = myView;
    }

    public void draw(Canvas canvas){
        for (int i = 0; i< allMyBaseObjects.size(); i++){
            // Bounds are set lazily on first draw; until then getButtonByXY cannot hit the object.
            if(allMyBaseObjects.get(i).bounds == null){
                allMyBaseObjects.get(i).setBounds();
            }
            allMyBaseObjects.get(i).draw(canvas);
        }
    }

    public boolean onTouchHandler(MotionEvent e){
        boolean consumeEvent = false;
        if(!CamStuff.TAKING_PICTURE_IN_PROGRESS) {
            // While any swipe mode is active, press and click handling is skipped until ACTION_UP.
            if(doColorSwiping || doAlphaSwiping || doOverlaySwiping){
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    if(doColorSwiping){
                        // Movement is divided by 3, so a 60 px horizontal drag shifts the hue by
                        // 20.
                        float dx = (e.getX() - swipeStartX) / 3;
                        float dy = (e.getY() - swipeStartY) / 3;

                        // The modulo applies to the int after the cast, so dx of 400 adds 40. With
                        // a leftward move, a start of 10 and dx of -30 give -20, which the wrap
                        // below turns into 340.
                        int tmpColor = swipeStartColor + (int)dx % 360;
                        // Hue wraps around the 0 to 360 circle, e.g. 350 + 20 = 370 becomes 10.
                        // The move is taken modulo 360 first, so one wrap is enough.
                        if(tmpColor > 360){
                            tmpColor = tmpColor - 360;
                        } else if(tmpColor < 0){
                            tmpColor = tmpColor + 360;
                        }

                        // Brightness follows the vertical drag within 0..200. For example, a start
                        // of 150 and a 180 px drag down give dy 60, so 210 is clamped to 200.
                        int tmpBright = swipeStartBright + (int)dy;
                        if(tmpBright > 200){
                            tmpBright = 200;
                        } else if(tmpBright < 0){
                            tmpBright = 0;
                        }

                        SharedPref.COLOR = tmpColor;
                        SharedPref.BRIGHT = tmpBright;

                        // Called on every move so the colour change shows live.
                        MainActivity.INSTANCE.updateColors();
                        consumeEvent = true;
                    } else if(doAlphaSwiping){
                        // Half speed: a 100 px drag changes alpha by 50, and the result is clamped
                        // to 0..250.
                        float dx = (e.getX() - swipeStartX) / 2;

                        int alpha = swipeStartAlphaX+(int)dx;

                        if(alpha < 0) alpha = 0;
                        else if(alpha > 250) alpha = 250;

                        SharedPref.COMP_DATA_APLHA = alpha;

                        consumeEvent = true;
                    } else if(doOverlaySwiping){
                        // Both branches can run when the touch began near the crossing of the two
                        // gap lines.
                        if(doOverlaySwiping_left) {
                            int tmpX = (int)e.getX();
                            if (tmpX < 0) {
                                tmpX = 0;
                            }
                            // The gap is capped at 70% of rellayBg's width; a width of 1000 gives
                            // a maximum of 700.
                            if (tmpX > MainActivity.INSTANCE.rellayBg.getWidth() * 0.7f) {
                                tmpX = (int) (MainActivity.INSTANCE.rellayBg.getWidth() * 0.7f);
                            }
                            SharedPref.COMP_DATA_OVERLAY_X_GAP = tmpX;
                        }
                        if(doOverlaySwiping_top) {
                            int tmpY = (int)e.getY();
                            if (tmpY < 0) {
                                tmpY = 0;
                            }
                            if (tmpY > MainActivity.INSTANCE.rellayBg.getHeight() * 0.7f) {
                                tmpY = (int) (MainActivity.INSTANCE.rellayBg.getHeight() * 0.7f);
                            }
                            SharedPref.COMP_DATA_OVERLAY_Y_GAP = tmpY;
                        }
                        consumeEvent = true;
                    }
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    doColorSwiping = false;
                    doAlphaSwiping = false;
                    doOverlaySwiping = false;
                    doOverlaySwiping_left = false;
                    doOverlaySwiping_top = false;
                    // Alpha and overlay moves do not call updateColors, so the final state is
                    // applied here for every mode.
                    MainActivity.INSTANCE.updateColors();

                    if(MainActivity.CAM_SETTINGS_ARE_OPEN) {
                        if ((System.currentTimeMillis() - timeActionDown) < 300) {
                            MainActivity.INSTANCE.closeCamSettings(true);
                        }
                    }

                    consumeEvent = true;
                }
            } else {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    timeActionDown = System.currentTimeMillis();
                    MyBaseObject touchedObject = getButtonByXY(e.getX(), e.getY());
                    if(touchedObject!=null){
                        pressedBaseObject = touchedObject;
                        pressedBaseObject.isPressed = true;
                    }
                    // A null touchedObject fails instanceof, so empty space starts a swipe, as
                    // does any MyBaseObject that is not a MyButton.
                    if(!(touchedObject instanceof MyButton)){
                        //u are allowed to view swipe for color selection then
                        swipeStartX = e.getX();
                        swipeStartY = e.getY();

                        if(isOverlayViewActive()){
                            // Negative gaps are reset to 0 before the gap lines are hit-tested.
                            if(SharedPref.COMP_DATA_OVERLAY_X_GAP <= 0){
                                SharedPref.COMP_DATA_OVERLAY_X_GAP = 0;
                            }
                            if(SharedPref.COMP_DATA_OVERLAY_Y_GAP <= 0){
                                SharedPref.COMP_DATA_OVERLAY_Y_GAP = 0;
                            }
                            // A touch within 30 dp on either side of the vertical gap line grabs
                            // it; with density 2 that is ±60 px around COMP_DATA_OVERLAY_X_GAP.
                            if(swipeStartX <= SharedPref.COMP_DATA_OVERLAY_X_GAP+(30 * MainActivity.INSTANCE.getResources().getDisplayMetrics().density)
                                    && swipeStartX >= SharedPref.COMP_DATA_OVERLAY_X_GAP-(30 * MainActivity.INSTANCE.getResources().getDisplayMetrics().density)){
                                doOverlaySwiping = true;
                                doOverlaySwiping_left = true;
                            }
                            if(swipeStartY <= SharedPref.COMP_DATA_OVERLAY_Y_GAP+(30 * MainActivity.INSTANCE.getResources().getDisplayMetrics().density)
                                    && swipeStartY >= SharedPref.COMP_DATA_OVERLAY_Y_GAP-(30 * MainActivity.INSTANCE.getResources().getDisplayMetrics().density)){
                                doOverlaySwiping = true;
                                doOverlaySwiping_top = true;
                            }
                            if(!doOverlaySwiping){
                                // When upgraded, a touch in the upper half of rellayBg swipes
                                // alpha and a touch in the lower half swipes colour.
                                if (SharedPref.IS_UPGRADED_PIC_SERIES) {
                                    if (swipeStartY < MainActivity.INSTANCE.rellayBg.getHeight()/2) {
                                        doAlphaSwiping = true;
                                        swipeStartAlphaX = SharedPref.COMP_DATA_APLHA;
                                    } else {
                                        doColorSwiping = true;
                                        swipeStartColor = SharedPref.COLOR;
                                        swipeStartBright = SharedPref.BRIGHT;
                                    }
                                } else {
                                    doColorSwiping = true;
                                    swipeStartColor = SharedPref.COLOR;
                                    swipeStartBright = SharedPref.BRIGHT;
                                }
                            }
                        } else {
                            doColorSwiping = true;
                            swipeStartColor = SharedPref.COLOR;
                            swipeStartBright = SharedPref.BRIGHT;
                        }
                    }
                    // ACTION_DOWN is always consumed, even when nothing was hit.
                    consumeEvent = true;

                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    if(pressedBaseObject!=null) {
                        // The pressed look follows whether the finger is still inside the object's
                        // bounds.
                        if (pressedBaseObject.bounds.contains(e.getX(), e.getY())) {
                            pressedBaseObject.isPressed = true;
                        } else {
                            pressedBaseObject.isPressed = false;
                        }
                    }
                    consumeEvent = true;

                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    if(pressedBaseObject!=null) {
                        if (pressedBaseObject.onClickListener != null) {
                            // The click fires only if the first object under the release point is
                            // the one pressed at ACTION_DOWN.
                            if (pressedBaseObject.equals(getButtonByXY(e.getX(), e.getY()))) {
                                pressedBaseObject.onClickListener.onClick();
                            }
                        }
                        pressedBaseObject.isPressed = false;
                    }
                    consumeEvent = true;
                }
            }
        }
        return consumeEvent;
    }

    /**
     * Linear scan that returns the first object with non-null bounds containing the point, or null
     * if there is none.
     */
    protected MyBaseObject getButtonByXY(float x, float y){
        MyBaseObject button = null;
        MyBaseObject mbo;
        for(int i = 0; i< allMyBaseObjects.size(); i++){
            mbo = allMyBaseObjects.get(i);
            if(mbo.bounds != null && mbo.bounds.contains(x, y)){
                button = mbo;
                break;
            }
        }
        return button;
    }

    /**
     * All three conditions must hold. Because of short-circuiting, myCurrentComparisonDataSet is
     * only read when the first two are true.
     */
    private boolean isOverlayViewActive(){
        return (SharedPref.SHOW_COMPARISON_DATA_OVERLAY &&
                MainActivity.INSTANCE.checkIfShowDataSet() &&
                MainActivity.INSTANCE.myCurrentComparisonDataSet.imgPath != null);
    }
}
