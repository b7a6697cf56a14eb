/*
 * Keeps the display's width, height and density for the app and hands them to callers, reading
 * from the system only when needed. init stores the Application and calls registerCallbacks. That
 * method registers a configuration listener once, then reads the real display metrics and sets
 * initialized only when both sides are positive. When the configuration changes, the listener
 * clears initialized and runs init again, so the values are read afresh. Until initialized is set,
 * the getters read the display on each call. In debug builds a failed read throws ScreenException;
 * otherwise it is logged, ignored or gives 0.
 */
package app.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import environment.AppEnv;
import app.log3.Logger2;

public class ScreenCompat {
    private static final String TAG = "ScreenCompatDefault";

    /**
     * Real pixel size from getRealMetrics, which includes system bars. For one package name the
     * two sides are swapped so width holds the shorter side.
     */
    public volatile int displayWidth;
    public volatile int displayHeight;
    public final float baseDensity = 2.0f;
    /**
     * Stays 2.0f until metrics are read, so a failed read leaves this default in place.
     */
    public float density = 2.0f;
    public volatile int densityDpi;
    public volatile boolean initialized;

    /**
     * The same array is returned and overwritten by every getScreenSize call, so a caller holding
     * it sees later values.
     */
    public int[] screenSize = new int[2];

    public volatile DisplayMetrics cachedMetrics;

    public ComponentCallbacks componentCallbacks;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public WindowManager windowManager;

    public DisplayMetrics realMetrics;
    public Application application;

    /**
     * SystemClock.uptimeMillis() of the last configuration change seen by the listener. It is 0
     * until a change arrives.
     */
    public volatile long lastChangeTime;

    public ScreenCompat() {
        this.initialized = false;
    }

    /**
     * directly get system DisplayMetrics
     */
    public DisplayMetrics getDisplayMetrics3() {
        try {
            if (null == cachedMetrics) {
                cachedMetrics = Resources.getSystem().getDisplayMetrics();
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e);
        }
        return cachedMetrics;
    }

    /**
     * The first ctx passed in supplies the WindowManager, which is kept for all later calls here
     * and in the other readers. The realMetrics buffer is reused too.
     */
    public int getDisplayWidth(Context ctx) {
		if (null == windowManager) {
			windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		}
    	try {
			if(null == realMetrics) {
				realMetrics = new DisplayMetrics();
			}
			windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
			Logger2.log(TAG, "getDisplayWidth get from displayMetrics:", realMetrics.widthPixels);
			return realMetrics.widthPixels;
        } catch (Exception e) {
            if (AppEnv.isDebug()) {
				throw new ScreenException(e);
            }
            return 0;
        }
    }
	
	/**
	 * Once initialized, this returns the density set by registerCallbacks. Before that it falls
	 * back to the system metrics and keeps 2.0f if they are null.
	 */
	public float getDensity() {
		try {
			if (!initialized) {
				DisplayMetrics displayMetrics = getDisplayMetrics3();
				if (displayMetrics != null) {
					density = displayMetrics.density;
				}
			}
		} catch (Exception e) {
			Logger2.logError(TAG, e);
		}
        return density;
	}
	
    /**
     * Display.getSize reports the area the app can use, which can be smaller than the real
     * metrics. On failure the array keeps its earlier values, or zeros on the first call.
     */
    public int[] getScreenSize(Context ctx) {
        try {
			if (null == windowManager) {
				windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			}
            Display display = windowManager.getDefaultDisplay();
			if (null == realSize) {
				realSize = new Point();
			}
            display.getSize(realSize);
            screenSize[0] = realSize.x;
            screenSize[1] = realSize.y;
        } catch (Exception e) {
            Logger2.logError(TAG, e);
        }
		
		return screenSize;
    }

	public Point realSize;

    /**
     * Reads the width again while not initialized or while it is 0. It uses the stored Application
     * if init has run, otherwise AppEnv.getContext().
     */
    public int getCachedWidth() {
        if (!this.initialized || displayWidth == 0) {
            if (null != application) {
                displayWidth = getDisplayWidth(application);
            }
            else {
                displayWidth = getDisplayWidth(AppEnv.getContext());
            }
        }
        return displayWidth;
    }
	
    @TargetApi(17)
    public final int getActivityWidth(Activity activity) {
        if (null == activity) {
            return getCachedWidth();
        }
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int width = decorView.getMeasuredWidth();
            if (width > 0) {
                return width;
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e);
        }
        return getCachedWidth();
    }

    public int getContextWidth(Context context) {
        if (context instanceof Activity) {
            return getActivityWidth((Activity)context);
        }
        return getCachedWidth();
    }

    /** 初始化屏幕信息 */
    public void init(Application app) {
        // Returns early once initialized. The configuration listener clears the flag first so this
        // call reads the metrics again.
        if (initialized) {
            return;
        }

        if (null == app) {
            return;
        }

        this.application = app;
		
        registerCallbacks(app);
    }

    /**
     * Callbacks are created and registered only while componentCallbacks is null, so repeated
     * calls after a configuration change never register twice. The metrics are read on every call.
     */
    public void registerCallbacks(Application app) {
        if (null == componentCallbacks) {
            componentCallbacks = createComponentCallbacks(app);
            lifecycleCallbacks = createLifecycleCallbacks();

            app.registerComponentCallbacks(componentCallbacks);
            if (null != lifecycleCallbacks) {
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }

        try {
			if(null == realMetrics) {
				realMetrics = new DisplayMetrics();
            }
            
            if (null == windowManager) {
                windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            }
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
			displayWidth = realMetrics.widthPixels;
			displayHeight = realMetrics.heightPixels;
			density = realMetrics.density;
			densityDpi = realMetrics.densityDpi;
			
			// for this package the width is kept as the shorter side
			if("com.velreren.video".equals(app.getPackageName()) && displayWidth > displayHeight) {
				int temp = displayHeight;
				displayHeight = displayWidth;
				displayWidth = temp;
			}

			// A zero side leaves initialized false, so getCachedWidth and getDensity keep reading
			// the display.
			if(displayWidth > 0 && displayHeight > 0) {
				initialized = true;
			}

        } catch (Exception e) {
            if (AppEnv.isDebug()) {
				throw new ScreenException(e);
            }
        }
    }

    public static class ScreenException extends RuntimeException {
        public ScreenException(Exception e) {
            super(e);
        }
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    /**
     * 创建 Activity 生命周期回调监听器实例，默认实现为返回 null
     * 请通过重写该方法来创建自定义的 Activity 状态监听
     */
    public Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return null;
    }

    /**
     * 创建配置改变监听器实例，默认实现为检测 2 个 configuration 是否相同
     * 请通过重写该方法创建自定义的监听器实例
     */
    public ComponentCallbacks createComponentCallbacks(final Application app) {
        componentCallbacks = new ComponentCallbacks() {

            public Configuration lastConfig;

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // The first change always counts, because lastConfig is null.
                boolean changed = lastConfig == null || !lastConfig.equals(newConfig);
                if (changed) {
                    lastChangeTime = SystemClock.uptimeMillis();
                    initialized = false;
                    init(app);
                    // lastConfig keeps its own copy, made once and then overwritten by setTo, so
                    // the next comparison uses the values from this change.
                    if (lastConfig == null) {
                        lastConfig = new Configuration(newConfig);
                    }
                    else {
                        lastConfig.setTo(newConfig);
                    }
                }
            }

            @Override
            public void onLowMemory() {

            }
        };
        return componentCallbacks;
    }
}
