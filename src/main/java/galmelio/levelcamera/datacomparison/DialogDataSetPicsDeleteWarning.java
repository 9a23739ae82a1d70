/*
 * Asks for confirmation before one picture is removed from its data set. Delete removes the
 * picture through dbPictures, then has the parent DialogDataSetPics rebuild its rows and its data
 * set row refresh its details, and closes. Cancel only closes. The constructor follows the same
 * show-then-build pattern as the other dialogs.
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
import galmelio.levelcamera.camera.MyPicture;

/**
 * Confirmation dialog for removing one picture from its data set; only the database row goes, the
 * file stays.
 */
public class DialogDataSetPicsDeleteWarning extends Dialog 
{
	public boolean isDialogActive = true;
	private RelativeLayout rellayMain;
	private Button btnCancel, btnDelete;
	private TextView txtPicName;
	/**
	 * The list dialog that opened this warning; its rows and its mdsView are refreshed after a
	 * delete.
	 */
	private DialogDataSetPics diaDsp;
	private MyPicture mp;

	public DialogDataSetPicsDeleteWarning(Context context, DialogDataSetPics diaDsp, MyPicture mp) 
	{
		super(context);
		//FullScreenCalls
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_data_comp_pics_dataset_delete_warning);
		// When the activity is finishing, nothing is shown and diaDsp and mp stay null.
		if(((MainActivity)context).isFinishing() == false)
		{
			this.show();
			this.diaDsp = diaDsp;
			this.mp = mp;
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
		rellayMain = (RelativeLayout) findViewById(R.id.rellay_diaPicsDataset_deleteW_main);
		android.widget.FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		// Uses the small dialog width from diaManager.
		lp.width = MainActivity.INSTANCE.diaManager.widthSmall;
		rellayMain.setLayoutParams(lp);
		btnCancel = (Button) findViewById(R.id.btn_diaPicsDataset_deleteW_btnCancel);
		btnDelete = (Button) findViewById(R.id.btn_diaPicsDataset_deleteW_btnDelete);
		txtPicName = (TextView) findViewById(R.id.txt_diaPicsDataset_deleteW_picName);
		// mp has to be non-null, because its name is shown here.
		txtPicName.setText(mp.name);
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
				// The list and the row's picture count are read again from the database.
				MainActivity.INSTANCE.dataBaseHandler.dbPictures.deletePicture(mp);
				// Runs after the delete, so the re-read list no longer holds mp.
				diaDsp.createLinlayAllPics();
				diaDsp.mdsView.updateDetails();
				// Dismissing triggers onStop, which sets isDialogActive to false.
				dismiss();
			}
		});
	}
}
