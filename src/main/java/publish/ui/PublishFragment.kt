/*
 * Base screen for publishing an edited video, where subclasses provide the view model that holds
 * the page params, player, cover capture and action list. When the view is created, it observes
 * the loading state to capture a cover from the video when none is set. It also registers a cover
 * callback that receives covers chosen on the selection page, starts playback and wires the
 * widgets. Publishing needs the agreement checkbox and a permission grant; it then hands the page
 * params to PublishController and shows progress until success closes the activity.
 */
package publish.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.addMaxLengthWatcher
import app.ext.loadImage
import app.ext.showToast
import app.ext.showToastRes
import app.publish.PublishController
import app.ui.BaseFragment
import actionitem.ActionItemAdapter
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.init.CoverConfig
import com.iqiyi.muses.ui.init.PageParam
import com.iqiyi.muses.ui.publish.base.PublishBaseViewModel
import com.iqiyi.muses.ui.view.FixedLinearLayoutManager
import com.iqiyi.ishow.view.RoundCornerImageView
import muses.launcher.CallbackRegistry
import muses.launcher.CoverCallback
import muses.launcher.MediaType2
import muses.launcher.MusesEntry

abstract class PublishFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.publish_video_fragment

    /**
     * Created on first use in initViews, wrapping the view model's items list.
     */
    val adapter by lazy { ActionItemAdapter(viewModel.items) } //动作库列表适配器

    abstract val viewModel: PublishBaseViewModel

    /** The page's params (the video, its cover, the publish type), handed to the view model. */
    fun setPageParams(pageParam: PageParam.PublishVideo) {
        viewModel.pageParam = pageParam
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Observes with the view lifecycle as owner, so the observer is removed in onDestroyView.
        observeCoverState()
        // Stays registered past onDestroyView, until onDestroy; a new view doesn't add it twice.
        CallbackRegistry.removeCallback(coverListener)
        CallbackRegistry.addCallback(coverListener)
        viewModel.preparePlayer()
        viewModel.startPlayback()
        initViews()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.actionList)
                .layoutManager = FixedLinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        requireView().findViewById<RecyclerView>(R.id.actionList).adapter = adapter
        // Only toggles the publish button's selected look; onClick checks the checkbox itself.
        requireView().findViewById<CheckBox>(R.id.checkbox)
                .setOnCheckedChangeListener { _, selected ->
                    requireView().findViewById<Button>(R.id.publish)
                            .isSelected = selected
                }
        // Shows whatever cover path the params already carry, which may be empty until a frame is
        // captured.
        requireView().findViewById<RoundCornerImageView>(R.id.coverView).loadImage(viewModel.pageParam.coverConfig.coverPath, 0)
        viewModel.showAgreement()
        requireView().findViewById<TextView>(R.id.protocolName).text = viewModel.dialogHelper.name
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.publish).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.selectCover).setOnClickListener(this)
        // Limit of 60; onExceed shows the title length warning toast.
        requireView().findViewById<EditText>(R.id.videoTitle).addMaxLengthWatcher(
            maxLength = 60,
            onExceed = {
            this@PublishFragment.showToastRes(
                resId = R.string.muses_publish_title_exceed
            )
        })
    }

    /**
     * 监听loadingState
     */
    fun observeCoverState() {
        // Every emission is checked, but a frame is captured only while coverPath is still empty,
        // so a chosen or captured cover is not overwritten.
        viewModel.loadingState.observe(viewLifecycleOwner, {
            if (viewModel.pageParam.coverConfig.coverPath.isEmpty()) {
                viewModel.captureCover {
                    viewModel.pageParam.coverConfig.coverPath = it
                    viewModel.pageParam.coverConfig.coverFrom = MediaType2.VIDEO
                    // The view? call skips the reload if the view no longer exists when the
                    // callback runs.
                    view?.findViewById<RoundCornerImageView>(R.id.coverView)?.loadImage(it, 0)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Matches the registration in initView, which survives view recreation.
     */
    override fun onDestroy() {
        super.onDestroy()
        CallbackRegistry.removeCallback(coverListener)
    }

    override fun onClick(v: View) {
        // Matches the clicked view by identity against views looked up by id on each click.
        when (v) {
            requireView().findViewById<ImageView>(R.id.iv_back) -> {
                finishActivity()
            }
            requireView().findViewById<Button>(R.id.publish) -> {
                if (requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    // The title is read only inside the permission callback, so it reflects the
                    // text at grant time.
                    requestPermission {
                        viewModel.reporter.title = requireView().findViewById<EditText>(R.id.videoTitle).text.toString()
                        // The controller gets the shared pageParam, including any cover chosen or
                        // captured earlier.
                        PublishController(publishParams = viewModel.pageParam)
                                .setDuration(viewModel.canvasSize.duration)
                                .attach(object : PublishController.PublishCallback {

                                    override fun onTaskId(id: String) {
                                        showSmallLoading("发布中：0%")
                                    }

                                    override fun onProgress(percent: Float) {
                                        // For example, a percent of 0.456 becomes 45.6 and is
                                        // truncated to 45%.
                                        showSmallLoading("发布中：${(percent * 100).toInt()}%")
                                    }

                                    override fun onError(code: Int, reason: String) {
                                        dismissLoading()
                                        this@PublishFragment.showToast("发布失败：[$code] $reason")
                                    }

                                    override fun onCancel() {
                                        dismissLoading()
                                        this@PublishFragment.showToast("发布失败：")
                                    }

                                    override fun onSuccess() {
                                        dismissLoading()
                                        this@PublishFragment.showToast("发布成功")
                                        // Only success closes the activity; error and cancel just
                                        // dismiss the loading indicator and show a toast.
                                        finishActivity()
                                    }
                                })
                    }
                } else {
                    showToast("发布前请阅读并接受${viewModel.dialogHelper.name}")
                }
            }
            requireView().findViewById<LinearLayout>(R.id.selectCover) -> {
                // The selection page gets the current video, publish type and cover config; its
                // result comes back through coverListener.
                MusesEntry.launchPage(requireContext(), PageParam.SelectCover().also {
                    it.videoPath = viewModel.pageParam.videoPath
                    it.publishType = viewModel.pageParam.publishType
					it.coverConfig = viewModel.pageParam.coverConfig
                })
            }
        }
    }

    fun finishActivity() {
        // The activity is null once the fragment is detached, so a late callback does nothing
        // here.
        activity?.finish()
    }

    fun initPageParam(params: PageParam.PublishVideo) {
        // initViews reads pageParam.coverConfig, so the params must be set before the view is
        // built.
        viewModel.pageParam = params
    }

    /**
     * Replaces the whole cover config and reloads the image; the view? call covers callbacks that
     * arrive between onDestroyView and onDestroy.
     */
    val coverListener = object : CoverCallback {

        override fun onCoverConfigured(context: Context, coverConfig: CoverConfig) {
            viewModel.pageParam.coverConfig = coverConfig
            view?.findViewById<RoundCornerImageView>(R.id.coverView)?.loadImage(coverConfig.coverPath, 0)
        }

    }

}
