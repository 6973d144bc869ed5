/*
 * Holds the shared state of a drawable game object: screen position, the image region to draw,
 * board cell, a signal value, twenty work slots, and alive and drawable flags. It implements
 * Serializable. Within this package the name Object refers to this class rather than
 * java.lang.Object.
 */
package jp.obrivio.android.reversi;

import java.io.Serializable;

public class Object implements Serializable {

	public static final int OBJECT_ALIVE = 0;
	public static final int OBJECT_DEAD = -1;
	
	public static final int OBJECT_DRAWABLE_ON = 0;
	public static final int OBJECT_DRAWABLE_OFF = -1;
	
	
	private static final long serialVersionUID = 1L;

	public int _id = 0;
	public int _img_idx = 0;
	public int _dx = 0;
	public int _dy = 0;
	public int _sx = 0;
	public int _sy = 0;
	public int _width = 0;
	public int _height = 0;
	public int _rot = 0;
	public int _pos_x = 0;
	public int _pos_y = 0;

	public int _cell_x = 0;
	public int _cell_y = 0;
	
	public int _signal = 0;
	
	/**
	 * General-purpose slots whose meaning is set by each user of the object; initialize and
	 * destruct leave them untouched.
	 */
	public int _work_0 = 0;
	public int _work_1 = 0;
	public int _work_2 = 0;
	public int _work_3 = 0;
	public int _work_4 = 0;
	public int _work_5 = 0;
	public int _work_6 = 0;
	public int _work_7 = 0;
	public int _work_8 = 0;
	public int _work_9 = 0;
	public int _work_10 = 0;
	public int _work_11 = 0;
	public int _work_12 = 0;
	public int _work_13 = 0;
	public int _work_14 = 0;
	public int _work_15 = 0;
	public int _work_16 = 0;
	public int _work_17 = 0;
	public int _work_18 = 0;
	public int _work_19 = 0;

	/**
	 * OBJECT_DEAD marks the object dead and any other value counts as alive.
	 */
	public int _available = OBJECT_ALIVE;
	/**
	 * OBJECT_DRAWABLE_OFF hides the object.
	 */
	public int _drawable = OBJECT_DRAWABLE_ON;
	
	/**
	 * Zeroes position and image data and marks the object alive; cell, signal, work slots and
	 * _drawable keep their values.
	 */
	public void initialize(){
		
		_id = 0;
		_img_idx = 0;
		_dx = 0;
		_dy = 0;
		_sx = 0;
		_sy = 0;
		_width = 0;
		_height = 0;
		_rot = 0;
		_pos_x = 0;
		_pos_y = 0;
		
		_available = OBJECT_ALIVE;

	}

	/**
	 * Resets the same fields as initialize, leaving the object alive; kill is what marks it dead.
	 */
	public void destruct(){
		
		_id = 0;
		_img_idx = 0;
		_dx = 0;
		_dy = 0;
		_sx = 0;
		_sy = 0;
		_width = 0;
		_height = 0;
		_rot = 0;
		_pos_x = 0;
		_pos_y = 0;
		
		_available = OBJECT_ALIVE;

	}
	
	/**
	 * Argument order differs from the field declaration order: offsets come before the source
	 * rectangle.
	 */
	public void set_image_data( int img_idx, int dx, int dy, int sx, int sy, int width, int height, int rot ){

		_img_idx = img_idx;
		_dx = dx;
		_dy = dy;
		_sx = sx;
		_sy = sy;
		_width = width;
		_height = height;
		_rot = rot;

	}
	
	public void setPosition( int pos_x, int pos_y ){
		
		_pos_x = pos_x;
		_pos_y = pos_y;
		
	}
		
	public boolean isAlive(){
		if( _available != OBJECT_DEAD ){
			return true;
		} else {
			return false;
		}
	}
	
	public void kill(){
		_available = OBJECT_DEAD;
	}

	public void setSignal( int sig ){
		_signal = sig;
	}

	public int getSignal( ){
		return _signal;
	}
	
	public boolean isDrawable(){
		if( _drawable != OBJECT_DRAWABLE_OFF ){
			return true;
		} else {
			return false;
		}
	}
	
}
