/*
 * Routes like-button clicks to a LikeViewWrapper. It reuses one wrapper, held weakly by a
 * process-wide singleton, unless a builder is passed, in which case each click builds a fresh
 * wrapper. Every click copies the callback, video switch and like status onto the wrapper before
 * calling its click. A registered resource-loading callback fires on a click where the settings
 * allow animation but no icon bitmaps are loaded, and is then cleared until registered again.
 */
package org.velreren.basecore.widget.leonids.like;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * save likeViewWrapper and handle click event
 */
public class LikeViewClickHelper {

    /**
     * A weak reference, so the cached wrapper can be collected; once it is cleared, the next click
     * builds a new one.
     */
    private WeakReference<LikeViewWrapper> refs;


    private volatile static LikeViewClickHelper instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static LikeViewClickHelper getInstance() {
        if (instance == null) {
            synchronized (LikeViewClickHelper.class) {
                if (instance == null) {
                    instance = new LikeViewClickHelper();
                }
            }
        }
        return instance;
    }


    public void click(final View view, final boolean likeStatus, final boolean videoSwitch, final LikeViewWrapper.Callback callback) {
        click(view, likeStatus, videoSwitch, callback, null);
    }

    @Deprecated
    public void click(final View view, final boolean likeStatus, final boolean videoSwitch, final LikeViewWrapper.Callback callback, LikeViewWrapper.Builder builder) {
        LikeViewWrapper likeBtnWrapper;
        if (builder == null) {
            likeBtnWrapper = refs == null ? null : refs.get();
            if (likeBtnWrapper == null) {
                likeBtnWrapper = new LikeViewWrapper.Builder().setView(view).build();
                refs = new WeakReference<>(likeBtnWrapper);
            }
            // A reused wrapper is pointed at the current view, which may differ from the one it
            // was built with.
            likeBtnWrapper.setLikeView(view);
        } else {
            builder.setView(view);
            likeBtnWrapper = builder.build();
        }
        likeBtnWrapper.setCallback(callback);
        likeBtnWrapper.setVideoSwitch(videoSwitch);
        likeBtnWrapper.setLikeStatus(likeStatus);
        boolean conditionA = likeBtnWrapper.shouldNotDoAnimationConditionA();
        boolean conditionB = LikeViewWrapper.shouldNotDoAnimationConditionB();	// icon不存在
        //只一次 单例实现
        if (!conditionA && conditionB && mCallback != null) {
            mCallback.triggerLoadLikeResource();
            mCallback = null;
        }
        // Comes last because click reads the status, switch and callback set above.
        likeBtnWrapper.click();
    }


    /********** 处理 点赞资源延后加载的回调 **************/
    private LikeViewClickHelperCallback mCallback;

    public void registerLikeViewClickHelperCallback(LikeViewClickHelperCallback callback) {
        mCallback = callback;
    }

    public interface LikeViewClickHelperCallback {
        public void triggerLoadLikeResource();
    }
}
