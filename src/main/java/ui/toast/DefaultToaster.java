/*
 * Shows toasts through ToastUtils, substituting the application context when none is given; the
 * resource variant resolves its string with that context first.
 */
package ui.toast;

import android.content.Context;

import ee0.ShareData;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;

/**
 * default implementation for {@link ShareData}
 */
public class DefaultToaster implements ShareData {

    @Override
    public void showToastRes(Context context, int resId) {
        // The fallback gives both getString and the toast a non-null context.
        if (context == null) {
            context = QyContext.getAppContext();
        }
        ToastUtils.defaultToast(context, context.getString(resId));
    }

    @Override
    public void showToastText(Context context, String msg) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        ToastUtils.defaultToast(context, msg);
    }
}
