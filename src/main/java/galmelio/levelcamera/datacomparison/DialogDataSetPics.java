/*
 * Shows a full-screen dialog that lists every picture stored for one data set as rows, and makes a
 * chosen picture the set's standard picture. The constructor shows the dialog and builds it;
 * createLayout sizes the panel, fills the rows through createLinlayAllPics and tints the
 * background. Each row gets this dialog, and updateCheckboxes reads myCurrentSelectedPic, so that
 * field has to be set before it is called. DialogDataSetPicsDeleteWarning calls
 * createLinlayAllPics again after removing a picture.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;
import galmelio.levelcamera.camera.MyPicture;

import java.util.ArrayList;

/**
 * Lists the pictures of one data set; the checked one is the set's standard picture (mds.imgPath).
 */
public class DialogDataSetPics extends Dialog 
{
	/**
	 * True from construction until onStop sets it false.
	 */
	public boolean isDialogActive = true;
	public LinearLayout linlayAllPics;
	public MyDataSet mds;
	public MyDataSetView mdsView;
	/**
	 * Read by updateCheckboxes, so it has to be set before that call.
	 */
	public MyPicture myCurrentSelectedPic;
	/**
	 * Holds the row objects for the views in linlayAllPics, so updateCheckboxes can refresh each
	 * row; both are cleared together in createLinlayAllPics.
	 */
	private ArrayList<MyDataSetPictureView> allPicViews = new ArrayList<MyDataSetPictureView>();
	private RelativeLayout rellayMain;
	private Button btnOk;
	private MainActivity main;

	public DialogDataSetPics(Context context, MyDataSet mds, MyDataSetView mdsView) 
	{
		super(context);
		//FullScreenCalls
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_data_comp_pics_dataset);
		// On a finishing activity the dialog is neither shown nor filled, and main, mds and
		// mdsView stay null.
		if(((MainActivity)context).isFinishing() == false)
		{
			this.show();
			this.main = MainActivity.INSTANCE;
			this.mds = mds;
			this.mdsView = mdsView;
			// Runs after the fields are set, because createLinlayAllPics reads main and mds.
			createLayout();
		}
	}
	@Override
	public void onStop() 
	{	
		super.onStop();
		// From KitKat on, Stuff.fullscreenApi19 is called again each time the dialog stops.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Stuff.fullscreenApi19();
		}
		this.isDialogActive = false;
	}
	public void createLayout() 
	{
		rellayMain = (RelativeLayout) findViewById(R.id.rellay_diaPicsDataset_main);
		// The cast requires the panel's parent to lay it out with FrameLayout parameters; only the
		// width is changed, to diaManager.widthLarge.
		android.widget.FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		lp.width = MainActivity.INSTANCE.diaManager.widthLarge;
		rellayMain.setLayoutParams(lp);
		linlayAllPics = (LinearLayout) findViewById(R.id.linlay_diaPicsDataset_allPics);
		btnOk = (Button) findViewById(R.id.btn_diaPicsDataset_btnOk);
		createLinlayAllPics();
		updateColors();
		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}
	/** Reads the set's pictures again, newest first, one row each. */
	public void createLinlayAllPics()
	{
		// Views and row objects are both cleared, so a rebuild after a delete does not duplicate
		// rows.
		linlayAllPics.removeAllViews();
		allPicViews.clear();
		ArrayList<MyPicture> allPics = main.dataBaseHandler.dbPictures.getAllMyPicturesByDatasetId(mds.id, false);
		// A null result leaves the list empty.
		if(allPics != null)
		{
			for(MyPicture mp : allPics)
			{
				MyDataSetPictureView mdspv = new MyDataSetPictureView(this, mp);
				allPicViews.add(mdspv);
				linlayAllPics.addView(mdspv.getView());
			}
		}
	}
	/**
	 * Makes myCurrentSelectedPic the standard picture: saved, then the rows, the list thumbnail
	 * and, for the current comparison set, the overlay are refreshed.
	 */
	public void updateCheckboxes()
	{
		// Saved before the rows refresh, since the checked row is the one matching mds.imgPath.
		mds.imgPath = myCurrentSelectedPic.path;
		main.dataBaseHandler.dbDataSet.updateDataset(mds);
		for(MyDataSetPictureView mdspv : allPicViews)
			mdspv.updateView();
		// The old thumbnail view keeps its file, so a new one is made.
		main.bmpHandler.removeDataSetBitmap(mds.id);
		mdsView.myImageView = null;
		mdsView.updatePreviewPic();
		// The comparison set is a separate object with the same id, so its imgPath is copied; the
		// overlay is redrawn only if it exists.
		if(main.myCurrentComparisonDataSet != null && main.myCurrentComparisonDataSet.id == mds.id)
		{
			main.myCurrentComparisonDataSet.imgPath = mds.imgPath;
			if(main.myView.myOverlayView != null)
				main.myView.myOverlayView.updateDrawable();
		}
	}
	public void updateColors()
	{
		this.getWindow().getDecorView().getBackground().setAlpha(0);//rahmen weg
		// Hue SharedPref.COLOR at full saturation and value is multiplied onto the panel; for
		// example hue 0 gives 0xFFFF0000, which keeps only the red channel of the background.
		rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, 1f,1f}), PorterDuff.Mode.MULTIPLY);
	}
}
