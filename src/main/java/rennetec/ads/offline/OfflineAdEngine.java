/*
 * Produces ads without fetching anything itself. When the network is up and another engine has
 * already succeeded, it passes the request to that engine. Otherwise it builds a local view with
 * two sliding items that share one click text and URL. The texts come from fields that reconfigure
 * replaces, and matchesOrderString ties this engine to the name Offline.
 */
package rennetec.ads.offline;

import android.view.ViewGroup;

import rennetec.ads.AdEngine;
import rennetec.ads.R;
import rennetec.ads.SpaceAd;
import rennetec.ads.SpaceAds;
import rennetec.ads.rennetec.AdCom;
import rennetec.ads.rennetec.RennetecAdView;
import rennetec.ads.rennetec.RennetecAdViewAnimatorTranslate;
import rennetec.ads.rennetec.RennetecAdViewItem;

public class OfflineAdEngine extends AdEngine
{
	
	/**
	 * These are the defaults until reconfigure is called. A null headline2 is replaced by the app
	 * name the first time an ad is built.
	 */
	protected String headline1 = "Thanks for using!";
	protected String text1 = "STARFORGE <3 YOU!";
	protected String headline2 = null;
	protected String text2 = "Wicked! It's Starforge, baby!";
	protected String textClick = "STARFORGE <3 YOU!";
	protected String clickUrl = "http://ads.example";
	
	public OfflineAdEngine()
	{
		providerId = "O";
	}
	
	/**
	 * Replaces all six texts at once, with no checks. Passing null for headline2 brings back the
	 * app-name fallback on the next build, while a null anywhere else is handed to the items as it
	 * is.
	 */
	public void reconfigure(String headline1, String text1, String headline2, String text2, String textClick, String clickUrl)
	{
		this.headline1 = headline1;
		this.text1 = text1;
		this.headline2 = headline2;
		this.text2 = text2;
		this.textClick = textClick;
		this.clickUrl = clickUrl;
	}
	
	protected SpaceAd createDefault(int maxWidth, int maxHeight)
	{
		
		// With network, prefer an ad from the first engine that succeeded
		if (AdCom.getInstance().isNetworkAvailable())
		{
			AdEngine firstEngine = SpaceAds.instance.getFirstSucessfulAdEngine();
			// Skipping another OfflineAdEngine matters: its createAd would call createDefault
			// again and, with the network still up, recurse without end. A null here means no
			// engine has succeeded yet, so the local ad is built instead.
			if (firstEngine != null && !(firstEngine instanceof OfflineAdEngine))
			{
				return firstEngine.createAd(maxWidth, maxHeight);
			}
		}
		
		// Uses the same 320:50 sizing as the loading filler. For example, maxWidth 640 gives
		// height 100, cut down to maxHeight when that is smaller.
		float scale = maxWidth / 320f;
		int width = maxWidth;
		int height = (int)(scale * 50);
		if (height > maxHeight) height = maxHeight;
		
		RennetecAdView adView = new RennetecAdView(SpaceAds.instance.activity);
		adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        
		// Both items' slide animators use this one duration.
		final int duration = 1000; // == for both
		
		{
			
			{
			
	    	RennetecAdViewItem item1 = new RennetecAdViewItem();
	    	item1.setDrawableIcon(SpaceAds.instance.activity.getResources().getDrawable(R.drawable.rennetec_white));
	    	item1.setText1(headline1);
	    	item1.setText2(text1);
	    	item1.setColorText1(0xFFFFFFFF);
	    	item1.setColorText2(0xFFFF00AA);
	    	item1.setColorBackground(0xFF000000);
	    	item1.setSleepTime(10000);
    		item1.setTextClick(textClick);
    		item1.setUrl(clickUrl);
        	RennetecAdViewAnimatorTranslate itemAnimator = new RennetecAdViewAnimatorTranslate(adView);
        	itemAnimator.setDirection(3);
        	itemAnimator.setDuration(duration);
            item1.setAnimator(itemAnimator);
        	adView.addItem(item1);
	        
	        RennetecAdViewItem item2 = new RennetecAdViewItem();
        	// This writes the field itself, so later calls reuse the app name without looking it
        	// up again.
        	if (headline2 == null) headline2 = SpaceAds.instance.activity.getString(R.string.app_name);
	        item2.setText1(headline2);
	        item2.setText2(text2);
	        item2.setDrawableIcon(SpaceAds.instance.activity.getResources().getDrawable(R.drawable.ic_launcher));
	        item2.setColorText1(0xFFFFFFFF);
	        item2.setSleepTime(10000);
    		item2.setTextClick(textClick);
    		item2.setUrl(clickUrl);
	        item2.setColorBackground(0xFF000000);
	        item2.setColorBackground2(0xFF333333);
	        item2.setColorText1(0xFFFFFFFF);
	        item2.setColorText2(0xFF999999);
        	RennetecAdViewAnimatorTranslate item2Animator = new RennetecAdViewAnimatorTranslate(adView);
        	item2Animator.setDirection(3);
	        item2Animator.setDuration(duration);
	        item2.setAnimator(item2Animator);
	        adView.addItem(item2);
			
			}
			
		}
		
		// The view is wrapped so the caller receives the SpaceAd type that createAd declares.
		return new OfflineAd(adView);
	}
	
	@Override
	public SpaceAd createAd(int maxWidth, int maxHeight)
	{
		return createDefault(maxWidth, maxHeight);
	}
	
	@Override
	protected boolean matchesOrderString(String qualifier)
	{
		// This is an exact, case-sensitive match, and a null qualifier throws
		// NullPointerException.
		return qualifier.equals("Offline");
	}
	
}
