/*
 * A SurfaceView drives the whole game: the surface callbacks and resume/pause start and stop one
 * render thread, and the input callbacks write into shared singleton libraries on the UI thread.
 * Each frame, the thread snapshots that input and runs one of three stages chosen by
 * mSystemSwitch. Each stage draws into a fixed 320x480 offscreen bitmap, and a nonzero result from
 * a stage's mainLoop moves to the next stage. The thread then copies the bitmap to the surface,
 * runs the sound step, drives the vibrator and busy-waits out the frame. saveState/restoreState
 * carry the stage and each stage's sub-bundle, and the static getters give other classes the
 * activity and the offscreen graphics.
 */
package jp.obrivio.android.reversi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import java.io.DataInputStream;
import java.io.InputStream;

public class ReversiMain extends SurfaceView implements SurfaceHolder.Callback, View.OnKeyListener, SensorListener{

	/*
	 * 定数
	 */
	public static final int SCREEN_WIDTH	= 320;
	public static final int SCREEN_HEIGHT	= 480;

	public static final int FPS = 30;
	/**
	 * Integer division makes this a 33 ms frame budget, so the busy-wait in run() caps the loop
	 * near 30.3 frames per second, not exactly 30.
	 */
	public static final int SYSTEM_FPS = 1000 / FPS;
	
	public static final boolean DEBUG_SENSOR_ACCELE = false;
	public static final boolean DEBUG_ORIENTATION   = false;
	public static final boolean DEBUG_FPS           = false;
	public static final boolean DEBUG_MEMORY        = false;
	/**
	 * Stage values for mSystemSwitch. run() only ever moves forward through them, 0 to 1 to 2, and
	 * 0 is also what restoreState reads when the key is absent.
	 */
	private static final int MAIN_LICENSE = 0;
	private static final int MAIN_LOGO    = 1;
	private static final int MAIN_LOOP    = 2;

	public static final long DEFAULT_VIBRATOR_TIME = 1000;
	/**
	 * Each row is a Vibrator off/on pattern in milliseconds. It is passed with repeat index 0, so
	 * it loops until cancel(). setVibrate clamps its index to these rows.
	 */
	private static final long[][] VIBRATION_PATTERN = {
		{ 0, 10000 },
		{ 100, 100 }, 
		{ 50, 50 }, 
	};

	/*
	 * メンバ変数
	 */
	private SubTaskThread mSubTask				= new SubTaskThread();		// スレッド
	private SurfaceHolder mCholder				= null;						// サーフェイス
	private Bitmap mBmp								= null;						// オフスクリーン
	private static LibGraphics mCanvas	= new LibGraphics();		      	// SDカンバス
	private static Activity mAppli			= null;						// アクティビティー
	private boolean mHasSurface					= false;						// サーフェイスフラグ
	private long mDefaultFPS					= SYSTEM_FPS;					// システムのFPS
	private Main mMain							= new Main();				//メイン
	private Logo mLogo							= new Logo();				// ロゴ表示
	private License mLicense					= new License(License.PORTRAIT);			// ライセンス表記
	private DeviceOrientation mDevOrientation = null;						// 方向
	private int mOrientationAngle				= 0;							// 角度
	private float mAcceleX						= 0;							// Ｘ軸加速度
	private float mAcceleY						= 0;							// Ｙ軸加速度
	private float mAcceleZ						= 0;							// Ｚ軸加速度
	private Vibrator mVib						= null;						// バイブレータ
	private static boolean mVibFlag				= false;						// バイブレータ許可フラグ
	private static long mVibStopTime			= 0;							// バイブレータ停止時間		
	private static int mVibPattern				= 0;							// バイブレータパターン
	private int mSystemSwitch					= 0;							// システムスイッチ
	private static LibKey mKey			      	= null;						// キーパッドライブラリインスタンス
	private static LibSound mSound				= null;						// サンドライブラリインスタンス
	private static LibTouch mTouch			= null;						// タッチパネルライブラリインスタンス
	private static LibTrackballToKey mTrackToKey = null;						// トラックボールライブラリインスタンス
	public MotionEvent mTouchEvent				= null;						// タッチパネルイベントパラメーター
	public MotionEvent mTrackballEvent		= null;						// トラックボールイベントパラメーター
	public Dialog mDialog						= null;						// ダイアログ

	/*
	 * コンストラクタ
	 */
	public ReversiMain(Activity activity) {
		super(activity.getApplicationContext());

		mCholder = getHolder();
		mCholder.addCallback(this);
		mCholder.setFixedSize(this.getWidth(), this.getHeight());
		mHasSurface = false;
		mAppli = activity;
		mKey      = LibKey.getInstance();
		mSound    = LibSound.getInstance();
		mTouch    = LibTouch.getInstance();
		mTrackToKey = LibTrackballToKey.getInstance();
		// The offscreen target that every stage draws into. It is always copied to the surface at
		// (0,0) at this size, whatever the real surface size is.
		mBmp    = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.RGB_565);
		mCanvas = new LibGraphics(mBmp);
		try {
			// Any failure leaves mVib null, and every vibrator use below checks for null first.
			mVib = (Vibrator)mAppli.getSystemService(Context.VIBRATOR_SERVICE);
		}
		catch (Exception e) {
			mVib = null;
		}
		mVibStopTime = 0;
		mVibPattern = 0;

		setFocusable(true); 
		setFocusableInTouchMode(true); 

		mDevOrientation = new DeviceOrientation(activity.getApplicationContext());
		mDialog = new Dialog(activity);		
		Log.i("Reversi", "**************************");
		Log.i("Reversi", "make surface view");
		Log.i("Reversi", "**************************");

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("Reversi", "**************************");
		Log.i("Reversi", "surfaceChanged");
		Log.i("Reversi", "**************************");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread is only started here or in resume(), and resume() starts it only when the
		// surface already exists. This way a thread is not run before there is a surface to lock.
		mHasSurface = true;
		if (mSubTask != null) {
			mSubTask.start();
		}
		Log.i("Reversi", "**************************");
		Log.i("Reversi", "surfaceCreated");
		Log.i("Reversi", "**************************");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// pause() joins the render thread before this callback returns, so the thread stops
		// locking mCholder before the surface goes away.
		mHasSurface = false;
		pause();
		Log.i("Reversi", "**************************");
		Log.i("Reversi", "surfaceDestoryed");
		Log.i("Reversi", "**************************");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.i("Reversi", "**************************");
		Log.i("Reversi", "key down code = " + keyCode);
		Log.i("Reversi", "**************************");

		// 文字キーを方向キー・ソフトキーに置き換える
		switch( keyCode ) {
		case KeyEvent.KEYCODE_A:
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case KeyEvent.KEYCODE_D:
			keyCode = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case KeyEvent.KEYCODE_F:
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		case KeyEvent.KEYCODE_G:
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
			break;
		case KeyEvent.KEYCODE_Q:
			keyCode = KeyEvent.KEYCODE_SOFT_LEFT;
			break;
		case KeyEvent.KEYCODE_S:
			keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		case KeyEvent.KEYCODE_W:
			keyCode = KeyEvent.KEYCODE_SOFT_RIGHT;
			break;
		}

		// LibKey holds codes below MAX_KEY_FRAME only; others, such as Esc, are not the game's.
		if (mKey != null && keyCode < LibKey.MAX_KEY_FRAME) {
			mKey.setKeyStat(keyCode);
		}

		// The remapped code, not the original one, is what reaches the default View handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		Log.i("Reversi", "**************************");
		Log.i("Reversi", "key up code = " + keyCode);
		Log.i("Reversi", "**************************");
		
		// 文字キーを方向キー・ソフトキーに置き換える
		switch( keyCode ) {
		case KeyEvent.KEYCODE_A:
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case KeyEvent.KEYCODE_D:
			keyCode = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case KeyEvent.KEYCODE_F:
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		case KeyEvent.KEYCODE_G:
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
			break;
		case KeyEvent.KEYCODE_Q:
			keyCode = KeyEvent.KEYCODE_SOFT_LEFT;
			break;
		case KeyEvent.KEYCODE_S:
			keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		case KeyEvent.KEYCODE_W:
			keyCode = KeyEvent.KEYCODE_SOFT_RIGHT;
			break;
		}

		// LibKey holds codes below MAX_KEY_FRAME only; others, such as Esc, are not the game's.
		if (mKey != null && keyCode < LibKey.MAX_KEY_FRAME) {
			mKey.clearKeyStat(keyCode);
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mTouch != null) {
				// Positions are stored as asynchronous values from the UI thread. The render
				// thread copies them into its per-frame state with setSyncTouchState.
				mTouch.setAsyncTouchPosition((int)event.getX(), (int)event.getY());
			}
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTouchEvent:MotionEvent.ACTION_DOWN");
			Log.i("Reversi", "**************************");
			break;

		case MotionEvent.ACTION_UP:
			if (mTouch != null) {
				// On release the press and flick positions are cleared first, so the next frame
				// sees only the release point.
				mTouch.clearAsyncTouchPosition();
				mTouch.clearAsyncFlickPosition();
				mTouch.setAsyncReleasePosition((int)event.getX(), (int)event.getY());
			}
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTouchEvent:MotionEvent.ACTION_UP");
			Log.i("Reversi", "**************************");
			break;
		
		case MotionEvent.ACTION_MOVE:
			try {
				// This blocks the UI thread for 50 ms on each move event, which limits how often a
				// flick position is recorded. An interrupt just ends the sleep early.
				Thread.sleep(50);
			}
			catch (Exception e) {
				// 処理無し
			}
			if (mTouch != null) {
				mTouch.setAsyncFlickPosition((int)event.getX(), (int)event.getY());
			}
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTouchEvent:MotionEvent.ACTION_MOVE");
			Log.i("Reversi", "**************************");
			break;
		
		case MotionEvent.ACTION_CANCEL:
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTouchEvent:MotionEvent.ACTION_CANCEL");
			Log.i("Reversi", "**************************");
			break;

		}
		
		// The last event of any kind is kept in a public field for other classes; the method
		// always returns true, so it consumes every touch.
		mTouchEvent = event;

		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTrackballEvent:MotionEvent.ACTION_DOWN");
			Log.i("Reversi", "**************************");
			if (mLicense != null) {
				// The license stage gets the trackball press and movement directly, and not only
				// through the key mapping.
				mLicense.PushTrackBall();
			}
			break;

		case MotionEvent.ACTION_UP:
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTrackballEvent:MotionEvent.ACTION_UP");
			Log.i("Reversi", "**************************");
			break;
		
		case MotionEvent.ACTION_MOVE:
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTrackballEvent:MotionEvent.ACTION_MOVE");
			Log.i("Reversi", "**************************");
			if (mTrackToKey != null) {
				// Movement becomes key state here and is cleared by the render thread after each
				// frame, so one move counts for about one frame.
				mTrackToKey.setTrackballMoveState(event.getX(), event.getY());
			}
			if (mLicense != null) {
				mLicense.AddTrackBall(event.getX(), event.getY());
			}
			break;
		
		case MotionEvent.ACTION_CANCEL:
			Log.i("Reversi", "**************************");
			Log.i("Reversi", "onTrackballEvent:MotionEvent.ACTION_CANCEL");
			Log.i("Reversi", "**************************");
			break;

		}

		mTrackballEvent = event;

		return super.onTrackballEvent(event);
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			// Only the first three values are kept, as the X, Y and Z axes.
			mAcceleX = values[0];
			mAcceleY = values[1];
			mAcceleZ = values[2];
		}
	}

	/*
	 * 再開
	 */
	public void resume() {
		// resume() always fetches mSound again because pause() destroys it and sets the field to
		// null; it does so before the render thread starts, which plays sounds every frame.
		mSound = LibSound.getInstance();
		// pause() sets mSubTask to null, so a new thread is created here. A Thread object cannot
		// be started twice.
		if (mSubTask == null) {
			mSubTask = new SubTaskThread();
			if (mHasSurface) {
				mSubTask.start();
			}
		}

		// 向きセンサー入力開始
		mDevOrientation.enable();

		// 加速度センサー入力開始
		SensorManager sensor = (SensorManager)mAppli.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		sensor.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		
		mKey      = LibKey.getInstance();
		mTouch  = LibTouch.getInstance();
		// Sound is switched on again here because pause() had destroyed the previous instance.
		mSound.setSoundSwitch(LibSound.SOUND_ON);
		mMain.resume();
		Log.i("Reversi", "**************************");
		Log.i("Reversi", "make thread");
		Log.i("Reversi", "**************************");
	}
	
	/*
	 * サスペンド
	 */
	public void pause() {	
		// スレッド停止
		if (mSubTask != null) {
			// finish() waits for the thread to end, so the thread no longer calls mSound when it
			// is destroyed below.
			mSubTask.finish();
			mSubTask = null;
		}
		
		// バイブレータ停止
		if (mVib != null) {
			// With the thread gone, nothing else would reach the stop time, so the repeating
			// pattern is cancelled here.
			mVib.cancel();
		}

		// 向きセンサー入力停止
		mDevOrientation.disable();

		// 加速度センサー入力停止
		SensorManager sensor = (SensorManager)mAppli.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		sensor.unregisterListener(this);
		
		if (mSound != null) {
			mSound.stopBgm();
			mSound.stopSe();
			mSound.destruct();
		}
		mSound = null;
		Log.i("Reversi", "**************************");
		Log.i("Reversi", "destory thread");
		Log.i("Reversi", "**************************");
	}
	
	
	/*
	 * データ復元
	 */
	public void restoreState(Bundle values) {
		// A null bundle leaves all state as it is. Each sub-bundle is removed from the caller's
		// bundle after use, and a missing one leaves that stage unchanged.
		if (values != null) {
			// メンバ変数の復元
			mSystemSwitch = values.getInt("mSystemSwitch");

			if (mMain != null) {
				Bundle main = values.getBundle("main");
				if (main != null) {
					mMain.restoreState(main);
				}
				values.remove("main");
			}
			if (mLogo != null) {
				Bundle logo = values.getBundle("logo");
				if (logo != null) {
					mLogo.restoreState(logo);
				}
				values.remove("logo");
			}
			if (mLicense != null) {
				Bundle license = values.getBundle("license");
				if (license != null) {
					mLicense.restoreState(license);
				}
				values.remove("license");
			}
		}
	}

	/*
	 * データ保存
	 */
	public Bundle saveState() {
		// The keys must match those read in restoreState: mSystemSwitch, main, logo and license.
		Bundle map = new Bundle();

		// メンバ変数の保存
		map.putInt("mSystemSwitch", mSystemSwitch);
		if (mMain != null) {
			map.putBundle("main", mMain.saveState());
		}
		if (mLogo != null) {
			map.putBundle("logo", mLogo.saveState());
		}
		if (mLicense != null) {
			map.putBundle("license", mLicense.saveState());
		}

		return map;
	}


	/*
	 * 現在のアクティビティーを取得
	 */
	public static Activity getCurrentActivity() {
		return mAppli;
	}

	/*
	 * 現在のグラフィックスを取得
	 */
	public static LibGraphics getCurrentGraphics() {
		return mCanvas;
	}

	/*
	 * バイブレーター設定
	 */
	public static void setVibrate(long time) {
		// Uses pattern row 0, a single steady pulse.
		setVibrate(time, 0);      
	}

	public static void setVibrate(long time, int pattern) {
		// The stop time is absolute. The clamp maps -1 to 0 and 5 to 2, the last row. The flag is
		// consumed by the render thread on its next frame.
		mVibStopTime = System.currentTimeMillis() + time;
		mVibPattern = Math.min(Math.max(pattern, 0), VIBRATION_PATTERN.length - 1);
		mVibFlag = true;
	}
	
	/*
	 * リソースのデータを取得
	 */
	public static byte[] getResourceData(int id) {	
		byte[] data = null;
		InputStream stream = null;
		DataInputStream dataStream = null;

		try {
			// Reads available() bytes in one read. If opening the resource fails the method
			// returns null; if the failure comes later, it returns the array already allocated.
			// Close errors are ignored.
			stream = mAppli.getApplicationContext().getResources().openRawResource(id);
			dataStream = new DataInputStream(stream);
			data = new byte[dataStream.available()];
			dataStream.read(data);
		}
		catch (Throwable e) {
			// 処理無し
		}
		finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (dataStream != null) {
					dataStream.close();
				}
			}
			catch (Throwable e) {
				// 処理無し
			}
		}

		return data;
	}

	/*
	 * 傾きセンサークラス
	 */
	private class DeviceOrientation extends OrientationListener {

		public DeviceOrientation(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// The value is stored even when it is ORIENTATION_UNKNOWN (-1), so readers of
			// mOrientationAngle must handle that case.
			mOrientationAngle = orientation;
			if (orientation == OrientationListener.ORIENTATION_UNKNOWN) {
				Log.i("Reversi", "**************************");
				Log.i("Reversi", "orientation unknown");
				Log.i("Reversi", "**************************");
			}
		}

	}

	/*
	 * ダイアログクラス
	 */
	public class Dialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
		private Context mContext = null;

		public Dialog(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 未使用
		}

		/**
		 * Builds a text-entry dialog with the given line count and width. Both buttons go to the
		 * empty onClick, so they only close the dialog and the text typed is not read.
		 */
		public void show(String title, int lines, int width) {
			EditText edit = new EditText(mContext);
			edit.setLines(lines);
			edit.setWidth(width);
			setTitle(title);
			setView(edit);
			setPositiveButton("Accept", this);
			setNegativeButton("Cancel", this);
			// The builder's show() creates and displays a new dialog. Each call puts a fresh
			// EditText in place of the previous one.
			show();
		}
		
	}
	
	/*
	 * スレッドクラス
	 */
	private class SubTaskThread extends Thread {
		/**
		 * finish() writes this from the UI thread while run() reads it, and volatile makes the
		 * write visible to the loop.
		 */
		private volatile boolean mFinished  = false;
		private long mStartTimer   = 0;
		private String mFps        = "";
		private long mPrevTime     = 0;
		private int mFrameCount    = 0;

		public SubTaskThread() {
			super();
		}

		@Override
		public void start() {
			super.start();
		}


		@Override
		public void run() {

			while (mFinished == false) {
				mStartTimer = System.currentTimeMillis();	

				// ロック開始
				Canvas canvas = mCholder.lockCanvas();

				// Input is snapshotted before the stage runs, so a stage sees one consistent state
				// for the whole frame.
				mTouch.setSyncTouchState();
				mKey.getKeypadState();
				mTrackToKey.getTrackballKeyCodeState();

				// 描画処理
				switch (mSystemSwitch) {
				case MAIN_LICENSE:
					if (mLicense != null) {
						if (mLicense.mainLoop(ReversiMain.this) != 0) {
							mSystemSwitch = MAIN_LOGO;
						}
					}
					break;

				case MAIN_LOGO:
					if (mLogo != null) {
						if (mLogo.mainLoop(ReversiMain.this) != 0) {
							mSystemSwitch = MAIN_LOOP;
						}
					}
					break;

				case MAIN_LOOP:
					if (mMain != null) {
						if (mMain.mainLoop(ReversiMain.this) != 0) {
							// アプリ破棄および終了
							mMain.destruct();
							ReversiMain.getCurrentActivity().finish();
						}
					}
					break;
				}

				// オフスクリーンを描画
				canvas.drawBitmap(mBmp, 0, 0, null);

				// トラックボール情報クリア
				mTrackToKey.clearTrackballState();

				// ロック解除
				mCholder.unlockCanvasAndPost(canvas);

				// 音声処理
				mSound.playSoundExec(mAppli.getApplicationContext());

				// バイブレーター制御
				if (mVib != null) {
					// Example: setVibrate(1000) at t=5000 sets the stop time to 6000. The pattern
					// starts on the next frame, and the first frame after 6000 cancels it, so it
					// can run up to one frame long. A value of 0 means no stop is pending.
					if (mVibFlag) {
						mVib.vibrate(VIBRATION_PATTERN[mVibPattern], 0);
						mVibFlag = false;
					}

					if (mVibStopTime != 0){
						if (mVibStopTime < (System.currentTimeMillis())) {
							mVib.cancel();
							mVibStopTime = 0;
						}
					}
				}
				
				// fps調整
				while((System.currentTimeMillis() - mStartTimer) < mDefaultFPS){
					// 処理なし
				}

				calcFPS();

			}
		}

		/*
		 * スレッド停止
		 */
		public void finish() {
			// Sets the flag and then waits for the current frame to end. An interrupt during the
			// join is swallowed, and the join returns at once if the thread was never started.
			mFinished = true;
			try {
				super.join();
			}
			catch (Throwable e) {
				// 処理なし
			}
		}

		/*
		 * fpsを計算する
		 */
		private void calcFPS() {
			long nowTime = System.currentTimeMillis();
			// mPrevTime starts at 0, so the first call publishes "0" at once. After that, each
			// window longer than one second publishes its frame count: about 30 at full speed.
			if (nowTime - mPrevTime > 1000) {
				mPrevTime = System.currentTimeMillis();
				mFps = "" + mFrameCount;
				mFrameCount = 0;
			}
			// The counter restarts at 1 after a reset, because this frame is counted, and the mask
			// keeps it non-negative if it ever overflows.
			mFrameCount = (++mFrameCount) & 0x7fffffff;
		}

	}

}
