package galmelio.mylib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Subclasses set isPortrait, isKeepScreenOn and both layout ids before calling super.onCreate,
 * because onCreate reads them at once.
 */
public abstract class DisplayActivity extends Activity
{
	/**
	 * Per instance, so each new activity builds its own layout; layoutWasCreated stops it being
	 * built twice in one instance.
	 */
	protected boolean layoutWasCreated,orientationDidChange;
	protected int layoutIdPortrait, layoutIdLandscape;
	protected boolean isPortrait,isKeepScreenOn;
	protected boolean defaultRotationIsPortrait=true;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// ----  create the layout  -----
		super.onCreate(savedInstanceState);

		if (isPortrait) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
		else            { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); }
		// If the current screen shape does not match the wanted one, this only requests the
		// rotation; the layout is built after the activity restarts in the right shape.
		manageScreenOrientation(isPortrait);

		manageKeepScreenOn(isKeepScreenOn);
	}


	public void manageKeepScreenOn(boolean isKeepScreenOn)
	{
		if (isKeepScreenOn){ getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
		else              { getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }

	}


	public void manageScreenOrientation(boolean isPortrait)
	{
		// ----  manage the layout orientation (landscape / portrait)  -----
		orientationDidChange=false;
		// A mismatch resets layoutWasCreated so the restarted instance builds its layout again.
		if(checkIfPortrait() != isPortrait){ orientationDidChange=true;layoutWasCreated=false; }

		if(isPortrait)
		{
			if (orientationDidChange) 
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set manually to the other orientation  ///// 
			}
			else
			{
				if(!layoutWasCreated){ setContentView(layoutIdPortrait);createLayout(); } // create layout depending on orientation
			}
		}
		else
		{ 
			if (orientationDidChange) 
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // set manually to the other orientation  ///// 
			}
			else
			{
				if(!layoutWasCreated){ setContentView(layoutIdLandscape); createLayout(); } // create layout depending on orientation
			}
		}
	}


	/**
	 * Portrait is decided by pixel size alone; a square screen (width equal to height) counts as
	 * portrait.
	 */
	public boolean checkIfPortrait(){
		boolean isPortrait=true;
		int screenWidth  = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		if(screenWidth > screenHeight){isPortrait=false;}
		return isPortrait;
	}


	/**
	 * The flag is set only after doCreateLayout returns, so a throwing subclass leaves it false
	 * and the next call retries.
	 */
	public void createLayout()
	{
		doCreateLayout();
		layoutWasCreated=true;
	}

	public abstract void doCreateLayout();


}
