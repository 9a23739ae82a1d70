/*
 * Builds one row of a data set's picture list dialog, showing the picture's file name and folder.
 * Its checkbox is checked when the picture is the set's standard image. It is enabled only with
 * the picture-series upgrade and an existing file, and a missing file also grays the name. Ticking
 * the checkbox makes this picture the dialog's selection and lets the dialog refresh all rows.
 * Remove opens a delete warning through the dialog manager, and tapping the name opens the file in
 * an external image viewer or shows a toast.
 */
package galmelio.levelcamera.datacomparison;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.camera.MyPicture;

import java.io.File;

public class MyDataSetPictureView 
{
	private MainActivity main = MainActivity.INSTANCE;
	private DialogDataSetPics dialog;
	
	public MyPicture myPicture;
	public boolean isSelected;

	private View view;
	private TextView txtImgName, txtPath;
	private Button btnRemove;
	private CheckBox chboxStandardPic;
	
	public MyDataSetPictureView(DialogDataSetPics dialog, MyPicture mp)
	{
		this.dialog = dialog;
		this.myPicture = mp;
		createView();
	}
	public void createView()
	{
		// Inflated against the dialog's list container for layout parameters but not attached; the
		// caller adds getView() itself.
		view = dialog.getLayoutInflater().inflate(R.layout.item_mds_pic, dialog.linlayAllPics, false);
		txtImgName = (TextView) view.findViewById(R.id.txt_mds_pic_imgName);
		txtPath = (TextView) view.findViewById(R.id.txt_mds_pic_imgPath);
		chboxStandardPic = (CheckBox) view.findViewById(R.id.chbox_mds_pic_standardPic);		
		btnRemove = (Button) view.findViewById(R.id.btn_mds_pic_btnRemove);		
		//------------------------------------------------------------------------------------------------------
		this.txtImgName.setText(myPicture.name);
		// Every occurrence of the name is removed from the path, so "/pics/a.jpg" with name
		// "a.jpg" shows "/pics/".
		String pathWithoutName = myPicture.path.replace(myPicture.name, "");
		this.txtPath.setText(pathWithoutName);
		//----
		updateView();
		initListener();
	}
	public void updateView() 
	{
		// Checked only when the set's imgPath equals this picture's path exactly.
		chboxStandardPic.setChecked(dialog.mds.imgPath.equals(myPicture.path));
		if(SharedPref.IS_UPGRADED_PIC_SERIES)
			chboxStandardPic.setEnabled(true);
		else
			chboxStandardPic.setEnabled(false);
		
		txtImgName.setTextColor(0xFFDDDDDD);
		// A missing file overrides the upgrade flag: gray text and a disabled checkbox.
		if(!new File(myPicture.path).exists())
		{
			txtImgName.setTextColor(0xFF666666);
			chboxStandardPic.setEnabled(false);
		}
	}
	public View getView()
	{
		return view;
	}
	public void initListener()
	{
		btnRemove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainActivity.INSTANCE.diaManager.manageDataCompAllPicsDeleteWarning(dialog, myPicture);
			}
		});
		chboxStandardPic.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The row does not settle its own check state; updateCheckboxes in the dialog does
				// that for every row from myCurrentSelectedPic.
				dialog.myCurrentSelectedPic = myPicture;
				dialog.updateCheckboxes();
			}
		});	
		txtImgName.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Tints the name in the current theme hue at 0.8 saturation; a missing file resets
				// it to gray below.
				txtImgName.setTextColor(Color.HSVToColor(new float[]{SharedPref.COLOR, .8f, 1f}));
				if(!new File(myPicture.path).exists())
				{
					Toast t = Toast.makeText(main, main.getResources().getString(R.string.diaDataComp_picsDataset_picNotLoadable), Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					txtImgName.setTextColor(0xFF666666);
				}
				else
				{
					try
					{   
					    Intent intent = new Intent();   
					    intent.setAction(android.content.Intent.ACTION_VIEW);   
					    File file = new File(myPicture.path);  
					    intent.setDataAndType(Uri.fromFile(file), "image/*");   
						main.startActivity(intent);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						Toast t = Toast.makeText(main, main.getResources().getString(R.string.diaDataComp_picsDataset_picNotLoadable), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}
			}
		});	
	}
}
