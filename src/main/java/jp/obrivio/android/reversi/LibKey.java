/*
 * Keeps key states as bit sets covering 96 key codes in three ints, where a code uses word keyCode
 * / 32 and bit keyCode % 32. setKeyStat and clearKeyStat record raw presses as they arrive.
 * getKeypadState, run once per frame, takes a snapshot so that pressKey, trgKey and pressKeyFrame
 * all read the same frame. getInstance hands out one shared instance.
 */
package jp.obrivio.android.reversi;

public class LibKey {

	public static final int MAX_KEY_BUFFER = 3;
	public static final int MAX_KEY_FRAME = 86;

	private static LibKey mKeyInstance = null;

	private int[] mKeyStat = new int[MAX_KEY_BUFFER];
	private int[] mKeySysData = new int[MAX_KEY_BUFFER];
	private int[] mKeySysOld = new int[MAX_KEY_BUFFER];
	private int[] mKeyData = new int[MAX_KEY_BUFFER];
	private int[] mKeyOld = new int[MAX_KEY_BUFFER];
	private int[] mKeyTrg = new int[MAX_KEY_BUFFER];
	/**
	 * For each key code below MAX_KEY_FRAME: 0 means released, 1 means the first frame held, and 2
	 * means held longer.
	 */
	private int[] mKeyPressFrame = new int[MAX_KEY_FRAME];

	protected LibKey() {
		mKeyStat = new int[MAX_KEY_BUFFER];
		mKeySysData = new int[MAX_KEY_BUFFER];
		mKeySysOld = new int[MAX_KEY_BUFFER];
		mKeyData = new int[MAX_KEY_BUFFER];
		mKeyOld = new int[MAX_KEY_BUFFER];
		mKeyTrg = new int[MAX_KEY_BUFFER];
		mKeyPressFrame = new int[MAX_KEY_FRAME];

		mKeyInstance = null;
	}

	public static void destructInstance() {
		mKeyInstance = null;
	}

	public static LibKey getInstance() {
		if (null == mKeyInstance) {
			mKeyInstance = new LibKey();
		}
		return mKeyInstance;
	}

	public void getKeypadState() {
		synchronized (this) {
			System.arraycopy(mKeySysData, 0, mKeySysOld, 0, MAX_KEY_BUFFER);
			System.arraycopy(mKeyStat, 0, mKeySysData, 0, MAX_KEY_BUFFER);

			System.arraycopy(mKeyData, 0, mKeyOld, 0, MAX_KEY_BUFFER);
			System.arraycopy(mKeySysData, 0, mKeyData, 0, MAX_KEY_BUFFER);
			// Overwrites the copy made two lines up, so mKeyOld ends up holding the previous
			// frame's snapshot.
			System.arraycopy(mKeySysOld, 0, mKeyOld, 0, MAX_KEY_BUFFER);

			for (int i = 0; i < MAX_KEY_BUFFER; i++) {
				// Keeps bits that are set now but were clear in the previous frame, so a key
				// pressed this frame reads as triggered for that frame only.
				mKeyTrg[i] = (mKeyData[i] ^ mKeyOld[i]) & mKeyData[i];
			}

			for (int i = 0; i < MAX_KEY_FRAME; i++) {
				int index = i / 32;
				if ((mKeyStat[index] & (1 << (i - index * 32))) != 0) {
					if (++mKeyPressFrame[i] > 2) {
						mKeyPressFrame[i] = 2;
					}
				} else {
					mKeyPressFrame[i] = 0;
				}
			}
		}
	}

	public void setKeyStat(int keyCode) {
		int i = keyCode / 32;
		mKeyStat[i] |= (1 << (keyCode - i * 32));
	}

	public void clearKeyStat(int keyCode) {
		int i = keyCode / 32;
		// Clears the bit whether or not it was set.
		mKeyStat[i] = (mKeyStat[i] ^ (1 << (keyCode - i * 32))) & mKeyStat[i];
	}

	public boolean trgKey(int keyCode) {
		int i = keyCode / 32;
		return ((mKeyTrg[i] & (1 << (keyCode - i * 32))) != 0);
	}

	public void lockKey(int keyCode) {
		int i = keyCode / 32;
		// XOR toggles the bit, so it clears a trigger only when trgKey has reported one; on a
		// clear bit it sets one instead.
		mKeyTrg[i] ^= (1 << (keyCode - i * 32));
	}

	public boolean pressKey(int keyCode) {
		int i = keyCode / 32;
		return ((mKeyData[i] & (1 << (keyCode - i * 32))) != 0);
	}

	public int pressKeyFrame(int keyCode) {
		return mKeyPressFrame[keyCode];
	}

	public int[] getPressKeyFrame() {
		return mKeyPressFrame;
	}

}
