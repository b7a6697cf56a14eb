/*
 * Shows a dialog with a background image loaded from a url and three buttons. The left button
 * dismisses it and finishes the host activity. The right button sends a click pingback, starts a
 * download and dismisses. The close button only dismisses. The url and the new/old flag live in
 * the fragment arguments and are read back through getters, so findViews and onClick see the
 * stored values. An empty url makes findViews wire nothing.
 */
package app.account2

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.PingbackReporter
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.InterceptDialogFragment
import com.iqiyi.ishow.liveroom.R
import image3.ImageHelper
import java.util.LinkedHashMap

class BackFlowDialog : InterceptDialogFragment {
    companion object {
        val TAG = BackFlowDialog::class.java.simpleName
    }

    constructor() : super()

    // Kept in the arguments, so the dialog the system rebuilds with the no-argument constructor keeps them.
    constructor(bgUrl : String, beNew : Boolean, ac : FragmentActivity) : super(ac, null, null) {
        // The puts run only if super created an arguments bundle; without one the getters fall
        // back to "" and false.
        arguments?.putString("bgUrl", bgUrl)
        arguments?.putBoolean("beNew", beNew)
    }

    val bgUrl : String get() = arguments?.getString("bgUrl") ?: ""
    val beNew : Boolean get() = arguments?.getBoolean("beNew") ?: false

    lateinit var bgView : SimpleDraweeView
    var leftButton : View? = null
    var rightButton : View? = null
    var closeButton : View? = null
    override fun findViews(contentView: View) {
        // With an empty url, bgView stays uninitialized and no button gets a listener, so reading
        // bgView afterwards would throw.
        if (TextUtils.isEmpty(bgUrl)) return
        bgView = findViewById(R.id.iv_plugin_back_flow_dialog_bg)
        ImageHelper.displayUrl(bgView, bgUrl)

        leftButton = findViewById(R.id.view_plugin_back_flow_btn_left)
        leftButton?.setOnClickListener(this)

        rightButton = findViewById(R.id.view_plugin_back_flow_btn_right)
        rightButton?.setOnClickListener(this)

        closeButton = findViewById(R.id.view_plugin_back_flow_btn_close)
        closeButton?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val clickId = v?.id

        if (clickId == R.id.view_plugin_back_flow_btn_left) {
            dismissAllowingStateLoss()
            // The dialog is dismissed first, then the whole host activity is finished.
            activity.finish()
        } else if (clickId == R.id.view_plugin_back_flow_btn_right) {
            // beNew picks both names: true gives block "guide_download_new" and rseat
            // "download_new_blk", false gives the "old" pair.
            var blockId = if (beNew) "guide_download_new" else "guide_download_old"
            var rSeatId = if (beNew) "download_new_blk" else "download_old_blk"
            val map: MutableMap<String, String> = LinkedHashMap()
            map["t"] = "20"
            map["rpage"] = "room"
            map["block"] = blockId
            map["rseat"] = rSeatId
            analytics.PingbackReporter.sendClickEvent(map)

            // The pingback is sent and the download started before the dialog is dismissed.
            ServiceConfig.getInstance().auxSource.startDownload(context, "")
            dismissAllowingStateLoss()
        } else if (clickId == R.id.view_plugin_back_flow_btn_close) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null root means the layout's root layout_ attributes get no parent to
        // apply to.
        return inflater.inflate(R.layout.layout_plugin_back_flow_dialog, null)
    }


}
