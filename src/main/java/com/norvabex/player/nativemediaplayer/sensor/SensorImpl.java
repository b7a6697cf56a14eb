/*
 * Wraps a head tracker reached only by reflection. The constructor loads the named class from the
 * app's own APK and calls its static createFromContext; any failure leaves tracker null. Each
 * other method looks up a method by name on the tracker's class and invokes it, printing
 * exceptions instead of throwing them.
 */
package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Method;

public class SensorImpl {
    private Object tracker = null;

    public SensorImpl(Context context, String trackerName)
    {
        try {
            String packageName = context.getPackageName();

            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(packageName, 0);
            String apkPath = appInfo.sourceDir;
            // Loads classes from the installed APK path, with the context's class loader as
            // parent.
            ClassLoader loader = new PathClassLoader(apkPath,context.getClassLoader());
            Class classname = loader.loadClass(trackerName);
            Method method = classname.getDeclaredMethod("createFromContext",Context.class);
            method.setAccessible(true);
            // For a static method the receiver argument is ignored, so passing the Class object
            // works.
            tracker = method.invoke(classname,context);

        } catch (Exception e) {
            tracker = null;
        }

    }

    public void getLastHeadView(float[] headView, int offset)
    {
        try
        {
            if(null != tracker){
                // getDeclaredMethod finds only methods declared on the tracker's own class, not
                // inherited ones, and the lookup is repeated on every call.
                Method method = tracker.getClass().getDeclaredMethod("getLastHeadView", float[].class, int.class);
                method.invoke(tracker, headView, offset);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void resetTracker()
    {
        try
        {
            if(null != tracker){
                Method method = tracker.getClass().getDeclaredMethod("resetTracker");
                method.invoke(tracker);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the method was found and invoked without an exception, and false when
     * there is no tracker.
     */
    public boolean startTracking()
    {
        try
        {
            if(null != tracker){
                Method method = tracker.getClass().getDeclaredMethod("startTracking");
                method.invoke(tracker);
            }
            else
            {
                return false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean stopTracking()
    {
        try
        {
            if(null != tracker){
                Method method = tracker.getClass().getDeclaredMethod("stopTracking");
                method.invoke(tracker);
            }
            else
            {
                return false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
