/*
 * Entry points for toasts. makeToast and showText go through ToastBuilder, showText uses
 * LENGTH_SHORT, and createToast chooses the Toast class by SDK level. Also holds the fallback CSS
 * renderer that ToastBuilder reads.
 */
package app.toast

import android.content.Context
import android.os.Build
import android.widget.Toast
import app.ext.dpToPxInt

object ToastUtils2 {

    // css渲染器
    private var renderer: CssRenderer? = null

    // 默认的y偏移量
    val defaultYOffset: Int = 75.dpToPxInt()

    // 创建toast
    fun makeToast(context: Context, text: CharSequence?, duration: Int) =
        ToastBuilder(context).setText(text).setDuration(duration).build()

    // 创建Toast
    fun createToast(context: Context?): Toast {
        // SDK 25 gets CompatToast, which patches the BadTokenException crash. Every other level
        // gets a plain Toast.
        return if (Build.VERSION.SDK_INT == 25) CompatToast(context) else Toast(context)
    }

    // Toast 显示内容
    fun showText(context: Context, content: String?) {
        makeToast(context, content, Toast.LENGTH_SHORT).show()
    }

    // 获取css渲染器
    fun getRenderer() = renderer
}
