package galmelio.levelcamera.dialogs;

import galmelio.levelcamera.MainActivity;
import galmelio.levelcamera.SharedPref;
import galmelio.levelcamera.camera.MyPicture;
import galmelio.levelcamera.datacomparison.DialogDataCompHowTo;
import galmelio.levelcamera.datacomparison.DialogDataComparison;
import galmelio.levelcamera.datacomparison.DialogDataSetPics;
import galmelio.levelcamera.datacomparison.DialogDataSetPicsDeleteWarning;
import galmelio.levelcamera.datacomparison.DialogEditDataSet;
import galmelio.levelcamera.datacomparison.DialogEditDataSetDeleteWarning;
import galmelio.levelcamera.datacomparison.DialogSaveDataSet;
import galmelio.levelcamera.datacomparison.MyDataSet;
import galmelio.levelcamera.datacomparison.MyDataSetView;

//This class manages several things of the dialogs
public class DialogManager
{
    //A reference to the main activity
    private MainActivity main;

    //All the available dialogs
    public DialogDataComparison diaDataComparison;
    public DialogDataSetPics dialogDataSetPics;
    public DialogDataSetPicsDeleteWarning dialogDataSetPicsDeleteWarning;
    public DialogInfo diaInfo;
    public DialogSelectFile diaSelectFile;
    public DialogSelectFileWarning diaSelectFileWarning;
    public DialogSelectFileNewFolder diaSelectFileNewFolder;
    public DialogRateApp diaRateApp;
    public DialogSaveDataSet diaSaveDataSet;
    public DialogEditDataSet diaEditDataSet;
    public DialogEditDataSetDeleteWarning diaEditDataSetDeleteWarning;
    public DialogDataCompHowTo diaDataCompHowTo;

    //Width in pixels of all the dialogs. Depending on the screen size, the standard is 0.75 times the width of the screen
    public int widthLarge;
    public int widthNormal;
    public int widthSmall;


    /**
     * Computes the dialog widths once, from the display metrics at construction time.
     */
    public DialogManager(MainActivity main)
    {
        //Get the main activity
        this.main = main;

        //Calc the width of the dialogs. The standards are in dp (device independent pixels) so set the min and max dialog width in dp.
        float width = main.getResources().getDisplayMetrics().widthPixels * 0.75f;
        // The 420 dp minimum and 650 dp maximum are converted to pixels with the display density.
        // At density 2.0 they become 840 and 1300 px.
        float minWidth = main.getResources().getDisplayMetrics().density * 420;
        float maxWidth = main.getResources().getDisplayMetrics().density * 650;

        //Check against the min and max width
        if (width > maxWidth)
        {
            width = maxWidth;
        }
        else if (width < minWidth)
        {
            // On narrow screens the minimum can be wider than the screen itself. The 0.9 cap below
            // corrects that.
            width = minWidth;
        }

        //If the dialog width is greater than 0.9 times the screen width, then use that as the dialog width
        if (width > main.getResources().getDisplayMetrics().widthPixels * 0.9f)
        {
            // The cap runs last, so it wins over the minimum. On a 1000 px wide screen at density
            // 3.0, 750 is raised to 1260 and then capped at 900.
            width = main.getResources().getDisplayMetrics().widthPixels * 0.9f;
        }

        //Set the standard dialog widths
        widthLarge = (int)width;
        // Normal and small are fractions of large, truncated to int. With large 900, normal is 855
        // and small is 765.
        widthNormal = (int)(widthLarge * 0.95f);
        widthSmall = (int)(widthLarge * 0.85f);
    }


    //Returns true, if any of all available dialogs is active
    public boolean checkIfAnyDialogIsActive()
    {
        // Null means the dialog was never created. A non-null dialog counts only while its
        // isDialogActive flag is still true.
        boolean foundAcitveDialog = false;

        // The consent dialog belongs to MainActivity but is checked here too.
        if (main.myConsentDialog != null)
        {
            if (main.myConsentDialog.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaInfo != null)
        {
            if (diaInfo.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaDataComparison != null)
        {
            if (diaDataComparison.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaRateApp != null)
        {
            if (diaRateApp.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaSelectFile != null)
        {
            if (diaSelectFile.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaSelectFileWarning != null)
        {
            if (diaSelectFileWarning.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaSelectFileNewFolder != null)
        {
            if (diaSelectFileNewFolder.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaSaveDataSet != null)
        {
            if (diaSaveDataSet.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaEditDataSet != null)
        {
            if (diaEditDataSet.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaEditDataSetDeleteWarning != null)
        {
            if (diaEditDataSetDeleteWarning.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (diaDataCompHowTo != null)
        {
            if (diaDataCompHowTo.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (dialogDataSetPics != null)
        {
            if (dialogDataSetPics.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }
        if (dialogDataSetPicsDeleteWarning != null)
        {
            if (dialogDataSetPicsDeleteWarning.isDialogActive)
            {
                foundAcitveDialog = true;
            }
        }


        //Return if a active dialog was found
        return foundAcitveDialog;
    }


    //Closes all the dialogs
    public void closeAllDialogs()
    {
        // dismiss() is called on every non-null dialog, whether it is showing or not. The fields
        // are not cleared afterwards.
        if (main.myConsentDialog != null)
        {
            main.myConsentDialog.dismiss();
        }
        if (diaInfo != null)
        {
            diaInfo.dismiss();
        }
        if (diaDataComparison != null)
        {
            diaDataComparison.dismiss();
        }
        if (diaRateApp != null)
        {
            diaRateApp.dismiss();
        }
        if (diaSelectFile != null)
        {
            diaSelectFile.dismiss();
        }
        if (diaSelectFileNewFolder != null)
        {
            diaSelectFileNewFolder.dismiss();
        }
        if (diaSelectFileWarning != null)
        {
            diaSelectFileWarning.dismiss();
        }
        if (diaSaveDataSet != null)
        {
            diaSaveDataSet.dismiss();
        }
        if (diaEditDataSet != null)
        {
            diaEditDataSet.dismiss();
        }
        if (diaEditDataSetDeleteWarning != null)
        {
            diaEditDataSetDeleteWarning.dismiss();
        }
        if (diaDataCompHowTo != null)
        {
            diaDataCompHowTo.dismiss();
        }
        if (dialogDataSetPics != null)
        {
            dialogDataSetPics.dismiss();
        }
        if (dialogDataSetPicsDeleteWarning != null)
        {
            dialogDataSetPicsDeleteWarning.dismiss();
        }
    }


    //Manages if and when to show the rate the app dialog
    public void manageRateDialog()
    {
        // The counter advances only once per onCreate. The flag is cleared below, so later calls
        // do nothing until onCreate sets it again.
        if (main.onCreateWasCalled)
        {
            //Add one to the TIMES_CALLED_ON_CREATE
            int times = SharedPref.TIMES_CALLED_ON_CREATE;
            // Example: a stored count of 9 becomes 10, which shows the dialog and resets the count
            // to 0. IS_NEVER_ASK_AGAIN is not checked here.
            times++;

            //If it has been ten times, then show the dialog and set back the times called to 0
            if (times >= 10)
            {
                //Show the dialog
                diaRateApp = new DialogRateApp(main);
                times = 0;
            }
            SharedPref.TIMES_CALLED_ON_CREATE = times;
        }
        main.onCreateWasCalled = false;
    }


    public void manageInfoDialog()
    {
        //Only show the dialog, if it is not shown atm
        if ((diaInfo == null) || ((diaInfo != null) && (!diaInfo.isDialogActive)))
        {
            diaInfo = new DialogInfo(main);
        }
    }


    public void manageDataComparisonDialog()
    {
        //Only show the dialog, if it is not shown atm
        if ((diaDataComparison == null) || ((diaDataComparison != null) && (!diaDataComparison.isDialogActive)))
        {
            //Set do save this picture as data set to false
            SharedPref.DO_SAVE_NEXT_PIC_DATA_SET = false;

            //stop the main thread
            MainActivity.INSTANCE.stopMainThread();

            //Show the dialog
            diaDataComparison = new DialogDataComparison(main);
        }
    }


    public void manageSaveThisPicDataDialog()
    {
        //Only show the dialog, if it is not shown atm
        if ((diaSaveDataSet == null) || ((diaSaveDataSet != null) && (!diaSaveDataSet.isDialogActive)))
        {
            diaSaveDataSet = new DialogSaveDataSet(main);
        }
    }


    public void manageEditDataSet(MyDataSet mds)
    {
        //Only show the dialog, if it is not shown atm
        if ((diaEditDataSet == null) || ((diaEditDataSet != null) && (!diaEditDataSet.isDialogActive)))
        {
            diaEditDataSet = new DialogEditDataSet(main, mds);
        }
    }


    public void manageEditDataSetDeleteWarning(MyDataSet mds)
    {
        //Only show the dialog, if it is not shown atm
        if ((diaEditDataSetDeleteWarning == null) || ((diaEditDataSetDeleteWarning != null) && (!diaEditDataSetDeleteWarning.isDialogActive)))
        {
            diaEditDataSetDeleteWarning = new DialogEditDataSetDeleteWarning(main, mds);
        }
    }


    public void manageDataCompHowTo()
    {
        //Only show the dialog, if it is not shown atm
        if ((diaDataCompHowTo == null) || ((diaDataCompHowTo != null) && (!diaDataCompHowTo.isDialogActive)))
        {
            diaDataCompHowTo = new DialogDataCompHowTo(main);
        }
    }


    public void manageDataCompAllPics(MyDataSet mds, MyDataSetView mdsView)
    {
        //Only show the dialog, if it is not shown atm
        if ((dialogDataSetPics == null) || ((dialogDataSetPics != null) && (!dialogDataSetPics.isDialogActive)))
        {
            //Show the dialog with all pictures of the data set
            dialogDataSetPics = new DialogDataSetPics(main, mds, mdsView);
        }
    }


    public void manageDataCompAllPicsDeleteWarning(DialogDataSetPics diaDsp, MyPicture mp)
    {
        //Only show the dialog, if it is not shown atm
        if ((dialogDataSetPicsDeleteWarning == null) || ((dialogDataSetPicsDeleteWarning != null) && (!dialogDataSetPicsDeleteWarning.isDialogActive)))
        {
            dialogDataSetPicsDeleteWarning = new DialogDataSetPicsDeleteWarning(main, diaDsp, mp);
        }
    }


    public void manageSelectFileDialog(boolean doDirectlyOpenDiaSelectFile)
    {
        //Show DialogSelectFile
        if (SharedPref.IS_NEVER_SHOW_SELECT_FILE_WARNING_AGAIN || doDirectlyOpenDiaSelectFile)
        {
            //Only show the dialog, if it is not shown atm
            if ((diaSelectFile == null) || ((diaSelectFile != null) && (!diaSelectFile.isDialogActive)))
            {
                //Show the dialog, where the user can browse and save files
                diaSelectFile = new DialogSelectFile(main);
            }
        }
        //Show DialogSelectFileWarning
        else
        {
            //Only show the dialog, if it is not shown atm
            if ((diaSelectFileWarning == null) || ((diaSelectFileWarning != null) && (!diaSelectFileWarning.isDialogActive)))
            {
                //Show the select file warning dialog
                diaSelectFileWarning = new DialogSelectFileWarning(main);
            }
        }
    }


    //Manages showing the select file new folder dialog
    public void manageSelectFileNewFolder()
    {
        //Only show the dialog, if it is not shown atm
        if ((diaSelectFileNewFolder == null) || ((diaSelectFileNewFolder != null) && (!diaSelectFileNewFolder.isDialogActive)))
        {
            // Receives the current diaSelectFile, which may be null or already dismissed at this
            // point.
            diaSelectFileNewFolder = new DialogSelectFileNewFolder(main, diaSelectFile);
        }
    }


}
