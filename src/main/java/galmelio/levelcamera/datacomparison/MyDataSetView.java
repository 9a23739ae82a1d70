/*
 * Builds and maintains one row of the data-comparison dialog for a single MyDataSet. The
 * constructor inflates the row, finds its child views, hides the details panel, then fills the
 * preview picture, the header and the selection colors, and wires the click listeners. The details
 * panel (coordinates, compass, level values, picture format and picture count) is filled by
 * updateDetails only when the details button opens it. Selection is shared through
 * SharedPref.SELECTED_DATA_SET_ID and MainActivity.myCurrentComparisonDataSet. Clicking the row
 * sets both, refreshes the overlay and notifies the dialog; updateViewWithoutDetails recomputes
 * isSelected from the shared id, so calling it again recolors the row.
 */
package galmelio.levelcamera.datacomparison;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.mybaseobjects.MyCompass;
import galmelio.levelcamera.mybaseobjects.MyGeo;
import galmelio.levelcamera.mybaseobjects.MyLevel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDataSetView
{
	public View view;


	public RelativeLayout relMain;
	public RelativeLayout relTop;
	public RelativeLayout relTextRight;
	public RelativeLayout relDetails;
	public ImageView imgviewDetails;
	public RelativeLayout rellayPicture;

	public TextView txtName;
	public TextView txtTime;
	public TextView txtLat;
	public TextView txtLong;
	public TextView txtCompass;
	public TextView txtXlevel;
	public TextView txtYlevel;
	public TextView txtPictureSize;

	public Button btnDetails;
	public Button btnEdit;
	public Button btnPicDetails;
	
	
	public MyDataSetVIewImageView myImageView;

	public MyDataSet mds;
	public LinearLayout parentView;
	public DialogDataComparison dialog;

	/**
	 * Number of pictures stored for this data set. It is set only by updateDetails, so it stays 0
	 * until the details panel has been opened once, and the picture-details click handler does
	 * nothing until then.
	 */
	private int picCount;
	/**
	 * Recomputed from SharedPref.SELECTED_DATA_SET_ID by updateViewWithoutDetails; a click does
	 * not set it directly.
	 */
	public boolean isSelected;
	private MainActivity main = MainActivity.INSTANCE;
	/**
	 * Reference to this row for use inside the anonymous listeners, where plain this would mean
	 * the listener.
	 */
	private MyDataSetView that = this;

	/**
	 * The view is built at once, so dialog must already provide its layout inflater and
	 * linlayDataSets.
	 */
	public MyDataSetView(DialogDataComparison dialog, MyDataSet mds, LinearLayout parentView)
	{
		this.dialog = dialog;
		this.mds = mds;
		this.parentView = parentView;

		createView();
	}

	// ####################################################################################################
	//
	// ------------------------------------------------------- INIT METHODES ------------------------------------------------------
	//
	// ####################################################################################################

	public void createView()
	{
		// With attachToRoot false, linlayDataSets only supplies layout parameters; the row is not
		// added to it here, and callers take it through getView().
		view = dialog.getLayoutInflater().inflate(R.layout.item_comp_data_set, dialog.linlayDataSets, false);

		relMain = (RelativeLayout) view.findViewById(R.id.rellay_dataSet_main);
		relTop = (RelativeLayout) view.findViewById(R.id.rellay_dataSet_topData);
		relDetails = (RelativeLayout) view.findViewById(R.id.rellay_dataSet_extraData);
		relTextRight = (RelativeLayout) view.findViewById(R.id.rellay_dataSet_textRight);
		rellayPicture = (RelativeLayout) view.findViewById(R.id.imageView_dataSet_pic);

		txtName = (TextView) view.findViewById(R.id.txt_dataSet_header);
		txtTime = (TextView) view.findViewById(R.id.txt_dataSet_text1);
		txtLat = (TextView) view.findViewById(R.id.txt_dataSet_lat);
		txtLong = (TextView) view.findViewById(R.id.txt_dataSet_long);
		txtCompass = (TextView) view.findViewById(R.id.txt_dataSet_compass);
		txtXlevel = (TextView) view.findViewById(R.id.txt_dataSet_xLevel);
		txtYlevel = (TextView) view.findViewById(R.id.txt_dataSet_yLevel);
		txtPictureSize = (TextView) view.findViewById(R.id.txt_dataSet_pictureSize);
		imgviewDetails = (ImageView) view.findViewById(R.id.imgview_dataSet_details);

		btnDetails = (Button) view.findViewById(R.id.btn_dataSet_details);
		btnEdit = (Button) view.findViewById(R.id.btn_dataSet_edit);
		btnPicDetails = (Button) view.findViewById(R.id.btn_dataSet_pic_details_dialog);

		// Details start collapsed; their text is filled only when the details button expands them.
		relDetails.setVisibility(View.GONE);

		// All views are looked up before these calls, because each of them dereferences the fields
		// set above.
		updatePreviewPic();
		updateViewWithoutDetails();
		initListener();

	}

	public void updateViewWithoutDetails()
	{
		if (mds.id == SharedPref.SELECTED_DATA_SET_ID)
		{
			isSelected = true;
		}
		else
		{
			isSelected = false;
		}

		txtName.setText(mds.name);
		// An empty name hides the header line rather than leaving a blank line; the name must not
		// be null, since equals is called on it.
		if (mds.name.equals(""))
		{
			txtName.setVisibility(RelativeLayout.GONE);
		}
		else
		{
			txtName.setVisibility(RelativeLayout.VISIBLE);
		}

		txtTime.setText(getDate(mds.time));

		if (isSelected)
		{
			// Selected rows use the shared hue SharedPref.COLOR: full saturation at 60% value for
			// the frame, and darker, partly transparent tints (alpha 180 and 240 of 255) for the
			// top bar and the details panel.
			relMain.setBackgroundColor(Color.HSVToColor(new float[] { SharedPref.COLOR, 1f, 0.6f }));
			relTop.setBackgroundColor(Color.HSVToColor(180, new float[] { SharedPref.COLOR, 0.3f, 0.3f }));
			relDetails.setBackgroundColor(Color.HSVToColor(240, new float[] { SharedPref.COLOR, 0.15f, 0.15f }));
		}
		else
		{
			// Unselected rows get a transparent frame and fixed dark grays, so the hue disappears
			// from a row once another one is selected.
			relMain.setBackgroundColor(Color.TRANSPARENT);
			relTop.setBackgroundColor(0xff222222);
			relDetails.setBackgroundColor(0xff121212);
		}

	}

	public void updateDetails()
	{
		// A coordinate of exactly 0 counts as missing and is shown as the label followed by a
		// dash.
		if (mds.latitude == 0)
		{
			txtLat.setText(main.getString(R.string.diaDataComp_dataset_latitude) + ": - ,");
		}
		else
		{
			txtLat.setText(MyGeo.createGeoString(mds.latitude, true) + ",");
		}
		if (mds.longitude == 0)
		{
			txtLong.setText(main.getString(R.string.diaDataComp_dataset_longitude) + ": -");
		}
		else
		{
			txtLong.setText(MyGeo.createGeoString(mds.longitude, false));
		}
		txtCompass.setText(MyCompass.createCompassString(mds.compass, false) + ",");
		txtXlevel.setText(main.getString(R.string.diaDataComp_dataset_xlevel) + ": " + MyLevel.createLevelText(mds.xLevel, true) + ",");
		txtYlevel.setText(main.getString(R.string.diaDataComp_dataset_ylevel) + ": " + MyLevel.createLevelText(mds.yLevel, true));
		txtPictureSize.setText(main.getString(R.string.diaDataComp_dataset_picFormat) + ": " + mds.pictureSize);

		// Queried on every expand, so the count includes pictures added since the row was built.
		picCount = main.dataBaseHandler.dbPictures.getPictureCountByDatasetId(mds.id);
		// With no pictures the button is disabled and shows the no-pictures text; otherwise it
		// shows the label followed by the count, e.g. the label plus " 3".
		if (picCount == 0)
		{
			btnPicDetails.setEnabled(false);
			btnPicDetails.setText(main.getString(R.string.diaDataComp_dataset_picCount_noPics));
		}
		else
		{
			btnPicDetails.setEnabled(true);
			btnPicDetails.setText(main.getString(R.string.diaDataComp_dataset_picCount_picCount) + " " + picCount);
		}

	}

	/**
	 * Creates the preview image view once. It is placed in the picture container only when the
	 * data set has an image path whose file exists; otherwise the container keeps its current
	 * content. The container is emptied first because a view may have only one parent, so adding
	 * it again while it is still there would throw.
	 */
	public void updatePreviewPic()
	{
		if (myImageView == null)
		{
			myImageView = new MyDataSetVIewImageView(main, this);
		}

		if (myImageView != null)
		{
			if (mds.imgPath != null)
			{
				File imgFile = new File(mds.imgPath);
				if (imgFile.exists())
				{
					rellayPicture.removeAllViews();
					rellayPicture.addView(myImageView);
				}
			}
		}
		
		boolean isUpgradedPicSeries = SharedPref.IS_UPGRADED_PIC_SERIES;
	}

	// ####################################################################################################
	//
	// ------------------------------------------------------- CLICK EVENTS ------------------------------------------------------
	//
	// ####################################################################################################

	public void manageDataSetClicked()
	{
		// The id is stored first, then MainActivity's comparison data set is pointed at this one.
		// updateDrawable drops the overlay's drawable and cached bitmaps, so the overlay rebuilds
		// from the new data set on its next draw. The overlay view may not exist yet.
		SharedPref.SELECTED_DATA_SET_ID = mds.id;

		main.myCurrentComparisonDataSet = mds;
		if (main.myView.myOverlayView != null)
		{
			main.myView.myOverlayView.updateDrawable();
		}
		dialog.updateSelectedDataSetChanged();
	}

	public View getView()
	{
		return view;
	}

	// ####################################################################################################
	//
	// ------------------------------------------------------- HELPER METHODES
	// ------------------------------------------------------
	//
	// ####################################################################################################

	public static String getDate(long time)
	{
		// Formats epoch milliseconds in the default time zone, with two spaces and a dot before
		// the seconds, e.g. 0 in UTC gives "1970.01.01  00:00.00".
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd  HH:mm.ss");
		return f.format(new Date(time));
	}

	// ####################################################################################################
	//
	// ------------------------------------------------------- BUTTONS
	// ------------------------------------------------------
	//
	// ####################################################################################################

	public void initListener()
	{
		// ----------------------- press button details -----------------------
		btnDetails.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				RelativeLayout relDetails = (RelativeLayout) view.findViewById(R.id.rellay_dataSet_extraData);
				ImageView imgviewDetails = (ImageView) view.findViewById(R.id.imgview_dataSet_details);

				// Toggles the details panel. Expanding swaps the arrow icon and reloads the detail
				// text and picture count; collapsing only hides the panel, so the data is read
				// again on every expand.
				if (relDetails.getVisibility() == View.GONE)
				{
					relDetails.setVisibility(View.VISIBLE);
					imgviewDetails.setImageResource(R.drawable.icon_arrow_minimize);

					updateDetails();
				}
				else
				{
					relDetails.setVisibility(View.GONE);
					imgviewDetails.setImageResource(R.drawable.icon_arrow_expand);
				}

				view.invalidate();

			}
		});

		// ----------------------- press button edit -----------------------
		btnEdit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				main.diaManager.manageEditDataSet(mds);
			}
		});

		// ----------------------- press button Picure-Details -----------------------
		btnPicDetails.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// picCount is 0 both before the details were first opened and when the data set
				// has no pictures.
				if (picCount > 0)
				{
					main.diaManager.manageDataCompAllPics(mds, that);
				}
			}
		});

		// ----------------------- press button rellayMain -----------------------
		relMain.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A tap anywhere on the row's main layout selects this data set.
				manageDataSetClicked();
			}
		});

	}
}
