/*
 * Plugs per-channel start and stop logic into PushTypeUtils and declares which push types the
 * layer accepts. A static table, filled once when the class loads, maps each channel's
 * PushType.value() to a PushEntity holding two numbers and two parser objects. startWork acts only
 * on the one type it is given, while stopWork walks the whole list reported by
 * PushManager.INSTANCE. Stopping therefore relies on that list having been set or stored first.
 */
package push2;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

import java.util.HashMap;
import java.util.List;

import app.factory.ResultFactory;
import app.log12.Logger2;
import app.push2.HwPushManager;
import app.push5.PushEntity;
import app.push6.VivoPushHelper;
import im.push.ImPushServiceManager;
import net.valnelor.MessageParser;
import parse.JsonObjectParser;
import push.OpPushManager;
import push.xiaomi.MiPushManager;
import store.MessageStore;

public class ChannelPushImpl implements PushTypeUtils.PushTypeImplement{

    /**
     * Public and static, so every instance and every caller of getSupportEntities share this one
     * map. No entry is put for PEC or DEVICE_SIGNAL_PUSH.
     */
    public static HashMap<Integer, PushEntity> entities = new HashMap<>();
    static {
        MessageParser messageParser = new MessageParser();
        entities.put(PushType.TIGASE_PUSH.value(), new PushEntity(PushType.TIGASE_PUSH, 2, 5, messageParser, messageParser));
        // One ResultFactory fills both parser slots of four entries and the first slot of HW_PUSH.
        // HW_PUSH alone takes the JsonObjectParser in its second slot.
        ResultFactory resultFactory = new ResultFactory();
        JsonObjectParser jsonObjectParser = new JsonObjectParser();
        entities.put(PushType.MI_PUSH.value(), new PushEntity(PushType.MI_PUSH, 4, 1, resultFactory, resultFactory));
        entities.put(PushType.HW_PUSH.value(), new PushEntity(PushType.HW_PUSH, 5, 2, resultFactory, jsonObjectParser));
        entities.put(PushType.FLYME_PUSH.value(), new PushEntity(PushType.FLYME_PUSH, 7, 7, resultFactory, resultFactory));
        entities.put(PushType.OP_PUSH.value(), new PushEntity(PushType.OP_PUSH, 8,  9, resultFactory, resultFactory));
        entities.put(PushType.VIVO_PUSH.value(), new PushEntity(PushType.VIVO_PUSH, 9,  11, resultFactory, resultFactory));
    }

    @Override
    public void startWork(Context context, PushType pushType) {
        try {
            switch (pushType) {
                case TIGASE_PUSH:
                case PEC:
                case DEVICE_SIGNAL_PUSH:
                    // The started flag in MessageStore lets the three IM-style types start the
                    // service at most once. It is set on the calling thread before the task is
                    // queued, so a second call made in the meantime also skips.
                    if (!MessageStore.isStarted(context)) {
                        MessageStore.setStarted(context, true);
                        HCSDK.INSTANCE.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                ImPushServiceManager.startWork(false);
                            }
                        });
                    }
                    break;
                case MI_PUSH:
                    MiPushManager.startWork(context);
                    break;
                case HW_PUSH:
                    HwPushManager.startWork(context);
                    break;
                case FLYME_PUSH:
                    break;
                case OP_PUSH:
                    OpPushManager.start(context);
                    break;
                case VIVO_PUSH:
                    VivoPushHelper.startWork(context);
                    break;
                default:
                    // Unknown types are only logged. The catch below turns any exception thrown by
                    // a helper into a log line, so none reaches the caller.
                    Logger2.logErrorTagged("ChannelPushManager", "gStartWork error type = " + pushType);
                    break;
            }
        }catch (Exception e){
            Logger2.logErrorTagged("ChannelPushManager", "gStartWork error, exception: " + e.getMessage());
        }
    }

    @Override
    public void stopWork(Context context) {
        // A null list, meaning nothing in memory and nothing loadable from the store, stops no
        // channel.
        List<PushType> pushTypes = PushManager.INSTANCE.getPushType();
        if(pushTypes == null){
            return;
        }

        for(PushType pushType : pushTypes){
            switch (pushType) {
                case TIGASE_PUSH:
                case PEC:
                case DEVICE_SIGNAL_PUSH:
                    // Runs once per IM-style entry, so a list holding both TIGASE_PUSH and PEC
                    // stops the service twice.
                    ImPushServiceManager.stopWork();
                    break;
                case MI_PUSH:
                    MiPushManager.stopWork(context);
                    break;
                case HW_PUSH:
                    HwPushManager.stopWork(context);
                    break;
                case FLYME_PUSH:
                    break;
                case OP_PUSH:
                    OpPushManager.stop();
                    break;
                case VIVO_PUSH:
                    VivoPushHelper.stopWork(context);
                    break;
                default:
                    Logger2.logDetail("ChannelPushManager", "gStop error type = " + pushType);
                    break;
            }
        }
    }

    @Override
    public HashMap<Integer, PushEntity> getSupportEntities() {
        return entities;
    }

    /**
     * Accepts eight types, two more than the entity table holds.
     */
    @Override
    public boolean isSupportedPushType(PushType pushType) {
        switch (pushType) {
            case TIGASE_PUSH:
            case PEC:
            case DEVICE_SIGNAL_PUSH:
            case MI_PUSH:
            case HW_PUSH:
            case FLYME_PUSH:
            case OP_PUSH:
            case VIVO_PUSH:
                return  true;
            default:
                return  false;
        }
    }
}
