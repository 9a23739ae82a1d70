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

/**
 * Asks the user to rate the app. It is created by DialogManager.manageRateDialog and shows itself
 * from the constructor.
 */
public class DialogRateApp extends Dialog
{
    /**
     * Cleared only in onStop. DialogManager reads it to tell whether this dialog is still open.
     */
    public boolean isDialogActive = true;

    private RelativeLayout rellayMain;
    private CheckBox chbxNeverAskAgain;
    private Button btnRate;
    private Button btnCancel;


    public DialogRateApp(Context context)
    {
        super(context);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView.
        setContentView(R.layout.dialog_rate);

        //Show dialog only if the activity is not finishing
        Activity activity = (MainActivity)context;
        // If the activity is finishing, createLayout is skipped and chbxNeverAskAgain stays null.
        if (!activity.isFinishing())
        {
            show();
            createLayout();
        }
    }


    /**
     * Stores the checkbox state on every close, whether by Rate, Cancel or back. It reads the
     * checkbox before super.onStop.
     */
    @Override
    public void onStop()
    {
        //Store whether the never ask again checkbox is checked
        SharedPref.IS_NEVER_ASK_AGAIN = chbxNeverAskAgain.isChecked();

        super.onStop();
        //Fullscreen API >= 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Stuff.fullscreenApi19();
        }
        //Update this dialog active flag
        isDialogActive = false;
    }


    //Create the layout
    public void createLayout()
    {
        //Set the width of the dialog, depending on the screen width
        rellayMain = (RelativeLayout)findViewById(R.id.rellay_diaRate_main);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
        // Uses the small width, 0.85 of the large dialog width.
        params.width = MainActivity.INSTANCE.diaManager.widthSmall;
        rellayMain.setLayoutParams(params);

        chbxNeverAskAgain = (CheckBox)findViewById(R.id.checkBox_diaRate_neverAskAgain);
        btnRate = (Button)findViewById(R.id.button_diaRate_goToPlayStore);
        btnCancel = (Button)findViewById(R.id.button_diaRate_cancel);

        updateColors();
        initListener();
    }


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
        //On button RATE pressed
        btnRate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed after the rate page is requested, and onStop then saves
                // the checkbox.
                Stuff.goToRateApp(MainActivity.INSTANCE);

                DialogRateApp.this.dismiss();
            }
        });

        //On button CANCEL pressed
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogRateApp.this.dismiss();
            }
        });
    }


}
