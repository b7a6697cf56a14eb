/*
 * Keeps a PayWebViewActivity's title in step with its WebView. Every progress or title event first
 * tells the activity the page changed. Unless titles are disabled, progress events copy the page
 * title once loading reaches 60 percent and the title differs from the one shown. Titles that look
 * like error pages are shown as empty.
 */
package webview2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velreren.financesdk.forpay.webview.PayWebViewActivity;

public class PayChromeClient extends WebChromeClient {

    public PayWebViewActivity activity;
    public boolean disableTitle;

    public PayChromeClient(PayWebViewActivity activity, boolean disableTitle) {
        super();
        this.activity = activity;
        this.disableTitle = disableTitle;
    }

    /**
     * 判断当前页面是否为定制的错误页面
     */
    public final boolean isErrorPage(String title) {
        // Trims before matching, so " 404 Not Found" counts as an error page, and so does a bare
        // file name such as "pay.html"; null never does.
        title = (title == null ? title : title.trim());
        return !(title == null) && (title.startsWith("502") || title.startsWith("404")
                || title.startsWith("找不到网页") || title.endsWith(".js") || title.endsWith(".html"));
    }

    /**
     * 更新标题
     */
    public final void updateTitle(boolean force, int progress, String title) {
        // force skips the progress and same-title checks. Without it, progress 59 changes nothing,
        // while progress 60 with a new title applies it.
        if (force) {
            applyTitle(title);
        } else if (progress >= 60 && title != null && !title.equals(activity.getTitleText())) {
            applyTitle(title);
        }
    }

    /**
     * 实际修改标题的方法
     */
    public final void applyTitle(String title) {
        if (isErrorPage(title)) {
            activity.setTitleText("");
        } else if (title != null) {
            activity.setTitleText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.onPageUpdated();
        if (!disableTitle) {
            updateTitle(false, newProgress, view.getTitle());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Only notifies the activity; the title itself is applied from onProgressChanged.
        activity.onPageUpdated();
    }
}
