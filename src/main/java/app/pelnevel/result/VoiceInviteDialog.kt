/*
 * Shows a bottom-anchored dialog with two swipeable invite lists, each an InviteListFragment given
 * the same string taken from a TransactParams argument. create packs the TransactParams into the
 * arguments bundle, onCreate reads it back into transactKey, and onCreateView builds the pager
 * from it, so the key must be set before the view is made. onStart then sizes and positions the
 * window, and the dialog registers itself as the result listener of both lists.
 */
package app.pelnevel.result

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.lpt2
import androidx.viewpager.widget.ViewPager
import app.invite.InviteListFragment
import com.iqiyi.ishow.liveroom.R
import liveroom.callback.ResultListener
import com.iqiyi.ishow.liveroom.multiplayervoicelive.entity.TransactParams
import com.iqiyi.ishow.view.DimenUtils
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator

class VoiceInviteDialog : DialogFragment(), ResultListener {

    /**
     * Stays null when the dialog has no arguments; it is passed as roomId to both lists.
     */
    private var transactKey: String? = null

    private lateinit var viewPager: ViewPager

    private lateinit var indicator: HomeLiveTabIndicator

    private lateinit var pagerAdapter: InvitePagerAdapter

    /**
     * Must run after viewPager is bound in onCreateView and after onCreate has set transactKey.
     * Fragments and titles are paired by index: page 0 is the follow list with the first title,
     * page 1 the sendGift list with the second.
     */
    private fun setupPager() {
        pagerAdapter = InvitePagerAdapter(childFragmentManager)

        val temp = ArrayList<Fragment>()
        temp.add(InviteListFragment(type = "follow", invitedListener = this, roomId = transactKey))
        temp.add(InviteListFragment(type = "sendGift", invitedListener = this, roomId = transactKey))

        val titles = ArrayList<String>()
        titles.add("我关注的")
        titles.add("最近送礼")
        pagerAdapter.setData(temp, titles)
        viewPager.adapter = pagerAdapter
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing with state loss allowed means showing the dialog after the host has saved its
        // state does not throw, though the add can be lost on restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
        arguments?.let {
            // Both casts throw if the stored object is not a TransactParams or its extra is not a
            // String.
            val transactParams = it.getSerializable("transactParams") as TransactParams
            transactKey = transactParams.extra as String
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_voice_invite_list, container, false)
        viewPager = root.findViewById(R.id.invite_viewpager)
        setupPager()

        indicator = root.findViewById(R.id.invite_indicator)
        indicator.setTabLeftRightPading(29)
        indicator.setTitleSize(14)
        indicator.setViewPager(viewPager)

        return root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Window settings go here because the dialog and its window exist by onStart; the 360 dp
        // height is converted to pixels for the current density.
        val window = dialog!!.window
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = DimenUtils.dip2px(context, 360f)
        params.windowAnimations = R.style.AnimBottom
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Left empty, so results reported by either list have no effect here.
     */
    override fun onResult(position: Int, userId: String?, userName: String?) {

    }

    internal class InvitePagerAdapter(fm: FragmentManager) : lpt2(fm) {

        private var fragmentManager: FragmentManager? = null

        lateinit var list: List<Fragment>

        lateinit var titleList: List<String>

        init {
            fragmentManager = fm

        }

        /**
         * Must be called before the adapter is attached to the pager, since the overrides read
         * list and titleList.
         */
        fun setData(temp: List<Fragment>, titleList: List<String>) {
            this.list = temp
            this.titleList = titleList
        }

        override fun g(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int = list.size

        override fun getPageTitle(position: Int): CharSequence = titleList[position]
    }

    companion object {
        @JvmStatic
        fun newInstance(vararg os: Any) = create(*os)

        fun create(vararg objects: Any): VoiceInviteDialog {
            val fg = VoiceInviteDialog()
            val bundle = Bundle()
            // Only the first argument is read, and it must be a TransactParams.
            if (objects.isNotEmpty()) {
                objects[0].let { bundle.putSerializable("transactParams", it as TransactParams) }
            }
            fg.arguments = bundle
            return fg
        }

    }
}
