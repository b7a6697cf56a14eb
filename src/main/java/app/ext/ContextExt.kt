package app.ext

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.media.util.PermissionUtils
import app.toast.ToastUtils2
import app.ui.CommonAlertDialog

fun Context.showAlert(
    message: String,
    cancelable: Boolean = true,
    title: String? = null,
    confirmText: String = "",
    cancelText: String = "",
    onConfirm: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null
): CommonAlertDialog {
    val dialog = CommonAlertDialog(this, cancelable)
        .setTitle(title.orEmpty())
        .setContent(message)
        .setLeftText(cancelText)
        .setRightText(confirmText)
        .setListener(object : CommonAlertDialog.OnDialogClickListener {
            override fun onLeftClick() {
                onCancel?.invoke()
            }

            override fun onRightClick() {
                onConfirm?.invoke()
            }
        })
    dialog.show()
    return dialog
}

fun Context.getDisplaySize(): Point {
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    windowManager.defaultDisplay.getRealSize(point)
    return point
}

fun Context.getScreenWidth(): Int {
    return getDisplaySize().x
}

fun Context.showToast(str: String) {
    ToastUtils2.showText(this, str)
}

fun Fragment.requestPermission(permission: String) {
    PermissionUtils.requestPermission(this, permission)
    PermissionUtils.markPermissionRequested(permission)
}

fun Fragment.showToastRes(resId: Int) {
    showToast(getString(resId))
}

fun Fragment.showToast(str: String) {
    ToastUtils2.showText(requireContext(), str)
}
