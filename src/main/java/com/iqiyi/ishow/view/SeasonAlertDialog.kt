package com.iqiyi.ishow.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R

/**
 * The anchor's season notice: its icon, text and detail, a button that runs the notice's action
 * and a close button. Either button closes the dialog; the callback hears each of them and the
 * dismissal.
 */
class SeasonAlertDialog(
    context: Context,
    desc: String?,
    descDetail: String?,
    icon: String?,
    private val callback: SeasonAlertCallback?
) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_season_alert)
        val root = findViewById<View>(R.id.season_alert_root)
        findViewById<SimpleDraweeView>(R.id.sdv_season_icon)?.setImageURI(icon)
        findViewById<TextView>(R.id.tv_season_desc)?.text = desc
        findViewById<TextView>(R.id.tv_season_detail)?.text = descDetail
        findViewById<View>(R.id.tv_season_action)?.setOnClickListener {
            callback?.onActionClick(it)
            dismiss()
        }
        findViewById<View>(R.id.tv_season_close)?.setOnClickListener {
            callback?.onCancel(it)
            dismiss()
        }
        setOnDismissListener { callback?.onDismiss(root) }
    }

    companion object {
        /** Shows nothing when the activity is gone or finishing. */
        fun show(activity: Activity?, desc: String?, descDetail: String?, icon: String?, callback: SeasonAlertCallback?) {
            if (activity == null || activity.isFinishing) {
                return
            }
            SeasonAlertDialog(activity, desc, descDetail, icon, callback).show()
        }
    }
}
