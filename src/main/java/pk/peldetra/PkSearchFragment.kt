/*
 * Shows a PK opponent picker: once the view is bound it loads the anchor list for the current
 * room, and a typed room number can replace that list with a single search result. Choosing an
 * anchor forwards it to the constructor's listener only when the anchor allows PK. The parent
 * fragment, if it implements SearchHost, is told when the input gains or loses focus and when a
 * search succeeds or the fragment is destroyed. Both repository callbacks return early if the
 * fragment is no longer added, so late responses leave the UI alone.
 */
package pk.peldetra

import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import app.widget.DensityUtils
import app.pelnevel.result.PkLiveView
import app.util4.ToastHelper
import app.account2.LiveRoomState
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorListInfo
import com.iqiyi.ishow.liveroom.R
import keyboard.KeyboardHeightWatcher
import multilink.MultiLinkRepository
import pk.syradex.PkAnchorListener
import pk.syradex.PkSearchAdapter

/**
 * onActionListener is not stored as a field; only the adapter's selection callback captures it.
 */
class PkSearchFragment(
    onActionListener: PkLiveView? = null
) : BaseFragment() {

    interface SearchHost {
        fun getChildManager(): DialogFragment?
        fun onSelectionDone()
        fun setSearchVisible(visible: Boolean)
    }

    private var searchEditText: EditText? = null
    private var recyclerView: RecyclerView? = null
    private var tvSearch: TextView? = null

    private var keyboardWatcher: KeyboardHeightWatcher? = null
    private var host: SearchHost? = null

    /**
     * The adapter is created lazily on first use in findViews. Only enablePk == 1 passes; any
     * other value shows toastMsg, or the fixed fallback text when toastMsg is null.
     */
    private val adapter by lazy {
        PkSearchAdapter(object : PkAnchorListener {
            override fun onAnchorSelected(anchor: PkAnchorInfo) {
                if (anchor.enablePk != 1) {
                    ToastHelper.showText(anchor.toastMsg ?: "对方暂无法PK")
                    return
                }
                onActionListener?.onPkInfo(anchor)
            }
        })
    }

    override fun contentLayoutId(): Int = R.layout.fragment_assigned_pk_select

    override fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.rv_container)
        searchEditText = view.findViewById(R.id.search_edit_text)
        tvSearch = view.findViewById(R.id.tv_search)

        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        recyclerView?.adapter = adapter

        // host is null when the parent is missing or does not implement SearchHost, and every host
        // call below is then skipped.
        host = parentFragment as? SearchHost
        keyboardWatcher = KeyboardHeightWatcher(host?.getChildManager()).apply {
            setKeyboardCallback(object : KeyboardHeightWatcher.KeyboardHeightCallback {
                override fun onKeyboardOpened(height: Int) {}
                override fun onKeyboardClosed(height: Int) {
                    // Clearing focus fires the focus listener with hasFocus false, which shows the
                    // host's search again and hides tvSearch.
                    searchEditText?.clearFocus()
                }
            })
        }

        // 初始化搜索框逻辑
        searchEditText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            host?.setSearchVisible(!hasFocus)
            tvSearch?.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // TextUtils.isEmpty treats null as empty, so the clear icon at index 2 exists only
                // while text is present. The touch listener depends on this.
                if (!TextUtils.isEmpty(s?.toString())) {
                    searchEditText?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.search_ic_search3x, 0, R.drawable.certification_info_ic_close_3x, 0
                    )
                } else {
                    searchEditText?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.search_ic_search3x, 0, 0, 0
                    )
                }
            }
        })

        // Tapping the clear icon on the right empties the input
        searchEditText?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables is ordered left, top, right, bottom. The right slot is null
                // while the field is empty, so taps fall through then.
                val drawableRight = searchEditText?.compoundDrawables?.get(2)
                // The tap counts as hitting the clear icon when the view-relative x is within the icon
                // width plus 10dp of the field's right edge. For example, with width = 1000, a 48px icon and
                // 10dp = 30px, that is x >= 922.
                if (drawableRight != null && event.x >= (searchEditText!!.width - searchEditText!!.compoundDrawables[2].bounds.width() - DensityUtils.dp2px(mContext, 10f))) {
                    searchEditText?.setText("")
                    searchEditText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_ic_search3x, 0, 0, 0)
                    // Consuming the up event keeps the tap from also moving the cursor.
                    return@setOnTouchListener true
                }
            }
            false
        }

        searchEditText?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            false
        }

        tvSearch?.setOnClickListener {
            search()
        }

        loadPkList()
    }

    fun search() {
        val roomId = searchEditText?.text?.toString()
        // isEmpty also returns true for null, so past this check the !! on roomId holds.
        if (TextUtils.isEmpty(roomId)) {
            ToastHelper.showShortRes(R.string.input_melmetor_num_or_room_num)
            return
        }

        MultiLinkRepository.getInstance().searchMultiLinkPkRoom(roomId!!) { success, msg, data ->
            if (!isAdded || mContext == null) return@searchMultiLinkPkRoom
            if (success) {
                // A successful search replaces the adapter contents with the one returned anchor
                // and notifies the host.
                adapter.setSingleAnchor(data)
                host?.onSelectionDone()
            } else {
                ToastHelper.showText(msg)
            }
        }
    }

    fun loadPkList() {
        MultiLinkRepository.getInstance().getPkUserList(LiveRoomState.getCurrentRoomId()) { success, msg, data: PkAnchorListInfo? ->
            if (!isAdded || mContext == null) return@getPkUserList
            if (success) {
                // A successful response with null data leaves the current list unchanged.
                data?.let { adapter.setAnchorList(it) }
            } else {
                ToastHelper.showText(msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardWatcher?.stopListening()
        // The host is notified here as well, so it gets onSelectionDone even if no search ever
        // succeeded.
        host?.onSelectionDone()
    }

    fun getSearchWindowToken(): IBinder? {
        // Returns null before findViews has run or while the field is not attached to a window.
        return searchEditText?.windowToken
    }
}
