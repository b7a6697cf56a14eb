/*
 * Shows a horizontal list of Singer entries fed by a SolraTecViewModel. The constructor creates
 * the adapter over the shared items list and inflates the views, but no data arrives until bind
 * supplies the fragment and view model. Each successful result then refills items and reassigns
 * adapter.items. The first load that has items, while SingerLayoutHelper.hasNotice is false,
 * scrolls to SingerLayoutHelper.tabIndex. It also marks that singer as the header and posts
 * notification 2235 with it. Because hasNotice is then set to true, later results skip this step.
 */
package com.iqiyi.ishow.solratec

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.beans.solratec.Singer
import com.iqiyi.ishow.beans.solratec.SolraTecInfo
import com.iqiyi.ishow.liveroom.R
import app.notify.NotificationCenter
import solratec.adapter.SingerAdapter
import solratec.SingerLayoutHelper
import solratec.SingerListAdapter
import normerix.SolraTecViewModel

/**
 * 歌手大赛歌手列表布局
 */
class SingerLayout : RelativeLayout {

    companion object {
        /**
         * Failed results and null data leave the list as it is. A successful result whose items is
         * null still clears the list and pushes the empty list to the adapter.
         */
        private fun handleResult(layout: SingerLayout, result: Result<SolraTecInfo>) {
            if (result.isSuccess) {
                val data = result.getOrNull()
                if (data != null) {
                    layout.items.clear()
                    // The items setter diffs against its last snapshot and notifies the list.
                    if (data.items == null) {
                        layout.adapter.items = layout.items
                    }
                    data.items?.let { list ->
                        layout.items.addAll(list)
                        layout.adapter.items = layout.items
                        if (!SingerLayoutHelper.hasNotice) {
                            val tabIndex = SingerLayoutHelper.tabIndex
                            // The flag is set before the bounds check, so the highlight runs at
                            // most once even when tabIndex turns out to be out of range.
                            SingerLayoutHelper.hasNotice = true
                            layout.recyclerView?.scrollToPosition(tabIndex)
                            // For example, tabIndex 5 with 3 items skips the header and
                            // notification. The cast assumes the element at tabIndex is a Singer
                            // and throws ClassCastException otherwise.
                            if (tabIndex < layout.items.size) {
                                val singer = layout.items[tabIndex] as Singer
                                layout.adapter.headerText = singer.userId
                                layout.adapter.notifyItemChanged(tabIndex)
                                NotificationCenter.getInstance().postNotification(
                                    2235,
                                    singer
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set only by bind; observeViewModel uses it as the lifecycle owner for the result observer.
     */
    private lateinit var fragment: Fragment
    private var viewModel: SolraTecViewModel? = null
    private var recyclerView: RecyclerView? = null
    val adapter: SingerListAdapter
    val items = ArrayList<Any>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // The adapter is given the same items instance that handleResult later clears and refills.
        adapter = SingerListAdapter(items)
        setupViews()
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.singer_layout, this)

        recyclerView = findViewById(R.id.singer_rv)
        recyclerView?.adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        // 0 is LinearLayoutManager.HORIZONTAL, so singers scroll sideways.
        layoutManager.setOrientation(0)
        recyclerView?.layoutManager = layoutManager
        adapter.register(Singer::class.java, SingerAdapter())
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    fun bind(fragment: Fragment, viewModel: SolraTecViewModel) {
        this.fragment = fragment
        this.viewModel = viewModel
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel?.stopObserving()
        // Observing with the fragment as owner ties delivery of results to that fragment's
        // lifecycle, not to this view's attachment.
        viewModel?.result?.observe(fragment, { result: Result<SolraTecInfo> ->
            handleResult(this, result)
        })
    }
}
