/*
 * A bottom-anchored dialog for picking a voice or video call price within an inclusive
 * minimum–maximum range. newInstance stores the starting price, call type and bounds. findViews
 * then binds the views, fills the labels and range text, wires plus/minus buttons that step by 10
 * and a text watcher that greys out a button at its bound, and finally focuses the field for
 * typing. Tapping finish or the empty area runs submitPrice, which validates the text, hides the
 * keyboard, dismisses and hands the price to the callback from setListener. Turning to landscape
 * dismisses the dialog.
 */
package app.chat.price

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.util4.ToastHelper
import com.badoo.mobile.WeakHandler
import com.iqiyi.ishow.liveroom.R

class PriceSetupDialog : BaseDialogFragment() {
    lateinit var viewEmpty: TextView
    lateinit var tvFinish: TextView
    lateinit var ivCallIcon: ImageView
    lateinit var tvPriceType: TextView
    private lateinit var ivPriceSub: ImageView
    private lateinit var ivPriceAdd: ImageView
    private lateinit var etPrice: EditText
    private lateinit var tvPriceRange: TextView
    private var price: Int = 0
    //是否是语音通话
    private var voiceSetup: Boolean = false
    /**
     * Set through setListener; it must be assigned before a valid submit reaches listener(price),
     * because reading an unassigned lateinit throws.
     */
    private lateinit var listener: (Int) -> Unit

    /**
     * Inclusive bounds, assigned only by newInstance, so both stay 0 if the factory is bypassed.
     */
    private var minPrice = 0
    private var maxPrice = 0

    private var fragmentManager: FragmentManager? = null
    private val handler = WeakHandler()

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        // Resizing the window for the soft keyboard keeps the price field and buttons visible
        // while typing.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        applyWindowLayout(lp)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dialog?.window?.let {
            applyWindowLayout(it.attributes)
        }
    }

    /**
     * Runs both when the window is first configured and on every configuration change. Portrait
     * fills the screen with content at the bottom. Landscape dismisses, and the params are still
     * written back to the window afterwards.
     */
    fun applyWindowLayout(lp: WindowManager.LayoutParams?) {
        if (lp == null) {
            return
        }
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.windowAnimations = android.R.style.Animation_Dialog
        } else {
            dismiss()
        }
        dialog!!.window!!.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // imm must exist before focusPriceInput and hideKeyboard use it.
        imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun findViews(view: View) {
        super.findViews(view)
        viewEmpty = findViewById(R.id.view_empty) as TextView
        tvFinish = findViewById(R.id.tv_finish) as TextView
        ivCallIcon = findViewById(R.id.iv_call_icon) as ImageView
        tvPriceType = findViewById(R.id.tv_price_type) as TextView
        ivPriceSub = findViewById(R.id.iv_price_sub) as ImageView
        ivPriceAdd = findViewById(R.id.iv_price_add) as ImageView
        etPrice = findViewById(R.id.et_price) as EditText
        tvPriceRange = findViewById(R.id.tv_price_range) as TextView

        if (voiceSetup) {
            ivCallIcon.setBackgroundResource(R.drawable.ic_call_voice)
            tvPriceType.text = "语音通话"
        } else {
            ivCallIcon.setBackgroundResource(R.drawable.ic_call_video)
            tvPriceType.text = "视频通话"
        }

        // The range resource is filled with minPrice then maxPrice and rendered as HTML below.
        val fString =
            String.format(resources.getString(R.string.chat_host_price_range), minPrice, maxPrice)

        tvPriceRange.text = Html.fromHtml(fString)

        viewEmpty.setOnClickListener {
            submitPrice()
        }

        //初始化价格
        etPrice.setText("$price")
        //加减
        ivPriceAdd.setOnClickListener {
            // The empty check avoids toInt on blank text. The step itself is not clamped: with max
            // 100, pressing add at 90 gives 100, and the watcher then disables add.
            if (etPrice.text.toString().isEmpty()) return@setOnClickListener
            etPrice.setText(etPrice.text.toString().toInt().plus(10).toString())
        }

        ivPriceSub.setOnClickListener {
            if (etPrice.text.toString().isEmpty()) return@setOnClickListener
            etPrice.setText(etPrice.text.toString().toInt().minus(10).toString())
        }

        tvFinish.setOnClickListener {
            submitPrice()
        }

        // The watcher is attached only after the initial setText, so the starting button state is
        // set by hand here. If min equals max equals price, only add is disabled.
        if (price == maxPrice) {
            ivPriceAdd.setBackgroundResource(R.drawable.add_n)
            ivPriceAdd.isClickable = false
        } else if (price == minPrice) {
            ivPriceSub.setBackgroundResource(R.drawable.sub_n)
            ivPriceSub.isClickable = false
        }

        etPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This runs on every edit, typed or from the buttons, so button state always follows
            // the current value.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) return

                val i = s.toString().toInt()

                // The bounds are inclusive. Reaching a bound disables only that bound's button; the
                // other button is enabled again.
                if (i <= minPrice) {
                    ivPriceSub.setBackgroundResource(R.drawable.sub_n)
                    ivPriceAdd.setBackgroundResource(R.drawable.add_p)
                    ivPriceSub.isClickable = false
                    ivPriceAdd.isClickable = true
                } else if (i >= maxPrice) {
                    ivPriceSub.setBackgroundResource(R.drawable.sub_p)
                    ivPriceAdd.setBackgroundResource(R.drawable.add_n)
                    ivPriceAdd.isClickable = false
                    ivPriceSub.isClickable = true
                } else {
                    ivPriceSub.isClickable = true
                    ivPriceAdd.isClickable = true
                    ivPriceSub.setBackgroundResource(R.drawable.sub_p)
                    ivPriceAdd.setBackgroundResource(R.drawable.add_p)
                }
            }

        })

        focusPriceInput()
    }

    /**
     * 提交价格
     */
    fun submitPrice() {
        // Checks run in order: empty, below min, above max, then multiple of 10. With min 50 and
        // max 200, 155 fails only the last check and shows a toast. 150 passes, so the keyboard is
        // hidden, the dialog dismissed and listener(150) called.
        if (etPrice.text.toString().isEmpty()) {
            ToastHelper.showText("价格不能为空")
            return
        }
        val price = etPrice.text.toString().toInt()
        if (price < minPrice) {
            ToastHelper.showText("价格超出下限")
        } else if (price > maxPrice) {
            ToastHelper.showText("价格超出上限")
        } else if (price % 10 != 0) {
            ToastHelper.showText("价格必须是10的倍数")
        } else {
            //隐藏软键盘
            hideKeyboard()
            dismiss()
            listener(price)
        }
    }

    private lateinit var imm: InputMethodManager

    fun hideKeyboard() {
        // Without a focused view or its window token there is nothing to hide the keyboard from,
        // so the call is skipped.
        if (dialog?.currentFocus != null && dialog?.currentFocus!!.windowToken != null) {
            imm.hideSoftInputFromWindow(
                dialog!!.currentFocus!!.windowToken, 0
            );
        }
    }

    /**
     * A null manager is remembered but nothing is shown.
     */
    fun showPriceDialog(manager: FragmentManager?) {
        this.fragmentManager = manager
        if (manager != null) {
            show(manager, "CurrentPriceTipDialog")
        }
    }

    fun focusPriceInput() {
        // Focus is requested only when missing, so an already focused field keeps its cursor.
        if (!etPrice.isFocused) {
            etPrice.requestFocus()
        }
        handler.c({ imm.showSoftInput(etPrice, 1) }, 200)
    }

    fun setListener(listener:(Int) -> Unit){
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Outside taps do not cancel, so the dialog closes only through submitPrice or a landscape
        // rotation.
        dialog?.setCanceledOnTouchOutside(false)
        return layoutInflater.inflate(R.layout.dialog_chat_host_price_setup, container, false)
    }

    companion object Factory {
        /**
         * Values are written straight into fields rather than into the fragment's arguments.
         */
        fun newInstance(price: Int, isVoiceSetup: Boolean, min: Int, max: Int): PriceSetupDialog {
            val dialog = PriceSetupDialog()
            dialog.price = price
            dialog.voiceSetup = isVoiceSetup
            dialog.minPrice = min
            dialog.maxPrice = max
            return dialog
        }
    }
}
