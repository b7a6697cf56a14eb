/*
 * Serves offline copies of web resources from local files listed in two URL-to-path maps, checking
 * SpecialResMap before ResMap. intercept normalises and percent-encodes the URL to form the lookup
 * key, opens the file only if it exists, is non-empty and has an extension listed in mimeTypes,
 * and then recordHit marks the current page's ResourceEntry as an offline hit.
 */
package app.webview3;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import app.quanoren.DebugSwitches;
import com.velreren.baselib.utils.StringCodec;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.resclient.SpecialResMap;
import webclient.RequestInterceptor;
import webclient.WebRequest;
import webconfig.ConfigManager;
import weblog.Logger2;
import webstats.ResourceEntry;
import webview.bridge.BridgeAware;
import webview.bridge.WebBridge;

public class LocalResourceCacheInterceptor implements RequestInterceptor, BridgeAware {
    private final static String TAG = "LocalResourceCacheInterceptor";
    public WebBridge bridge;
    public static final Map<String, String> mimeTypes = buildMimeTypeMap();

    /**
     * Only these seven extensions are served; anything else, such as gif or a URL without an
     * extension, makes intercept return null.
     */
    public static Map<String, String> buildMimeTypeMap() {
        HashMap<String, String> mimeTypes = new HashMap<String, String>();
        mimeTypes.put("html", "text/html");
        mimeTypes.put("js", "application/x-javascript");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("webp", "image/webp");
        return mimeTypes;
    }

    @Override
    public WebResourceResponse intercept(WebView view, WebRequest request) {
        String originalUrl = request.getUrl();
        // getFileExtensionFromUrl ignores the query and fragment, so "a/page.html?v=2" gives
        // "html".
        String fileType = MimeTypeMap.getFileExtensionFromUrl(originalUrl);
        Map resMap = ResMap.getInstance().getResMap();
        Map specialResMap = SpecialResMap.getInstance().getResMap();
        if ((resMap == null || resMap.size() == 0) && (specialResMap == null || specialResMap.size() == 0)) {
            Logger2.info(TAG, " resMap and specialResMap is null  ");
            return null;
        }
        //对于页面跳转资源类型，参数不一样的地址没有区别
        if ("html".equals(fileType)) {
            Uri uri = Uri.parse(originalUrl);
            originalUrl = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).path(uri.getPath()).build().toString();
        }
        // The key is the whole URL passed through Uri.encode, which also escapes ':' and '/',
        // giving a form such as "https%3A%2F%2Fh.example%2Fp%2Fi.html".
        String encodedUrl = Uri.encode(originalUrl);
        String localPath = specialResMap != null ? (String) specialResMap.get(encodedUrl) : null;
        // A special entry wins; the regular map is consulted only when the special map has no path
        // for the key.
        if (StringCodec.isEmpty(localPath) && resMap != null && resMap.size() != 0) {
            localPath = (String) resMap.get(encodedUrl);
        }
        if (StringCodec.isNotEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.length() > 0 && mimeTypes.containsKey(fileType)) {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(localPath);
                    DebugSwitches.sendNameValue("offline"+originalUrl, originalUrl);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A file that disappears between the exists check and opening makes the method
                    // return null.
                    return null;
                }
                Logger2.info(TAG, "replace local res " + fileType + " file ", originalUrl);
                recordHit();
                return new WebResourceResponse(mimeTypes.get(fileType), "UTF-8", is);
            }
        }
        return null;
    }

    /**
     * Needs the bridge to find the current page URL; offlineHit is a flag set to 1, while
     * offlineHitCount grows by one for every file served for that page.
     */
    public final void recordHit() {
        if (bridge != null) {
            String url = bridge.getUrl();
            ResourceEntry entry = ConfigManager.getInstance().getEntry(url);
            if (entry != null) {
                entry.offlineHit = 1;
                entry.offlineHitCount += 1;
            }
        }
    }

    @Override
    public void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }
}
