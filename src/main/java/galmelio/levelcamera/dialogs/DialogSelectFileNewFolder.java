package galmelio.levelcamera.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

import java.io.File;

public class DialogSelectFileNewFolder extends Dialog {
	
	private RelativeLayout rellayMain;
	private Button btnSave, btnCancel;
	private ImageView imgviewSave;
	private EditText edit;
	private TextView txtDestinationPath,txtInvalidCharacter;
	private File parentFile;
	private DialogSelectFile diaSelectFile;
	
	public boolean isDialogActive=true;

	public DialogSelectFileNewFolder(Context c, DialogSelectFile diaSelectFile) {
		super(c);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //FULLSCREEN
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_select_file_add_folder);
		if(!((MainActivity)c).isFinishing()){
			this.show();
			this.diaSelectFile=diaSelectFile;
			parentFile=diaSelectFile.currentParentFile;
			createLayout();
		}
	}
	
	public void onStop(){
		super.onStop();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){Stuff.fullscreenApi19();}
		
		//hide virtual keyboard
		InputMethodManager imm = (InputMethodManager)MainActivity.INSTANCE.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		
		isDialogActive=false;
	}
	
	public void createLayout(){
		rellayMain=(RelativeLayout)findViewById(R.id.rellay_diaSelAddFolder_main);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
		lp.width=MainActivity.INSTANCE.diaManager.widthNormal; //set custom width
		rellayMain.setLayoutParams(lp);
		
		edit=(EditText)findViewById(R.id.edit_diaSelAddFolder_file_name);
		btnSave=(Button)findViewById(R.id.btn_diaSelAddFolder_btnSave);
		btnCancel=(Button)findViewById(R.id.btn_diaSelAddFolder_btnCancel);
		imgviewSave =(ImageView)findViewById(R.id.imgview_diaSelAddFolder_btnSave);
		txtDestinationPath=(TextView)findViewById(R.id.txt_diaSelAddFolder_dest_path);
		txtInvalidCharacter=(TextView)findViewById(R.id.txt_diaSelAddFolder_invalidCharacter_characters);
		
		txtDestinationPath.setText(""+parentFile.getAbsolutePath());
		//show the prohibited characters
		txtInvalidCharacter.setText(""+MainActivity.INSTANCE.getResources().getString(R.string.diaSelFile_add_invalidName)+" "+getAllProhibitedFileCharactersInString());
		txtInvalidCharacter.setTextColor(Color.WHITE);
		
		
		
		
		updateColors();
		updateValidFileStuff(edit.getText().toString());
		initListener();
	}

	public void updateColors(){
		getWindow().getDecorView().getBackground().setAlpha(0);
		rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR,1,1}), PorterDuff.Mode.MULTIPLY);
	}
	
	public void updateValidFileStuff(String folderName){
		if(folderName!=null){
			if(checkIfValidFolderName(folderName)){
				btnSave.setEnabled(true);
				imgviewSave.setColorFilter(null);
				txtInvalidCharacter.setVisibility(View.GONE);
			}else{
				btnSave.setEnabled(false);
				imgviewSave.setColorFilter(0x99222222, PorterDuff.Mode.MULTIPLY);
				txtInvalidCharacter.setVisibility(View.VISIBLE);
			}
			if(!Stuff.isExternalStorageMountedWritable()){
				btnSave.setEnabled(false);
				imgviewSave.setColorFilter(0x99222222, PorterDuff.Mode.MULTIPLY);
				txtInvalidCharacter.setText(""+MainActivity.INSTANCE.getString(R.string.diaSelFile_directoryNotWritable));
				txtInvalidCharacter.setVisibility(View.VISIBLE);
			}else{
				//show the prohibited characters
				txtInvalidCharacter.setText(""+MainActivity.INSTANCE.getString(R.string.diaSelFile_add_invalidName)+" "+getAllProhibitedFileCharactersInString());
			}
			
		}
	}
	
	public void initListener(){
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File newFolder=new File(parentFile, edit.getText().toString());
				if (!newFolder.exists()) { //create the folder if it doesn't exist yet
					if (!newFolder.mkdirs()) { //abort if the creation of directories fail
						Toast.makeText(MainActivity.INSTANCE, MainActivity.INSTANCE.getResources().getString(R.string.failed_cam_createPicDirectory), Toast.LENGTH_LONG).show();
						return;
					}
				}
				diaSelectFile.createRightScrollView(parentFile);
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//hide virtual keyboard
				InputMethodManager imm = (InputMethodManager)MainActivity.INSTANCE.getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				return true;
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateValidFileStuff(s.toString());
			}
		});
	}
	

	public boolean checkIfValidFolderName(String name){
		for(String character:getProhibitedFileCharacters()){
			if(name.contains(character)){
				return false;	
			}
		}
		if (name.length()>0 && !name.equals("\u0000")){
			return true;
		}
			return false;
	}
	
	public static String[] getProhibitedFileCharacters(){ //the prohibited characters
		return new String[]{"/","\\","?","%","*","\"","'","|",".",":",",",";","<",">","[","]"};
	}
	
	//get all prohibited characters for the text message
	public static String getAllProhibitedFileCharactersInString(){
		String allCharacters="";
		String[] list=getProhibitedFileCharacters();
		for(int i=0;i<list.length;i++){
			if(i>0){allCharacters+=" ";}
			allCharacters+=list[i];
		}
		return allCharacters;
	}
}
