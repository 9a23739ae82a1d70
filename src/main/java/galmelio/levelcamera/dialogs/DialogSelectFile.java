/*
 * Shows a full-screen folder picker for the picture storage path. The left column lists storage
 * roots from findParentDirectories: readable entries under /storage/ up to API 22, writable
 * entries under /mnt/ above that, plus "/", in reverse order of adding. The right column lists the
 * visible subfolders of currentParentFile and is rebuilt by createRightScrollView whenever a link,
 * the back button or the new-folder dialog changes the folder. Save copies currentParentFile into
 * SharedPref.CUSTOM_STORAGE_PATH before dismissing, and onStop then asks camSettings to refresh
 * the storage path. createLayout runs only after setContentView and show, because every view
 * lookup depends on the inflated layout.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

import java.io.File;
import java.util.ArrayList;

public class DialogSelectFile extends Dialog {

	private MainActivity main=MainActivity.INSTANCE;
	private Button btnSave, btnCancel, txtAddFolder;
	private Button txtFileBack;
	private TextView txtFileHeader, txtFileDisplay,txtDirectoryNotWritable;
	private RelativeLayout rellayMain, rellayScvButtons;
	private LinearLayout linlayLeft, linlayRight;
	private ScrollView scvRight;
    /**
     * Absolute storage roots shown on the left. The click handler also compares a link's text to
     * these paths to decide whether the link came from the left or the right column.
     */
    private ArrayList<File> allParentDirectories;
    private boolean isParentDirectoryReady;
    
	/**
	 * Folder currently listed on the right; it is read by Save, Back and the new-folder dialog.
	 * onStop sets it to null, so it only holds a folder while the dialog is showing.
	 */
	public File currentParentFile;
	/**
	 * Set to false in onStop, so other code can check whether this dialog is still open.
	 */
	public boolean isDialogActive=true;
	
	public DialogSelectFile(Context c) {
		super(c);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //FULLSCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_select_file);
		// The cast requires the Context to be a MainActivity. If the activity is finishing, the
		// dialog is neither shown nor laid out, and its view fields stay null.
		if(!((MainActivity)c).isFinishing()){
			this.show();
			currentParentFile=new File(SharedPref.CUSTOM_STORAGE_PATH);
			createLayout();
		}
	}
	
	public void onStop(){
		super.onStop();
		currentParentFile=null;
		//hide virtual buttons
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){Stuff.fullscreenApi19();}	
		// The new-folder dialog is dismissed so it does not outlive its parent, whose
		// currentParentFile has just been set to null.
		if(main.diaManager.diaSelectFileNewFolder!=null){
			main.diaManager.diaSelectFileNewFolder.dismiss();
		}
		// After Save, SharedPref.CUSTOM_STORAGE_PATH already holds the chosen folder, so this
		// refresh picks it up; after Cancel it re-reads the old value.
		main.camSettings.updatePicStoragePath();
		isDialogActive=false;
	}

	public void createLayout(){
		rellayMain=(RelativeLayout)findViewById(R.id.rellay_diaSelectFile_main);
		// The cast requires the layout's root to sit inside a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		lp.width=main.diaManager.widthLarge; //set custom width
		rellayMain.setLayoutParams(lp);

		linlayLeft=(LinearLayout)findViewById(R.id.linlay_diaSel_left);
		linlayRight=(LinearLayout)findViewById(R.id.linlay_diaSel_right);
		scvRight=(ScrollView)findViewById(R.id.scrollView_diaSel_right);
		txtFileHeader=(TextView)findViewById(R.id.txt_diaSel_path_text);
		txtFileDisplay=(TextView)findViewById(R.id.txt_diaSel_path_file);
		txtDirectoryNotWritable=(TextView)findViewById(R.id.txt_diaSel_directoryNotWritable);
		
		btnSave=(Button)findViewById(R.id.btn_diaSel_btnSave);
		btnCancel=(Button)findViewById(R.id.btn_diaSel_btnCancel);
		
		// The button panel is inflated once and not attached. createRightScrollView re-adds this
		// same view after each removeAllViews.
		View v=this.getLayoutInflater().inflate(R.layout.item_select_file_scv_buttons, linlayRight, false);
		rellayScvButtons=(RelativeLayout)v.findViewById(R.id.rellay_diaSelScvBtn_main);
		txtFileBack=(Button)v.findViewById(R.id.txt_diaSelScvBtn_back);
		txtAddFolder=(Button)v.findViewById(R.id.txt_diaSelScvBtn_addFolder);
		
		updateColors();
		initListener();
		createLeftScrollView();
		// The listing starts at the saved custom path, which also sets currentParentFile, so the
		// back-button check below sees the shown folder.
		createRightScrollView(new File(SharedPref.CUSTOM_STORAGE_PATH));
		
		//disable backbutton at storage root "/"
		if(isExternalStorageParentFile()){
			txtFileBack.setEnabled(false);
		}else{
			txtFileBack.setEnabled(true);
		}
		
		//hide the file header on big layoutheight
		new Thread(new Runnable() {
			@Override
			public void run() {
				main.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//hide the file header on big layoutheight
						if(txtFileDisplay.getHeight()>(txtFileHeader.getHeight()*1.5f)){
							txtFileHeader.setVisibility(View.GONE);
						}else{
							txtFileHeader.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}
	
	public void updateColors(){
		// The window background is made fully transparent, so only the tinted main layout is
		// visible.
		getWindow().getDecorView().getBackground().setAlpha(0);
		// Hue comes from SharedPref.COLOR, with saturation and value at 1, and is multiplied over
		// the layout background.
		rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR,1,1}), PorterDuff.Mode.MULTIPLY);
	}
	
	public void createLeftScrollView(){
		linlayLeft.removeAllViews();
		
		findParentDirectories(); //get all parent directories
		if(isParentDirectoryReady){
			for(File f:allParentDirectories){
				// Each label is the absolute path, which the click handler relies on to recognise
				// left-column links.
				linlayLeft.addView(getFileLinkLayout(f.getAbsolutePath(),f));
			}
		}else{
			//show "no directory available"
			linlayLeft.addView(getFileLinkLayout((main.getResources().getString(R.string.diaSelFile_noDirectoryAvailable)),null));
		}
	}
	
	public void createRightScrollView(File clickedFile){
		// A null folder leaves the whole view unchanged.
		if(clickedFile!=null){
			txtFileDisplay.setText(""+clickedFile.getAbsolutePath());
			//hide the file header on big layoutheight
			if(txtFileDisplay.getHeight()>(txtFileHeader.getHeight()*1.5f)){
				txtFileHeader.setVisibility(View.GONE);
			}else{
				txtFileHeader.setVisibility(View.VISIBLE);
			}
			
			//update rightside
			linlayRight.removeAllViews();
			// removeAllViews above detaches the shared panel; re-adding a view that still had a
			// parent would throw.
			linlayRight.addView(rellayScvButtons); //add the top panel buttons
			
			currentParentFile=clickedFile;
			boolean hasShowableFile=false;
			//add all directories
			if(currentParentFile!=null){
				// listFiles returns null when the folder is unreadable or not a directory, which
				// leads to the "no folders" message.
				File filearray[]=currentParentFile.listFiles();
				if(filearray!=null){
					for(File f:filearray){
					    // Only non-hidden directories are listed; plain files never appear.
					    if(f.isDirectory()&&!f.isHidden()){
							linlayRight.addView(getFileLinkLayout(f.getName(),f));
							hasShowableFile=true;
						}
					}
				}
			}
			if(!hasShowableFile){
				TextView tv=new TextView(getContext());
				tv.setText(main.getResources().getString(R.string.diaSelFile_noFoldersFound));
				tv.setPadding(2, 6, 2, 2);
				linlayRight.addView(tv);
			}
			
			//disable backbutton at storage root "/"
			if(isExternalStorageParentFile()){
				txtFileBack.setEnabled(false);
			}else{
				txtFileBack.setEnabled(true);
			}
			
			//scroll back to the top each time when adding new files
			scvRight.fullScroll(ScrollView.FOCUS_UP);
			
			manageNotWritableDirectory(clickedFile);
		}
	}
	
	//disable not WRITEABLE directories
	public void manageNotWritableDirectory(File selectedFile){
		// Disabling Save here means an unwritable folder cannot become the storage path.
		if(!Stuff.isStorageCanWrite(selectedFile.getAbsolutePath())){
			txtAddFolder.setEnabled(false);
			btnSave.setEnabled(false);
			txtDirectoryNotWritable.setText(main.getResources().getString(R.string.diaSelFile_directoryNotWritable));
			txtDirectoryNotWritable.setVisibility(View.VISIBLE);
		}else{
			txtAddFolder.setEnabled(true);
			btnSave.setEnabled(true);
			txtDirectoryNotWritable.setVisibility(View.GONE);
		}
	}
	
	public RelativeLayout getFileLinkLayout(String text,File file){
		// rellayMain is passed only to supply layout params; the caller attaches the returned
		// layout.
		View v=this.getLayoutInflater().inflate(R.layout.item_file_link, rellayMain, false);
		RelativeLayout rel=(RelativeLayout)v.findViewById(R.id.rellay_fileLink_main);
		TextView textView=(TextView)v.findViewById(R.id.txt_fileLink);
		textView.setText(text);
		
		//write not writable directories in gray
		if(file!=null){
			if(!Stuff.isStorageCanWrite(file.getAbsolutePath())){
				// Unwritable folders are drawn gray but stay clickable.
				textView.setTextColor(0xff666666);
			}
		}
		
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView tv=(TextView)v;
				File newFile;
				boolean isLeftScrollView=false; //true=scrollview_left ; false=scrollview_right
				// A right-column entry is a bare folder name without "/", so it never equals one
				// of these absolute paths.
				for(File f:allParentDirectories){
					if(((String)tv.getText()).equals(f.getAbsolutePath())){
						isLeftScrollView=true;
					}
				}
				
				//update newFile
				if(isLeftScrollView){
					//update scrollview_left
					newFile=new File(tv.getText().toString());
				}else{
					//update scrollview_right
					newFile=new File(currentParentFile,tv.getText().toString());
				}
				currentParentFile=newFile;
				createRightScrollView(newFile);
			}
		});
		return rel;
	}
	
	//get the location of the storage directory
	public void findParentDirectories(){
		//clear only if ArrayList is initialized
		if(allParentDirectories!=null){
			allParentDirectories.clear();
		}
		allParentDirectories= new ArrayList<File>();
		
		// API 22 (Android 5.1) and below scan /storage/ for readable entries; later versions scan
		// /mnt/ for writable ones.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){ //API19 = 4.4 API20 = 4.4W API21= 5.0  API22= 5.1
			//check all directories in "storage" folder
			File fileExternalStorage=new File("/storage/");
			if(fileExternalStorage!=null){
				if(fileExternalStorage.listFiles()!=null){
					for(File f:fileExternalStorage.listFiles()){
						//add readable directories
						if(f.canRead()){
							allParentDirectories.add(f);
						}
					}
				}
			}
		}else{
			//check all directories in "mnt" folder above API22
			File fileExternalStorage=new File("/mnt/");
			if(fileExternalStorage!=null){
				if(fileExternalStorage.listFiles()!=null){
					for(File f:fileExternalStorage.listFiles()){
						//add writeable directories
						if(Stuff.isStorageCanWrite(f.getAbsolutePath())){
							allParentDirectories.add(f);
						}
					}
				}
			}
		}
		
		//add root
		File fileRoot=new File("/");
		// Root is added last, so after the reversal below it appears first.
		allParentDirectories.add(fileRoot);
		
		//just show available directory files
		if(allParentDirectories.size()>0){
			isParentDirectoryReady=true;
		}else{
			isParentDirectoryReady=false;
		}
		
		// Example: [sdcard0, emulated, /] becomes [/, emulated, sdcard0].
		allParentDirectories=invertArrayOrder(allParentDirectories);
	}

	public ArrayList<File> invertArrayOrder(ArrayList<File> allFiles){
		// Empty or null input gives null. findParentDirectories always adds "/", so it never
		// passes an empty list.
		if(allFiles==null||allFiles.size()<=0){
			return null;
		}
		ArrayList<File> list=new ArrayList<File>();
		for(int i=0;i<allFiles.size();i++) list.add(allFiles.get(allFiles.size()-1 - i));
		// The input list is emptied, so callers must use the returned list, as
		// findParentDirectories does.
		allFiles.clear();
		return list;
	}
	
	public void initListener(){
		btnSave.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				//update custom path and close the dialog
				SharedPref.CUSTOM_STORAGE_PATH=currentParentFile.getAbsolutePath();
				// dismiss leads to onStop, which pushes the new path to camSettings.
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		txtFileBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isExternalStorageParentFile()){
					// Below the "/" check, an absolute path always has a parent, so a non-null
					// folder is passed.
					createRightScrollView(currentParentFile.getParentFile());
				}
			}
		});
		
		txtAddFolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//open a dialog which allows to create a new folder in selected folder(currentParentFile)
				main.diaManager.manageSelectFileNewFolder();
			}
		});
	}
	
	//returns true if the click on the "back symbol" in the file select menu is on the "ROOT" level
	public boolean isExternalStorageParentFile(){
		//root level: "/"
		if(currentParentFile.getAbsolutePath().equals("/")){
			return true;
		}
		return false;
	}
}
