/*
 * Hosts the game as a full-screen activity whose single view is a ReversiMain. It forwards pause
 * and resume to that view, and saves and restores the view's state through a Bundle stored under
 * the APPNAME key. Each lifecycle callback also logs its name when BOOT_MESSAGE is true.
 */
package jp.obrivio.android.reversi;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class Reversi extends Activity {

	public final static String APPNAME = "Reversi";
	/**
	 * Compile-time switch for the lifecycle log lines below.
	 */
	public final static boolean BOOT_MESSAGE = true;
	
	private ReversiMain main = null;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A translucent format lets the window surface carry alpha.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		main = new ReversiMain(this);
        
        // icicle is null on a fresh launch; after recreation the saved Bundle is handed to main
        // before it becomes the content view.
        if (icicle != null) {
        	Bundle map = icicle.getBundle(Reversi.APPNAME);
        	if(map != null){
        		main.restoreState(map);
        	}
        }

		setContentView(main);
        
        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onCreate()");
	        Log.i(APPNAME, "**************************");
        }
        
    }

	@Override
	public void onStart() {
		super.onStart();

        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onStart()");
	        Log.i(APPNAME, "**************************");
        }
	}
	
	@Override
	public void onRestart() {
		super.onRestart();

        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onRestart()");
	        Log.i(APPNAME, "**************************");
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if(main != null){
			main.resume();
		}
		
        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onResume()");
	        Log.i(APPNAME, "**************************");
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();

		if(main != null){
			// Forwarded on every pause; onResume forwards the matching resume.
			main.pause();
		}
		
        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onPause()");
	        Log.i(APPNAME, "**************************");
        }
	}
	
	@Override
	public void onStop() {
		super.onStop();

        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onStop()");
	        Log.i(APPNAME, "**************************");
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onDestory()");
	        Log.i(APPNAME, "**************************");
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under APPNAME, the key onCreate reads back; main is non-null here because
        // onCreate set it.
        outState.putBundle(APPNAME, main.saveState());
        
        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onSaveInstanceState()");
	        Log.i(APPNAME, "**************************");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Android calls this only for changes the activity declares it handles, and the activity
    	// is then not recreated for them; here it just logs.
    	super.onConfigurationChanged(newConfig);
    	
        if(Reversi.BOOT_MESSAGE){
	        Log.i(APPNAME, "**************************");
	        Log.i(APPNAME, "onConfigurationChanged()");
	        Log.i(APPNAME, "**************************");
        }
    }

}
