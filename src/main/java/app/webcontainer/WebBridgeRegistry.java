/*
 * Maps command names to WebBridgeHandler subclasses through a lazily created shared instance.
 * Registration is first-wins: it rejects null arguments and names already mapped, and findClass
 * returns null for unknown commands.
 */
package app.webcontainer;

import java.util.HashMap;

/**
 * 命令-处理器注册器
 */
public class WebBridgeRegistry
{

	/**
	 * map的Key为命令，value为处理该命令的处理类
	 */
	public HashMap<String,Class<? extends WebBridgeHandler>> classes;
	
	public static WebBridgeRegistry instance = null;

	public WebBridgeRegistry() {
		classes = new HashMap<String,Class<? extends WebBridgeHandler>>();
	}

	public static synchronized WebBridgeRegistry getInstance() {
		if (instance == null) {
			instance = new WebBridgeRegistry();
		}
		return instance;
	}

	public boolean registerClass(String cmdName, Class<? extends WebBridgeHandler> cls)
	{
		if(cmdName == null || cls == null)
		{
			return false;
		}	
			
		// A get check is enough here because put is never reached with a null class.
		if(classes.get(cmdName) != null)
		{
			//已注册过该命令名称，返回失败
			return false;
		}
		
		classes.put(cmdName, cls);
		
		return true;
	}
	
	public Class<? extends WebBridgeHandler> findClass(String cmdName)
	{
		return classes.get(cmdName);
	}

}//end of class
