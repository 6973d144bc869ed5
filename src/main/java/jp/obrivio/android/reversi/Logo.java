/*
 * Plays a logo splash as a per-frame state machine: each mainLoop call moves mLogoSwitch from
 * loading to drawing to teardown, and returns -1 once the splash is done. While drawing, a
 * full-screen black overlay over the centred bitmap fades from alpha 255 to 0, holds, then returns
 * to 255. saveState and restoreState carry the phase and alpha across activity recreation.
 */
package jp.obrivio.android.reversi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class Logo implements IFrameWork {
	
	private final static int MAIN_INITIALIZE = 0;
	private final static int MAIN_LOOP = 1;
	private final static int MAIN_DESTRUCT = 2;

	private final static int LOGO_FADEIN = 0;
	private final static int LOGO_FADEWAIT = 1;
	private final static int LOGO_FADEOUT = 2;
	private final static int LOGO_SUBALPHA = 30;
	private final static int LOGO_WAITCOUNT = 20;

	/**
	 * Graphics target filled by initialize, which mainLoop runs on its first call before any
	 * drawing uses it.
	 */
	private LibGraphics mGrp = null;
	private Bitmap mLogoBmp = null;
	
	private int mLogoSwitch = 0;
	private int mLogoAlpha = 255;
	private int	mLogoSystem = 0;
	private int	mLogoWait = 0;
	
	public Logo(){
		mLogoSwitch = 0;
		mLogoAlpha = 255;
		mLogoSystem = 0;
		mLogoWait = 0;
	}

	public int initialize() {
		mLogoSwitch = 0;
		mLogoAlpha = 255;
		mLogoSystem = 0;
		mLogoWait = 0;
		mGrp = ReversiMain.getCurrentGraphics();
		// Decoded only when absent, so repeated initialize calls reuse the bitmap until destruct
		// drops it.
		if(mLogoBmp == null){
			mLogoBmp = BitmapFactory.decodeResource(ReversiMain.getCurrentActivity().getApplicationContext().getResources(), R.drawable.ci);
		}

		return 0;
	}

	public int destruct() {
		mLogoSwitch = 0;
		mLogoAlpha = 255;
		mLogoSystem = 0;
		mLogoWait = 0;
		mLogoBmp = null;

		return 0;
	}

	public int mainLoop(ReversiMain view) {

		switch(mLogoSwitch){
		case MAIN_INITIALIZE:

			initialize();
			
			mLogoSwitch = MAIN_LOOP;

			break;
		case MAIN_LOOP:

			mGrp.getPaint().setAlpha(255);
			mGrp.setColor(LibGraphics.getColorOfRGB(255,255,255));
			mGrp.fillRect(0, 0, ReversiMain.SCREEN_WIDTH, ReversiMain.SCREEN_HEIGHT);
			// Centred by halving the spare space: a 200-pixel-wide bitmap on a 480-pixel screen
			// lands at x = 140.
			mGrp.drawImage(mLogoBmp, (ReversiMain.SCREEN_WIDTH - mLogoBmp.getWidth()) >> 1, (ReversiMain.SCREEN_HEIGHT - mLogoBmp.getHeight()) >> 1);
			mGrp.setColor(LibGraphics.getColorOfARGB(mLogoAlpha, 0, 0, 0));
			mGrp.fillRect(0, 0, ReversiMain.SCREEN_WIDTH, ReversiMain.SCREEN_HEIGHT);
			
			if(mLogoSystem == LOGO_FADEIN){

				mLogoAlpha -= LOGO_SUBALPHA;
				// From 255 in steps of 30 the alpha reaches 15 after eight frames; the ninth gives
				// -15, which is clamped to 0.
				if( mLogoAlpha < 0 ){
					mLogoAlpha = 0;
					mLogoSystem = LOGO_FADEWAIT;
				}
				
			} else if(mLogoSystem == LOGO_FADEWAIT){

				mLogoWait = (mLogoWait + 1) & 0x7FFFFFFF;
				
				if(mLogoWait == LOGO_WAITCOUNT){

					mLogoWait = 0;
					mLogoSystem = LOGO_FADEOUT;					
					
				}

			} else if(mLogoSystem == LOGO_FADEOUT){

				mLogoAlpha += LOGO_SUBALPHA;
				// Rising from 0, the ninth step gives 270, which is clamped to 255; the next call
				// then runs destruct and returns -1.
				if( mLogoAlpha > 255 ){
					mLogoAlpha = 255;
					mLogoSystem = LOGO_FADEIN;
					mLogoSwitch = MAIN_DESTRUCT;
				}

			}
			
			break;
		case MAIN_DESTRUCT:

			destruct();

			return -1;
		}

		return 0;
	}

	public void resume() {
	}
	
	/**
	 * Only the switch and alpha are restored; the fade sub-state and wait counter start again
	 * from initialize().
	 */
	public void restoreState(Bundle map) {
		if(map != null){
			initialize();
			mLogoSwitch = map.getInt("mLogoSwitch");
			mLogoAlpha = map.getInt("mLogoAlpha");
		}
	}

	public Bundle saveState() {

		Bundle map = new Bundle();
		
		map.putInt("mLogoSwitch", mLogoSwitch);
		map.putInt("mLogoAlpha", mLogoAlpha);
		
		return map;
	}


}
