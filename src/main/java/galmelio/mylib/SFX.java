package galmelio.mylib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Subclasses load their sounds into sp and map their own keys to the sound ids in hm. A stream id
 * of 0 means nothing plays.
 */
public abstract class SFX
{
	protected HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
	/**
	 * Up to 4 streams play at once on the music stream; the last argument is the quality value, 0.
	 */
	protected SoundPool sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);


	public abstract void load(Context context);


	/**
	 * loop -1 repeats until stop; returns 0 for an unknown key, after shutDown, or when the pool
	 * cannot play yet (sound still loading).
	 */
	public int play(int key, float volume, int loop, float rate)
	{
		Integer soundId = hm.get(key);
		if (sp == null || soundId == null) { return 0; }
		// Plays at the same volume on the left and right channels, with priority 1.
		return sp.play(soundId, volume, volume, 1, loop, rate);
	}


	public void stop(int streamId)
	{
		if (sp != null) { sp.stop(streamId); }
	}


	public void shutDown()
	{
		if (sp != null)
		{
			sp.release();
			// Set to null so that play and stop after a shutdown do nothing instead of touching
			// the released pool.
			sp = null;
		}
	}
}
