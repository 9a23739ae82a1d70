package rennetec.ads.rennetec;

// Stand-in for the ad library's server link: it only keeps the test server address, never connects
// and reports no network.
public class AdCom
{
	
	private static final AdCom INSTANCE = new AdCom();
	private static String testServer;
	
	public static void setTestServer(String url)
	{
		testServer = url;
	}
	
	public static AdCom getInstance()
	{
		return INSTANCE;
	}
	
	public boolean isNetworkAvailable()
	{
		return false;
	}
	
}
