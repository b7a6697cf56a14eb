/*
 * Shows the view model's folder items in a three-column grid and redraws them whenever the view
 * model's live data fire. When a refresh brings no data, it switches to an empty panel or an
 * offline panel. The view model reaches the fragment only through newInstance, into a lateinit
 * field, so it must be set before initView runs or the first read throws.
 */
package selectvideo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.album.RequestCodes
import app.scroll.LoadMoreScrollListener
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel
import com.iqiyi.muses.ui.view.FixedGridLayoutManager
import kotlinx.android.synthetic.main.select_video_mine_fragment.*
import network.NetworkInfoResolver

class VideoListFragment : BaseVideoFragment(), View.OnClickListener {

    override fun getLayoutId() = R.layout.select_video_mine_fragment
    private lateinit var viewModel: VideoListViewModel

    private var adapter: YunVideoAdapter? = null

    /**
     * One listener instance serves both the RecyclerView's scroll callbacks and the adapter's
     * loadMoreListener, so both see the same hasMore answer.
     */
    private val scrollListener: LoadMoreScrollListener =
        object : LoadMoreScrollListener() {

            override fun dismissLoading(): Boolean = viewModel.hasMore

            override fun onLoadMore(countItem: Int, lastItem: Int) {
                // Load-more work runs only while the view model reports hasMore.
                if (dismissLoading()) {
                    viewModel.folderName.length
                }
            }
        }

    private fun setupRecyclerView() {
        sv_retry.setOnClickListener(this)

        val layoutManager = FixedGridLayoutManager(requireContext(), 3)
        video_recycler_View.layoutManager = layoutManager
        val list = viewModel.folderItems

        adapter = YunVideoAdapter(viewModel, list, 4).also {
            it.selectMode = viewModel.selectMode
            it.listMode = viewModel.selectType
            it.apply {
                loadMoreListener = scrollListener
            }
        }

        video_recycler_View.apply {
            addOnScrollListener(scrollListener)
            this.adapter = this@VideoListFragment.adapter
        }
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // View types 1 and 3 take the whole row of the 3-column grid.
            override fun getSpanSize(position: Int): Int {
                // The adapter is read at lookup time, and a missing adapter counts as span 1; for
                // example, view type 1 gives 3 (a full row), while type 2 gives 1, so three such
                // items share a row.
                val adapter = video_recycler_View.adapter
                val viewType = if (adapter != null) adapter.getItemViewType(position) else null
                return if (viewType == null || viewType != 1) {
                    if (viewType == null || viewType != 3) 1 else 3
                } else 3
            }
        })
    }

    private fun showEmptyState() {
        video_recycler_View.visibility = View.GONE
        no_video_layer.visibility = View.VISIBLE

        // Retry is offered only when the network is down; with a working network the list was
        // simply empty, so the button is hidden.
        if (NetworkInfoResolver.isNetworkAvailable(requireContext())) {
            sv_retry.visibility = View.GONE
            no_video_tv.text = "\u8fd9\u91cc\u4ec0\u4e48\u90fd\u6ca1\u6709"
        } else {
            no_video_tv.text =
                "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5"
            sv_retry.visibility = View.VISIBLE
        }
    }

    @SuppressLint("NewApi")
    fun setupExtras() {
    }

    @SuppressLint("NewApi")
    fun observeViewModel() {
        viewModel.refreshResult.observe(this) { e ->
            video_recycler_View.post {
                adapter?.notifyDataSetChanged()
            }
            if (e.hasData.not()) {
                showEmptyState()
            }
        }
        viewModel.listUpdated.observe(this) {
            // Rebinds every item with the select payload instead of doing a full redraw; if
            // adapter is null, the safe call skips evaluating its arguments, so the !! is not
            // reached.
            adapter?.notifyItemRangeChanged(
                0,
                adapter!!.getItemCount(),
                BaseVideoAdapter.Payload("payload_set_select", null)
            )
        }
        viewModel.emptyState.observe(this) {
            // Same partial rebind as for listUpdated.
            adapter?.notifyItemRangeChanged(
                0,
                adapter!!.getItemCount(),
                BaseVideoAdapter.Payload("payload_set_select", null)
            )
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The adapter is built before the observers register, since a LiveData that already holds
        // a value may deliver it during observe.
        setupRecyclerView()
        observeViewModel()
        setupExtras()
    }

    override fun onClick(view: View?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RequestCodes.CODE_FIRST
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setViewModel(viewModel: VideoListViewModel) {
        this.viewModel = viewModel
    }

    companion object Factory {

        /**
         * This is the only assignment of the lateinit view model, made before the fragment is
         * returned for use.
         */
        fun newInstance(
            viewModel: VideoListViewModel
        ): VideoListFragment {
            return VideoListFragment().apply {
                setViewModel(viewModel)
            }
        }
    }
}
