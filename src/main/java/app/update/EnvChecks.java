/*
 * Static, independent environment checks that share no state. They report whether the client app
 * checked through IWXAPI is installed (showing a toast when it is not), whether a file exists,
 * whether a directory exists or can be created, whether a network is connected, and whether a file
 * opens as a zip archive.
 */
package app.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import app.util4.ToastHelper;
import app2.PassportSession;

public class EnvChecks {

    public static boolean isWeChatInstalled(Context context) {
        // The app id comes from the current user in the account session; when the app is missing,
        // a long toast is shown before the method returns false.
        IWXAPI api = WXAPIFactory.createWXAPI(context, PassportSession.getAccountService().copyCurrentUser().getWxAppId(), false);
        if (!api.isWXAppInstalled()) {
            ToastHelper.showLongText("未安装微信，请安装之后绑定");
            return false;
        }
        return true;
    }

    public static boolean fileExists(String filename) {

        boolean ret = false;

        if (filename != null) {
            File file = new File(filename);
            ret = file.exists();
        }

        return ret;
    }

    public static boolean ensureDirectory(String dirname) {
        boolean ret = false;

        // Returns true whenever the path exists, even if it is a regular file rather than a
        // directory; otherwise, true only when mkdirs creates it.
        File file = new File(dirname);

        if (!file.exists()) {
            boolean result = file.mkdirs();

            if (result) {
                ret = true;
            }
        } else {
            ret = true;
        }

        return ret;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // A null ConnectivityManager and the absence of an active network both count as
                // disconnected.
                return mNetworkInfo.isConnected();
            }
        }
        return false;
    }

    public static boolean isZipValid(File file) {
        ZipFile zipfile = null;
        try {
            // Validity here means only that ZipFile can open the archive; entries are not read or
            // decompressed. The finally block closes the archive on both outcomes.
            zipfile = new ZipFile(file);
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                    zipfile = null;
                }
            } catch (IOException e) {
            }
        }
        return true;
    }
}
