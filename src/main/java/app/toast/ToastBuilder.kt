/*
 * Builds a Toast by inflating stand_toast_temp. Either a custom view replaces the container's
 * children, or the message text is shown with an optional icon. Each view that has a CSS key and
 * is visible is then styled through a renderer: the builder's own renderer first, otherwise the
 * one from ToastUtils2. After that, the view, duration, gravity and offsets are applied. Text and
 * duration must be set through the chained setters before calling build.
 */
package app.toast

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ext.dpToPxInt
import com.iqiyi.muses.ui.R

class ToastBuilder(private val context: Context) {

    // 默认显示时长
    private var duration = Toast.LENGTH_SHORT

    // 提示语
    private var text: CharSequence? = null

    // 自定义view
    var customView: View? = null

    // 背景图片
    var background: Drawable? = null

    // 图标
    var icon: Drawable? = null

    // 各控件对应的css
    private val cssSet = SparseArray<String>()

    // 设置重力
    private var gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    // 设置x偏移量
    var xOffset: Int = 0

    // 设置y偏移量
    var yOffset: Int = 75.dpToPxInt()

    // 设置css渲染器
    private var renderer: CssRenderer? = null

    // 创建的对象
    private var toast: Toast? = null

    // 布局容器
    private var container: LinearLayout? = null

    // icon
    private var iconView: ImageView? = null

    // 提示文本控件
    private var messageView: TextView? = null

    // 容器控件ID
    private val containerId = R.id.container

    // 图标控件id
    private val iconId = R.id.icon

    // 提示文本控件ID
    private val messageId = R.id.message

    /**
     * Only the message view has a default CSS key. The container and icon have none, so they are
     * not styled.
     */
    init {
        // 提示文本默认的css
        cssSet.put(messageId, "base_view_toast_1_text")
    }

    // 应用css
    private fun applyCss() {
        // A view is styled only if it was found and has a non-empty key. When a custom view is
        // used, messageView and iconView are never looked up, so they are skipped.
        container?.takeIf { !TextUtils.isEmpty(cssSet.get(containerId)) }?.also { it.applyCssTo(cssSet[containerId]) }
        messageView?.takeIf { !TextUtils.isEmpty(cssSet.get(messageId)) }?.also { it.applyCssTo(cssSet[messageId]) }
        iconView?.takeIf { !TextUtils.isEmpty(cssSet.get(iconId)) }?.also { it.applyCssTo(cssSet[iconId]) }
    }

    // 构建
    fun build(): Toast {
        toast = ToastUtils2.createToast(context)
        val view = LayoutInflater.from(context).inflate(R.layout.stand_toast_temp, null)
        // If the layout has no view with this id, container is null and the container steps below
        // do nothing.
        container = view.findViewById(containerId)
        // 设置背景图片
        if (background != null && container != null) {
            container?.setBackgroundDrawable(background)
        }
        // 设置自定义view
        if (customView != null) {
            container?.removeAllViews()
            // -2 is WRAP_CONTENT for both width and height.
            container?.addView(customView, LinearLayout.LayoutParams(-2, -2))
        } else {
            messageView = view.findViewById(messageId)
            messageView?.text = text
            // The gravity change is posted, so it runs after layout, when lineCount reflects the
            // wrapped text.
            adjustGravity(messageView)
            iconView = view.findViewById(iconId)
            // 设置icon
            if (icon != null) {
                iconView?.visibility = View.VISIBLE
                iconView?.setImageDrawable(icon)
            } else {
                // GONE removes the icon from layout, and applyCssTo later skips it as not visible.
                iconView?.visibility = View.GONE
            }
        }
        // 应用css
        applyCss()
        // 设置view
        toast?.setView(view)
        // 设置时长
        toast?.duration = duration
        // 设置位置
        toast?.setGravity(gravity, xOffset, yOffset)
        // toast was assigned at the start of this method, so the !! cannot fail here.
        return toast!!
    }

    // 获取css渲染器
    fun getRenderer(): CssRenderer? {
        // The builder's own renderer wins. If neither renderer exists, null is returned and no CSS
        // is applied.
        renderer?.also { return it }
        ToastUtils2.getRenderer()?.also { return it }
        return null
    }

    // 应用css
    private fun View.applyCssTo(css: String) {
        // Nothing is rendered when the key is empty or the view is not VISIBLE. For example, a
        // hidden icon is not styled even if it has a key.
        getRenderer()?.takeIf { !css.isNullOrEmpty() && isVisible }?.also { it.renderCss(this@ToastBuilder.context, this, css) }
    }

    // 控件是否可见
    private val View.isVisible: Boolean get() = visibility == View.VISIBLE

    // 设置显示时长
    fun setDuration(duration: Int) = this.apply { this.duration = duration }

    // 设置显示内容
    fun setText(text: CharSequence?) = this.apply { this.text = text }

    companion object {
        // 主线程handler
        private val mainHandler = Handler(Looper.getMainLooper())

        // 调整重力
        private fun adjustGravity(tv: TextView?) {
            tv!!.post(GravityAdjuster(tv))
        }

        /**
         * 单行居中，多行左对齐
         */
        private class GravityAdjuster(private val v: TextView) : Runnable {

            override fun run() {
                // For example, text wrapping to one line is centered, while three lines are
                // left-aligned. A lineCount of 0 also counts as a single line.
                if (v.lineCount <= 1) {
                    v.gravity = Gravity.CENTER
                } else {
                    v.gravity = Gravity.LEFT
                }
            }
        }
    }
}
