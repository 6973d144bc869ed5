/*
 * Adds the animation playback state that ManagerAnimation reads and advances each frame. With
 * _animation set to ANIMATION_OFF or _action false, the manager draws the single image region
 * instead.
 */
package jp.obrivio.android.reversi;

import java.io.Serializable;

public class ObjectEx extends Object implements Serializable{

	public static final int ANIMATION_ON = 1;
	public static final int ANIMATION_OFF = 0;

	public static final int ANIMATION_START = 0;
	public static final int ANIMATION_END = 1;
	
	private static final long serialVersionUID = 1L;

	public int _bunk_entry = 0;
	public int _bunk_data = 0;
	public int _frame = 0;
	public int _index = 0;
	public int _pattern = 0;
	public int _bank = 0;
	public int _bunk_id = 0;
	public int _animation = ANIMATION_ON;
	public int _animation_stat = ANIMATION_START;
	public boolean _action = true;
	
	public void initialize() {
		super.initialize();
		_bunk_entry = 0;
		_bunk_data = 0;
		_frame = 0;
		_index = 0;
		_pattern = 0;
		_bank = 0;
		_bunk_id = 0;
		_animation = ANIMATION_ON;
		_animation_stat = ANIMATION_START;
		_action = true;
	}

	@Override
	public void destruct() {
		super.destruct();
		_bunk_entry = 0;
		_bunk_data = 0;
		_frame = 0;
		_index = 0;
		_pattern = 0;
		_bank = 0;
		_bunk_id = 0;
		_animation = ANIMATION_ON;
		_animation_stat = ANIMATION_START;
		_action = true;
	}
	
	/**
	 * Selects bank id and restarts playback; _bunk_id, which picks the table, and _index,
	 * recomputed on the first frame, are left as is.
	 */
	public void setAnimation( int id ){
		_bunk_data = 0;
		_bunk_entry = 0;
		_frame = 0;
		_bank = id;
		_animation = ANIMATION_ON;
		_animation_stat = ANIMATION_START;
	}

	/**
	 * True until ManagerAnimation finishes the last step; setAnimation clears it.
	 */
	public boolean isAnimation(){
		return _animation_stat != ANIMATION_END;
	}
	
}
