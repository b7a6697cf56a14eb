/*
 * Hosts the local video and image picker: a SelectVideoFragment presenter shows the gallery, and a
 * bottom SelectedVideoLocalDownView lists the chosen items, both fed from
 * SelectLocalVideoViewModel. initView inflates the bottom view and binds clicks, and
 * observeViewModel keeps the presenter, view model and bottom bar in step through LiveData. The
 * next button checks the minimum count and duration, then runs startExport after
 * confirmCompression. startExport chains a path-update job into a combine job and hands the
 * resulting path to CallbackRegistry. exportJob and exportTask hold the running stage so onDestroy
 * and onLoadingCancel can stop it.
 */
package muses.selectlocal

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.clicks.DebouncedClickListener
import app.editor.EditController
import app.editor.Releasable
import app.ext.showToast
import app.media.util.MediaEditorHelper
import app.util.Job
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.data.MediaItem
import com.iqiyi.muses.ui.data.MediaType
import com.iqiyi.muses.ui.selectvideo.selectlocal.SelectLocalVideoViewModel
import com.iqiyi.muses.ui.selectvideo.selectlocal.SelectedVideoLocalDownView
import com.iqiyi.muses.ui.view.ModuleDownLoadView
import muses.launcher.CallbackRegistry
import selectvideo.BaseVideoAdapter
import selectvideo.SelectVideoFragment
import ui.selectvideo.BaseSelectVideoFragment

class SelectLocalVideoFragment : BaseSelectVideoFragment() {

    /**
     * Ignores every value; observing latestItem with it gives that LiveData an active observer
     * without reacting to changes.
     */
    private object EmptyItemObserver : Observer<MediaItem> {
        override fun onChanged(item: MediaItem) {

        }
    }

    override val viewModel = SelectLocalVideoViewModel()

    /**
     * Holds the export stage now running; the combine job replaces the path-update job once that
     * one ends.
     */
    private var exportJob: Job? = null

    /**
     * The controller most recently passed to an export stage's onStart; onDestroy and
     * onLoadingCancel stop it through this field.
     */
    private var exportTask: EditController? = null

    /**
     * Set on the back, next, edit and module-download views, but the when below only matches back
     * and next.
     */
    private val clickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            when (v) {
                getCachedView(R.id.iv_back) -> {
                    requireActivity().onBackPressed()
                }
                getCachedView(R.id.sv_selected_next) -> {

                    // The checks run in order, count first: with minNum 2 and one item, only the
                    // count toast shows, even if the duration is also too short.
                    when {
                        viewModel.items.size < viewModel.pageParam.minNum -> {
                            this@SelectLocalVideoFragment.showToast("最少选择" + viewModel.pageParam.minNum + "个素材")
                        }
                        // The !! requires selectedTotalDuration to hold a value before next is
                        // clicked; the toast shows minDuration divided by 1000 as seconds.
                        viewModel.selectedTotalDuration.value!! < viewModel.pageParam.minDuration -> {
                            this@SelectLocalVideoFragment.showToast(
                                "总时长不能低于" + viewModel.pageParam.minDuration / 1000 + "秒"
                            )
                        }
                        else -> {
                            confirmCompression {
                                startExport()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // A cancelable loading state goes through handleBackPressed, which leaves only while
        // trimming; otherwise a toast appears, guarded so it needs an attached activity.
        getPresenter()?.getLoadingState()?.observe(this, Observer { isCancelable ->
            if (isCancelable) {
                handleBackPressed()
            } else if(activity != null) {
                showToast("请取消已选择的视频/图片")
            }
        })

        // The presenter's media list becomes the view model's selection.
        getPresenter()?.getMediaList()?.observe(this,{
            viewModel.setSelectedItems(it)
        })

        viewModel.latestItem.observe(this, EmptyItemObserver)

        // Next looks enabled only when both limits are met. For example, with minDuration 3000 and
        // minNum 2, two items totalling 5000 qualify. Item count is read here, so it is re-checked
        // only when the duration changes.
        viewModel.selectedTotalDuration.observe(this,Observer {
            (getCachedView(R.id.sv_selected_next) as TextView).apply {
                isSelected = it >= viewModel.pageParam.minDuration && viewModel.items.size >= viewModel.pageParam.minNum
            }
        })
        // On each selection change, the items are pushed back to the presenter and the bottom view
        // is refreshed.
        viewModel.hasSelectedItems.observe(this, { hasCached ->
                getPresenter()?.setSelectedItems(
                    viewModel.items
                )

                (getCachedView(R.id.select_down_view) as SelectedVideoLocalDownView?)?.refresh(
                    hasCached
                )

                // The bar shows whenever there are items; it hides only when the list is empty and
                // hasCached is false, so an empty list with hasCached true leaves it as it was.
                if (viewModel.items.size > 0) {
                    showBottomView()
                } else if (!hasCached && viewModel.items.size <= 0) {
                    hideBottomView()
                }
                (getCachedView(R.id.select_down_view) as SelectedVideoLocalDownView).setTipVisible(
                    viewModel.hasEditorSession()
                )
            })
    }

    /**
     * Runs after inflateDownView in initView. Next starts unselected until the duration observer
     * sets it, and a drag in the bottom view becomes swapItems on the view model.
     */
    private fun bindClickListeners() {
        (getCachedView(R.id.iv_back) as ImageView).setOnClickListener(clickListener)
        (getCachedView(R.id.sv_selected_next) as TextView).setSelected(false)
        (getCachedView(R.id.sv_selected_next) as TextView).setOnClickListener(clickListener)
        (getCachedView(R.id.go_edit_img) as ImageView).setOnClickListener(clickListener)
        (getCachedView(R.id.sv_module_down) as ModuleDownLoadView).setOnClickListener(clickListener)

        (getCachedView(R.id.select_down_view) as SelectedVideoLocalDownView?)?.onSelectedMovedListener = object :
            SelectedVideoLocalDownView.OnItemMovedListener {
            override fun onItemMoved(fromPosition: Int, toPosition: Int) {
                viewModel.swapItems(fromPosition, toPosition)
            }
        }
    }

    /**
     * layoutResource must be set before inflate. Inflating replaces the stub, so the bottom view
     * is then found by its own id, and this must run only once per view.
     */
    private fun inflateDownView() {
        view!!.findViewById<ViewStub>(R.id.down_view_stub).also {
            it.layoutResource = R.layout.select_video_local_down_stub_layout
        }
        view!!.findViewById<ViewStub>(R.id.down_view_stub).inflate()

        (getCachedView(R.id.select_down_view) as SelectedVideoLocalDownView).setAdapter(
            SelectedVideoAdapter(
                viewModel
            )
        )
        (getCachedView(R.id.select_down_view) as SelectedVideoLocalDownView).setEditEnabled(false)
        // Registers the inflated view with the base class as its bottom view, which showBottomView
        // and hideBottomView act on.
        setBottomView(getCachedView(R.id.select_down_view) as SelectedVideoLocalDownView)
    }

    private var downloadTask: Releasable? = null

    /**
     * Leaves the screen only when the trimming flag is set; otherwise it does nothing.
     */
    fun handleBackPressed() {
        if (viewModel.isTrimmingFlag()) {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Both stages work on the same currentItems list. Each onStart stores its controller in
     * exportTask, and the loading shown here is dismissed only in the combine stage's onEnd.
     */
    private fun startExport() {
        showSmallLoading("正在全力加载", true)
        val currentItems = viewModel.copyItems()
        exportJob = MediaEditorHelper.launchUpdatePaths(
            list = currentItems,
            onStart = { exportTask = it },
            onEnd = {
                exportJob = MediaEditorHelper.launchCombine(
                    list = currentItems,
                    onStart = { exportTask = it },
                    onEnd = completed@{ success, path ->
                        dismissLoading()
                        // A failed combine ends with a toast; only success passes the path on.
                        if (!success) {
                            showToast("导出失败")
                            return@completed
                        }
                        // onDestroy cancels a running export, so this runs only while the
                        // fragment is attached (requireContext() throws once it is detached).
                        CallbackRegistry.notifyPathSelected(requireContext(), path)
                    })
            })
    }

    /**
     * The bottom view must be inflated before bindClickListeners so its move listener can be
     * attached.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        inflateDownView()
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Nulled after release so a later call does not release it again.
        downloadTask?.release()
        downloadTask = null

        // An export still running is cancelled and its output stopped; the job releases its
        // controller as it ends. A finished or cancelled one has released it already.
        if (exportJob?.isActive == true) {
            exportJob?.cancel()
            exportTask?.stopOutputVideo()
        }
    }

    /**
     * Unlike onDestroy, this acts whether or not the job is still active, and it releases the
     * controller itself.
     */
    override fun onLoadingCancel() {
        super.onLoadingCancel()

        exportJob?.cancel()
        exportTask?.stopOutputVideo()
        exportTask?.release()
    }

    /**
     * setPresenter must come first, since the transaction uses getPresenter()!!. The presenter is
     * placed into the video_fragment container through the activity's fragment manager and then
     * configured from the view model's flags, for example it is disabled while cropping.
     */
    override fun setupViews() {
        setPresenter(SelectVideoFragment())

        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.video_fragment, getPresenter()!!)
            .commit()

        getPresenter()?.setSelectable(viewModel.isPreviewingFlag())
        getPresenter()?.applyMediaType(MediaType.LOCAL_ALL)
        getPresenter()?.setSelectMode(BaseVideoAdapter.SelectMode.MULTIPLE_SINGLE)
        getPresenter()?.setPreviewMode(BaseVideoAdapter.ListMode.MULTIPLE)
        getPresenter()?.setSelectionVisible(viewModel.isMultiSelectFlag())
        getPresenter()?.setEnabledState(!viewModel.isCroppingFlag())
        getPresenter()?.enableSelectAll()
        getPresenter()?.enableBatchMode()
    }

    /**
     * Created lazily on the first lookup; it maps view ids to found views.
     */
    private var viewCache2: HashMap<Int, View?>? = null

    /**
     * Looks up a view of the fragment's layout by id and caches the result.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap<Int, View?>()
        }

        var view = viewCache2!![id]
        // Null entries, whether missing or cached as null, trigger a new lookup, so ids that are
        // not found are retried on every call.
        if (view == null) {
            // With no fragment view yet, or after it is gone, null is returned and nothing is
            // cached.
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache2!![id] = view
        }

        return view
    }

    /**
     * Empties the map but keeps it, so views from a destroyed layout are not returned after the
     * view is recreated.
     */
    override fun clearViewCache() {
        viewCache2?.clear()
    }

    companion object;

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }
}
