/*
 * Base class for web container plugins: every lifecycle hook, from creation through page loading,
 * titles, permission and activity results to release, is an empty method that a subclass overrides
 * as needed. The container and context are public fields that the constructor leaves null, so a
 * subclass sees null until something assigns them.
 */
package app.webcontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jsbridge.WebPluginBase;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

//web容器插件基类
public class WebContainerPlugin
{

	//功能方法回调
	public void onContainerCreate(QYWebContainer webContainer, QYWebContainerConf conf, WebPluginBase params){}

    public View createView(LinearLayout parent){return null;}

    public void onContainerReady(QYWebContainer webContainer) {}

    public void onPageStarted(QYWebviewCorePanel corePanel, WebView webView, String url, final Bitmap favicon) {}

	public void onTitleReceived(QYWebContainer webContainer, String title) {}
	
	public void onIconChanged(final Drawable icon) {};

	public void onAttachLayout(FrameLayout rootLayout, LinearLayout parentLayout){}

	public void onPageFinished(QYWebviewCorePanel corePanel, WebView webView, String url){}

	public void onCustomNavCreated(QYWebCustomNav customNav){}

	public void onProgressChanged(QYWebContainer webContainer, int newProgress) {}

	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {}
	
	public void onRelease(){}

	//以下为工具方法
	public final Context getContext() 
	{ 
		// Final, so subclasses cannot redirect it; it returns whatever context was assigned, which
		// is null by default.
		return context;
	}

	//valiables
    //plugin所在的container上下文
	public Context context;
	
	/**
	 * web container instance reference
	 */
	public QYWebContainer webContainer;
	
	/**
	 * Both references start null, and nothing in this class sets them later.
	 */
	public WebContainerPlugin()
	{
		context = null;
		webContainer = null;
	}

}//end of class
