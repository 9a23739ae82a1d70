/*
 * Builds the app's short lists of flash and focus modes from what the open camera supports and
 * fills in a default for the active camera when its saved preference is empty. It also pushes the
 * saved modes back to the camera. The setup methods read CamStuff.CAMERA without a null check, so
 * a camera must already be open. updateCameraParams applies the SharedPref values for the back or
 * front camera, chosen by USE_BACK_CAM. The mode lists are public static state, replaced on each
 * setup call.
 */
package galmelio.levelcamera.camera;

import android.hardware.Camera;

import galmelio.levelcamera.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class CamParams {

    public static ArrayList<String> ALL_MY_FLASH_MODES;
    public static ArrayList<String> ALL_MY_FOCUS_MODES;


    public static void setupMyFocusModes() {
        List<String> allFocusModes = CamStuff.CAMERA.getParameters().getSupportedFocusModes();
        if (allFocusModes != null) {
            if (ALL_MY_FOCUS_MODES != null) ALL_MY_FOCUS_MODES.clear();
            // The fixed check order below also sets the list order, and getStandardMode falls back
            // to the first entry, so auto is the default whenever the camera supports it.
            ALL_MY_FOCUS_MODES = new ArrayList<String>();

            // Filter out unnecessary modes. Interesting for us are auto, infinity, macro and fixed.
            if (allFocusModes.contains("auto")) ALL_MY_FOCUS_MODES.add("auto");
            if (allFocusModes.contains("infinity")) ALL_MY_FOCUS_MODES.add("infinity");
            if (allFocusModes.contains("macro")) ALL_MY_FOCUS_MODES.add("macro");
            if (allFocusModes.contains("fixed")) ALL_MY_FOCUS_MODES.add("fixed");

            // Only an empty preference is filled in, so a mode chosen earlier survives reopening
            // the camera.
            if (SharedPref.USE_BACK_CAM) {
                if (SharedPref.CAM_FOCUS_MODE.equals("")) {
                    SharedPref.CAM_FOCUS_MODE = getStandardMode(ALL_MY_FOCUS_MODES, SharedPref.CAM_FOCUS_MODE, CamStuff.CAMERA.getParameters().getFocusMode());
                }
            } else {
                if (SharedPref.FRONTCAM_FOCUS_MODE.equals("")) {
                    SharedPref.FRONTCAM_FOCUS_MODE = getStandardMode(ALL_MY_FOCUS_MODES, SharedPref.FRONTCAM_FOCUS_MODE, CamStuff.CAMERA.getParameters().getFocusMode());
                }
            }
        }
    }

    public static void setupMyFlashModes() {
        List<String> allFlashModes = CamStuff.CAMERA.getParameters().getSupportedFlashModes();
        if (allFlashModes != null) {
            if (ALL_MY_FLASH_MODES != null) ALL_MY_FLASH_MODES.clear();
            // Built in the order auto, off, on, so auto is the fallback default when the camera
            // offers it.
            ALL_MY_FLASH_MODES = new ArrayList<String>();

            // Filter out unnecessary modes. Interesting for us are off, on and auto.
            if (allFlashModes.contains("auto")) ALL_MY_FLASH_MODES.add("auto");
            if (allFlashModes.contains("off")) ALL_MY_FLASH_MODES.add("off");
            if (allFlashModes.contains("on")) ALL_MY_FLASH_MODES.add("on");


            if (SharedPref.USE_BACK_CAM) {
                if (SharedPref.CAM_FLASH_MODE.equals("") ) {
                    SharedPref.CAM_FLASH_MODE = getStandardMode(ALL_MY_FLASH_MODES, SharedPref.CAM_FLASH_MODE, CamStuff.CAMERA.getParameters().getFlashMode());
                }
            } else {
                if (SharedPref.FRONTCAM_FLASH_MODE.equals("") ) {
                    SharedPref.FRONTCAM_FLASH_MODE = getStandardMode(ALL_MY_FLASH_MODES, SharedPref.FRONTCAM_FLASH_MODE, CamStuff.CAMERA.getParameters().getFlashMode());
                }
            }


        }
    }

    // Picks the default for: SharedPref.CAM_FLASH_MODE, SharedPref.FRONTCAM_FLASH_MODE,
    //                        SharedPref.CAM_FOCUS_MODE, SharedPref.FRONTCAM_FOCUS_MODE
    public static String getStandardMode(ArrayList<String> allMyModes, String CAM_MODE, String modeCurrentCam) {
        boolean isValidMode = false;
        String standardMode = CAM_MODE;
        if (standardMode.equals("") && allMyModes.size() > 0) {
            if (allMyModes.size() > 1) {
                for (String mode : allMyModes) {
                    if (modeCurrentCam.equals(mode)) {
                        isValidMode = true;
                        standardMode = mode;
                    }
                }
            }
            if (!isValidMode) standardMode = allMyModes.get(0);
        }
        return standardMode;
    }


    /**
     * Each step has its own try block, so a mode the camera rejects does not stop the other mode
     * or the final setParameters from being tried; failures are only printed. A mode is set only
     * when the camera reports a list of supported modes.
     */
    public static void updateCameraParams() {
        if (CamStuff.CAMERA != null) {
            Camera.Parameters params = CamStuff.CAMERA.getParameters();

            try {
                if (SharedPref.USE_BACK_CAM) {
                    if (params.getSupportedFlashModes() != null)
                        params.setFlashMode(SharedPref.CAM_FLASH_MODE);
                } else {
                    if (params.getSupportedFlashModes() != null)
                        params.setFlashMode(SharedPref.FRONTCAM_FLASH_MODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (SharedPref.USE_BACK_CAM) {
                    if (params.getSupportedFocusModes() != null)
                        params.setFocusMode(SharedPref.CAM_FOCUS_MODE);
                } else {
                    if (params.getSupportedFocusModes() != null)
                        params.setFocusMode(SharedPref.FRONTCAM_FOCUS_MODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                CamStuff.CAMERA.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
