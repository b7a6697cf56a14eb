/*
 * Handles the share button of a LinearShareLayout. Without a stored cover image it only shows a
 * warning. When sharing from the room before the info is uploaded, it shows a notice instead, and
 * otherwise it starts the layout's share.
 */
package live.ui

import android.text.TextUtils
import android.view.View
import app.common.util.ThrottledClickListener
import app.live.control.LiveApi.CoverImageStore
import app.util4.ToastHelper
import com.iqiyi.ishow.view.ConfirmDialog
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.live.view.LinearShareLayout

class ShareClickListener(val layout: LinearShareLayout) : ThrottledClickListener() {

    override fun onSafeClick(v: View?) {
        v ?: return
        if (TextUtils.isEmpty(CoverImageStore.getCoverImage(layout.context))) {
            ToastHelper.showLongText(layout.context.getString(R.string.preview_share_no_image_tip))
            return
        }
        // The notice reuses the layout's shareHelper dialog. It is made non-cancelable, so only
        // its OK listener, which dismisses it, closes it.
        if ("room" == layout.mShareFrom && !layout.uploaded) {
            val dialog = layout.shareHelper
            dialog.setTitle("请先完善开播信息再进行分享")
            dialog.setOkTextValue("知道了")
            dialog.setButtonsVisible(false)
            dialog.setCancelable(false)
            dialog.setOkListener { dismissDialog(dialog) }
            dialog.show()
        } else {
            // The second argument tells share whether mUrl is empty.
            layout.share(v, TextUtils.isEmpty(layout.mUrl))
        }
    }

    companion object {
        fun dismissDialog(confirmDialog: ConfirmDialog) {
            confirmDialog.dismiss()
        }
    }
}
