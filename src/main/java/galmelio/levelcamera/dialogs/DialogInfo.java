/*
 * Shows an information dialog with an OK button and a checkbox tied to the static flag
 * SharedPref.IS_SHOW_MFCAL_WARNING. The constructor shows the dialog and then builds the layout,
 * which sets its width and tint and wires the listeners. isDialogActive is read by DialogManager
 * to avoid opening a second copy, and onStop clears it.
 */
package galmelio.levelcamera.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

public class DialogInfo extends Dialog
{
    /**
     * Starts true at construction; only onStop sets it false.
     */
    public boolean isDialogActive = true;

    private RelativeLayout rellayMain;
    private Button btnOk;
    private CheckBox chboxShowMFwarning;


    public DialogInfo(Context context)
    {
        super(context);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);

        //Show dialog only if the activity is not finishing
        Activity activity = (MainActivity)context;
        // When the activity is finishing, neither show() nor createLayout() runs, so the view
        // fields and listeners stay unset.
        if (!activity.isFinishing())
        {
            show();
            createLayout();
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();
        //Fullscreen API >= 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Puts the activity back into fullscreen once the dialog closes.
            Stuff.fullscreenApi19();
        }
        //Update this dialog active flag
        isDialogActive = false;
    }


    //Create the layout
    public void createLayout()
    {
        //Set the width of the dialog, depending on the screen width
        rellayMain = (RelativeLayout)findViewById(R.id.rellay_diaInfo_main);
        // This cast assumes the layout's root parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
        // MainActivity.INSTANCE and its diaManager must exist before this dialog is built;
        // widthNormal is 0.95 of the manager's large width.
        params.width = MainActivity.INSTANCE.diaManager.widthNormal;
        rellayMain.setLayoutParams(params);

        btnOk = (Button)findViewById(R.id.button_diaInfo_ok);
        chboxShowMFwarning = (CheckBox)findViewById(R.id.checkBox_diaInfo_doShowWarning);
        // The checkbox starts from the stored flag, so it shows the current setting.
        chboxShowMFwarning.setChecked(SharedPref.IS_SHOW_MFCAL_WARNING);

        updateColors();
        initListener();
    }


    /**
     * Hides the window's own background and tints the main layout with a fully saturated,
     * full-brightness color of hue SharedPref.COLOR.
     */
    public void updateColors()
    {
        //Set background alpha
        this.getWindow().getDecorView().getBackground().setAlpha(0);

        //Set rellay main background color
        rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, 1.0f, 1.0f}), PorterDuff.Mode.MULTIPLY);
    }


    //Init the listener for the GUI elements
    public void initListener()
    {
        //Dismiss this dialog
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogInfo.this.dismiss();
            }
        });

        //Check box to toggle the MF calibration warning
        chboxShowMFwarning.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is written on each click rather than on dismiss, so the change takes
                // effect immediately.
                SharedPref.IS_SHOW_MFCAL_WARNING = chboxShowMFwarning.isChecked();
            }
        });
    }


}
