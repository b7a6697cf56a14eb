/*
 * Keeps one process-wide controller that owns the promotion dialog for a live room and decides
 * which stage it shows. Room setup calls showInitial or attach, which store the activity and room
 * id; attach also requests guide data. The callbacks onGuideUpdate and onOpInfo, and the direct
 * entry points onExtensionData, showGift and showCard, each set a stage and data on the dialog and
 * then go through showDialog. onMessage pushes live chat updates into the tips view and into an
 * already-added dialog. requestData and onOpInfo share the canRefresh flag, so a second detail
 * request is refused until onOpInfo arrives; release drops the view and activity references while
 * the singleton stays.
 */
package extension;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.log3.Logger2;
import app.net3.ChatEventListener;
import app.net3.ShowRequests;
import app.util4.ToastHelper;

import com.iqiyi.ishow.beans.ExtensionGuide;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chat.ChatMessageExtension;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.liveroom.extension.ExtensionLiveRoomTips;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ExtensionManager implements ChatEventListener {

    /**
     * Read without the lock in getInstance; volatile makes that first check see a fully
     * constructed manager.
     */
    public static volatile ExtensionManager instance;

    public ExtensionDialog extensionDialog;
    public WeakReference<FragmentActivity>activityRef;
    public ImageView extensionImage;
    public ExtensionLiveRoomTips liveRoomTips;
    public String roomId;
    public boolean canRefresh=true;


    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside it stops two threads that both saw null from creating two managers.
     */
    public static ExtensionManager getInstance() {
        if (instance == null) {
            synchronized (ExtensionManager.class) {
                if (instance == null) {
                    instance = new ExtensionManager();

                }
            }
        }
        return instance;
    }


    /**
     * Prepares a fresh dialog in the INITIAL stage without showing it; the tips view stays hidden
     * until onMessage fills it from a chat message.
     */
    public void showInitial(WeakReference<FragmentActivity> activityRef, ImageView extensionImage, ExtensionLiveRoomTips liveRoomTips, String roomId) {

        this.activityRef = activityRef;
        this.extensionImage = extensionImage;
        this.liveRoomTips = liveRoomTips;
        this.roomId = roomId;
        if(liveRoomTips!=null){
            liveRoomTips.setVisibility(View.GONE);
        }
        extensionDialog = new ExtensionDialog();
        extensionDialog.setState(ExtensionStage.INITIAL);
        extensionDialog.setExtensionId(roomId);
    }


    public void hideTips() {
        if (liveRoomTips != null) {
            liveRoomTips.setVisibility(View.GONE);
        }
    }

    /**
     * A non-blank roomId is sent with the guide request but not stored. A blank one is replaced by
     * the room source's id, which is stored and also given to any existing dialog. This manager is
     * passed as the listener for the result.
     */
    public void attach(WeakReference<FragmentActivity> activityRef, String roomId) {
        this.activityRef = activityRef;
        if(StringUtils.isBlank(roomId)){
            this.roomId = ServiceConfig.getInstance().getRoomSource().getRoomId();
        }
        if (extensionDialog != null) {
            extensionDialog.setExtensionId(this.roomId);
        }
        ShowRequests.loadExtensionGuide(StringUtils.isBlank(roomId) ? this.roomId : roomId, "1000", this);
    }


    /**
     * Guide results always reset the dialog to INITIAL, creating the dialog first if none exists,
     * for example after release.
     */
    @Override
    public void onGuideUpdate(ExtensionGuide guide) {
        if (extensionDialog == null) {
            extensionDialog = new ExtensionDialog();
        }
        extensionDialog.applyGuide(guide);
        extensionDialog.setState(ExtensionStage.INITIAL);
        showDialog();
    }

    /**
     * Unlike attach, this uses the LiveRoomState room id rather than the stored roomId.
     */
    public void refreshData(){
        ShowRequests.loadExtensionGuide(LiveRoomState.getInstance().getRoomId(), "1000",this);
    }

    @Override
    public void onOpInfo(String extensionId, ChatMessageExtension.OpInfoBean opInfo) {
        // Re-enables requestData, which refuses further detail requests until this callback runs.
        canRefresh=true;

        if (extensionDialog == null) {
            extensionDialog = new ExtensionDialog();
        }
        extensionDialog.setState(ExtensionStage.EXTENSION_END_DATA);
        extensionDialog.setOpInfo(opInfo);
        showDialog();
    }

    /**
     * A null message is ignored; otherwise the dialog switches to EXTENSION_DATA with the
     * message's op info.
     */
    public void onExtensionData(ChatMessageExtension messageExtension) {
        if (messageExtension == null) return;
        if (extensionDialog == null) {
            extensionDialog = new ExtensionDialog();
        }
        extensionDialog.setState(ExtensionStage.EXTENSION_DATA);
        extensionDialog.setOpInfo(messageExtension.opInfo);
        showDialog();
    }


    /**
     * Adds the dialog through a manual transaction instead of DialogFragment.show, so
     * commitAllowingStateLoss can be used; it does not throw once the activity has saved its
     * state. The two private DialogFragment flags are set by reflection the way show itself sets
     * them. If the fields are missing, the error is printed and the add still goes ahead.
     */
    public final void showDialog() {
        try {
            // Skipping a dialog that is already added keeps the same fragment from being added
            // twice.
            if (!DimenUtils.isFragmentAdded(extensionDialog)) {
                try {
                    Field dismissHelper = DialogFragment.class.getDeclaredField("mDismissed");
                    //这个是false
                    dismissHelper.setAccessible(true);
                    dismissHelper.setBoolean(extensionDialog, false);
                    dismissHelper = DialogFragment.class.getDeclaredField("mShownByMe");
                    dismissHelper.setAccessible(true);
                    dismissHelper.setBoolean(extensionDialog, true);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }

                // If activityRef is null, as it is after release, the exception lands in the outer
                // catch and is only logged.
                if (this.activityRef.get() != null) {
                    FragmentTransaction supportFragmentTransaction = this.activityRef.get().getSupportFragmentManager().beginTransaction();
                    supportFragmentTransaction.add(extensionDialog, ExtensionDialog.class.getSimpleName());
                    supportFragmentTransaction.commitAllowingStateLoss();
                }
            }
        }catch (Exception e){
            Logger2.logError("ExtensionManager",e.getMessage());
        }

    }

    public void showGift(LiveRoomInfoItem.AnchorExtension extension, String roomId) {
        // Shows only when an extension is given and RuntimeUtils.getDebugBuild() returns true.
        if (extension == null || !RuntimeUtils.getDebugBuild()) return;
        // A dialog that is on screen is left alone; otherwise a new dialog replaces the old one.
        if (extensionDialog != null&&extensionDialog.getDialog()!=null && extensionDialog.getDialog().isShowing()) {
            return;
        }
        this.roomId = roomId;
        extensionDialog = new ExtensionDialog();
        extensionDialog.setExtensionId(roomId);
        extensionDialog.setState(ExtensionStage.EXTENSION_GIFT);
        extensionDialog.setAnchorExtension(extension);
        showDialog();
    }


    /**
     * activityRef and roomId are updated before the on-screen check, so they change even when the
     * card is not shown.
     */
    public void showCard(WeakReference<FragmentActivity> activityRef, BagEntity bagEntity) {
        this.activityRef = activityRef;
        roomId = ServiceConfig.getInstance().getRoomSource().getRoomId();
        if (extensionDialog != null&&extensionDialog.getDialog()!=null && extensionDialog.getDialog().isShowing()) {
            return;
        }
        extensionDialog = new ExtensionDialog();
        extensionDialog.setExtensionId(roomId);
        extensionDialog.setState(ExtensionStage.EXTENSION_CARD);
        extensionDialog.setBagEntity(bagEntity);
        showDialog();
    }
    /**
     * Fills roomId only when it is blank; a stored id is kept.
     */
    public void refreshRoomId(){
        if(StringUtils.isBlank(roomId)){
            roomId = ServiceConfig.getInstance().getRoomSource().getRoomId();
        }
        if (extensionDialog != null) {
            extensionDialog.setExtensionId(roomId);
        }
    }

    /**
     * canRefresh acts as a gate: it turns false here and only onOpInfo sets it back, so any call
     * in between just shows a please-wait toast.
     */
    public void requestData() {
        if(!canRefresh){
            ToastHelper.showText("数据正在刷新，请稍后~");
            return;
        }
        canRefresh=false;
        ShowRequests.loadExtensionDetail(this, roomId, LiveRoomState.getInstance().getRoomId());
    }

    /**
     * Only the dialog, the activity and the views are dropped; roomId, canRefresh and the
     * singleton survive. showInitial, attach or showCard must store an activity again before a
     * dialog can appear.
     */
    public void release() {
        if (extensionDialog != null && extensionDialog.getDialog() != null && extensionDialog.getDialog().isShowing()) {
            extensionDialog.dismissAllowingStateLoss();
        }
        extensionDialog = null;
        this.activityRef = null;
        this.extensionImage = null;
        this.liveRoomTips = null;
    }

    @Override
    public void onUserEvent(String cmsUid, String txt) {
        ToastHelper.showText(txt);
    }


    @Override
    public void onRoomUpdate(String roomId, String mediaId) {

    }

    @Override
    public void onRoomNotice(String roomId, String text) {

    }

    @Override
    public void onGiftMessage(String roomId, String giftId, boolean combo, String giftCount) {

    }

    //直播间状态的消息回调
    public void onMessage(Object object) {
        // Ignored while no attached tips view exists or no room id is known.
        if (null == liveRoomTips || liveRoomTips.getContext() == null || StringUtils.isBlank(LiveRoomState.getInstance().getRoomId())) {
            return;
        }
        if (object instanceof ChatMessageExtension) {
            ChatMessageExtension msg = (ChatMessageExtension) object;
            if (msg.opInfo == null) return;
            String roomId = msg.opInfo.room_id;
            // Messages for other rooms are dropped by comparing the message's room_id with the
            // current room id.
            if (!StringUtils.equalsNullable(LiveRoomState.getCurrentRoomId(), roomId)) return;
            liveRoomTips.setMessageExtension(msg);
            // Only an already-added dialog is refreshed; updateDataView receives whether msg_type
            // equals "3".
            if (extensionDialog != null && extensionDialog.isAdded() && msg.opInfo != null) {
                extensionDialog.setOpInfo(msg.opInfo);
                extensionDialog.updateDataView(StringUtils.equalsNullable("3", msg.opInfo.msg_type));
            }
            // The settlement toast appears only when msg_type is "3", is_owner is "1" and desc is
            // not blank.
            if (StringUtils.equalsNullable("3", msg.opInfo.msg_type) && StringUtils.equalsNullable("1", msg.opInfo.is_owner) && !StringUtils.isBlank(msg.opInfo.desc)) {
                ToastHelper.showText("推广结束，剩余预算已结算\n至您的账户中");
            }

        }
    }

}
