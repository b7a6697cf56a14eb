/*
 * Base fragment for the call screens. On attach it keeps the context as its ViewDelegate host, and
 * it reads the call controller and model from that host on every access. It fills the tips text
 * with the current call text, then binds observers in a posted callback that subclasses extend
 * through bindLiveData.
 */
package app.call.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import app.base2.BaseFragment
import app.live.rtc.RtcManager
import app.voip.call2.CallViewModel
import com.iqiyi.melmetor.R
import ui.view.ViewDelegate

open class BaseCallFragment : BaseFragment() {

    var callbackHost: ViewDelegate? = null
        private set
    var tipsView: TextView? = null
        private set

    /**
     * Both getters return null until onAttach has found a ViewDelegate context.
     */
    val callController: RtcManager? get() = callbackHost?.sizing
    val callModel: CallViewModel? get() = callbackHost?.view

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbackHost = context as? ViewDelegate
    }

    override fun findViews(view: View) {
        super.findViews(view)
        tipsView = view.findViewById(R.id.tv_cost_tips)
        tipsView?.text = callModel?.callText?.value ?: ""
        // Observers bind after the post only if the fragment is still added with a view by then.
        view.post { bindWhenAdded() }
    }

    private fun bindWhenAdded() {
        if (!isAdded || view == null) return
        bindLiveData()
    }

    open fun bindLiveData() {
        callModel?.callText?.observe(viewLifecycleOwner, { updateTips(it) })
    }

    private fun updateTips(text: String?) {
        tipsView?.text = text
    }
}
