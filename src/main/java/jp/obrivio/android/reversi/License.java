/*
 * Shows the licence text as a scrollable page with Agree and Disagree choices and records
 * agreement. mainLoop is a three-state machine. In the first state it skips the screen by
 * returning -1 if agreement is already stored; otherwise it loads the text split into lines. The
 * loop state takes D-pad keys, trackball amounts from AddTrackBall and PushTrackBall, and LibTouch
 * points for the slider, drag scrolling and buttons, then redraws the page. Agreeing writes a flag
 * to SharedPreferences and leads to -1, while disagreeing finishes the activity. Scroll offsets
 * are 0 or negative and move the text up.
 */
package jp.obrivio.android.reversi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

public class License implements IFrameWork {

	/// 画面の向き ( 横)
	public static final int LANDSCAPE	= 1;
	/// 画面の向き ( 縦)
	public static final int PORTRAIT	= 0;

	/**
	 * Values of mLicenseSwitch, the state that mainLoop runs on each call.
	 */
	private static final int MAIN_INITIALIZE	= 0;
	private static final int MAIN_LOOP			= 1;
	private static final int MAIN_DESTRUCT		= 2;

	/// グラフィックインスタンス
	private LibGraphics mGrp = null;

	/// タッチインスタンス
	private LibTouch mTouch = null;

	/// ライセンス文(行単位)
	private String[] mText = null;

	/// テキスト開始位置
	private int mTextpos = 0;

	/// テキスト最大開始位置
	private int mMaxTextpos = 0;

	/// テキスト描画開始位置
	private int mDrawTextpos = 0;

	/// 画面の向き
	private int mOrientation = PORTRAIT;

	/// 画面幅
	private int mWidth = 0;

	/// 画面高さ
	private int mHeight = 0;

	/// フロー制御
	private int mLicenseSwitch = 0;

	/// 透明度
	private int mLicenseAlpha = 255;

	/// 同意フラグ
	private boolean mAgree = false;

	/// トラックボールのＸ軸
	private float mTrackBallX = 0.0f;
	/// トラックボールのＹ軸
	private float mTrackBallY = 0.0f;
	/// トラックボールのプッシュ判定
	private boolean mPushTrackBall = false;

	/**
	 * Taken once when the object is built.
	 */
	private LibKey mKey = LibKey.getInstance();

	/// コンストラクタ
	public License(int orientation){

		mTouch = LibTouch.getInstance();

		mLicenseSwitch = MAIN_INITIALIZE;
		mLicenseAlpha = 255;
		mOrientation = orientation;
		// Every coordinate below is fixed for these logical sizes, 320x480 portrait or 480x320
		// landscape.
		if(mOrientation == PORTRAIT){
			mWidth = 320;
			mHeight = 480;
		}
		else{
			mWidth = 480;
			mHeight = 320;
		}

		mAgree = false;
	}

	/// 初期化処理
	@Override
	public int initialize(){

		mLicenseSwitch = MAIN_INITIALIZE;
		mLicenseAlpha = 255;

		mGrp = ReversiMain.getCurrentGraphics();


		int j = 0;

		byte[] buff;

		if(mOrientation == PORTRAIT){
			buff = ReversiMain.getResourceData(R.raw.android_license_33);
		}
		else{
			buff = ReversiMain.getResourceData(R.raw.android_license_50);
		}

		// The first pass counts CR+LF pairs to size the array; bytes after the last pair are not
		// counted, so text without a final CR+LF loses its last line.
		for(int i=0; i<buff.length-1; i++){
			/// CR+LFの判定
			if(buff[i] == 0x0d && buff[i+1] == 0x0a){
				j++;
			}
		}

		mText = new String[j];

		j = 0;
		int pos = 0;
		for(int i=0; i<buff.length-1; i++){
			/// CR+LFの判定
			if(buff[i] == 0x0d && buff[i+1] == 0x0a){

				int len = (i-pos);
				if(len != 0){
					byte[] buff2 = new byte[len];
					for(int k=0; k<buff2.length; k++){
						buff2[k] = buff[pos+k];
					}

					// The byte-to-String conversion uses the platform default charset.
					mText[j] = new String(buff2);
				}
				else{
					mText[j] = "";
				}

				j++;
				// Stops once the array is full, so no line goes past the counted size.
				if(mText.length == j){
					break;
				}

				// Skips the LF so the next line starts just after it.
				i++;
				pos=i+1;
			}
		}

		mTextpos = 0;
		mDrawTextpos = mTextpos;

		if(mOrientation == PORTRAIT){
			// The most negative scroll offset: 50 lines give -610 in portrait. 390 and 230 are not
			// multiples of 20, so this value is never zero, which matters because it divides the
			// thumb position.
			mMaxTextpos = mText.length * -20 + 390;
		}
		else{
			mMaxTextpos = mText.length * -20 + 230;
		}

		mTrackBallX = 0.0f;
		mTrackBallY = 0.0f;
		mPushTrackBall = false;

		return 0;
	}

	/// 終了処理
	@Override
	public int destruct(){

		mLicenseSwitch = MAIN_INITIALIZE;
		mLicenseAlpha = 255;
		return 0;
	}

	/// メインループ
	@Override
	public int mainLoop(ReversiMain view){

		int tempslider;
		switch(mLicenseSwitch){
			case MAIN_INITIALIZE:
				// When agreement is already stored, returns -1 at once without drawing.
				if( !LicenseCheck() ){
					initialize();
					// The state is set after initialize because initialize resets it to
					// MAIN_INITIALIZE.
					mLicenseSwitch = MAIN_LOOP;
				}
				else{
					return -1;
				}
			break;

			case MAIN_LOOP:

				// The else-if chain handles at most one key per frame, with centre having
				// priority.
				if(mKey.pressKey(KeyEvent.KEYCODE_DPAD_CENTER)){
					if(mAgree){
						Save();
					}
					mLicenseSwitch = MAIN_DESTRUCT;
				}
				else if(mKey.pressKey(KeyEvent.KEYCODE_DPAD_UP)){
					mTextpos+=20;
					mDrawTextpos+=20;
				}
				else if(mKey.pressKey(KeyEvent.KEYCODE_DPAD_DOWN)){
					mTextpos-=20;
					mDrawTextpos-=20;
				}
				else if(mKey.pressKey(KeyEvent.KEYCODE_DPAD_LEFT)){
					mAgree = true;
				}
				else if(mKey.pressKey(KeyEvent.KEYCODE_DPAD_RIGHT)){
					mAgree = false;
				}

				/// トラックボールによる操作
				if(mTrackBallX < -1.0f){
					mAgree = true;
					mTrackBallX = 0.0f;
				}
				else if(mTrackBallX > 1.0f){
					mAgree = false;
					mTrackBallX = 0.0f;
				}

				/// トラックボールのプッシュ入力
				if(mPushTrackBall){
					mPushTrackBall = false;
					if(mAgree){
						Save();
					}
					mLicenseSwitch = MAIN_DESTRUCT;
				}

				/// トラックボールによる移動
				mTextpos = (int)(mTextpos-mTrackBallY*20);
				mDrawTextpos = (int)(mDrawTextpos-mTrackBallY*20);
				mTrackBallY = 0.0f;

				if(mOrientation == PORTRAIT){
					// Slider strip: Y minus 54, clamped to 0..370, scales linearly to the offset;
					// with mMaxTextpos -610, touch Y 239 gives 185 and an offset of -305.
					if(mTouch.touchCheckSquare(272, 34, 48, 410)){
						if(mTouch.getFlickPositionY() != -256){
							tempslider = (mTouch.getFlickPositionY()-54);
						}
						else{
							tempslider = (mTouch.getTouchPositionY()-54);
						}
						tempslider = Math.min(Math.max(tempslider, 0), 370);
						mTextpos = (mMaxTextpos*tempslider/370);
						mDrawTextpos = (mMaxTextpos*tempslider/370);
					}
					else if(mTouch.touchCheckSquare(10, 40, 300, 400)){
						if(mTouch.getFlickPositionY() != -256){
							mDrawTextpos = mTextpos + mTouch.getFlickPositionY() - mTouch.getTouchPositionY();
						}
					}
					else if(mTouch.getReleasePositionY() != -256){
						// On release, the drawn offset becomes the committed offset.
						mTextpos = mDrawTextpos;
					}
					else if(mTouch.touchCheckSquare(40, 440, 100, 40)){
						mAgree = true;
						Save();
						mLicenseSwitch = MAIN_DESTRUCT;
					}
					else if(mTouch.touchCheckSquare(160, 440, 130, 40)){
						mAgree = false;
						mLicenseSwitch = MAIN_DESTRUCT;
					}
					// After a release all six touch records are cleared, so the next gesture
					// starts with no stale points.
					if(mTouch.getReleasePositionX() != -256){
						mTouch.clearAsyncTouchPosition();
						mTouch.clearAsyncFlickPosition();
						mTouch.clearAsyncReleasePosition();
						mTouch.clearTouchPosition();
						mTouch.clearFlickPosition();
						mTouch.clearReleasePosition();
					}

					// Keeps offsets within [mMaxTextpos, 0]; text too short to scroll gives a
					// positive mMaxTextpos, and the result is then 0.
					mTextpos = Math.min(Math.max(mTextpos, mMaxTextpos), 0);
					mDrawTextpos = Math.min(Math.max(mDrawTextpos, mMaxTextpos), 0);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.BLACK));
					mGrp.fillRect(0, 0, mWidth, mHeight);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.WHITE));
					mGrp.setFont(14);
					for(int i=0; i<mText.length; i++){
						// Draws only lines near the visible window and stops at the first one
						// below the screen.
						if((mDrawTextpos+(i*20)) > -30){
							if((mDrawTextpos+(i*20)) < mHeight){
								mGrp.drawString(mText[i], 20, mDrawTextpos+60+(i*20));
							}
							else{
								break;
							}
						}
					}

					// These black bands are drawn after the text so that they cover lines spilling
					// above and below the box.
					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.BLACK));
					mGrp.fillRect(0, 0, mWidth, 40);
					mGrp.fillRect(0, 440, mWidth, 40);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.BLUE));
					mGrp.drawRect(10, 40, 300, 400);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.WHITE));
					mGrp.fillRect(292, 44, 16, 394);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.GRAY));
					// With offset -305 and mMaxTextpos -610, the thumb sits at 185 + 46 = 231.
					mGrp.fillRect(294, mDrawTextpos*370/mMaxTextpos + 46, 12, 20);

					mGrp.setFont(LibGraphics.FONT_SIZE_MEDIUM);
					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.WHITE));
					mGrp.drawString("End User License Agreement", 30, 25);

					mGrp.setFont(24);
					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.RED));
					// The red outline is drawn first so that the white labels below land on top of
					// it.
					if(mAgree){
						DrawStringEX(mGrp, "Agree", 60, 468);
					}
					else{
						DrawStringEX(mGrp, "Disagree", 180, 468);
					}

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.WHITE));
					mGrp.drawString("Agree", 60, 468);
					mGrp.drawString("Disagree", 180, 468);
				}
				else{
					/// Landscape

					if(mTouch.touchCheckSquare(425, 34, 56, 248)){
						if(mTouch.getFlickPositionY() != -256){
							tempslider = (mTouch.getFlickPositionY()-54);
						}
						else{
							tempslider = (mTouch.getTouchPositionY()-54);
						}
						tempslider = Math.min(Math.max(tempslider, 0), 208);
						mTextpos = (mMaxTextpos*tempslider/208);
						mDrawTextpos = (mMaxTextpos*tempslider/208);
					}
					else if(mTouch.touchCheckSquare(20, 40, 440, 240)){
						if(mTouch.getFlickPositionY() != -256){
							mDrawTextpos = mTextpos + mTouch.getFlickPositionY() - mTouch.getTouchPositionY();
						}
					}
					else if(mTouch.getReleasePositionY() != -256){
						mTextpos = mDrawTextpos;
					}
					else if(mTouch.touchCheckSquare(100, 280, 100, 40)){
						mAgree = true;
						Save();
						mLicenseSwitch = MAIN_DESTRUCT;
					}
					else if(mTouch.touchCheckSquare(280, 280, 130, 40)){
						mAgree = false;
						mLicenseSwitch = MAIN_DESTRUCT;
					}
					if(mTouch.getReleasePositionX() != -256){
						mTouch.clearAsyncTouchPosition();
						mTouch.clearAsyncFlickPosition();
						mTouch.clearAsyncReleasePosition();
						mTouch.clearTouchPosition();
						mTouch.clearFlickPosition();
						mTouch.clearReleasePosition();
					}

					mTextpos = Math.min(Math.max(mTextpos, mMaxTextpos), 0);
					mDrawTextpos = Math.min(Math.max(mDrawTextpos, mMaxTextpos), 0);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.BLACK));
					mGrp.fillRect(0, 0, mWidth, mHeight);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.WHITE));
					mGrp.setFont(14);
					for(int i=0; i<mText.length; i++){
						if((mDrawTextpos+(i*20)) > -30){
							if((mDrawTextpos+(i*20)) < mHeight){
								mGrp.drawString(mText[i], 80, mDrawTextpos+60+(i*20));
							}
							else{
								break;
							}
						}
					}

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.BLACK));
					mGrp.fillRect(0, 0, mWidth, 40);
					mGrp.fillRect(0, 280, mWidth, 40);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.BLUE));
					mGrp.drawRect(20, 40, 440, 240);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.WHITE));
					mGrp.fillRect(440, 44, 16, 232);

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.GRAY));
					mGrp.fillRect(442, mDrawTextpos*208/mMaxTextpos + 46, 12, 20);

					mGrp.setFont(24);
					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.RED));
					if(mAgree){
						DrawStringEX(mGrp, "Agree", 120, 310);
					}
					else{
						DrawStringEX(mGrp, "Disagree", 300, 310);
					}

					mGrp.setColor(LibGraphics.getColorOfName(LibGraphics.WHITE));
					mGrp.drawString("End User License Agreement", 80, 25);
					mGrp.drawString("Agree", 120, 310);
					mGrp.drawString("Disagree", 300, 310);
				}

			break;

			case MAIN_DESTRUCT:
				destruct();
				// destruct has already put the state back to MAIN_INITIALIZE; disagreement
				// destroys the key singleton and finishes the activity.
				if(mAgree){
					return -1;
				}
				else{
					LibKey.destructInstance();
					ReversiMain.getCurrentActivity().finish();
					return 0;
				}
			default:
				break;
		}

		return 0;
	}

	/// 状態復帰
	@Override
	public void restoreState(Bundle map)
	{
		if(map != null){
			// initialize reloads the text and resets scrolling, and the saved values then replace
			// its state fields.
			initialize();
			mLicenseSwitch 	= map.getInt("mLicenseSwitch");
			mLicenseAlpha	= map.getInt("mLicenseAlpha");
		}
	}

	/// 状態保存
	@Override
	public Bundle saveState()
	{
		Bundle map = new Bundle();

		map.putInt("mLicenseSwitch", mLicenseSwitch);
		map.putInt("mLicenseAlpha", mLicenseAlpha);

		return map;
	}

	/// 状態セット
	public void resume(){
	}

	/// セーブ
	private void Save(){

		// Always stores true; it is called only on paths where agreement was chosen.
		SharedPreferences prefs =
			ReversiMain.getCurrentActivity().getSharedPreferences("LICENSE", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = prefs.edit();

		ed.putBoolean("License", true);

		// commit writes synchronously before returning.
		ed.commit();
	}

	/// 同意チェック
	private boolean LicenseCheck(){

		SharedPreferences prefs =
			ReversiMain.getCurrentActivity().getSharedPreferences("LICENSE", Context.MODE_PRIVATE);

		// false when nothing has been saved yet.
		return prefs.getBoolean("License", false);
	}

	/// 縁取り文字の描画
	private void DrawStringEX(LibGraphics graphics, String text, int x, int y){

		// Drawing at the eight surrounding pixel offsets makes a one-pixel outline around the
		// text.
		graphics.drawString(text, x-1, y-1);
		graphics.drawString(text, x, y-1);
		graphics.drawString(text, x+1, y-1);
		graphics.drawString(text, x-1, y);
		graphics.drawString(text, x+1, y);
		graphics.drawString(text, x-1, y+1);
		graphics.drawString(text, x, y+1);
		graphics.drawString(text, x+1, y+1);
	}

	/// トラックボールの情報を追加
	public void AddTrackBall(float x, float y){
		// Amounts add up until mainLoop uses them and resets them.
		mTrackBallX += x;
		mTrackBallY += y;
	}

	/// トラックボールのプッシュ
	public void PushTrackBall(){
		// mainLoop handles this once and then clears it.
		mPushTrackBall = true;
	}
}
