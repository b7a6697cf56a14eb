/*
 * Enum singleton that holds a pluggable PushTypeImplement and the PushEntity table it supplies,
 * keyed by push type value. It turns push types into bit masks from each entity's bit index and
 * parses messages with the entity's pass-through or notification parser. Starting the service
 * hands each type to the implementation, then checks that type's permissions and metadata.
 * setPtImplement must run before any lookup: supportEntities is static, assigned only there, and
 * read with no null check.
 */
package com.iqiyi.pushservice;

import android.content.Context;

import com.iqiyi.hcim.utils.HCTools;

import store.MessageStore;

import java.util.HashMap;
import java.util.List;

import app.push5.PushMessageEntity;
import app.push5.PushEntity;

import message2.MessageType;

import app.log12.Logger2;

public enum  PushTypeUtils {
    INSTANCE;

    /**
     * Returned by getTypeBinary for unknown types. As an int, -1 has every bit set, so it must be
     * checked before it is OR-ed into a mask.
     */
    private static final int DATA_ERROR = -1;
    private static final String TAG = "PushTypeUtils";

    public static final int CHANNEL_MI_PUSH = 0x04;   // 4
    public static final int BIT_MI_PUSH = 0x01;       // 1

    public static final int CHANNEL_HW_PUSH = 0x05;     // 5
    public static final int BIT_HW_PUSH = 0x02;         // 2

    public static final int CHANNEL_IM_PUSH = 0x02;    //2

    public static final int CHANNEL_OPPO_PUSH = 0x08;   // 8
    public static final int BIT_OPPO_PUSH = 0x09;       // 9

    public static final int CHANNEL_FLYME_PUSH = 0x07;   // 7
    public static final int BIT_FLYME_PUSH = 0x07;       // 7

    public static final int CHANNEL_VIVO_PUSH = 0x09;  // 9
    public static final int BIT_VIVO_PUSH = 0x0b;   // 11

    public static final int BIT_TIGASE_PUSH = 0x05;    // 5

    /**
     * ORs one bit per known type. Example: entities with bit indices 1 and 2 give 0b110 = 6.
     * Unknown types are skipped, and a duplicate sets the same bit again.
     */
    public static int getAllTypesBinary(List<PushType> pushTypes) {
        if (pushTypes == null || pushTypes.size() == 0) {
            return 0;
        }

        int res = 0;
        for (PushType item : pushTypes) {
            PushEntity entity = getPushTypeEntity(item);
            if (entity != null) {
                res |= 1 << entity.getBitIndex();
            }
        }

        return res;
    }

    /**
     * Single-type form of getAllTypesBinary: index 3 gives 8, and an unregistered type gives
     * DATA_ERROR.
     */
    public static int getTypeBinary(PushType pushType) {
        PushEntity entity = getPushTypeEntity(pushType);
        if (entity != null) {
            return 1 << entity.getBitIndex();
        }
        return DATA_ERROR;
    }

    public interface PushTypeImplement {
        HashMap<Integer, PushEntity> getSupportEntities();
        boolean isSupportedPushType(PushType pushType);
        void startWork(Context ctx, PushType pushType);
        void stopWork(Context ctx);
    }

    private static HashMap<Integer, PushEntity> supportEntities;

    private PushTypeImplement ptImplement;

    /**
     * Returns null for a type value the implementation did not register.
     */
    public static PushEntity getPushTypeEntity(PushType pushType) {
        if (supportEntities.containsKey(pushType.value())) {
            return supportEntities.get(pushType.value());
        }

        return null;
    }

    /**
     * Unknown types and any data type other than the two handled both produce an entity with an
     * empty string instead of null.
     */
    public PushMessageEntity parseMessage(String message, PushType pushType, MessageType dataType) {
        PushEntity entity = getPushTypeEntity(pushType);
        if (entity != null) {
            if (dataType == MessageType.MESSAGE_TYPE_PASS_THROUGH) {
                return entity.getPassThroughParser().fromString(message);
            } else if (dataType == MessageType.MESSAGE_TYPE_NOTIFICATION) {
                return entity.getNotificationParser().fromString(message);
            }
        }
        return new PushMessageEntity("");
    }

    /**
     * Each call replaces the whole static table with the new implementation's entities.
     */
    public void setPtImplement(PushTypeImplement ptImplement) {
        this.ptImplement = ptImplement;
        supportEntities = ptImplement.getSupportEntities();
    }

    /**
     * Logs and returns if the list is empty or no implementation is set. Otherwise it disables
     * MessageStore before any type starts. Null entries are skipped, and each type is started
     * before its permissions and metadata are checked.
     */
    public void startPushService(Context ctx, List<PushType> pushTypes) {
        if (pushTypes == null || pushTypes.size() == 0 || ptImplement == null) {
            Logger2.logErrorTagged(TAG, "gStartWork error type empty");
            return;
        }

        MessageStore.setEnabled(ctx, false);

        for (PushType item : pushTypes) {
            if (item == null) {
                continue;
            }

            Logger2.logInfo(TAG, "startPushService pushType=" + item.value());
            ptImplement.startWork(ctx, item);
            HCTools.checkPermissions(ctx, item.getPermissionCheckList());
            HCTools.checkMetaData(ctx, item.getMetaDataList());
        }
    }


    /**
     * Does nothing until an implementation has been set.
     */
    public void stopPushService(Context ctx) {
        if (ptImplement != null) {
            ptImplement.stopWork(ctx);
        }
    }
}
