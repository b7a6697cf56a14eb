/*
 * Shows a dialog with an image loaded from pic through Fresco, with animations playing
 * automatically, plus a close button and a send button. A companion factory sets pic and the mode,
 * setSize may change the size, and showWith shows the dialog while keeping the fragment manager
 * the send button needs later. In action mode the send button passes buttonAction to ActionRouter;
 * otherwise it opens FirstChargeDialog on the kept manager, and then it dismisses. Window size is
 * reapplied on window setup and on each configuration change, and landscape dismisses the dialog.
 */
package app.recharge

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.action.ActionRouter
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.log10.Logger2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.iqiyi.ishow.beans.chat.ChatMessageGiftGuide
import com.iqiyi.ishow.liveroom.R

class RechargeGuideDialog : BaseDialogFragment() {
    /**
     * Set only by showWith; if the dialog is shown some other way, the non-action send path throws
     * on this null, the error is logged and the dialog stays open.
     */
    private var childFragmentManager: FragmentManager? = null

    /**
     * Read only when isActionMode is true, so createFromPic can leave it uninitialised.
     */
    lateinit var buttonAction:String
    /**
     * Sizes in dp, converted to pixels in applyWindowLayout; the defaults give a 330 by 460 dp
     * window unless setSize runs before showing.
     */
    var width = 330f
    var height = 460f
    var isActionMode = false
    var pic:String? = null

    lateinit var tvClose:TextView
    lateinit var tvGuideSend:TextView
    lateinit var sdvEffectBg:SimpleDraweeView

    override fun findViews(view: View) {
        tvClose = view.findViewById(R.id.tv_close)
        tvGuideSend = view.findViewById(R.id.tv_guide_send)
        sdvEffectBg = view.findViewById(R.id.sdv_recharge_finish_bg)

        tvClose.setOnClickListener { dismiss() }
        tvGuideSend.setOnClickListener {
            try {
                if (isActionMode) {
                    ActionRouter.getInstance().handleAction(context, buttonAction)
                } else {
                    FirstChargeDialog.newInstance().showDialog(childFragmentManager!!)
                }
                // Reached only when the branch above did not throw, so a failure keeps the dialog
                // open.
                dismiss()
            }catch (e:Exception){
                Logger2.logError("RechargeGuideDialog", e.toString())
            }
        }

        sdvEffectBg.setController(
            Fresco.newDraweeControllerBuilder()
                .setUri(pic)
                .setAutoPlayAnimations(true)
                .build()
        )


    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        applyWindowLayout(lp)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyWindowLayout(dialog?.window?.attributes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Taps outside the window do not close the dialog; the close and send buttons do.
        dialog?.setCanceledOnTouchOutside(false)
        return layoutInflater.inflate(R.layout.dialog_recharge_guide,container,false)
    }

    fun applyWindowLayout(lp: WindowManager.LayoutParams?) {
        if (lp == null) return
        // Portrait gets a centred fixed-size window; any other orientation dismisses the dialog,
        // but the attributes are still written back below.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.CENTER
            lp.height = DensityUtils.dp2px(context, height)
            lp.width = DensityUtils.dp2px(context, width)
            lp.windowAnimations = android.R.style.Animation_Dialog
        } else {
            dismiss()
        }
        dialog!!.window!!.attributes = lp
    }

    fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    fun showWith(fragmentManager: FragmentManager?) {
        childFragmentManager = fragmentManager
        if (childFragmentManager == null) return
        show(childFragmentManager!!, "")
    }
    companion object{

        fun createFromMsg(popMsg: ChatMessageGiftGuide.GuideMsg): RechargeGuideDialog {
            val dialog = RechargeGuideDialog()
            dialog.pic = popMsg.pic
            // The message's action object is serialised to a JSON string, which is the form
            // ActionRouter receives.
            dialog.buttonAction = Gson().toJson(popMsg.action)
            dialog.isActionMode = true
            return dialog
        }

        fun createFromPic(pic: String): RechargeGuideDialog {
            val dialog = RechargeGuideDialog()
            dialog.pic = pic
            dialog.isActionMode = false
            return dialog
        }

        fun createWithAction(action: String, pic: String): RechargeGuideDialog {
            val dialog = RechargeGuideDialog()
            dialog.pic = pic
            dialog.buttonAction = action
            dialog.isActionMode = true
            return dialog
        }
    }
}
