package rennetec.ads;

import android.view.View;

// Stand-in for the ad library's ad: the view an engine made.
public abstract class SpaceAd
{
	
	public abstract View getView();
	
}
