/*
 * Base activity that reads a PageParam from the launching intent, can apply an immersive status
 * bar, and offers shared helpers for a reusable loading dialog, permission requests and a photo
 * permission alert. Opening app settings from that alert sets awaitingSettings, and the next
 * onResume clears it and calls onPendingResume once, so subclasses can recheck access on return.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ext.showAlert
import util.StatusBarHelper
import com.iqiyi.muses.ui.init.PageParam
import loading.LoadingDialog2
import muses.launcher.LaunchCallback
import muses.launcher.MusesEntry

abstract class BaseActivity2 : AppCompatActivity() {
    companion object

    protected var pageParam: PageParam? = null
    private var awaitingSettings = false
    private var loadingDialog: LoadingDialog2? = null
    private val immersive = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isImmersive returns false here, so this runs only when a subclass overrides it.
        if (isImmersive()) {
            StatusBarHelper.setImmersive(this, true)
        }
        // onPageParam therefore runs inside onCreate, before any subclass code that follows its
        // super.onCreate call.
        readPageParam()
    }

    override fun onResume() {
        super.onResume()
        if (awaitingSettings) {
            awaitingSettings = false
            onPendingResume()
        }
    }

    /**
     * Renamed on the JVM because the pageParam property already generates a getPageParam getter.
     */
    @JvmName("pageParamOrNull")
    protected fun getPageParam(): PageParam? {
        return pageParam
    }

    open fun onPageParam(pageParam: PageParam) {
    }

    protected open fun onPendingResume() {
    }

    fun requestPermission(action: () -> Unit) {
        // When no launcher is set, nothing happens and the action never runs.
        MusesEntry.launcher?.launch(this, PermissionCallback(action))
    }

    internal class PermissionCallback(private val action: () -> Unit) : LaunchCallback {
        /**
         * The action runs only on grant; no denial callback is implemented here.
         */
        override fun onGranted() = action()
    }

    /** 显示加载状态。取消时调用 onCancel，未传入时调用 onCancelLoading。 */
    @SuppressLint("NewApi")
    open fun showSmallLoading(message: String?, cancelable: Boolean = false, onCancel: (() -> Unit)? = null) {
        if (isFinishing || isDestroyed) return
        if (loadingDialog == null) {
            // Created once and reused; the text from later calls is applied through setMessage or
            // showWithMessage.
            loadingDialog = LoadingDialog2(this, message = message ?: "").apply {
                setCanceledOnTouchOutside(false)
            }
        }
        loadingDialog?.let { dialog ->
            if (dialog.isShowing()) {
                dialog.setMessage(message ?: "")
            } else {
                dialog.showWithMessage(message ?: "")
            }
        }
        loadingDialog?.setCancelable(cancelable)
        // Replaced on every call, so the latest caller's cancel handler wins. invoke returns Unit,
        // never null, so onCancelLoading runs only when no onCancel was passed.
        loadingDialog?.setOnCancelListener {
            if (onCancel == null || onCancel.invoke() == null) {
                onCancelLoading()
            }
        }
    }

    open fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing() }?.dismiss()
    }

    protected open fun onCancelLoading() {
    }

    override fun isImmersive(): Boolean {
        return immersive
    }

    /** 状态栏高度（像素） */
    protected fun getStatusBarHeight(): Int {
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the system dimension is missing, and 0 is then used as the
        // height.
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }

    /** 给顶部栏（View）加上状态栏高度作为 top margin */
    protected fun applyStatusBarMargin(topLayout: View) {
        val statusBarHeight = getStatusBarHeight()
        val p = topLayout.layoutParams
        if (p is android.view.ViewGroup.MarginLayoutParams) {
            p.topMargin = statusBarHeight
        }
        // Reassigning the params makes the view apply the changed margin; views whose params are
        // not MarginLayoutParams are left unshifted.
        topLayout.layoutParams = p
    }

    protected fun readPageParam() {
        pageParam = intent.getSerializableExtra("extra_key_jump_params") as? PageParam
        if (pageParam != null) {
            onPageParam(pageParam!!)
        }
    }

    fun showPhotoPermissionDialog(onOpenSettings: (() -> Unit)?) {
        showAlert(
            title = "系统相册访问权限暂未开启",
            message = "请在“设置-隐私-照片”中更改",
            cancelText = "取消",
            confirmText = "去设置",
            onConfirm = onOpenSettings ?: {
                openAppSettings()
                awaitingSettings = true
            }
        )
    }

    fun openAppSettings() {
        val intent = android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            data = android.net.Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

}
