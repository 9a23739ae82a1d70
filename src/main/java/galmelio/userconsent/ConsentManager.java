/*
 * Decides whether consent is needed and whether ads may be shown, from a guess of EU residence
 * based on the SIM, network and locale country codes. It loads the stored acceptance and first-run
 * flags at construction and writes them back in saveSharedPref. prepareConsentDialogStuff must run
 * before a ConsentDialog is built, because the dialog copies doForceConsent and useDialogsHeader
 * from this object.
 */
package galmelio.userconsent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public abstract class ConsentManager 
{

	public Context context;

	protected boolean useDialogsHeader;
	
	// user policy consent
	protected boolean doForceConsent,doShowAsInfo,isFirstRun,isPolicyAccepted;
	protected boolean doShowDialogAtStartIfNoEuUser;

	
	/**
	 * context must be an Activity, because the preference and telephony calls cast it.
	 */
	public ConsentManager(Context context)
	{
		this.context=context;

		loadSharedPref();	// get "isPolicyAccepted" & "isFirstRun" from sharedPrefs
	}

	
    public void prepareConsentDialogStuff(boolean doShowAsInfo, boolean useDialogsHeader)
    {
		this.doShowAsInfo=doShowAsInfo;
		this.useDialogsHeader= useDialogsHeader;
    	
       	// Consent is forced only for a non-info dialog, an EU match and no stored acceptance; for
       	// example, an EU user who has already accepted gets false.
       	if((doShowAsInfo == false) &&(checkIfEuCountry()) &&(!isPolicyAccepted) ) { doForceConsent=true;}
    	else                                                                                                   { doForceConsent=false;}
    }
	
	
	public void setShowDialogAtStartIfNoEuUser(boolean doShowDialogAtStartIfNoEuUser) { this.doShowDialogAtStartIfNoEuUser = doShowDialogAtStartIfNoEuUser; }
	public boolean getShowDialogAtStartIfNoEuUser() { return doShowDialogAtStartIfNoEuUser; }
	
	
	public boolean getIsFirstRun() { return isFirstRun; }



	public boolean getIsPolicyAccepted() { return isPolicyAccepted; }



	public abstract void showTheAdNow();
	

	public boolean checkIfAdMayBeShown()
	{
		boolean adMayBeShown=true;
		// Ads are blocked only for an EU match without consent, so a non-EU user may see ads
		// without ever accepting.
		if(checkIfEuCountry() && (! isPolicyAccepted)){ adMayBeShown=false; }
		return adMayBeShown;
	}

	
	public void loadSharedPref()
	{
    	SharedPreferences settings = ((Activity)context).getSharedPreferences("consentDialogPrefs", Context.MODE_PRIVATE);
    	isPolicyAccepted=settings.getBoolean("hasUserConsent", false);
        // On first launch the defaults are: not accepted, and first run true.
        isFirstRun=settings.getBoolean("isFirstRun", true);
	}

	
	public void saveSharedPref()
	{
	    // write the "policy-accepted" status to sharedPreferences
	    SharedPreferences settings = ((Activity)context).getSharedPreferences("consentDialogPrefs", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    editor.putBoolean("hasUserConsent", isPolicyAccepted);
	    editor.putBoolean("isFirstRun", isFirstRun);
	    // commit writes synchronously on the calling thread.
	    editor.commit();
	}	
	

    public boolean checkIfEuCountry()
    {
	    TelephonyManager tm  = (TelephonyManager)((Activity)context).getSystemService(Context.TELEPHONY_SERVICE);
	    String simCountry ,networkCountry;
	    simCountry=tm.getSimCountryIso();
	    networkCountry=tm.getNetworkCountryIso();
	    String deviceCountry=((Activity)context).getResources().getConfiguration().locale.getCountry();
	    
	    // check if sim-card is from EU-Country
	    String[] arrEu=getEuCountriesIsos2small();
	    // SIM and network codes are compared with the lowercase list, since TelephonyManager
	    // returns lowercase ISO codes; a match on either one is enough.
	    for (String s: arrEu)
	    {
	    	if((simCountry != null) && (s.equals(simCountry))){ return true;  }	
	    	if((networkCountry != null) && (s.equals(networkCountry))){ return true;  }	
	    }
	    
	    // check if device-country (set in the settings by user) is from EU-Country
	    arrEu=getEuCountriesIsos2large();
	    // The locale's country code is uppercase, so it is checked against the uppercase list.
	    for (String s: arrEu)
	    {
	    	if((deviceCountry != null) && (s.equals(deviceCountry))){ return true;  }	
	    }
	    
        return false;
}	
    
    
    
	public static String[] getEuCountriesIsos2large()
{
    // Holds the same 28 codes as the lowercase array, in the same order; each call builds a new
    // array.
    String[] allIsos = {"AT","BE","BG","HR","CY","CZ","DK","EE","FI","FR","DE","GR","HU","IE","IT",
    		"LV","LT","LU","MT","NL","PL","PT","RO","SK","SI","ES","SE","GB"};
    return allIsos;
}
	
		
	public static String[] getEuCountriesIsos2small()
	{
		String[] allIsos = {"at","be","bg","hr","cy","cz","dk","ee","fi","fr","de","gr","hu","ie","it",
				"lv","lt","lu","mt","nl","pl","pt","ro","sk","si","es","se","gb"};
		return allIsos;
	}

}
