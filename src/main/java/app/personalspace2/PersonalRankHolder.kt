/*
 * Binds a row of three list cards on a personal space page: contribution rank, guard list and fan
 * group. bindData takes the PersonalSpaceBean from obj and fills each card in turn. Each card
 * shows icons for at most the first three entries, and the guard and fan-group cards also show a
 * count that falls back to "0". Each click listener captures the bean from that bind and passes it
 * to a companion function that opens the matching dialog or action, so those functions use no
 * holder state.
 */
package app.personalspace2

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.iqiyi.ishow.beans.personalspace.PersonalDataBean
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.personalspace.view.ListCardView
import com.iqiyi.ishow.utils.StringUtils
import app.account2.LiveRoomState
import app.account2.ServiceConfig
import app.action.ActionRouter
import app.contribution.ContributionRankDialog
import jalsaria.JalsaRiaDialogs

class PersonalRankHolder(parent: ViewGroup) : PersonalSpaceViewHolder<PersonalDataBean>(parent, R.layout.item_anchor_rank_list) {

    val parentGroup: ViewGroup = parent
    var contributionCard: ListCardView? = null
    var jalsaRiaCard: ListCardView? = null
    var guardCard: ListCardView? = null

    override fun bindData(item: PersonalDataBean?, obj: Any?) {
        super.bindData(item, obj)
        // Without a PersonalSpaceBean in obj, no card is bound, and any listeners from an earlier
        // bind stay in place.
        val bean = obj as? PersonalSpaceBean ?: return
        // 绑贡献榜
        bindRankList(bean)
        // 绑守护榜
        bindGuardList(bean)
        // 绑粉丝团榜
        bindJalsaRiaList(bean)
    }

    override fun findViews(rootView: View?) {
        super.findViews(rootView)
        contributionCard = rootView?.findViewById(R.id.lcv_contribution)
        jalsaRiaCard = rootView?.findViewById(R.id.lcv_love_group)
        guardCard = rootView?.findViewById(R.id.lcv_guard)
    }

    /**
     * Entries past index 2 are walked but ignored, and a two-item list fills only the first two
     * slots. The listener is attached even when rankInfo is null; in that case
     * showContributionDialog returns without showing anything.
     */
    fun bindRankList(bean: PersonalSpaceBean) {
        bean.rankInfo?.items?.let {
            for ((index, v) in it.withIndex()) {
                when (index) {
                    0 -> contributionCard?.setNo1Icon(v.userIcon)
                    1 -> contributionCard?.setNo2Icon(v.userIcon)
                    2 -> contributionCard?.setNo3Icon(v.userIcon)
                }
            }
        }
        contributionCard?.setOnClickListener {
            showContributionDialog(bean, it)
        }
    }

    fun bindGuardList(bean: PersonalSpaceBean) {
        // When anchorState, guardMe or num is null, the card shows "0" instead.
        bean.anchorState?.guardMe?.num?.let {
            guardCard?.setNum(it)
        } ?: guardCard?.setNum("0")
        bean.guardList?.let {
            for ((index, v) in it.withIndex()) {
                when (index) {
                    0 -> guardCard?.setNo1Icon(v.userIcon)
                    1 -> guardCard?.setNo2Icon(v.userIcon)
                    2 -> guardCard?.setNo3Icon(v.userIcon)
                }
            }
        }
        guardCard?.setOnClickListener {
            openGuardAction(bean, it)
        }
    }

    fun bindJalsaRiaList(bean: PersonalSpaceBean) {
        if (TextUtils.isEmpty(bean.jalsaRiaNum)) {
            jalsaRiaCard?.setNum("0")
        } else {
            jalsaRiaCard?.setNum(bean.jalsaRiaNum)
        }
        bean.jalsaRiaList?.let {
            for ((index, v) in it.withIndex()) {
                when (index) {
                    0 -> jalsaRiaCard?.setNo1Icon(v.icon)
                    1 -> jalsaRiaCard?.setNo2Icon(v.icon)
                    2 -> jalsaRiaCard?.setNo3Icon(v.icon)
                }
            }
        }
        jalsaRiaCard?.setOnClickListener {
            openAnchorCard(bean, it)
        }
    }

    companion object {

        /**
         * This needs anchor info and a view context that is a FragmentActivity. A logged-out user
         * is sent to login and sees no list.
         */
        fun openAnchorCard(bean: PersonalSpaceBean, view: View) {
            if (bean.anchorInfoBean == null) return
            val context = view.context
            val activity = context as? FragmentActivity ?: return
            if (!ServiceConfig.getInstance().account.isLoggedIn) {
                ServiceConfig.getInstance().navigator.openLogin(activity)
                return
            }
            // 展示粉丝团列表
            JalsaRiaDialogs.getInstance()
                .showContainer(activity.supportFragmentManager, bean.anchorInfoBean.userId, bean.anchorInfoBean.nickName)
        }

        fun showContributionDialog(bean: PersonalSpaceBean, view: View) {
            val context = view.context
            val activity = context as? FragmentActivity ?: return
            // 展示贡献列表的逻辑
            val anchorInfoBean = bean.anchorInfoBean ?: return
            val rankInfo = bean.rankInfo ?: return
            // isHostId is true when the signed-in account is the anchor being viewed.
            val isHostId = StringUtils.isEqual(ServiceConfig.getInstance().account.userId, anchorInfoBean.userId)
            // The nullable isShow is turned into a Boolean with null counted as 0. For example, 1
            // gives true, while 0 or null gives false.
            val dialog = ContributionRankDialog.newInstance(
                true,
                isHostId,
                anchorInfoBean.userId,
                rankInfo.action?.liveId,
                rankInfo.action?.rankTab,
                (rankInfo.action?.isShow ?: 0) > 0,
                true,
                LiveRoomState.getInstance().audioLiveHostState
            )
            // The default tab is set after the dialog is created and before it is shown, so the
            // dialog opens on that tab.
            dialog.setSelectedType(rankInfo.defaultTab)
            dialog.show(activity.supportFragmentManager, "LiveRoomContributionFragmentDialog")
        }

        fun openGuardAction(bean: PersonalSpaceBean, view: View) {
            // Without a guard action, the click does nothing; otherwise the action is routed using
            // the view's context.
            val action = bean.guardInfo.action ?: return
            ActionRouter.getInstance().handleAction(view.context, action, null)
        }
    }
}
