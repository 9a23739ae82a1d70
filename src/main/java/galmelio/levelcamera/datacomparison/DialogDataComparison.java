/*
 * Shows a full-screen dialog for choosing and configuring a comparison data set. The constructor
 * shows the dialog, pauses the main activity's thread and builds the layout. Building the layout
 * copies the static SharedPref settings into checkboxes, seekbars and radio buttons, and adds one
 * MyDataSetView row per stored data set. Listeners write every change straight back into
 * SharedPref fields. onStop then uses those fields to load or clear the activity's current
 * comparison set, reset the overlay offsets when needed and restart the main thread. createLayout
 * must run after setContentView and before any update method, because those methods use the view
 * fields it fills.
 */
package galmelio.levelcamera.datacomparison;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

import java.util.ArrayList;

/**
 * Being a Dialog gives the show, dismiss and stop life cycle, so closing the dialog by any route
 * reaches onStop, where the chosen settings take effect.
 */
public class DialogDataComparison extends Dialog {
	
	/**
	 * Filled by createLayout and null until it has run.
	 */
	public RelativeLayout rellayMain, rellaySettingsHeader, rellaySettingsDetails, 
									rellayBtnNewSeriesBg;
	public LinearLayout linlayDataSets;
	private RelativeLayout rellayUpgrade;
	private View viewUpgrade;
	private TextView txtAboveNewSeriesButton, txtCompassRangeVal, txtLevelRangeVal, 
								txtPicSeriesMaxPics, txtUpgradeHeader2, txtSettingsAccFeedUpgradeOnly;
	private ImageView imgviewSettingsDetails, imgViewArrowRotation, imgViewArrowDirection;
	private CheckBox chBoxShowOverlay, chBoxShowOverlayMirrored, chBoxShowGps,
		chBoxAcousticFeedbackCompass, chBoxAcousticFeedbackLevel,
		chBoxMotionHandler, chBoxMotionHandlerTransparent, chBoxMotionHandlerShowCompass;
	private SeekBar seekbarCompassRange, seekbarLevelRange;
	private RadioButton rdbtnArrowRotation, rdbtnArrowDirection;
	private Button btnOk, btnSaveNextPicDataSet, btnSettingsDetails, btnOn, btnOff, btnHowToDialog, btnUpgradeLink;
	/**
	 * Guards oldCompDataId so it records the selection as it stood when the list was first built,
	 * not after later rebuilds.
	 */
	private boolean firstTimeCreateLinlayDataSets = true;
	/**
	 * Selected id at the first build; onStop compares it with SELECTED_DATA_SET_ID to detect a new
	 * choice. It stays at the int default 0 if the selected id was not among the loaded sets.
	 */
	private int oldCompDataId;
	/**
	 * Overlay flag as it was when the layout was built; onStop uses it to tell whether the user
	 * has just switched the overlay on.
	 */
	private boolean oldShowCompDataOverlay;
	
	/**
	 * Taken from the static INSTANCE when the dialog is created; all database, view and thread
	 * calls go through it.
	 */
	private MainActivity main = MainActivity.INSTANCE;
	/**
	 * Row controllers kept in step with the children of linlayDataSets; both are cleared and
	 * refilled together.
	 */
	public ArrayList<MyDataSetView> allViewDataSet;
	/**
	 * Last list loaded from the database, or null when it returned none.
	 */
	public ArrayList<MyDataSet> allMyDataSets;
	/**
	 * True from construction and set to false once onStop runs.
	 */
	public boolean isDialogActive = true;

	public DialogDataComparison(Context context) {
		super(context);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView; Android throws if a window
		// feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_data_comp);
		// Casting assumes the context is a MainActivity. Showing a dialog on a finishing activity
		// fails, so in that case nothing is shown and the thread is not stopped.
		if(!((MainActivity) context).isFinishing()) {
		    this.show();
			
			// Paired with startMainThread in onStop.
			main.stopMainThread();
			// Created before createLayout because building the rows adds each controller to this
			// list.
			allViewDataSet = new ArrayList<MyDataSetView>();		
			createLayout();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Stuff.fullscreenApi19();
		}
		isDialogActive = false;
		
		// The selected set is read from the database by id only while comparison is switched on;
		// otherwise the null leaves the activity with no set to compare.
		if(SharedPref.SHOW_COMPARISON_DATA) {
			main.myCurrentComparisonDataSet = main.dataBaseHandler.dbDataSet.getDataSet(SharedPref.SELECTED_DATA_SET_ID);
		} else {
			main.myCurrentComparisonDataSet = null;
		}
		
		if(main.myView.myOverlayView != null) {
			// Offsets reset in two cases, for example when the overlay was off on opening and is
			// now ticked, or when the selection moved from set 4 to set 7. If the overlay was
			// already on and the set is unchanged, the user's offset is kept.
			if((SharedPref.SHOW_COMPARISON_DATA_OVERLAY && !oldShowCompDataOverlay)
					|| oldCompDataId != SharedPref.SELECTED_DATA_SET_ID) {
				SharedPref.COMP_DATA_OVERLAY_X_GAP = 0;
				SharedPref.COMP_DATA_OVERLAY_Y_GAP = 0;
			}
			// Redrawn in every case, so a changed mirror or show flag appears even when the
			// offsets are kept.
			main.myView.myOverlayView.updateDrawable();
		}
		
		// Resumes the thread that the constructor stopped.
		main.startMainThread();
	}
	
	/** always the comparison data-set corresponding stuff */
	public void createLayout() {
		rellayMain = (RelativeLayout) findViewById(R.id.rellay_diaDataComp_main);
		
		//SET WIDTH OF DIALOG:
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		// The cast expects the root's parent to hand out FrameLayout params; the width comes from
		// the dialog manager's widthLarge.
		lp.width = main.diaManager.widthLarge;
		rellayMain.setLayoutParams(lp);
		
		rellaySettingsHeader = (RelativeLayout) findViewById(R.id.rellay_diaDataComp_settings_header);
		rellaySettingsDetails = (RelativeLayout) findViewById(R.id.rellay_diaDataComp_settings_details);
		rellayBtnNewSeriesBg = (RelativeLayout) findViewById(R.id.rellay_diaDataComp_buttons_saveDataSet_bg_color);
		linlayDataSets = (LinearLayout) findViewById(R.id.linlay_diaDataComp_datasets);
		btnOk = (Button) findViewById(R.id.btn_diaDataComp_btnOk);
		btnSettingsDetails = (Button) findViewById(R.id.btn_diaDataComp_btnSettingsDetails);
		btnSaveNextPicDataSet = (Button) findViewById(R.id.btn_diaDataComp_saveNextPicData);
		btnOn = (Button) findViewById(R.id.btn_diaDataComp_on);
		btnOff = (Button) findViewById(R.id.btn_diaDataComp_off);
		btnHowToDialog = (Button) findViewById(R.id.btn_diaDataComp_howToDialog);
		imgviewSettingsDetails = (ImageView) findViewById(R.id.imgview_diaDataComp_settingsDetails);
		chBoxShowOverlay = (CheckBox) findViewById(R.id.checkBox_diaDataComp_showOverlay);
		chBoxShowOverlayMirrored = (CheckBox) findViewById(R.id.checkBox_diaDataComp_showOverlay_mirrorY);
		chBoxShowGps = (CheckBox) findViewById(R.id.checkBox_diaDataComp_showGPScomparison);
		chBoxAcousticFeedbackCompass = (CheckBox) findViewById(R.id.checkBox_diaDataComp_acoustFeed_compass);
		chBoxAcousticFeedbackLevel = (CheckBox) findViewById(R.id.checkBox_diaDataComp_acoustFeed_level);
		chBoxMotionHandler = (CheckBox) findViewById(R.id.checkBox_diaDataComp_motionHandler);
		chBoxMotionHandlerTransparent = (CheckBox) findViewById(R.id.checkBox_diaDataComp_motionHandler_transparent);
		chBoxMotionHandlerShowCompass = (CheckBox) findViewById(R.id.checkBox_diaDataComp_motionHandler_showCompass);
		seekbarCompassRange = (SeekBar) findViewById(R.id.seekBar_diaDataComp_acoustFeed_compass);
		seekbarLevelRange = (SeekBar) findViewById(R.id.seekBar_diaDataComp_acoustFeed_level);
		rdbtnArrowRotation = (RadioButton) findViewById(R.id.radioButton_diaDataComp_motionHandler_arrowType_rotating);
		rdbtnArrowDirection = (RadioButton) findViewById(R.id.radioButton_diaDataComp_motionHandler_arrowType_direction);
		imgViewArrowRotation = (ImageView) findViewById(R.id.imageView_diaDataComp_motionHandler_arrowType_rotating);
		imgViewArrowDirection = (ImageView) findViewById(R.id.imageView_diaDataComp_motionHandler_arrowType_direction);
		txtAboveNewSeriesButton = (TextView) findViewById(R.id.txt_diaDataComp_saveNextPicData_toptext);
		txtCompassRangeVal = (TextView) findViewById(R.id.txt_diaDataComp_acoustFeed_compass_value);
		txtLevelRangeVal = (TextView) findViewById(R.id.txt_diaDataComp_acoustFeed_level_value);
		txtPicSeriesMaxPics = (TextView) findViewById(R.id.txt_diaDataComp_picSeries_maxPics);
		txtSettingsAccFeedUpgradeOnly = (TextView) findViewById(R.id.text_diaDataComp_acoustFeed_upgradeOnly);
		rellayUpgrade = (RelativeLayout) findViewById(R.id.rellay_diaDataComp_upgrade);
		// With attachToRoot true, inflate returns rellayUpgrade itself, so the lookups below
		// search the inflated children inside it.
		viewUpgrade = this.getLayoutInflater().inflate( R.layout.dialog_data_comp_upgrade, rellayUpgrade, true);
		btnUpgradeLink = (Button) viewUpgrade.findViewById(R.id.btn_diaDataComp_upgrade);
		txtUpgradeHeader2 = (TextView) viewUpgrade.findViewById(R.id.txt_diaDataComp_upgrade_header_2);
		// Values are set before initListener attaches the seekbar listeners, so the initial
		// setProgress calls do not fire them.
		updateAllSelections();
		updateColors();
		initListener();
		// Snapshot taken after the checkbox is filled, for the comparison in onStop.
		oldShowCompDataOverlay = SharedPref.SHOW_COMPARISON_DATA_OVERLAY;
		
		manageOnOffBtn();
		
		// Rows are built last, after the upgrade layout and buttons are ready.
		createLinlayDataSets(false);
	}
	
	/** Update checkboxes', seekbars' and radio button selection */
	public void updateAllSelections() {
		chBoxShowOverlay.setChecked(SharedPref.SHOW_COMPARISON_DATA_OVERLAY);
		chBoxShowOverlayMirrored.setChecked(SharedPref.IS_COMPARISON_DATA_OVERLAY_MIRRORED);
		chBoxShowGps.setChecked(SharedPref.SHOW_COMPARISON_DATA_GPS_COMPARISON);
		chBoxAcousticFeedbackCompass.setChecked(SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_COMPASS);
		chBoxAcousticFeedbackLevel.setChecked(SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_LEVEL);
		chBoxMotionHandler.setChecked(SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER);
		chBoxMotionHandlerTransparent.setChecked(SharedPref.IS_COMP_DATA_MOTION_HANDLER_TRANSPARENT);
		chBoxMotionHandlerShowCompass.setChecked(SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER_COMPASS);
		// Each refresh collapses the settings details panel.
		rellaySettingsDetails.setVisibility(View.GONE);
		
		seekbarCompassRange.setProgress(SharedPref.COMP_DATA_ACOUSTICFEED_COMPASS_RANGE);
		seekbarLevelRange.setProgress(SharedPref.COMP_DATA_ACOUSTICFEED_LEVEL_RANGE);
		// The int is turned into a String here; setText with a bare int would treat it as a string
		// resource id.
		txtCompassRangeVal.setText("" + SharedPref.COMP_DATA_ACOUSTICFEED_COMPASS_RANGE);
		txtLevelRangeVal.setText("" + SharedPref.COMP_DATA_ACOUSTICFEED_LEVEL_RANGE);
		// The stored boolean picks which of the two arrow radios is checked.
		if(SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW) {
			rdbtnArrowRotation.setChecked(true);
		} else {
			rdbtnArrowDirection.setChecked(true);
		}
		
		// Refreshes the upgrade-dependent views together with the selections.
		updateUpgradeRelevantLayout();
	}
	
	/**
	 * Shows the list of data-sets
	 */
	public void createLinlayDataSets(boolean doLoadImage) {
		allMyDataSets = main.dataBaseHandler.dbDataSet.getAllMyDataSets();
		// With no data-sets (null list) the old rows are removed too, so a deleted last set
		// vanishes; the details update below still runs.
		if(linlayDataSets != null && allMyDataSets == null) {
			linlayDataSets.removeAllViews();
			allViewDataSet.clear();
		}
		if(linlayDataSets != null && allMyDataSets != null && allMyDataSets.size() > 0) {
			linlayDataSets.removeAllViews();
			// ViewGroups skip their own onDraw by default; this turns drawing back on for the
			// container.
			linlayDataSets.setWillNotDraw(false);
			allViewDataSet.clear();
			for(MyDataSet m : allMyDataSets) {
				linlayDataSets.addView(getDataSetLayout(m, linlayDataSets, doLoadImage));
				// Only the first build records the selected id, so rebuilds after deletes or saves
				// keep the value from opening time.
				if(firstTimeCreateLinlayDataSets && m.id == SharedPref.SELECTED_DATA_SET_ID) {
					oldCompDataId = m.id;
				}
			}
			firstTimeCreateLinlayDataSets = false;
		}
		// Runs on every path, including when there are no sets.
		updateSelectedDataSetChanged();
	}
	
	public void updateSelectedDataSetChanged() {
		// Calls both row updates on each registered row; with no rows it does nothing.
		for(MyDataSetView ds : allViewDataSet) {
			ds.updateViewWithoutDetails();
			ds.updateDetails();
		}
	}
	
	/**
	 * Shows all details of a data set
	 */
	public View getDataSetLayout(MyDataSet mds, LinearLayout parentView, boolean doLoadImage) {
		// The controller is registered in allViewDataSet so later updates reach it; only its view
		// goes back to the caller, which adds it to the parent.
		MyDataSetView vds = new MyDataSetView(this, mds, parentView);
		View view = vds.getView();
		allViewDataSet.add(vds);
		return view;
	}
	
	/**
	 * Updates colors by user preference
	 */
	public void updateColors() {
		// The decor's own background is made fully transparent, so only rellayMain's tinted
		// background shows.
		getWindow().getDecorView().getBackground().setAlpha(0);
		// Hue comes from SharedPref.COLOR at full saturation and value. For example, hue 120 gives
		// pure green, and MULTIPLY then keeps only the green channel of the background.
		rellayMain.getBackground().setColorFilter(
				Color.HSVToColor(new float[]{SharedPref.COLOR,1,1}), 
				PorterDuff.Mode.MULTIPLY);
	}
	
	public void manageShowDetailsChanged() {
		if(rellaySettingsDetails.getVisibility() == View.VISIBLE) {
			rellaySettingsDetails.setVisibility(View.GONE);
			imgviewSettingsDetails.setImageResource(R.drawable.icon_arrow_expand);
		} else {
			rellaySettingsDetails.setVisibility(View.VISIBLE);
			imgviewSettingsDetails.setImageResource(R.drawable.icon_arrow_minimize);
		}
	}
	
	public void manageOnOffBtn() {
		Drawable bgOn = btnOn.getBackground();
		Drawable bgOff = btnOff.getBackground();
		// mutate gives these backgrounds their own state, so the alpha and filter changes below do
		// not reach other views that share the same drawable.
		bgOn.mutate();
		bgOff.mutate();
		
		// When on, On is fully opaque and recoloured to 0xff88ff00 by SRC_IN, which keeps only the
		// shape's alpha, while Off drops to alpha 100 of 255 with no filter. Off mirrors this with
		// 0xffff4400.
		if(SharedPref.SHOW_COMPARISON_DATA) {
			bgOn.setAlpha(255);
			bgOff.setAlpha(100);
			bgOn.setColorFilter(0xff88ff00, PorterDuff.Mode.SRC_IN);
			bgOff.setColorFilter(null);
		} else {
			bgOn.setAlpha(100);
			bgOff.setAlpha(255);
			bgOn.setColorFilter(null);
			bgOff.setColorFilter(0xffff4400, PorterDuff.Mode.SRC_IN);
		}
		btnOn.setBackgroundDrawable(bgOn);
		btnOff.setBackgroundDrawable(bgOff);
	}
	
	/** Checks whether the maximum number of data-sets is reached */
	public boolean checkIfReachedMaxPics() {
		// Cap of three sets: a count of 3 returns true and 2 returns false. Only the non-upgraded
		// branch consults it.
		return (main.dataBaseHandler.dbDataSet.getDataSetCount() >= 3);
	}
	
	/***
	 * Updates the layout depending on the upgrade state
	 */
	public void updateUpgradeRelevantLayout() {
		// When upgraded there is no cap, so the save button and its caption are left as they are.
		if(SharedPref.IS_UPGRADED_PIC_SERIES) {
			btnUpgradeLink.setEnabled(false);
			txtUpgradeHeader2.setText(R.string.diaDataComp_dataset_proVersion_header2b);
			txtUpgradeHeader2.setTextColor(0xff77cc55);
			txtPicSeriesMaxPics.setVisibility(View.GONE);
			txtSettingsAccFeedUpgradeOnly.setVisibility(View.GONE);
			
			rellayBtnNewSeriesBg.getBackground().setColorFilter(
					Color.HSVToColor(new float[]{SharedPref.COLOR, 0.8f, 0.6f}), 
					PorterDuff.Mode.MULTIPLY);
		} else {
			btnUpgradeLink.setEnabled(true);
			txtUpgradeHeader2.setText(R.string.diaDataComp_dataset_proVersion_header2a);
			txtUpgradeHeader2.setTextColor(0xffeeeeee);
			txtPicSeriesMaxPics.setVisibility(View.VISIBLE);
			txtSettingsAccFeedUpgradeOnly.setVisibility(View.VISIBLE);
			
			if(checkIfReachedMaxPics()) {
				// Multiplying by a near-black colour darkens the button background to show the cap
				// is reached.
				rellayBtnNewSeriesBg.getBackground().setColorFilter(0xff030303, PorterDuff.Mode.MULTIPLY);
				btnSaveNextPicDataSet.setEnabled(false);
				txtAboveNewSeriesButton.setText(main.getResources().getString(R.string.diaDataComp_createDataset_text_noMoreSeries));
			} else {
				rellayBtnNewSeriesBg.getBackground().setColorFilter(
						Color.HSVToColor(new float[]{SharedPref.COLOR, 0.8f, 0.6f}), 
						PorterDuff.Mode.MULTIPLY);
				btnSaveNextPicDataSet.setEnabled(true);
				txtAboveNewSeriesButton.setText(main.getResources().getString(R.string.diaDataComp_createDataset_text));
			}
		}
	}

	public void initListener() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss leads to onStop, which applies everything changed in the dialog.
				dismiss();
			}
		});
		btnSaveNextPicDataSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only sets the flag and closes the dialog; nothing is saved here.
				SharedPref.DO_SAVE_NEXT_PIC_DATA_SET = true;
				dismiss();
			}
		});
		btnSettingsDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageShowDetailsChanged();
			}
		});
		btnUpgradeLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does nothing when no purchase helper is present.
				if(main.myIabHelper != null) {
					main.myIabHelper.launchPurchaseFlow_UpgradePicSeries();
				}
			}
		});
		btnOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On and Off change only the flag and the buttons' look; the comparison set is
				// loaded or cleared in onStop.
				SharedPref.SHOW_COMPARISON_DATA = true;
				manageOnOffBtn();
			}
		});
		btnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.SHOW_COMPARISON_DATA = false; 
				manageOnOffBtn();
			}
		});
		btnHowToDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main.diaManager.manageDataCompHowTo();
			}
		});
		
		// The header row and the details button toggle the same panel.
		rellaySettingsHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manageShowDetailsChanged();
			}
		});
		
		//checkBox click listener:
		chBoxShowOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.SHOW_COMPARISON_DATA_OVERLAY = chBoxShowOverlay.isChecked(); 
			}
		});
		chBoxShowOverlayMirrored.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.IS_COMPARISON_DATA_OVERLAY_MIRRORED = chBoxShowOverlayMirrored.isChecked(); 
			}
		});
		chBoxShowGps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.SHOW_COMPARISON_DATA_GPS_COMPARISON = chBoxShowGps.isChecked(); 
			}
		});
		chBoxAcousticFeedbackCompass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_COMPASS = chBoxAcousticFeedbackCompass.isChecked();
			}
		});
		chBoxAcousticFeedbackLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_LEVEL = chBoxAcousticFeedbackLevel.isChecked();
			}
		});
		chBoxMotionHandler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER = chBoxMotionHandler.isChecked();
			}
		});
		chBoxMotionHandlerTransparent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.IS_COMP_DATA_MOTION_HANDLER_TRANSPARENT = chBoxMotionHandlerTransparent.isChecked();
			}
		});
		chBoxMotionHandlerShowCompass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPref.SHOW_COMPARISON_DATA_MOTION_HANDLER_COMPASS = chBoxMotionHandlerShowCompass.isChecked();
			}
		});
		seekbarCompassRange.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser is ignored, so a change made in code after the listeners are attached
				// also updates the setting and its label.
				SharedPref.COMP_DATA_ACOUSTICFEED_COMPASS_RANGE = progress;
				txtCompassRangeVal.setText(""+progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		seekbarLevelRange.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				SharedPref.COMP_DATA_ACOUSTICFEED_LEVEL_RANGE = progress;
				txtLevelRangeVal.setText(""+progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// The radio buttons and their images call the same two helpers, so tapping either one
		// gives the same result.
		rdbtnArrowRotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickArrowRotation();
			}
		});
		rdbtnArrowDirection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickArrowDirection();
			}
		});
		imgViewArrowRotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickArrowRotation();
			}
		});
		imgViewArrowDirection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickArrowDirection();
			}
		});
	}
	/**
	 * Both radios are set explicitly, so the pair always ends with exactly one checked, matching
	 * the stored flag.
	 */
	private void clickArrowRotation() {
		SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW = true;
		rdbtnArrowRotation.setChecked(true);
		rdbtnArrowDirection.setChecked(false);
	}
	/**
	 * Mirror of clickArrowRotation with the flag set to false.
	 */
	private void clickArrowDirection() {
		SharedPref.IS_COMP_DATA_MOTION_HANDLER_ROTATION_ARROW = false;
		rdbtnArrowRotation.setChecked(false);
		rdbtnArrowDirection.setChecked(true);
	}

}
