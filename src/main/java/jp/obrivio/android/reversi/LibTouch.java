/*
 * Keeps one shared record of the latest touch, flick and release points and answers hit tests
 * against it. Writers go through the synchronized setAsync and clearAsync methods, which fill
 * separate async fields and raise a bit in mAction. setSyncTouchState later copies each flagged
 * pair into the fields that the check and getter methods read, so those values stay fixed between
 * sync calls. Recorded points are shifted by the origin from setOrigin, and -256 on both axes
 * means there is no point.
 */
package jp.obrivio.android.reversi;

public class LibTouch {

	/**
	 * Bits 0 to 2 mark a new pending position and bits 16 to 18 mark a pending clear; all six live
	 * together in mAction.
	 */
	private static final int ACTION_ASYNC_TOUCH			= 1 << 0;
	private static final int ACTION_ASYNC_FLICK			= 1 << 1;
	private static final int ACTION_ASYNC_RELEASE			= 1 << 2;
	private static final int ACTION_ASYNC_CANCEL_TOUCH		= 1 << 16;
	private static final int ACTION_ASYNC_CANCEL_FLICK		= 1 << 17;
	private static final int ACTION_ASYNC_CANCEL_RELEASE	= 1 << 18;

	/// インスタンス(シングルトン)
	private static LibTouch mTouch = null;

	/// タッチ位置
	private int mTouchPosX = -256;
	/**
	 * -256 is the "no position" value used throughout; License compares getter results against it,
	 * and it falls outside any rectangle whose left or top edge is above -256.
	 */
	private int mTouchPosY = -256;

	/// フリック位置
	private int mTouchFlickPosX = -256;
	private int mTouchFlickPosY = -256;

	/// リリース位置
	private int mReleasePosX = -256;
	private int mReleasePosY = -256;

	/// 非同期のタッチ位置
	private int mAsyncTouchPosX = -256;
	private int mAsyncTouchPosY = -256;

	/// 非同期のフリック位置
	private int mAsyncTouchFlickPosX = -256;
	private int mAsyncTouchFlickPosY = -256;

	/// 非同期のリリース位置
	private int mAsyncReleasePosX = -256;
	private int mAsyncReleasePosY = -256;

	/// 原点座標
	private int mOriginPositionX = 0;
	/**
	 * Subtracted from raw coordinates when an async position is recorded, not when it is read.
	 */
	private int mOriginPositionY = 0;

	/// タッチ情報
	private int mAction = 0;

	/// コンストラクタ
	protected LibTouch() {
	}

	/// インスタンス取得
	public static LibTouch getInstance(){
		// Created on the first call and the same instance is returned afterwards.
		if(mTouch == null){
			mTouch = new LibTouch();
		}
		return mTouch;
	}

	/// 非同期の座標を同期のフラグに代入
	public synchronized void setSyncTouchState(){
		// Each branch copies one async pair into the synced fields and then drops its flag, so a
		// pair is copied once per write; flags raised after this call wait for the next one.
		if( (mAction & ACTION_ASYNC_TOUCH) != 0 ){
			mTouchPosX = mAsyncTouchPosX;
			mTouchPosY = mAsyncTouchPosY;
			// Clears only this bit: with mAction 0b101, the masked value is 0b001 and the XOR
			// leaves 0b100.
			mAction ^= (mAction & ACTION_ASYNC_TOUCH);
		}
		if( (mAction & ACTION_ASYNC_FLICK) != 0 ){
			mTouchFlickPosX = mAsyncTouchFlickPosX;
			mTouchFlickPosY = mAsyncTouchFlickPosY;
			mAction ^= (mAction & ACTION_ASYNC_FLICK);
		}
		if( (mAction & ACTION_ASYNC_RELEASE) != 0 ){
			mReleasePosX = mAsyncReleasePosX;
			mReleasePosY = mAsyncReleasePosY;
			mAction ^= (mAction & ACTION_ASYNC_RELEASE);
		}
		// The cancel branches copy the same async fields, which the clearAsync methods set to
		// -256, so the synced point becomes -256; if a new position arrived after the clear, the
		// newer async value is what gets copied.
		if( (mAction & ACTION_ASYNC_CANCEL_TOUCH) != 0 ){
			mTouchPosX = mAsyncTouchPosX;
			mTouchPosY = mAsyncTouchPosY;
			mAction ^= (mAction & ACTION_ASYNC_CANCEL_TOUCH);
		}
		if( (mAction & ACTION_ASYNC_CANCEL_FLICK) != 0 ){
			mTouchFlickPosX = mAsyncTouchFlickPosX;
			mTouchFlickPosY = mAsyncTouchFlickPosY;
			mAction ^= (mAction & ACTION_ASYNC_CANCEL_FLICK);
		}
		if( (mAction & ACTION_ASYNC_CANCEL_RELEASE) != 0 ){
			mReleasePosX = mAsyncReleasePosX;
			mReleasePosY = mAsyncReleasePosY;
			mAction ^= (mAction & ACTION_ASYNC_CANCEL_RELEASE);
		}
	}
	
	/// 原点設定
	public void setOrigin(int x, int y){
		// Only positions recorded after this call are shifted by the new origin.
		mOriginPositionX = x;
		mOriginPositionY = y;
	}

	/// タッチ判定（矩形）
	public boolean touchCheckSquare(int x, int y, int w, int h){

		// Both edges are inclusive: x 10 with w 20 accepts X from 10 through 30.
		if( (x <= mTouchPosX && x+w >= mTouchPosX) &&
			(y <= mTouchPosY && y+h >= mTouchPosY) ){
			return true;
		}

		return false;
	}

	/// フリック判定（矩形）
	public boolean flickCheckSquare(int x, int y, int w, int h){

		if( (x <= mTouchFlickPosX && x+w >= mTouchFlickPosX) &&
			(y <= mTouchFlickPosY && y+h >= mTouchFlickPosY) ){
			return true;
		}

		return false;
	}

	/// リリース判定（矩形）
	public boolean releaseCheckSquare(int x, int y, int w, int h){

		if( (x <= mReleasePosX && x+w >= mReleasePosX) &&
			(y <= mReleasePosY && y+h >= mReleasePosY) ){
			return true;
		}

		return false;
	}

	/// タッチ判定（三角形）
	public boolean touchCheckTriangle(int dx0, int dy0, int dx1, int dy1,
									int dx2, int dy2){

		// The point counts as inside only when it lies strictly on the positive side of all three
		// edges (1 to 0, 0 to 2, 2 to 1); points on an edge, or vertices given in the other
		// winding order, give false.
		if( checkCrossProduct(dx1, dy1, dx0, dy0, mTouchPosX, mTouchPosY) > 0 &&
			checkCrossProduct(dx0, dy0, dx2, dy2, mTouchPosX, mTouchPosY) > 0 &&
			checkCrossProduct(dx2, dy2, dx1, dy1, mTouchPosX, mTouchPosY) > 0 ){
			return true;
		}

		return false;
	}

	/** タッチしているX位置を取得
	 *
	 * @return int X位置
	 */
	public int getTouchPositionX(){
		return mTouchPosX;
	}

	/** タッチしているY位置を取得
	 *
	 * @return int Y位置
	 */
	public int getTouchPositionY(){
		return mTouchPosY;
	}

	/** フリックしているX位置を取得
	 *
	 * @return int X位置
	 */
	public int getFlickPositionX(){
		return mTouchFlickPosX;
	}

	/** フリックしているY位置を取得
	 *
	 * @return int Y位置
	 */
	public int getFlickPositionY(){
		return mTouchFlickPosY;
	}

	/** リリースしている位置を取得
	 *
	 * @return int X位置
	 */
	public int getReleasePositionX(){
		return mReleasePosX;
	}

	/** リリースしている位置を取得
	 *
	 * @return int Y位置
	 */
	public int getReleasePositionY(){
		return mReleasePosY;
	}

	/** タッチしているXY位置を設定する
	 *
	 * @param x X位置
	 * @param y Y位置
	 */
	public synchronized void setAsyncTouchPosition(int x, int y){
		// Example: origin (0, 40) and raw (100, 140) store (100, 100).
		mAsyncTouchPosX = x - mOriginPositionX;
		mAsyncTouchPosY = y - mOriginPositionY;
		mAction |= ACTION_ASYNC_TOUCH;
	}

	/** フリックしているXY位置を設定する
	 *
	 * @param x X位置
	 * @param y y位置
	 */
	public synchronized void setAsyncFlickPosition(int x, int y){
		mAsyncTouchFlickPosX = x - mOriginPositionX;
		mAsyncTouchFlickPosY = y - mOriginPositionY;
		mAction |= ACTION_ASYNC_FLICK;
	}

	/** リリースしたXY位置を設定する
	 *
	 * @param x X位置
	 * @param y y位置
	 */
	public synchronized void setAsyncReleasePosition(int x, int y){
		mAsyncReleasePosX = x - mOriginPositionX;
		mAsyncReleasePosY = y - mOriginPositionY;
		mAction |= ACTION_ASYNC_RELEASE;
	}

	/** タッチしているXY位置を設定をクリア
	 *
	 */
	 public synchronized void clearAsyncTouchPosition(){
	 	 // The synced touch point keeps its value until the next setSyncTouchState copies this
	 	 // -256 across.
	 	 mAsyncTouchPosX = -256;
	 	 mAsyncTouchPosY = -256;
	 	 mAction |= ACTION_ASYNC_CANCEL_TOUCH;
	 }

	/** フリックしているXY位置を設定をクリア
	 *
	 */
	 public synchronized void clearAsyncFlickPosition(){
	 	 mAsyncTouchFlickPosX = -256;
	 	 mAsyncTouchFlickPosY = -256;
	 	 mAction |= ACTION_ASYNC_CANCEL_FLICK;
	 }

	/** リリースしたXY位置を設定をクリア
	 *
	 */
	 public synchronized void clearAsyncReleasePosition(){
	 	 mAsyncReleasePosX = -256;
	 	 mAsyncReleasePosY = -256;
	 	 mAction |= ACTION_ASYNC_CANCEL_RELEASE;
	 }

	/** タッチしているXY位置を設定をクリア
	 *
	 */
	 public void clearTouchPosition(){
	 	 // Resets the synced fields at once, without waiting for a sync.
	 	 mTouchPosX = -256;
	 	 mTouchPosY = -256;
	 }

	/** フリックしているXY位置を設定をクリア
	 *
	 */
	 public void clearFlickPosition(){
	 	 mTouchFlickPosX = -256;
	 	 mTouchFlickPosY = -256;
	 }

	/** リリースしたXY位置を設定をクリア
	 *
	 */
	 public void clearReleasePosition(){
	 	 mReleasePosX = -256;
	 	 mReleasePosY = -256;
	 }

	/** 外積を使って点と辺の包含チェック
	 *
	 */
	private int checkCrossProduct(int sx, int sy, int ex, int ey,
									int px, int py){

		/// 辺のベクトルを求める
		int vec_x = ex - sx;
		int vec_y = ey - sy;

		/// 辺の垂直ベクトルを求める
		int vec_r = vec_x;
		// Turning (vx, vy) into (-vy, vx) gives the edge normal, so the dot product below equals
		// the 2D cross product of edge and point vectors; edge (0,0) to (10,0) with point (5,3)
		// gives normal (0,10) and 0*5 + 10*3 = 30, so 1.
		vec_x = -vec_y;
		vec_y = vec_r;

		/// 評価点のベクトルを求める
		int vec_x2 = px - sx;
		int vec_y2 = py - sy;

		/// 外積を求める
		int cross = vec_x*vec_x2+vec_y*vec_y2;

		/// 点が辺より右側にある
		if(cross > 0){
			return 1;
		}

		// Both a point on the edge's line (zero) and one on the other side (negative) give 0.
		return 0;
	}
}
