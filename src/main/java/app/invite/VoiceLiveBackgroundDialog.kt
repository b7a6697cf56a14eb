/*
 * Shows a full-screen bottom dialog where a background for the current room is browsed in pages of
 * four and applied. loadBackgrounds fetches the list from the audio-live or multilink endpoint,
 * chosen by isAudioLive, and records the item with status 1 as currentBgUrl. It then feeds BgPage
 * items to a ViewPager2 through BackgroundAdapter. A tap in a page calls onBgChanged, which stores
 * previewBg, broadcasts its URL and redraws the pages, which then ask isSelected for the mark. The
 * OK button sends the preview through setBackground; if the dialog is destroyed while a different
 * preview is shown, onDestroy broadcasts currentBgUrl again.
 */
package app.invite

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.account2.LiveRoomState
import app.base2.BaseDialogFragment
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.notify.NotificationCenter
import app.util4.ToastHelper
import backgrounds.BgPage
import com.iqiyi.ishow.beans.AudioLiveBg
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import multiplayer.background.BackgroundPagerHolder
import outcome.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VoiceLiveBackgroundDialog : BaseDialogFragment(), BackgroundSelectionListener {
    private var pager: ViewPager2? = null
    private var indicator: GiftPagerIndicator? = null
    private var tvOk: TextView? = null
    private var adapter: BackgroundAdapter? = null
    /**
     * URL of the background the server reports as applied: taken from the item with status 1 on
     * load and replaced after a successful setBackground. The button state and the restore in
     * onDestroy are both decided by comparing against it.
     */
    private var currentBgUrl: String? = null
    /**
     * Background last tapped in a page; only its URL is compared in isSelected, so two items with
     * the same URL would both show as selected.
     */
    private var previewBg: AudioLiveBg? = null
    /**
     * When true the audio-live endpoints are called, otherwise the multilink ones; only
     * newInstance sets it, so a dialog built with the plain constructor uses the multilink calls.
     */
    private var isAudioLive: Boolean = false
    /**
     * The service is looked up once, when the dialog object is constructed.
     */
    private var api: QXApi = ApiHolder.getInstance().getService(QXApi::class.java)

    fun showDialog(fragmentManager: FragmentManager?) {
        // Shows nothing when there is no manager or when its state is already saved.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            show(fragmentManager, "VoiceLiveBackgroundDialog")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_voice_live_background, container, false)
    }

    /**
     * Bottom gravity with full width and height makes the root view cover the screen, so a tap on
     * its empty area reaches the dismiss listener set in findViews.
     */
    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
    }

    /**
     * Wires the views and then starts the load; the OK button applies the preview with close =
     * false, so the dialog stays open, and the page callback registered here is removed in
     * onDestroy.
     */
    override fun findViews(view: View) {
        pager = view.findViewById(R.id.pager)
        indicator = view.findViewById(R.id.pager_indicator)
        tvOk = view.findViewById(R.id.tv_ok)
        indicator?.setResId(R.drawable.bg_bg_dialog_indicator_selector)
        tvOk?.setOnClickListener { applyPreview(false) }
        // Clicks on the root itself close the dialog; clicks taken by child views with their own
        // listeners do not reach it.
        view.setOnClickListener { dismiss() }
        pager?.registerOnPageChangeCallback(pageCallback)
        loadBackgrounds()
    }

    /**
     * A page marks an item when its URL equals the preview's; before the first tap previewBg is
     * null, so nothing is marked even when currentBgUrl is known.
     */
    override fun isSelected(url: String) = previewBg?.liveBgUrl == url

    /**
     * Called by a page when a background is tapped. The button is enabled only when the tapped URL
     * differs from currentBgUrl, so tapping the applied background again disables it. The URL is
     * broadcast under 980002 before anything is saved, and the full adapter refresh makes every
     * page ask isSelected again.
     */
    override fun onBgChanged(bg: AudioLiveBg) {
        previewBg = bg
        if (!TextUtils.equals(currentBgUrl, bg.liveBgUrl)) {
            tvOk?.run {
                isEnabled = true
                text = "设置"
            }
        } else {
            tvOk?.run {
                isEnabled = false
                text = "已设置"
            }
        }
        NotificationCenter.getInstance().dispatch(980002, bg.liveBgUrl)
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback registered in findViews is removed here; the restore below also fires when
        // previewBg is null but currentBgUrl is set, since the two URLs then differ.
        pager?.unregisterOnPageChangeCallback(pageCallback)
        // Restore the applied background if only a preview was shown
        if (!TextUtils.equals(previewBg?.liveBgUrl, currentBgUrl))
            NotificationCenter.getInstance().dispatch(980002, currentBgUrl)

    }

    /**
     * Fetches the backgrounds for the current room id. On success it builds the pages, sets the
     * button from whether any item has status 1, installs a new adapter and resets the indicator
     * to page 0. A failed result or a network failure only shows a toast and leaves any earlier
     * pages in place.
     */
    fun loadBackgrounds() {
        val observable = if (isAudioLive) {
            api.getAudioLiveBgUrlList(LiveRoomState.getCurrentRoomId())
        } else {
            api.getMultilinkBgUrlList(LiveRoomState.getCurrentRoomId())
        }

        observable.enqueue(object : Callback<ApiResponse<List<AudioLiveBg>>> {
            override fun onResponse(
                call: Call<ApiResponse<List<AudioLiveBg>>>,
                response: Response<ApiResponse<List<AudioLiveBg>>>,
            ) {
                val result = ResultMapper.fromResponse(response)
                if (result.success) {
                    val list = response.body()!!.data
                    // Split the backgrounds into pages of four
                    val pages = mutableListOf<BgPage>()
                    // The page count is the ceiling of size / 4. For example, 10 items give mod 2
                    // and step 3, so the pages are [0,4), [4,8) and [8,10). An empty list gives
                    // step 0, no pages and an indicator with zero pages.
                    val mod = list.size % 4
                    val step = if (mod == 0) {
                        list.size / 4
                    } else {
                        list.size / 4 + 1
                    }
                    for (i in 0 until step) {
                        // Only the last page can be shorter than four; the pages hold subList
                        // views of the response list rather than copies.
                        val subList = if (i < step - 1) {
                            list.subList(i * 4, (i + 1) * 4)
                        } else {
                            list.subList(i * 4, list.size)
                        }
                        for (bg in subList) {
                            // Status 1 marks the applied background; if several items carry it,
                            // the last one scanned wins. currentBgUrl is not cleared beforehand,
                            // so a reload without such an item keeps the earlier value.
                            if (bg.status == 1) {
                                currentBgUrl = bg.liveBgUrl
                            }
                        }
                        pages.add(i, BgPage(subList))
                    }
                    // With no applied background any tap is a change, so the button starts
                    // enabled; otherwise it stays disabled until onBgChanged sees a different URL.
                    if (TextUtils.isEmpty(currentBgUrl)) {
                        tvOk?.run {
                            isEnabled = true
                            text = "设置"
                        }
                    } else {
                        tvOk?.run {
                            isEnabled = false
                            text = "已设置"
                        }
                    }
                    adapter = BackgroundAdapter(pages, this@VoiceLiveBackgroundDialog)
                    pager?.adapter = adapter
                    indicator?.updateIndicator(pages.size, 0)
                } else {
                    ToastHelper.showText("请求背景资源失败")
                }
            }

            override fun onFailure(call: Call<ApiResponse<List<AudioLiveBg>>>, t: Throwable) {
                ToastHelper.showText("请求背景资源失败")
            }
        })
    }

    /**
     * Saves bgId for the current room through the endpoint that matches isAudioLive. On success
     * currentBgUrl takes the new URL, so the check in onDestroy later finds preview and current
     * equal. With close set the dialog is dismissed; otherwise every item's status is rewritten so
     * only the matching bgId has 1, and the pages redraw. A failed result shows the server
     * message; a network failure shows a fixed toast.
     */
    fun setBackground(bgId: String, liveBgUrl: String, close: Boolean) {
        val observable = if (isAudioLive) {
            api.setAudioLiveBg(LiveRoomState.getCurrentRoomId(), bgId)
        } else {
            api.setMultilinkBg(LiveRoomState.getCurrentRoomId(), bgId)
        }

        observable.enqueue(object : Callback<ApiResponse<Any>> {
            override fun onResponse(
                call: Call<ApiResponse<Any>>,
                response: Response<ApiResponse<Any>>,
            ) {
                var result = ResultMapper.fromResponse(response)
                if (result.success) {
                    currentBgUrl = liveBgUrl
                    ToastHelper.showText("设置成功")
                    if (close) {
                        dismiss()
                    } else {
                        adapter?.run {
                            for (page in data2) {
                                for (bg in page.bgList) {
                                    if (TextUtils.equals(bg.bgId, bgId)) {
                                        bg.status = 1
                                    } else {
                                        bg.status = 0
                                    }
                                }
                            }
                            notifyDataSetChanged()
                        }
                    }
                    // The preview now equals the applied background, so the button is disabled on
                    // both the close and the stay-open path.
                    tvOk?.run {
                        isEnabled = false
                        text = "已设置"
                    }
                } else {
                    ToastHelper.showText(result.message)
                }
            }

            override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                ToastHelper.showText("背景图更新失败")
            }
        })
    }

    /**
     * Does nothing before the first tap or when the preview is already applied; close is passed
     * through to setBackground, and the OK button passes false.
     */
    fun applyPreview(close: Boolean) {
        if (previewBg != null && !TextUtils.equals(previewBg?.liveBgUrl, currentBgUrl)) {
            setBackground(previewBg!!.bgId, previewBg!!.liveBgUrl, close)
        }
    }

    /**
     * Created on first use in findViews, so the same instance can be unregistered in onDestroy.
     */
    private val pageCallback: PageChangeCallback by lazy { PageChangeCallback(this) }

    /**
     * Keeps the indicator in step with the pager: each page change redraws it with the adapter's
     * page count and the new position, and nothing happens before an adapter exists.
     */
    class PageChangeCallback(private val dialog: VoiceLiveBackgroundDialog) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            dialog.adapter?.let {
                val itemCount = it.itemCount
                dialog.indicator?.updateIndicator(itemCount, position)
            }
        }
    }

    /**
     * One pager item per BgPage. Each bind hands the page to its holder and sets the dialog as
     * listener; that is how taps reach onBgChanged and how the holder asks isSelected. data2 is
     * public so setBackground can rewrite item statuses in place.
     */
    class BackgroundAdapter(
        val data2: List<BgPage>,
        private val callback: BackgroundSelectionListener,
    ) : RecyclerView.Adapter<PageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val pageVH = PageViewHolder(
                BackgroundPagerHolder(
                    LayoutInflater.from(parent.context), parent
                )
            )
            return pageVH
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.pagerView.bindPager(data2[position])
            holder.pagerView.listener = callback
        }

        override fun getItemCount() = data2.size
    }

    /**
     * Keeps the page holder reachable for onBindViewHolder, while the ViewHolder itself wraps the
     * holder's root view.
     */
    class PageViewHolder(pagerView: BackgroundPagerHolder) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(pagerView.rootView) {
        val pagerView = pagerView
    }

    companion object {
        @JvmStatic
        fun newInstance(isAudioLive: Boolean): VoiceLiveBackgroundDialog {
            val voiceLiveBackgroundDialog = VoiceLiveBackgroundDialog()
            voiceLiveBackgroundDialog.isAudioLive = isAudioLive
            return voiceLiveBackgroundDialog
        }
    }

}
