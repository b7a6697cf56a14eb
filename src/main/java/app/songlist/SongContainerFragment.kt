/*
 * Hosts a stack of child fragments in one container, starting with a SongManageFragment and
 * pushing a SongAddDialog on top when that child cancels. Every push goes through showFragment
 * onto the child back stack, and goBack either pops it or, at the root, closes the container. In
 * portrait the window is pinned to the bottom at a fixed height, and the dialog's back key is
 * routed into goBack.
 */
package app.songlist

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.base2.BaseDialogFragment
import com.iqiyi.melmetor.R
import device.DisplayUtils
import app.playlist.PlaylistViewModel

/**
 * 播放列表容器，封装点歌对话框和管理已添加歌曲列表
 */
class SongContainerFragment(
    private val isDialog: Boolean,
    private val viewModel: PlaylistViewModel,
) : BaseDialogFragment() {

    companion object {
        fun create(viewModel: PlaylistViewModel): SongContainerFragment {
            return createWithMode(false, viewModel)
        }

        fun createWithMode(isDialog: Boolean, viewModel: PlaylistViewModel): SongContainerFragment {
            return SongContainerFragment(isDialog, viewModel)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_song_container, container, false)
    }

    override fun findViews(view: View) {
        // The child is built in the same isDialog mode and shares this container's view model.
        val fragment = SongManageFragment.Factory.create(isDialog, viewModel)
        fragment.callback = object : SongSelectCallback {

            override fun onConfirm() {
                // 关闭当前
                goBack()
            }

            override fun onCancel() {
                // 显示更多音乐
                showMoreSongs()
            }
        }
        // The root child gets no enter animation but is still put on the back stack, so the stack
        // count is 1 at the root and goBack then closes the container.
        showFragment(fragment, false)
    }

    fun showFragment(fragment: Fragment, isShowAnim: Boolean) {
        // Enter and pop-exit animations are used only when isShowAnim is set, while exit and
        // pop-enter always slide; adding each child to the back stack lets goBack unwind it.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                if (isShowAnim) R.anim.fragment_slide_in_right_global else 0,
                R.anim.fragment_slide_out_left_global,
                R.anim.fragment_slide_in_left_global,
                if (isShowAnim) R.anim.fragment_slide_out_right_global else 0,
            )
            .replace(R.id.fl_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * When the back stack holds one or fewer, the container closes: it is dismissed if shown as a dialog,
     * otherwise the host activity finishes. Otherwise only the top child goes away.
     */
    fun goBack() {
        if (childFragmentManager.backStackEntryCount <= 1) {
            if (dialog != null) {
                dismissAllowingStateLoss()
            } else {
                // 退出
                activity?.finish()
            }
        } else {
            // 弹栈
            childFragmentManager.popBackStack()
        }
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        applyWindowParams(lp)
    }

    override fun onStart() {
        super.onStart()
        // The listener is attached in onStart, once the dialog exists, and only a back key-up is
        // acted on.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // A canceled back key-up is not consumed and falls through to the default
                // handling.
                if (!event.isCanceled) {
                    // 此处实现返回逻辑
                    goBack()
                    // 返回true表示事件被当前组件消费，不进行后续传递。
                    return@setOnKeyListener true
                } else {
                    return@setOnKeyListener false
                }
            }
            return@setOnKeyListener false
        }
    }

    // 显示更多歌曲
    fun showMoreSongs() {
        // Closing the added dialog calls goBack, which pops it and returns to the song-management
        // child below.
        val dialog = SongAddDialog(viewModel) {
            goBack()
        }
        showFragment(dialog, true)
    }

    fun applyWindowParams(lp: WindowManager.LayoutParams?) {
        lp ?: return
        // In landscape the incoming params are written back unchanged.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 底部弹框，占满
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            // The height is a fixed 420 dp converted to pixels for the current display.
            lp.height = DisplayUtils.dpToPx(context, 420f)
            lp.windowAnimations = android.R.style.Animation_InputMethod
            lp.dimAmount = 0f
        }
        // Writing the params back to the window makes the edits take effect.
        dialog!!.window!!.attributes = lp
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation recomputes the window layout from the window's current attributes.
        applyWindowParams(dialog?.window?.attributes)
    }
}
