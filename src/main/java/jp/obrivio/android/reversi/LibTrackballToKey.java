/*
 * Turns trackball motion into four direction-key bits. setTrackballMoveState drops small movements
 * and stores the remaining motion as an angle in degrees plus the raw amounts.
 * getTrackballKeyCodeState maps that angle onto right, down, left and up bits and publishes them
 * for pressTrackKey, and clearTrackballState drops the bits and the angle again.
 */
package jp.obrivio.android.reversi;

import android.util.Log;

public class LibTrackballToKey {

	/**
	 * These are bit flags, not KeyEvent codes, so several can be combined in one int.
	 */
	public static final int KEYCODE_DPAD_UP 	= 1 << 0;
	public static final int KEYCODE_DPAD_DOWN 	= 1 << 1;
	public static final int KEYCODE_DPAD_LEFT	= 1 << 2;
	public static final int KEYCODE_DPAD_RIGHT	= 1 << 3;

	/// インスタンス(シングルトン)
	private static LibTrackballToKey mTrackToKey = null;

	/// キー状態
	private int mKeyStat = 0;

	/// 同期・非同期の入力状態
	private int mKeySysData = 0;
	private int mKeyData = 0;

	/// トラックボールの移動量
	private float mKeyDegree = -1.0f;
	private float mKeyPowX = 0.0f;
	private float mKeyPowY = 0.0f;

	/// コンストラクタ
	protected LibTrackballToKey(){
		mKeyStat = 0;
		mKeySysData = 0;
		mKeyData = 0;
		// -1 degrees matches none of the direction ranges, so no bit is raised until a move is
		// recorded.
		mKeyDegree = -1.0f;
		mKeyPowX = 0.0f;
		mKeyPowY = 0.0f;
	}

	/// インスタンス取得
	public static LibTrackballToKey getInstance(){
		if(mTrackToKey == null){
			mTrackToKey = new LibTrackballToKey();
		}
		return mTrackToKey;
	}

	/** トラックボールの移動状態を設定する
	 *
	 * @param	x	X軸の移動量
	 * @param	y	Y軸の移動量
	 */
	public void setTrackballMoveState(float x, float y){

		// Dead zone: magnitudes under 0.17 become 0, so x 0.1 is ignored while x 0.2 is kept.
		if(x > 0){
			if(x < 0.17f){
				x = 0.0f;
			}
		}
		else if(x < 0){
			if(x > -0.17f){
				x = 0.0f;
			}
		}

		if(y > 0){
			if(y < 0.17f){
				y = 0.0f;
			}
		}
		else if(y < 0){
			if(y > -0.17f){
				y = 0.0f;
			}
		}

		Log.d(this.toString(), "x:" + x + " y:" + y);

		// When both axes fall in the dead zone, the previous angle and amounts stay as they were.
		if(x!=0.0f || y!=0.0f){

			/// 角度を求める
			float radian = (float)Math.atan2(y, x);

			/// 負の角度を0〜2πの範囲に変換
			if(radian < 0){
				// atan2 returns -π to π; adding 2π maps -π/4 to 7π/4, which is 315 degrees.
				radian = (float)(Math.PI*2 + radian);
			}

			/// 角度をﾟに変換する
			mKeyDegree = (float)(radian*180/Math.PI);

			mKeyPowX = x;
			mKeyPowY = y;
		}
	}

	/** トラックボールのキー状態を取得
	 *
	 */
	public void getTrackballKeyCodeState(){

		synchronized(this){
			// Positive y gives 90 degrees and so DOWN. Ranges are inclusive, so an angle exactly
			// on 45, 135, 225 or 315 raises two neighbouring bits. x 0.5 and y 0.2 give about 21.8
			// degrees, so only RIGHT.
			if(mKeyDegree >= 315 ||
			   (mKeyDegree >= 0 && mKeyDegree <= 45) ){
				// Bits are ORed in and build up until clearTrackballState removes them.
				mKeyStat |= KEYCODE_DPAD_RIGHT;
			}
			if(mKeyDegree >= 45 && mKeyDegree <= 135){
				mKeyStat |= KEYCODE_DPAD_DOWN;
			}
			if(mKeyDegree >= 135 && mKeyDegree <= 225){
				mKeyStat |= KEYCODE_DPAD_LEFT;
			}
			if(mKeyDegree >= 225 && mKeyDegree <= 315){
				mKeyStat |= KEYCODE_DPAD_UP;
			}

			// pressTrackKey reads mKeyData, so a key becomes visible only after this copy.
			mKeySysData = mKeyStat;
			mKeyData    = mKeySysData;
		}
	}

	/** キー状態をクリアする
	 *
	 */
	public void clearTrackballState(){
		// The angle goes back to -1 only when some bit was set. mKeyData is left alone, so
		// pressTrackKey keeps its answer until the next getTrackballKeyCodeState.
		if( (mKeyStat & KEYCODE_DPAD_RIGHT) != 0 ){
			mKeyStat ^= (mKeyStat & KEYCODE_DPAD_RIGHT);
			mKeyDegree = -1;
		}
		if( (mKeyStat & KEYCODE_DPAD_DOWN) != 0 ){
			mKeyStat ^= (mKeyStat & KEYCODE_DPAD_DOWN);
			mKeyDegree = -1;
		}
		if( (mKeyStat & KEYCODE_DPAD_LEFT) != 0 ){
			mKeyStat ^= (mKeyStat & KEYCODE_DPAD_LEFT);
			mKeyDegree = -1;
		}
		if( (mKeyStat & KEYCODE_DPAD_UP) != 0 ){
			mKeyStat ^= (mKeyStat & KEYCODE_DPAD_UP);
			mKeyDegree = -1;
		}
	}

	/** キーが入力されたか判定
	 *
	 * @param	KeyCode	確認するキーコード
	 * @retval	true	キーが入力された
	 * @retval	false	キーが入力されていない
	 */
	public boolean pressTrackKey(int KeyCode){
		// KeyCode may combine several bits; the result is true if any of them is set.
		return (mKeyData & KeyCode) != 0;
	}

	/** トラックボールのX軸移動量を取得
	 *
	 * @return	float	トラックボールのX軸移動量
	 */
	 public float getPowX(){
	 	return mKeyPowX;
	 }

	/** トラックボールのY軸移動量を取得
	 *
	 * @return	float	トラックボールのY軸移動量
	 */
	 public float getPowY(){
	 	return mKeyPowY;
	 }
}
