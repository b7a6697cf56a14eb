/*
 * Dialog that fetches the effect sound list from the server, fills an EffectSoundAdapter with it
 * and plays a sound on the LiveStreamer when a row is tapped. findViews binds the views, attaches
 * the adapter and starts the first load, and a tap on the status view loads again. onStart turns
 * off dimming. adjustLayout is called from onConfigWindow and onConfigurationChanged and docks the
 * dialog at the bottom in portrait.
 */
package app.effects

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseDialogFragment
import app.widget.DensityUtils
import app.live2.LiveStreamer
import app.net2.ApiHolder
import app.net2.ResultMapper
import app.net3.ResponseCallback
import app.util4.ToastHelper
import com.iqiyi.ishow.view.CommonPageStatusView
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.api.QXApi
import com.iqiyi.melmetor.model.EffectSound
import outcome.ApiResponse
import retrofit2.Response

class EffectSoundDialog(private val audioEngine: LiveStreamer) : BaseDialogFragment() {

    private lateinit var statusView: CommonPageStatusView
    private lateinit var recyclerView: RecyclerView
    /**
     * Created on first use, in findViews. A tap passes the row position and the sound URL to
     * playEffect.
     */
    private val adapter: EffectSoundAdapter by lazy {
        EffectSoundAdapter { soundIndex, sound -> audioEngine.playEffect(soundIndex, sound.url) }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.dialog_effect_sound, container, false)
    }

    override fun findViews(view: View) {
        statusView = view.findViewById(R.id.status_view)
        recyclerView = view.findViewById(R.id.rv_items)
        recyclerView.adapter = adapter
        statusView.setOnClickListener {
            loadEffectSounds()
        }
        loadEffectSounds()
    }

    fun loadEffectSounds() {
        ApiHolder.getInstance().getService(QXApi::class.java)
            .effectSound
            .enqueue(object : ResponseCallback<ApiResponse<List<EffectSound>>>() {
                override fun onError(t: Throwable?) {
                    ToastHelper.showText(ResultMapper.fromThrowable(t).message)
                    statusView.showRetry()
                }

                override fun onSuccess(response: Response<ApiResponse<List<EffectSound>>>?) {
                    val mapper = ResultMapper.fromResponse(response)
                    // A failed result shows its message only if it has one, then offers a retry
                    // through the status view.
                    if (!mapper.success) {
                        if (!TextUtils.isEmpty(mapper.message)) {
                            ToastHelper.showText(mapper.message)
                        }
                        statusView.showRetry()
                        return
                    }

                    val body = response?.body()
                    val data = body?.data
                    // Null or empty data shows the empty state and leaves the adapter's previous
                    // list in place.
                    if (data == null || data.isEmpty()) {
                        statusView.showEmpty()
                    } else {
                        statusView.hide()
                        adapter.setSounds(data)
                    }
                }
            })
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        adjustLayout(dialog?.window?.attributes)
    }

    override fun onStart() {
        super.onStart()
        val parms = dialog?.window?.attributes
        parms?.apply {
            dimAmount = .0f
            // The dim flag stays set, but with dimAmount 0 there is no visible darkening behind
            // the dialog.
            flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dialog?.window?.attributes = this
        }
    }

    fun adjustLayout(lp: WindowManager.LayoutParams?) {
        lp ?: return
        val config = resources.configuration
        // Only portrait changes the params. In other orientations lp is written back unchanged.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM
            // -1 is MATCH_PARENT, so in portrait the dialog spans the full width and is 185dp
            // tall.
            lp.width = -1
            lp.height = DensityUtils.dpToPx(context, 185f)
            lp.windowAnimations = android.R.style.Animation_InputMethod
            lp.dimAmount = .0f
        }
        // Needs an attached dialog that has a window, since both are force-unwrapped.
        dialog!!.window!!.attributes = lp
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        adjustLayout(lp)
    }

    companion object Factory {
        fun create(audioEngine: LiveStreamer) = EffectSoundDialog(audioEngine)
    }

}
