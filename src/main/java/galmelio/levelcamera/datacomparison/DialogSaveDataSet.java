/*
 * Shown with the picture data buffered in DataSetStuff.MY_BUFFERED_PIC_DATA. It displays that
 * buffer's latitude, longitude, compass and x/y level, and offers three buttons, each of which
 * clears the buffer and dismisses. Save stores the buffer under the typed name as a new data set,
 * makes it the current comparison set and links the picture with the same time to the new id.
 * Again sets the flag to save the next picture's data, and Cancel clears that flag. onStop
 * restores fullscreen, hides the keyboard and clears isDialogActive.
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
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyGeo;
import galmelio.levelcamera.mybaseobjects.MyLevel;

public class DialogSaveDataSet extends Dialog 
{
	public boolean isDialogActive = true;
	private RelativeLayout rellayMain;
	private EditText edit;
	private Button btnSave, btnAgain, btnCancel ;
	private TextView txtLat, txtLong, txtCompass, txtXlevel, txtYlevel;
	/**
	 * Set only in the constructor's not-finishing branch; onStop and the listeners read it.
	 */
	private MainActivity main;

	public DialogSaveDataSet(Context context) 
	{
		super(context);
		//FullScreenCalls
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_data_comp_save_dataset);
		// As with the delete warning, the context must be a MainActivity, and nothing is shown or
		// built while it is finishing.
		if(((MainActivity)context).isFinishing() == false)
		{
			this.show();						
			this.main = MainActivity.INSTANCE;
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
		//----------------------------------------------------------------------------------------
		InputMethodManager imm = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);        
		this.isDialogActive = false;
	}
	public void createLayout() 
	{
		rellayMain = (RelativeLayout) findViewById(R.id.rellay_diaSaveThisPicData_main);
		android.widget.FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		lp.width = MainActivity.INSTANCE.diaManager.widthNormal;
		rellayMain.setLayoutParams(lp);
		edit = (EditText) findViewById(R.id.edit_diaSaveThisPicData_newName);
		btnSave = (Button) findViewById(R.id.btn_diaSaveThisPicData_btnSave);
		btnAgain = (Button) findViewById(R.id.btn_diaSaveThisPicData_btnAgain);
		btnCancel = (Button) findViewById(R.id.btn_diaSaveThisPicData_btnCancel);
		txtLat = (TextView) findViewById(R.id.txt_diaSaveThisPicData_loadData_lat);
		txtLong = (TextView) findViewById(R.id.txt_diaSaveThisPicData_loadData_long);
		txtCompass = (TextView) findViewById(R.id.txt_diaSaveThisPicData_loadData_compass);
		txtXlevel = (TextView) findViewById(R.id.txt_diaSaveThisPicData_loadData_xLevel);
		txtYlevel = (TextView) findViewById(R.id.txt_diaSaveThisPicData_loadData_yLevel);
		//-------------------------------------------------------------------------------------------
		if(DataSetStuff.MY_BUFFERED_PIC_DATA != null)
		{
			// A coordinate of exactly 0 is shown as unknown, so latitude 0.0 reads "Lat: -".
			if(DataSetStuff.MY_BUFFERED_PIC_DATA.latitude == 0)
				txtLat.setText("Lat: -");
			else
				txtLat.setText("Lat: " + MyGeo.createGeoString(DataSetStuff.MY_BUFFERED_PIC_DATA.latitude, true));
			if(DataSetStuff.MY_BUFFERED_PIC_DATA.longitude == 0)
				txtLong.setText("Long: -");
			else
				txtLong.setText("Long: " + MyGeo.createGeoString(DataSetStuff.MY_BUFFERED_PIC_DATA.longitude, false));
			txtCompass.setText(""+MyCompass.createCompassString(DataSetStuff.MY_BUFFERED_PIC_DATA.compass, false));
			txtXlevel.setText("x: "+MyLevel.createLevelText(DataSetStuff.MY_BUFFERED_PIC_DATA.xLevel ,true));
			txtYlevel.setText("y: "+MyLevel.createLevelText(DataSetStuff.MY_BUFFERED_PIC_DATA.yLevel ,true));			
		}
		//-------------------------------------------------------------------------------------------				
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
				// Saving ends the save-next request and turns the comparison display on.
				SharedPref.DO_SAVE_NEXT_PIC_DATA_SET = false;
				SharedPref.SHOW_COMPARISON_DATA = true;
				
				if(DataSetStuff.MY_BUFFERED_PIC_DATA != null)
				{
					DataSetStuff.MY_BUFFERED_PIC_DATA.name = edit.getText().toString();
					// The buffer object itself becomes the current comparison set, so the name set
					// above and the id set after the insert both show up in it.
					main.myCurrentComparisonDataSet = DataSetStuff.MY_BUFFERED_PIC_DATA;
					if(main.myView.myOverlayView != null)
						main.myView.myOverlayView.updateDrawable();
					long newDatasetId = main.dataBaseHandler.dbDataSet.addDataset(DataSetStuff.MY_BUFFERED_PIC_DATA, true);
					// The selected set in memory takes the new id too, so later pictures go to it.
					DataSetStuff.MY_BUFFERED_PIC_DATA.id = (int) newDatasetId;
					// The picture row whose time equals the buffer's time gets the new data set
					// id; time is the link between picture and set.
					main.dataBaseHandler.dbPictures.updateDatasetIdToPicture(newDatasetId, 
							DataSetStuff.MY_BUFFERED_PIC_DATA.time);
				}
				// The list is rebuilt only when the comparison dialog exists.
				if(main.diaManager.diaDataComparison != null)
					main.diaManager.diaDataComparison.createLinlayDataSets(true);
				// Clearing the buffer keeps a later dialog from reusing this picture's data, while
				// the current comparison set still holds the same object.
				DataSetStuff.MY_BUFFERED_PIC_DATA = null;
				dismiss();
			}
		});
		btnAgain.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Requests that the next picture's data be saved, and drops this picture's buffer.
				SharedPref.DO_SAVE_NEXT_PIC_DATA_SET = true;
				DataSetStuff.MY_BUFFERED_PIC_DATA = null;
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SharedPref.DO_SAVE_NEXT_PIC_DATA_SET = false;
				DataSetStuff.MY_BUFFERED_PIC_DATA = null;
				dismiss();
			}
		});
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Any editor action, such as Done, only hides the keyboard; returning true
				// consumes it.
				InputMethodManager imm = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);        
				return true;
			}
		});
	}
}
