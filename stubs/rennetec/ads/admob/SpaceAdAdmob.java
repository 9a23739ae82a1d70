package rennetec.ads.admob;

// Stand-in for the ad library's AdMob ad: only its banner-size switch.
public class SpaceAdAdmob
{
	
	public static boolean useSmartBanner;
	
}
