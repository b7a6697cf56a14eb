/*
 * A host activity that reads a ShareBean from the launching intent's "bundle" extra, makes itself
 * the bean's context and hands the bean to a new ShareResultDispatcher. It finishes at once when
 * the intent or bean is missing. It closes without an exit animation. On a result it reports the
 * shared video ids for request 20000, stays open for request 20001 only when the user is logged
 * in, and otherwise finishes.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import app.theme4.ThemeUtils;

import share2.ShareResultTransfer;

import share3.ShareResultDispatcher;
import share3.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

import sharelog.ShareLog;

public class SharePanelActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations after finishing turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful 20000 result with data reports ids. The bean comes from
        // ShareResultTransfer, not from the result intent, and the origin tv id is reported too
        // when the share bundle has a non-empty one.
        if (requestCode == 20000 && resultCode == Activity.RESULT_OK && intent != null) {
            ShareBean bean = ShareResultTransfer.getInstance().getShareBean();
            if (bean != null) {
                IQYPageApi module = ModuleManager.getModule("qypage", IQYPageApi.class);
                module.reportMsg(bean.getTvid());
                if (bean.getShareBundle() != null) {
                    String originId = bean.getShareBundle().getString("origin_tv_id", "");
                    if (!TextUtils.isEmpty(originId)) {
                        module.reportMsg(originId);
                    }
                }
            } else {
                ShareLog.log("SharePanelActivity--->", "share bean is null");
            }
        }

        // For 20001, a logged-in user keeps the activity open. Every other case falls through to
        // finish.
        if (requestCode == 20001) {
            boolean isLogin = (boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance()
                    .getPassportModule().getDataFromModule(PassportExBean.obtain(100));
            if (isLogin) {
                return;
            }
        }

        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.checkNightResource(this);
        ShareLog.log("SharePanelActivity--->", "share activity from SharePanelActivity");
        Intent it = getIntent();
        if (it == null) {
            finish();
            ShareLog.log("SharePanelActivity--->", "intent == null");
            return;
        }
        Bundle bundle = it.getBundleExtra("bundle");
        // The class loader is set so the bundle can unparcel the ShareBean.
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        final ShareBean shareBean = (ShareBean) bundle.getParcelable("bean");
        if (shareBean == null) {
            finish();
            ShareLog.log("SharePanelActivity--->", "bean == null");
            return;
        }
        ShareLog.log("SharePanelActivity--->", "try to open the dialog");
        shareBean.context = this;
        shareBean.setFromSharePanelActivity(true);
        final ShareResultDispatcher dispatcher = new ShareResultDispatcher();
        // 如果是分享上报，则延迟
        if ("report".equals(shareBean.getPlatform())) {
            if (ShareResultTransfer.getInstance().getExtras() != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        dispatcher.dispatch(shareBean);
                    }
                }, 200);
                return;
            }
        }
        dispatcher.dispatch(shareBean);
    }

    @Override
    public void onDestroy() {
        // Dismisses any share loading dialog when the panel is destroyed.
        ShareUtils.dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
