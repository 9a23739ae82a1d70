package rennetec.ads.rennetec;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

// Stand-in for the ad library's banner view: draws its first item (background colour, icon, two
// texts); no rotation, animation or click.
public class RennetecAdView extends View
{
	
	private RennetecAdViewItem item;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public RennetecAdView(Context context)
	{
		super(context);
	}
	
	public void addItem(RennetecAdViewItem item)
	{
		if (this.item == null) this.item = item;
		invalidate();
	}
	
	/**
	 * The icon fills a square of the view's height on the left, the texts follow on two lines.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (item == null) return;
		int h = getHeight();
		int x = h / 10;
		canvas.drawColor(item.colorBackground);
		if (item.icon != null)
		{
			item.icon.setBounds(x, x, h - x, h - x);
			item.icon.draw(canvas);
			x = h;
		}
		if (item.text1 != null)
		{
			paint.setColor(item.colorText1);
			paint.setTextSize(h * 0.35f);
			canvas.drawText(item.text1, x, h * 0.45f, paint);
		}
		if (item.text2 != null)
		{
			paint.setColor(item.colorText2);
			paint.setTextSize(h * 0.28f);
			canvas.drawText(item.text2, x, h * 0.85f, paint);
		}
	}
	
}
