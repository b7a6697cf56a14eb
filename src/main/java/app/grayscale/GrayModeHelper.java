/*
 * Renders views in grayscale by drawing them through a hardware layer whose paint has a
 * zero-saturation color filter. The mode comes from preferences. Mode 2 covers every window: the
 * hidden mViews list of WindowManagerGlobal is replaced by an ObservableArrayList whose observer
 * applies the paint to each root view added later. Mode 1 covers only views passed to
 * applyGrayscaleToView. Both paths skip debug builds and print, rather than rethrow, any
 * exception.
 */
package app.grayscale;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import app.config6.RuntimeUtils;
import app.notify.AppHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 灰度模式辅助类
 * 核心方法：
 * - applyGrayscale: 给应用添加灰度效果
 * - applyGrayscaleToView: 给指定视图添加灰度效果
 */
public class GrayModeHelper {

    /**
     * 获取灰度模式
     * @return 1=部分灰度, 2=全局灰度, 其他=不开启
     */
    public static int getGrayMode() {
        // Reads the int "app_gray_mode" from the private "preferences_store" file, where a missing
        // value gives 0, which is off. AppHelper.context must already be set.
        SharedPreferences prefs = AppHelper.context.getSharedPreferences(
                "preferences_store",
                Context.MODE_PRIVATE
        );
        return prefs.getInt("app_gray_mode", 0);
    }

    /**
     * 为整个应用添加灰度效果
     */
    public static void applyGrayscale() {
        // The whole-window effect is applied only for mode 2 in a non-debug build.
        if (getGrayMode() != 2 || RuntimeUtils.getDebugBuild()) {
            return;
        }

        try {
            final Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0 removes all color, leaving only luminance.
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(filter);

            // getInstance is static, so the argument passed to invoke is ignored.
            Class clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            Object target = method.invoke(clazz);

            // This list holds the root view of each window added through the window manager.
            Field field = clazz.getDeclaredField("mViews");
            field.setAccessible(true);
            Object target1 = field.get(target);

            // Each view inserted into this list, whether by the copy below or by a later window,
            // reaches the observer and gets the gray paint.
            ObservableArrayList<View> viewList = new ObservableArrayList<>();
            viewList.addObserver(new ObservableArrayList.ListObserver() {
                @Override
                public void onChanged(ArrayList list, int index, int selectedIndex) {
                }

                @Override
                public void onInserted(ArrayList list, int index, int selectedIndex) {
                    // The observer is given only the start index, so after a batch addAll it
                    // handles just the first new view; the loop below covers every view copied in.
                    View view = (View) list.get(index);
                    if (view == null) {
                        return;
                    }

                    try {
                        // The paint's filter is applied when the hardware layer is drawn.
                        view.setLayerPaint(paint);
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onRemoved(ArrayList list, int index, int selectedIndex) {
                }
            });
            // The existing roots are copied before the swap so the platform keeps tracking windows
            // that are already open.
            viewList.addAll((ArrayList) target1);
            for (Object existing : (ArrayList) target1) {
                if (existing instanceof View) {
                    try {
                        ((View) existing).setLayerPaint(paint);
                        ((View) existing).setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // The field is replaced last, after the list holds every current view, so windows
            // added from then on pass through the observer.
            field.set(target, viewList);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 为指定视图添加灰度效果
     * @param view 目标视图
     */
    public static void applyGrayscaleToView(View view) {
        // Only mode 1 applies here; a null view or a debug build leaves the view untouched.
        if (getGrayMode() != 1 || view == null || RuntimeUtils.getDebugBuild()) {
            return;
        }

        try {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(filter);
            // The layer paint's filter is applied when the hardware layer is composited, which
            // turns the whole view and its children gray.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
