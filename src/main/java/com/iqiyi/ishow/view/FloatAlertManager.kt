/*
 * Shows one popup alert at a time at the top of the screen. The popup, its inflated views and the
 * click listener are companion-level state shared by every caller. show checks its input and
 * rebuilds the popup when the target activity differs from the one the current popup was inflated
 * in. It then fills in the icon, title and content, binds click handlers that forward to the
 * listener, and posts the actual display to the activity's decor view. Message 1 on the handler
 * tears the popup down and clears every stored reference.
 */
package com.iqiyi.ishow.view

import android.app.Activity
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.badoo.mobile.WeakHandler
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.utils.StringUtils
import app.widget.DensityUtils
import image3.ImageHelper
import app.log3.Logger2

class FloatAlertManager {
    companion object FloatAlertCompanion {
        private val TAG = FloatAlertManager::class.java.simpleName

        private var popupWindow: PopupWindow? = null

        private var rootView: View? = null

        private var iconView: SimpleDraweeView? = null

        private var titleView: AppCompatTextView? = null

        private var contentTextView: AppCompatTextView? = null

        private var buttonView: ImageView? = null

        private var floatAlertClickListener: ViewActionListener? = null

        // what == 1 时关闭浮窗
        private val handler: WeakHandler = WeakHandler { msg: Message ->
            if (msg.what == 1) {
                // The popup, its views and the listener are released whether or not the popup is
                // still showing, so nothing stays bound to the activity after the timeout.
                if (popupWindow?.isShowing == true) {
                    dismissPopupWindow()
                }
                popupWindow = null
                rootView = null
                iconView = null
                titleView = null
                contentTextView = null
                buttonView = null
                floatAlertClickListener = null
            }
            false
        }

        /**
         * Dismisses only while the popup is showing and its content view belongs to an Activity
         * that is neither finishing nor destroyed. Any exception from dismiss is caught and
         * ignored.
         */
        private fun dismissPopupWindow() {
            if (popupWindow?.isShowing == true) {
                val context = popupWindow?.contentView?.context
                try {
                    if (context is Activity && !context.isFinishing && !context.isDestroyed) {
                        popupWindow?.dismiss()
                    }
                } catch (e: Exception) {

                }
            }
        }

        fun show(activity: Activity?, title: String?, contentStr: String?, iconUrl: String?, floatAlertClickListener: ViewActionListener?) {
            Logger2.logOff(TAG, "##show##activity=$activity,title=$title,contentStr=$contentStr,iconUrl=$iconUrl,FloatAlertClickListener=$floatAlertClickListener")
            if (activity == null) {
                return
            }
            // At least one of title or content must be non-blank; when both are blank, nothing is
            // shown.
            if (StringUtils.isBlank(title) && StringUtils.isBlank(contentStr)) {
                return
            }
            if (activity.isFinishing) {
                return
            }
            // Compares the activity with the context the current popup was inflated in. When no
            // popup exists, the comparison is against false, so it is always unequal and the reset
            // runs; popupWindow is already null in that case.
            if (activity != (popupWindow?.contentView?.context ?: false)) {
                dismissPopupWindow()
                popupWindow = null
            }
            // Views are inflated only when the popup is built. Later calls for the same activity
            // reuse them and only update the icon, the text and the listener.
            if (popupWindow == null) {
                popupWindow = PopupWindow()
                rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.float_alert_view, null)
                iconView = rootView?.findViewById<SimpleDraweeView>(R.id.iv_float_alert_view_icon)
                titleView = rootView?.findViewById<AppCompatTextView>(R.id.tv_float_alert_view_title)
                contentTextView = rootView?.findViewById<AppCompatTextView>(R.id.tv_float_alert_view_content)
                buttonView = rootView?.findViewById<ImageView>(R.id.iv_float_alert_view_button)
                popupWindow?.contentView = rootView
                // The width is the screen width minus twice the dip2px value for 12, and the
                // height is the dip2px value for 66. For example, if dip2px gives 36 for 12, a
                // 1080-wide screen yields 1080 - 72 = 1008.
                popupWindow?.width = DensityUtils.getScreenWidth() - (DensityUtils.dip2px(activity, 12f) * 2)
                popupWindow?.height = DensityUtils.dip2px(activity, 66f)
                popupWindow?.animationStyle = R.style.AnimFollowNotification
            }
            ImageHelper.displayUrl(iconView, iconUrl)
            titleView?.text = title
            contentTextView?.text = contentStr
            this.floatAlertClickListener = floatAlertClickListener
            // Listeners are rebound on every call because the views may be reused while the
            // listener has changed. Each lambda reads the stored listener at click time.
            rootView?.setOnClickListener {
                onRootClick(it)
            }
            iconView?.setOnClickListener {
                onIconClick(it)
            }
            titleView?.setOnClickListener {
                onTitleClick(it)
            }
            contentTextView?.setOnClickListener {
                onContentClick(it)
            }
            buttonView?.setOnClickListener {
                onButtonClick(it)
            }
            // Posting defers showPopupWindow until the decor view's queue runs it, after this call
            // returns. showPopupWindow then checks again that the activity is not finishing.
            activity.window.decorView.post {
                showPopupWindow(activity)
            }
        }

        /**
         * A tap on the background goes to onViewShow and the icon goes to onViewClick. The title
         * and content pass their text through onViewData, and the button goes to onViewHide.
         */
        private fun onRootClick(view: View?) {
            floatAlertClickListener?.onViewShow(view)
        }

        private fun onIconClick(view: View?) {
            floatAlertClickListener?.onViewClick(view)
        }

        private fun onTitleClick(view: View?) {
            floatAlertClickListener?.onViewData(view, titleView?.text as String?)
        }

        private fun onContentClick(view: View?) {
            floatAlertClickListener?.onViewData(view, contentTextView?.text as String?)
        }

        private fun onButtonClick(view: View?) {
            floatAlertClickListener?.onViewHide(view)
        }

        private fun showPopupWindow(activity: Activity?) {
            if (activity == null || activity.isFinishing) {
                return
            }
            if (popupWindow != null) {
                popupWindow?.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
                // Both calls use the teardown message code 1, and the second also carries 10 *
                // 1000L, which is 10 000.
                handler?.f(1)
                handler?.h(1, 10 * 1000L)
            }
        }

    }
}
