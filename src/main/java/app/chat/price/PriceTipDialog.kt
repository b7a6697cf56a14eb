/*
 * Shows a tip about voice and video prices that a tap outside does not close. create() packs the
 * values into the fragment arguments, and showDialog shows the dialog. findViews reads the
 * arguments back, makes both buttons dismiss, and fills the text from one of two HTML string
 * resources chosen by isSelf. applyWindowLayout sizes the window when the base class configures it
 * and again on every configuration change, so turning the device to landscape closes the dialog.
 */
package app.chat.price

import android.content.res.Configuration
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import com.iqiyi.ishow.liveroom.R

class PriceTipDialog : BaseDialogFragment() {

    private lateinit var priceInfoView: TextView
    private lateinit var btnKnown: Button
    private lateinit var btnClose: Button
    private var voicePrice: Int = 0
    private var videoPrice: Int = 0
    /**
     * Assigned by findViews from the arguments create() sets, so a recreated dialog keeps it.
     */
    private lateinit var levelShowName: String
    private var isSelf: Boolean = false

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
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A tap outside the window does not close the dialog, so the two buttons are the ways to
        // close it.
        dialog?.setCanceledOnTouchOutside(false)
        return layoutInflater.inflate(R.layout.dialog_chat_host_price_tip, container, false)
    }

    override fun findViews(view: View) {
        super.findViews(view)
        // requireArguments throws if the fragment was not built through create(). An int key that
        // is missing reads as 0.
        voicePrice = requireArguments().getInt("voicePrice")
        videoPrice = requireArguments().getInt("videoPrice")
        levelShowName = requireArguments().getString("levelShowName", "")
        isSelf = requireArguments().getBoolean("isSelf")
        priceInfoView = findViewById(R.id.tv_role_level)
        btnKnown = findViewById(R.id.btn_known)
        btnClose = findViewById(R.id.btn_close)

        btnClose.setOnClickListener { dismiss() }
        btnKnown.setOnClickListener {
            dismiss()
        }
        // isSelf picks the string resource. Both resources take the level name, then the voice
        // price, then the video price as format arguments, and the formatted result is parsed as
        // HTML.
        if (isSelf) {
            priceInfoView.text = Html.fromHtml(
                String.format(
                    resources.getString(R.string.chat_host_price_tips),
                    levelShowName,
                    voicePrice,
                    videoPrice
                )
            )
        } else {
            priceInfoView.text = Html.fromHtml(
                String.format(
                    resources.getString(R.string.chat_host_price_tips_opposite),
                    levelShowName,
                    voicePrice,
                    videoPrice
                )
            )
        }
    }

    /**
     * Centers the dialog in portrait orientation; in landscape the dialog is dismissed.
     */
    fun applyWindowLayout(lp: WindowManager.LayoutParams?) {
        val displayWidth = DensityUtils.getScreenWidth()
        // Returns without changes when no attributes are passed, which happens when
        // onConfigurationChanged runs before the dialog has a window.
        lp?:return
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.CENTER
            // The width is 72% of the screen and the height is 74% of that width. A screen 1080 px
            // wide gives 777 px by 574 px, since each value is truncated by toInt().
            lp.width = (displayWidth * .72).toInt()
            lp.height = (lp.width * .74).toInt()
            lp.windowAnimations = android.R.style.Animation_Dialog
        } else {
            dismiss()
        }
        dialog!!.window!!.attributes = lp
    }

    private var fragmentManager: FragmentManager? = null

    companion object Factory {
        fun create(
            voicePrice: Int,
            videoPrice: Int,
            levelShowName: String,
            isSelf: Boolean
        ): PriceTipDialog {
            val tipDialog = PriceTipDialog()
            tipDialog.arguments = Bundle().apply {
                putInt("voicePrice", voicePrice)
                putInt("videoPrice", videoPrice)
                putString("levelShowName", levelShowName)
                putBoolean("isSelf", isSelf)
            }
            return tipDialog
        }
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        // With a null manager the dialog is not shown. The fixed tag is the name FragmentManager
        // records this fragment under.
        fragmentManager ?: return
        show(fragmentManager, "CurrentPriceTipDialog")
    }

}
