/*
 * Builds and shows the fans-group dialogs: the container dialog in several modes, the chat panel,
 * the join-PK dialog and the join-result dialog. One shared instance comes from a nested holder
 * class and is created when that holder class is first loaded. Each show method creates a new
 * dialog and shows it on the caller's FragmentManager under a fixed tag. The join-PK and
 * join-result dialogs are also kept through a WeakReference, which each call replaces. Both
 * chat-panel methods first ask DialogHelper whether code 8 is blocked and show nothing if it is.
 */
package jalsaria;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.beans.ImageTipBean;

import java.lang.ref.WeakReference;
import java.util.List;

import app.chat.dialog.ChatPanelDialog;
import app.config2.UserSession;
import jalsaria.dialog.ActionCallback2;
import jalsaria.dialog.JoinPkDialog;
import jalsaria.dialog.JoinResultDialog;
import jalsaria.dialog.JalsaRiaContainerDialog;
import lantaren.ui.DialogHelper;

public class JalsaRiaDialogs {
    public JalsaRiaDialogs() {
    }

    public static JalsaRiaDialogs getInstance() {
        // The holder class is only loaded on the first call here, so the instance is created
        // lazily without any locking code in this class.
        return SingletonHolder.INSTANCE;
    }

    public static final class SingletonHolder {
        public static final JalsaRiaDialogs INSTANCE = new JalsaRiaDialogs();
    }

    /**
     * Holds only the most recently shown JoinPkDialog, and weakly, so it does not keep the dialog
     * alive once the fragment manager lets it go.
     */
    public WeakReference<JoinPkDialog> containerRef;


    public void showCreditMall(FragmentManager fragmentManager, String anchorId) {
        // The mode string passed as the second argument picks what the container opens. This
        // method and showPrivilege share the tag "JalsaRiaContainerDialog" and differ only in that
        // string.
        JalsaRiaContainerDialog instance = JalsaRiaContainerDialog.newInstance(anchorId, "only_open_credit_mall");

        instance.show(fragmentManager, "JalsaRiaContainerDialog");
    }

    public void showPrivilege(FragmentManager fragmentManager, String anchorId) {
        JalsaRiaContainerDialog instance = JalsaRiaContainerDialog.newInstance(anchorId, "only_open_privilege");
        instance.show(fragmentManager, "JalsaRiaContainerDialog");
    }

    public void showContainer(FragmentManager fragmentManager, String anchorId, String title) {

        // Passes an empty rank, so this is showContainerWithTitle without a rank value.
        showContainerWithTitle(fragmentManager, anchorId, title, "");
    }

    /**
     * The signed-in anchor's own fans group (the live page's bottom-bar button), as the fans group
     * notification 2252 opens it.
     */
    public void showFansGroup(Context context, FragmentManager fragmentManager) {
        // Uses the signed-in user's own id as the anchor id and their nickname as the title.
        showContainer(fragmentManager, UserSession.getUserId(), UserSession.getNickName());
    }

    public void showContainerWithTitle(FragmentManager fragmentManager, String anchorId, String title, String rank) {
        // The level argument is always 0 on this path.
        JalsaRiaContainerDialog instance = JalsaRiaContainerDialog.newInstanceWithLevel(anchorId, title, 0, rank);
        instance.show(fragmentManager, "JalsaRiaContainerDialog");
    }


    public void showMessageContainer( Context context, FragmentManager fragmentManager, String anchorName, String anchorIcon, String anchorId) {

        // Returns before any dialog is created, so nothing is shown while DialogHelper reports
        // code 8 as blocked.
        if (DialogHelper.Companion.isBlocked(context, 8)) {
            return;
        }
        BaseDialogFragment dialog = ChatPanelDialog.create( false, anchorName, anchorIcon, anchorId, false);
        // ChatPanelDialog.create may return null, and then nothing is shown.
        if (dialog != null) {
            dialog.show(fragmentManager, "MessageContainerFragment");
        }
    }

    public void showJalsaRiaJoinPk(FragmentManager fragmentManager, String anchorId, String ticketGoalProgress, String giftKey) {
        this.containerRef = new WeakReference<>(new JoinPkDialog());
        // setData returns the dialog itself, which lets it be shown in the same expression under
        // the tag "JalsaRiaJoinPKDialog".
        this.containerRef.get().setData(fragmentManager, anchorId, ticketGoalProgress, giftKey).show(fragmentManager, "JalsaRiaJoinPKDialog");
    }

    /**
     * Weak reference to the most recent JoinResultDialog, replaced on every showJoinResult call.
     */
    public WeakReference<JoinResultDialog> joinResultRef;

    public void showJoinResultForGroup(FragmentManager fragmentManager, int levelBefore, String levelName, String businessKey, String bgImg, String badgeUrl, List<ImageTipBean> successGuideList, ActionCallback2 cancelCallback) {
        // Group joins always use type 0 and pass every other argument through unchanged.
        showJoinResult(fragmentManager, 0, levelBefore, levelName, businessKey, bgImg, badgeUrl, successGuideList, cancelCallback);
    }

    public void showJoinResult(FragmentManager fragmentManager, int type, int levelBefore, String levelName, String businessKey, String bgImg, String badgeUrl, List<ImageTipBean> successGuideList, ActionCallback2 cancelCallback) {
        this.joinResultRef = new WeakReference<>(new JoinResultDialog());
        this.joinResultRef.get().setData(fragmentManager, type, levelBefore, levelName, businessKey, bgImg, badgeUrl, successGuideList, cancelCallback).show(fragmentManager, "JalsaRiaJoinResultDialog");

    }



    public void showLoginMessageContainer(Context context,FragmentManager fragmentManager) {

        if (DialogHelper.Companion.isBlocked(context, 8)) {
            return;
        }
        // Unlike showMessageContainer, this passes true as the first flag and gives no anchor
        // name, icon or id.
        BaseDialogFragment dialog = ChatPanelDialog.create( true, null, "","",false);
        if (dialog != null) {
            dialog.show(fragmentManager, "MessageContainerFragment");
        }
    }


}
