/*
 * Requests the runtime permissions passed in its "permissions" extra. Once any of them is granted,
 * it starts MiPushManager if the stored push types include MI_PUSH, then finishes. Below Android
 * 6.0, onCreate returns straight after super and no request is made.
 */
package com.iqiyi.mipush;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import store.MessageStore;

import com.iqiyi.pushservice.PushType;

import push.xiaomi.MiPushManager;

import java.util.List;

public class PermissionActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (this.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限
                    // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                    requestPermissions(permissions, 1);
                    break;
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 此处为android 6.0以上动态授权的回调，用户自行实现。
        if (requestCode == 1) {
            if (grantResults == null) {
                finish();
                return;
            }
            boolean result = false;
            // A single granted entry is enough to set result.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
            }
            if (result) {
                new StringBuilder().append("Permissions granted:").append(result);
                List<PushType> types = MessageStore.getPushTypes(this);
                if (types == null || types.isEmpty()) {
                    finish();
                    return;
                }
                for (PushType next : types) {
                    // Types are compared by value(), and MiPushManager starts once for each
                    // matching entry.
                    if (next.value() == PushType.MI_PUSH.value()) {
                        MiPushManager.startWork(this);
                    }
                }
            }
            finish();
        }
    }
}
