package app.webcontainer;

import jsbridge.WebPluginBase;

//功能插件基类
public class WebBridgeHandler extends WebPluginBase
{

}//end of class
