/*
 * Builds a placeholder ad view that shows one item with the launcher icon and a loading text,
 * sized to fit the available width.
 */
package rennetec.ads.offline;

import android.content.Context;
import android.view.ViewGroup;

import rennetec.ads.R;
import rennetec.ads.SpaceAds;
import rennetec.ads.rennetec.RennetecAdView;
import rennetec.ads.rennetec.RennetecAdViewItem;

public class LoadingFiller extends RennetecAdView
{
	
	public LoadingFiller(Context context, int maxWidth, int maxHeight)
	{
		super(context);
		// Height keeps a 320:50 ratio to width, capped by maxHeight. For example, maxWidth 480
		// gives scale 1.5 and height 75; with maxHeight 60 the height becomes 60.
		float scale = maxWidth / 320f;
		int width = maxWidth;
		int height = (int)(scale * 50);
		if (height > maxHeight) height = maxHeight;
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		RennetecAdViewItem item = new RennetecAdViewItem();
		item.setDrawableIcon(SpaceAds.instance.activity.getResources().getDrawable(R.drawable.ic_launcher));
		item.setText1("Loading...");
		item.setColorText1(0xFFFFFFFF);
		item.setColorText2(0xFFFF00AA);
		item.setSleepTime(10000);
		item.setTextClick("STARFORGE <3 YOU!");
		addItem(item);
	}
	
}
