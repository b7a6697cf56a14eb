/*
 * Key listener for dialogs that consumes the back key and lets every other key pass through
 * unhandled.
 */
package app.pelnevel.result

import android.content.DialogInterface
import android.view.KeyEvent

/**
 *
 * dialog 中的 back 键事件管理
 */
class BackKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回按钮事件
            return true
        }
        return false
    }
}
