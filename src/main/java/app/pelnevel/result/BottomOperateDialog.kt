/*
 * Hosts a full-screen bottom dialog that stacks child pages inside fl_container and implements the
 * PkLiveView callbacks that swap or pop those pages. pageType picks the first page: 1 opens
 * PkLaunchDialog, 2 opens it on tab 1 with requestInfo, and any other value opens
 * SceneOperateFragment. Every page goes through replaceFragment, which resizes the container and
 * pushes a back-stack entry. popBackStack walks back through those entries for the back key and
 * onPkFinished. The dialog also closes when any id in notifyIds is posted.
 */
package app.pelnevel.result

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.device4.DisplayUtils
import app.notify.NotificationCenter
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.beans.multiPlayer.PkRequestInfo
import com.iqiyi.ishow.liveroom.R
import pk.peldetra.AssignedPkLaunchDialog
import pk.peldetra.PkLaunchDialog

class BottomOperateDialog : BaseDialogFragment(), PkLiveView, NotificationCenter.Observer {

    private var fragmentContainer: FrameLayout? = null
    /**
     * Set only for the default page type, so setPkPanelVisible does nothing when the dialog opened
     * straight into a PK page.
     */
    private var contentFragment: Fragment? = null
    private var pageType: Int = 0
    private var requestInfo: PkRequestInfo? = null

    override fun setPkPanelVisible(hide: Boolean) {
        val currContentFragment = contentFragment ?: return
        childFragmentManager.beginTransaction().apply {
            if (hide) hide(currContentFragment)
            else show(currContentFragment)
            commitAllowingStateLoss()
        }
    }

    override fun getPkFragment(): androidx.fragment.app.DialogFragment {
        return this
    }

    override fun onPkRefresh() {
        replaceFragment(PkLaunchDialog.create(), true, DisplayUtils.DensityUtils.dp2px(context, 400f))
    }

    override fun onPkFinished() {
        // A false result means no page is left, or the dialog is not visible, so the whole dialog
        // is dismissed rather than left empty.
        if (!popBackStack()) {
            onPkStop()
        }
    }

    override fun onPkInfo(anchorInfo: PkAnchorInfo) {
        replaceFragment(
            AssignedPkLaunchDialog.create(anchorInfo),
            true,
            DisplayUtils.DensityUtils.dp2px(context, 400f)
        )
    }

    override fun onPkStop() {
        dismiss()
    }

    companion object {
        @JvmOverloads
        fun create(
            pageType: Int = 0,
            requestInfo: PkRequestInfo? = null
        ): BottomOperateDialog {
            return BottomOperateDialog().apply {
                this.pageType = pageType
                this.requestInfo = requestInfo
            }
        }
    }

    override fun findViews(view: View) {
        fragmentContainer = view.findViewById(R.id.fl_container)
        when (pageType) {
            1 -> {//直接pk发起pk
                replaceFragment(
                    PkLaunchDialog.create(showBackButton = false),
                    isShowAnim = false,
                    fragmentH = DisplayUtils.DensityUtils.dp2px(context, 400f)
                )
            }
            2 -> {//接受pk默认接受pk
                replaceFragment(
                    PkLaunchDialog.create(defaultTab = 1, showBackButton = false, requestInfo = requestInfo), isShowAnim = false,
                    fragmentH = DisplayUtils.DensityUtils.dp2px(context, 400f)
                )
            }
            else -> {//默认为底部操作页面
                contentFragment = SceneOperateFragment.newInstance()
                replaceFragment(
                    contentFragment!!,
                    isShowAnim = false,
                    fragmentH = DisplayUtils.DensityUtils.dp2px(context, 270f)
                )
            }
        }

        // Acting only on an uncanceled ACTION_UP means one back press pops once. Returning true
        // consumes the key while a page remains, and false lets the dialog's default back handling
        // close it.
        dialog?.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if ((event.action == KeyEvent.ACTION_UP) && !event.isCanceled) {
                        return@setOnKeyListener popBackStack()
                    }
                }
            }
            false
        }

        view.findViewById<View>(R.id.view_placeholder)?.setOnClickListener {
            onPkStop()
        }
    }

    fun showDialog(fragmentManager: FragmentManager) {
        this.show(fragmentManager, "BottomOperateDialog")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.apply {
            // The window is transparent and fills the screen from the bottom; the visible height
            // comes from the container size set in replaceFragment.
            this.gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            windowAnimations = android.R.style.Animation_InputMethod
            dimAmount = 0f
        }
    }

    // 回退一页，回退后仍有页面时返回true
    fun popBackStack(): Boolean {
        // With 2 entries it pops one and returns true. With 1 entry it pops the first page and
        // returns false. With 0 entries, or while hidden, nothing is popped.
        val backStackEntryCount = childFragmentManager.backStackEntryCount
        if (backStackEntryCount > 0 && isVisible) {
            childFragmentManager.popBackStack()
            return backStackEntryCount != 1
        }
        return false
    }

    fun replaceFragment(
        fragment: Fragment,
        isShowAnim: Boolean,
        fragmentH: Int
    ) {
        // The container takes each new page's height: 400dp for PK pages and 270dp for the scene
        // page. Popping does not restore the earlier height.
        fragmentContainer?.let {
            val lp = it.layoutParams
            lp.height = fragmentH
            it.layoutParams = lp
        }

        childFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                if (isShowAnim) R.anim.fragment_slide_in_right_global else 0,
                R.anim.fragment_slide_out_left_global,
                R.anim.fragment_slide_in_left_global,
                if (isShowAnim) R.anim.fragment_slide_out_right_global else 0
            )
            .replace(R.id.fl_container, fragment)
            .addToBackStack(null).commit()
    }

    override fun registerNotifications() {
        NotificationCenter.getInstance().run {
            notifyIds.forEach { id -> addObserver(this@BottomOperateDialog, id) }
        }
    }

    override fun unRegisterNotifications() {
        NotificationCenter.getInstance().run {
            notifyIds.forEach { id -> removeObserver(this@BottomOperateDialog, id) }
        }
    }

    override fun contentLayoutId(): Int {
        return R.layout.dialog_bottom_operate
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        // Any watched id closes the dialog, allowing state loss so the dismissal still goes
        // through after the state has been saved.
        when (id) {
            2106,
            990002,
            990004 -> {
                dismissAllowingStateLoss()
            }
        }
    }

    private val notifyIds = arrayOf(
        990004,
        990002,
        2106
    )
}
