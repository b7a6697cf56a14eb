/*
 * Shows an alert that explains the publish duration limits for library versus local footage when
 * clicked, and does nothing if the context is null.
 */
package com.iqiyi.muses.ui.selectvideo.selectlocal

import android.content.Context
import android.view.View
import app.ext.showAlert

class DurationHelpListener(val context: Context?) : View.OnClickListener {
    override fun onClick(v: View?) {
        context?.let {
            it.showAlert(
                "由于素材库内容受版权保护:\n1.若选择的内容中包含素材库内容，\n发布的视频时长最多可支持5分钟；\n2.若选择的视频仅包含本地视频，\n发布视频时长最多可支持60分钟。",
                title = "发布时长说明",
                confirmText = "我知道了"
            )
        }
    }
}
