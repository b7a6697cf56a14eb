/*
 * Resolves route action types to activity class names. The map is taken from QXRouteEntrance on
 * first lookup and can be extended by a config string that is decrypted and parsed as a JSON list
 * of action and class-name pairs. Lookups rewrite a few action types to others first, and two
 * fixed tables translate outside ids and sub-action types.
 */
package com.iqiyi.ishow.core.aroute;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.alert.AlertManager;
import app.lanvino.LanviNoManager;
import app.log10.Logger2;
import app.util4.AppUtils;
import app.util4.ScreenBounds;

import com.google.common.collect.ImmutableMap;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.core.route.bean.ActionConfigItem;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class QXRouteConfig {
    public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDAFGkNA3ll9tdCiWDeBdY+MJt4K5mK3GArD0VZNnv5LSWYU2hQYSR0+oRnREstIuRGAih7lCg7vB4IFSdY/Ra+JygiBUiYmTaUtqs1UZ82cV++r+nNEGGU2COAtcYOR/+mWiL7aaao3Im19zHvDSCHHBx2A/7CZplIYWtU5H6EPwIDAQAB";
    /**
     * After initActivityMapping this is the very HashMap held in QXRouteEntrance.mappings, so puts
     * made through either field show up in both.
     */
    public static Map<String, String> activityMaps;

    /**
     * Used by QXRouteUtils.parseUriAction to turn the last path segment of an ishow-scheme URI
     * into an action type, e.g. 3 gives "60000".
     */
    public static Map<Integer, String> iShow2QiShowIds = ImmutableMap.<Integer, String>builder()
            .put(1, "60075")
            .put(2, "60003")
            .put(3, "60000")
            .put(4, String.valueOf(4))
            .put(5, String.valueOf(5))
            .build();

    /**
     * Read by getMainActionTypeBySubId, so sub-type "60011" returns the activity name stored for
     * "65000".
     */
    public static Map<String, String> subAction2MainActionType = ImmutableMap.<String, String>builder()
            .put("60011", "65000")
            .build();

    /**
     * Returns null for an empty type, when the map is still empty after a lazy init from
     * LanviNoManager's base path, or when the possibly rewritten type has no entry.
     */
    public static String getActivityNameByActionType(Context mContext, String actionType) {
        if (TextUtils.isEmpty(actionType)) {
            return null;
        }
        if (activityMaps == null || activityMaps.size() == 0) {
            initActivityMapping(mContext, LanviNoManager.getInstance().getBasePath());
        }
        if (activityMaps == null || activityMaps.size() == 0) {
            return null;
        }
        // some action types are routed to the activity of another action type
        if (StringUtils.equalsNullable(actionType, "60080")) {
            actionType = "60014";
        } else if (StringUtils.equalsNullable(actionType, "60004")) {
            actionType = "60102";
        } else if (StringUtils.equalsNullable(actionType, "60003")) {
            // The rewrite happens only when a current service config exists and enables the simple
            // room; otherwise the map's own "60003" entry is used.
            if (ServiceConfig.getInstance().getCurrentConfig() != null && ServiceConfig.getInstance().getCurrentConfig().isSimpleRoomEnabled()) {
                actionType = "60154";
            }
        }
        if (activityMaps.containsKey(actionType)) {
            return activityMaps.get(actionType);
        }
        return null;
    }

    public static String getMainActionTypeBySubId(Context mContext, String subTypeId) {
        if (!TextUtils.isEmpty(subTypeId) && subAction2MainActionType != null && subAction2MainActionType.containsKey(subTypeId)) {
            return getActivityNameByActionType(mContext, subAction2MainActionType.get(subTypeId));
        }
        return null;
    }

    public static final void initActivityMapping(Context context, String actionConfig) {
        if (null == context) {
            return;
        }
        // A filled map is left as it is unless there is config to merge; an empty map is always
        // rebuilt, even with blank config.
        if (null != activityMaps && activityMaps.size() > 0 && StringUtils.isBlank(actionConfig)) {
            return;
        }
        try {
            AlertManager.setCallback(ActionRouter.getInstance());
            // preInitialize puts the built-in entries again on every run, so those keys get their
            // built-in names back while entries merged earlier stay.
            QXRouteEntrance.preInitialize();
            activityMaps = QXRouteEntrance.mappings;
            if (TextUtils.isEmpty(actionConfig)) {
                return;
            }
            String decordContent = null;
            try {
                Logger2.logOff("QXRoute", "encode actionConfig:" + actionConfig);
                // A decryption failure is swallowed, leaving decordContent null and the map with
                // built-in entries only.
                decordContent = ScreenBounds.decryptByPublicKey(actionConfig, publicKey);
            } catch (Exception e) {
            }
            Logger2.logOff("QXRoute", "decode actionConfig:" + decordContent);
            if (decordContent == null) {
                return;
            }
            List<ActionConfigItem> actionConfigItems = AppUtils.gson.fromJson(decordContent, new TypeToken<List<ActionConfigItem>>() {
            }.getType());
            if (!(actionConfigItems == null || actionConfigItems.size() <= 0)) {
                for (ActionConfigItem item : actionConfigItems) {
                    Logger2.logOff("QXRoute", "key:" + item.getAction() + ",name:" + item.getName());
                    // Incomplete items are skipped, and so are items that would overwrite an
                    // existing key or map a second key to a class already in the map.
                    if (TextUtils.isEmpty(item.getAction()) || TextUtils.isEmpty(item.getName())
                            || activityMaps.containsKey(item.getAction()) || activityMaps.containsValue(item.getName())) {
                        continue;
                    }

                    String key = item.getAction();
                    try {
                        // A class that cannot be loaded throws into the empty catch below, and a
                        // class that is not an Activity subclass is ignored, so only Activity
                        // subclasses are added.
                        Class<?> clazz = Class.forName(item.getName());
                        if (Activity.class.isAssignableFrom(clazz)) {
                            activityMaps.put(key, item.getName());
                        }
                    } catch (Exception ex) {

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
