package webview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velreren.financesdk.forpay.R;

import log3.LogHelper;

public class PayWebViewClient extends WebViewClient {

    public Activity activity;

    public PayWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        LogHelper.logDebug("PayWebViewClient", error.toString());
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.p_process_webview_ssl_dialog_title);
            builder.setMessage(R.string.p_process_webview_ssl_dialog_message);
            builder.setPositiveButton(R.string.p_process_webview_ssl_dialog_positive_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only this button lets the page continue despite the certificate error.
                    handler.proceed();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.p_process_webview_ssl_dialog_negative_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });

            // Back or a cancel call would otherwise close the dialog without ever answering the
            // handler.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            LogHelper.logException(e);
            // Without a dialog the load is refused rather than left pending.
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            // Returning false lets the WebView handle a null URL itself.
            return false;
        }

        try {
            if (url.startsWith("exampleapp://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // If starting the activity fails, for example because no app handles the scheme, it
            // still returns true, so the WebView does not load the link.
            return true;
        }

        // Loads the URL here and returns true, so the WebView does not start the same load a
        // second time.
        view.loadUrl(url);
        return true;
    }
}
