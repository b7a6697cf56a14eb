/*
 * Drives an overlay on the player that shows one playback problem state at a time, chosen by an
 * int type, and reports the user's choice through ExceptionActionListener. Callers inflate it once
 * with inflateFromView or inflateFromStub and then call showException. Later inflate calls only
 * make the overlay visible again. Click handlers also store mobile-data playback choices in
 * AppPreferences through the static setters, and the static getters read those flags back.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import freeflow.FreeFlowHelper;
import app.account2.ServiceConfig;
import app.util4.AppPreferences;

public class PlayerExceptionView {

    /**
     * Becomes non-null on the first inflate and also marks that inflation has happened. A ViewStub
     * can only be inflated once, so later calls reuse this view.
     */
    public View exceptionView = null;
    public TextView netDialogText = null;
    public TextView tipText = null;
    public Button netContinueButton = null;
    public TextView playVideoText = null;
    public TextView playVideoNotTipText = null;
    public StrokeTextNewView openFreeFlowView = null;
    /**
     * Records the last recognized type; an unrecognized type leaves the previous value in place.
     */
    public int exceptionType;
    public TextView bigCoreExceptionText;
    public boolean tipShown = false;
    public ProgressBar loadingProgress;

    public ExceptionActionListener listener;


    /**
     * onExceptionAction receives the type the overlay was last shown with; onFreeFlowClick is
     * called from the free-flow entry.
     */
    public static interface ExceptionActionListener {
        void onExceptionAction(int type);

        void onFreeFlowClick();
    }

    public PlayerExceptionView(ExceptionActionListener l) {
        listener = l;
    }

    /**
     * On the first call the given view must still contain the stub with id viewstub_exception.
     * Later calls only make the existing overlay visible.
     */
    public PlayerExceptionView inflateFromView(View view) {
        if (exceptionView != null) {
            exceptionView.setVisibility(View.VISIBLE);
            return this;
        }
        ViewStub exception = view.findViewById(R.id.viewstub_exception);
        exceptionView = exception.inflate();
        playVideoText = (TextView) exceptionView.findViewById(R.id.play_video);
        playVideoNotTipText = (TextView) exceptionView.findViewById(R.id.play_video_not_tip);
        openFreeFlowView = (StrokeTextNewView) exceptionView.findViewById(R.id.open_free_flow);
        netDialogText = (TextView) exceptionView.findViewById(R.id.net_dialog);
        netContinueButton = (Button) exceptionView.findViewById(R.id.net_continue);
        tipText = (TextView) exceptionView.findViewById(R.id.tip);
        bigCoreExceptionText = exceptionView.findViewById(R.id.tv_big_core_exception);
        loadingProgress = exceptionView.findViewById(R.id.pb_loadding_sth);
        return this;
    }

    /**
     * A null stub leaves every child field null, so showException returns early until inflation
     * succeeds.
     */
    public PlayerExceptionView inflateFromStub(final ViewStub exception, final FragmentActivity fragment) {
        if (exceptionView != null) {
            exceptionView.setVisibility(View.VISIBLE);
            return this;
        }
        if (exception != null) {
            exceptionView = exception.inflate();
            playVideoText = (TextView) exceptionView.findViewById(R.id.play_video);
            playVideoNotTipText = (TextView) exceptionView.findViewById(R.id.play_video_not_tip);
            openFreeFlowView = (StrokeTextNewView) exceptionView.findViewById(R.id.open_free_flow);
            netDialogText = (TextView) exceptionView.findViewById(R.id.net_dialog);
            netContinueButton = (Button) exceptionView.findViewById(R.id.net_continue);
            tipText = (TextView) exceptionView.findViewById(R.id.tip);
            bigCoreExceptionText = exceptionView.findViewById(R.id.tv_big_core_exception);
            loadingProgress = exceptionView.findViewById(R.id.pb_loadding_sth);
        }
        return this;
    }

    public void hide() {
        if (exceptionView != null) {
            exceptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without doing anything unless the checked child views were found during inflation.
     * Each listed type sets the visibility of every child view, so nothing from an earlier state
     * remains visible. An unrecognized type only makes the overlay visible and rebinds the click
     * listeners.
     */
    public void showException(Context context, final int type) {
        Log.e("onScrolled", "showException type = " + type);
        if (playVideoText == null || netDialogText == null || netContinueButton == null
                || tipText == null || bigCoreExceptionText == null || loadingProgress == null
                || openFreeFlowView == null) {
            return;
        }
        exceptionView.setVisibility(View.VISIBLE);
        switch (type) {
            // Types 12289 and 12290 differ only in the message text; both show the message and the
            // continue button.
            case 12289:
                netDialogText.setVisibility(View.VISIBLE);
                netContinueButton.setVisibility(View.VISIBLE);
                netDialogText.setText(context.getString(R.string.net_not_connect));
                netContinueButton.setText(context.getString(R.string.click_continue));
                tipText.setVisibility(View.GONE);
                playVideoText.setVisibility(View.GONE);
                playVideoNotTipText.setVisibility(View.GONE);
                openFreeFlowView.setVisibility(View.GONE);
                bigCoreExceptionText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                exceptionType = 12289;
                break;
            case 12290:
                netDialogText.setVisibility(View.VISIBLE);
                netContinueButton.setVisibility(View.VISIBLE);
                netDialogText.setText(context.getString(R.string.net_rtmp_error));
                netContinueButton.setText(context.getString(R.string.click_continue));
                tipText.setVisibility(View.GONE);
                playVideoText.setVisibility(View.GONE);
                playVideoNotTipText.setVisibility(View.GONE);
                openFreeFlowView.setVisibility(View.GONE);
                bigCoreExceptionText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                exceptionType = 12290;
                break;
            case 12291:
                playVideoText.setVisibility(View.VISIBLE);
                playVideoNotTipText.setVisibility(View.GONE);
                netDialogText.setVisibility(View.GONE);
                netContinueButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                bigCoreExceptionText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                // The free-flow entry appears only when the entry is enabled, a free-flow list
                // exists, and the pay URL is non-empty. In that case the to_order substring is
                // highlighted inside order_free_flow.
                if (FreeFlowHelper.isFreeFlowEntryShown() && FreeFlowHelper.hasFreeFlowList()) {
                    if (TextUtils.isEmpty(FreeFlowHelper.getFreeFlowPayUrl())) {
                        openFreeFlowView.setVisibility(View.GONE);
                    } else {
                        openFreeFlowView.setVisibility(View.VISIBLE);
                        SpannableStringBuilder spannableStringBuilder = StringUtils.highlightMatches(
                                context.getString(R.string.order_free_flow),
                                context.getString(R.string.to_order),
                                "#f9d322");
                        openFreeFlowView.setText(spannableStringBuilder);
                    }
                } else {
                    openFreeFlowView.setVisibility(View.GONE);
                }
                playVideoText.setText(context.getString(R.string.mobile_play));
                exceptionType = 12291;
                break;
            case 12292:
                playVideoText.setVisibility(View.VISIBLE);
                playVideoNotTipText.setVisibility(View.GONE);
                netDialogText.setVisibility(View.GONE);
                netContinueButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                // Unlike 12291, this type shows the free-flow entry unconditionally, with plain
                // tip text and no highlight.
                openFreeFlowView.setVisibility(View.VISIBLE);
                bigCoreExceptionText.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                playVideoText.setText(context.getString(R.string.mobile_play));
                openFreeFlowView.setText(context.getString(R.string.flow_free_tip));
                exceptionType = 12292;
                break;
            case 12293:
                netDialogText.setVisibility(View.GONE);
                netContinueButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                playVideoText.setVisibility(View.GONE);
                playVideoNotTipText.setVisibility(View.GONE);
                openFreeFlowView.setVisibility(View.GONE);
                bigCoreExceptionText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                String bigCoreExceptionHint = context.getString(R.string.liveroom_exception_big_core_retry);
                SpannableString content = new SpannableString(bigCoreExceptionHint);
                // Coloring runs from character index 7 to the end. The resource string must be at
                // least 7 characters long, or setSpan throws.
                content.setSpan(new ForegroundColorSpan(0xFFFF00AE), 7, bigCoreExceptionHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                bigCoreExceptionText.setText(content);
                // A retry shows the progress bar and hides this text. The listener is replaced on
                // every showException call for this type.
                bigCoreExceptionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceConfig.getInstance().getActionHandler().retryBigCore();
                        loadingProgress.setVisibility(View.VISIBLE);
                        bigCoreExceptionText.setVisibility(View.GONE);
                    }
                });
                exceptionType = 12293;
                break;
            case 12294:
                netDialogText.setVisibility(View.GONE);
                netContinueButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                playVideoText.setVisibility(View.GONE);
                playVideoNotTipText.setVisibility(View.GONE);
                openFreeFlowView.setVisibility(View.GONE);
                bigCoreExceptionText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                String bigCoreNetExceptionHint = context.getString(R.string.liveroom_exception_big_core_net_retry);
                SpannableString bigCoreNetExString = new SpannableString(bigCoreNetExceptionHint);
                // Same layout as the previous case, but coloring starts at index 12, so this
                // string must be at least 12 characters long.
                bigCoreNetExString.setSpan(new ForegroundColorSpan(0xFFFF00AE), 12, bigCoreNetExceptionHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                bigCoreExceptionText.setText(bigCoreNetExString);
                bigCoreExceptionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceConfig.getInstance().getActionHandler().retryBigCore();
                        loadingProgress.setVisibility(View.VISIBLE);
                        bigCoreExceptionText.setVisibility(View.GONE);
                    }
                });
                exceptionType = 12294;
                break;
            default:
                break;
        }
        Log.e("onScrolled", "showException openFreeFlow = " + openFreeFlowView.getVisibility());
        if (playVideoText != null) {
            // Each listener is replaced on every call and captures this call's type, so any click
            // reports the type most recently shown.
            playVideoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // For types 12291 and 12292 the no-wifi notice flag is stored before the
                        // listener is told.
                        if (12291 == type || 12292 == type) {
                            setNoWifiNotice();
                        }
                        listener.onExceptionAction(type);
                    }
                }
            });
        }

        if (playVideoNotTipText != null) {
            playVideoNotTipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Only type 12291 stores the no-tip preference; other types just report
                        // the click.
                        if (12291 == type) {
                            setFlowPlayNoTip();
                        }
                        listener.onExceptionAction(type);
                    }
                }
            });
        }

        if (openFreeFlowView != null) {
            openFreeFlowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No preference is written here; the listener decides what the free-flow entry
                    // opens.
                    if (listener != null)
                        listener.onFreeFlowClick();
                }
            });
        }

        if (netContinueButton != null) {
            netContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Type 12291 stores flow_play and type 12292 stores free_flow_play before
                        // notifying. For 12289 and 12290 only the listener is called.
                        if (12291 == type) {
                            setFlowPlay(true);
                        }
                        if (12292 == type)
                            setFreeFlowPlay(true);
                        listener.onExceptionAction(type);
                    }
                }
            });
        }
    }

    /**
     * Only ever writes true, so once set, isFlowPlayAllowed and isFlowPlayNoTip stay true until
     * something else overwrites the key.
     */
    public static void setFlowPlayNoTip() {
        AppPreferences.getInstance().putBooleanValue("flow_play_no_tip", Boolean.TRUE);
    }

    /**
     * Writes the flow_play flag that isFlowPlayAllowed reads. The continue button sets it to true
     * for type 12291.
     */
    public static void setFlowPlay(boolean isFlowPlay) {
        AppPreferences.getInstance().putBooleanValue("flow_play", Boolean.valueOf(isFlowPlay));
    }

    /**
     * Written as true by the continue button for type 12292, and read back by isFreeFlowPlay.
     */
    public static void setFreeFlowPlay(boolean isFlowPlay) {
        AppPreferences.getInstance().putBooleanValue("free_flow_play", Boolean.valueOf(isFlowPlay));
    }

    /** True when mobile-data play was accepted or its tip was turned off. */
    public static boolean isFlowPlayAllowed() {
        boolean isFlowPlay = AppPreferences.getInstance().getBooleanValue("flow_play", Boolean.FALSE);
        boolean isFlowPlayNoTip = AppPreferences.getInstance().getBooleanValue("flow_play_no_tip", Boolean.FALSE);
        return isFlowPlayNoTip || isFlowPlay;
    }

    /**
     * Defaults to false until the continue button has been pressed for type 12292.
     */
    public static boolean isFreeFlowPlay() {
        return AppPreferences.getInstance().getBooleanValue("free_flow_play", Boolean.FALSE);
    }

    /**
     * Reads the same key that setFlowPlayNoTip writes, defaulting to false.
     */
    public static boolean isFlowPlayNoTip() {
        boolean isFlowPlayNoTip = AppPreferences.getInstance().getBooleanValue("flow_play_no_tip", Boolean.FALSE);
        new StringBuilder().append("isFlowPlayTip: ").append(isFlowPlayNoTip);
        return isFlowPlayNoTip;
    }

    /**
     * Stored from the play button for the two mobile-data types; no method here sets it back to
     * false.
     */
    public static void setNoWifiNotice() {
        AppPreferences.getInstance().putBooleanValue("nowifi_notice", Boolean.TRUE);
    }
}
