/*
 * Shows a consent or info dialog whose texts come from subclass getters and whose behaviour
 * follows a ConsentManager's flags. The constructor copies the manager's settings and inflates the
 * layout; onStart then binds the views, fills in the texts, hides empty ones and wires the
 * buttons. In forced-consent mode the agree/disagree pair and the EU text are shown; otherwise
 * only an OK button. The button handlers and back press write the manager's isPolicyAccepted and
 * isFirstRun, and onStop saves both to preferences.
 */
package galmelio.userconsent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ConsentDialog extends Dialog
{
	private Context context;
	public boolean isDialogActive;

	private RelativeLayout rellayMain;
	private LinearLayout linlayAccept,linlayOk;
	private TextView txtHeader,txtShort,txtLong,txtEu,txtHint,txtHintLink,txtPolicy,txtPolicyLink;
	private Button btnAgree,btnDisagree,btnOk;

	private ConsentManager cmanager;
	private boolean doForceConsent;

	
	public ConsentDialog(ConsentManager cmanager) 
	{
		// The manager's context must be an Activity, since later code casts it in order to finish
		// it and to set its system UI flags.
		super(cmanager.context);
		context = cmanager.context;
		this.cmanager=cmanager;
		doForceConsent=cmanager.doForceConsent;
		isDialogActive=true;

        // requestWindowFeature must run before setContentView or the platform throws, so the title
        // is removed here rather than in onStart.
        if (! cmanager.useDialogsHeader) { requestWindowFeature(Window.FEATURE_NO_TITLE); } //remove the title
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // set fullscreen mode
		
        setContentView(R.layout.consent_dialog);
        if(cmanager.doForceConsent){ setCanceledOnTouchOutside(false); } //deactivate cancel dialog by touch outside
	}
	
	
    protected void onStart()
    {
    	super.onStart();

    	// Runs on every start, so the views are looked up again, their texts reset and the
    	// listeners replaced each time the dialog is shown.
    	createLayout();
    	
        if (cmanager.useDialogsHeader) 
        { setTitle(getHeader());  }
	}
    
    
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Back closes the dialog; unless it is only informational, this counts as refusal and the
		// host activity is finished.
		if(cmanager.doShowAsInfo == false) // Activity finishes if user does not accept the ad-policy
		{
			cmanager.isPolicyAccepted = false;
			((Activity) context).finish();
		}
	}

	
	@Override
	public void onStop()
	{
		super.onStop();
		// Re-applies immersive fullscreen to the host activity on API 19 and above once the dialog
		// stops.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { fullscreenApi19(); }
		isDialogActive=false;
        // Persists whatever a button or back press set, so the next manager's loadSharedPref reads
        // it.
        cmanager.saveSharedPref();
	}

	
	public void createLayout()
	{
        rellayMain = (RelativeLayout) findViewById(R.id.rellay_cd_main);
        linlayAccept = (LinearLayout) findViewById(R.id.linlay_cd_buttonsMustAccept);
        linlayOk = (LinearLayout) findViewById(R.id.linlay_cd_buttonOk);
        txtHeader = (TextView) findViewById(R.id.txt_cd_header);
        txtShort = (TextView) findViewById(R.id.txt_cd_shortText);
        txtLong = (TextView) findViewById(R.id.txt_cd_longText);
        txtEu = (TextView) findViewById(R.id.txt_cd_euText);
        txtHint = (TextView) findViewById(R.id.txt_cd_hint);
        txtHintLink = (TextView) findViewById(R.id.txt_cd_hint_link);
        txtPolicy = (TextView) findViewById(R.id.txt_cd_policy);
        txtPolicyLink = (TextView) findViewById(R.id.txt_cd_policy_link);
        btnAgree = (Button) findViewById(R.id.button_cd_agree);
        btnDisagree = (Button) findViewById(R.id.button_cd_disagree);
        btnOk = (Button) findViewById(R.id.button_cd_ok);

    	// layout
    	if(doForceConsent) { txtEu.setVisibility(View.VISIBLE);linlayAccept.setVisibility(View.VISIBLE);linlayOk.setVisibility(View.GONE); }
    	else 			   { txtEu.setVisibility(View.GONE);	linlayAccept.setVisibility(View.GONE);	linlayOk.setVisibility(View.VISIBLE); }

        // Getters must return non-null strings, because the checks below call length() on each of
        // them again.
        txtHeader.setText(getHeader());
        txtShort.setText(getShortText());
        txtLong.setText(getLongText());
        txtEu.setText(getEuText());
        txtHint.setText(getHintText());
        txtHintLink.setText(getHintLink());
        txtPolicy.setText(getPolicyText());
        txtPolicyLink.setText(getPolicyLink());
        btnAgree.setText(getButtonAgreeText());
        btnDisagree.setText(getButtonDisagreeText());
        btnOk.setText(getButtonOKText());

        // hide the TextViews that have empty texts
		if ((cmanager.useDialogsHeader)||(getHeader().length()==0)) 	{ txtHeader.setVisibility(View.GONE);}
		// Each empty text hides its TextView; a non-empty one keeps the visibility set above, so
		// the EU text stays gone when consent is not forced.
		if (getShortText().length()==0) { txtShort.setVisibility(View.GONE);}
		if (getLongText().length()==0) 	{ txtLong.setVisibility(View.GONE);}
		if (getEuText().length()==0) 	{ txtEu.setVisibility(View.GONE);}
		if (getHintText().length()==0) 	{ txtHint.setVisibility(View.GONE);}
		if (getHintLink().length()==0) 	{ txtHintLink.setVisibility(View.GONE);}
		if (getPolicyText().length()==0)  { txtPolicy.setVisibility(View.GONE);}
		if (getPolicyLink().length()==0) 	{ txtPolicyLink.setVisibility(View.GONE);}

		initListener();
	}

	
	public void setDialogWidth(int width)
	{
		// Casts to FrameLayout params, so the root view must sit in a FrameLayout; call this only
		// after onStart has run createLayout, or rellayMain is null.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		lp.width = width;
		rellayMain.setLayoutParams(lp);
	}
	

	public void setBackgroundResource(int backgroundResID){
		// Makes the window's own background transparent, so only the given resource shows behind
		// the content.
		Drawable background = this.getWindow().getDecorView().getBackground();
		background.setAlpha(0);
		rellayMain.setBackgroundResource(backgroundResID);
	}


	public void setBackgroundColor(int color){
		// Multiplies the existing background by the colour, tinting that drawable rather than
		// replacing it; the view must already have a background.
		rellayMain.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		
	}
	

	
	public void initListener()
	{
		btnAgree.setOnClickListener(new View.OnClickListener(){@Override
		public void onClick(View v){ 
			// Agree records consent and ends the first run; the ad is shown at once only when the
			// dialog was a consent request and not plain info.
			cmanager.isFirstRun=false;
			cmanager.isPolicyAccepted=true;
			if(!cmanager.doShowAsInfo){ cmanager.showTheAdNow(); }
			dismiss();}
		});
		
		btnDisagree.setOnClickListener(new View.OnClickListener(){@Override
		public void onClick(View v){ 
			// Refusal dismisses the dialog and then finishes the host activity.
			cmanager.isPolicyAccepted=false;
			dismiss();
			((Activity) context).finish(); }
		});
		
		btnOk.setOnClickListener(new View.OnClickListener(){@Override
		public void onClick(View v){ 
			// OK leaves isPolicyAccepted unchanged and only marks the first run as done.
			cmanager.isFirstRun=false;
			if(!cmanager.doShowAsInfo){ cmanager.showTheAdNow(); }
			dismiss();}
		});
	}



	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void fullscreenApi19()
	{
		((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
				  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN					// to hide statusbar
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION			// to hide navigation
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY			// hide navigation stable (use with above flags)
				);

	}	
	
	
	public abstract String getHeader();
	public abstract String getShortText();
	public abstract String getLongText();
	public abstract String getEuText();
	public abstract String getHintText();
	public abstract String getHintLink();
	public abstract String getPolicyText();
	public abstract String getPolicyLink();
	public abstract String getButtonAgreeText();
	public abstract String getButtonDisagreeText();
	public abstract String getButtonOKText();
	
}
