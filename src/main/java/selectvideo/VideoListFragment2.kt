/*
 * Shows a three-column grid of cloud-recommended videos and their search results, with both lists
 * and their state held in a shared VideoListViewModel. One RecyclerView switches between two
 * adapters: one over videoItems for recommendations and one over recentItems for search results.
 * initView builds the search bar and grid, subscribes to the view model's LiveData and then
 * applies any pending keyword; after that the observers decide whether the list or the empty layer
 * is shown. The view model must be supplied through newInstance or setViewModel before the view is
 * created, because every step of initView reads it.
 */
package selectvideo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.LoadDataEvent
import app.scroll.LoadMoreScrollListener
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.selectvideo.videolist.VideoListViewModel
import com.iqiyi.muses.ui.view.FixedGridLayoutManager
import network.NetworkInfoResolver

/***
 * 这个是云推荐视频的列表
 */
class VideoListFragment2 : BaseVideoFragment(), View.OnClickListener {

    /**
     * Set only by setViewModel; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: VideoListViewModel

    /**
     * Both adapters live for the whole view lifetime and only one is attached at a time, so their
     * data lists stay shared with the view model while the other is hidden.
     */
    private var recomAdapter: YunVideoAdapter? = null
    private var searchAdapter: YunVideoAdapter? = null

    companion object {
        fun newInstance(viewModel: VideoListViewModel) : VideoListFragment2 {
            val videoFragment = VideoListFragment2()
            videoFragment.setViewModel(viewModel)

            return videoFragment
        }
    }

     /**
      * Must run before initView, so newInstance calls it right after construction.
      */
     fun setViewModel(vm: VideoListViewModel) {
         this.viewModel = vm
    }

    private val layoutId = R.layout.select_video_recom_fragment

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The adapters are built before the observers are registered, so an observer that swaps
     * adapters always finds them; initData runs last so it can switch to the list state.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initSearchBar()
        initRecyclerView()

        observeViewModel()
        initData()
    }

    /**
     * A pending keyword is used once and then cleared, so a later view re-creation takes the
     * second branch; with no keyword and no recommended items nothing changes here and the
     * observers decide the state.
     */
    private fun initData() {
        if (viewModel.keyword.isNotEmpty()) {
            applySearchWord(viewModel.keyword)
            viewModel.keyword = ""
        } else if (viewModel.videoItems.size > 0){
            showListState(false)
        }
    }

    /**
     * Shared by the RecyclerView scroll events and the search adapter; dismissLoading reports the
     * view model's hasMore flag.
     */
    private val scrollListener = object : LoadMoreScrollListener() {
        override fun dismissLoading(): Boolean {
            return viewModel.hasMore
        }

        override fun onLoadMore(countItem: Int, lastItem: Int) {
            // Loading more stops early unless hasMore is true.
            if (!dismissLoading()) {
                return
            }

            if (viewModel.folderName.isNotEmpty()) {
            } else {
            }
            // TODO: 加载更多
        }
    }

    private fun initRecyclerView() {
        val gridLayoutManager = FixedGridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.video_recycler_View).layoutManager = gridLayoutManager
        // Both adapters read the view model's lists directly, so they show changes only after a
        // notify call.
        recomAdapter = YunVideoAdapter(viewModel, viewModel.videoItems, 3)
        searchAdapter = YunVideoAdapter(viewModel, viewModel.recentItems, 5)
        // Select mode and list mode are copied once at creation; later changes in the view model
        // do not reach these adapters from here.
        recomAdapter?.selectMode = viewModel.selectMode
        searchAdapter?.selectMode = viewModel.selectMode
        recomAdapter?.listMode = viewModel.selectType
        searchAdapter?.listMode = viewModel.selectType
        // Only the search adapter gets the load-more listener.
        searchAdapter?.loadMoreListener = scrollListener

        requireView().findViewById<RecyclerView>(R.id.video_recycler_View).addOnScrollListener(scrollListener)
        // Recommendations are the first list shown.
        requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter =  recomAdapter

        // The lookup reads whichever adapter is attached at call time, so it still holds after
        // showListState swaps adapters. For example, view type 1 or 3 spans all 3 columns as a
        // full row, while type 2 takes 1 cell, giving three items per row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.video_recycler_View)
                val viewType = recyclerView.adapter?.getItemViewType(position)
                // 类型 1 和 3 占满一整行
                return if (viewType == 1 || viewType == 3) {
                    3
                } else {
                    1
                }
            }
        }
    }

    private fun initSearchBar() {
        // The result header stays hidden until showListState(true) fills it.
        requireView().findViewById<TextView>(R.id.search_text).visibility = View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.collection_search_title_bar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.sv_retry).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mp_collection_search_delete).setOnClickListener(this)


    }

    /**
     * 搜索框内显示搜索文字
     */
    private fun applySearchWord(searchWord: String) {
        // For example, a second search for the same word while results are loaded does nothing, so
        // the input text and icons stay as they are.
        if (viewModel.recentItems.size > 0 && searchWord == viewModel.folderName) {
            // 已有搜索结果且搜索词未变，直接返回
            return
        }

        // An empty word leaves folderName and the input box unchanged; inside this block the word
        // is non-empty, so the delete icon is shown and the search button hidden.
        if (searchWord.isNotEmpty()) {
            viewModel.folderName = searchWord
            requireView().findViewById<TextView>(R.id.collection_search_input).text = searchWord
            requireView().findViewById<ImageView>(R.id.mp_collection_search_delete).visibility =
                    if (searchWord.isNotEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<ImageView>(R.id.collection_search_btn).visibility =
                    if (searchWord.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    /*** 展示带资源的列表
     */
    private fun showListState(search: Boolean) {
        // Search mode puts folderName into the header and attaches the search adapter; otherwise
        // the header is hidden and the recommended adapter comes back.
        if (search) {
            requireView().findViewById<TextView>(R.id.search_text).text= String.format("为你找到“%s”相关内容", viewModel.folderName)
            requireView().findViewById<TextView>(R.id.search_text).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter = searchAdapter
        } else {
            requireView().findViewById<TextView>(R.id.search_text).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter = recomAdapter
        }

        // Both modes show the list and hide the empty layer, which undoes showEmptyState.
        requireView().findViewById<ConstraintLayout>(R.id.video_recycler_layout).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.video_recycler_View).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.no_video_layer).visibility = View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showEmptyState(isSearch: Boolean) {
        // The container stays visible while only the grid is hidden, so the empty layer appears in
        // the list's place.
        requireView().findViewById<TextView>(R.id.search_text).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.video_recycler_layout).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.video_recycler_View).visibility = View.GONE
        requireView().findViewById<View>(R.id.no_video_layer).visibility = View.VISIBLE
        // Refreshes whichever adapter is attached, even though its rows are hidden.
        requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter?.notifyDataSetChanged()

        // Only offline shows the retry button; online the message depends on whether this was a
        // search.
        if (NetworkInfoResolver.isNetworkAvailable(requireContext())) {
            requireView().findViewById<ImageView>(R.id.no_video_image).setImageResource(R.drawable.video_list_empty)
            if (isSearch) {
                // Long keywords are cut to five characters: "abcdefgh" becomes "abcde...", while
                // "abcde" is shown whole.
                if (viewModel.folderName.length > 5) {
                    val tempStr = viewModel.folderName.substring(0, 5) + "..."
                    requireView().findViewById<TextView>(R.id.no_video_tv).text = String.format("抱歉，没有找到\"%s\"相关片段", tempStr)
                } else {
                    requireView().findViewById<TextView>(R.id.no_video_tv).text = String.format("抱歉，没有找到\"%s\"相关片段", viewModel.folderName)
                }
            } else {
                requireView().findViewById<TextView>(R.id.no_video_tv).text = "没有好素材，试试搜索吧~"
            }
            requireView().findViewById<TextView>(R.id.sv_retry).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.no_video_image).setImageResource(R.drawable.yun_video_no_network)
            requireView().findViewById<TextView>(R.id.no_video_tv).text = "网络异常，请点击重试"
            requireView().findViewById<TextView>(R.id.sv_retry).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {

        // True shows the recommendations and false shows the non-search empty state.
        viewModel.loadingState.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                showListState(false)
            } else {
                showEmptyState(false)
            }
        })


        // An appended page only refreshes the search adapter, posted to run later on the main
        // thread; a first page with data switches to the search list; no data shows the search
        // empty state.
        viewModel.appendResult.observe(viewLifecycleOwner, Observer<LoadDataEvent> {
            if (it.hasData) {
                if (it.isAppended) {
                    requireView().findViewById<RecyclerView>(R.id.video_recycler_View).post {
                        searchAdapter?.notifyDataSetChanged()
                    }
                } else {
                    showListState(true)
                }
            } else {
                showEmptyState(true)
            }
        })

        // The Boolean value is ignored; every row of the attached adapter is rebound with the
        // "payload_set_select" payload, and emptyState below does the same.
        viewModel.listUpdated.observe(viewLifecycleOwner, Observer<Boolean> {
            requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter?.notifyItemRangeChanged(0,  requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter!!.itemCount, BaseVideoAdapter.Payload(
                "payload_set_select", null))
        })

        viewModel.emptyState.observe(viewLifecycleOwner, Observer<Boolean> {
            requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter?.notifyItemRangeChanged(0,  requireView().findViewById<RecyclerView>(R.id.video_recycler_View).adapter!!.itemCount, BaseVideoAdapter.Payload(
                "payload_set_select", null))
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
