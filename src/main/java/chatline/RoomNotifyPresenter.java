/*
 * Turns chat notifications into sprites on a QimuView. bind stores the view and registers for
 * seven notification ids. Each received id builds the matching ChatLineRenderer subclass from
 * args[0], wraps it in a SpriteSpec and adds it to the view. When a user id is known, the spec
 * also gets the renderer's layer, its icon size and a click callback that posts the user id as
 * notification 2199. unbind releases the view before dropping it and removes the same seven
 * registrations.
 */
package chatline;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.chat.ChatMessageJalsaRiaJoin;
import com.iqiyi.ishow.beans.chat.ChatMessageLuckyRewardLess;
import com.iqiyi.ishow.beans.chat.ChatMessagePublic;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.beans.chat.ChatMessageSendStar;
import com.iqiyi.ishow.beans.chat.ChatMessageUseObject;
import com.iqiyi.qimu.QimuView;

import app.notify.NotificationCenter;
import qimu.sprite.SpriteSpec;

public class RoomNotifyPresenter implements NotificationCenter.Observer {
    public QimuView view;

    /**
     * The view is stored before registering, since handling a notification builds renderers from
     * view.getContext().
     */
    public void bind(QimuView view) {
        this.view = view;
        registerObservers();
    }

    public void unbind()
    {
        // releaseView checks view for null, so it has to run before view is cleared.
        releaseView();
        view = null;
        unregisterObservers();
    }

    /**
     * Each id here needs a branch in didReceivedNotification and a matching removal in
     * unregisterObservers; an id without a branch produces no sprite.
     */
    public final void registerObservers() {
        NotificationCenter.getInstance().addObserver(this, 300001);
        NotificationCenter.getInstance().addObserver(this, 102001);
        NotificationCenter.getInstance().addObserver(this, 102002);
        NotificationCenter.getInstance().addObserver(this, 105001);
        NotificationCenter.getInstance().addObserver(this, 600040);
        NotificationCenter.getInstance().addObserver(this, 700050);
        NotificationCenter.getInstance().addObserver(this, 102007);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        ChatLineRenderer renderer = null;
        SpriteSpec spec = null;
        String userId = null;
        // Only this branch checks args[0] and its fields for null; a message with empty text gets
        // no sprite, but its userId is still read.
        if (id == 300001) {
            ChatMessagePublic message = (ChatMessagePublic)args[0];
            if (null != message && message.opInfo != null && !TextUtils.isEmpty(message.opInfo.msg)) {
                renderer = new PublicMessageLine(view.getContext(), message);
                spec = new SpriteSpec(renderer);
            }
            if (message != null && message.opUserInfo != null) {
                userId = message.opUserInfo.userId;
            }
        }else if (id == 102001) {
            ChatMessageSendGift message = (ChatMessageSendGift)args[0];

            renderer = new SendGiftLine(view.getContext(), message);
            spec = new SpriteSpec(renderer);
            userId = message.opUserInfo.userId;
        }else if (id == 102002) {
            ChatMessageSendStar message = (ChatMessageSendStar) args[0];

            renderer = new SendStarLine(view.getContext(), message);
            spec = new SpriteSpec(renderer);
            userId = message.opUserInfo.userId;
        }else if (id == 105001) {
            ChatMessageUseObject message = (ChatMessageUseObject) args[0];
            renderer = new UseObjectLine(view.getContext(), message);
            spec = new SpriteSpec(renderer);
            userId = message.opUserInfo.userId;
        }else if (id == 600040) {
            ChatMessageSendGift message = (ChatMessageSendGift) args[0];
            renderer = new RocketCardLine(view.getContext(), message);
            spec = new SpriteSpec(renderer);
            userId = message.opUserInfo.userId;
        }else if (id == 700050) {
            // No userId is set for this id, so its sprite gets no click callback.
            ChatMessageJalsaRiaJoin message = (ChatMessageJalsaRiaJoin) args[0];
            renderer = new JalsaRiaJoinLine(view.getContext(), message);
            spec = new SpriteSpec(renderer);
        }else if (id == 102007) {
            //幸运礼物单个
            ChatMessageLuckyRewardLess message = (ChatMessageLuckyRewardLess) args[0];
            renderer = new LuckyRewardLine(view.getContext(), message);
            // This message type carries the user id in opInfo rather than in opUserInfo.
            userId = message.opInfo.userId;
            spec = new SpriteSpec(renderer);
        }

        // Nothing is added when no branch built a spec.
        if (null != spec && null != view) {
            if (!TextUtils.isEmpty(userId) && renderer != null) {
                // userId is reassigned above, so a final copy is needed for the anonymous callback
                // to capture it.
                final String id2 = userId;
                // getLayer returns the renderer's endX, so the value passed is whatever the
                // renderer has drawn up to this point.
                spec.set(renderer.getLayer(), renderer.getIconSize(), new SpriteSpec.SpriteCallback() {
                    @Override
                    public void onClick(SpriteSpec sprite) {
                        NotificationCenter.getInstance().notifyObservers(2199, id2);
                    }
                });
            }

            view.addEffect(spec);
        }
    }

    public final void unregisterObservers() {
        NotificationCenter.getInstance().removeObserver(this, 300001);
        NotificationCenter.getInstance().removeObserver(this, 102001);
        NotificationCenter.getInstance().removeObserver(this, 102002);
        NotificationCenter.getInstance().removeObserver(this, 105001);
        NotificationCenter.getInstance().removeObserver(this, 600040);
        NotificationCenter.getInstance().removeObserver(this, 700050);
        NotificationCenter.getInstance().removeObserver(this, 102007);
    }

    public void releaseView() {
        // Does nothing when no view is bound.
        if (view != null) {
            view.release();
        }
    }
}
