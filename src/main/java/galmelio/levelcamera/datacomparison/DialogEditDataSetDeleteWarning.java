/*
 * Asks the user to confirm deleting one comparison data set, showing its name or, when the name is
 * empty, its formatted time in parentheses. The constructor shows the dialog and builds its views
 * only while the hosting MainActivity is not finishing. Confirming deletes the set's cached bitmap
 * and database row, selects the first remaining set (or -1), then refreshes the comparison dialog,
 * the edit dialog and the camera overlay. Cancel only dismisses. onStop restores fullscreen on API
 * 19 and later and clears isDialogActive.
 */
package galmelio.levelcamera.datacomparison;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

public class DialogEditDataSetDeleteWarning extends Dialog 
{
	/**
	 * Starts true and is set false in onStop, so holders of this dialog can tell whether it is
	 * still open.
	 */
	public boolean isDialogActive = true;	
	private RelativeLayout rellayMain;
	private Button btnCancel, btnDelete;
	private TextView txtDataSetName;
	private MyDataSet mds;
	
	public DialogEditDataSetDeleteWarning(Context context, MyDataSet mds) {
		super(context);
		//FullScreenCalls
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_data_comp_edit_dataset_delete_warning);
		// The context must be a MainActivity, or this cast throws ClassCastException; when the
		// activity is finishing, the dialog is never shown and mds stays unset.
		if(((MainActivity)context).isFinishing() == false)
		{
			this.show();	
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
		this.isDialogActive = false;
	}
	public void createLayout() 
	{
		rellayMain = (RelativeLayout) findViewById(R.id.rellay_diaEditDataset_deleteW_main);
		// The cast requires the root layout's parent to be a FrameLayout; the width comes from the
		// dialog manager's small size.
		android.widget.FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		lp.width = MainActivity.INSTANCE.diaManager.widthSmall;
		rellayMain.setLayoutParams(lp);
		btnCancel = (Button) findViewById(R.id.btn_diaEditDataset_deleteW_btnCancel);
		btnDelete = (Button) findViewById(R.id.btn_diaEditDataset_deleteW_btnDelete);
		txtDataSetName = (TextView) findViewById(R.id.txt_diaEditDataset_deleteW_datasetName);
		//-------------------------------------------------------------
		String name= mds.name;
		// A null or empty name falls back to the set's time, so an unnamed set shows as "(" +
		// formatted date + ")".
		if(name == null || name.length() < 1)
		name = "("+MyDataSetView.getDate(mds.time)+")";
		
		if(name != null && name.length() >= 1)
			txtDataSetName.setText(name);
		//-------------------------------------------------------------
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
				MainActivity main = MainActivity.INSTANCE;
				//----- Delete bitmap and remove dataset from list ----------------------
				main.bmpHandler.removeDataSetBitmap(mds.id);				
	    		main.dataBaseHandler.dbDataSet.deleteDataset(mds.id);
	    		
				// If the reload in the try block throws, the comparison set stays null rather than
				// pointing at the deleted set.
				main.myCurrentComparisonDataSet = null;
	    		if(main.diaManager != null && main.diaManager.diaDataComparison != null)
	    		{
	    			// The list is read again after the delete, so the deleted set cannot be picked.
	    			main.diaManager.diaDataComparison.allMyDataSets = main.dataBaseHandler.dbDataSet.getAllMyDataSets();
	    			// Selection falls to the first remaining set; after deleting the last one,
	    			// SELECTED_DATA_SET_ID becomes -1.
	    			if(main.diaManager.diaDataComparison.allMyDataSets != null 
	    					&& main.diaManager.diaDataComparison.allMyDataSets.size() > 0)
	    				SharedPref.SELECTED_DATA_SET_ID = main.diaManager.diaDataComparison.allMyDataSets.get(0).id;
	    			else
		    			SharedPref.SELECTED_DATA_SET_ID = -1;							
	    			
					// Rebuilds the list rows and upgrade-dependent layout, then forces a redraw;
					// the edit dialog is closed because its set no longer exists.
					main.diaManager.diaDataComparison.createLinlayDataSets(true);
					main.diaManager.diaDataComparison.updateUpgradeRelevantLayout();
					main.diaManager.diaDataComparison.rellayMain.invalidate();
	    			if(main.diaManager.diaEditDataSet != null)
			    		main.diaManager.diaEditDataSet.dismiss();
	    		}
	    		// Loads the set for the new selection and redraws the overlay with it; any
	    		// exception is only printed, and dismiss still runs afterwards.
	    		try {
	    			main.myCurrentComparisonDataSet = 
	    					main.dataBaseHandler.dbDataSet.getDataSet(SharedPref.SELECTED_DATA_SET_ID);
	    			if(main.myView.myOverlayView != null)
	    				main.myView.myOverlayView.updateDrawable();
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismiss();
			}
		});
	}
}
