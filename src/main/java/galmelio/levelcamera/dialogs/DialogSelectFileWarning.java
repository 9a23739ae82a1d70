/*
 * Warns before a custom storage folder is chosen. OK opens the folder picker through
 * diaManager.manageSelectFileDialog(true), and Cancel goes back to the default storage path and
 * checks the matching radio button in camSettings. Every stop, whichever way the dialog closes,
 * stores the "never show again" checkbox in SharedPref.
 */
package galmelio.levelcamera.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

public class DialogSelectFileWarning extends Dialog {

	private RelativeLayout rellayMain;
	private CheckBox chbxNeverShowAgain;
	private Button btnOk, btnCancel;
	
	public boolean isDialogActive=true;
	
	public DialogSelectFileWarning(Context c) {
		super(c);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //FULLSCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_select_file_warning);
		// When the activity is finishing, the dialog is not shown and chbxNeverShowAgain stays
		// null.
		if(!((MainActivity)c).isFinishing()){
			this.show();
			createLayout();
		}
	}
	
	public void onStop(){
		super.onStop();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){Stuff.fullscreenApi19();}
		// This runs on every stop, including Cancel and the back key, so leaving the box unchecked
		// resets the flag to false.
		SharedPref.IS_NEVER_SHOW_SELECT_FILE_WARNING_AGAIN=chbxNeverShowAgain.isChecked();
		isDialogActive=false;
	}
	
	public void createLayout(){
		rellayMain=(RelativeLayout)findViewById(R.id.rellay_diaSelWarning_main);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		lp.width=MainActivity.INSTANCE.diaManager.widthSmall; //set custom width
		rellayMain.setLayoutParams(lp);
		
		chbxNeverShowAgain=(CheckBox)findViewById(R.id.checkBox_diaSelWarning_dontAskAgain);
		btnOk=(Button)findViewById(R.id.btn_diaSelWarning_btnOk);
		btnCancel=(Button)findViewById(R.id.btn_diaSelWarning_btnCancel);
		
		updateColors();
		initListener();
	}

	public void updateColors(){
		getWindow().getDecorView().getBackground().setAlpha(0);
		rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR,1,1}), PorterDuff.Mode.MULTIPLY);
	}
	
	public void initListener(){
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is requested before this dialog is dismissed.
				MainActivity.INSTANCE.diaManager.manageSelectFileDialog(true);
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//check the default storage radiobutton
				//set it to true
				SharedPref.IS_DEFAULT_STORAGE_PATH=true;
				MainActivity.INSTANCE.camSettings.rdbtnPicDefaultStorage.setChecked(true);
				MainActivity.INSTANCE.camSettings.updatePicStoragePath();
				
				dismiss();
			}
		});
	}
}
