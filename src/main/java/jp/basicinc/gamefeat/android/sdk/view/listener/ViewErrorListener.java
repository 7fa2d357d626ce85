package jp.basicinc.gamefeat.android.sdk.view.listener;

import java.util.EventListener;

/**
 * View系リスナー
 *
 */
public interface ViewErrorListener extends EventListener {
	/**
	 * 正常にrenderViewが終了した際に呼び出されるメソッド
	 */
	public void onViewSuccess();
	
	/**
	 * エラーが発生した際に呼び出されるメソッド
	 */
	public void onViewError();
	
	/**
	 * Dialogが閉じられた際に呼び出されるメソッド
	 */
	public void onDismiss();
	
	/**
	 * Closedボタンが押された際に呼び出されるメソッド
	 */
	public void onClickClosed();
	
	/**
	 * Finishedボタンが押された際に呼び出されるメソッド
	 */
	public void onClickFinished();
}
