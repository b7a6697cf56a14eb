/*
 * Answers a web page's JavaScript alert and confirm calls and its certificate errors with dialogs,
 * reports page load errors, and passes message-type registration on to an optional presenter. Both
 * JavaScript dialog methods post a two-button dialog to AppHelper.handler and settle the JsResult
 * from whichever button or cancel path the user takes. The presenter is the only state: it comes
 * from the one-argument constructor or the setter, and regMsgType passes nothing on while it is
 * null. The other callbacks have empty bodies or fixed return values.
 */
package com.iqiyi.ishow.web.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.iqiyi.ishow.qxcommon.R;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.web.core.IWebpendantPresenter;
import com.velreren.baselib.utils.StringCodec;

import app.notify.AppHelper;

import app.widget.DensityUtils;

import app.log10.Logger2;

import sensor.SensorReporter;

/**
 * 处理H5特定的UI事件
 */
public class QXJsSpecialUiImpl implements QXJsSpecialUi {

    /**
     * Target for regMsgType; it stays null after the no-argument constructor until
     * setIWebpendantPresenter is called.
     */
    private IWebpendantPresenter iWebpendantPresenter;

    @Override
    public void DoQXBodySizeChange(String url, int width, int height) {
    }

    /**
     * Shows the alert only when the WebView's context is an Activity, because the dialog is built
     * on that context. The dialog is posted to AppHelper.handler, so it appears after this method
     * has already returned true. OK confirms the JsResult, while the Cancel button and a cancel by
     * back press both call result.cancel, so each of these paths answers the page once.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        if (view != null && view.getContext() != null) {
            final Context context = view.getContext();
            if (context instanceof Activity) {
                AppHelper.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.str_prompt)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.confirm();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.cancel();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        result.cancel();
                                    }
                                })
                                .show();
                    }
                });

                // True tells the caller that the posted dialog now owns the JsResult.
                return true;
            }
        }
        // Reached when there is no view, no context or a non-Activity context; no dialog is shown
        // and the result is left for the caller.
        return false;
    }

    /**
     * Follows the same flow as onJsAlert, with the same title, buttons and result handling.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url,final String message,final JsResult result) {
        if (view != null && view.getContext() != null) {
            final Context context = view.getContext();
            if (context instanceof Activity) {
                AppHelper.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.str_prompt)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.confirm();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.cancel();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        result.cancel();
                                    }
                                })
                                .show();
                    }
                });

                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * Sends a failed load to SensorReporter as url, error code and description, and returns early
     * when DensityUtils.isAvailable(context) is false.
     */
    @Override
    public void onReceivedError(Context context, String url, WebResourceRequest request, WebResourceError error) {
        if(!DensityUtils.isAvailable(context)){
            return;
        }
        // These fallbacks stay in place below API 23 (Build.VERSION_CODES.M), where the
        // WebResourceError getters are not called, and when error is null; for example, a pre-M
        // device always reports code "-1000" and "Unknown".
        int code = -1000;
        String description = "Unknown";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(error != null){
                code = error.getErrorCode();
                if(error.getDescription() != null){
                    description = error.getDescription().toString();
                }
            }
        }
        // A null or empty url sends no report.
        if(!StringCodec.isEmpty(url)){
           SensorReporter.reportWebloadError(url, String.valueOf(code), description);
        }
    }

    /**
     * With an Activity context, asks the user through a ConfirmDialog whose title warns about the
     * page's certificate. Its OK button, labelled continue, resumes the load through
     * handler.proceed, and its cancel view, labelled stop, ends it through handler.cancel; each
     * button also dismisses the dialog.
     */
    @Override
    public void onReceivedSslError(Context mContext, final SslErrorHandler handler, SslError error) {
        if (mContext instanceof Activity) {
            final ConfirmDialog dialog = new ConfirmDialog(mContext);
            dialog.setTitle("该页面安全证书有问题");
            dialog.setCancelTextValue("停止");
            dialog.setOkTextValue("继续");
            dialog.setOkListener(new ConfirmDialog.OkListener() {
                @Override
                public void onOkBtnClicked() {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Without an Activity no dialog is built, so the load is cancelled at once.
            handler.cancel();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
    }

    /**
     * Always false, so no URL load is taken over here.
     */
    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Always null; the dialog methods take their Activity from the WebView's context instead.
     */
    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void DoQXHideThisWeb() {
    }

    @Override
    public void DoQXHideThisWeb(String viewId) {
    }

    public QXJsSpecialUiImpl(IWebpendantPresenter iWebpendantPresenter) {
        this.iWebpendantPresenter = iWebpendantPresenter;
    }

    public QXJsSpecialUiImpl() {
    }

    @Override
    public IWebpendantPresenter getIWebpendantPresenter() {
        return this.iWebpendantPresenter;
    }

    @Override
    public void setIWebpendantPresenter(IWebpendantPresenter iWebpendantPresenter) {
        this.iWebpendantPresenter = iWebpendantPresenter;
    }

    /**
     * Logs every call, then forwards it only when a presenter is set and data is non-empty; an
     * empty data string or a presenter-less instance makes this a log-only call.
     */
    @Override
    public void regMsgType(String viewId, boolean isReg, String data) {
        Logger2.logOff("QX_WEB", "QXJsSpecialUiImpl, isReg:" + isReg + ",data:" + data +"，viewID："+viewId);
        if (this.iWebpendantPresenter != null && !TextUtils.isEmpty(data)) {
            iWebpendantPresenter.regMsgType(viewId, isReg, data);
        }
    }

    @Override
    public void DoQXRightShareBtnInit(String clickEventId, String json) {

    }

    @Override
    public void DoQXHideCoverWebCloseBtn() {

    }
}
