/*
 * Shows a full-screen dialog for renaming one data set. Save writes the field's text into mds,
 * stores it, copies the name into the current comparison set when the ids match, and asks the data
 * comparison dialog to refresh before closing. Delete hands the set to diaManager's delete warning
 * and leaves this dialog open. onStop and the editor action both hide the soft keyboard.
 */
package galmelio.levelcamera.datacomparison;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

/**
 * Renames one data set, or opens the delete warning for it.
 */
public class DialogEditDataSet extends Dialog 
{
	public boolean isDialogActive = true;
	private RelativeLayout rellayMain;
	private EditText edit;
	private Button btnSave, btnCancel, btnDelete;
	private MyDataSet mds;
	private MainActivity main;

	public DialogEditDataSet(Context context, MyDataSet mds) 
	{
		super(context);
		//FullScreenCalls
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_data_comp_edit_dataset);
		// Nothing is shown or built for a finishing activity; main, mds and the views then stay
		// null.
		if(((MainActivity)context).isFinishing() == false)
		{
			this.show();
			this.main = MainActivity.INSTANCE;
			this.mds = mds;
			createLayout();
		}
	}
	@Override
	public void onStop() 
	{	
		super.onStop();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Stuff.fullscreenApi19();
		}
		// Hides the keyboard that was opened for the name field once the dialog stops.
		InputMethodManager imm = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);        
		this.isDialogActive = false;
	}
	public void createLayout() 
	{
		rellayMain = (RelativeLayout) findViewById(R.id.rellay_diaEditDataset_main);
		android.widget.FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		// Uses the normal dialog width from diaManager.
		lp.width = MainActivity.INSTANCE.diaManager.widthNormal;
		rellayMain.setLayoutParams(lp);
		edit = (EditText) findViewById(R.id.edit_diaEditDataset_newName);
		btnSave = (Button) findViewById(R.id.btn_diaEditDataset_btnSave);
		btnCancel = (Button) findViewById(R.id.btn_diaEditDataset_btnCancel);
		btnDelete = (Button) findViewById(R.id.btn_diaEditDataset_btnDelete);
		// The field starts with the current name.
		edit.setText(mds.name);
		updateColors();
		initListener();
	}
	public void updateColors()
	{
		this.getWindow().getDecorView().getBackground().setAlpha(0);//rahmen weg
		rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, 1f,1f}), PorterDuff.Mode.MULTIPLY);
	}
	public void initListener()
	{
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The row shows the same object, so refreshing the rows shows the new name.
				mds.name = edit.getText().toString();
				main.dataBaseHandler.dbDataSet.updateDataset(mds);
				// The current comparison set is a separate object with the same id, so its name is
				// kept in step by hand.
				if(main.myCurrentComparisonDataSet != null && main.myCurrentComparisonDataSet.id == mds.id)
					main.myCurrentComparisonDataSet.name = mds.name;
				// The data comparison dialog is refreshed only if it exists.
				if(main.diaManager.diaDataComparison != null)
					main.diaManager.diaDataComparison.updateSelectedDataSetChanged();
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The warning closes this dialog once the data set is deleted.
				main.diaManager.manageEditDataSetDeleteWarning(mds);
			}
		});
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Any editor action, such as Done, only hides the keyboard and saves nothing;
				// returning true consumes it so the default action does not run.
				InputMethodManager imm = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);        
				return true;
			}
		});
	}
}
