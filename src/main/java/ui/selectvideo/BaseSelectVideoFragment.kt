/*
 * Base screen for picking media that connects a presenter fragment's LiveData and its own view
 * model to toasts, loading indicators and item selection. initView runs setupViews and then
 * observeViewModel, so setPresenter must be called before the view is created or the presenter
 * streams are never observed. It also slides a separately supplied bottom view in and out. It asks
 * for confirmation before running an action when the view model reports that the video needs
 * downscaling.
 */
package ui.selectvideo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import app.album.ShowLoadingEvent
import app.ext.showAlert
import app.ext.showToast
import app.ui.BaseFragment
import app.view2.setVisible
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.init.PageParam
import com.iqiyi.muses.ui.selectvideo.base.SelectBaseViewModel
import muses.launcher.MusesEntry
import selectvideo.SelectVideoFragment

abstract class BaseSelectVideoFragment : BaseFragment() {
    /**
     * Set from outside through setBottomView; each animation method does nothing while it is null.
     */
    private var bottomView: View? = null
    private var presenter: SelectVideoFragment? = null

    companion object;

    abstract val viewModel: SelectBaseViewModel

    abstract fun setupViews()

    /**
     * Each presenter stream is observed only if the presenter and that stream exist at call time;
     * every observer uses this fragment as its lifecycle owner.
     */
    open fun observeViewModel() {
        val selectedItem = presenter?.getSelectedItem()
        if (selectedItem != null) {
            selectedItem.observe(this, Observer<MediaItem> { item -> viewModel.onItemAdded(item) })
        }
        val mediaItem = presenter?.getPreviewItem()
        if (mediaItem != null) {
            mediaItem.observe(this, object : Observer<MediaItem> {
                override fun onChanged(item: MediaItem) {
                    // Once the default count reaches nine, a preview item that counts as searched
                    // material is refused with a limit toast; any other item is passed to
                    // onItemSelected.
                    if (viewModel.getDefaultCount() >= 9 && item.isYunMedia()
                    ) {
                        this@BaseSelectVideoFragment.showToast("片段加搜索素材单次最多添加9个")
                    } else {
                        viewModel.onItemSelected(item)
                    }
                }
            })
        }
        val textListLiveData = presenter?.getTitle()
        if (textListLiveData != null) {
            textListLiveData.observe(this,object : Observer<String> {
                override fun onChanged(s: String) {
                    viewModel.onPathChanged(s)
                }
            })
        }
        val mediaItemBooleanPair = presenter?.getRefreshFlag()
        if (mediaItemBooleanPair != null) {
            mediaItemBooleanPair.observe(this,object : Observer<Boolean> {
                override fun onChanged(bolean: Boolean) {
                    viewModel.removeMissingItems()
                }
            })
        }
        // A value here is shown as a toast and then the host activity is closed.
        viewModel.getPathLiveData().observe(this,object : Observer<String> {
            override fun onChanged(s: String) {
                this@BaseSelectVideoFragment.showToast(s)
                requireActivity().finish()
            }
        })
        viewModel.getMessageLiveData().observe(this,object : Observer<String> {
            override fun onChanged(s: String) {
                this@BaseSelectVideoFragment.showToast(s)
            }
        })
        // show true displays the small loading view with the event message; false dismisses it.
        viewModel.statusLiveData.observe(this,object : Observer<ShowLoadingEvent> {
            override fun onChanged(s: ShowLoadingEvent) {
                if (s.show) {
                    showSmallLoading(s.message)
                }else{
                    dismissLoading()
                }
            }
        })
        // Only a false value reacts, with a toast asking for a photo that has a face.
        viewModel.enabledLiveData.observe(this,object : Observer<Boolean> {
            override fun onChanged(bool: Boolean) {
                if (!bool) this@BaseSelectVideoFragment.showToast("请选择带有人脸的照片")
            }
        })
    }

    /**
     * Writes to viewModel, so the subclass must have its view model ready before this is called.
     */
    fun applyParams(pageParam: PageParam.SelectVideo) {
        viewModel.pageParam = pageParam
    }

    fun setPresenter(fragment: SelectVideoFragment?) {
        presenter = fragment
    }

    fun getPresenter(): SelectVideoFragment? = presenter

    fun showBottomView() {
        // Runs only from GONE; the view is made visible as the slide-in starts and again when it
        // ends.
        if (bottomView?.visibility == View.GONE) {
            bottomView?.clearAnimation()
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.selected_down_view_bottom_in)
            bottomView?.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    bottomView?.setVisible(true)
                }
                override fun onAnimationEnd(animation: Animation) {
                    bottomView?.clearAnimation()
                    bottomView?.setVisible(true)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    fun hideBottomView() {
        // Runs only from VISIBLE; fillAfter holds the slid-out frame until onAnimationEnd clears
        // the animation and hides the view.
        if (bottomView?.visibility == View.VISIBLE) {
            bottomView?.clearAnimation()
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.selected_down_view_bottom_out)
            animation.fillAfter = true
            bottomView?.startAnimation(animation)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    bottomView?.setVisible(true)
                }
                override fun onAnimationEnd(animation: Animation) {
                    bottomView?.clearAnimation()
                    bottomView?.setVisible(false)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    fun handleIntent(intent: Intent) {
        viewModel.onIntent(intent)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setupViews()
        observeViewModel()
    }

    override fun getLayoutId(): Int {
        return R.layout.select_video_select_fragment
    }

    fun setBottomView(view: View?) {
        bottomView = view
    }

    fun getBottomView(): View? = bottomView

    fun confirmCompression(block: () -> Unit){
        // When downscaling is needed, block runs only if the user confirms the alert naming the
        // configured limit mode, and with no attached activity nothing runs; otherwise block runs
        // at once.
        if (viewModel.needsDownscale()) {
            activity?.run {
                val mode = MusesEntry.config.videoLimit.label
                showAlert("将压缩为 $mode 模式，是否继续？",onConfirm = ConfirmAction(block), title = "当前视频过大", confirmText = "继续", cancelText = "取消")
            }
        }
        else{
            block()
        }
    }

    /**
     * Wraps block as a function object for the alert's onConfirm.
     */
    private class ConfirmAction(private val action: () -> Unit) : () -> Unit{
        override fun invoke() = action()
    }
}
