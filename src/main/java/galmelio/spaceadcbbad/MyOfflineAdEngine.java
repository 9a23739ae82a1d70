package galmelio.spaceadcbbad;

import android.app.Activity;
import android.view.ViewGroup;

import rennetec.ads.SpaceAd;
import rennetec.ads.SpaceAds;
import rennetec.ads.offline.OfflineAd;
import rennetec.ads.offline.OfflineAdEngine;
import rennetec.ads.rennetec.RennetecAdView;
import rennetec.ads.rennetec.RennetecAdViewItem;

public class MyOfflineAdEngine extends OfflineAdEngine
{
	
	/**
	 * Opaque white until setFontColor is called.
	 */
	private static int fontColor = 0xFFFFFFFF;
	
	/**
	 * Static, since the app sets it before any engine exists; ads made afterwards use it.
	 */
	public static void setFontColor(int color)
	{
		fontColor = color;
	}
	
	public MyOfflineAdEngine()
	{
		// A null headline is filled with the app name; the house ad has no click target.
		reconfigure(null, "Level, compass and GPS on every picture.", null, null, null, null);
	}
	
	/**
	 * The app's house ad: its icon and texts in the font colour on the my_werbung banner.
	 */
	@Override
	public SpaceAd createAd(int maxWidth, int maxHeight)
	{
		Activity activity = SpaceAds.instance.activity;
		// Keeps the banner's 320:50 ratio. Example: maxWidth 640 gives a height of 100, which is
		// then capped at maxHeight.
		int height = (int)(maxWidth / 320f * 50);
		if (height > maxHeight) height = maxHeight;
		RennetecAdView adView = new RennetecAdView(activity);
		adView.setLayoutParams(new ViewGroup.LayoutParams(maxWidth, height));
		adView.setBackgroundResource(R.drawable.my_werbung);
		
		// Filled here because an activity is needed to read the string; once set, the headline is
		// kept for later ads.
		if (headline1 == null) headline1 = activity.getString(R.string.app_name);
		RennetecAdViewItem item = new RennetecAdViewItem();
		item.setDrawableIcon(activity.getResources().getDrawable(R.drawable.ic_launcher));
		item.setText1(headline1);
		item.setText2(text1);
		item.setColorText1(fontColor);
		item.setColorText2(fontColor);
		adView.addItem(item);
		return new OfflineAd(adView);
	}
	
}
