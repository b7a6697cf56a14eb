package webutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Opens a vivo phone's app store on an app for a web page. It stands in for the client of the
 * vivo store's installer service (com.velreren.baselib.vivoinstaller), which this app can't
 * reach: it opens the store's details page of the page's packageName through the market link.
 */
public class DianFengDialog {

    public final Context context;

    public DianFengDialog(Context context) {
        this.context = context;
    }

    /** Does nothing without a context or a packageName in data. */
    public void openStore(JSONObject data) {
        String packageName = data == null ? null : data.optString("packageName");
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
