/*
 * Process-wide singleton holding one web core panel in a public field; getPanel reads it and
 * clearPanel drops the reference.
 */
package app.webview2;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

public class PanelHolder {

    public static final PanelHolder instance = new PanelHolder();

    public QYWebviewCorePanel panel;

    public static final PanelHolder getInstance(){
        return instance;
    }

    public QYWebviewCorePanel getPanel(){
        return panel;
    }

    public void clearPanel(){
        panel = null;
    }

}
