/*
 * Drives one embedded player shown inside a LivingCoverView on a fragment. The constructor creates
 * the player through the overridable initPlayer, attaches it to the view's container and registers
 * a listener. That listener reacts to start, pause, stop, size and finish events by checking the
 * network, showing or hiding the error view, or replaying. All player calls are gated by
 * ownership: ownerRef weakly holds a presenter, and only while it refers to this instance do play,
 * stopPlayback and pausePlayback reach the player. play records pendingUrl before its checks, so
 * the listener can replay it later or copy it into currentUrl when playback is blocked.
 */
package homecard;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.card.view.LivingCoverView;
import com.iqiyi.ishow.utils.StringUtils;

import java.lang.ref.WeakReference;

import cardplayer.PlaybackListener;
import cardplayer.BasePlugin;
import app.log3.Logger2;
import app.widget.DensityUtils;
import app.notify.AppHelper;
import shortvideo2.NetErrorView;
import app.player.base.BasePlayer;
import app.player.base.PlayerManager;
import app.player5.PlayerExtensionsKt;
import app.player.listener.PlayerListenerAdapter;
import app.player.model.PlayerConfig;
import app.util4.NetworkUtils;

public class CoverPresenter {
    /**
     * Cleared when the network or the error view blocks playback, and set again on WIFI, permitted
     * mobile data, start or stop.
     */
    public boolean allowPlay = true;
    /**
     * Held weakly so this presenter does not keep the card alive; set only through setOwner.
     */
    public WeakReference<BasePlugin> cardRef = null;
    public PlaybackListener coverListener;
    public LivingCoverView coverView;
    /**
     * Copied from pendingUrl whenever playback is blocked by the network state.
     */
    public String currentUrl;
    public Fragment fragment;
    /**
     * Ownership gate: player calls go through only while this refers to this same instance.
     */
    public WeakReference<CoverPresenter> ownerRef = null;
    public NetErrorView networkPolicy;
    /**
     * Last URL passed to play, stored before any checks so onStop can replay it.
     */
    public String pendingUrl;
    public BasePlayer player;

    public CoverPresenter(Fragment fragment, LivingCoverView coverView) {
        this.fragment = fragment;
        this.coverView = coverView;
        // initPlayer is overridable, so a subclass override runs here before the subclass's own
        // field initializers.
        initPlayer();
        hideCover();
    }

    public void initPlayer() {
        this.player = PlayerExtensionsKt.createPlayer(PlayerManager.DEFAULT, this.fragment.getActivity(), "PLAYERID_FLOAT_OR_COVER", false, false);
        // -2 is WRAP_CONTENT for both dimensions.
        this.player.attachToContainer(this.coverView.playerContainer, new RelativeLayout.LayoutParams(-2, -2));
        this.player.addListener(new PlayerListenerAdapter() {

            @Override
            public void onStart() {
                // Callbacks can arrive after the fragment detaches, so each one checks for a
                // context first.
                if (CoverPresenter.this.fragment != null && CoverPresenter.this.fragment.getContext() != null) {
                    if (CoverPresenter.this.networkPolicy != null) {
                        CoverPresenter.this.networkPolicy.hide();
                        // If the error view still reports visible after hide, playback is stopped
                        // and marked blocked, and the pending URL is remembered.
                        if (CoverPresenter.this.networkPolicy.isVisible()) {
                            CoverPresenter.this.stopPlayback();
                            CoverPresenter.this.allowPlay = false;
                            CoverPresenter.this.currentUrl = CoverPresenter.this.pendingUrl;
                            return;
                        }
                    }
                    CoverPresenter.this.allowPlay = true;
                }
            }

            @Override
            public void onPause() {
                if (CoverPresenter.this.fragment != null && CoverPresenter.this.fragment.getContext() != null) {
                    // The network check runs one second later, so the connection state at that
                    // moment decides whether the error view is shown; the fragment is checked
                    // again because it may have detached meanwhile.
                    AppHelper.postWithDelay(new Runnable() {

                        @Override
                        public void run() {
                            if (CoverPresenter.this.fragment != null && CoverPresenter.this.fragment.getContext() != null && !DensityUtils.isNetworkConnected(CoverPresenter.this.fragment.getContext()) && CoverPresenter.this.networkPolicy != null) {
                                CoverPresenter.this.allowPlay = false;
                                CoverPresenter.this.stopPlayback();
                                CoverPresenter.this.networkPolicy.show();
                                CoverPresenter.this.currentUrl = CoverPresenter.this.pendingUrl;
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onStop() {
                if (CoverPresenter.this.fragment != null && CoverPresenter.this.fragment.getContext() != null) {
                    CoverPresenter.this.allowPlay = true;
                    if (CoverPresenter.this.networkPolicy != null) {
                        CoverPresenter.this.networkPolicy.hide();
                    }
                    // Replays the last requested URL only while the fragment is visible; otherwise
                    // the player is halted.
                    if (!CoverPresenter.this.isFragmentVisible() || StringUtils.isBlank(CoverPresenter.this.pendingUrl)) {
                        CoverPresenter.this.stopPlayback();
                    } else {
                        CoverPresenter.this.play(CoverPresenter.this.pendingUrl);
                    }
                }
            }

            @Override
            public void onPrepareTime(double v) {
                // Hands off to onCoverUpdate, which subclasses override to react once preparation
                // time is reported.
                CoverPresenter.this.onCoverUpdate();
            }

            @Override
            public void onVideoSizeChanged(int i, int i1) {
                RelativeLayout.LayoutParams layoutParams;
                // Re-fits the player to the cover view's current layout params; the assignment
                // inside the condition skips the call when there are none.
                if (CoverPresenter.this.coverView != null && CoverPresenter.this.player != null && (layoutParams = (RelativeLayout.LayoutParams) CoverPresenter.this.coverView.getLayoutParams()) != null) {
                    CoverPresenter.this.player.adjustLayout(layoutParams, false, true);
                }
            }

            @Override
            public void onFinished(boolean playNext) {
                // Forwards whether the player intends to continue with the next item.
                if (CoverPresenter.this.coverListener != null) {
                    CoverPresenter.this.coverListener.onPlayFinished(playNext);
                }
            }
        });
    }

    public void onCoverUpdate() {
        throw null;
    }

    public View getView() {
        return this.fragment.getView();
    }

    /**
     * Decides by network type and updates allowPlay and the error view along the way. WIFI always
     * allows and hides the error view, mobile data allows unless the error view is showing,
     * offline shows it and refuses, and any other type allows. Without a fragment context it
     * refuses.
     */
    public final boolean isNetworkAllowed() {
        if (this.fragment == null || this.fragment.getContext() == null) {
            return false;
        }
        switch (NetworkUtils.getNetworkType(this.fragment.getContext())) {
            case WIFI:
                this.allowPlay = true;
                if (this.networkPolicy != null) {
                    this.networkPolicy.hide();
                }
                return true;
            case Mobile:
                if (this.networkPolicy == null || !this.networkPolicy.isVisible()) {
                    this.allowPlay = true;
                    return true;
                }
                this.allowPlay = false;
                return false;
            case Offline:
                // allowPlay is left unchanged when there is no error view.
                if (this.networkPolicy != null) {
                    this.allowPlay = false;
                    this.networkPolicy.show();
                }
                return false;
            default:
                return true;
        }
    }

    public boolean isOwner() {
        return isOwnedBy(this);
    }

    public boolean isOwnedBy(Object caller) {
        return this.ownerRef != null && this.ownerRef.get() == caller;
    }

    public boolean isFragmentVisible() {
        return isFragmentReady(this.fragment);
    }

    public boolean isFragmentReady(Fragment fragment) {
        // All five conditions must hold: not null, added, resumed, user-visible hint set and not
        // hidden.
        return fragment != null && fragment.isAdded() && fragment.isResumed() && fragment.getUserVisibleHint() && !fragment.isHidden();
    }

    /**
     * Only the owning presenter touches the player; reset and the listener paths go through this
     * gate.
     */
    public void stopPlayback() {
        if (isOwner()) {
            this.player.pause();
        }
    }

    public void hideCover() {
        this.coverView.coverLayer.setVisibility(View.GONE);
    }

    public void reset() {
        stopPlayback();
    }

    public void setCoverListener(PlaybackListener listener) {
        this.coverListener = listener;
    }

    /**
     * Also owner-gated; unlike stopPlayback it calls stop on the player rather than pause.
     */
    public void pausePlayback() {
        if (isOwner()) {
            this.player.stop();
        }
    }

    /**
     * Logs the new owner, then clears both references before setting them, so passing null clears
     * the owner or the card.
     */
    public void setOwner(CoverPresenter owner, BasePlugin card) {
        String ownerDesc;
        String tag = "jdoe";
        if (owner == null) {
            ownerDesc = "null";
        } else {
            ownerDesc = owner.toString() + "====this=" + toString();
        }
        Logger2.logOff(tag, ownerDesc);
        this.ownerRef = null;
        this.cardRef = null;
        if (owner != null) {
            this.ownerRef = new WeakReference<>(owner);
        }
        if (card != null) {
            this.cardRef = new WeakReference<>(card);
        }
    }

    public BasePlugin getCard() {
        return this.cardRef == null ? null : this.cardRef.get();
    }

    /**
     * Returns true only when the URL is non-blank, this presenter owns the player and the network
     * check passes. pendingUrl is recorded even when the later checks fail, and true is still
     * returned when player is null.
     */
    public boolean play(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        this.pendingUrl = url;
        if (!isOwner()) {
            return false;
        }
        if (!isNetworkAllowed()) {
            return false;
        }
        if (this.player != null) {
            this.player.dispatch(new PlayerConfig(url));
        }
        return true;
    }
}
