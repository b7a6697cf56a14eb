/*
 * Shows one fly-screen stream at a time inside the inflated container, and hands the next one over
 * to a loop callback. show builds a FlyScreenStream, binds the message with this view as its click
 * listener, and gives the stream a runnable that restarts a 2-second countdown to hideRunnable.
 * hideRunnable asks the stream to schedule its hide. The completion it passes empties the
 * container and posts loopRunnable, which clears the shared static FlyScreenStreamManager.playing
 * flag and calls onLoop. reset and detaching cancel both pending runnables and clear the flag.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.R;

import app.liveroom3.FlyScreenStreamManager;

public class FlyScreenStreamView extends FrameLayout implements View.OnClickListener {

    private ChatMessageFlyScreen flyScreenMessage;
    private AbstractFlyScreenStream stream;
    private FlyScreenStreamManager.StreamFlyScreenListener flyScreenAction;
    private ViewGroup container;
    private boolean anchorClient;
    private StreamLoopCallback loopCallback;

    /**
     * Does nothing once stream is null, as after reset or a completed hide; otherwise the stream
     * decides when to run the completion below.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (stream != null) {
                stream.scheduleHide(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                        container.removeAllViews();
                        stream = null;

                        // Removing before posting keeps at most one loopRunnable queued, so onLoop
                        // fires once per hide.
                        removeCallbacks(loopRunnable);
                        post(loopRunnable);
                    }
                });
            }
        }
    };
    /**
     * The static flag is cleared before onLoop, so a callback that starts the next message already
     * sees playing as false.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            FlyScreenStreamManager.playing = false;
            if (loopCallback != null) {
                loopCallback.onLoop();
            }
        }
    };

    public FlyScreenStreamView(Context context) {
        super(context);
        init(context);
    }

    public FlyScreenStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlyScreenStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both runnables are removed first so that neither a pending hide nor a pending loop can fire
     * on this view after it has been cleared.
     */
    public void reset() {
        FlyScreenStreamManager.playing = false;
        removeCallbacks(hideRunnable);
        removeCallbacks(loopRunnable);
        container.removeAllViews();
        stream = null;
        setVisibility(GONE);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fly_screen_stream, this);

        container = findViewById(R.ViewIds.fs_view);

        // playing is static and shared, so building any instance resets it for every view.
        FlyScreenStreamManager.playing = false;
    }

    public void show(ChatMessageFlyScreen flyScreenMessage) {
        this.flyScreenMessage = flyScreenMessage;

        container.removeAllViews();

        stream = new FlyScreenStream(getContext());
        stream.bindMessage(anchorClient, flyScreenMessage, this);
        container.addView(stream);
        setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);

        // Each time the stream runs this runnable, any pending hide is dropped and rescheduled
        // 2000 ms later, so repeated calls keep pushing the hide back.
        stream.cancelHide(new Runnable() {
            @Override
            public void run() {
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, 2000);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing state before the superclass call stops queued hide or loop work from running
        // after the view leaves the window.
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Forwards the message last passed to show; clicks are ignored while no listener is set.
        if (flyScreenAction != null) {
            flyScreenAction.onFlyScreenChanged(flyScreenMessage);
        }
    }

    public void setAnchorClient(boolean anchorClient) {
        this.anchorClient = anchorClient;
    }

    public void setFlyScreenAction(FlyScreenStreamManager.StreamFlyScreenListener flyScreenAction) {
        this.flyScreenAction = flyScreenAction;
    }

    public void setLoopAnimationCallback(StreamLoopCallback loopCallback) {
        this.loopCallback = loopCallback;
    }

    public interface StreamLoopCallback {
        void onLoop();
    }
}
