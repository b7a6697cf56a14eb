/*
 * Returns the platform's default proxy host and port, ignoring the context and URL passed in; a
 * static block also looks up Proxy.getProxy reflectively, leaving null if absent.
 */
package net.lorralin;

import android.content.Context;
import android.net.Proxy;

import java.lang.reflect.Method;

public class ProxyReflection {

  public static Method getProxyMethod;

  static {
    try {
      Class[] paramsType = {Context.class, String.class};
      getProxyMethod = Proxy.class.getMethod("getProxy", paramsType);
    } catch (NoSuchMethodException e) {
      getProxyMethod = null;
    }
  }

  public static String getProxyHost(Context ctx, String url) {
    return Proxy.getDefaultHost();
  }

  public static int getProxyPort(Context ctx, String url) {
    return Proxy.getDefaultPort();
  }
}
