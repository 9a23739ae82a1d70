/*
 * Turns raw accelerometer and magnetometer events into smoothed tilt angles and a compass heading,
 * and tells a listener when the device goes flat or the field strength looks uncalibrated. Each
 * receive method feeds its Smoothie, stores the averaged vector and, once both vectors exist, runs
 * calculateOrientation. That method derives azimuth, pitch and roll from a rotation matrix, and
 * degX, degY, degZ and degXY from the gravity axes. The public angle fields are overwritten on
 * every event that reaches the calculation. setSmoothenSteps replaces both smoothers with new
 * instances.
 */
package galmelio.levelcamera;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Computes tilt and compass angles from smoothed accelerometer and magnetic field values
 */
public class ZCompass {

	public static abstract class ZCompassListener {

		public abstract void onDeviceOrientationFlatChanged(boolean deviceOrientationFlat);
		public abstract void onCalibrationWarningChanged(boolean warning);

	}

	private ZCompassListener listener;

	private Smoothie smoothieMagnetic;
	private Smoothie smoothieGravity;

	private float[] magnetic;
	private float[] gravity;

	private float[] calibration;

	public final static float PI = (float) Math.PI;
	/**
	 * Magnitude of the latest averaged magnetic vector, compared against
	 * strengthOfGeomagneticField in handleCalibrationWarning.
	 */
	public   float   strengthOfMagneticField;
	public   float   strengthOfGeomagneticField = 45.0f;
	public   float   calibrationThreshold       = 23.0f;

	public int     minValuesForCalibrationWarning = 60;
	public boolean enableCalibrationWarning       = false;

	private int smoothenSteps;

	private float[]  orientation    = new float[3];
	private float[]  inR            = new float[16];
	private float[]  outR           = new float[16];
	public boolean deviceOrientationFlat;
	public boolean calibrationWarning;
	private int calibrationWarningCount = 0;


	// accelerometer data to use as x/y/z axis for angle correction
	public float ax, ay, az;

	public float degX, degY, degZ, degXY;
	public float azimuth, roll, pitch;

	private boolean landscapeMode = true;

	public ZCompass() {
		// set up averaging of magnetic and gravity sensor values
		this.setSmoothenSteps(20);
	}

	/**
	 * In landscape mode sensor x goes to ax and negated y to ay; otherwise x and y are swapped.
	 * The tilt formulas in calculateOrientation use these axes.
	 */
	public void receiveAccelerometerEvent(final SensorEvent event) {
		smoothieGravity.receiveValues(event.values);
		gravity = smoothieGravity.average;

		if (landscapeMode) {
			ax = gravity[0];
			ay = -gravity[1];
			az = gravity[2];
		} else {
			ay = gravity[0];
			ax = gravity[1];
			az = gravity[2];
		}

		// we don't want to go deeper without a magnetic field
		if (magnetic != null) {
			calculateOrientation();
		}

	}

	/**
	 * Updates the field strength and the calibration warning on every magnetic event, even before
	 * any gravity reading has arrived.
	 */
	public void receiveMagneticFieldEvent(final SensorEvent event) {

		smoothieMagnetic.receiveValues(event.values);
		magnetic = smoothieMagnetic.average;
		this.strengthOfMagneticField = (float) Math.sqrt(magnetic[0] * magnetic[0] + magnetic[1] * magnetic[1] + magnetic[2] * magnetic[2]);

		handleCalibrationWarning();

		if (gravity != null) {
			calculateOrientation();
		}

	}

	/**
	 * A reading counts as off when the strength differs from 45 by more than 23, i.e. below 22 or
	 * above 68 with the defaults. The warning rises only after more than
	 * minValuesForCalibrationWarning such readings, the 61st by default. In-range readings reset
	 * the count only when an active warning clears.
	 */
	private void handleCalibrationWarning() {
		// do the calibration warning magnetic calculations.
		if (enableCalibrationWarning) {
			if (Math.abs(this.strengthOfMagneticField - this.strengthOfGeomagneticField) > this.calibrationThreshold) {
				calibrationWarningCount++;
				if (!calibrationWarning) {
					if (calibrationWarningCount > minValuesForCalibrationWarning) {
						this.calibrationWarning = true;
						if (this.listener != null) {
							this.listener.onCalibrationWarningChanged(this.calibrationWarning);
						}
					}
				}
			} else {
				if (calibrationWarning) {
					this.calibrationWarning = false;
					calibrationWarningCount = 0;
					if (this.listener != null) {
						this.listener.onCalibrationWarningChanged(this.calibrationWarning);
					}
				}
			}
		}

	}

	/**
	 * Calculates azimuth, pitch, roll and the tilt angles
	 */
	private void calculateOrientation() {

		if (SensorManager.getRotationMatrix(inR, null, gravity, magnetic)) {

			// Remaps so the device's Z axis becomes the world X reference, giving angles for a
			// device held upright like a camera.
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, outR);
			SensorManager.getOrientation(outR, orientation);

            azimuth = (float) Math.toDegrees(orientation[0]);        // orientation contains: azimuth, pitch and roll
            pitch = (float) Math.toDegrees(orientation[1]);
            roll = (float) Math.toDegrees(orientation[2]);


			// Past 77 degrees of pitch the device counts as lying flat, and the angles are
			// recomputed from the unremapped matrix, which is why getRotationMatrix runs a second
			// time.
			if (Math.abs(this.pitch) > (90f - 13f)) {
				if (!deviceOrientationFlat) {
					deviceOrientationFlat = true;
					if (listener != null) {
						listener.onDeviceOrientationFlatChanged(deviceOrientationFlat);
					}
				}
				if (SensorManager.getRotationMatrix(inR, null, gravity, magnetic)) {

					SensorManager.getOrientation(inR, orientation);

                    azimuth = (float) Math.toDegrees(orientation[0]);        // orientation contains: azimuth, pitch and roll
                     pitch = (float) Math.toDegrees(orientation[1]);
                     roll = (float) Math.toDegrees(orientation[2]);

				// Since the compass is in inverted position in Flat. We do angle corrections.
					if (landscapeMode) {
						// Shifts the heading by 90 degrees and wraps it into range; for example,
						// 120 becomes 210 and then -150.
						azimuth += 90;
						if (azimuth > 180) {
							azimuth = -180 + (azimuth - 180);
						}
					}
				}
			} else {
				if (deviceOrientationFlat) {
					deviceOrientationFlat = false;
					if (listener != null) {
						listener.onDeviceOrientationFlatChanged(deviceOrientationFlat);
					}

				}
			}




			// Calculate Y and X degrees
			degX = (float)Math.atan2(ay, az + ax) * (180f / PI);
			// Each tilt is the atan2, in degrees, of one horizontal gravity component against az
			// plus the other component; for example, ay=1, ax=0, az=1 gives a degX of 45.
			degY = (float)Math.atan2(ax, az + ay) * (180f / PI);
			degZ = azimuth;

			// apply calibration offsets
			if( calibration != null ) {
				// Subtracting an offset can leave the range by one turn, and one 360 correction
				// brings it back; for example, -170 minus 20 is -190, which becomes 170.
				degX -= calibration[0];
				degY -= calibration[1];



				if( degX < -180f )
					degX += 360f;
				else if( degX > 180f )
					degX -= 360f;

				if( degY < -180f )
					degY += 360f;
				else if( degY > 180f )
					degY -= 360f;
			}

			// Angle correction for the front cam
			if(!SharedPref.USE_BACK_CAM)

				degZ -= 180;

			// For the front camera the heading is first turned by 180; one +360 then maps both
			// cases into 0..360. For example, azimuth -30 gives 330 on the back camera, and on the
			// front it gives -210, then 150.
			if (degZ < 0)
				degZ += 360f;

			// angle according the z-axis.
			float rad = (float)Math.atan2(ay, ax);
			// Angle of gravity within the screen plane, from -180 to 180 degrees.
			degXY = rad * 180f / PI;

		}
	}

	public int getSmoothenSteps() {
		return smoothenSteps;
	}

	/**
	 * Rebuilds both smoothers with three channels and the new window length.
	 */
	public void setSmoothenSteps(int smoothenSteps) {
		this.smoothenSteps = smoothenSteps;
		smoothieMagnetic = new Smoothie(3, smoothenSteps);
		smoothieGravity = new Smoothie(3, smoothenSteps);
	}


    public ZCompassListener getListener() {
        return listener;
    }

    public void setListener(ZCompassListener listener) {
        this.listener = listener;
    }


}
