package app.webcontainer;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

/**
 * container的事件监听
 */
public interface WebContainerListener
{
	/***
	 * 页面地址变化的回调
	 * @param URL
	 */
	void onUrlChanged(QYWebContainer wc, String URL);

	/**
	 * Receives the container whose page load progress changed.
	 */
	void onLoadProgress(QYWebContainer wc, int progress);
	
}//end of class
