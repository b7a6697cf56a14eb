/*
 * A web dialog that loads pages only through loadUrl, at most once per 2000 ms. The overridden
 * startLoadUrl ignores any call made while isAllowLoad is false, so the base class's own loads
 * from onCreateView and notification 2319 are dropped. The lifecycle overrides only add crash-log
 * breadcrumbs.
 */
package com.iqiyi.ishow.web;

import android.os.Bundle;

import crash2.CrashLogger;

import app.util4.DateUtils2;

public class AnchorBookFragment extends QXBaseWebDialog {

    /**
     * Time of the last accepted load in ms; starting at 0 lets the first call through.
     */
    private long lastLoadTime = 0;

    private boolean isAllowLoad = false;

    public static class Builder extends QXBaseWebDialog.Builder {
        @Override
        public AnchorBookFragment build() {
            AnchorBookFragment dialog = new AnchorBookFragment();
            dialog.url = this.url;
            dialog.webLoadParam = this.webLoadParam;
            return dialog;
        }
    }
    public static AnchorBookFragment newInstance(String url) {

        AnchorBookFragment fragment = new AnchorBookFragment();
        fragment.url = url;
        return fragment;
    }

    public void loadUrl(String url) {
        long now = DateUtils2.getNowMillis();
        // Example: loads at 10000 and 11500 ms differ by 1500, so the second is dropped; one at
        // 12000 ms passes.
        if(now - lastLoadTime < 2000) {
            return;
        }
        lastLoadTime = now;
        // Opens the gate for this call only, so startLoadUrl below really loads; it is closed
        // again right after.
        isAllowLoad = true;
        startLoadUrl(url);
        isAllowLoad = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashLogger.logExtraInfo("AnchorBookFragment:==>onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashLogger.logExtraInfo("AnchorBookFragment:==>onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashLogger.logExtraInfo("AnchorBookFragment:==>onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CrashLogger.logExtraInfo("AnchorBookFragment:==>onDetach");
    }


    @Override
    public void onPause() {
        super.onPause();
        CrashLogger.logExtraInfo("AnchorBookFragment:==>onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logExtraInfo("AnchorBookFragment:==>onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        CrashLogger.logExtraInfo("AnchorBookFragment:==>onStop");
    }


    @Override
    public void startLoadUrl(String url) {
        if(!isAllowLoad) {
            return;
        }
        super.startLoadUrl(url);
    }

    /**
     * Reloads the stored url, subject to the same 2000 ms throttle.
     */
    public void reload() {
        loadUrl(url);
    }

}
