/*
 * Shows a bottom-sheet dialog for managing room users, with a ViewPager of UserManageFragment
 * pages under a tab indicator. The room id and the videoRoom flag live in the fragment arguments
 * and are read back through getters. videoRoom picks both the tab types and the titles: four pages
 * when true, and three without the admin tab when false. onCreateView inflates the layout,
 * onConfigWindow sizes the window, and onViewCreated connects the pager and the indicator inside
 * it.
 */
package app.live.manage

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.fragment.pager.FragmentPagerAdapterImpl
import app.fragment.pager.FragmentPagerSource
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import com.iqiyi.melmetor.R

class UserManageDialog() : BaseDialogFragment() {

    // Kept in the arguments, so the dialog the system rebuilds with the no-argument constructor keeps them.
    @JvmOverloads constructor(roomId: String?, videoRoom: Boolean = true) : this() {
        arguments = Bundle().apply {
            putString("roomId", roomId)
            putBoolean("videoRoom", videoRoom)
        }
    }

    val roomId: String? get() = arguments?.getString("roomId")
    /**
     * Missing arguments or a missing key default to true, the same as the constructor's default.
     */
    val videoRoom: Boolean get() = arguments?.getBoolean("videoRoom", true) ?: true

    // Tab types passed to UserManageFragment, in the same order as tabTitles
    val tabTypes: List<Int> get() = if (videoRoom) {
        listOf(0, 2, 3, 1)
    } else {
        listOf(2, 3, 1)
    }
    /**
     * Recomputed on each read; getItem and getPageTitle share a position, so each index must match
     * the same index in tabTypes.
     */
    val tabTitles: List<String> get() = if (videoRoom) listOf("管理员", "禁言", "禁发弹幕", "踢出房间") else listOf("禁言", "禁发弹幕", "踢出房间")


    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        lp.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // A fixed 360dp height converted to pixels for this device, at full width along the
            // bottom of the screen.
            height = DensityUtils.dpToPx(context, 360f)
            windowAnimations = android.R.style.Animation_InputMethod
        }
    }

    override fun findViews(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = view.findViewById<ViewPager>(R.id.user_manage_view_pager)
        // The child fragment manager ties the pages to this dialog's lifecycle.
        viewPager.adapter = FragmentPagerAdapterImpl(childFragmentManager,
                object : FragmentPagerSource {
                    override fun getCount(): Int {
                        return tabTypes.size
                    }

                    override fun getItem(position: Int): Fragment {
                        // Each page gets its own tab type and the same videoRoom and roomId as the
                        // others.
                        return UserManageFragment.FACTORY.newInstance(tabTypes[position], videoRoom, roomId)
                    }

                    override fun getPageTitle(position: Int): String {
                        return tabTitles[position]
                    }
                }
        )
        // A limit equal to the page count keeps every page alive, so switching tabs doesn't
        // rebuild them.
        viewPager.offscreenPageLimit = tabTypes.size

        view.findViewById<HomeLiveTabIndicator>(R.id.user_manage_indicator)?.let {
            // Tabs split the screen width, less 30dp, equally: the four tabs of a video room each
            // get a quarter of it, and three tabs each get a third.
            it.setTabWidth((DensityUtils.screenWidth(requireContext()) -
                    DensityUtils.dpToPx(requireContext(),
                            30f)) / tabTypes.size)
            it.setTitleSize(16)
            it.setViewPager(viewPager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_live_user_manage, container, false)
    }
}
