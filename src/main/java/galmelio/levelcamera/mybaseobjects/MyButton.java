/*
 * Provides an on-screen button whose ButtonDrawable draws its background and text, with an
 * optional icon inset inside it. Bounds and icon can be set in either order, since each setter
 * applies the icon bounds when the other value is already there.
 */
package galmelio.levelcamera.mybaseobjects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.MyView;
import galmelio.levelcamera.mydrawables.ButtonDrawable;

public class MyButton extends MyBaseObject {

    public ButtonDrawable drawable = new ButtonDrawable(this);
    public BitmapDrawable icon;
    public int iconDist;

    public MyButton(MyView myView) {
        super(myView);
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;

        // The inset is 10% of the width on all four sides, e.g. width 100 gives 10 px.
        iconDist = (int)(bounds.width()*0.1f);
        drawable.setBounds(new Rect((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));
        if(icon != null) icon.setBounds((int)bounds.left + iconDist, (int)bounds.top + iconDist, (int)bounds.right - iconDist, (int)bounds.bottom - iconDist);
    }

    @Override
    public void setBounds() {}

    public void setText(String btnText) {
        this.drawable.btnText = btnText;
    }

    public void setIcon(int icon_id) {
        Bitmap anIcon = BitmapFactory.decodeResource(MainActivity.INSTANCE.getResources(), icon_id);
        this.icon = new BitmapDrawable(MainActivity.INSTANCE.getResources(), anIcon);
        // Each decoded bitmap is also added to MainActivity's list of button bitmaps.
        MainActivity.INSTANCE.allMyButtonBitmaps.add(anIcon);
        // Without bounds yet, the icon's bounds are applied later by setBounds(RectF).
        if (bounds != null) {
            icon.setBounds((int) bounds.left + iconDist, (int) bounds.top + iconDist, (int) bounds.right - iconDist, (int) bounds.bottom - iconDist);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static abstract class OnClickListener {
        public abstract void onClick();
    }
}
