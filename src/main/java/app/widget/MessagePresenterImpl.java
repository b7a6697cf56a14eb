/*
 * Bridges notification center events to a MessageView and sends message requests through
 * ShowRequests. bindData stores the view and registers this object for every id in
 * observedNotifications. refresh clears the view and unregisters the same ids, so the two calls
 * are meant to be paired. didReceivedNotification routes each incoming id to one view callback,
 * and each dispatch helper drops the event when no view is bound.
 */
package app.widget;

import com.iqiyi.ishow.beans.shortvideo.ShortVideoMessageEntity;

import java.util.ArrayList;

import app.account2.ServiceConfig;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;

public class MessagePresenterImpl implements MessagePresenter {
    public MessageView view = null;

    // notification ids this presenter listens to
    public int[] observedNotifications = {2300, 1949, 2328, 2304, 2298, 1947, 2326, 2302, 2358, 1954};

    @Override
    public void bindData(MessageView v) {
        view = v;
        for (int n : observedNotifications) {
            NotificationCenter.getInstance().addObserver(this, n);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void refresh() {
        // Despite its name, this detaches the presenter: the view is cleared and every observed id
        // is unregistered.
        view = null;
        for (int n : observedNotifications) {
            NotificationCenter.getInstance().removeObserver(this, n);
        }
    }

    @Override
    public void sendTextMessage(String str, String str2) {
        ShowRequests.checkMessageValid(str, str2);
    }

    @Override
    public void sendRoomMessage(boolean z, String str, int i, int i2) {
        // The boolean picks the third request argument, giving 6 for true and 5 for false; the
        // user id comes from ServiceConfig's connection source.
        ShowRequests.loadShortVideoMessages(ServiceConfig.getInstance().getConSource().getUserId(), str, z ? 6 : 5, i, i2);
    }

    public final void dispatchRefreshing(boolean b) {
        if (view != null) {
            view.setRefreshing(b);
        }
    }

    public final void dispatchMessages(ArrayList<ShortVideoMessageEntity> arrayList, boolean b) {
        if (view != null) {
            view.refreshMessages(arrayList, b);
        }
    }

    public final void dispatchPrepend(ArrayList<ShortVideoMessageEntity> arrayList, boolean b) {
        if (view != null) {
            view.prependMessages(arrayList, b);
        }
    }

    public final void dispatchAppend(ArrayList<ShortVideoMessageEntity> arrayList, boolean b) {
        if (view != null) {
            view.appendMessages(arrayList, b);
        }
    }

    @Override
    public void didReceivedNotification(int i, Object... objArr) {
        // List events carry the list in objArr[0], and the ids come in pairs that differ only in
        // the boolean passed on: 2298/2300 refresh, 2302/2304 prepend and 2326/2328 append.
        switch (i) {
            case 1947:
                dispatchRefreshing(false);
                break;
            case 1949:
                dispatchRefreshing(true);
                break;
            case 1954:
                if (view != null) {
                    view.showEmptyState();
                }
                break;
            case 2298:
                // A null payload is skipped here, and the null-view check happens inside
                // dispatchMessages.
                if (objArr[0] != null) {
                    dispatchMessages((ArrayList<ShortVideoMessageEntity>) objArr[0], false);
                }
                break;
            case 2300:
                if (objArr[0] != null) {
                    dispatchMessages((ArrayList<ShortVideoMessageEntity>) objArr[0], true);
                }
                break;
            case 2302:
                if (objArr[0] != null) {
                    dispatchPrepend((ArrayList<ShortVideoMessageEntity>) objArr[0], false);
                }
                break;
            case 2304:
                if (objArr[0] != null) {
                    dispatchPrepend((ArrayList<ShortVideoMessageEntity>) objArr[0], true);
                }
                break;
            case 2326:
                if (objArr[0] != null) {
                    dispatchAppend((ArrayList<ShortVideoMessageEntity>) objArr[0], false);
                }
                break;
            case 2328:
                if (objArr[0] != null) {
                    dispatchAppend((ArrayList<ShortVideoMessageEntity>) objArr[0], true);
                }
                break;
            case 2358:
                // Both flags arrive as boxed ints and read as true only when equal to 1, so 0 or 2
                // both become false.
                if (view != null && objArr[0] != null && objArr[1] != null) {
                    view.updateLikeState(((int) objArr[0] == 1), ((int) objArr[1] == 1));
                }
                break;
        }
    }

}
