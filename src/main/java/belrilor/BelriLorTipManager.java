/*
 * Lucky-reward chat messages are queued and shown one at a time as reward tip dialogs. enqueue
 * stores a message, keeping at most 30 and dropping the oldest, then calls showNext. showNext does
 * nothing while a tip exists. Otherwise it polls a message, shows a tip, and passes the handler
 * two Runnables with 4000 and 4300: one dismisses the tip and clears tipDialog, the other notifies
 * the listener. The next queued tip appears only on a later showNext or enqueue call. dismissAll
 * drops the current tip and every pending message.
 */
package belrilor;

import androidx.fragment.app.FragmentManager;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.chat.ChatMessageLuckyRewardLess;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class BelriLorTipManager {
    public interface ShowFinishedListener {
        /** 显示完成*/
        void onShowFinished();
    }


    public FragmentManager fragmentManager;
    /**
     * FIFO of messages not yet shown, kept at 30 entries or fewer by offerToQueue.
     */
    public Queue<ChatMessageLuckyRewardLess> pendingQueue = new LinkedList<>();
    public WeakHandler handler;
    /**
     * Non-null from showNext until the dismiss Runnable or dismissAll clears it; while it is set,
     * showNext shows nothing.
     */
    public BelriLorRewardTipDialog tipDialog;
    public ShowFinishedListener listener;

    public BelriLorTipManager(FragmentManager fragmentManager, ShowFinishedListener listener) {
        this.fragmentManager = fragmentManager;
        handler = new WeakHandler();
        this.listener = listener;
    }

    /**
     * 停下所有的操作。
     */
    public void dismissAll() {
        handler.e(null);

        // dismissAllowingStateLoss avoids a failure when state has already been saved. Clearing
        // the field lets a later showNext show again.
        if (tipDialog != null) {
            tipDialog.dismissAllowingStateLoss();
            tipDialog = null;
        }

        // Pending messages are discarded, not shown later.
        pendingQueue.clear();
    }

    /**
     * 把消息放入队列。
     */
    public void enqueue(ChatMessageLuckyRewardLess chatMessage, WeakReference<GiftPanelDialog> giftPanelDialog) {
        offerToQueue(chatMessage);
        showNext(giftPanelDialog);
    }

    /**
     * 展示下一个弹层。
     */
    public void showNext(final WeakReference<GiftPanelDialog> giftPanelDialogRef) {
        if (pendingQueue == null || pendingQueue.size() <= 0) {
            return;
        }

        // 如果当前有Tip正在展示，则不做处理
        if (tipDialog != null || isTipShowing()) {
            return;
        }

        final ChatMessageLuckyRewardLess newMsg = pendingQueue.poll();

        // 显示弹层提示
        if (newMsg != null) {

            final ChatMessageLuckyRewardLess.OpInfo opInfo = newMsg.opInfo;

            tipDialog = new BelriLorRewardTipDialog();
            boolean selfReward = false;
            // The tip is treated as the user's own only when the gift panel is still referenced
            // and showing; it is then positioned differently and gets no suffix.
            if (giftPanelDialogRef != null) {
                if (isDialogShowing(giftPanelDialogRef)) {
                    selfReward = true;
                }
            }

            // 设置弹层的位置信息
            tipDialog.setRewardInfo(selfReward, opInfo.winMoneyDesc);
            tipDialog.show(fragmentManager, "BelriLorRewardTipDialog");

            // 4s后消失
            handler.c(new Runnable() {
                @Override
                public void run() {
                    // If the tip was already closed some other way, dismissal is skipped, but the
                    // field is still cleared so the next showNext can proceed.
                    if(isTipShowing()){
                        tipDialog.dismissAllowingStateLoss();
                    }
                    tipDialog = null;
                }
            }, 4000);

            // 4.3s后通知展示结束
            handler.c(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onShowFinished();
                    }
                }
            }, 4300);
        }
    }

    /**
     * The caller must pass a non-null reference, as showNext ensures. The result is true only if
     * the panel is still referenced, attached, has a showing Dialog and is not being removed.
     */
    public final boolean isDialogShowing(WeakReference<GiftPanelDialog> giftPanelDialogRef){

        GiftPanelDialog panelDialog = giftPanelDialogRef.get();

        return panelDialog != null
                && panelDialog.isAdded()
                && panelDialog.getDialog() != null
                && panelDialog.getDialog().isShowing()
                && !panelDialog.isRemoving();
    }

    /**
     * The checks short-circuit, so getDialog() is reached only after isAdded and isVisible both
     * hold.
     */
    public final boolean isTipShowing(){
        // 判断是否有Tip正在显示中
        return tipDialog != null
                && tipDialog.isAdded()
                && tipDialog.isVisible()
                && tipDialog.getDialog().isShowing()
                && !tipDialog.isRemoving();
    }

    /**
     * 放入队列
     */
    public final void offerToQueue(ChatMessageLuckyRewardLess msg) {
        if (msg != null && pendingQueue != null) {
            pendingQueue.offer(msg);
            // 队列超过30条时，移出队列头部（也就是最早收到的）
            if (pendingQueue.size() > 30) {
                pendingQueue.poll();
            }
        }
    }

    /**
     * Same effect as dismissAll: the current tip, pending messages and handler state are all
     * dropped.
     */
    public void reset() {
        dismissAll();
    }
}
