/*
 * Overlay with two states, a loading indicator and a retry panel, inflated from a layout into this
 * FrameLayout. The retry button calls the listener given to setLoadStateViewInterface and then
 * switches back to the loading state.
 */
package com.iqiyi.ishow.liveroom.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.iqiyi.ishow.liveroom.R;

public class LoadStateView extends FrameLayout {

    public Context hostContext;
    public View rootView;
    public View loadingView;
    public View retryView;
    public Button retryButton;
    public RetryListener retryListener;

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The show methods use the views found here, so they need init to have run with a non-null
     * context.
     */
    public final void init(Context context){
        if(context == null){
            return;
        }
        hostContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_emotion_retry, this);
        loadingView = rootView.findViewById(R.id.emotion_loading);
        retryView = rootView.findViewById(R.id.emotion_retry);
        retryButton = (Button) rootView.findViewById(R.id.emotion_retry_btn);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the view stays on the retry panel.
                if(retryListener != null){
                    retryListener.onRetry();
                    showLoading();
                }
            }
        });
    }

    public void setLoadStateViewInterface(RetryListener listener){
        retryListener = listener;
    }

    /**
     * Both states hide the other panel with INVISIBLE, so each panel keeps its layout space and
     * the overlay does not resize when it switches.
     */
    public void showLoading(){
        loadingView.setVisibility(VISIBLE);
        retryView.setVisibility(INVISIBLE);
    }

    public void showRetry(){
        loadingView.setVisibility(INVISIBLE);
        retryView.setVisibility(VISIBLE);
    }


    /**
     * EmotionView supplies an implementation whose onRetry starts a new fetch of emotion info.
     */
    public interface RetryListener{
        void onRetry();
    }
}
