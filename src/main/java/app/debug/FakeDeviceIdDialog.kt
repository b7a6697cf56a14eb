/*
 * Shows a bottom dialog that swaps the device id held in the shared base request parameters for a
 * random one and back. findViews reads the platform id and the stored id. When they differ it
 * shows the stored one as fake, then wires the switch and the generate button. Turning the switch
 * on writes a generated id into both the device id and fake id fields, reusing one cached in the
 * debug preferences if present. Turning it off writes the platform id back. The generate button
 * always makes a new id, but only while the switch is on.
 */
package app.debug

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.net2.ApiHolder
import app.notify.AppHelper
import app.platform2.PlatformInfo
import app.util4.ToastHelper
import com.iqiyi.ishow.liveroom.R
import kotlin.random.Random
import kotlin.text.Charsets

class FakeDeviceIdDialog : BaseDialogFragment() {

    private var originDeviceIdView: TextView? = null
    private var fakeDeviceIdView: TextView? = null
    private var fakeSwitch: SwitchCompat? = null
    /**
     * The platform's own id, kept so the switch can write it back.
     */
    private var deviceId : String? = null

    public override fun contentLayoutId(): Int = R.layout.dialog_fake_device_id

    public override fun findViews(root: View) {

        originDeviceIdView = root.findViewById(R.id.tv_origin_device_id)
        fakeDeviceIdView = root.findViewById(R.id.tv_fake_device_id)
        fakeSwitch = root.findViewById(R.id.switch_fake)
        root.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dismissAllowingStateLoss()
        }
        deviceId = PlatformInfo.getDeviceId()
        val fakeDeviceId = ApiHolder.getInstance().getBaseParam().getStoredDeviceId()
        // The switch is checked here before its listener is attached below, so opening the dialog
        // never generates or writes an id.
        if (!TextUtils.equals(deviceId,fakeDeviceId)) {
            fakeDeviceIdView?.setText("伪造qyID: $fakeDeviceId")
            fakeSwitch?.setChecked(true)
        }
        originDeviceIdView?.setText("原始qyID: $deviceId")
        fakeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            fakeDeviceIdView?.setText("伪造qyID: ".let {
                if (isChecked) {
                    // With no platform id, no fake id is written and the label reports failure.
                    if (TextUtils.isEmpty(deviceId)) {
                        it.plus("生成失败")
                    } else{
                        // Without force this returns the cached id when one exists, so turning the
                        // switch off and on again brings back the same fake id.
                        val fakeId = generateFakeId(num = 25)
                        ApiHolder.getInstance().getBaseParam().setDeviceId(fakeId)
                        ApiHolder.getInstance().getBaseParam().setFakeDeviceId(fakeId)
                        "伪造qyID: $fakeId"
                    }
                } else {
                    ApiHolder.getInstance().getBaseParam().setDeviceId(deviceId)
                    ApiHolder.getInstance().getBaseParam().setFakeDeviceId(deviceId)
                    it
                }
            })
        }
        root.findViewById<View>(R.id.button_generate_fake_device_id)?.setOnClickListener {
            // A null switch is treated the same as an unchecked one.
            if (fakeSwitch?.isChecked != true){
                ToastHelper.showText("先开启伪造Id开关")
                return@setOnClickListener
            }
            // force skips the cache, and the new id also replaces the cached one.
            val fakeId = generateFakeId(num = 25, force = true)
            ApiHolder.getInstance().getBaseParam().setDeviceId(fakeId)
            ApiHolder.getInstance().getBaseParam().setFakeDeviceId(fakeId)
            fakeDeviceIdView?.setText("伪造qyID: $fakeId")

        }
    }

    /**
     * Returns a random id of [num] hex characters, reusing the one cached in the
     * debug preferences unless [force] is set; a new id replaces the cached one.
     */
    public fun generateFakeId(num: Int,force: Boolean  = false): String {
        // The cache lives in the debug_mode preferences under KEY_FAKE_ID, so it survives
        // restarts.
        val prefs = AppHelper.context.getSharedPreferences("debug_mode", Context.MODE_PRIVATE)
        val cacheFakeId= prefs.getString("KEY_FAKE_ID", null)
        if (!TextUtils.isEmpty(cacheFakeId) && !force) {
            return cacheFakeId!!
        }
        var src = ArrayList<Int>()
        for (i in 0x1e..0x27) {
           src.add(i)
        }
        for (i in 97..102) {
            src.add(i)
        }
        val builder = StringBuilder()
        val size = src.size
        // Each pass draws an index from 0 to 15. Indices 0 to 9 append the index itself as a
        // digit. Indices 10 to 15 append the character whose code is src at that index, 97 to 102,
        // which are 'a' to 'f'. With num 25 the result is 25 characters.
        for (i in 0..num -1) {
            val index = Random.nextInt(size)
            if (index in 0..9) {
                builder.append(index)
            } else {
                builder.append(String(byteArrayOf(src[index].toByte()), Charsets.UTF_8))
            }
        }
         // Stored with apply, so the write is asynchronous while the id is returned at once.
         return builder.toString().also {
            prefs.edit().putString("KEY_FAKE_ID", it).apply()
        }
    }


    /**
     * Sizes the window to full width and 250 dp high and anchors it to the bottom of the screen.
     */
    override fun onConfigWindow(param: WindowManager.LayoutParams) {
        param.width = WindowManager.LayoutParams.MATCH_PARENT
        param.height = DensityUtils.dpToPx(context, 250.0f)
        param.gravity = Gravity.BOTTOM
        param.windowAnimations = R.style.AnimBottom
    }


    public fun showDialog(manager: FragmentManager) {
        // Shown under a fixed tag, so the manager can find it by that tag.
        show(manager, "FakeDeviceIdDialog")
    }

    public companion object {

        @JvmStatic
        public fun newInstance(): FakeDeviceIdDialog = FakeDeviceIdDialog()

    }
}
