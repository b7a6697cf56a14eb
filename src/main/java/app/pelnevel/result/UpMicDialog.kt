/*
 * Shows a bottom-anchored dialog with two team tabs, each an IxvaRiaFragment for the session, plus
 * a button that applies for or cancels a mic slot. onCreate reads sessionId and micPosition from
 * the arguments and registers for notifications 2026 and 2263, which onDestroy removes;
 * onCreateView then builds the pager and depends on sessionId already being set. Notification 2263
 * drives updateUpMicButton, which picks the label and the click path: applying runs
 * checkTipsAlert, an optional privacy dialog, applyForUpMic and then requestAudioPermission, while
 * cancelling adds a confirmation dialog first. The presenter reports back through the
 * IxvaRiaCallback methods, two of which toast failures only while the fragment is added.
 */
package app.pelnevel.result

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.lpt2
import androidx.viewpager.widget.ViewPager
import app.account2.LiveRoomState
import app.account2.ServiceConfig
import app.base2.CommonShowDialog
import compat.ColorCompat
import app.invite.IxvaRiaFragment
import app.ixvaria.IxvaRiaPresenter
import app.net2.ApiHolder
import app.net3.ShowRequests
import app.notify.NotificationCenter
import app.permission.PermissionHelper
import app.privacy.PrivacyDialog
import app.util4.ToastHelper
import com.iqiyi.ishow.beans.TipsAlert
import com.iqiyi.ishow.beans.multiPlayer.SexToast
import com.iqiyi.ishow.beans.multiPlayer.UpMicAppListInfo
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.ishow.view.DimenUtils
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator
import multiplayer.IxvaRiaCallback
import outcome.ApiResponse
import com.iqiyi.ishow.liveroom.multiplayervoicelive.entity.TempParams
import com.iqiyi.ishow.liveroom.multiplayervoicelive.entity.TransactParams
import lantaren.ui.PageReporter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpMicDialog : DialogFragment(), NotificationCenter.Observer, IxvaRiaCallback {

    private lateinit var indicator: HomeLiveTabIndicator
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: TabPagerAdapter
    /**
     * Set only from the arguments in onCreate; setupViewPager and requestAudioPermission force it
     * non-null, so the dialog has to be created with a TransactParams.
     */
    private var sessionId: String? = null
    /**
     * Stays -1 when no arguments are given; onCreateView opens the second tab only when it is
     * above 4, and it is passed unchanged to applyOrCancelMic.
     */
    private var micPosition: Int = -1
    private lateinit var upMicTV: TextView
    private lateinit var presenter: IxvaRiaPresenter

    /**
     * Builds a prompt from the reported sex: a value of 2 is treated as currently female with male
     * as the target, and any other value, null included, as currently male with female as the
     * target.
     */
    override fun onSexToast(sexToast: SexToast?) {
        val commonDialog = CommonShowDialog.create()
        var targetSex = ""
        var curSex = "女性"
        if (sexToast?.sex == 2) {
            targetSex = "男性"
        } else {
            targetSex = "女性"
            curSex = "男性"
        }
        commonDialog.setTitle("当前性别为" + curSex + "，\n\n是否需要更改性别？")
        commonDialog.setOkText("不更换")
        commonDialog.setCancelText("更换性别")
        val context = context
        if (context != null) {
            commonDialog.setOkColor(ColorCompat.getColor(context, R.color.app_text_secondary_color))
            commonDialog.setCancelColor(ColorCompat.getColor(context, R.color.app_text_tertiary_color))
        }
        commonDialog.setListener(object : CommonShowDialog.DialogListener {
            // The cancel button carries the change-gender label, so this is the path that sends
            // the update.
            override fun onCancel() {
                // Flips the value: sex 2 sends 1, and any other value, null included, sends 2,
                // matching the targetSex chosen above.
                val sex = if (sexToast?.sex == 2) 1 else 2
                ApiHolder.getInstance().getService(QXApi::class.java).updateUserSex(sessionId, sex.toString()).enqueue(object : Callback<ApiResponse<Any?>> {
                    override fun onResponse(call: Call<ApiResponse<Any?>>, response: Response<ApiResponse<Any?>>) {
                        // Only unsuccessful HTTP responses are surfaced, using the body message
                        // when it is non-empty and a generic text otherwise; a successful response
                        // shows nothing here.
                        if (!response.isSuccessful) {
                            val body = response.body()
                            if (body != null && !TextUtils.isEmpty(body.msg)) {
                                ToastHelper.showText(body.msg)
                            } else {
                                ToastHelper.showText("网络请求失败了")
                            }
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse<Any?>>, throwable: Throwable) {
                        ToastHelper.showText("网络请求失败了")
                    }
                })
                // This toast runs right after the request is queued, so it appears regardless of
                // how the request later ends.
                ToastHelper.showText("性别已切换成" + targetSex)
                commonDialog.dismissAllowingStateLoss()
            }

            override fun onOk() {
                commonDialog.dismissAllowingStateLoss()
            }
        })
        commonDialog.setNoTitle(true)
        commonDialog.show(childFragmentManager, "CommonDialogFragment")
    }

    /**
     * For 2026 it dismisses only when the single argument equals this class's simple name and the
     * dialog is visible; for 2263 a leading Boolean argument is the applied state passed to
     * updateUpMicButton. Other ids and arguments of another shape are ignored.
     */
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            2026 -> {
                if (args.size == 1) {
                    if (args[0] == UpMicDialog::class.java.simpleName) {
                        if (isVisible) {
                            dismiss()
                        }
                    }
                }
                return
            }
            2263 -> {
                if (args.size >= 1 && args[0] is Boolean) {
                    val hasApplyMic = args[0] as Boolean
                    updateUpMicButton(hasApplyMic)
                }
                return
            }
        }
    }

    override fun onSimpleResult(isSucess: Boolean, msg: String?) {
        if (!isAdded) return
        if (!isSucess) {
            ToastHelper.showText(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
        val arguments = arguments
        if (arguments != null) {
            // The first argument passed to newInstance must be a TransactParams whose extra
            // is a TempParams with a non-null sessionId and micPosition. Otherwise these casts
            // throw, because newInstance always sets a bundle, even an empty one.
            val transactParams = arguments.getSerializable("transactParams") as TransactParams
            sessionId = (transactParams.extra as TempParams).sessionId as String
            micPosition = (transactParams.extra as TempParams).micPosition as Int
        }
        // The presenter must exist before any button click, because requestAudioPermission calls
        // it; the observers added here stay registered until onDestroy.
        presenter = IxvaRiaPresenter(context = context!!, callback = this)
        NotificationCenter.getInstance().addObserver(this, 2263)
        NotificationCenter.getInstance().addObserver(this, 2026)
    }

    /**
     * sessionId must already be set by onCreate because setupViewPager forces it non-null, and the
     * pager gets its adapter before the indicator is bound to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_voice_apply_mic, container, false)
        viewPager = rootView.findViewById(R.id.invite_viewpager)
        setupViewPager()
        indicator = rootView.findViewById(R.id.invite_indicator)
        indicator.setTabLeftRightPading(60)
        indicator.setTitleSize(16)
        indicator.setViewPager(viewPager)
        upMicTV = rootView.findViewById(R.id.tv_up_mic)
        // Hidden for the presenter role; otherwise it keeps the layout's default look and has no
        // click listener until updateUpMicButton restyles it.
        if (LiveRoomState.getInstance().isAudioLivePresenter2) {
            upMicTV.visibility = View.GONE
        } else {
            upMicTV.visibility = View.VISIBLE
        }
        // Example: micPosition 5 opens on the second (blue) tab, while the default -1 or any
        // position up to 4 stays on the first.
        if (micPosition > 4) {
            viewPager.setCurrentItem(1)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getInstance().removeObserver(this, 2263)
        NotificationCenter.getInstance().removeObserver(this, 2026)
    }

    /**
     * Window attributes are applied in onStart, once the dialog's window exists: anchored to the
     * bottom, full width, 360dp tall, with no dimming and a transparent background, and
     * dismissible by back or by an outside touch.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM //可设置dialog的位置
        params.width = WindowManager.LayoutParams.MATCH_PARENT //宽度全屏
        params.height = DimenUtils.dpToPx(context, 360f)
        params.windowAnimations = R.style.AnimBottom //设置dialog的进入退出的动画
        window.attributes = params
        window.setDimAmount(0.0f)
        window.setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * Requires onCreateView to have run, since it writes upMicTV. When link mode is active the
     * button is only hidden and keeps any earlier listener; otherwise label, colours and listener
     * are all rebuilt from hasApplyMic, so each call replaces the previous click behaviour.
     */
    fun updateUpMicButton(hasApplyMic: Boolean) {
        val activity = LiveRoomState.getInstance().isLinkModeActive
        if (activity) {
            upMicTV.visibility = View.GONE
        } else {
            upMicTV.visibility = View.VISIBLE
            if (!hasApplyMic) {
                upMicTV.setBackgroundResource(R.drawable.bg_bd67ff_conner_20)
                upMicTV.text = "申请上麦"
                upMicTV.setTextColor(Color.WHITE)
            } else {
                upMicTV.setBackgroundResource(R.drawable.paosao_medal_on_bg)
                upMicTV.text = "取消上麦"
                val context = context
                if (context != null) {
                    upMicTV.setTextColor(ColorCompat.getColor(context, R.color.app_text_secondary_color))
                }
            }
            // The listener captures hasApplyMic from this call: false goes through the page report
            // and checkTipsAlert before applying, true goes straight to applyForUpMic, which then
            // asks for confirmation.
            upMicTV.setOnClickListener(View.OnClickListener {
                if (!hasApplyMic) {
                    PageReporter.reportPageBlock("room", "room_livetab", "sit_apply")
                    checkTipsAlert()
                } else {
                    applyForUpMic(hasApplyMic)
                }
            })
        }
    }

    /**
     * Builds two IxvaRiaFragment pages for the same session, passing true for the first and false
     * for the second, titled red team then blue team; requestAudioPermission maps index 0 to
     * red_battle_group, so this order matters.
     */
    fun setupViewPager() {
        val childFragmentManager = childFragmentManager
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        val fragments: MutableList<Fragment> = ArrayList()
        val fragment = IxvaRiaFragment.newInstance(sessionId!!, true)
        fragments.add(fragment)
        val fragment1 = IxvaRiaFragment.newInstance(sessionId!!, false)
        fragments.add(fragment1)
        val titles: MutableList<String> = ArrayList()
        titles.add("红队")
        titles.add("蓝队")
        pagerAdapter.setData(fragments, titles)
        viewPager.setAdapter(pagerAdapter)
    }

    /**
     * A user without roles is sent to login and the method returns without applying. Cancelling
     * (true) shows a confirmation that leads to the permission request only on OK, while applying
     * goes to the permission request directly.
     */
    fun applyForUpMic(hasApplyMic: Boolean) {
        if (!ServiceConfig.getInstance().getConSource().getUserRoles()) {
            val auxSource = ServiceConfig.getInstance().getAuxSource()
            auxSource.requestLogin(context as? FragmentActivity)
            return
        }
        if (hasApplyMic) {
            val commonDialog = CommonShowDialog.create()
            commonDialog.setTitle("取消上麦后，将重新排队")
            commonDialog.setOkText("确定")
            commonDialog.setCancelText("取消")
            val context = context
            if (context != null) {
                commonDialog.setOkColor(ColorCompat.getColor(context, R.color.app_text_secondary_color))
                commonDialog.setCancelColor(ColorCompat.getColor(context, R.color.app_text_tertiary_color))
            }
            commonDialog.setListener(object : CommonShowDialog.DialogListener {
                override fun onCancel() {
                    commonDialog.dismissAllowingStateLoss()
                }

                override fun onOk() {
                    commonDialog.dismissAllowingStateLoss()
                    requestAudioPermission(hasApplyMic)
                }
            })
            commonDialog.setNoTitle(true)
            commonDialog.show(childFragmentManager, "CommonDialogFragment")
        } else {
            requestAudioPermission(hasApplyMic)
        }
    }

    /**
     * The presenter is called only from permissionGranted, and nothing here handles a denial. The
     * team group is read from the tab showing when permission is granted: tab 0 sends
     * red_battle_group, any other tab blue_battle_group.
     */
    fun requestAudioPermission(hasApplyMic: Boolean) {
        PermissionHelper.requestWithReason(activity,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                StringUtils.getStringSafe(context, R.string.perm_tips_audio),
                object : PermissionHelper.PermissionCallback() {
                    override fun permissionGranted() {
                        val current = viewPager.currentItem
                        presenter.applyOrCancelMic(sessionId!!, micPosition, hasApplyMic, if (current == 0) "red_battle_group" else "blue_battle_group")
                    }
                })
    }

    /**
     * Fetches the tips alert with type "3" and drops the response once the fragment is detached. A
     * non-empty tips_url shows a PrivacyDialog whose confirm both applies and reports agreement;
     * otherwise it applies directly. An unsuccessful response, a null body or a failure does
     * nothing, so the apply never starts.
     */
    fun checkTipsAlert() {
        ApiHolder.getInstance().getService(QXApi::class.java).getTipsAlert(ServiceConfig.getInstance().getConSource().getActive(), "3").enqueue(object : Callback<ApiResponse<TipsAlert>> {
            override fun onResponse(call: Call<ApiResponse<TipsAlert>>, response: Response<ApiResponse<TipsAlert>>) {
                if (!isAdded) return
                if (response.isSuccessful && response.body() != null) {
                    val tipsAlert = response.body()!!.data
                    if (tipsAlert != null && !TextUtils.isEmpty(tipsAlert.tips_url)) {
                        val privacyDialog = PrivacyDialog(activity!!, tipsAlert)
                        privacyDialog.setListener(object : PrivacyDialog.Listener {
                            override fun onConfirm() {
                                applyForUpMic(false)
                                ShowRequests.agreeTipsAlert2("3")
                            }

                            override fun onCancel() {}
                        })
                        privacyDialog.show()
                    } else {
                        applyForUpMic(false)
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<TipsAlert>>, throwable: Throwable) {}
        })
    }

    /**
     * As in onSimpleResult, results are ignored once the fragment is detached, and success shows
     * nothing.
     */
    override fun onCodeResult(isSucess: Boolean, error: String?, msg: String?) {
        if (!isAdded) return
        if (!isSucess) {
            // these two codes are not shown to the user
            if (!TextUtils.equals("E00003", error) && !TextUtils.equals("E00002", error)) {
                ToastHelper.showText(msg)
            }
        }
    }

    /**
     * Opens RoomMicDialog on this dialog's child fragment manager for the same session.
     */
    override fun onAppListCleared() {
        RoomMicDialog.newInstance().showForRoom(childFragmentManager, sessionId)
    }

    override fun onUpMicAppListResult(isSucess: Boolean, error: String?, info: UpMicAppListInfo?) {}
    /**
     * Adds the dialog with commitAllowingStateLoss instead of a plain commit, so showing after
     * state is saved does not throw, though the transaction may not survive a state restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    /**
     * Serves a fixed list of pages and titles; setData must run before the pager asks for a count
     * or a page, since both lists are lateinit, and getPageTitle indexes titleList by the same
     * position as the pages.
     */
    class TabPagerAdapter : lpt2 {
        lateinit var list: List<Fragment>
        lateinit var titleList: List<String>
        private var fragmentManager: FragmentManager? = null

        constructor(fm: FragmentManager) : super(fm) {
            fragmentManager = fm
        }

        fun setData(fragments: List<Fragment>, titles: List<String>) {
            list = fragments
            titleList = titles
        }

        /**
         * Returns the page at position from list, so the position has to be below the count
         * reported by getCount.
         */
        override fun g(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(vararg args: Any): UpMicDialog {
            val dialog = UpMicDialog()
            val bundle = Bundle()
            if (args.size > 0) {
                val params = args[0] as TransactParams
                bundle.putSerializable("transactParams", params)
            }
            dialog.setArguments(bundle)
            return dialog
        }
    }
}
