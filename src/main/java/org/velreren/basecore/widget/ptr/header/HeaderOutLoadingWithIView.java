/*
 * Extends the Lottie header with a two-stage pull gesture that is reported to an
 * IRefreshIViewListener. Pulling past 57dp sends the first message. Pulling past 90dp (capped at
 * 300px) sends the second, but only once a timer has fired. onPositionChange posts that timer for
 * mDefineTime ms whenever the pull leaves its start position. TimeRunnable marks the time as
 * elapsed and sends the second message if the pull is already deep enough. onBeginRefresh calls
 * onRefreshIView only if the pull was past the second threshold and the timer had fired. onPrepare
 * clears the flags, so each message goes out at most once per pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import app.widget.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * 带IView的HeaderOutLoading下拉刷新头部
 */
public class HeaderOutLoadingWithIView extends HeaderOutLoading {

    private int mFirstCriticalValue;
    private int mSecondCriticalValue;
    /**
     * True while the current pull is at or beyond the second threshold.
     */
    private boolean mIsIViewRefresh;

    /**
     * Shared by every instance. The no-argument constructor binds it to the looper of the thread
     * that first initializes this class.
     */
    private static final Handler HANDLER = new Handler();
    //标识是否要发送第二个请求
    private boolean mIsIViewRefreshTime = false;
    //时间的初始值和暴露的设置时间接口
    private long mDefineTime = 100;

    private boolean mHasSendFirst = false;
    private boolean mHasSendSecond = false;

    public HeaderIViewWithSkin.IRefreshIViewListener mRefreshIViewListener;

    /**
     * Holds the header weakly, so a pending post does not keep it alive.
     */
    private TimeRunnable mTimeRunnable = new TimeRunnable(this);

    public HeaderOutLoadingWithIView(Context context) {
        super(context);
        init(context);
    }

    public HeaderOutLoadingWithIView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public HeaderOutLoadingWithIView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    //初始化两个距离阈值
    private void init(Context context) {
        mFirstCriticalValue = DensityUtils.dp2px(context, 57);
        mSecondCriticalValue = DensityUtils.dp2px(context, 90);
        // Example: at density 3, 90dp is 270px and stays as is. At density 4 it would be 360px and
        // is cut to 300.
        mSecondCriticalValue = Math.min(mSecondCriticalValue, 300);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();

        // Requires both the elapsed timer and a pull beyond the second threshold at the moment the
        // refresh begins.
        if (mIsIViewRefreshTime && mIsIViewRefresh && mRefreshIViewListener != null) {
            mRefreshIViewListener.onRefreshIView();
        }
    }

    @Override
    public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isInTouching, status);

        if (mIndicator.justLeftStartPosition()) {
            // Removing first keeps only one pending timer, restarted from the latest departure.
            HANDLER.removeCallbacks(mTimeRunnable);
            HANDLER.postDelayed(mTimeRunnable, mDefineTime);
        }
        int currentPos = mIndicator.getCurrentPosY();
        // Example at density 3 (171px and 270px): a pull at 200px sends the first message. At
        // 300px before the timer fires, it sends the first message if not yet sent. After the
        // timer it sends the second.
        if (currentPos < mFirstCriticalValue) {
            mIsIViewRefresh = false;
        } else if (currentPos < mSecondCriticalValue) {
            sengFirstMsgPv();
            mIsIViewRefresh = false;
        } else {
            if (mIsIViewRefreshTime) {
                sengSecondMsgPv();
            } else {
                sengFirstMsgPv();
            }
            mIsIViewRefresh = true;
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Cleared on each new pull, so the once-only guards below hold per pull, not for the
        // object's lifetime.
        mIsIViewRefreshTime = false;
        mHasSendFirst = false;
        mHasSendSecond = false;
    }


    /**
     * 发第一个消息，确保只发一次接口
     */
    public void sengFirstMsgPv() {
        if (mRefreshIViewListener != null && !mHasSendFirst) {
            mRefreshIViewListener.onSendFirstMsgPv();
            mHasSendFirst = true;
        }
    }


    /**
     * 发第二个消息，确保只发一次接口
     * 第二个消息：下拉越过第二阈值且经过设定时间后发送
     */
    public void sengSecondMsgPv() {
        if (mRefreshIViewListener != null && !mHasSendSecond) {
            mRefreshIViewListener.onSendSecondMsgPv();
            mHasSendSecond = true;
        }
    }

    public void setRefreshIViewListener(HeaderIViewWithSkin.IRefreshIViewListener refreshListener) {
        this.mRefreshIViewListener = refreshListener;
    }

    /**
     * Used only by the next post, made when the pull next leaves its start position.
     */
    public void setDefineTime(long mDefineTime) {
        this.mDefineTime = mDefineTime;
    }

    public static class TimeRunnable implements Runnable{

        private final WeakReference<HeaderOutLoadingWithIView> view;

        public TimeRunnable(HeaderOutLoadingWithIView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void run() {
            HeaderOutLoadingWithIView t = view.get();
            if (t == null) return;

            // If the pull is already past the second threshold, send now. onPositionChange may not
            // run again while the finger holds still.
            t.mIsIViewRefreshTime = true;
            if (t.mIsIViewRefresh){
                t.sengSecondMsgPv();
            }
        }
    }
}
