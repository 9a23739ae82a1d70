/*
 * Plays looping beeps for level and data-set matches, plus a one-shot photo sound, through an SFX
 * instance built in createSFX. Each loop's stream id is kept in a field, with 0 meaning nothing is
 * playing. Repeated per-update calls therefore start a loop only once and stop it when its
 * condition ends. Every play and stop method does nothing until createSFX has run, and starting a
 * data-set beep or the photo sound first stops the level beeps.
 */
package galmelio.levelcamera;

import android.content.Context;
import android.media.AudioManager;

import galmelio.levelcamera.datacomparison.DataSetStuff;
import galmelio.mylib.SFX;

public class SoundHandler {
	public static final int SOUND_PHOTO = 0;
	public static final int SOUND_LEVEL_BOTH = 1;
	public static final int SOUND_LEVEL_X = 2;
	public static final int SOUND_LEVEL_Y = 3;
	public static final int SOUND_DATA_SET = 4;
	private SFX sfx;	
	private int streamBeep1;
	private int streamBeep2;
	private int streamBeep3;
	private int streamBeepDataset;
	private int oldDataSetMatchCount;
		
	
	/**
	 * Makes the hardware volume keys in MainActivity adjust the music stream.
	 */
	public SoundHandler () { 												 
		MainActivity.INSTANCE.setVolumeControlStream (AudioManager.STREAM_MUSIC);
	}
	
	
	public void createSFX() {
		sfx = new SFX() {
			@Override
			public void load(Context context) {
				hm.clear();
				int soundId = sp.load(context, R.raw.photo, 1);
				hm.put(SOUND_PHOTO, soundId);							
				soundId = sp.load(context, R.raw.b32, 1);
				hm.put(SOUND_LEVEL_BOTH, soundId);
				soundId = sp.load(context, R.raw.b12, 1);
				hm.put(SOUND_LEVEL_X, soundId);
				soundId = sp.load(context, R.raw.b22, 1);
				hm.put(SOUND_LEVEL_Y, soundId);
				// SOUND_DATA_SET loads the same raw file as SOUND_LEVEL_Y.
				soundId = sp.load(context, R.raw.b22, 1);
				hm.put(SOUND_DATA_SET, soundId);					
			}							
		};
		sfx.load(MainActivity.INSTANCE);
	}
	
	
	public void playPhotoShot () {
		if (sfx != null) {
			stopLevelSound(); 
			sfx.play (SOUND_PHOTO, 0.6f, 0, 1.0f);
		}		
	}
	
	 
	/**
	 * Counts how many enabled targets (compass, X level, Y level) are hit and passes the count and
	 * its maximum to managePlayDataSetSound. The maximum is 3 when both feedback options are on, 1
	 * for compass only and 2 for level only.
	 */
	public void playDataSetSound () {
		if (MainActivity.INSTANCE.checkIfShowDataSet() && sfx != null) {			
			int matchCount = 0;
			if (SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_COMPASS && SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_LEVEL) {
								
				if (DataSetStuff.checkIfHitCompass(true)) {												
					matchCount++;
				} 
				if (DataSetStuff.checkIfHitXlevel(true)) {					
					matchCount++;
				} 
				if (DataSetStuff.checkIfHitYlevel(true)) {					
					matchCount++;
				}
				
				managePlayDataSetSound(matchCount, 3);
				
			} else if (SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_COMPASS) {
					
				if (DataSetStuff.checkIfHitCompass(true)) {
					matchCount++;
				} 
				
				managePlayDataSetSound(matchCount, 1);
				
			} else if (SharedPref.IS_COMPARISON_DATA_ACOUSTIC_FEEDBACK_LEVEL) {
				
				if (DataSetStuff.checkIfHitXlevel(true)) {					
					matchCount++;
				} 
				if (DataSetStuff.checkIfHitYlevel(true)) {					
					matchCount++;
				}
				
				managePlayDataSetSound(matchCount, 2);
				
			} else {			
				// Resetting the remembered count, together with the stopped stream, makes the next
				// match start a fresh loop.
				oldDataSetMatchCount = 0;		
				stopDataSetSound();
			}			
			
		} else {
			oldDataSetMatchCount = 0;	
			stopDataSetSound();			
		}		
	}
	
	
	/**
	 * Picks the playback rate from how many targets are still missed: 0 missed gives 1.3, 1 gives
	 * 1.0 and 2 gives 0.8. For example, level-only mode (max 2) with X hit and Y missed gives
	 * 2-1=1, so the rate is 1.0.
	 */
	private void managePlayDataSetSound(int matchCount, int matchCountMax) {
		if (matchCount > 0) {
			stopLevelSound();
			// Restarts only when nothing is playing or the count has changed, so calls with an
			// unchanged count leave the current loop running.
			if (streamBeepDataset == 0 || matchCount != oldDataSetMatchCount) {
				oldDataSetMatchCount = matchCount;
				if (streamBeepDataset != 0) {				
					stopDataSetSound();				
				}		
				if (matchCountMax - matchCount == 0) {
					streamBeepDataset = sfx.play(SOUND_DATA_SET, 0.8f, -1, 1.3f);				
				} else if (matchCountMax - matchCount == 1) {
					streamBeepDataset = sfx.play(SOUND_DATA_SET, 0.8f, -1, 1.0f);
				} else if (matchCountMax - matchCount == 2) {
					streamBeepDataset = sfx.play(SOUND_DATA_SET, 0.8f, -1, 0.8f);
				}			
			}

		} else {			
			stopDataSetSound();
		}
	}
	
	
	public void stopDataSetSound() {
		if (sfx != null && streamBeepDataset != 0) {
			sfx.stop(streamBeepDataset);
			streamBeepDataset = 0;						
		}
	}
	
	
	public void playLevelSound(boolean isXlevel, boolean isYlevel) {
		// Level beeps are off while comparison data is shown, which leaves feedback to the
		// data-set sound.
		if (SharedPref.IS_LEVEL_WITH_ACOUSTIC_FEEDBACK && SharedPref.SHOW_LEVELS && sfx != null && !SharedPref.SHOW_COMPARISON_DATA) {
			// At most one of the three level loops runs: both axes, X only, or Y only. Each starts
			// only while its id is 0 and is stopped in every other case.
			if (isXlevel && isYlevel) {				 
				if (streamBeep1 == 0) {
					streamBeep1 = sfx.play(SOUND_LEVEL_BOTH, 0.8f, -1, 1.0f);
				} 
			} else {
				if (streamBeep1 != 0) {					
					sfx.stop(streamBeep1);
					streamBeep1 = 0;
				}
			}
			
			if (isXlevel && !isYlevel) {				 
				if (streamBeep2 == 0) {
					streamBeep2 = sfx.play(SOUND_LEVEL_X, 0.8f, -1, 1.0f);
				} 
			} else {
				if (streamBeep2 != 0) {					
					sfx.stop(streamBeep2);
					streamBeep2 = 0;
				}
			}
			
			if (!isXlevel && isYlevel) {			 
				if (streamBeep3 == 0) {
					streamBeep3 = sfx.play(SOUND_LEVEL_Y, 0.8f, -1, 1.0f);
				} 
			} else {
				if (streamBeep3 != 0) {					
					sfx.stop(streamBeep3);
					streamBeep3 = 0;
				}
			}
			
		} else {			
			stopLevelSound();						
		}
	}
	
	
	public void stopLevelSound() {
		if (sfx != null) {
			if (streamBeep1 != 0) {					
				sfx.stop(streamBeep1);
				streamBeep1 = 0;
			}
			if (streamBeep2 != 0) {					
				sfx.stop(streamBeep2);
				streamBeep2 = 0;
			}
			if (streamBeep3 != 0) {					
				sfx.stop(streamBeep3);
				streamBeep3 = 0;
			}
		}
	}
	
	
	/**
	 * Stops all loops before shutting down SFX.
	 */
	public void shutdownSound() {
		if (sfx != null) {			
			stopLevelSound();
			stopDataSetSound();
			sfx.shutDown();
		}
	}
	
}
