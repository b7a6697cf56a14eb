/*
 * Handles WebView SSL errors by cancelling the load unless the "webview_ssl" preference is true,
 * in which case the user decides through a dialog. The cancel button, the confirm button and
 * releasing the back key each resolve the handler and dismiss the dialog.
 */
package app.webview3;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.webview.R;
import webclient.SslErrorListener;
import weblog.Logger2;
import webview.bridge.BridgeAware;
import webview.bridge.WebBridge;

public class SslErrorDialogHandler implements SslErrorListener, BridgeAware {
    public WebBridge bridge;

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger2.error("SslErrorConfirmListener", "onReceivedSslError : error code = ", error.toString());
        // The preference defaults to false, so without it every SSL error is cancelled without
        // asking.
        boolean sslIgnore = SharedPreferencesFactory.get(bridge.getContext(), "webview_ssl", false);
        Activity activity = bridge.getActivity();
        // A missing or finishing activity also leads straight to cancel, since the dialog needs a
        // live activity.
        if (sslIgnore && activity != null && !activity.isFinishing()) {
            final Dialog dialog = new Dialog(activity, R.style.customdialog);
            //show dia
            LayoutInflater inflater = LayoutInflater.from(activity);
            View contentView = inflater.inflate(R.layout.webview_dialog, null);
            dialog.setContentView(contentView);
            // The button and back key listeners are attached after show; until one is used the
            // handler stays undecided and the load waits.
            dialog.show();

            contentView.findViewById(R.ViewIds.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.ViewIds.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            //监听back事件
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-up of back is handled, so the key-down returns false and the
                    // key-up cancels once.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            handler.cancel();
        }
    }

    @Override
    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }
}
