/*
 * Builds the query URL for a certificate request and supplies the MD5 of the app's PEM certificate
 * that goes into it. getCertMd5 caches the digest in a static field. On a miss, loadCertMd5 takes
 * the stored encoded certificate content, or reads the packaged asset through readCertPem, encodes
 * it and stores it. It then hashes the PEM text, decoding the stored content first when the asset
 * was not read.
 */
package app.device3;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.crypto.Md5Util;
import app.info.IqidStore;

import app.common.AppInfoUtil;
import app.core.CertCodec;
import app.core.DeviceInfo2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.velreren.basecore.utils.ExceptionUtils;

public class CertificateHelper {
    /**
     * Cached digest. It stays null until loadCertMd5 finds a non-empty PEM; after that getCertMd5
     * returns it without touching storage or assets.
     */
    public static String certMd5;

    /**
     * A null context yields an empty string. The host depends on AppInfoUtil.useIfaceHost. Values
     * are appended as they are, except the device model, which Uri.encode percent-encodes so
     * spaces or symbols in it stay inside one query value.
     */
    public static String buildCertificateUrl(Context context) {
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (AppInfoUtil.useIfaceHost(context)) {
            sb.append("https://iface2.service.example/control/3.0/init/certificate?");
        } else {
            sb.append("https://mpaas.service.example/control/3.0/init/certificate?");
        }
        sb.append("app_v");
        sb.append("=");
        sb.append(AppInfoUtil.getAppVersion(context));
        sb.append("&");
        sb.append("dev_os");
        sb.append("=");
        sb.append(Build.VERSION.RELEASE);
        sb.append("&");
        sb.append("dev_ua");
        sb.append("=");
        sb.append(Uri.encode(DeviceInfo2.getDeviceModel()));
        sb.append("&");
        sb.append("app_k");
        sb.append("=");
        sb.append(app.info.DeviceInfo2.getAppKey());
        sb.append("&");
        sb.append("sdk_v");
        sb.append("=");
        sb.append("3.5.6");
        sb.append("&");
        sb.append("pkg");
        sb.append("=");
        sb.append(context.getPackageName());
        sb.append("&");
        sb.append("crc");
        sb.append("=");
        // When no certificate can be found, getCertMd5 returns null, which StringBuilder appends
        // as the four characters null.
        sb.append(getCertMd5(context));
        sb.append("&");
        sb.append("qyid");
        sb.append("=");
        sb.append(app.info.DeviceInfo2.getQyid(context));
        return sb.toString();
    }

    /**
     * A non-empty cached digest returns at once. Otherwise loadCertMd5 runs, and the field can
     * still be null afterwards.
     */
    public static String getCertMd5(Context context) {
        if (!TextUtils.isEmpty(certMd5)) {
            return certMd5;
        }
        loadCertMd5(context);
        return certMd5;
    }

    /**
     * Returns the PEM text; the digest is only a side effect on certMd5. Stored content wins over
     * the asset. Example: on a first run with nothing stored, the asset is read,
     * CertCodec.encode(pem) is saved and pem is hashed directly. Later runs decode the stored
     * content instead.
     */
    public static String loadCertMd5(Context context) {
        String certContent = IqidStore.getCertContent(context);
        String pem = "";
        if (TextUtils.isEmpty(certContent)) {
            // 从assets中读取证书
            pem = readCertPem(context);
            if (!TextUtils.isEmpty(pem)) {
                certContent = CertCodec.encode(pem);
                if (!TextUtils.isEmpty(certContent)) {
                    IqidStore.saveCertContent(context, certContent);
                }
            }
        }
        // Decodes only when the asset path produced no PEM, which avoids an encode-then-decode
        // round trip on the first run.
        if (TextUtils.isEmpty(pem) && !TextUtils.isEmpty(certContent)) {
            pem = CertCodec.decode(certContent);
        }

        // An empty PEM leaves any earlier digest in place.
        if (!TextUtils.isEmpty(pem)) {
            certMd5 = Md5Util.md5(pem);
        }
        return pem;
    }

    /**
     * The asset name is the package name plus .cert.pem, e.g. com.a.b.cert.pem. Any failure,
     * including a missing asset, is printed and yields an empty string.
     */
    public static String readCertPem(Context context) {
        try {
            String certPemFileName = context.getPackageName() + ".cert.pem";

            InputStream is = context.getAssets().open(certPemFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and each line gets a single newline back.
                    // The hashed text therefore uses only \n endings and ends with a newline.
                    stringBuilder.append(line).append('\n');
                }
                return stringBuilder.toString();
            } finally {
                // Closing the reader also closes the asset stream.
                reader.close();
            }
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        }
        return "";
    }
}
