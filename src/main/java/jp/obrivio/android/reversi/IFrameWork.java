package jp.obrivio.android.reversi;

import android.os.Bundle;

/**
 * Lifecycle contract for a game: initialize, then mainLoop driven by the activity, with saveState
 * and restoreState around interruption.
 */
public interface IFrameWork {

	/**
	 * ゲームの初期化処理です.
	 */
	public int initialize();

	/**
	 * ゲームの終了処理です.
	 */
	public int destruct();

	/**
	 * This is the game main logic.
	 * 
	 * @param eventHandler
	 *            The main activity.
	 */
	public int mainLoop(ReversiMain eventHandler);

	/**
	 * 中断データ保存処理です.
	 * 
	 * @return 中断データ
	 */
	public Bundle saveState();

	/**
	 * 中断データを渡して中断状態を復元します.
	 * 
	 * @param stateData
	 *            中断データ
	 */
	public void restoreState(Bundle stateData);

}
