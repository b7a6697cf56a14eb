/*
 * Resolves the title and message to show for an Android permission request. A built-in table is
 * used only when the app's package name matches one fixed value. Otherwise, or when that table
 * lacks the permission, the map passed to setPermissionNotificationMap is consulted, and "" is
 * returned when neither has an entry. The custom map lives on the shared INSTANCE, so it must be
 * set on the object getInstance returns before lookups can find custom texts.
 */
package com.iqiyi.webview.webcore.pemission;

import android.Manifest;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PermissionNotificationManager {

    /**
     * Created eagerly when the class loads; getInstance only hands back this object.
     */
    public static final PermissionNotificationManager INSTANCE = new PermissionNotificationManager();

    /**
     * Built-in texts keyed by Android permission name. They are consulted only when the host
     * package is "com.velreren.video". The storage, location and calendar read/write pairs share
     * identical text.
     */
    public static final Map<String, PermissionNotification> defaultNotifications
            = new HashMap<String, PermissionNotification>() {{
        put(Manifest.permission.READ_PHONE_STATE,
                new PermissionNotification("设备权限使用说明", "识别设备、运营商网络信息，满足网络安全风险监测等法律法规要求"));
        put(Manifest.permission.RECORD_AUDIO,
                new PermissionNotification("麦克风权限使用说明", "用于录制音视频发布、语音搜索、一起看、发送语音弹幕等功能"));
        put(Manifest.permission.CAMERA,
                new PermissionNotification("相机权限使用说明", "用于拍摄内容发布、上传/更换头像、扫描二维码、以图搜剧等功能"));
        put(Manifest.permission.READ_EXTERNAL_STORAGE,
                new PermissionNotification("存储权限使用说明", "用于选取内容发布、上传/更换头像、以图搜剧、存储信息等功能"));
        put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionNotification("存储权限使用说明", "用于选取内容发布、上传/更换头像、以图搜剧、存储信息等功能"));
        put(Manifest.permission.ACCESS_COARSE_LOCATION,
                new PermissionNotification("地理位置权限说明", "用于推荐同城/周边音视频、天气等信息、内容发布时添加位置、展示同城榜单、参与同城活动等功能"));
        put(Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionNotification("地理位置权限说明", "用于推荐同城/周边音视频、天气等信息、内容发布时添加位置、展示同城榜单、参与同城活动等功能"));
        put(Manifest.permission.READ_CONTACTS,
                new PermissionNotification("通讯录权限使用说明", "用于推荐、邀请通讯录好友、向通讯录好友分享资讯等功能"));
        put(Manifest.permission.READ_CALENDAR,
                new PermissionNotification("日历权限使用说明", "用于影片/直播/活动等预约及提醒功能"));
        put(Manifest.permission.WRITE_CALENDAR,
                new PermissionNotification("日历权限使用说明", "用于影片/直播/活动等预约及提醒功能"));
    }};

    /**
     * Stays null until setPermissionNotificationMap runs, and lookups skip it while null.
     */
    public Map<String, PermissionNotification> customNotifications = null;

    public static PermissionNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null context gives "" because the package check needs it. Example: for CAMERA in the
     * matching package, the built-in entry wins even if the custom map also holds CAMERA; in any
     * other package only the custom map is read.
     */
    public String getPermissionNotificationMessage(Context context, String permission) {
        if (context == null) {
            return "";
        }
        if ("com.velreren.video".equals(context.getPackageName())) {
            PermissionNotification n = defaultNotifications.get(permission);
            if (n != null) {
                return n.getMessage();
            }
        }
        // Also reached in the matching package when the built-in table has no entry for this
        // permission, so custom texts can fill those gaps.
        if (customNotifications != null) {
            PermissionNotification n = customNotifications.get(permission);
            if (n != null) {
                return n.getMessage();
            }
        }
        return "";
    }

    /**
     * The map is kept by reference, so later changes the caller makes to it are seen by lookups;
     * passing null turns custom texts off again.
     */
    public void setPermissionNotificationMap(Map<String, PermissionNotification> customNotifications) {
        this.customNotifications = customNotifications;
    }

    /**
     * Same lookup order as getPermissionNotificationMessage: null context, then defaults for
     * "com.velreren.video", then the custom map, then "".
     */
    public String getPermissionNotificationTitle(Context context, String permission) {
        if (context == null) {
            return "";
        }
        if ("com.velreren.video".equals(context.getPackageName())) {
            PermissionNotification n = defaultNotifications.get(permission);
            if (n != null) {
                return n.getTitle();
            }
        }
        if (customNotifications != null) {
            PermissionNotification n = customNotifications.get(permission);
            if (n != null) {
                return n.getTitle();
            }
        }
        return "";
    }
}
