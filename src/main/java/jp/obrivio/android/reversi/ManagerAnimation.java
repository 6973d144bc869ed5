/*
 * Loads animation tables and bitmaps by resource id and draws ObjectEx instances from them, one
 * frame per mainLoop call. Callers size the tables in the constructor, register ids by index, then
 * call initialize first. An animation is a list of steps, each naming a pattern and a duration; a
 * pattern is a list of image parts, and the playback counters live on the object.
 */
package jp.obrivio.android.reversi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;

public class ManagerAnimation {

	private Bitmap[] mBmp = null;
	private short[][] mAnimTbl = null;
	private int[] mImageIdTbl = null;
	private int[] mResIdTbl = null;

	protected ManagerAnimation(){
		mBmp = null;
		mImageIdTbl = null;
		mResIdTbl = null;
		mAnimTbl = null;
	}
	public ManagerAnimation( int entryImageNum, int entryAnimNum){

		mImageIdTbl = new int[entryImageNum];
		mResIdTbl = new int[entryAnimNum];
		mAnimTbl = new short[entryAnimNum][];
		mBmp = new Bitmap[entryImageNum];

	}
	
	public void entryImageId(int id, int idx){
		mImageIdTbl[idx] = id;
	}

	public void entryResourceId(int id, int idx){
		mResIdTbl[idx] = id;
	}
	
	public int initialize(){

		DataInputStream din = null;
		int code = 0;
		
		for(int n = 0; n < mResIdTbl.length; n++){
			try {
				Resources res = ReversiMain.getCurrentActivity().getResources();
				din = new DataInputStream(res.openRawResource(mResIdTbl[n]));
				// Each table is read as big-endian 16-bit values, so the entry count is half the
				// byte count and an odd trailing byte is ignored.
				int size = din.available() >> 1;
				mAnimTbl[n] = new short[size];
				for(int x = 0; x < size; x++){
					mAnimTbl[n][x] = din.readShort();
				}

			}catch(Throwable e){
				code = -1;
				if (din != null){
					try{din.close();}catch(Throwable e1){}
				}
				// Any failed table makes the result -1 and skips later tables; the bitmaps below
				// still load.
				if(code == -1) break;
				continue;
			}
			if (din != null){
				try{din.close();}catch(Throwable e){}
			}
			if(code == -1) break;
		}
		
		for(int n = 0; n < mImageIdTbl.length; n++){
			mBmp[n] = BitmapFactory.decodeResource(ReversiMain.getCurrentActivity().getApplicationContext().getResources(), mImageIdTbl[n]);
		}

		return code;
	}
	
	public void dispose(){
		
		if(mBmp != null){
			for(int n = 0; n < mBmp.length; n++){
				mBmp[n] = null;
			}
		}
		mBmp = null;
		mAnimTbl = null;
		
	}
	
	public void mainLoop( LibGraphics cvs, ObjectEx obj ){

		int animIdx = obj._bunk_id;

		if( obj._drawable == ObjectEx.OBJECT_DRAWABLE_ON ){

			if((obj._animation == ObjectEx.ANIMATION_ON) && (obj._action == true)){

				// First frame: find the step list through the bank offsets based at table[1], then
				// count 4-short steps until one has a duration of zero or less.
				if( obj._bunk_entry == 0 ){
					int top = mAnimTbl[animIdx][1];
					obj._index = mAnimTbl[animIdx][obj._bank+top];
					
					int frame;
					while(true){
						frame = mAnimTbl[animIdx][obj._index+obj._bunk_entry*4+1];
						if(frame <= 0)break;
						obj._bunk_entry++;
					}
				}
				
				drawAnimation( cvs, mAnimTbl[animIdx], obj );
				
				// A step whose duration is 3 is drawn with _frame 0 to 3, so it shows for four
				// calls before moving on.
				if( obj._frame < mAnimTbl[animIdx][obj._index+obj._bunk_data*4+1] ){

					obj._frame++;
					
				} else {

					obj._bunk_data++;
					obj._frame = 0;
					
				}
				
				// After the last step the counters reset, so the next call rescans and replays;
				// only _animation_stat records the end.
				if( obj._bunk_data >= obj._bunk_entry ){

					obj._bunk_data = 0;
					obj._bunk_entry = 0;
					obj._frame = 0;
					obj._animation_stat = ObjectEx.ANIMATION_END;

				}
				
			} else {

				if(mBmp[obj._img_idx] == null){
					mBmp[obj._img_idx] = BitmapFactory.decodeResource(ReversiMain.getCurrentActivity().getApplicationContext().getResources(), mImageIdTbl[obj._img_idx]);
				}

				cvs.drawImage(mBmp[obj._img_idx], obj._pos_x+obj._dx, obj._pos_y+obj._dy, obj._sx, obj._sy, obj._width, obj._height );

			}
			
		}

	}
		
	private void drawAnimation( LibGraphics cvs, short[] table, ObjectEx obj ){

		int top = table[0];
		obj._pattern = table[obj._index + obj._bunk_data*4];

		int idx = table[obj._pattern+top];
		// Each part is 8 shorts after the count: image, source x, y, width, height, offset x, y,
		// rotation; drawing runs last to first, leaving part 0 on top.
		for( int n = table[idx]-1; n >= 0; n-- ){

			int table_idx = idx + 1 + n * 8;

			obj.set_image_data( table[table_idx + 0], table[table_idx + 5], table[table_idx + 6], table[table_idx + 1], table[table_idx + 2], table[table_idx + 3], table[table_idx + 4], table[table_idx + 7] );

			if(mBmp[obj._img_idx] == null){
				mBmp[obj._img_idx] = BitmapFactory.decodeResource(ReversiMain.getCurrentActivity().getApplicationContext().getResources(), mImageIdTbl[obj._img_idx]);
			}
			cvs.drawImage(mBmp[obj._img_idx], obj._pos_x+obj._dx, obj._pos_y+obj._dy, obj._sx, obj._sy, obj._width, obj._height );

		}
		
	}

}
