/*
 * Plays background music and sound effects through two MediaPlayers held by one shared instance.
 * The play methods only record a requested raw resource number. playSoundExec, given a Context,
 * then creates or reuses the player, starts it and applies the stored volume, so nothing sounds
 * until it runs. Looping music is driven by onCompletion, which either restarts the same player or
 * requeues the current number. saveState and restoreState carry the number, flag and volume fields
 * through a Bundle.
 */
package jp.obrivio.android.reversi;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

public class LibSound implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public static final int SOUND_OFF = 0;
	public static final int SOUND_ON = 1;

	private static LibSound mLibSound = null;
	private MediaPlayer mBgmMp = null;
	private MediaPlayer mSeMp = null;

	/**
	 * While this is SOUND_OFF, playSoundExec ignores every request, and pending numbers stay
	 * queued.
	 */
	private int mSoundFlag = SOUND_ON;

	/**
	 * In every number field below, -1 means none.
	 */
	private int mBgmDataNo = -1;
	private int mBgmDataNoOld = -1;
	private int mBgmDataNoNext = -1;

	private int mBgmDataNoJingle = -1;
	private boolean mBgmRepeat = false;

	private int mSeDataNoNext = -1;
	private int mSeDataNoOld = -1;
	/**
	 * When false, the next start in playSoundExec skips registering onCompletion; that start sets
	 * it back to true.
	 */
	private boolean mBgmRepeatStat = true;

	private float mBgmVolume = 10;
	private float mSeVolume = 10;

	protected LibSound() {

	}

	public static LibSound getInstance() {
		if (null == mLibSound) {
			mLibSound = new LibSound();
		}
		return mLibSound;
	}

	public void initialize() {
		mBgmDataNo = -1;
		mBgmDataNoOld = -1;
		mBgmDataNoNext = -1;

		mBgmDataNoJingle = -1;
		mBgmRepeat = false;

		mSeDataNoNext = -1;
		mSeDataNoOld = -1;

		setBgmVolume(mBgmVolume);
		setSeVolume(mSeVolume);
	}

	/**
	 * Also turns the sound switch off, so nothing plays until setSoundSwitch turns it on again;
	 * initialize does not change the switch.
	 */
	public void destruct() {
		releaseBgmData();
		releaseSeData();

		mBgmDataNo = -1;
		mBgmDataNoOld = -1;
		mBgmDataNoNext = -1;

		mBgmDataNoJingle = -1;

		mSeDataNoNext = -1;
		mSeDataNoOld = -1;

		mSoundFlag = SOUND_OFF;
	}

	/**
	 * Key strings must match restoreState exactly, spelling included, or the restored value falls
	 * back to Bundle's default of 0 or false.
	 */
	public Bundle saveState() {
		Bundle map = new Bundle();

		map.putInt("mSoundFlag", mSoundFlag);

		map.putInt("mBgmDataNo", mBgmDataNo);
		map.putInt("mBgmDataNoOld", mBgmDataNoOld);
		map.putInt("mBgmDataNoNext", mBgmDataNoNext);

		map.putInt("mBgmDataNoJingle", mBgmDataNoJingle);

		map.putInt("mSeDataNoNext", mSeDataNoNext);
		map.putInt("mSeDataNoOldd", mSeDataNoOld);

		map.putBoolean("mBgmRpeatStat", mBgmRepeatStat);
		map.putBoolean("mBgmRpeat", mBgmRepeat);

		map.putFloat("mBgmVolume", mBgmVolume);
		map.putFloat("mSeVolume", mSeVolume);

		return map;
	}

	/**
	 * Only fields are restored; a volume reaches a player on its next start or on the next volume
	 * call.
	 */
	public void restoreState(Bundle stateData) {
		if (null != stateData) {
			mSoundFlag = stateData.getInt("mSoundFlag");

			mBgmDataNo = stateData.getInt("mBgmDataNo");
			mBgmDataNoOld = stateData.getInt("mBgmDataNoOld");
			mBgmDataNoNext = stateData.getInt("mBgmDataNoNext");

			mBgmDataNoJingle = stateData.getInt("mBgmDataNoJingle");

			mSeDataNoNext = stateData.getInt("mSeDataNoNext");
			mSeDataNoOld = stateData.getInt("mSeDataNoOldd");

			mBgmRepeatStat = stateData.getBoolean("mBgmRpeatStat");
			mBgmRepeat = stateData.getBoolean("mBgmRpeat");

			mBgmVolume = stateData.getFloat("mBgmVolume");
			mSeVolume = stateData.getFloat("mSeVolume");
		}
	}

	private void setBgmData(int bgm, Context context) {
		releaseBgmData();
		// logs the resource id relative to the first sound resource
		Log.d("debug", "setBgmData " + (bgm - R.raw.bgm1));
		mBgmMp = MediaPlayer.create(context, bgm);
	}

	private void setSeData(int se, Context context) {
		releaseSeData();
		Log.d("debug", "setSeData " + (se - R.raw.bgm1));
		mSeMp = MediaPlayer.create(context, se);
	}

	/**
	 * stopBgm runs first, and it also resets the current, pending, old and jingle numbers to -1.
	 */
	private void releaseBgmData() {
		if (null != mBgmMp) {
			stopBgm();
			mBgmMp.release();
		}
		mBgmMp = null;
	}

	private void releaseSeData() {
		if (null != mSeMp) {
			stopSe();
			mSeMp.release();
		}
		mSeMp = null;
	}

	public void playBgm(int bgm) {
		mBgmDataNoNext = bgm;
		mBgmDataNoJingle = -1;
	}

	/**
	 * Skips the request when bgm is already the current number, unless a jingle is pending; in
	 * that case the current number is cleared so the request goes through.
	 */
	public void playBgm2(int bgm) {
		if (mBgmDataNoJingle != -1) {
			mBgmDataNoJingle = -1;
			mBgmDataNo = -1;
		}

		if (bgm != mBgmDataNo) {
			playBgm(bgm);
		}
	}

	public void playBgm3(int bgm) {
		playBgm(bgm);
		mBgmRepeatStat = false;
	}

	public void playJingle(int bgm, int jingle) {
		playBgm(bgm);
		mBgmDataNoJingle = jingle;
	}

	public void playSe(int se) {
		mSeDataNoNext = se;
	}

	/**
	 * Restarts the loaded music from the beginning, since a stopped MediaPlayer must be prepared
	 * again before start; any failure is swallowed.
	 */
	public void resumeBgm(Context context) {
		if (null != mBgmMp) {
			try {
				mBgmMp.stop();
				mBgmMp.prepare();
				mBgmMp.start();
				setBgmVolume(mBgmVolume);
			} catch (Throwable ex) {
			}
		}
	}

	public void stopBgm() {
		if (null != mBgmMp) {
			mBgmDataNo = -1;
			mBgmDataNoNext = -1;
			mBgmDataNoOld = -1;

			mBgmDataNoJingle = -1;

			try {
				if (mBgmMp.isPlaying()) {
					mBgmMp.stop();
				}
			} catch (Throwable ex) {
			}
		}
	}

	public void stopSe() {
		if (null != mSeMp) {
			mSeDataNoNext = -1;
			// A stopped player cannot start again unprepared, so the next play makes a new one.
			mSeDataNoOld = -1;

			try {
				if (mSeMp.isPlaying()) {
					mSeMp.stop();
				}
			} catch (Throwable ex) {
			}
		}
	}

	/**
	 * With no player, the call throws, the exception is caught and the method returns false.
	 */
	public boolean isPlayingBgm() {
		boolean result = false;
		try {
			result = mBgmMp.isPlaying();
		} catch (Throwable ex) {
		}
		return result;
	}

	public void setSoundSwitch(int flag) {
		mSoundFlag = flag;
	}

	public int getSoundSwitch() {
		return mSoundFlag;
	}

	public void playSoundExec(Context context) {
		if (mSoundFlag != SOUND_OFF) {
			if (-1 != mBgmDataNoNext) {
				// A new player is made when the number differs from the last one started or no
				// player exists. setBgmData releases the old player through stopBgm, which resets
				// mBgmDataNoNext and the jingle number to -1 before the assignments below.
				if (mBgmDataNoOld != mBgmDataNoNext || mBgmMp == null) {
					setBgmData(mBgmDataNoNext, context);
				}

				if (null != mBgmMp) {
					if (mBgmRepeatStat) {
						mBgmMp.setOnCompletionListener(this);
					}
					mBgmMp.setOnBufferingUpdateListener(this);
					mBgmMp.setOnPreparedListener(this);
					mBgmMp.start();
					setBgmVolume(mBgmVolume);

					// If a jingle number is still set, it becomes the current number with looping
					// off, so onCompletion queues it next; otherwise the started number loops.
					if (mBgmDataNoJingle != -1) {
						mBgmDataNo = mBgmDataNoJingle;
						mBgmRepeat = false;
					} else {
						mBgmDataNo = mBgmDataNoNext;
						mBgmRepeat = true;
					}

					mBgmRepeatStat = true;
					mBgmDataNoOld = mBgmDataNoNext;
					mBgmDataNoNext = -1;
				}
			}

			if (-1 != mSeDataNoNext) {
				// Saved here because setSeData releases the old player through stopSe, which sets
				// mSeDataNoNext to -1.
				int temp = mSeDataNoNext;
				// The same SE number reuses the existing player instead of creating a new one,
				// unless stopSe has stopped it.
				if (mSeDataNoNext != mSeDataNoOld) {
					setSeData(temp, context);
				}

				if (null != mSeMp) {
					mSeMp.start();
					setSeVolume(mSeVolume);
					mSeDataNoOld = temp;
					mSeDataNoNext = -1;
				}
			}
		}
	}

	public void setBgmVolume(float volume) {
		if (null != mBgmMp) {
			mBgmMp.setVolume(volume, volume);
		}
		mBgmVolume = volume;
	}

	public void setSeVolume(float volume) {
		if (null != mSeMp) {
			mSeMp.setVolume(volume, volume);
		}
		mSeVolume = volume;
	}

	public void setVolume(float volume) {
		setBgmVolume(volume);
		setSeVolume(volume);
	}

	/**
	 * Reports the larger of the two volumes, truncated to int.
	 */
	public int getVolume() {
		return (int) Math.max(mBgmVolume, mSeVolume);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only the music player is handled; completions from the sound-effect player are ignored.
		if (mp.equals(mBgmMp)) {
			if (mBgmDataNoJingle != -1) {
				mBgmDataNoJingle = -1;
			}

			if (mBgmRepeat) {
				mp.start();
				setBgmVolume(mBgmVolume);
			} else {
				// Requeues the current number so the next playSoundExec starts it.
				mBgmDataNoNext = mBgmDataNo;
			}
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

}
