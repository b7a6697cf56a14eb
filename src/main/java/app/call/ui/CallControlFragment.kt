/*
 * Base fragment for call screens that wires the camera, flip and beauty buttons and keeps them in
 * step with the call model's local camera state. findViews must run first so the view fields are
 * set. bindLiveData then shows the current camera state and observes later changes for the view's
 * lifetime. Each camera change redraws all three icons and turns flip and beauty on or off
 * together. Subclasses extend findViews and onClick and call super first, so these three buttons
 * keep working on every derived screen.
 */
package app.call.ui

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import app.config6.RuntimeUtils
import app.filter.FilterManager
import app.util4.ToastHelper
import com.iqiyi.melmetor.R
import image3.ImageHelper

open class CallControlFragment : BaseCallFragment(), View.OnClickListener {

    /**
     * These fields stay null until findViews runs or when the layout lacks the id, so every use
     * goes through a safe call.
     */
    var flipIcon: SimpleDraweeView? = null
    var beautyIcon: SimpleDraweeView? = null
    var cameraIcon: SimpleDraweeView? = null

    var flipLabel: TextView? = null
    var beautyLabel: TextView? = null
    var cameraLabel: TextView? = null

    override fun findViews(view: View) {
        super.findViews(view)
        flipIcon = view.findViewById(R.id.sdv_flip)
        beautyIcon = view.findViewById(R.id.sdv_beauty)
        cameraIcon = view.findViewById(R.id.sdv_camera)

        flipLabel = view.findViewById(R.id.tv_flip)
        beautyLabel = view.findViewById(R.id.tv_beauty)
        cameraLabel = view.findViewById(R.id.tv_camera)

        flipIcon?.setOnClickListener(this)
        beautyIcon?.setOnClickListener(this)
        cameraIcon?.setOnClickListener(this)

        // In test builds the beauty button and its label are hidden, but they still get their
        // click listener and their state updates.
        beautyIcon?.visibility = if (RuntimeUtils.isTestBuild()) View.GONE else View.VISIBLE
        beautyLabel?.visibility = if (RuntimeUtils.isTestBuild()) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sdv_camera -> {
                val vm = callModel
                // A null camera value counts as on, so a tap while the value is unset passes false
                // and turns the camera off.
                vm?.toggleLocalStream(!(vm.localCameraEnabled.value ?: true))
            }
            R.id.sdv_flip -> {
                val vm = callModel
                // The toast shows only when a model exists and reports it is not ready. A null
                // model compares as null rather than false, so that tap does nothing.
                if (vm?.isEngineReady() == false) {
                    ToastHelper.showText("当前设备不支持该操作")
                }
            }
            R.id.sdv_beauty -> {
                // The filter dialog is shown through childFragmentManager, so it belongs to this
                // fragment rather than to the activity.
                FilterManager.makeupConfig("call").show(childFragmentManager, "filterDialog")
            }
        }
    }

    override fun bindLiveData() {
        super.bindLiveData()
        callModel?.let {
            // The current state is shown right away, with null counted as on, and later changes
            // are then followed. The observer is bound to the view lifecycle, so it stops when the
            // view is destroyed.
            updateCameraState(it.localCameraEnabled.value ?: true)
            it.localCameraEnabled.observe(viewLifecycleOwner, ::onCameraStateChanged)
        }
    }

    /**
     * When the camera is off, the beauty and flip icons switch to their disabled images and both
     * buttons and their labels are disabled. They stay that way until the camera comes back on.
     */
    fun updateCameraState(enable: Boolean) {
        if (enable) {
            cameraLabel?.text = "摄像头开"
            ImageHelper.displayUrl(
                cameraIcon,
                "https://img.example/app/fix/sc/ic_camera_off.png"
            )
            ImageHelper.displayUrl(
                beautyIcon,
                "https://img.example/app/fix/sc/ic_beauty.png"
            )
            ImageHelper.displayUrl(
                flipIcon,
                "https://img.example/app/fix/sc/ic_flip.png"
            )

            beautyIcon?.isEnabled = true
            flipIcon?.isEnabled = true
            beautyLabel?.isEnabled = true
            flipLabel?.isEnabled = true
        } else {
            cameraLabel?.text = "摄像头关"
            ImageHelper.displayUrl(
                cameraIcon,
                "https://img.example/app/fix/sc/ic_camera.png"
            )
            ImageHelper.displayUrl(
                beautyIcon,
                "https://img.example/app/fix/sc/ic_beauty_disable.png"
            )
            ImageHelper.displayUrl(
                flipIcon,
                "https://img.example/app/fix/sc/ic_flip_disable.png"
            )

            beautyIcon?.isEnabled = false
            flipIcon?.isEnabled = false
            beautyLabel?.isEnabled = false
            flipLabel?.isEnabled = false
        }
    }

    private fun onCameraStateChanged(enabled: Boolean) {
        updateCameraState(enabled)
    }
}
