package rennetec.ads.rennetec;

import android.graphics.drawable.Drawable;

// Stand-in for the ad library's banner item: what RennetecAdView draws. Timing, click and animation
// values are taken but not used, since the stand-in neither rotates nor opens links.
public class RennetecAdViewItem
{
	
	Drawable icon;
	String text1, text2;
	int colorText1, colorText2, colorBackground;
	
	public void setDrawableIcon(Drawable icon)
	{
		this.icon = icon;
	}
	
	public void setText1(String text1)
	{
		this.text1 = text1;
	}
	
	public void setText2(String text2)
	{
		this.text2 = text2;
	}
	
	public void setColorText1(int color)
	{
		colorText1 = color;
	}
	
	public void setColorText2(int color)
	{
		colorText2 = color;
	}
	
	public void setColorBackground(int color)
	{
		colorBackground = color;
	}
	
	public void setColorBackground2(int color)
	{
	}
	
	public void setSleepTime(int millis)
	{
	}
	
	public void setTextClick(String textClick)
	{
	}
	
	public void setUrl(String url)
	{
	}
	
	public void setAnimator(RennetecAdViewAnimatorTranslate animator)
	{
	}
	
}
