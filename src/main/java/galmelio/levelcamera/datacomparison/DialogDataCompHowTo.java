/*
 * Shows a full-screen dialog without a title, holding how-to content and three buttons. The
 * constructor shows the dialog and builds its layout only if the owning MainActivity is not
 * finishing. createLayout then sizes the panel, tints it, sets the upgrade button's enabled state
 * and wires the click listeners. When the dialog stops, it re-applies full screen on API 19 and
 * later and clears isDialogActive.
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

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.R;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.Stuff;

/**
 * Dialog explaining how to use the data comparison
 */
public class DialogDataCompHowTo extends Dialog {

    /**
     * Read once from the static INSTANCE when the dialog is created; it supplies the panel width
     * and the targets of the button actions.
     */
    private MainActivity main = MainActivity.INSTANCE;

    private Button        btnOk, btnInfo, btnUpgradeLink;
    private RelativeLayout rellayMain;

    /**
     * True from construction until onStop runs.
     */
    public boolean isDialogActive = true;

    public DialogDataCompHowTo(Context context) {
        super(context);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_data_comp_howto);
        // The context must be a MainActivity, or this cast throws. If the activity is finishing,
        // nothing is shown and no views or listeners are set up.
        if (!((MainActivity) context).isFinishing()) {
            show();
            createLayout();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Stuff.fullscreenApi19();
        }

        isDialogActive = false;
    }

    public void createLayout() {

        rellayMain = (RelativeLayout) findViewById(R.id.rellay_diaDataComp_howTo_main);
        // This cast assumes the panel's parent is a FrameLayout; the width comes from the dialog
        // manager's widthLarge.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rellayMain.getLayoutParams();
        lp.width = main.diaManager.widthLarge;
        rellayMain.setLayoutParams(lp);

        btnOk = (Button) findViewById(R.id.button_diaDataComp_howTo_ok);
        btnInfo = (Button) findViewById(R.id.btn_diaDataComp_howTo_btnInfo);
        btnUpgradeLink = (Button) findViewById(R.id.btn_diaDataComp_howTo_upgrade);

        updateColors();
        updateUpgradeRelevantLayout();
        initListener();
    }

    public void updateColors() {
        // Alpha 0 on the window background hides the default dialog frame, so only the tinted
        // panel shows.
        getWindow().getDecorView().getBackground().setAlpha(0);
        // Hue is SharedPref.COLOR with full saturation and value, multiplied into the panel. For
        // example, hue 120 gives pure green.
        rellayMain.getBackground().setColorFilter(Color.HSVToColor(new float[]{SharedPref.COLOR, 1, 1}), PorterDuff.Mode.MULTIPLY);
    }

    public void updateUpgradeRelevantLayout() {
        // The upgrade button is disabled once the pic-series upgrade is owned.
        if (SharedPref.IS_UPGRADED_PIC_SERIES) {
            btnUpgradeLink.setEnabled(false);
        } else {
            btnUpgradeLink.setEnabled(true);
        }
    }

    public void initListener() {

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the info dialog through the manager without dismissing this one.
                main.diaManager.manageInfoDialog();
            }
        });
        btnUpgradeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no billing helper available, a tap on this button does nothing.
                if (main.myIabHelper != null) {
                    main.myIabHelper.launchPurchaseFlow_UpgradePicSeries();
                }
            }
        });
    }

}
