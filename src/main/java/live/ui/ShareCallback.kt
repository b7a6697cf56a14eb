/*
 * Reacts to the outcome of a share started from a LinearShareLayout by showing a toast. On success
 * it also maps the platform key to a display name and reports the result to ShareReporter, using
 * the layout's fromPage as the source.
 */
package live.ui

import android.text.TextUtils
import app.share3.ShareHelper
import app.share3.ShareResult
import app.util4.ToastHelper
import com.iqiyi.melmetor.live.view.LinearShareLayout

class ShareCallback(val layout: LinearShareLayout) : ShareHelper.ShareCallback {

    override fun onCancel(platform: ShareResult?, code: Int) {
        // A cancel from the "qq" platform shows the completion toast; any other cancel shows the
        // cancellation toast.
        if (TextUtils.equals(platform?.data, "qq")) {
            ToastHelper.showText("分享完成")
        } else {
            ToastHelper.showText("取消分享")
        }
    }

    override fun onSuccess(platform: ShareResult?, code: Int, hashMap: HashMap<String, Any>?) {
        val channel = when (platform?.data) {
            "Wechat" -> "微信"
            "WechatMoments" -> "朋友圈"
            "SinaWeibo" -> "微博"
            "QZone" -> "QQ空间"
            "qq" -> "QQ"
            else -> ""
        }
        ShareReporter.reportShareResult(platform?.data, layout.fromPage)
        ToastHelper.showText("${channel}分享成功")
    }

    override fun onFailure(platform: ShareResult?, code: Int, throwable: Throwable?) {
        ToastHelper.showText("分享失败：${throwable?.message}")
    }
}
