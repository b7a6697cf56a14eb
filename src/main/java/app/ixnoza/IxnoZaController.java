/*
 * Drives two rank badge views, a normal one and a floating one, from live-room data and hot-rank
 * chat messages. The constructor gives both views rounded gradient backgrounds. applyInitRankData
 * seeds them, and onRankChange routes each message's op info to one of them after telling the
 * listener. Both views are held weakly and checked before use. Pause, resume, refresh, countdown
 * and week-star calls reach only the normal view.
 */
package app.ixnoza;

import android.graphics.Color;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageHotRank;
import com.iqiyi.ishow.beans.chat.ChatMsgHourCountdownInfo;
import com.iqiyi.ishow.liveroom.houerrank.IxnoZaControlView;
import com.iqiyi.ishow.utils.StringUtils;

import java.lang.ref.WeakReference;

import app.widget.DensityUtils;
import app.log10.Logger2;

public class IxnoZaController {

    /**
     * get() is null once the view is collected, or if null was passed in.
     */
    public WeakReference<IxnoZaControlView> normalView;
    public WeakReference<IxnoZaControlView> floatView;

    public RankChangeListener listener;

    public int[] normalColors = new int[]{Color.parseColor("#3d000000"), Color.parseColor("#3d000000")};
    public int[] floatColors = new int[]{Color.parseColor("#c355ff"), Color.parseColor("#ff698c")};

    public long lastSendTime = 0L;

    public IxnoZaController(IxnoZaControlView view, IxnoZaControlView floatView) {
        normalView = new WeakReference<>(view);
        this.floatView = new WeakReference<>(floatView);
        // A null normal view ends setup at once, so a floating view passed alongside it stays
        // unstyled.
        if (view == null) {
            return;
        }

        // Each view gets a new drawable with a 10 dp radius, converted through the normal view's
        // context.
        view.setNormalDrawable(RankDrawables.createGradient(null, DensityUtils.dpToPx(view.getContext(), 10.0F), normalColors));
        view.setFloatDrawable(RankDrawables.createGradient(null, DensityUtils.dpToPx(view.getContext(), 10.0F), floatColors));

        // A null floating view returns here, which also skips the width and margin settings of the
        // normal view further down.
        if (floatView == null) {
            return;
        }
        floatView.setNormalDrawable(RankDrawables.createGradient(null, DensityUtils.dpToPx(view.getContext(), 10.0F), normalColors));
        floatView.setFloatDrawable(RankDrawables.createGradient(null, DensityUtils.dpToPx(view.getContext(), 10.0F), floatColors));

        view.setMaxWidth(92.0F);
        view.setHorizontalMargin(8.0F, 8.0F);

        floatView.setMaxWidth(90.0F);
        floatView.setHorizontalMargin(4.0F, 8.0F);
    }

    /**
     * No null checks here, so hotRank and opInfoBean must be set. A popup shows only when
     * isShowPopupMsg is 1, and a rank-change note only when the change has non-empty text.
     * updateOpInfo always runs last.
     */
    public final void bindOpInfo(IxnoZaControlView rankV, ChatMessageHotRank hotRank, ChatMessageHotRank.OpInfoBean opInfoBean) {
        if (opInfoBean.isShowPopupMsg == 1) {
            rankV.showPopupMsg(hotRank.messageId, opInfoBean);
        }

        ChatMessageHotRank.RankChangeInfo rankChange = opInfoBean.getChangeRank();
        if (rankChange != null && !StringUtils.isEmpty(rankChange.getDesc())) {
            rankV.showRankChange(hotRank.messageId, opInfoBean, rankChange.getDesc(), rankChange.getRankIcon(), rankChange.getBackground());
        }

        rankV.updateOpInfo(hotRank.messageId, opInfoBean);

    }

    public void showCountdown(ChatMsgHourCountdownInfo hourCountdownInfo, boolean isFloatLocation) {
        if (normalView.get() == null || hourCountdownInfo == null || hourCountdownInfo.isShowCountdown != 1) {
            return;
        }
        normalView.get().showCountdown(hourCountdownInfo, isFloatLocation, true);
    }

    public void onRankChange(ChatMessageHotRank hotRank, boolean isFloatLocation) {
        // The normal view must be alive even for a floating-location message. hotRank must be
        // non-null, and its opInfo, when set, must be an OpInfoBean, or the cast throws.
        if (normalView.get() == null)
            return;
        Object opInfo = hotRank.opInfo;
        if (opInfo == null) {
            return;
        }

        ChatMessageHotRank.OpInfoBean opInfoBean = (ChatMessageHotRank.OpInfoBean) opInfo;
        // The listener hears before the target view is checked. It gets the background icon, plus
        // the head icon only at the floating location and the literal "invalidate" otherwise.
        if (listener != null) {
            listener.onAnchorIconChanged(((ChatMessageHotRank.OpInfoBean) opInfo).anchorBackgroundIcon, isFloatLocation ? ((ChatMessageHotRank.OpInfoBean) opInfo).anchorHeadIcon : "invalidate");
        }
        Logger2.logOff(IxnoZaController.class.getSimpleName(), "##onRankChange##opInfo=" + opInfoBean);
        lastSendTime = opInfoBean.sendTime();
        // If the chosen view is gone, the message stops here after the listener and the send time
        // were already updated.
        IxnoZaControlView rankV = isFloatLocation ? floatView.get() : normalView.get();
        if (rankV == null) {
            return;
        }
        bindOpInfo(rankV, hotRank, opInfoBean);
    }

    public void applyInitRankData(LiveRoomInfoItem data) {

        // data must be non-null. The floating view is seeded only after the normal view, so a
        // missing normal view or missing hot-rank info also leaves the peak-level entrance unset.
        LiveRoomInfoItem.RoomExtraInfo extraInfo = data.roomExtraInfo;
        if (extraInfo == null) {
            return;
        }
        LiveRoomInfoItem.HotRankInfo hotRankInfo = extraInfo.hotRankInfo;
        Logger2.logOff(IxnoZaController.class.getSimpleName(), "##setInitRankData##hotRankInfo=" + hotRankInfo);
        if (normalView.get() == null || hotRankInfo == null)
            return;
        normalView.get().setInitRankData(hotRankInfo);

        LiveRoomInfoItem.PeakLevelEntrance peakLevelEntrance = data.roomExtraInfo.peakLevelEntrance;
        if (floatView.get() == null || peakLevelEntrance == null) {
            return;
        }
        floatView.get().setInitTopRankData(peakLevelEntrance);
    }


    public void setRankListener(RankChangeListener listener) {
        this.listener = listener;
    }

    public void setListener(RankChangeListener listener) {
        setRankListener(listener);
    }

    public void bind(LiveRoomInfoItem data) {
        applyInitRankData(data);
    }

    public void onHotRankMessage(ChatMessageHotRank hotRank, boolean isFloatLocation) {
        onRankChange(hotRank, isFloatLocation);
    }

    /** The room is left: the rank stops and nothing calls back any more. */
    public void release() {
        pauseRank();
        listener = null;
    }

    public void updateWeekStar(String action) {
        if (normalView.get() == null)
            return;
        normalView.get().setWeekStarAction(action);
    }

    public void pauseRank() {
        if (normalView.get() == null) {
            return;
        }
        normalView.get().pauseRank();
    }

    public void resumeRank() {
        if (normalView.get() == null) {
            return;
        }
        normalView.get().resumeRank();
    }

    public void refresh() {
        if (normalView.get() != null) {
            normalView.get().refresh();
        }
    }


    /**
     * Declares nothing of its own, so any implementation can be passed to setRankListener.
     */
    public interface OnRankListener extends RankChangeListener {
    }

    public interface RankChangeListener {

        /**
         * bigUrl is the background icon; smallUrl is the head icon or "invalidate", as
         * onRankChange sends them.
         */
        void onAnchorIconChanged(String bigUrl, String smallUrl);
    }
}
