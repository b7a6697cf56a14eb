/*
 * Static helpers that add an ItemsFlowView as the last child of a ViewGroup, remove it again, and
 * scale bitmaps. addItemFlowToViewGroup starts an image load and builds and adds the view only
 * inside the load listener's success callback, so the view can appear after the call has returned.
 * A process-wide list of keys filled by complete makes later adds for those keys return early.
 * Keys are only ever added to that list, so a completed key blocks adds for the rest of the
 * process. Removal looks only at the last child, which is where add places the view.
 */
package org.velreren.basecore.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringCodec;

import app.log3.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class ItemsFlowViewUtils
{

    /**
     * Keys passed to complete, checked before any image load. The list is shared by all callers
     * and grows on each complete call, duplicates included.
     */
    private static List<String> completedList = new ArrayList<>();

    /**
     * 在指定一个viewGroup上添加ItemsFlowView
     *
     * @param key             item标识
     * @param layout          viewGroup
     * @param imageUrl        item的url
     * @param showAnimationFrom    item的direction
     * @param speed           item的speed
     * @param count           item的count
     */

    public static void addItemFlowToViewGroup(final String key, final ViewGroup layout, final String imageUrl, final String showAnimationFrom, final String speed, final String count)
    {
        if (layout == null)
        {
            return;
        }
        // Only the last child is checked, so an ItemsFlowView that is not topmost does not stop
        // another from being added. On an empty layout getChildAt(-1) returns null, which fails
        // the instanceof test and lets the add go ahead.
        View inflatedLayout = layout.getChildAt(layout.getChildCount() - 1);
        if (inflatedLayout instanceof ItemsFlowView)
        {
            return;
        }
        //完成过的跳过
        if (completedList.contains(key)) {
            return;
        }
        // The view is created only in the success callback. On an error response nothing is added.
        ImageLoader.loadImage(layout.getContext(), imageUrl, new AbstractImageLoader.ImageLoadListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url) {
                // 加载成功直接展示
                ItemsFlowView itemsFlowView = new ItemsFlowView(layout.getContext());
                itemsFlowView.setKey(key);
                itemsFlowView.setBitmapItem(bitmap);
                // Only the exact string down_up changes the direction. Any other value, null
                // included, keeps the view's default direction.
                if ("down_up".equals(showAnimationFrom)) {
                    itemsFlowView.setDirection(ItemsFlowView.DIRECTION.UP);
                }
                itemsFlowView.setSpeed(speed);
                // count arrives as a string and is converted with StringCodec.toInt before being
                // used as the number of times to show.
                itemsFlowView.setShowTimes(StringCodec.toInt(count));
                layout.addView(itemsFlowView);
            }

            @Override
            public void onErrorResponse(int errorType) {
            }
        });

    }

    /**
     * 在指定一个viewGroup上移除ItemsFlowView
     *
     * @param layout viewGroup
     */

    public static void removeItemFlowFromViewGroup(final ViewGroup layout)
    {
        if (layout == null)
        {
            return;
        }
        // On the main thread the view is removed at once. From any other thread the removal is
        // posted to the layout, and the last child is read again inside the runnable because the
        // hierarchy may change before it runs.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            View inflatedLayout = layout.getChildAt(layout.getChildCount() - 1);
            if (inflatedLayout instanceof ItemsFlowView)
            {
                layout.removeView(inflatedLayout);
            }
        } else
        {
            layout.post(new Runnable() {
                @Override
                public void run() {
                    View lastChild = layout.getChildAt(layout.getChildCount() - 1);
                    if (lastChild instanceof ItemsFlowView) {
                        layout.removeView(lastChild);
                    }
                }
            });
        }
    }

    public static Bitmap scaleBitmap(Bitmap source,float scale) {
        try {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The same scale is used on both axes and filtering is on. For example, scale 0.5 on a
            // 200x100 source gives a 100x50 bitmap.
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (Throwable t) {
            if (Logger2.isDebug()) {
                throw new RuntimeException(t);
            } else {
                return source;
            }
        }
    }

    /**
     * Marks key as done so later addItemFlowToViewGroup calls with it return early. A view that is
     * already shown is not removed.
     */
    public static void complete(String key) {
        completedList.add(key);
    }

}
