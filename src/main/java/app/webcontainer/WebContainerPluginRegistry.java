/*
 * Keeps a table from names to WebContainerPlugin classes behind a lazily created instance.
 * getInstance is synchronized, but registerClass and findClass are not, and the public map can
 * also be changed directly.
 */
package app.webcontainer;

import java.util.HashMap;

//注册表维护一个Map，key为名称，value为对应的插件类
public class WebContainerPluginRegistry
{
	public HashMap<String,Class<? extends WebContainerPlugin>> classes;
	
	public static WebContainerPluginRegistry instance = null;

	public WebContainerPluginRegistry() {
		classes = new HashMap<String,Class<? extends WebContainerPlugin>>();
	}

	public static synchronized WebContainerPluginRegistry getInstance() {
		if (instance == null) {
			instance = new WebContainerPluginRegistry();
		}
		return instance;
	}

	public boolean registerClass(String cmdName, Class<? extends WebContainerPlugin> cls)
	{
		if(cmdName == null || cls == null)
		{
			return false;
		}	
			
		// A name keeps its first class: a second registration returns false and leaves the map
		// unchanged.
		if(classes.get(cmdName) != null)
		{
			//已注册过该名称，返回失败
			return false;
		}
		
		classes.put(cmdName, cls);
		return true;
	}
	
	public Class<? extends WebContainerPlugin> findClass(String cmdName)
	{
		return classes.get(cmdName);
	}

}//end of class
